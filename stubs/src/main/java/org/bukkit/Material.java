/* Stand-in for the host (Bukkit's block types): the types the plug-in uses, with their old block ids. */
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), GRASS(2), DIRT(3), BEDROCK(7);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) {
                return m;
            }
        }
        throw new IllegalArgumentException("no block type with id " + id);
    }
}
