/*
 * Stand-in for the host: a plain Minecraft server that does the host's part and no more. It keeps
 * two worlds, "world" and "world_nether", in memory, registers the WorldGuard stand-in, loads each
 * jar in plugins/ from its plugin.yml, then takes one line at a time from standard input:
 * "<who> <command line>", where <who> is "console" or a player's name. The console alone has op,
 * tp and stop.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final World world = new World("world");
    private final World nether = new World("world_nether");
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender("console", true);

    /** A server in the given folder, printing to out, with WorldGuard loaded from plugins/WorldGuard. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        Map<String, Object> worldGuard = new HashMap<String, Object>();
        worldGuard.put("name", "WorldGuard");
        worldGuard.put("version", "stand-in");
        enable(new WorldGuardPlugin(), new PluginDescriptionFile(worldGuard));
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        File[] jars = new File("plugins").listFiles();
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                if (jar.getName().endsWith(".jar")) {
                    server.load(jar);
                }
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null && server.dispatch(line)) {
            continue;
        }
        server.stop();
    }

    /** Loads a plug-in jar, or a folder of its classes, as a server does: plugin.yml, main class, onEnable. */
    public Plugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(FileConfiguration.read(in));
        }
        Plugin plugin = (Plugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        enable(plugin, description);
        return plugin;
    }

    private void enable(Plugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description, new File(folder, "plugins" + File.separator + description.getName()));
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
    }

    /** Runs one typed line; false once the server is to stop. */
    public boolean dispatch(String line) {
        String[] words = line.trim().split("\\s+");
        if (words.length < 2) {
            return true;
        }
        CommandSender sender = words[0].equalsIgnoreCase("console") ? console : getPlayer(words[0]);
        String label = words[1].replaceFirst("^/", "").toLowerCase();
        String[] args = Arrays.copyOfRange(words, 2, words.length);
        try {
            if (Arrays.asList("op", "tp", "stop").contains(label)) {
                return serverCommand(sender, label, args);
            }
            for (Plugin plugin : pluginManager.getPlugins()) {
                Map<String, Object> command = plugin.getDescription().getCommands().get(label);
                if (command != null) {
                    if (!plugin.onCommand(sender, new Command(label), label, args)) {
                        sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", label));
                    }
                    return true;
                }
            }
            sender.sendMessage("Unknown command.");
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace();
        }
        return true;
    }

    private boolean serverCommand(CommandSender sender, String label, String[] args) {
        if (sender != console) {
            sender.sendMessage("You do not have permission to use this command.");
        } else if (label.equals("stop")) {
            return false;
        } else if (label.equals("op") && args.length == 1) {
            getPlayer(args[0]).setOp(true);
            console.sendMessage("Made " + args[0] + " a server operator");
        } else if (label.equals("tp") && (args.length == 4 || args.length == 5 && getWorld(args[4]) != null)) {
            Player player = getPlayer(args[0]);
            player.teleport(new Location(args.length == 5 ? getWorld(args[4]) : player.getWorld(), Double.parseDouble(args[1]), Double.parseDouble(args[2]),
                    Double.parseDouble(args[3])), TeleportCause.COMMAND);
            console.sendMessage("Teleported " + args[0] + " to " + args[1] + " " + args[2] + " " + args[3]);
        } else {
            console.sendMessage("Usage: op <player> | tp <player> <x> <y> <z> [world] | stop");
        }
        return true;
    }

    /** Each plug-in's onDisable, the last loaded first. */
    public void stop() {
        List<Plugin> plugins = new ArrayList<Plugin>(pluginManager.getPlugins());
        Collections.reverse(plugins);
        for (Plugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    /** The named player; the first time they are named they come online at the world's spawn. */
    public Player getPlayer(String name) {
        Player player = players.get(name.toLowerCase());
        if (player == null) {
            player = new Player(name, world.getSpawnLocation());
            players.put(name.toLowerCase(), player);
        }
        return player;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : nether.getName().equals(name) ? nether : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Reaches every player online and the console. */
    public void broadcastMessage(String message) {
        for (Player player : players.values()) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
    }

    public void print(String line) {
        out.println(line);
    }
}
