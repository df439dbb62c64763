/*
 * Teleports a player to the plot they own, or tells them to use /bc join when they own none, then
 * sends a welcome-back message.
 */
package me.talvolia.BuildContest;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

public class BcPlayerPort {
	@SuppressWarnings("deprecation")
	public BcPlayerPort(Player p, BuildContest plugin) {
		String cnfgWorld = plugin.getConfig().getString("config.world");
		World world = plugin.getServer().getWorld(cnfgWorld);
		
		ProtectedRegion region = new BcRegionList(plugin).getPlayerRegion(p);
		
		if (region == null) {
			p.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.player.port.noplot") + ChatColor.BLUE + " /bc join");
			return;
		}
		
		BlockVector pos1 = region.getMinimumPoint();
		BlockVector pos2 = region.getMaximumPoint();
		
		// x is the midpoint of the region's x range with integer division (min 100 and max 131
		// give 115), z is one block in from the minimum z edge, and y is the highest block at that
		// column.
		int x = pos1.getBlockX()+((pos2.getBlockX()-pos1.getBlockX())/2);
		int z = pos1.getBlockZ()+1;
		int y = world.getHighestBlockYAt(x, z);
		
		Location ziel = world.getBlockAt(x, y, z).getLocation();
		
		p.teleport(ziel, PlayerTeleportEvent.TeleportCause.COMMAND);
		
		p.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.player.port.welcomeback"));
	}
}
