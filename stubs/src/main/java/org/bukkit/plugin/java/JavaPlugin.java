/*
 * Stand-in for the host (Bukkit's JavaPlugin): the config.yml in the data folder, with the
 * plug-in's own config.yml for missing keys.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin extends Plugin {
    private FileConfiguration config;

    private File configFile() {
        return new File(getDataFolder(), "config.yml");
    }

    private InputStream ownConfig() {
        return getClass().getClassLoader().getResourceAsStream("config.yml");
    }

    /** Copies the plug-in's own config.yml into its data folder when none is there. */
    public void saveDefaultConfig() {
        if (configFile().exists()) {
            return;
        }
        try (InputStream in = ownConfig()) {
            getDataFolder().mkdirs();
            Files.copy(in, configFile().toPath());
        } catch (IOException e) {
            throw new IllegalStateException("config.yml could not be written", e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from disk again; what was only in memory is dropped. */
    public void reloadConfig() {
        try {
            Map<String, Object> defaults = Collections.emptyMap();
            try (InputStream in = ownConfig()) {
                if (in != null) {
                    defaults = FileConfiguration.read(in);
                }
            }
            Map<String, Object> values = Collections.emptyMap();
            if (configFile().exists()) {
                try (InputStream in = Files.newInputStream(configFile().toPath())) {
                    values = FileConfiguration.read(in);
                }
            }
            config = new FileConfiguration(values, defaults);
        } catch (IOException e) {
            throw new IllegalStateException("config.yml could not be read", e);
        }
    }

    public void saveConfig() {
        try {
            getDataFolder().mkdirs();
            getConfig().save(configFile());
        } catch (IOException e) {
            throw new IllegalStateException("config.yml could not be saved", e);
        }
    }
}
