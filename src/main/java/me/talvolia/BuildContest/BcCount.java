/*
 * Records a staff member's score from 0 to 10 for the "bc" plot they are standing in. Votes are
 * kept in plugin.count as a map from region id to a map from voter name to a one-element int
 * array, and saveCount runs after every vote. A second vote by the same player on the same plot
 * replaces the first.
 */
package me.talvolia.BuildContest;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BcCount {
	public BcCount(CommandSender sender, String bewertung, BuildContest plugin) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			ProtectedRegion rg = getRegion(p, plugin);
			
			if (rg == null) {
				p.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.staff.vote.nobuilding"));
				return;
			}
			
			// parseInt rejects non-integers such as "7.5" or "abc", and the range check then
			// rejects values like 11 or -1; both cases send the wrongnumber message.
			int bewertungInt;
			try {
				bewertungInt = Integer.parseInt(bewertung);
			} catch(Exception e) {
				p.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.staff.vote.wrongnumber"));
				return;
			}
			
			if ((bewertungInt<0) || (bewertungInt>10)) {
				p.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.staff.vote.wrongnumber"));
				return;
			}

			// Both branches store the same one-element array and send the same message; they
			// differ only in whether the inner map for this region already exists or has to be
			// created.
			if (plugin.count.containsKey(rg.getId())) {
				Map<String, int[]> rgBew = plugin.count.get(rg.getId());
				int[] newBew = new int[1];
				newBew[0] = bewertungInt;
				rgBew.put(p.getName(), newBew);
				
				plugin.count.put(rg.getId(), rgBew);
				plugin.saveCount();
				
				p.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.staff.vote.1") + " " + rg.getId() + " " + plugin.getConfig().getString("messages.staff.vote.2") + " " + bewertung + " " + plugin.getConfig().getString("messages.staff.vote.3"));
			} else {
				Map<String, int[]> rgBew = new HashMap<String, int[]>();
				int[] newBew = new int[1];
				newBew[0] = bewertungInt;
				rgBew.put(p.getName(), newBew);
				
				plugin.count.put(rg.getId(), rgBew);
				plugin.saveCount();
				
				p.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.staff.vote.1") + " " + rg.getId() + " " + plugin.getConfig().getString("messages.staff.vote.2") + " " + bewertung + " " + plugin.getConfig().getString("messages.staff.vote.3"));
			}
			
		} else {
			sender.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.staff.vote.noplayer"));
			return;
		}
	}
	
	/**
	 * Returns the first WorldGuard region at the player's location whose id starts with "bc", or
	 * null if the player is in another world or no such region covers that spot.
	 */
	private ProtectedRegion getRegion(Player p, BuildContest plugin) {
		String cnfgWorld = plugin.getConfig().getString("config.world");
		World world = plugin.getServer().getWorld(cnfgWorld);
		
		if (p.getWorld() == world) {
			ApplicableRegionSet ar = getWorldGuard().getRegionManager(world).getApplicableRegions(p.getLocation());
			
			Iterator<ProtectedRegion> prs = ar.iterator();
			ProtectedRegion pr;
			
			// hasNext is checked before each next call, so an empty or exhausted set returns null
			// instead of throwing.
			do {
				if (prs.hasNext() == false) {
					return null;
				}
				pr = prs.next();
			} while (pr.getId().startsWith("bc") == false);
			
			return pr;	
		} else {
			return null;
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
