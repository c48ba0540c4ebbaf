/*
 * The tests run in name order and share the server, its storage folder and uploadedID. a_ checks
 * the account and its registration, b_ uploads through the editor and keeps the new id, and c_
 * opens that id in the custom map viewer. System properties carry the server address and account
 * into the game, so they are set before GameHarness.start. Midway through b_, the server is
 * stopped and restarted on the same port to show that a failed upload keeps the map on disk.
 */
package com.ixrino.deadtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Screens.LevelSelection;
import com.ixrino.deadtd.Core.Screens.WorldController;
import com.ixrino.deadtd.Core.Screens.WorldEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogTextEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.LabelEdit;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiEditor;
import com.ixrino.deadtd.Core.UserInterface.UiMain;
import com.ixrino.deadtd.stubs.MapServer;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Developer start signed in through the Steam stand-in, with the map-server stand-in on a free localhost port: start-up
 * registers the account, the editor uploads a map and opens it again from the server, and CustomMapViewer plays it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest
{
    private static final String ACCOUNT = "76561198000000042";
    /**
     * Replaced when b_ restarts the server, so stopServer stops whichever instance is current.
     */
    private static HttpServer server;
    private static File storage;
    /**
     * Set by b_ and read by c_, so c_ cannot pass on its own.
     */
    private static String uploadedID;

    @BeforeClass
    public static void startServerAndGame() throws Exception
    {
        storage = Files.createTempDirectory("deadtd-maps").toFile();
        // Port 0 lets the system pick a free port; the real port is read back from getAddress to
        // build the URL.
        server = MapServer.start(0, storage);
        // These must be set before start, because start launches the game only once per JVM.
        System.setProperty("deadtd.mapserver", "http://localhost:" + server.getAddress().getPort());
        System.setProperty("steam.standin.accountId", ACCOUNT);
        System.setProperty("steam.standin.name", "Tester");
        // true passes --developer to the launcher.
        GameHarness.start(true);
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop(0);
    }

    @Test
    public void a_startUpReadsTheAccountAndRegistersItWithTheMapServer() throws Exception
    {
        GameHarness.run(() -> {
            assertEquals(ACCOUNT, MyGdxGame.Game.GetAccountID());
            assertEquals("Tester", MyGdxGame.Player.UserNickname);
        });
        File users = new File(storage, "users.txt");
        // The server records registrations in users.txt in storage; read returns an empty string
        // while the file cannot be read, so the poll keeps going.
        GameHarness.waitFor(() -> users.isFile() && read(users).contains(ACCOUNT), 20);
        GameHarness.waitFor(() -> MyGdxGame.Game.isUserValid(), 10);
    }

    @Test
    public void b_editorUploadsTheMapAndOpensItAgainFromCustomMaps() throws Exception
    {
        Stage stage = GameHarness.run(() -> MyGdxGame.Screen.UiManager.stageScreen);
        GameHarness.waitFor(() -> GameHarness.label(stage, "Continue") != null, 10);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Continue")));
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Menu")));
        GameHarness.waitFor(() -> GameHarness.label(stage, "Level Editor") != null, 10);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Level Editor")));
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldEditor, 60);

        // File -> Load Map -> 1.xml
        menu("File", "Load Map");
        GameHarness.run(() -> {
            ((ExtendedSelectBox) editor().menuBar.loadMapDialog.contentTable.getChildren().get(0)).selectBox.setSelected("1.xml");
            GameHarness.click(GameHarness.label(editor().menuBar.loadMapDialog, "Accept"));
        });
        // The screen type, UI manager type and loaded path are checked together, so the wait ends
        // only when 1.xml is open in the editor.
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldEditor && MyGdxGame.Screen.UiManager instanceof UiEditor
                && "1.xml".equals(MyGdxGame.Screen.Assets.CurrentXmlMap.LevelPath), 30);

        // Without its spawn the map is refused: an error and no Accept. Undo makes it valid, and Accept is back.
        Vector2 spawn = GameHarness.run(() -> MyGdxGame.Screen.UiManager.getStageMap().stageToScreenCoordinates(new Vector2(32, 352)));
        GameHarness.run(() -> GameHarness.tap((int) spawn.x, (int) spawn.y, Input.Buttons.LEFT));
        GameHarness.run(() -> GameHarness.key(Input.Keys.FORWARD_DEL));
        menu("File", "Upload");
        GameHarness.run(() -> {
            // While the map is invalid, the upload dialog shows no Accept label, and Cancel closes
            // it.
            assertNull(GameHarness.label(editor().menuBar.uploadMapDialog, "Accept"));
            GameHarness.click(GameHarness.label(editor().menuBar.uploadMapDialog, "Cancel"));
        });
        menu("Edit", "Undo");
        menu("File", "Upload");
        GameHarness.run(() -> assertNotNull(GameHarness.label(editor().menuBar.uploadMapDialog, "Accept")));

        // Author through its pencil and the text dialog, then Accept uploads.
        GameHarness.run(() -> {
            // The Author label's parent's parent is the LabelEdit row that owns the pencil button.
            LabelEdit author = (LabelEdit) GameHarness.label(editor().menuBar.uploadMapDialog, "Author").getParent().getParent();
            GameHarness.click(author.buttonEdit);
            GameHarness.click(DialogTextEditor.getInstance().textArea);
            for (char c : "Tester".toCharArray())
                Gdx.input.getInputProcessor().keyTyped(c);
            GameHarness.click(GameHarness.label(DialogTextEditor.getInstance(), "Accept"));
        });
        // The objects are copied into a set so the later comparison with the reopened map ignores
        // their order.
        Set<GameObjectInfo> uploaded = GameHarness.run(() -> new HashSet<>(new XmlMap().Objects));

        // With the server down the upload fails, and the map stays on disk to be uploaded again.
        int port = server.getAddress().getPort();
        // stop(0) closes the server at once, so the next Accept cannot reach it.
        server.stop(0);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(editor().menuBar.uploadMapDialog, "Accept")));
        // After the failed upload, the current map's LevelPath gives the name of the local copy
        // checked on the next line.
        String failedID = GameHarness.run(() -> MyGdxGame.Screen.Assets.CurrentXmlMap.LevelPath);
        GameHarness.run(() -> assertTrue(Gdx.files.local("Levels/" + failedID + ".xml").exists()));
        // Restarting on the same port keeps the address in deadtd.mapserver valid, and reusing
        // storage keeps earlier server data.
        server = MapServer.start(port, storage);
        menu("File", "Upload");
        GameHarness.run(() -> GameHarness.click(GameHarness.label(editor().menuBar.uploadMapDialog, "Accept")));
        uploadedID = GameHarness.run(() -> MyGdxGame.Screen.Assets.CurrentXmlMap.LevelPath);
        assertTrue(new File(storage, uploadedID + ".xml").isFile());
        // After a successful upload, no local file remains under the uploaded id.
        GameHarness.run(() -> assertFalse(Gdx.files.local("Levels/" + uploadedID + ".xml").exists()));

        // File -> Custom Maps lists the server's maps; Accept opens the chosen one in the editor.
        menu("File", "Custom Maps");
        GameHarness.waitFor(() -> GameHarness.label(editor().menuBar.loadCustomMapDialog, "Connection Successful!") != null, 20);
        GameHarness.run(() -> {
            ExtendedSelectBox maps = (ExtendedSelectBox) editor().menuBar.loadCustomMapDialog.contentTable.getChildren().get(0);
            // The server holds only this map, so it is the one preselected.
            assertEquals(uploadedID, maps.selectBox.getSelected());
            GameHarness.click(GameHarness.label(editor().menuBar.loadCustomMapDialog, "Accept"));
        });
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldEditor && MyGdxGame.Screen.UiManager instanceof UiEditor
                && (uploadedID + ".xml").equals(MyGdxGame.Screen.Assets.CurrentXmlMap.LevelPath), 30);
        GameHarness.run(() -> {
            assertEquals("Tester", MyGdxGame.Screen.Assets.CurrentXmlMap.Author);
            // The reopened map must carry the same set of objects that was uploaded.
            assertEquals(uploaded, new HashSet<>(new XmlMap().Objects));
        });
    }

    @Test
    public void c_customMapViewerDownloadsAndPlaysTheServerMap() throws Exception
    {
        // Leaving the editor returns to level selection, where the trial dialog opens again and
        // must be closed.
        menu("File", "Exit");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof LevelSelection, 60);
        Stage stage = GameHarness.run(() -> MyGdxGame.Screen.UiManager.stageScreen);
        GameHarness.waitFor(() -> GameHarness.label(stage, "Continue") != null, 10);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Continue")));

        // What the Android menu's "Custom Maps" does (UiMain.TableMainMenu.showCustomLevelDialog).
        UiMain main = GameHarness.run(() -> (UiMain) MyGdxGame.Screen.UiManager);
        GameHarness.run(() -> {
            assertTrue(MyGdxGame.Game.isUserValid());
            main.customLevelDialog.show(main.stageScreen);
        });
        // The row fills in once the map is downloaded; its title is the name given on upload.
        GameHarness.waitFor(() -> GameHarness.label(main.customLevelDialog, "1") != null, 20);
        GameHarness.run(() -> assertNotNull(GameHarness.label(main.customLevelDialog, "Total Maps 1")));
        GameHarness.run(() -> GameHarness.click(GameHarness.label(main.customLevelDialog, "1")));
        GameHarness.waitFor(() -> GameHarness.label(stage, "By Tester") != null, 10);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Start")));
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController, 60);
        GameHarness.run(() -> {
            // The downloaded map is saved locally as a .map file under Levels, named with the
            // uploaded id.
            assertEquals("Levels/" + uploadedID + ".map", MyGdxGame.Screen.Assets.CurrentMap.getLevelPath());
            assertTrue(MyGdxGame.Screen.Assets.Pathing.PathsAreValid());
        });
    }

    private static UiEditor editor()
    {
        // The cast throws unless the editor is the current screen; callers use this inside run,
        // after waiting for UiEditor.
        return (UiEditor) MyGdxGame.Screen.UiManager;
    }

    /** Opens a menu of the editor's menu bar and clicks one of its items. */
    private static void menu(String menu, String item) throws Exception
    {
        GameHarness.run(() -> {
            // The menu bar lives on the interface stage, not stageScreen. Both clicks run in one
            // game-thread task, so the item must be visible as soon as the menu is clicked.
            Stage stage = MyGdxGame.Screen.UiManager.getStageInterface();
            GameHarness.click(GameHarness.label(stage, menu));
            GameHarness.click(GameHarness.label(stage, item));
        });
    }

    private static String read(File file)
    {
        try
        {
            return Files.readString(file.toPath());
        }
        catch (Exception e)
        {
            // Any read failure yields an empty string, so a waitFor condition sees false instead
            // of an exception.
            return "";
        }
    }
}
