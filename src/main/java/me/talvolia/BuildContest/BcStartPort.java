/*
 * Teleports a player onto a given plot without any message, landing on the highest block at the
 * region's x midpoint, one block in from its minimum z edge, the same spot BcPlayerPort uses.
 * BcAssignRegion calls it right after assigning a plot.
 */
package me.talvolia.BuildContest;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

public class BcStartPort {
	@SuppressWarnings("deprecation")
	public BcStartPort(Player p, BuildContest plugin, ProtectedRegion region) {
		String cnfgWorld = plugin.getConfig().getString("config.world");
		World world = plugin.getServer().getWorld(cnfgWorld);
		
		BlockVector pos1 = region.getMinimumPoint();
		BlockVector pos2 = region.getMaximumPoint();
		
		int x = pos1.getBlockX()+((pos2.getBlockX()-pos1.getBlockX())/2);
		int z = pos1.getBlockZ()+1;
		int y = world.getHighestBlockYAt(x, z);
		
		Location ziel = world.getBlockAt(x, y, z).getLocation();
		
		p.teleport(ziel, PlayerTeleportEvent.TeleportCause.COMMAND);

	}
}
