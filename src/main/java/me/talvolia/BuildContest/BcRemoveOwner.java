/*
 * Clears the owners and members of every region in the configured world whose id starts with "bc",
 * then saves the WorldGuard regions once. A failed save is reported to the sender with the wgsave
 * message. BcReset calls this during a contest reset.
 */
package me.talvolia.BuildContest;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class BcRemoveOwner {
	@SuppressWarnings("deprecation")
	public BcRemoveOwner(CommandSender sender, BuildContest plugin) {
		List<ProtectedRegion> rgs = new BcRegionList(plugin).getAllRegions();
		
		String cnfgWorld = plugin.getConfig().getString("config.world");
		World world = plugin.getServer().getWorld(cnfgWorld);
		
		for (int i=0; i<rgs.size(); i++) {
			ProtectedRegion r = rgs.get(i);
			
			// Owners and members each get their own empty domain.
			r.setOwners(new DefaultDomain());
			r.setMembers(new DefaultDomain());
		}
		
		try {
			// A single save after the loop writes all cleared plots together instead of saving
			// once per region.
			getWorldGuard().getRegionManager(world).save();
		} catch (ProtectionDatabaseException e) {
			sender.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.error.wgsave"));
		}
		
	}
	
	private WorldGuardPlugin getWorldGuard() {
	    Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
	 
	    if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
	        return null;
	    }
	 
	    return (WorldGuardPlugin) plugin;
	}
}
