/*
 * Keeps one WorldGuard region and builds or removes a bedrock frame around it in the world named
 * by config.world. getWallArea widens the region's minimum and maximum points by
 * config.walldistance and returns two corner blocks. createWall and deleteWall sort those corners
 * into inclusive ranges and sweep the four vertical faces: one pass for the two z faces, one for
 * the two x faces. createWall only turns air into block id 7, and deleteWall only clears bedrock.
 * setRegion has to be called first; otherwise both wall methods just send the noplots message.
 */
package me.talvolia.BuildContest;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class BcWand {
    
    /**
     * Stays null until setRegion is called, and while it is null getWallArea returns null.
     */
    private ProtectedRegion rg;
    
    /**
     * Returns the stored region, which may be null.
     */
    public ProtectedRegion getRegion(BuildContest plugin){
        return rg;
    }
    
    public void setRegion(ProtectedRegion region, BuildContest plugin){
        rg = region;
    }
    
    // Region bounds widened by the configured wall distance, y clamped to 0..255
    private Block[] getWallArea(BuildContest plugin) {
        // Number of blocks each face is pushed outward from the region on every axis.
        int d = plugin.getConfig().getInt("config.walldistance");
        String cnfgWorld = plugin.getConfig().getString("config.world");
        World world = plugin.getServer().getWorld(cnfgWorld);
        
        // Checked only after the config and world lookups, so a missing region still costs those
        // reads.
        if (rg == null) {
            return null;
        }
        BlockVector pos1 = rg.getMinimumPoint();
        BlockVector pos2 = rg.getMaximumPoint();
        
        int x1 = pos1.getBlockX();
        int y1 = pos1.getBlockY();
        int z1 = pos1.getBlockZ();
        int x2 = pos2.getBlockX();
        int y2 = pos2.getBlockY();
        int z2 = pos2.getBlockZ();
        // Normally min < max, so the first branch widens outward, e.g. x 10..20 with d 3 gives 7
        // and 23. When both are equal, the else branch runs: x 10 with d 3 gives x1 13 and x2 7,
        // which still spans 7..13 once the callers sort the corners.
        if (x1 < x2) {
            x1 -= d;
            x2 += d;
        } else {
            x1 += d;
            x2 -= d;
        }
        if (y1 < y2) {
            y1 -= d;
            y2 += d;
        } else {
            y1 += d;
            y2 -= d;
        }
        // Keeps both y values inside 0..255, e.g. a minimum y of 2 with d 5 becomes -3 and is
        // raised to 0.
        if (y1 < 0) {
            y1 = 0;
        } else if (y1 > 255) {
            y1 = 255;
        }
        if (y2 < 0) {
            y2 = 0;
        } else if (y2 > 255) {
            y2 = 255;
        }
        if (z1 < z2) {
            z1 -= d;
            z2 += d;
        } else {
            z1 += d;
            z2 -= d;
        }
        Block p1 = world.getBlockAt(x1, y1, z1);
        Block p2 = world.getBlockAt(x2, y2, z2);
        return new Block[]{p1, p2};
    }
    /**
     * Reverses createWall by turning bedrock on the four faces of the widened box back into block
     * id 0; other blocks on those faces are left as they are.
     */
    public void deleteWall(CommandSender sender, BuildContest plugin){
        Block[] blockArr = getWallArea(plugin);
        if (blockArr == null){
            sender.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.error.noplots"));
            return;
        }
        String cnfgWorld = plugin.getConfig().getString("config.world");
        World world = plugin.getServer().getWorld(cnfgWorld);
        Block pos1 = blockArr[0];
        Block pos2 = blockArr[1];
        int x_start, x_end, y_start, y_end, z_start, z_end;
        // Sorts the corners so the loops run upward. The "end" values are inclusive.
        if (pos1.getX() <= pos2.getX()) {
            x_start = pos1.getX();
            x_end = pos2.getX();
        } else {
            x_start = pos2.getX();
            x_end = pos1.getX();
        }
        if (pos1.getY() <= pos2.getY()) {
            y_start = pos1.getY();
            y_end = pos2.getY();
        } else {
            y_start = pos2.getY();
            y_end = pos1.getY();
        }
        if (pos1.getZ() <= pos2.getZ()) {
            z_start = pos1.getZ();
            z_end = pos2.getZ();
        } else {
            z_start = pos2.getZ();
            z_end = pos1.getZ();
        }
        // Walls on both z sides
        for (int z = 0; z < 2; z++) {
            for (int x = x_start; x <= x_end; x++) {
                for (int y = y_start; y <= y_end; y++) {
                    Block b = world.getBlockAt(x, y, blockArr[z].getZ());
                    // Only bedrock is touched, and the false flag sets the block without a physics
                    // update.
                    if (b.getType() == Material.BEDROCK) {
                        b.setTypeIdAndData(0, (byte) 0, false);
                    }
                }
            }
        }
        // Walls on both x sides
        for (int x = 0; x < 2; x++) {
            for (int z = z_start; z <= z_end; z++) {
                for (int y = y_start; y <= y_end; y++) {
                    Block b = world.getBlockAt(blockArr[x].getX(), y, z);
                    if (b.getType() == Material.BEDROCK) {
                        b.setTypeIdAndData(0, (byte) 0, false);
                    }
                }
            }
        }
    }
    /**
     * Builds the frame on the same four faces as deleteWall, using the same corner sorting.
     */
    public void createWall(CommandSender sender, BuildContest plugin){
        Block[] blockArr = getWallArea(plugin);
        if (blockArr == null){
            sender.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.error.noplots"));
            return;
        }
        String cnfgWorld = plugin.getConfig().getString("config.world");
        World world = plugin.getServer().getWorld(cnfgWorld);
        Block pos1 = blockArr[0];
        Block pos2 = blockArr[1];
        int x_start, x_end, y_start, y_end, z_start, z_end;
        if (pos1.getX() <= pos2.getX()) {
            x_start = pos1.getX();
            x_end = pos2.getX();
        } else {
            x_start = pos2.getX();
            x_end = pos1.getX();
        }
        if (pos1.getY() <= pos2.getY()) {
            y_start = pos1.getY();
            y_end = pos2.getY();
        } else {
            y_start = pos2.getY();
            y_end = pos1.getY();
        }
        if (pos1.getZ() <= pos2.getZ()) {
            z_start = pos1.getZ();
            z_end = pos2.getZ();
        } else {
            z_start = pos2.getZ();
            z_end = pos1.getZ();
        }
        // Walls on both z sides
        for (int z = 0; z < 2; z++) {
            for (int x = x_start; x <= x_end; x++) {
                for (int y = y_start; y <= y_end; y++) {
                    Block b = world.getBlockAt(x, y, blockArr[z].getZ());
                    // Only air becomes block id 7, so anything already standing on a face is kept;
                    // edge columns are visited by both passes but are no longer air on the second
                    // one.
                    if (b.getType() == Material.AIR) {
                        b.setTypeIdAndData(7, (byte) 0, false);
                    }
                }
            }
        }
        // Walls on both x sides
        for (int x = 0; x < 2; x++) {
            for (int z = z_start; z <= z_end; z++) {
                for (int y = y_start; y <= y_end; y++) {
                    Block b = world.getBlockAt(blockArr[x].getX(), y, z);
                    if (b.getType() == Material.AIR) {
                        b.setTypeIdAndData(7, (byte) 0, false);
                    }
                }
            }
        }
    }
}
