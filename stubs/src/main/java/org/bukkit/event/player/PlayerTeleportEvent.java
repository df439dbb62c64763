/* Stand-in for the host (Bukkit's teleport event): only the causes that the plug-in names. */
package org.bukkit.event.player;

public class PlayerTeleportEvent {
    public enum TeleportCause {
        COMMAND
    }
}
