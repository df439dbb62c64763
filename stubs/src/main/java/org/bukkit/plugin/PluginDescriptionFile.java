/* Stand-in for the host (Bukkit's plugin.yml reader): name, main class, version, commands, permissions. */
package org.bukkit.plugin;

import java.util.Collections;
import java.util.Map;

public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(Map<String, Object> yaml) {
        this.yaml = yaml;
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    /** Each command's name with its settings, such as usage. */
    public Map<String, Map<String, Object>> getCommands() {
        return section("commands");
    }

    /** Each permission's name with its settings, such as default. */
    public Map<String, Map<String, Object>> getPermissions() {
        return section("permissions");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        Object value = yaml.get(key);
        return value == null ? Collections.<String, Map<String, Object>>emptyMap() : (Map<String, Map<String, Object>>) value;
    }
}
