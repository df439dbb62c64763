/*
 * Ends the contest: it marks the plugin inactive, raises the priority of the "__buildcontest__"
 * region to 25 and saves it, then removes the wall around every plot region whose id starts with
 * "bc" and broadcasts a closing banner. BcReset does the reverse, setting the same region's
 * priority to -5 and building the walls again.
 */
package me.talvolia.BuildContest;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class BcBeenden {
	@SuppressWarnings("deprecation")
	public BcBeenden(CommandSender sender, BuildContest plugin) {
		
		String cnfgWorld = plugin.getConfig().getString("config.world");
		World world = plugin.getServer().getWorld(cnfgWorld);
		
		plugin.setActive(false);
		
		// A missing global region is only reported to the sender; the save and the wall removal
		// still run.
		ProtectedRegion globalRegion = getWorldGuard().getRegionManager(world).getRegion("__buildcontest__");
		if (globalRegion == null) {
			sender.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.error.globalregion"));
		} else {
			globalRegion.setPriority(25);
		}
		
        try {
			// Saves the priority change; a failure sends the rgpriority message but the remaining
			// steps still run.
			getWorldGuard().getRegionManager(world).save();
		} catch (ProtectionDatabaseException e) {
			sender.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.error.rgpriority"));
		}
		
		List<ProtectedRegion> rgs = new BcRegionList(plugin).getAllRegions();
		
		for (int i=0; i<rgs.size(); i++) {
			ProtectedRegion rg = rgs.get(i);
			
			// A fresh BcWand per region is bound to that region through setRegion before
			// deleteWall is called on it.
			BcWand wall = new BcWand();
			wall.setRegion(rg, plugin);
			wall.deleteWall(sender, plugin);
		}
		
		sender.sendMessage(ChatColor.DARK_PURPLE + "Bauwettbewerb erfolgreich beendent.");
		
		// The banner goes to every player on the server, while the success line above only reaches
		// the sender.
		plugin.getServer().broadcastMessage(ChatColor.DARK_PURPLE + "==================== BUILD CONTEST ===================");
		plugin.getServer().broadcastMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.broadcast.l1"));
		plugin.getServer().broadcastMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.broadcast.l2"));
		plugin.getServer().broadcastMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.broadcast.l3"));
		plugin.getServer().broadcastMessage(ChatColor.DARK_PURPLE + "=====================================================");

	}
	
	private WorldGuardPlugin getWorldGuard() {
	    Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
	 
	    if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
	        return null;
	    }
	 
	    return (WorldGuardPlugin) plugin;
	}
	
}
