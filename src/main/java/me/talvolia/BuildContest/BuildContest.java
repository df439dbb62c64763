/*
 * Plugin entry point. It keeps the vote table count in memory and dispatches the /bc subcommands.
 * onEnable writes the default config only when none exists, then loads count from count.bc, and
 * onDisable writes it back. onCommand matches each subcommand by argument count, name and
 * permission, then hands the work to other classes. reset and close take two steps: the request is
 * parked per sender in confirm, then /bc yes carries it out or /bc no drops it. The active flag
 * lives in config.yml and is reread from disk whenever it is checked or set.
 */
package me.talvolia.BuildContest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class BuildContest extends JavaPlugin {

    /**
     * One pending action per sender, either "reset" or "close". A second request overwrites the
     * first, and the entry is removed by yes or no. It is kept only in memory, so it is lost on
     * restart.
     */
    private Map<CommandSender, String> confirm = new HashMap<CommandSender, String>();
    
    /**
     * Vote data keyed by strings, stored to disk with Java serialization. loadCount always assigns
     * it, at worst as an empty map.
     */
    public Map<String, Map<String, int[]>> count;
    
    @Override
    public void onDisable() {
        // Saved before the message so votes from this session reach disk on shutdown.
        saveCount();
        PluginDescriptionFile descFile = this.getDescription();
        System.out.println("[BuildContest] BuildContest vers. " + descFile.getVersion() + " by plotmaker deactivated");
    }

    @Override
    public void onEnable() {
        File config = new File(this.getDataFolder(), "config.yml");
        // The bundled default is written only when the file is missing, so an edited config is
        // never replaced.
        if (!config.exists()) {
            this.saveDefaultConfig();
        }
        loadCount();
        PluginDescriptionFile descFile = this.getDescription();
        System.out.println("[BuildContest] BuildContest vers. " + descFile.getVersion() + " by plotmaker activated");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
        // Every /bc input returns true except yes with an unknown pending action, so Bukkit shows
        // its usage text only in that case.
        if (cmd.getName().equalsIgnoreCase("bc")) {
            // The permission check is part of each branch condition, so a sender without it is not
            // refused here but falls through to later branches. "activate" without
            // BuildContest.control ends in the wrongcontext message.
            if (args.length == 1 && args[0].equalsIgnoreCase("activate") && sender.hasPermission("BuildContest.control")) {
                if (this.isActive()){
                    sender.sendMessage(ChatColor.DARK_PURPLE + this.getConfig().getString("messages.staff.control.alreadyactive"));
                    return true;
                }
                this.setActive(true);
                sender.sendMessage(ChatColor.DARK_PURPLE + this.getConfig().getString("messages.staff.control.activated"));
                return true;
            } else if (args.length == 1 && args[0].equalsIgnoreCase("deactivate") && sender.hasPermission("BuildContest.control")) {
                if (this.isActive()){
                    this.setActive(false);
                    sender.sendMessage(ChatColor.DARK_PURPLE + this.getConfig().getString("messages.staff.control.deactivated"));
                    return true;
                }
                sender.sendMessage(ChatColor.DARK_PURPLE + this.getConfig().getString("messages.staff.control.alreadyinactive"));
                return true;
            } else if (args.length == 1 && args[0].equalsIgnoreCase("join") && sender.hasPermission("BuildContest.join")) {
                if (isActive()){
                    new BcAssignRegion(sender, this);
                    return true;
                } else {
                    sender.sendMessage(ChatColor.DARK_PURPLE+this.getConfig().getString("messages.player.join.notactive"));
                    return true;
                }
            } else if (args.length == 1 && args[0].equalsIgnoreCase("reset") && sender.hasPermission("BuildContest.reset")) {
                // Nothing runs yet; the sender must follow up with /bc yes or /bc no.
                confirm.put(sender, "reset");
                sender.sendMessage(ChatColor.DARK_PURPLE + this.getConfig().getString("messages.staff.control.reset") + " /bc yes - /bc no");
                return true;
            } else if (args.length == 1 && args[0].equalsIgnoreCase("close") && sender.hasPermission("BuildContest.reset")) {
                confirm.put(sender, "close");
                sender.sendMessage(ChatColor.DARK_PURPLE + this.getConfig().getString("messages.staff.control.close") + " /bc yes - /bc no");
                return true;
            } else if (args.length == 1 && args[0].equalsIgnoreCase("yes") && confirm.containsKey(sender) && sender.hasPermission("BuildContest.reset")) {
                String action = confirm.get(sender);
                // The entry is removed before the action runs, so a repeated yes does nothing.
                confirm.remove(sender);
                if (action.equalsIgnoreCase("reset")) {
                    new BcReset(sender, this);
                    return true;
                } else if (action.equalsIgnoreCase("close")) {
                    new BcBeenden(sender, this);
                    return true;
                } else {
                    return false;
                }
            } else if (args.length == 1 && args[0].equalsIgnoreCase("no") && sender.hasPermission("BuildContest.reset") && confirm.containsKey(sender)) {
                String action = confirm.get(sender);
                confirm.remove(sender);
                // The pending action name is echoed back ahead of the cancel message.
                sender.sendMessage(ChatColor.DARK_PURPLE + action + " " + this.getConfig().getString("messages.staff.control.cancle"));
                return true;
            } else if (args.length == 1 && args[0].equalsIgnoreCase("plot") && sender.hasPermission("BuildContest.join")) {
                if (!isActive()){
                    sender.sendMessage(ChatColor.DARK_PURPLE+this.getConfig().getString("messages.player.join.notactive"));
                    return true;
                }else if (sender instanceof Player) {
                    new BcPlayerPort((Player) sender, this);
                    return true;
                } else {
                    sender.sendMessage(ChatColor.DARK_PURPLE+this.getConfig().getString("messages.player.join.noplayerport"));
                    return true;
                }
            } else if (args.length == 0 || (args.length == 1 && args[0].equalsIgnoreCase("info")) || args[0].equalsIgnoreCase("i")) {
                // The console gets a fixed list of staff commands. Players get a list filtered by
                // their permissions.
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.DARK_PURPLE + "----------------- BuildContest - by plotmaker ------------------");
                    sender.sendMessage(ChatColor.DARK_PURPLE + "/bc activate - " + this.getConfig().getString("messages.info.bcactivate"));
                    sender.sendMessage(ChatColor.DARK_PURPLE + "/bc deactivate - " + this.getConfig().getString("messages.info.bcdeactivate"));
                    sender.sendMessage(ChatColor.DARK_PURPLE + "/bc result - " + this.getConfig().getString("messages.info.bcresult"));
                    sender.sendMessage(ChatColor.DARK_PURPLE + "/bc close - " + this.getConfig().getString("messages.info.bcclose"));
                    sender.sendMessage(ChatColor.DARK_PURPLE + "/bc reset - " + this.getConfig().getString("messages.info.bcreset"));
                    sender.sendMessage(ChatColor.DARK_PURPLE + "---------------------------------------------------------------");
                    return true;
                } else {
                    sender.sendMessage(ChatColor.DARK_PURPLE + "-------------- BuildContest - by plotmaker ---------------");
                    if (sender.hasPermission("BuildContest.join") || sender.hasPermission("BuildContest.reset")) {
                        sender.sendMessage(ChatColor.DARK_PURPLE + "/bc join - " + this.getConfig().getString("messages.info.bcjoin"));
                        sender.sendMessage(ChatColor.DARK_PURPLE + "/bc plot - " + this.getConfig().getString("messages.info.bcplot"));
                    }
                    if (sender.hasPermission("BuildContest.control")) {
                        sender.sendMessage(ChatColor.DARK_PURPLE + "/bc activate - " + this.getConfig().getString("messages.info.bcactivate"));
                        sender.sendMessage(ChatColor.DARK_PURPLE + "/bc deactivate - " + this.getConfig().getString("messages.info.bcdeactivate"));
                    }
                    if (sender.hasPermission("BuildContest.vote")) {
                        sender.sendMessage(ChatColor.DARK_PURPLE + "/bc vote [#] - " + this.getConfig().getString("messages.info.bcvote"));
                        sender.sendMessage(ChatColor.DARK_PURPLE + "/bc result - " + this.getConfig().getString("messages.info.bcresult"));
                    }
                    if (sender.hasPermission("BuildContest.reset")) {
                        sender.sendMessage(ChatColor.DARK_PURPLE + "/bc close - " + this.getConfig().getString("messages.info.bcclose"));
                        sender.sendMessage(ChatColor.DARK_PURPLE + "/bc reset - " + this.getConfig().getString("messages.info.bcreset"));
                    }
                    sender.sendMessage(ChatColor.DARK_PURPLE + "-----------------------------------------------------");
                    return true;
                }
            } else if (args.length == 2 && args[0].equalsIgnoreCase("vote") && sender.hasPermission("BuildContest.vote")) {
                // The raw second argument is passed on unchanged.
                new BcCount(sender, args[1], this);
                return true;
            } else if (args.length == 1 && args[0].equalsIgnoreCase("result") && sender.hasPermission("BuildContest.vote")) {
                new BcResults(sender, this);
                return true;
            } else {
                // Catch-all for unknown subcommands, wrong argument counts and missing
                // permissions.
                sender.sendMessage(ChatColor.DARK_PURPLE + this.getConfig().getString("messages.info.wrongcontext") + ChatColor.BLUE + " /bc info");
                return true;
            }
        }
        return false;
    }
    
    /**
     * Rereads config.yml on every call, so the flag reflects the file. Any unsaved in-memory
     * config changes are discarded.
     */
    public boolean isActive(){
        reloadConfig();
        return getConfig().getBoolean("config.active");
    }
    
    public void setActive(boolean b){
        // The reload before set makes the save write the current file contents plus the new flag.
        // The reload after it leaves memory matching disk.
        reloadConfig();
        getConfig().set("config.active",b);
        saveConfig();
        reloadConfig();
    }
    
    /**
     * Overwrites count.bc in the data folder. Any failure is printed, and the in-memory table
     * stays as it is.
     */
    public void saveCount() {
        String path = getDataFolder()+File.separator+"count.bc";
        
        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
            oos.writeObject(count);
            oos.flush();
            oos.close();
        } catch (Exception e) {
            System.out.println("[BuildContest]: ERROR: Votes could not be saved!");
            e.printStackTrace();
        }
    }

    private void loadCount() {
        String path = getDataFolder()+File.separator+"count.bc";
        
        // Both streams are closed by try-with-resources whether reading succeeds or fails.
        try (FileInputStream in = new FileInputStream(path); ObjectInputStream ois = new ObjectInputStream(in)) {
            @SuppressWarnings("unchecked")
            Map<String, Map<String, int[]>> result = (Map)ois.readObject();
            count = result;
        } catch (Exception e) {
            System.out.println("Count-File ist missing. Creating new one");
            count = new HashMap<String, Map<String, int[]>>();
        }
    }

}
