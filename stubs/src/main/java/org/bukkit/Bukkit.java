/* Stand-in for the host (Bukkit's static entry point): hands out the running stand-in server. */
package org.bukkit;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    static void setServer(Server running) {
        server = running;
    }
}
