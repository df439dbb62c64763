/*
 * Drives the plug-in from end to end: each test types lines such as "alice bc join" through the
 * server's dispatch and reads back what was printed. It also checks the files left on disk:
 * config.yml, the regions.yml that saved reads, and the serialized vote map count.bc. Before each
 * test, start copies the example server into a fresh temporary root and loads the compiled classes
 * from target/classes, so every test begins from the same files. Blocks and player positions are
 * read from the in-memory world named "world".
 */
package me.talvolia.BuildContest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;

import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each /bc job typed into the stand-in server, which loads the built plug-in from its plugin.yml
 * in a copy of stubs/example-server. Plot bc1 spans x and z 10..25, bc2 x 30..45 and z 10..25.
 */
public class BuildContestTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File folder;
    private Server server;
    /**
     * Outlives each server: restart points every new server at this buffer, and type empties it
     * before each call so it returns only the output of its own lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void start() throws Exception {
        folder = temp.getRoot();
        Path example = Paths.get("stubs", "example-server");
        // Files.walk lists folders too, so only regular files are copied. Their parent folders are
        // made first because Files.copy fails when the target's folder is missing.
        try (Stream<Path> files = Files.walk(example)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(p)) {
                    Path to = folder.toPath().resolve(example.relativize(p));
                    Files.createDirectories(to.getParent());
                    Files.copy(p, to);
                }
            }
        }
        restart();
    }

    private void restart() throws Exception {
        // A new server registers itself as Bukkit's server and enables WorldGuard before the
        // plug-in is loaded. It starts with empty in-memory worlds, so after a restart only what
        // is on disk carries over.
        server = new Server(folder, new PrintStream(out, true, "UTF-8"));
        server.load(new File("target/classes"));
    }

    /** Types each line into the server and returns what it printed for them. */
    private String type(String... lines) throws Exception {
        out.reset();
        for (String line : lines) {
            // The false that dispatch returns for stop is ignored here; tests stop the server by
            // calling server.stop() directly.
            server.dispatch(line);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private Material block(int x, int y, int z) {
        return server.getWorld("world").getBlockAt(x, y, z).getType();
    }

    private void set(int x, int y, int z, Material type, int id) {
        server.getWorld("world").getBlockAt(x, y, z).setTypeIdAndData(id, (byte) 0, false);
        assertEquals(type, block(x, y, z));
    }

    private File file(String path) {
        return new File(folder, path);
    }

    private String text(String path) throws Exception {
        return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
    }

    /** The region as saved in the regions file. */
    private ProtectedRegion saved(String id) {
        // A fresh manager on each call reads the file again, so the result shows what was last
        // saved, not regions held in memory.
        return new RegionManager(file("plugins/WorldGuard/worlds/world/regions.yml")).getRegion(id);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, int[]>> savedVotes() throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file("plugins/BuildContest/count.bc")))) {
            // count.bc holds one serialized map: plot id to voter name to an int array whose
            // element 0 is the score.
            return (Map<String, Map<String, int[]>>) in.readObject();
        }
    }

    private void assertAt(String player, int x, int y, int z) {
        Location l = server.getPlayer(player).getLocation();
        assertEquals(x + " " + y + " " + z, l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
    }

    @Test
    public void editedConfigIsKeptAndVotesSurviveARestart() throws Exception {
        type("console op bob", "console tp bob 12 0 12", "bob bc vote 6");
        // Bob at 12 0 12 stands in bc1. Deleting count.bc before stop means the 6 seen after the
        // restart can only come from votes the plug-in writes again while disabling.
        Files.delete(file("plugins/BuildContest/count.bc").toPath());
        server.stop();
        // The header is edited after stop, so nothing written on disable can overwrite it; the
        // result then proves the plug-in keeps the edited text when it loads.
        Files.write(file("plugins/BuildContest/config.yml").toPath(),
                text("plugins/BuildContest/config.yml").replace("Results:", "Standings:").getBytes(StandardCharsets.UTF_8));
        restart();
        String result = type("console bc result");
        assertTrue(result, result.contains("[console] Standings: plot - points - owners"));
        assertTrue(result, result.contains("[console] bc1     -     6     -     "));
    }

    @Test
    public void activateAndDeactivateWriteTheFlag() throws Exception {
        assertEquals("[console] The contest is active.\n", type("console bc activate"));
        assertTrue(text("plugins/BuildContest/config.yml").contains("active: true"));
        assertEquals("[console] The contest is already active.\n", type("console bc activate"));
        assertEquals("[console] The contest is inactive.\n", type("console bc deactivate"));
        assertTrue(text("plugins/BuildContest/config.yml").contains("active: false"));
        assertEquals("[console] The contest is already inactive.\n", type("console bc deactivate"));
    }

    @Test
    public void joinGivesTheFirstFreePlotAndStandsThePlayerOnItsGround() throws Exception {
        // Reset and yes free both plots and lay their ground; activate follows because join is
        // refused while inactive.
        type("console bc reset", "console bc yes", "console bc activate");
        String join = type("alice bc join");
        assertTrue(join, join.contains("[alice] bc1 is your plot now."));
        assertEquals("alice", saved("bc1").getOwners().toPlayersString());
        // x 17 is the block midway across 10..25, z 11 is one inside bc1's low z edge, and y 6 is
        // the first air above the grass at y 5 that the reset laid.
        assertAt("alice", 17, 6, 11);
        assertTrue(type("alice bc join").contains("[alice] You already have a plot, go there with /bc plot"));
        // Bob joins from the nether and still gets bc2, the plot left free, in world's regions.
        assertTrue(type("console tp bob 0 64 0 world_nether", "bob bc join").contains("[bob] bc2 is your plot now."));
        assertEquals("bob", saved("bc2").getOwners().toPlayersString());
        assertTrue(type("carol bc join").contains("[carol] All plots are taken."));
        assertEquals("", saved("bc2").getMembers().toPlayersString());
    }

    @Test
    public void plotBringsTheOwnerBack() throws Exception {
        type("console bc activate", "bob bc join", "console tp bob 100 0 100");
        assertEquals("[bob] Welcome back to your plot.\n", type("bob bc plot"));
        // No reset has laid ground in this test, so the same x and z as in the join test come with
        // y 0 instead of 6.
        assertAt("bob", 17, 0, 11);
    }

    @Test
    public void voteStoresOneScorePerVoterForThePlotStoodIn() throws Exception {
        // vote needs op (see the info and permission tests); 31 0 12 lies inside bc2, whose x runs
        // 30..45.
        type("console op bob", "console tp bob 31 0 12");
        assertEquals("[bob] Plot bc2 got 5 points from you.\n", type("bob bc vote 5"));
        type("bob bc vote 9");
        Map<String, Map<String, int[]>> votes = savedVotes();
        // The second vote replaces the first: the map holds one plot, and bob's score there is 9.
        assertEquals(1, votes.size());
        assertEquals(9, votes.get("bc2").get("bob")[0]);
    }

    @Test
    public void resultShowsRoundedAveragesAndOwners() throws Exception {
        type("console bc activate", "alice bc join", "console op bob", "console op carol",
                "console tp bob 12 0 12", "console tp carol 12 0 12", "bob bc vote 7", "carol bc vote 8");
        String result = type("bob bc result");
        // Votes 7 and 8 average 7.5, shown as 8, so halves round up; bc2, with no votes, still
        // shows 0 and an empty owner list.
        assertTrue(result, result.contains("[bob] bc1     -     8     -     alice\n[bob] bc2     -     0     -     \n"));
    }

    @Test
    public void resetWallsAndRegroundsEveryPlotAndFreesIt() throws Exception {
        type("console bc activate", "alice bc join", "console op bob", "console tp bob 12 0 12", "bob bc vote 4");
        set(12, 50, 12, Material.STONE, 1);
        set(8, 60, 15, Material.DIRT, 3);
        // Before the reset, stone sits inside bc1 at y 50 and dirt at 8 60 15, two blocks below
        // bc1's lowest x.
        assertEquals("[console] Reset all plots for a new round? /bc yes - /bc no\n", type("console bc reset"));
        assertEquals("[console] All plots are reset.\n", type("console bc yes"));
        assertFalse(text("plugins/BuildContest/config.yml").contains("active: true"));
        // x 8 and z 27 lie two blocks outside bc1, and x 28 lies in the gap before bc2; bedrock is
        // found there at heights 100, 0 and 255, while x 7 stays air, so the wall is one block
        // thick.
        assertEquals(Material.BEDROCK, block(8, 100, 15));
        assertEquals(Material.BEDROCK, block(20, 0, 27));
        assertEquals(Material.BEDROCK, block(28, 255, 20));
        // The dirt placed in the wall's line is kept, so the wall did not replace that block.
        assertEquals(Material.DIRT, block(8, 60, 15));
        assertEquals(Material.AIR, block(7, 100, 15));
        // Ground layers: stone at y 2, dirt at y 4, grass at y 5 and air from y 6, with the stone
        // at y 50 cleared.
        assertEquals(Material.STONE, block(12, 2, 12));
        assertEquals(Material.DIRT, block(44, 4, 25));
        assertEquals(Material.GRASS, block(12, 5, 12));
        assertEquals(Material.AIR, block(12, 6, 12));
        assertEquals(Material.AIR, block(12, 50, 12));
        assertFalse(saved("bc1").hasMembersOrOwners());
        // Reset leaves this region at priority -5, while close (below) sets 25.
        assertEquals(-5, saved("__buildcontest__").getPriority());
        assertTrue(savedVotes().isEmpty());
    }

    @Test
    public void closeRemovesTheWallsAndTellsEveryone() throws Exception {
        type("console bc reset", "console bc yes", "console bc activate", "alice bc join");
        set(8, 60, 15, Material.STONE, 1);
        // Stone put in the wall's line before close must survive it, while the wall's bedrock
        // becomes air.
        assertEquals("[console] End the contest? /bc yes - /bc no\n", type("console bc close"));
        String close = type("console bc yes");
        assertTrue(close, close.contains("[alice] The building contest is over."));
        assertTrue(close, close.contains("[console] The building contest is over."));
        assertTrue(text("plugins/BuildContest/config.yml").contains("active: false"));
        assertEquals(Material.AIR, block(8, 100, 15));
        assertEquals(Material.AIR, block(28, 255, 20));
        assertEquals(Material.AIR, block(20, 0, 27));
        assertEquals(Material.STONE, block(8, 60, 15));
        assertEquals(Material.GRASS, block(12, 5, 12));
        assertEquals(25, saved("__buildcontest__").getPriority());
    }

    @Test
    public void infoListsWhatTheSenderMayUse() throws Exception {
        String console = type("console bc info");
        assertTrue(console, console.contains("[console] /bc reset - prepare a new round"));
        assertFalse(console, console.contains("/bc join"));
        String player = type("alice bc");
        assertTrue(player, player.contains("[alice] /bc plot - go to your plot"));
        assertFalse(player, player.contains("/bc vote"));
        assertTrue(type("console op alice", "alice bc i").contains("[alice] /bc vote [#] - vote on the plot you stand in"));
    }

    @Test
    public void joinAndPlotRefuseWhenInactiveOrNotAPlayer() throws Exception {
        assertEquals("[alice] The contest is not active.\n", type("alice bc join"));
        assertEquals("[alice] The contest is not active.\n", type("alice bc plot"));
        type("console bc activate");
        assertEquals("[console] Only players can join the contest.\n", type("console bc join"));
        assertEquals("[console] Only players can go to a plot.\n", type("console bc plot"));
        assertEquals("[alice] You have no plot yet, get one with /bc join\n", type("alice bc plot"));
    }

    @Test
    public void voteTakesWholeNumbersFrom0To10InsideAPlotFromPlayersOnly() throws Exception {
        type("console op bob");
        // At spawn bob stands in no plot. Inside bc1, 11, -1 and x all get the same reply, while 0
        // and 10 are accepted as the ends of the range.
        assertEquals("[bob] You do not stand in a plot.\n", type("bob bc vote 5"));
        type("console tp bob 12 0 12");
        for (String wrong : new String[] {"11", "-1", "x"}) {
            assertEquals("[bob] Vote with a whole number from 0 to 10.\n", type("bob bc vote " + wrong));
        }
        type("bob bc vote 0");
        assertEquals(0, savedVotes().get("bc1").get("bob")[0]);
        type("bob bc vote 10");
        assertEquals(10, savedVotes().get("bc1").get("bob")[0]);
        assertEquals("[console] Only players can vote.\n", type("console bc vote 5"));
    }

    @Test
    public void resetAndCloseWaitForYesAndNoCancels() throws Exception {
        type("console bc activate");
        // yes with nothing to confirm is an unknown command. no cancels a pending reset, after
        // which yes is unknown again and the active flag is untouched.
        assertEquals("[console] Unknown command, see /bc info\n", type("console bc yes"));
        type("console bc reset");
        assertEquals("[console] reset cancelled.\n", type("console bc no"));
        assertEquals("[console] Unknown command, see /bc info\n", type("console bc yes"));
        assertTrue(text("plugins/BuildContest/config.yml").contains("active: true"));
        type("console bc close", "console bc yes");
        assertEquals("[console] Unknown command, see /bc info\n", type("console bc yes"));
    }

    @Test
    public void commandsWithoutTheirPermissionGetTheWrongContextReply() throws Exception {
        for (String line : new String[] {"alice bc activate", "alice bc vote 5", "alice bc result", "alice bc reset", "alice bc x"}) {
            // Without op, alice gets the same reply for activate, vote, result and reset as for
            // the unknown subcommand x.
            assertEquals(line, "[alice] Unknown command, see /bc info\n", type(line));
        }
    }
}
