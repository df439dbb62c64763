/*
 * Resets the contest for a new round. The plugin is marked inactive, every "bc" plot gets its wall
 * built and its ground rebuilt, all owners and members are removed, the "__buildcontest__" region
 * drops to priority -5, and all recorded votes are cleared and saved.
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

public class BcReset {
	@SuppressWarnings("deprecation")
	public BcReset(CommandSender sender, BuildContest plugin) {
		
		String cnfgWorld = plugin.getConfig().getString("config.world");
		World world = plugin.getServer().getWorld(cnfgWorld);
		
		plugin.setActive(false);
		
		List<ProtectedRegion> rgs = new BcRegionList(plugin).getAllRegions();
		
		for (int i=0; i<rgs.size(); i++) {
			ProtectedRegion r = rgs.get(i);
			
			BcWand wall = new BcWand();
			wall.setRegion(r, plugin);
			wall.createWall(sender, plugin);
			
			BcGsReset gs = new BcGsReset();
			gs.setRegion(r, plugin);
			gs.reset(sender, plugin);
			
		}
		
		// BcRemoveOwner saves the regions itself; the later save here is still needed to persist
		// the priority change.
		new BcRemoveOwner(sender, plugin);
		
		// A missing global region is only reported to the sender, and the remaining steps still
		// run.
		ProtectedRegion globalRegion = getWorldGuard().getRegionManager(world).getRegion("__buildcontest__");
		if (globalRegion == null) {
			sender.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.error.globalregion"));
		} else {
			globalRegion.setPriority(-5);
		}
		
        try {
			getWorldGuard().getRegionManager(world).save();
		} catch (ProtectionDatabaseException e) {
			sender.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.error.rgpriority"));
		}
        
        // With plugin.count cleared before saveCount, BcResults afterwards shows 0 for every plot.
        plugin.count.clear();
        plugin.saveCount();
		
		sender.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.staff.control.resetsuccess"));
	}
	
	private WorldGuardPlugin getWorldGuard() {
	    Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
	 
	    if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
	        return null;
	    }
	 
	    return (WorldGuardPlugin) plugin;
	}
}
