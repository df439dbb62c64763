/* Stand-in for WorldGuard's ProtectedRegion: a box with an id, a priority, owners and members. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.domains.DefaultDomain;

public class ProtectedRegion {
    private final String id;
    private final BlockVector min, max;
    private int priority;
    private DefaultDomain owners = new DefaultDomain();
    private DefaultDomain members = new DefaultDomain();

    public ProtectedRegion(String id, BlockVector a, BlockVector b) {
        this.id = id;
        this.min = new BlockVector(Math.min(a.getBlockX(), b.getBlockX()), Math.min(a.getBlockY(), b.getBlockY()),
                Math.min(a.getBlockZ(), b.getBlockZ()));
        this.max = new BlockVector(Math.max(a.getBlockX(), b.getBlockX()), Math.max(a.getBlockY(), b.getBlockY()),
                Math.max(a.getBlockZ(), b.getBlockZ()));
    }

    public String getId() {
        return id;
    }

    public BlockVector getMinimumPoint() {
        return min;
    }

    public BlockVector getMaximumPoint() {
        return max;
    }

    public boolean contains(int x, int y, int z) {
        return x >= min.getBlockX() && x <= max.getBlockX() && y >= min.getBlockY() && y <= max.getBlockY()
                && z >= min.getBlockZ() && z <= max.getBlockZ();
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public DefaultDomain getOwners() {
        return owners;
    }

    public void setOwners(DefaultDomain owners) {
        this.owners = owners;
    }

    public DefaultDomain getMembers() {
        return members;
    }

    public void setMembers(DefaultDomain members) {
        this.members = members;
    }

    public boolean hasMembersOrOwners() {
        return owners.size() > 0 || members.size() > 0;
    }

    /**
     * Checks only this region's owners, whereas WorldGuard also counts owners of its parent
     * regions.
     */
    public boolean isOwner(LocalPlayer player) {
        return owners.contains(player.getName());
    }
}
