/*
 * Handles a join request: a player sender who owns no plot gets the first unowned plot, the
 * ownership is saved to WorldGuard for the configured world, and the player is teleported onto it
 * by BcStartPort. Each check that fails sends one configured message and stops, and a console
 * sender only gets the noplayer message.
 */
package me.talvolia.BuildContest;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BcAssignRegion {
	@SuppressWarnings("deprecation")
	public BcAssignRegion(CommandSender sender, BuildContest plugin) {

		if (sender instanceof Player) {
			Player p = (Player) sender;
			
			// Ownership is checked across every region whose id starts with "bc", so this path
			// never gives a player who already owns a plot a second one.
			boolean check = new BcRegionList(plugin).playerHasRegion(p);
			if (check == true) {
				p.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.player.join.hasaplot") + ChatColor.BLUE + " /bc plot");
				return;
			}
			
			p.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.player.join.welcome"));
			
			ProtectedRegion gs = new BcRegionList(plugin).getFreeRegion();
			if (gs == null) {
				p.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.player.join.nofreeplots"));
				return;
			}
			
			// The new owner domain replaces any previous owners of the plot, and the player is
			// added by name.
			DefaultDomain o = new DefaultDomain();
			
			o.addPlayer(p.getName());
			gs.setOwners(o);
			
			try {
				// Persists the owner change; if saving fails, the player gets the assignerror
				// message, the error is printed to the console, and no teleport happens.
				getWorldGuard().getRegionManager(plugin.getServer().getWorld(plugin.getConfig().getString("config.world"))).save();
			} catch (Exception e){
				System.out.println("[BuildContest]: An error occured when trying to save region " + gs.getId() + "!");
				p.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.player.assignerror"));
				return;
			}
			
			p.sendMessage(ChatColor.BLUE + gs.getId() + ChatColor.DARK_PURPLE + " " + plugin.getConfig().getString("messages.player.join.newplot"));
			
			new BcStartPort(p, plugin, gs);
		} else {
			sender.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.player.join.noplayer"));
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
