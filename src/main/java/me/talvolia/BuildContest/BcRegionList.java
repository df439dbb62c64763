/*
 * Looks up contest plots in the configured world. The constructor copies every WorldGuard region
 * of that world into an array once, and each query then filters that snapshot to regions whose id
 * starts with "bc" and scans them in order. Regions added later are only seen by a new instance.
 */
package me.talvolia.BuildContest;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BcRegionList {
	private ProtectedRegion regions[];
    private List<ProtectedRegion> allregions = new ArrayList<ProtectedRegion>();
	
	public BcRegionList(BuildContest plugin) {
		String cnfgWorld = plugin.getConfig().getString("config.world");
		World world = plugin.getServer().getWorld(cnfgWorld);
		
		if (getWorldGuard().getRegionManager(world).getRegions() != null) {
			Collection<ProtectedRegion> rgs = getWorldGuard().getRegionManager(world).getRegions().values();
			
			this.regions = rgs.toArray(new ProtectedRegion[0]);
		} else {
			System.out.println("[BuildContest]: There are no plots in your contest world");
			this.regions = null;
			return;
		}
		
	}
	
	/**
	 * The same list object is cleared and refilled on every call, so a list returned earlier by
	 * this instance changes whenever any query method runs again.
	 */
	public List<ProtectedRegion> getAllRegions() {
		allregions.clear();
		
		for (int i=0; i<regions.length; i++) {
			ProtectedRegion r = regions[i];
			
			if ((r.getId().startsWith("bc") == true) || (allregions.contains(r) == true)) {
				allregions.add(r);
			}
		}
		
		return allregions;
	}
	
	/**
	 * Returns the first plot with neither owners nor members, or null when every plot is taken;
	 * the order follows the region manager's collection.
	 */
	public ProtectedRegion getFreeRegion() {
		List<ProtectedRegion> rgList = this.getAllRegions();
		
		if (rgList == null) {
			System.out.println("[BuildContest]: There are no plots in your contest world");
			return null;
		}
		
		ProtectedRegion r;
		
		for (int i=0; i<rgList.size(); i++) {
			r = rgList.get(i);
			if (r.hasMembersOrOwners() == false) {
				return r;
			}
		}
		
		return null;
	}
	
	/**
	 * Both ownership queries check through WorldGuard's player wrapper and stop at the first plot
	 * the player owns.
	 */
	public boolean playerHasRegion(Player p) {
		List<ProtectedRegion> rgs = this.getAllRegions();
		
		for (int i=0; i<rgs.size(); i++) {
			ProtectedRegion r = rgs.get(i);
			if (r.isOwner(getWorldGuard().wrapPlayer(p)) == true) {
				return true;
			}
		}
		
		return false;
	}
	
	public ProtectedRegion getPlayerRegion(Player p) {
		List<ProtectedRegion> rgs = this.getAllRegions();
		
		for (int i=0; i<rgs.size(); i++) {
			ProtectedRegion r = rgs.get(i);
			if (r.isOwner(getWorldGuard().wrapPlayer(p)) == true) {
				return r;
			}
		}
		
		return null;
	}

	private WorldGuardPlugin getWorldGuard() {
	    Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
	 
	    if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
	        return null;
	    }
	 
	    return (WorldGuardPlugin) plugin;
	}
}
