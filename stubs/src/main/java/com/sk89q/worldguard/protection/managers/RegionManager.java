/*
 * Stand-in for WorldGuard's RegionManager: one world's regions, read from its regions.yml (for
 * each id its two corners, priority, owners and members) and written back by save().
 */
package com.sk89q.worldguard.protection.managers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;

public class RegionManager {
    private final File file;
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<String, ProtectedRegion>();

    /**
     * Reads the regions file itself, whereas WorldGuard's manager loads through a separate region
     * database.
     */
    @SuppressWarnings("unchecked")
    public RegionManager(File file) {
        this.file = file;
        if (!file.exists()) {
            return;
        }
        Map<String, Object> root;
        try (InputStream in = Files.newInputStream(file.toPath())) {
            root = FileConfiguration.read(in);
        } catch (IOException e) {
            throw new IllegalStateException("regions could not be read from " + file, e);
        }
        Object all = root.get("regions");
        Map<String, Object> entries = all instanceof Map ? (Map<String, Object>) all : Collections.<String, Object>emptyMap();
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            Map<String, Object> r = (Map<String, Object>) entry.getValue();
            ProtectedRegion region = new ProtectedRegion(entry.getKey(), point(r.get("min")), point(r.get("max")));
            if (r.get("priority") instanceof Number) {
                region.setPriority(((Number) r.get("priority")).intValue());
            }
            region.setOwners(domain(r.get("owners")));
            region.setMembers(domain(r.get("members")));
            regions.put(entry.getKey(), region);
        }
    }

    private static BlockVector point(Object node) {
        Map<?, ?> p = (Map<?, ?>) node;
        return new BlockVector(((Number) p.get("x")).intValue(), ((Number) p.get("y")).intValue(), ((Number) p.get("z")).intValue());
    }

    private static DefaultDomain domain(Object node) {
        DefaultDomain domain = new DefaultDomain();
        Object players = node instanceof Map ? ((Map<?, ?>) node).get("players") : null;
        if (players instanceof List) {
            for (Object name : (List<?>) players) {
                domain.addPlayer(String.valueOf(name));
            }
        }
        return domain;
    }

    /** Every region by id, in the file's order. */
    public Map<String, ProtectedRegion> getRegions() {
        return regions;
    }

    /**
     * Matches the id exactly, whereas WorldGuard lower-cases ids, so its lookup ignores case.
     */
    public ProtectedRegion getRegion(String id) {
        return regions.get(id);
    }

    /** The regions whose box holds the block at that location. */
    public ApplicableRegionSet getApplicableRegions(Location location) {
        // Keeps the file's order, whereas WorldGuard sorts matches by priority and also adds their
        // parent regions.
        List<ProtectedRegion> found = new ArrayList<ProtectedRegion>();
        for (ProtectedRegion region : regions.values()) {
            if (region.contains(location.getBlockX(), location.getBlockY(), location.getBlockZ())) {
                found.add(region);
            }
        }
        return new ApplicableRegionSet(found);
    }

    public void save() throws ProtectionDatabaseException {
        Map<String, Object> all = new LinkedHashMap<String, Object>();
        for (ProtectedRegion region : regions.values()) {
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("min", map(region.getMinimumPoint()));
            r.put("max", map(region.getMaximumPoint()));
            r.put("priority", region.getPriority());
            r.put("owners", Collections.singletonMap("players", region.getOwners().getPlayers()));
            r.put("members", Collections.singletonMap("players", region.getMembers().getPlayers()));
            all.put(region.getId(), r);
        }
        file.getParentFile().mkdirs();
        try {
            new FileConfiguration(Collections.<String, Object>singletonMap("regions", all), Collections.<String, Object>emptyMap()).save(file);
        } catch (IOException e) {
            throw new ProtectionDatabaseException(e);
        }
    }

    private static Map<String, Object> map(BlockVector v) {
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("x", v.getBlockX());
        p.put("y", v.getBlockY());
        p.put("z", v.getBlockZ());
        return p;
    }
}
