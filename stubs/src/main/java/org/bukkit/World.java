/* Stand-in for the host (a Bukkit world): blocks kept in memory, air until set. */
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<List<Integer>, Integer> blocks = new HashMap<List<Integer>, Integer>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The y just above the highest block that is not air, so that a player stands on it. */
    public int getHighestBlockYAt(int x, int z) {
        for (int y = 255; y >= 0; y--) {
            if (getBlockTypeIdAt(x, y, z) != 0) {
                return y + 1;
            }
        }
        return 0;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, getHighestBlockYAt(0, 0), 0);
    }

    public int getBlockTypeIdAt(int x, int y, int z) {
        Integer id = blocks.get(Arrays.asList(x, y, z));
        return id == null ? 0 : id;
    }

    public void setTypeId(int x, int y, int z, int id) {
        if (id == 0) {
            blocks.remove(Arrays.asList(x, y, z));
        } else {
            blocks.put(Arrays.asList(x, y, z), id);
        }
    }
}
