/*
 * Stand-in for the WorldGuard plug-in: one RegionManager per world, kept for the server's life,
 * reading and writing plugins/WorldGuard/worlds/<world>/regions.yml.
 */
package com.sk89q.worldguard.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.managers.RegionManager;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private final Map<World, RegionManager> managers = new HashMap<World, RegionManager>();

    public RegionManager getRegionManager(World world) {
        RegionManager manager = managers.get(world);
        if (manager == null) {
            File file = new File(getDataFolder(), "worlds" + File.separator + world.getName() + File.separator + "regions.yml");
            manager = new RegionManager(file);
            managers.put(world, manager);
        }
        return manager;
    }

    /**
     * Keeps only the name, whereas WorldGuard's wrapper holds the Bukkit player itself.
     */
    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer(player.getName());
    }
}
