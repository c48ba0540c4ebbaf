/*
 * Checks a localhost multiplayer lobby from end to end: this JVM's game acts as host and as one
 * client, and a second JVM running main joins as another client. The child prints report lines
 * (NAMES, MAP, LEVEL, PAUSED) that a reader thread collects, and the test waits for each one in
 * turn. The tests run in name order and share the lobby stage opened once before them, so a_ must
 * leave the port free and the lobby usable for b_.
 */
package com.ixrino.deadtd.Core.Net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Server;
import com.ixrino.deadtd.Core.Game.Net.Network;
import com.ixrino.deadtd.GameHarness;
import com.ixrino.deadtd.MyGdxGame;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A lobby on localhost: this JVM's game hosts and joins as "Alice"; a second game process (main below, in its own
 * working directory and user.home) joins as "Bob" after the host chose the map.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MultiplayerTest
{
    /**
     * Lobby stage of this JVM's game, set once by start and reused by both tests.
     */
    static Stage stage;

    @BeforeClass
    public static void start() throws Exception
    {
        stage = openLobby("Alice");
    }

    @Test
    public void a_aServerThatCannotTakeItsPortLeavesTheLobbyWithoutAServer() throws Exception
    {
        // Holding Network.port with a plain socket makes the game's server fail to bind. Closing
        // the socket at the end of the try frees the port again for b_.
        try (ServerSocket held = new ServerSocket(Network.port))
        {
            GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Start Server")));
            // The button still reads "Start Server", so the failed start left no running server
            // behind.
            assertTrue(GameHarness.run(() -> GameHarness.label(stage, "Start Server") != null));
            assertNull(GameHarness.run(() -> MyGdxGame.Screen.Assets.Server));
        }
    }

    @Test
    public void b_hostAndTwoClientsShareNamesAndMapAndStartTheLevel() throws Exception
    {
        // Start, stop and start again: the stopped server frees its port.
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Start Server")));
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Stop Server")));
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Start Server")));
        // After the second start the button offers "Stop Server", which shows that the restart
        // bound the port.
        assertTrue(GameHarness.run(() -> GameHarness.label(stage, "Stop Server") != null));
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Join Server")));
        // Only the host's own client is connected at this point, so the list holds just one name.
        GameHarness.waitFor(() -> names().equals("Alice"), 20);
        // The host picks level 2 (the change a choice in the select box fires) before Bob joins, so Bob gets it as a
        // late joiner.
        GameHarness.run(() -> lobby().sbLevels.selectBox.setSelected("2"));

        // Creates a sibling directory of the current working directory to serve as the child's
        // working directory. It is reused if it already exists.
        Path work = Files.createDirectories(Path.of("..", "test-run-client")).toAbsolutePath();
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Same java binary, classpath and basedir property, with this class as the main class, so
        // the child process runs main below.
        Process bob = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "-Dbasedir=" + System.getProperty("basedir"), MultiplayerTest.class.getName())
                .directory(work.toFile()).redirectErrorStream(true).start();
        List<String> lines = new CopyOnWriteArrayList<>();
        // Merged stdout and stderr are echoed with a "bob> " prefix and stored in a copy-on-write
        // list, so waitForLine can read while this thread appends.
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(bob.getInputStream())).lines().forEach(l -> {
            System.out.println("bob> " + l);
            lines.add(l);
        }));
        // As a daemon, the reader thread never keeps this JVM alive after the tests end.
        reader.setDaemon(true);
        reader.start();
        try
        {
            // The list's order depends on join order, so both orders pass. The long limit leaves
            // time for the child JVM to start and open its lobby.
            GameHarness.waitFor(() -> names().equals("Alice,Bob") || names().equals("Bob,Alice"), 120);
            waitForLine(lines, "MAP 2", 30);
            // main prints NAMES before MAP, so once "MAP 2" has arrived the NAMES line is already
            // in the list.
            assertTrue(lines.contains("NAMES Alice,Bob") || lines.contains("NAMES Bob,Alice"));

            GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Start Game")));
            GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldControllerMulti && ((WorldControllerMulti) MyGdxGame.Screen).initialized, 60);
            GameHarness.run(() -> assertEquals("2", MyGdxGame.Screen.Assets.CurrentMap.getLevelName()));
            // In the game, the host's client tells the server its game screen has loaded; the server reads it.
            Client client = GameHarness.field(MyGdxGame.Screen.Assets.Client, "client");
            Server server = GameHarness.field(MyGdxGame.Screen.Assets.Server, "server");
            client.sendTCP(new Network.GameScreenLoaded());
            // Finds the server's connection whose ID matches the host client's ID and waits until
            // its GameLoaded field becomes true.
            GameHarness.waitFor(() -> Arrays.stream(server.getConnections()).anyMatch(c -> c.getID() == client.getID() && loaded(c)), 10);
            waitForLine(lines, "LEVEL 2", 60);
            waitForLine(lines, "PAUSED", 30);
        }
        finally
        {
            // Runs on failure too, so a failed assertion never leaves the child process running.
            bob.destroy();
        }
    }

    /** The second client: a game of its own that joins the lobby and reports what it shows. */
    public static void main(String[] args) throws Exception
    {
        Stage stage = openLobby("Bob");
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Join Server")));
        // Two names means both the host's client and Bob are in the list.
        GameHarness.waitFor(() -> names().split(",").length == 2, 60);
        System.out.println("NAMES " + GameHarness.run(MultiplayerTest::names));
        // Waits for the host's level choice to reach this late joiner.
        GameHarness.waitFor(() -> lobby().sbLevels.selectBox.getSelected().equals("2"), 30);
        System.out.println("MAP " + GameHarness.run(() -> lobby().sbLevels.selectBox.getSelected()));
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldControllerMulti && ((WorldControllerMulti) MyGdxGame.Screen).initialized, 120);
        System.out.println("LEVEL " + GameHarness.run(() -> MyGdxGame.Screen.Assets.CurrentMap.getLevelName()));
        // Escape opens the pause menu, as in a single-player level.
        GameHarness.run(() -> GameHarness.key(Input.Keys.ESCAPE));
        Stage level = GameHarness.run(() -> MyGdxGame.Screen.UiManager.stageScreen);
        GameHarness.waitFor(() -> GameHarness.label(level, "Resume") != null, 10);
        System.out.println("PAUSED");
        // Ends the child with status 0 straight after its last report line.
        System.exit(0);
    }

    /** Starts the game in developer mode, names the player and opens Menu → Multiplayer. */
    private static Stage openLobby(String nickname) throws Exception
    {
        GameHarness.start(true);
        GameHarness.run(() -> MyGdxGame.Player.UserNickname = nickname);
        Stage levels = GameHarness.run(() -> MyGdxGame.Screen.UiManager.stageScreen);
        GameHarness.waitFor(() -> GameHarness.label(levels, "Continue") != null, 10);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(levels, "Continue")));
        GameHarness.run(() -> GameHarness.click(GameHarness.label(levels, "Menu")));
        GameHarness.waitFor(() -> GameHarness.label(levels, "Multiplayer") != null, 10);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(levels, "Multiplayer")));
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof MultiplayerScreen, 10);
        return GameHarness.run(() -> MyGdxGame.Screen.UiManager.stageScreen);
    }

    private static MultiplayerScreen lobby()
    {
        return (MultiplayerScreen) MyGdxGame.Screen;
    }

    /** The names the lobby's "Connected Clients" list shows. */
    private static String names()
    {
        return lobby().list.list.getItems().toString(",");
    }

    private static boolean loaded(Connection connection)
    {
        try
        {
            // Reads a field the connection keeps private, through reflection.
            return GameHarness.<Boolean>field(connection, "GameLoaded");
        }
        catch (Exception e)
        {
            // Wraps the checked exception so loaded can be called inside the waitFor lambda.
            throw new RuntimeException(e);
        }
    }

    private static void waitForLine(List<String> lines, String line, int seconds) throws InterruptedException
    {
        // Polls every 50 ms, so seconds * 20 rounds span about the given time; for example, 30
        // seconds allows 600 polls before the assertion below reports the missing line.
        for (int i = 0; i < seconds * 20 && !lines.contains(line); i++)
            Thread.sleep(50);
        assertTrue("second client printed " + line, lines.contains(line));
    }
}
