/* Stand-in for the host (a Bukkit player): a named sender with a place in a world. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public class Player extends CommandSender {
    private Location location;

    public Player(String name, Location location) {
        super(name, false);
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location to, TeleportCause cause) {
        location = to;
        return true;
    }
}
