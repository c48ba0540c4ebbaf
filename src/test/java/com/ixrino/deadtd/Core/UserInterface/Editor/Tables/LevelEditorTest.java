/*
 * Drives the level editor and the developer tools end to end in the running game. JUnit tests
 * click labels, press keys and tap map cells, then check the game's state and the files written to
 * local storage. The tests run in name order and share one game and its files: a02 saves EdTest,
 * which most later tests load; a15 writes EdCopy, which a16 plays; and a18 begins inside the level
 * that a17 leaves running. Actors are found by label text or by walking the scene graph, then
 * clicked, typed into or chosen through GameHarness. A map cell becomes a stage point by
 * multiplying by 64 and adding 32 for its centre, and game state is read inside GameHarness.run
 * calls.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.CommandCenterObject;
import com.ixrino.deadtd.Core.Game.Objects.SpawnObject;
import com.ixrino.deadtd.Core.Screens.LevelSelection;
import com.ixrino.deadtd.Core.Screens.WorldController;
import com.ixrino.deadtd.Core.Screens.WorldEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogNumberEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogSelectboxEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.TablePropertyList;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogTextEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.LabelEdit;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.NumberEdit;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.SelectboxEdit;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiEditor;
import com.ixrino.deadtd.GameHarness;
import com.ixrino.deadtd.MyGdxGame;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The level editor and the developer tools, through the game started as a developer (--developer).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelEditorTest
{
    /**
     * Starts the game once for the whole class and leaves the first screen through Continue. The
     * wait ends only once no visible Continue label is left, so the first test never begins on
     * that screen.
     */
    @BeforeClass
    public static void startAsDeveloper() throws Exception
    {
        GameHarness.start(true);
        click("Continue");
        GameHarness.waitFor(() -> find("Continue") == null, 10);
    }

    /**
     * Checks which items each menu shows and that menus close again. Items are found by their
     * label text, so a renamed item fails here under its own name.
     */
    @Test
    public void a01_levelEditorOpensFromTheMainMenu() throws Exception
    {
        openEditor();

        // Opening Edit closes File; Edit's title closes Edit again with its sub-menu.
        menu("File");
        // Each item name is the assertion message, so a missing item is reported by its text.
        for (String item : new String[] {"New Map", "Load Map", "Save..", "Save As..", "Exit"})
            assertNotNull(item, GameHarness.run(() -> find(item)));
        menu("Edit", "Map");
        // Opening Edit replaced File, so a File item like New Map is no longer found.
        assertTrue(GameHarness.run(() -> find("New Map") == null));
        for (String item : new String[] {"Undo", "Redo", "Selection", "Settings", "Play Map", "Play Map At Wave", "Check Paths", "Layout", "Waves", "Events", "Properties"})
            assertNotNull(item, GameHarness.run(() -> find(item)));
        menu("Edit");
        assertTrue(GameHarness.run(() -> find("Layout") == null && find("Undo") == null));
        // A click on the map closes an open menu; nothing selected leaves Selection and Undo disabled.
        menu("Edit");
        // Cell (5,5) is the stage point (352,352), the centre of that 64-pixel cell.
        tapCell(5, 5, Input.Buttons.LEFT);
        assertTrue(GameHarness.run(() -> find("Undo") == null));
        // The menu bar is reached by casting the screen's UiManager to UiEditor, which holds only
        // while the editor screen is up.
        assertTrue(GameHarness.run(() -> ((UiEditor) MyGdxGame.Screen.UiManager).menuBar.MenuItemSelection.isDisabled() && ((UiEditor) MyGdxGame.Screen.UiManager).menuBar.MenuItemUndo.isDisabled()));
    }

    /**
     * Builds EdTest, which later tests load by name. Here 4 width steps and -2 height steps give
     * 24 by 18, and a09 gets 22 by 21 after +2 and +1. Both agree with a new map of 20 by 20 and
     * one tile per arrow press.
     */
    @Test
    public void a02_newMapWithSpawnAndCommandCentreIsSavedAndLoadsBack() throws Exception
    {
        newMap("EdTest", 4, -2);
        assertEquals(24, GameHarness.run(() -> MyGdxGame.Screen.Assets.Tile.TotalTilesX).intValue());
        assertEquals(18, GameHarness.run(() -> MyGdxGame.Screen.Assets.Tile.TotalTilesY).intValue());
        buildPlayableMap();
        // objects() sorts by class simple name first, so CommandCenterObject comes before
        // SpawnObject whatever order the map holds them in.
        ArrayList<String> placed = objects();
        assertEquals(2, placed.size());
        assertTrue(placed.get(0).startsWith(CommandCenterObject.class.getSimpleName()) && placed.get(1).startsWith(SpawnObject.class.getSimpleName()));

        menu("File", "Save..");
        // Save.. writes under the map's name into the local Levels folder, and EdTest.xml must
        // exist for the later loads.
        assertTrue(Gdx.files.local("Levels/EdTest.xml").exists());

        // Another new map clears the editor; Load Map brings the saved one back.
        newMap("EdOther");
        // EdOther is never saved; the next loadMap answers No if asked about unsaved changes.
        assertEquals(0, objects().size());
        loadMap("EdTest");
        // The sorted lists, positions included, must match exactly, so a load that shifts any
        // object at all fails.
        assertEquals(placed, objects());
        assertEquals(24, GameHarness.run(() -> MyGdxGame.Screen.Assets.Tile.TotalTilesX).intValue());
        assertEquals(18, GameHarness.run(() -> MyGdxGame.Screen.Assets.Tile.TotalTilesY).intValue());
        // Cell (9,10) lies on the path row painted from column 2 to 15, and 15 is the full path
        // tile id that a05 also checks.
        assertEquals(15, tileId(9, 10));
    }

    /**
     * Places two rocks, at cells (5,5) and (8,5). The snapshots one and both are what undo and
     * redo must restore, first through Ctrl+Z and Ctrl+Y, then through the Edit menu.
     */
    @Test
    public void a03_undoRemovesTheLastPlacedObjectAndRedoPutsItBack() throws Exception
    {
        newMap("EdUndo");
        place("Scenery", "Rock1", 5, 5);
        ArrayList<String> one = objects();
        place("Scenery", "Rock1", 8, 5);
        ArrayList<String> both = objects();
        assertEquals(2, both.size());

        ctrl(Input.Keys.Z);
        assertEquals(one, objects());
        ctrl(Input.Keys.Y);
        assertEquals(both, objects());

        // Back at two objects after redo, two undos empty the map and one redo restores only the
        // first rock.
        menu("Edit", "Undo");
        menu("Edit", "Undo");
        assertEquals(0, objects().size());
        menu("Edit", "Redo");
        assertEquals(one, objects());
    }

    /**
     * While Shift is held, each tap after the first placement places another rock. The taps land
     * off cell centres, yet every position must come out a multiple of 32.
     */
    @Test
    public void a04_shiftPlacesContinuouslyOnTheGridAndSnapToGridCanBeTurnedOff() throws Exception
    {
        newMap("EdShift");
        // Shift is pressed straight through the input processor and released after the taps, so it
        // is held only for them.
        GameHarness.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.SHIFT_LEFT));
        place("Scenery", "Rock1", 3, 3);
        // (4.3,3.2) maps to the stage point (307.2,236.8), off the cell centre, and snapping must
        // pull it onto the grid.
        tapCell(4.3f, 3.2f, Input.Buttons.LEFT);
        tapCell(5.6f, 3.9f, Input.Buttons.LEFT);
        GameHarness.run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.SHIFT_LEFT));
        // Escape drops the next object still following the pointer.
        GameHarness.run(() -> GameHarness.key(Input.Keys.ESCAPE));
        // After Escape this tap at (7,3) places nothing, so only three rocks stay.
        tapCell(7, 3, Input.Buttons.LEFT);
        ArrayList<String> rocks = objects();
        assertEquals(3, rocks.size());
        for (String rock : rocks)
        {
            // Each entry reads "Class Name@x,y", so the text after '@' splits into the two
            // coordinates.
            String[] xy = rock.substring(rock.indexOf('@') + 1).split(",");
            // A remainder of 0 with a delta of 0 requires each coordinate to be an exact multiple
            // of 32.
            assertEquals(rock, 0, Float.parseFloat(xy[0]) % 32, 0);
            assertEquals(rock, 0, Float.parseFloat(xy[1]) % 32, 0);
        }

        // Ctrl+S turns snapping off: the object is centred on the pointer.
        ctrl(Input.Keys.S);
        assertFalse(GameHarness.run(() -> MyGdxGame.Screen.UiManager.Placement.SnapToGrid));
        // With snapping off, the rock's centre follows the pointer: cell x 9.3 gives 9.3*64+32 =
        // 627.2, checked within 2.
        place("Scenery", "Rock1", 9.3f, 3.3f);
        ArrayList<String> free = objects();
        // Removing the three earlier entries leaves only the new rock's entry.
        free.removeAll(rocks);
        assertEquals(1, free.size());
        // Only the new rock lies right of 9*64 = 576; the others sit at columns 3 to 7.
        AbstractGameObject rock = GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().Scenery.values().stream().filter(o -> o.position.x > 9 * 64).findFirst().get());
        assertEquals(9.3f * 64 + 32, GameHarness.run(() -> rock.position.x + rock.Width / 2), 2);
        menu("Edit", "Selection");
        ctrl(Input.Keys.S);
        assertTrue(GameHarness.run(() -> MyGdxGame.Screen.UiManager.Placement.SnapToGrid));
    }

    /**
     * Paints with the Tiles tab: a 2x2 path brush tapped at (6,6), then a 1x1 ground brush on the
     * same cell, undone with Ctrl+Z.
     */
    @Test
    public void a05_tileBrushPaintsPathTilesAndGround() throws Exception
    {
        newMap("EdTiles");
        click("Tiles");
        choose(editor().tabObjectsTiles.tableTiles.selectBoxBrushSize.selectBox, "2x2");
        // The Path button is the second child of the table that holds the "Path" label.
        Actor pathButton = GameHarness.run(() -> ((Table) find("Path").getParent()).getChildren().get(1));
        GameHarness.run(() -> GameHarness.click(pathButton));
        // With a 2x2 brush, the tap at (6,6) paints that cell and the ones one lower in column and
        // row, so (5,5) to (6,6).
        tapCell(6, 6, Input.Buttons.LEFT);
        // A 2x2 brush fills a full path tile (15) in each of its cells.
        for (int[] c : new int[][] {{5, 5}, {6, 5}, {5, 6}, {6, 6}})
            assertEquals(15, tileId(c[0], c[1]));
        // (8,8) lies outside the brush and keeps 0.
        assertEquals(0, tileId(8, 8));

        choose(editor().tabObjectsTiles.tableTiles.selectBoxBrushSize.selectBox, "1x1");
        Actor groundButton = GameHarness.run(() -> ((Table) find("Ground").getParent()).getChildren().get(1));
        GameHarness.run(() -> GameHarness.click(groundButton));
        tapCell(6, 6, Input.Buttons.LEFT);
        // Ground on (6,6) changes its id from 15; the exact ground id is not fixed here.
        assertFalse(tileId(6, 6) == 15);
        ctrl(Input.Keys.Z);
        assertEquals(15, tileId(6, 6));
        GameHarness.run(() -> GameHarness.click(groundButton));
        click("Objects");
    }

    /**
     * Selects two rocks at columns 5 and 6 with a right-button drag and narrows the selection to
     * one. It then rotates, moves and inspects that rock, deletes it and undoes the delete.
     */
    @Test
    public void a06_selectionRotatesMovesShowsPropertiesAndDeletes() throws Exception
    {
        newMap("EdSelect");
        place("Scenery", "Rock1", 5, 5);
        place("Scenery", "Rock1", 6, 5);
        // Filtering on x < 6*64 = 384 picks the rock in column 5, at x 320.
        AbstractGameObject rock = GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().Scenery.values().stream().filter(o -> o.position.x < 6 * 64).findFirst().get());

        // A right-button drag selects both.
        dragCells(4, 4, 7, 6, Input.Buttons.RIGHT);
        assertEquals(2, GameHarness.run(() -> MyGdxGame.Screen.UiManager.getCurrentSelectedObjects().size()).intValue());
        // Clicking a selected object takes it out of the selection; after Escape a click selects it alone.
        tapObject(rock);
        assertFalse(GameHarness.run(() -> MyGdxGame.Screen.UiManager.getCurrentSelectedObjects().contains(rock)));
        assertEquals(1, GameHarness.run(() -> MyGdxGame.Screen.UiManager.getCurrentSelectedObjects().size()).intValue());
        GameHarness.run(() -> GameHarness.key(Input.Keys.ESCAPE));
        Thread.sleep(600); // not a double click
        tapObject(rock);
        assertEquals(java.util.List.of(rock), GameHarness.run(() -> new ArrayList<>(MyGdxGame.Screen.UiManager.getCurrentSelectedObjects())));

        // Rotate Left must turn the rock by 15 degrees, and Ctrl+R must bring it back to 0.
        menu("Edit", "Selection", "Rotate Left");
        assertEquals(15, GameHarness.run(() -> rock.angle), 0);
        ctrl(Input.Keys.R);
        assertEquals(0, GameHarness.run(() -> rock.angle), 0);

        // Ctrl+M starts a move and the tap at (9,8) drops the rock. Its position must end within
        // 32 of 576 and 512.
        ctrl(Input.Keys.M);
        tapCell(9, 8, Input.Buttons.LEFT);
        assertEquals(9 * 64, GameHarness.run(() -> rock.position.x), 32);
        assertEquals(8 * 64, GameHarness.run(() -> rock.position.y), 32);

        // Ctrl+D opens the selected rock's properties, found by the "Name: Rock1" label, and
        // Cancel closes them.
        ctrl(Input.Keys.D);
        GameHarness.waitFor(() -> findContaining("Name: Rock1") != null, 5);
        click("Cancel");

        // The pause keeps the next tap on the rock from counting as a double click with the
        // earlier tap.
        Thread.sleep(600);
        tapObject(rock);
        // Forward delete removes the selected rock and leaves one object; Ctrl+Z brings it back.
        GameHarness.run(() -> GameHarness.key(Input.Keys.FORWARD_DEL));
        assertEquals(1, objects().size());
        ctrl(Input.Keys.Z);
        assertEquals(2, objects().size());
    }

    /**
     * Needs EdTest from a02. The level counts as ready once the screen is a WorldController
     * showing a "Monsters 0" label.
     */
    @Test
    public void a07_playMapEntersTheLevelAndQuitReturnsToTheEditor() throws Exception
    {
        loadMap("EdTest");
        ArrayList<String> placed = objects();
        // Edited and saved properties are checked before the map plays, and pass.
        menu("Edit", "Map", "Properties");
        click("Units");
        setNumber("Maximum Health", 25);
        closeProperties();
        // Yes answers the question shown after the edited properties close.
        click("Yes");

        GameHarness.run(() -> GameHarness.key(Input.Keys.F5));
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController && find("Monsters 0") != null, 60);
        assertEquals("EdTest", GameHarness.run(() -> MyGdxGame.Screen.Assets.CurrentMap.getLevelName()));
        // EditorTestingMap must be set for a level played from the editor. Quitting must then lead
        // back to WorldEditor with the same map name and objects.
        assertTrue(GameHarness.run(() -> MyGdxGame.Screen.Assets.EditorTestingMap));

        quitLevel();
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldEditor && find("File") != null, 60);
        assertEquals("EdTest", editor().CurrentMapName);
        assertEquals(placed, objects());
    }

    /**
     * F7 opens Play Map At Wave. A Starting Wave of 3 in its dialog must become the level's
     * CurrentWave once the level is ready.
     */
    @Test
    public void a08_playMapAtWaveStartsAtTheChosenWave() throws Exception
    {
        loadMap("EdTest");
        GameHarness.run(() -> GameHarness.key(Input.Keys.F7));
        setNumber("Starting Wave", 3);
        click("Accept");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController && find("Monsters 0") != null, 60);
        assertEquals(3, GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Info.CurrentWave).intValue());

        quitLevel();
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldEditor && find("File") != null, 60);
    }

    /**
     * Saving and loading EdLayout first gives a file that the rename must remove. rockX is taken
     * from the loaded map so the resize shift can be compared against it.
     */
    @Test
    public void a09_layoutResizesChangesTheGroundAndRenamesTheMap() throws Exception
    {
        newMap("EdLayout");
        place("Scenery", "Rock1", 5, 5);
        menu("File", "Save..");
        loadMap("EdLayout");
        float rockX = GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().Scenery.values().iterator().next().position.x);

        menu("Edit", "Map", "Layout");
        // Two columns more on the left, one row more on top.
        Actor leftArrows = GameHarness.run(() -> find("Map Resize").getParent());
        GameHarness.run(() -> {
            java.util.List<Actor> arrows = descendants((Group) leftArrows, com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton.class);
            // top up, top down, left <, left >, right <, right >, bottom up, bottom down
            GameHarness.click(arrows.get(2));
            GameHarness.click(arrows.get(2));
            GameHarness.click(arrows.get(0));
        });
        // The Ground button opens a TileImagePreview, awaited as the last child of the screen
        // stage's root.
        Actor groundTile = GameHarness.run(() -> ((Table) find("Ground").getParent()).getChildren().get(1));
        GameHarness.run(() -> GameHarness.click(groundTile));
        GameHarness.waitFor(() -> MyGdxGame.Screen.UiManager.stageScreen.getRoot().getChildren().peek() instanceof com.ixrino.deadtd.Core.UserInterface.Editor.TileImagePreview, 5);
        GameHarness.run(() -> {
            java.util.List<Actor> tiles = descendants((Group) MyGdxGame.Screen.UiManager.stageScreen.getRoot().getChildren().peek(), com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton.class);
            java.util.List<String> grounds = new ArrayList<>();
            // The preview's buttons follow the order of the Environment entries that contain
            // "Ground_", so a name's index among those entries picks its button.
            for (String region : MyGdxGame.Screen.Assets.Environment.Entries)
                if (region.contains("Ground_"))
                    grounds.add(region);
            GameHarness.click(tiles.get(grounds.indexOf("Ground_Dirt2")));
        });
        Actor namePencil = GameHarness.run(() -> ancestor(find("Name"), LabelEdit.class).buttonEdit);
        GameHarness.run(() -> GameHarness.click(namePencil));
        // The name is set through its pencil button and the shared text dialog, then the layout is
        // saved.
        type(GameHarness.run(() -> DialogTextEditor.getInstance().textArea), "EdLayout2");
        click("Accept");
        click("Save");

        // From 20 by 20, two more columns and one more row make 22 by 21.
        assertEquals(22, GameHarness.run(() -> MyGdxGame.Screen.Assets.Tile.TotalTilesX).intValue());
        assertEquals(21, GameHarness.run(() -> MyGdxGame.Screen.Assets.Tile.TotalTilesY).intValue());
        // The two columns added on the left push the rock right by exactly 2*64 = 128 pixels.
        assertEquals(rockX + 2 * 64, GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().Scenery.values().iterator().next().position.x), 0);
        assertEquals("Ground_Dirt2", GameHarness.run(() -> MyGdxGame.Screen.Assets.Tile.BaseTileString));
        assertEquals("EdLayout2", editor().CurrentMapName);
        // The renamed map is written under its new name and the old file is gone.
        assertFalse(Gdx.files.local("Levels/EdLayout.xml").exists());
        assertTrue(Gdx.files.local("Levels/EdLayout2.xml").exists());
        loadMap("EdLayout2");
        assertEquals(22, GameHarness.run(() -> MyGdxGame.Screen.Assets.Tile.TotalTilesX).intValue());
        assertEquals("Ground_Dirt2", GameHarness.run(() -> MyGdxGame.Screen.Assets.Tile.BaseTileString));
    }

    /**
     * Checks that the Waves dialog changes the wave info at once and marks the map modified. After
     * saving, 777 and 33 must appear as labels in the played level.
     */
    @Test
    public void a10_wavesChangeTheStartingMoneyAndLives() throws Exception
    {
        loadMap("EdTest");
        menu("Edit", "Map", "Waves");
        setNumber("Starting Money", 777);
        setNumber("Starting Life", 33);
        click("Accept");
        assertEquals(777, GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Info.StartingPoints).intValue());
        assertTrue(editor().getMapModified());
        menu("File", "Save..");

        GameHarness.run(() -> GameHarness.key(Input.Keys.F5));
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController && find("Monsters 0") != null, 60);
        assertNotNull(GameHarness.run(() -> find("777")));
        assertNotNull(GameHarness.run(() -> find("33")));
        quitLevel();
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldEditor && find("File") != null, 60);
    }

    /**
     * Adds an event at wave 2 with a Message action and checks that it survives a save and load.
     * It then adds a second Message with no text, which must survive as well.
     */
    @Test
    public void a11_eventsAddAMessageActionToAWave() throws Exception
    {
        loadMap("EdTest");
        menu("Edit", "Map", "Events");
        Group events = GameHarness.run(() -> ancestor(find("Event Editor"), com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog.class));
        // Delete with no event in the list asks, and Yes leaves the list as it is.
        Actor removeEvent = GameHarness.run(() -> GameHarness.field(events, "btnRemoveEvent"));
        GameHarness.run(() -> GameHarness.click(removeEvent));
        click("Yes");
        // The first image button inside the events dialog is the one that adds an event.
        Actor addEvent = GameHarness.run(() -> descendant(events, com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton.class));
        GameHarness.run(() -> GameHarness.click(addEvent));
        // Wave Number's text field is typed into directly, without its pencil dialog.
        type(GameHarness.run(() -> ancestor(find("Wave Number"), NumberEdit.class).textField), "2");
        click("Accept");

        // The add-action button is the first image button under the parent of the "Actions" label,
        // searched only inside the events dialog.
        Actor addAction = GameHarness.run(() -> descendant(find(events, "Actions").getParent(), com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton.class));
        GameHarness.run(() -> GameHarness.click(addAction));
        Group action = GameHarness.run(() -> ancestor(find("Add Action"), com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog.class));
        choose(GameHarness.run(() -> descendant(action, SelectBox.class)), "Message");
        type(GameHarness.run(() -> descendant(action, com.ixrino.deadtd.Core.UserInterface.Editor.xTextArea.class)), "Hello wave two");
        // Accept is looked up inside each named dialog, so the action dialog closes before the
        // events dialog.
        GameHarness.run(() -> GameHarness.click(find(action, "Accept")));
        GameHarness.run(() -> GameHarness.click(find(events, "Accept")));

        // events() reads the wave info directly: the count, the first event's wave and the text of
        // its first action.
        assertEquals("1 event, wave 2: Hello wave two", GameHarness.run(LevelEditorTest::events));
        menu("File", "Save..");
        loadMap("EdTest");
        assertEquals("1 event, wave 2: Hello wave two", GameHarness.run(LevelEditorTest::events));

        // A message left empty is saved, and lists again once the map is loaded back.
        menu("Edit", "Map", "Events");
        Group reopened = GameHarness.run(() -> ancestor(find("Event Editor"), com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog.class));
        GameHarness.run(() -> GameHarness.click((Actor) descendant(find(reopened, "Actions").getParent(), com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton.class)));
        Group empty = GameHarness.run(() -> ancestor(find("Add Action"), com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog.class));
        choose(GameHarness.run(() -> descendant(empty, SelectBox.class)), "Message");
        GameHarness.run(() -> GameHarness.click(find(empty, "Accept")));
        GameHarness.run(() -> GameHarness.click(find(reopened, "Accept")));
        menu("File", "Save..");
        loadMap("EdTest");
        menu("Edit", "Map", "Events");
        Group loaded = GameHarness.run(() -> ancestor(find("Event Editor"), com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog.class));
        // The items come from the field named list inside the dialog's own field named list.
        List<String> actions = GameHarness.run(() -> GameHarness.field(GameHarness.field(loaded, "list"), "list"));
        // Item 1 is the second entry. It shows the wave as [2], the empty text as () and the
        // position BottomCenter.
        assertEquals("[2] Message () [BottomCenter]", GameHarness.run(() -> actions.getItems().get(1)));
        GameHarness.run(() -> GameHarness.click(find(loaded, "Accept")));
    }

    /**
     * Edits units, adds one entry to each of five property lists, adds a buildable tower and sets
     * the drones. It then saves to EdProps, resets with New and loads the file back with
     * Overwrite. Each value must return, and the map must keep the same number of towers.
     */
    @Test
    public void a12_propertiesOfEachKindAreEditedSavedToAFileAndLoadedBack() throws Exception
    {
        loadMap("EdTest");
        int towers = GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().size());
        menu("Edit", "Map", "Properties");
        click("Units");
        setNumber("Maximum Health", 55);
        // The change reaches Properties.Units at once, before any save.
        assertEquals(55, GameHarness.run(() -> MyGdxGame.Screen.Assets.Properties.Units.get("Crow").MaximumHealth).intValue());

        // Each list's add button makes a new entry under the typed name.
        for (String kind : new String[] {"Towers", "Effects", "Unit Buffs", "Tower Buffs", "Spawns"})
        {
            click(kind);
            // Each tab has its own list, and only the one on the shown tab is taken.
            TablePropertyList list = GameHarness.run(LevelEditorTest::shownPropertyList);
            GameHarness.run(() -> GameHarness.click(list.buttonAdd));
            // replace drops the spaces, so "Unit Buffs" gives the name EdUnitBuffs.
            type(GameHarness.run(() -> DialogTextEditor.getInstance().textArea), "Ed" + kind.replace(" ", ""));
            click("Accept");
        }
        assertTrue(GameHarness.run(() -> MyGdxGame.Screen.Assets.Properties.Towers.containsKey("EdTowers")
                && MyGdxGame.Screen.Assets.Properties.Effects.containsKey("EdEffects")
                && MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey("EdUnitBuffs")
                && MyGdxGame.Screen.Assets.Properties.TowerBuffs.containsKey("EdTowerBuffs")
                && MyGdxGame.Screen.Assets.Properties.SpawnGroups.containsKey("EdSpawns")));

        click("Build List");
        // The build list's add button is the first image button inside the xList that holds the
        // "Buildable Objects" label.
        Actor addBuildable = GameHarness.run(() -> descendant(ancestor(find("Buildable Objects"), com.ixrino.deadtd.Core.UserInterface.Editor.xList.class), com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton.class));
        GameHarness.run(() -> GameHarness.click(addBuildable));
        choose(GameHarness.run(() -> DialogSelectboxEditor.getInstance().selectBox.selectBox), "EdTowers");
        click("Accept");
        assertTrue(GameHarness.run(() -> MyGdxGame.Screen.Assets.Properties.BuildingList.stream().anyMatch(b -> b.Name.equals("EdTowers"))));
        click("Drones");
        setNumber("Total", 6);
        assertEquals(6, GameHarness.run(() -> MyGdxGame.Screen.Assets.Properties.Drone.Total).intValue());

        click("Save");
        type(GameHarness.run(() -> DialogTextEditor.getInstance().textArea), "EdProps");
        click("Accept");
        // The typed name is saved with the .properties ending in the local Properties folder.
        assertTrue(Gdx.files.local("Properties/EdProps.properties").exists());

        click("New");
        click("Yes");
        // New with Yes returns Crow to 20 and drops the added entries, so only the later load can
        // bring them back.
        assertEquals(20, GameHarness.run(() -> MyGdxGame.Screen.Assets.Properties.Units.get("Crow").MaximumHealth).intValue());
        assertFalse(GameHarness.run(() -> MyGdxGame.Screen.Assets.Properties.Towers.containsKey("EdTowers")));

        click("Load");
        Group load = GameHarness.run(() -> ancestor(find("Load Properties"), com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog.class));
        // The select box lists file names with their ending, as saved above.
        choose(GameHarness.run(() -> descendant(load, SelectBox.class)), "EdProps.properties");
        click("Overwrite");
        GameHarness.run(() -> GameHarness.click(find(load, "Accept")));
        click("Yes");
        assertEquals(55, GameHarness.run(() -> MyGdxGame.Screen.Assets.Properties.Units.get("Crow").MaximumHealth).intValue());
        assertTrue(GameHarness.run(() -> MyGdxGame.Screen.Assets.Properties.SpawnGroups.containsKey("EdSpawns")
                && MyGdxGame.Screen.Assets.Properties.BuildingList.stream().anyMatch(b -> b.Name.equals("EdTowers"))));
        assertEquals(6, GameHarness.run(() -> MyGdxGame.Screen.Assets.Properties.Drone.Total).intValue());

        closeProperties();
        GameHarness.waitFor(() -> find("Units") == null && find("File") != null, 5);
        // The loaded values stay after the dialog closes.
        assertEquals(55, GameHarness.run(() -> MyGdxGame.Screen.Assets.Properties.Units.get("Crow").MaximumHealth).intValue());
        // The map keeps its towers as they were, without the Towers tab's preview tower.
        assertEquals(towers, GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().size()).intValue());
    }

    /** The properties bar's exit button closes the dialog. */
    static void closeProperties() throws Exception
    {
        // The bar is found from the "New" label: the grandparent of its ExtendedTextImageButton
        // holds the bar's image buttons, and the exit button is the last of them.
        java.util.List<Actor> barButtons = GameHarness.run(() -> descendants(ancestor(find("New"), com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton.class).getParent().getParent(), com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton.class));
        GameHarness.run(() -> GameHarness.click(barButtons.get(barButtons.size() - 1)));
    }

    /**
     * Toggles grid lines and the object dialog in the editor settings, checks both, then toggles
     * them back.
     */
    @Test
    public void a13_settingsEditorTabShowsTheObjectDialogOnSelection() throws Exception
    {
        newMap("EdSettings");
        place("Scenery", "Rock1", 5, 5);
        AbstractGameObject rock = GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().Scenery.values().iterator().next());

        menu("Edit", "Settings");
        click("Editor");
        // The grid setting is read first and compared afterwards, so the test works from either
        // starting value.
        boolean grid = GameHarness.run(() -> MyGdxGame.getSettings().EditorDrawGrid);
        click("Grid Lines");
        click("Show Obj Dialog");
        click("Save");
        assertEquals(!grid, GameHarness.run(() -> MyGdxGame.getSettings().EditorDrawGrid));
        assertTrue(GameHarness.run(() -> MyGdxGame.getSettings().EditorShowObjectDialog));

        // A click on an object now opens its properties.
        tapObject(rock);
        GameHarness.waitFor(() -> findContaining("Name: Rock1") != null, 5);
        click("Cancel");

        // Pressing both toggles again must bring the grid setting back to the value read at the
        // start.
        menu("Edit", "Settings");
        click("Editor");
        click("Grid Lines");
        click("Show Obj Dialog");
        click("Save");
        assertEquals(grid, GameHarness.run(() -> MyGdxGame.getSettings().EditorDrawGrid));
    }

    /**
     * On an empty map, Check Paths must report both a missing command centre and missing spawns.
     * EdTest must report all paths valid, and F5 on an empty map must show the command centre
     * message and stay in the editor.
     */
    @Test
    public void a14_checkPathsReportsWhatIsMissingAndValidPaths() throws Exception
    {
        newMap("EdPaths");
        menu("Edit", "Check Paths");
        GameHarness.waitFor(() -> findContaining("No command center found!") != null && findContaining("No Spawns") != null, 5);

        loadMap("EdTest");
        menu("Edit", "Check Paths");
        GameHarness.waitFor(() -> find("All Paths are valid") != null, 5);

        // Play Map refuses a map without paths.
        newMap("EdPaths");
        GameHarness.run(() -> GameHarness.key(Input.Keys.F5));
        GameHarness.waitFor(() -> findContaining("No command center found!") != null, 5);
        assertTrue(GameHarness.run(() -> MyGdxGame.Screen instanceof WorldEditor));
    }

    /**
     * Saves EdTest as EdCopy. An overwrite of EdTest is then refused with No, which keeps the name
     * EdCopy, and a Save As over EdCopy itself is confirmed with Yes, which clears the modified
     * flag. With the rock added in between, EdCopy holds 3 objects: command centre, spawn and
     * rock.
     */
    @Test
    public void a15_saveAsAsksBeforeOverwritingAMap() throws Exception
    {
        loadMap("EdTest");
        menu("File", "Save As..");
        // Save As takes the name typed into the Map Name LabelEdit's TextArea, not through the
        // pencil dialog.
        Actor name = GameHarness.run(() -> ancestor(find("Map Name"), LabelEdit.class).TextArea);
        type(name, "EdCopy");
        click("Accept");
        assertTrue(Gdx.files.local("Levels/EdCopy.xml").exists());
        assertEquals("EdCopy", editor().CurrentMapName);

        place("Scenery", "Rock1", 5, 5);
        menu("File", "Save As..");
        type(GameHarness.run(() -> ancestor(find("Map Name"), LabelEdit.class).TextArea), "EdTest");
        click("Accept");
        GameHarness.waitFor(() -> find("Overwrite Map?") != null, 5);
        click("No");
        assertEquals("EdCopy", editor().CurrentMapName);
        // Cancel closes the Save As dialog that stays open after No.
        click("Cancel");

        menu("File", "Save As..");
        type(GameHarness.run(() -> ancestor(find("Map Name"), LabelEdit.class).TextArea), "EdCopy");
        click("Accept");
        click("Yes");
        assertFalse(editor().getMapModified());
        loadMap("EdCopy");
        assertEquals(3, objects().size());
    }

    /**
     * Gives EdCopy a second rock, then leaves the editor and plays the saved map from the Custom
     * list of level selection.
     */
    @Test
    public void a16_exitAsksToSaveAndTheSavedMapPlaysFromTheCustomList() throws Exception
    {
        loadMap("EdCopy");
        place("Scenery", "Rock1", 8, 5);
        menu("File", "Exit");
        // Accept saves and stays; Cancel leaves without saving.
        click("Accept");
        assertTrue(GameHarness.run(() -> MyGdxGame.Screen instanceof WorldEditor));
        // Splitting on the Rock1 attribute gives 3 pieces when it occurs twice, so the saved file
        // holds both rocks.
        assertEquals(3, Gdx.files.local("Levels/EdCopy.xml").readString().split("ObjectName=\"Rock1\"").length);
        menu("File", "Exit");
        click("Cancel");
        // Cancel at Exit leads to level selection, where Continue is pressed to get past the first
        // screen again.
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof LevelSelection && find("Continue") != null, 60);
        click("Continue");
        GameHarness.waitFor(() -> find("Continue") == null, 10);

        click("Custom");
        click("EdCopy");
        click("Start");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController && find("Monsters 0") != null, 60);
        assertEquals("EdCopy", GameHarness.run(() -> MyGdxGame.Screen.Assets.CurrentMap.getLevelName()));
        // In the played level the map holds 4 objects: command centre, spawn and two rocks.
        assertEquals(4, GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().getAllObjects().size()).intValue());
        quitLevel();
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof LevelSelection && find("Continue") != null, 60);
        click("Continue");
        GameHarness.waitFor(() -> find("Continue") == null, 10);
    }

    /**
     * Adds a cannon tower at (8,13) to EdTest for a18's inspector, then plays the map and uses the
     * developer dialog. Add Money and Add Life add 1000 and 25, --Money takes 500 back, and both
     * saves must write the resulting values.
     */
    @Test
    public void a17_developerDialogCheatsAndSaves() throws Exception
    {
        // A tower on the test map, for the object inspector below.
        openEditor();
        loadMap("EdTest");
        place("Tower", "CannonTower", 8, 13);
        menu("File", "Save..");
        GameHarness.run(() -> GameHarness.key(Input.Keys.F5));
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController && find("Monsters 0") != null, 60);
        int money = GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Money);
        int lives = GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Life);

        // The developer button sits left of the settings cog in the top bar.
        Actor developer = GameHarness.run(() -> MyGdxGame.Screen.UiManager.TableTopController.btnSettings.getParent().getChildren().get(0));
        GameHarness.run(() -> GameHarness.click(developer));
        click("Add Money");
        click("Add Life");
        assertEquals(money + 1000, GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Money).intValue());
        assertEquals(lives + 25, GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Life).intValue());
        click("--Money");
        // money + 1000 - 500 = money + 500.
        assertEquals(money + 500, GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Money).intValue());

        click("Save Map");
        click("Save Debug");
        // SavedGame.map is checked for money and SavedDebug.map for life, each read back through
        // SerializableMap.Read.
        assertEquals(money + 500, GameHarness.run(() -> com.ixrino.deadtd.Core.Map.SerializableMap.Read(Gdx.files.local("SavedGame.map")).waveInfo.CurrentPoints).intValue());
        assertEquals(lives + 25, GameHarness.run(() -> com.ixrino.deadtd.Core.Map.SerializableMap.Read(Gdx.files.local("SavedDebug.map")).waveInfo.CurrentLife).intValue());

        // The close button is the first ImgButton in the xWindow that holds the "Developer" label.
        Actor close = GameHarness.run(() -> descendant(ancestor(find("Developer"), com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow.class), com.ixrino.deadtd.Core.UserInterface.Actors.ImgButton.class));
        GameHarness.run(() -> GameHarness.click(close));
        GameHarness.waitFor(() -> find("Add Money") == null, 5);
    }

    /**
     * Starts in the level a17 left running, where Escape opens the pause menu and its Debug
     * settings toggle the developer dialog and the grid.
     */
    @Test
    public void a18_debugSettingsShowTheObjectInspectorAndTheGrid() throws Exception
    {
        GameHarness.run(() -> GameHarness.key(Input.Keys.ESCAPE));
        click("Settings");
        click("Debug");
        boolean grid = GameHarness.run(() -> MyGdxGame.getSettings().EditorDrawGrid);
        click("Object Dialog");
        click("Grid Lines");
        click("Save");
        click("Resume");
        assertTrue(GameHarness.run(() -> MyGdxGame.getSettings().DeveloperDialog));
        // This is the same EditorDrawGrid setting that a13 toggles from the editor.
        assertEquals(!grid, GameHarness.run(() -> MyGdxGame.getSettings().EditorDrawGrid));

        // A level starts with the setting on, and its inspector shows a selected object's details.
        quitLevel();
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldEditor && find("File") != null, 60);
        GameHarness.run(() -> GameHarness.key(Input.Keys.F5));
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController && find("Monsters 0") != null, 60);
        // The first tower is the cannon tower a17 saved into EdTest.
        AbstractGameObject tower = GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().get(0));
        tapObject(tower);
        // The inspector shows the object's name after "Name: ", and the wait finds it by that
        // prefix.
        GameHarness.waitFor(() -> findContaining("Name: " + tower.getObjectName()) != null, 5);
        // Escape clears the selection, which hides the inspector.
        GameHarness.run(() -> GameHarness.key(Input.Keys.ESCAPE));
        GameHarness.waitFor(() -> findContaining("Name: " + tower.getObjectName()) == null, 5);

        quitLevel();
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldEditor && find("File") != null, 60);
    }

    /**
     * Visits the Towers tab on a new map without a command centre or spawn, then paints the path,
     * places both and visits the tab again. The end object and spawns must still be set and Check
     * Paths must pass. An effect is then edited and the tower preview must still render after five
     * seconds.
     */
    @Test
    public void a19_towersTabOnAMapWithoutPathsLeavesTheCommandCentreAndSpawnPlacedLater() throws Exception
    {
        // The Towers tab previews a tower on a map that has no command centre or spawn yet.
        newMap("EdPreview");
        menu("Edit", "Map", "Properties");
        click("Towers");
        closeProperties();
        GameHarness.waitFor(() -> find("Units") == null && find("File") != null, 5);

        // Placed afterwards, they stay through another visit to the Towers tab.
        buildPlayableMap();
        menu("Edit", "Map", "Properties");
        click("Towers");
        closeProperties();
        GameHarness.waitFor(() -> find("Units") == null && find("File") != null, 5);
        // The path end must be set and at least one spawn location must remain after the second
        // visit.
        assertTrue(GameHarness.run(() -> MyGdxGame.Screen.Assets.Pathing.EndObject != null && !MyGdxGame.Screen.Assets.Pathing.SpawnLocations.isEmpty()));
        menu("Edit", "Check Paths");
        GameHarness.waitFor(() -> find("All Paths are valid") != null, 5);

        // A tower's bolt that retracts once it has hit a unit: the Towers tab's preview keeps firing it.
        menu("Edit", "Map", "Properties");
        click("Effects");
        TablePropertyList effects = GameHarness.run(LevelEditorTest::shownPropertyList);
        // DroneRepair is made a retracting bolt that allows 1 intersection, then set as the shown
        // tower's projectile.
        choose(effects.selectBox.selectBox, "DroneRepair");
        click("Bolt");
        click("Retract");
        click("Enable Intersections");
        setNumber("Allowed Intersections", 1);
        click("Towers");
        Actor projectile = GameHarness.run(() -> GameHarness.field(ancestor(find("Projectile"), SelectboxEdit.class), "buttonEdit"));
        GameHarness.run(() -> GameHarness.click(projectile));
        choose(GameHarness.run(() -> DialogSelectboxEditor.getInstance().selectBox.selectBox), "DroneRepair");
        click("Accept");
        // The preview is a nested class reached by name with Class.forName, then found among the
        // interface stage's actors.
        Class<?> previewType = Class.forName("com.ixrino.deadtd.Core.UserInterface.Editor.Properties.TowerPropertiesDialog$EffectPreview");
        Object preview = GameHarness.run(() -> descendant(MyGdxGame.Screen.UiManager.getStageInterface().getRoot(), previewType));
        // The sleep lets the preview run for five seconds before its ignoreRendering field is
        // read, which must then be false.
        Thread.sleep(5000);
        assertFalse(GameHarness.run(() -> GameHarness.<Boolean>field(preview, "ignoreRendering")));
        closeProperties();
    }

    /** The properties dialog's list of the tab that is open. */
    static TablePropertyList shownPropertyList()
    {
        // findFirst().get() throws NoSuchElementException when no list is shown.
        return (TablePropertyList) descendants(MyGdxGame.Screen.UiManager.getStageInterface().getRoot(), TablePropertyList.class)
                .stream().filter(LevelEditorTest::shown).findFirst().get();
    }

    /** Visible together with all its parents. */
    static boolean shown(Actor actor)
    {
        // The loop ends past the root, whose parent is null; any hidden actor on the way makes the
        // result false.
        for (; actor != null; actor = actor.getParent())
            if (!actor.isVisible())
                return false;
        return true;
    }

    static void openEditor() throws Exception
    {
        // Returns at once when the editor is already up, so a17 can call this whichever screen the
        // tests before it left.
        if (GameHarness.run(() -> MyGdxGame.Screen instanceof WorldEditor))
            return;
        click("Menu");
        click("Level Editor");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldEditor && find("File") != null, 60);
    }

    /** Opens the number's edit dialog with its pencil button, types the value and accepts it. */
    static void setNumber(String title, int value) throws Exception
    {
        // The NumberEdit is the nearest ancestor of the label with the title. Its value is read
        // back after Accept and must equal what was typed.
        Actor pencil = GameHarness.run(() -> ancestor(find(title), NumberEdit.class).buttonEdit);
        GameHarness.run(() -> GameHarness.click(pencil));
        type(GameHarness.run(() -> DialogNumberEditor.getInstance().numberEditor.textField), String.valueOf(value));
        click("Accept");
        assertEquals(value, GameHarness.run(() -> ancestor(find(title), NumberEdit.class).getValue()).intValue());
    }

    /** Opens the number's edit dialog with its pencil button and presses its up (or down) arrow the given times. */
    static void stepNumber(String title, int steps) throws Exception
    {
        // Zero steps open no dialog, so newMap(name) leaves the width and height as they are.
        if (steps == 0)
            return;
        Actor pencil = GameHarness.run(() -> ancestor(find(title), NumberEdit.class).buttonEdit);
        GameHarness.run(() -> {
            GameHarness.click(pencil);
            // The number editor holds the down arrow, the field and the up arrow.
            Actor arrow = DialogNumberEditor.getInstance().numberEditor.getChildren().get(steps > 0 ? 2 : 0);
            for (int i = 0; i < Math.abs(steps); i++)
                GameHarness.click(arrow);
        });
        click("Accept");
    }

    static void loadMap(String name) throws Exception
    {
        menu("File", "Load Map");
        if (GameHarness.run(() -> find("Unsaved Changes") != null))
            click("No");
        // The select box lists files with their .xml ending.
        choose(GameHarness.run(() -> descendant(((UiEditor) MyGdxGame.Screen.UiManager).menuBar.loadMapDialog, SelectBox.class)), name + ".xml");
        // The editor from before Accept is kept, and the wait ends only once a different UiEditor
        // is showing File. Waiting on File alone could pass while the old editor is still up.
        UiEditor before = editor();
        click("Accept");
        GameHarness.waitFor(() -> MyGdxGame.Screen.UiManager != before && MyGdxGame.Screen.UiManager instanceof UiEditor && find("File") != null, 60);
        // The new editor's map name must also equal the name asked for.
        assertEquals(name, editor().CurrentMapName);
    }

    /** Escape opens the pause menu; Quit, then Yes. */
    static void quitLevel() throws Exception
    {
        GameHarness.run(() -> GameHarness.key(Input.Keys.ESCAPE));
        click("Quit");
        click("Yes");
    }

    /** The map's event count and its first event's wave and message. */
    static String events()
    {
        // Throws if there is no event or the first action is not a Message. The count is always
        // worded "event", even for several.
        java.util.List<com.ixrino.deadtd.Core.Game.Map.WaveEvents.Event> events = MyGdxGame.Screen.Assets.Waves.Info.Events;
        return events.size() + " event, wave " + events.get(0).Wave + ": " + ((com.ixrino.deadtd.Core.Game.Map.WaveEvents.Message) events.get(0).Actions.get(0)).Text;
    }

    static int tileId(int x, int y) throws Exception
    {
        // MapTileIds is indexed by column, then row, the same order as the cell coordinates passed
        // to tapCell.
        return GameHarness.run(() -> MyGdxGame.Screen.Assets.Tile.MapTileIds[x][y]);
    }

    // ---------------------------------------------------------------- helpers

    static UiEditor editor() throws Exception
    {
        // The cast throws ClassCastException when the screen is not the editor.
        return GameHarness.run(() -> (UiEditor) MyGdxGame.Screen.UiManager);
    }

    /** File -> New Map, with the name typed through the name's edit dialog. */
    static void newMap(String name) throws Exception
    {
        // Zero steps keep the new map's default size.
        newMap(name, 0, 0);
    }

    /** File -> New Map, the size changed by the given steps with the size dialogs' arrow buttons. */
    static void newMap(String name, int widthSteps, int heightSteps) throws Exception
    {
        menu("File", "New Map");
        // Unsaved changes are offered for saving first.
        if (GameHarness.run(() -> find("Unsaved Changes") != null))
            click("No");
        // The name is set through the LabelEdit's pencil and the shared DialogTextEditor, not
        // typed into the field.
        Actor pencil = GameHarness.run(() -> ancestor(find("Map Name"), LabelEdit.class).buttonEdit);
        GameHarness.run(() -> GameHarness.click(pencil));
        type(GameHarness.run(() -> DialogTextEditor.getInstance().textArea), name);
        click("Accept");
        stepNumber("Width", widthSteps);
        stepNumber("Height", heightSteps);
        // The second Accept closes the new map dialog; the wait ends when its "New Map" label is
        // gone.
        click("Accept");
        GameHarness.waitFor(() -> find("New Map") == null, 5);
        assertEquals(name, editor().CurrentMapName);
    }

    /** A path of path tiles along row 10 from column 2 to 15, a spawn at its start and the command centre at its end. */
    static void buildPlayableMap() throws Exception
    {
        // Paints columns 2 to 15 of row 10 with one tap each. The spawn at column 2 sits on the
        // path's first cell and the command centre at column 16 sits just past its last.
        click("Tiles");
        Actor pathButton = GameHarness.run(() -> ((Table) find("Path").getParent()).getChildren().get(1));
        GameHarness.run(() -> GameHarness.click(pathButton));
        for (int x = 2; x <= 15; x++)
            tapCell(x, 10, Input.Buttons.LEFT);
        // The Path button is pressed a second time once the row is painted, before going back to
        // Objects.
        GameHarness.run(() -> GameHarness.click(pathButton));
        click("Objects");
        place("Map", "Editor_Spawn", 2, 10);
        place("Map", "CommandCenter", 16, 10);
    }

    /** Picks the object type and name in the Objects tab, presses Add and clicks the map at the cell. */
    static void place(String type, String name, float x, float y) throws Exception
    {
        // The current selections are compared first, so a select box is opened only when its item
        // must change.
        TableObjects table = editor().tabObjectsTiles.tableObjects;
        if (!type.equals(GameHarness.run(() -> table.selectboxObjTypes.selectBox.getSelected())))
            choose(table.selectboxObjTypes.selectBox, type);
        if (!name.equals(GameHarness.run(() -> table.selectboxPlacementNames.selectBox.getSelected())))
            choose(table.selectboxPlacementNames.selectBox, name);
        GameHarness.run(() -> GameHarness.click(table.EditObjectButtons.ButtonAdd));
        // After Add, this tap puts the object down at the cell; with snapping on, its position
        // lands on the grid.
        tapCell(x, y, Input.Buttons.LEFT);
    }

    /** The map's objects as "class name@x,y", sorted. */
    static ArrayList<String> objects() throws Exception
    {
        // The list is rebuilt on each call, and sorting makes comparisons independent of the order
        // getAllObjects returns.
        return GameHarness.run(() -> {
            ArrayList<String> list = new ArrayList<>();
            for (AbstractGameObject o : MyGdxGame.Screen.Assets.getObjects().getAllObjects())
                list.add(o.getClass().getSimpleName() + " " + o.getObjectName() + "@" + o.position.x + "," + o.position.y);
            Collections.sort(list);
            return list;
        });
    }

    /**
     * Searches depth first in child order and returns the first match, or null if there is none. A
     * matching group is returned without searching inside it, and the result is cast unchecked to
     * the caller's type.
     */
    @SuppressWarnings("unchecked")
    static <T> T descendant(Group group, Class<?> type)
    {
        for (Actor child : group.getChildren())
        {
            if (type.isInstance(child))
                return (T) child;
            if (child instanceof Group)
            {
                T found = descendant((Group) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Collects every match in depth-first order, including matches inside a matching group;
     * visibility is not checked.
     */
    static java.util.List<Actor> descendants(Group group, Class<?> type)
    {
        java.util.List<Actor> found = new ArrayList<>();
        for (Actor child : group.getChildren())
        {
            if (type.isInstance(child))
                found.add(child);
            if (child instanceof Group)
                found.addAll(descendants((Group) child, type));
        }
        return found;
    }

    /**
     * Starts with the actor itself. Returns null when neither it nor any parent has the type, and
     * also when the actor is null.
     */
    static <T> T ancestor(Actor actor, Class<T> type)
    {
        while (actor != null && !type.isInstance(actor))
            actor = actor.getParent();
        return type.cast(actor);
    }

    /** The topmost visible label with the text, on the screen stage or else the interface stage. */
    static Label find(String text)
    {
        // The screen stage is searched first, so a label there wins over the same text on the
        // interface stage.
        Label label = find(MyGdxGame.Screen.UiManager.stageScreen.getRoot(), text);
        return label != null ? label : find(MyGdxGame.Screen.UiManager.getStageInterface().getRoot(), text);
    }

    static Label find(Group group, String text)
    {
        // Children are walked from last to first, the ones drawn on top. A hidden child is skipped
        // together with all its descendants.
        for (int i = group.getChildren().size - 1; i >= 0; i--)
        {
            Actor child = group.getChildren().get(i);
            if (!child.isVisible())
                continue;
            // contentEquals compares the whole text, so "Units" does not match "Unit Buffs".
            if (child instanceof Label && text.contentEquals(((Label) child).getText()))
                return (Label) child;
            if (child instanceof Group)
            {
                Label found = find((Group) child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The topmost visible label whose text contains the given text, on either stage. */
    static Label findContaining(String text)
    {
        // Unlike find, only the label's own visibility is checked, and labels are taken in child
        // order from first to last.
        for (Stage stage : new Stage[] {MyGdxGame.Screen.UiManager.stageScreen, MyGdxGame.Screen.UiManager.getStageInterface()})
            for (Actor actor : descendants(stage.getRoot(), Label.class))
                if (actor.isVisible() && ((Label) actor).getText().toString().contains(text))
                    return (Label) actor;
        return null;
    }

    static void click(String text) throws Exception
    {
        // Retried through waitFor, within a limit of 10, until a visible label with the text
        // exists; that label is then clicked once.
        GameHarness.waitFor(() -> {
            Label label = find(text);
            if (label != null)
                GameHarness.click(label);
            return label != null;
        }, 10);
    }

    /** Opens the menu bar's menu and clicks each item in turn. */
    static void menu(String... path) throws Exception
    {
        // Each item is looked up only after the previous click, so a sub-menu has appeared before
        // its label is searched.
        for (String item : path)
            click(item);
    }

    /** Clicks into the text field, selects all with Ctrl+A and types the text key by key. */
    static void type(Actor field, String text) throws Exception
    {
        GameHarness.run(() -> {
            GameHarness.click(field);
            // Ctrl+A selects the old content first, so the typed characters replace it.
            GameHarness.key(Input.Keys.CONTROL_LEFT, Input.Keys.A);
            for (char c : text.toCharArray())
                Gdx.input.getInputProcessor().keyTyped(c);
        });
    }

    static void ctrl(int key) throws Exception
    {
        // Sends Ctrl together with the key, for shortcuts such as Ctrl+Z, Ctrl+Y and Ctrl+S.
        GameHarness.run(() -> GameHarness.key(Input.Keys.CONTROL_LEFT, key));
    }

    /** Opens the select box and clicks the item in its list. */
    static void choose(SelectBox<String> box, String item) throws Exception
    {
        GameHarness.run(() -> GameHarness.click(box));
        // The wait needs the list's scroll pane attached and laid out with a non-zero item height;
        // otherwise the item positions below would be wrong.
        GameHarness.waitFor(() -> box.getScrollPane().hasParent() && box.getScrollPane().getList().getItemHeight() > 0, 5);
        GameHarness.run(() -> {
            List<String> list = box.getScrollPane().getList();
            int index = list.getItems().indexOf(item, false);
            assertTrue(item, index >= 0);
            // A long list is scrolled to the item first, as with the mouse wheel.
            box.getScrollPane().scrollTo(0, list.getHeight() - (index + 1) * list.getItemHeight(), list.getWidth(), list.getItemHeight());
            box.getScrollPane().updateVisualScroll();
            box.getScrollPane().layout();
            Stage stage = list.getStage();
            // The click point is the item's middle, height-(index+0.5)*h, which is 150 in that
            // example, turned into screen coordinates.
            Vector2 at = stage.stageToScreenCoordinates(list.localToStageCoordinates(new Vector2(list.getWidth() / 2, list.getHeight() - (index + 0.5f) * list.getItemHeight())));
            stage.touchDown((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
            stage.touchUp((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
            // The box must hold the item as its selection, and the list must close afterwards.
            assertEquals(item, box.getSelected());
        });
        GameHarness.waitFor(() -> !box.getScrollPane().hasParent(), 5);
    }

    /** Screen position of a map cell's centre (cells of 64). */
    static Vector2 cell(float x, float y) throws Exception
    {
        // Cell (4,4) becomes stage (288,288) before the conversion to screen coordinates.
        return GameHarness.run(() -> MyGdxGame.Screen.UiManager.getStageMap().stageToScreenCoordinates(new Vector2(x * 64 + 32, y * 64 + 32)));
    }

    /** Clicks the middle of the object. */
    static void tapObject(AbstractGameObject object) throws Exception
    {
        // Uses the centre of the object's bounds rather than a cell, so objects off the grid are
        // hit as well.
        Vector2 at = GameHarness.run(() -> MyGdxGame.Screen.UiManager.getStageMap().stageToScreenCoordinates(new Vector2(object.getBounds().Center.x, object.getBounds().Center.y)));
        GameHarness.run(() -> GameHarness.tap((int) at.x, (int) at.y, Input.Buttons.LEFT));
    }

    /** Moves the mouse to the cell and clicks it, through the game's input processor. */
    static void tapCell(float x, float y, int button) throws Exception
    {
        GameHarness.run(() -> {
            // The same cell-to-stage conversion as cell, done inside one run together with the
            // moves and the tap.
            Vector2 at = MyGdxGame.Screen.UiManager.getStageMap().stageToScreenCoordinates(new Vector2(x * 64 + 32, y * 64 + 32));
            Gdx.input.getInputProcessor().mouseMoved((int) at.x, (int) at.y);
            Gdx.input.getInputProcessor().mouseMoved((int) at.x, (int) at.y);
            GameHarness.tap((int) at.x, (int) at.y, button);
        });
    }

    static void dragCells(float x1, float y1, float x2, float y2, int button) throws Exception
    {
        // Presses at the first cell's centre, drags through the midpoint to the second cell and
        // releases there with the same button; a06 uses the right button to box-select.
        Vector2 a = cell(x1, y1), b = cell(x2, y2);
        GameHarness.run(() -> {
            Gdx.input.getInputProcessor().touchDown((int) a.x, (int) a.y, 0, button);
            Gdx.input.getInputProcessor().touchDragged((int) ((a.x + b.x) / 2), (int) ((a.y + b.y) / 2), 0);
            Gdx.input.getInputProcessor().touchDragged((int) b.x, (int) b.y, 0);
            Gdx.input.getInputProcessor().touchUp((int) b.x, (int) b.y, 0, button);
        });
    }
}
