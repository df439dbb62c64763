/*
 * Lists every "bc" plot to the sender as id, average vote and owner names, after three blank lines
 * and the results header. Plots with no entry in plugin.count show 0.
 */
package me.talvolia.BuildContest;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class BcResults {
	public BcResults(CommandSender sender, BuildContest plugin) {
		sender.sendMessage("");
		sender.sendMessage("");
		sender.sendMessage("");
		sender.sendMessage(ChatColor.DARK_PURPLE + plugin.getConfig().getString("messages.staff.vote.results"));
		sender.sendMessage("");
		
		List<ProtectedRegion> regions = new BcRegionList(plugin).getAllRegions();
		int size = regions.size();
		
		for (int i=0; i<size; i++) {
			ProtectedRegion rg = regions.get(i);
			String name = rg.getId();
			
			int bewertung = 0;
			
			if (plugin.count.containsKey(name) == true) {
				bewertung = getBew(getRegionBew(name, plugin), plugin);
			}
			
			String owner = rg.getOwners().toPlayersString(); 
			
			sender.sendMessage(ChatColor.DARK_PURPLE + name + "     -     " + bewertung + "     -     " + owner);
			
		}
		
	}
	
	/**
	 * Copies the voter map's values into a list so getBew can index them.
	 */
	private List<int[]> getRegionBew(String rgName, BuildContest plugin) {
		Map<String, int[]> mapBew = plugin.count.get(rgName);
		
		List<int[]> bewArrays = new ArrayList<int[]>(mapBew.values());
		
		return bewArrays;
	}
	
	/**
	 * Averages the first element of each vote array and rounds half up through Math.round on a
	 * float: votes 7 and 8 sum to 15, and 15/2 = 7.5 prints as 8.
	 */
	private int getBew(List<int[]> list, BuildContest plugin) {
		int länge = list.size();
		int ergebnis = 0;
		
		for (int i=0; i<länge; i++) {
			int[] bw = list.get(i);
			
			ergebnis += bw[0];
		}
		
		ergebnis = Math.round((float)ergebnis/länge);
		
		return ergebnis;
	}
}
