/*
 * Stand-in for the host (Bukkit's plug-in manager): the loaded plug-ins by name, and the default
 * of each permission their plugin.yml declares: true for everyone, else operators only.
 */
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final Map<String, Object> permissionDefaults = new HashMap<String, Object>();

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public List<Plugin> getPlugins() {
        return new ArrayList<Plugin>(plugins.values());
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getDescription().getName(), plugin);
        for (Map.Entry<String, Map<String, Object>> p : plugin.getDescription().getPermissions().entrySet()) {
            permissionDefaults.put(p.getKey().toLowerCase(), p.getValue().get("default"));
        }
    }

    public boolean hasPermission(CommandSender sender, String permission) {
        return sender.isOp() || Boolean.TRUE.equals(permissionDefaults.get(permission.toLowerCase()));
    }
}
