/*
 * Stand-in for the host (Bukkit's command sender): the console or a player. What it is sent is
 * printed as one line that names it, with colour codes taken out.
 */
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class CommandSender {
    private final String name;
    private boolean op;

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message));
    }

    public boolean hasPermission(String permission) {
        return Bukkit.getServer().getPluginManager().hasPermission(this, permission);
    }
}
