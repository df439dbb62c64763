/*
 * Rebuilds the ground of one plot region. setRegion sets the region, getArea turns its bounding
 * box into two corner blocks in the configured world, and reset fills that box with stone, dirt
 * and grass layers from the bottom up, with air above them. The layer thicknesses come from
 * config.ground.stone, config.ground.dirt and config.ground.grass.
 */
package me.talvolia.BuildContest;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class BcGsReset {
    
	private ProtectedRegion rg;

	public ProtectedRegion getRegion(BuildContest plugin) {
		return rg;
	}
	
	public void setRegion(ProtectedRegion region, BuildContest plugin) {
		this.rg = region;
	}
	
	/**
	 * Returns the region's minimum and maximum corners as blocks, with both y values clamped to
	 * 0..255, or null when no region was set.
	 */
	@SuppressWarnings("deprecation")
	private Block[] getArea(BuildContest plugin) {
		String cnfgWorld = plugin.getConfig().getString("config.world");
		World world = plugin.getServer().getWorld(cnfgWorld);
		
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
		
		if (y1<0) {
			y1 = 0;
		} else if (y1>255) {
			y1 = 255;
		}
		
		if (y2<0) {
			y2 = 0;
		} else if (y2>255) {
			y2 = 255;
		}
		
		Block p1 = world.getBlockAt(x1, y1, z1);
		Block p2 = world.getBlockAt(x2, y2, z2);
		
		return new Block[]{p1, p2};
	}
	
	/**
	 * Each block gets the material for its height above y_start and is written only when its
	 * current type differs. With stone 3, dirt 2, grass 1 and y_start 10, y 10 to 12 become stone,
	 * 13 and 14 dirt, 15 grass, and 16 upward air.
	 */
	@SuppressWarnings("deprecation")
	public void reset(CommandSender sender, BuildContest plugin) {
		Block[] in = getArea(plugin);

		if (in == null) {
			sender.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.error.gsreset"));
			return;
		}
		
		int stein = plugin.getConfig().getInt("config.ground.stone");
		int erde = plugin.getConfig().getInt("config.ground.dirt");
		int gras = plugin.getConfig().getInt("config.ground.grass");
		
		String cnfgWorld = plugin.getConfig().getString("config.world");
		World world = plugin.getServer().getWorld(cnfgWorld);
		
		Block pos1 = in[0];
		Block pos2 = in[1];
		
		int x_start, x_end, y_start, y_end, z_start, z_end;
		
		// Puts each axis in ascending order. The *_end variables hold the inclusive upper
		// coordinate.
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
		
		
		for(int x=x_start; x<=x_end; x++) {
			for(int y=y_start; y<=y_end; y++) {
				for(int z=z_start; z<=z_end; z++) {
					
					Block b = world.getBlockAt(x,y,z);
					
					Material mat = Material.AIR;
					int matid = 0;
					
					// The checks run from the top layer down, so the last one that matches wins
					// and the lower layers overwrite the choice made above them.
					if (y < (y_start+stein+erde+gras)) {
						mat = Material.GRASS;
						matid = 2;
					}
					if (y < (y_start+stein+erde)) {
						mat = Material.DIRT;
						matid = 3;
					}
					if (y < (y_start+stein)) {
						mat = Material.STONE;
						matid = 1;
					}
					if (b.getType() != mat) {
						b.setTypeIdAndData(matid, (byte)0, true);
					}
					
				}
			}
		}	
	}
}
