/* Stand-in for the host (a Bukkit block): one position of a world, read and written through it. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return Material.getMaterial(world.getBlockTypeIdAt(x, y, z));
    }

    /** Data and physics have no part in the stand-in world. */
    public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
        world.setTypeId(x, y, z, type);
        return true;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
