/*
 * Boots the real game through GameHarness, checks the counts of loaded external data, then clicks
 * through the trial dialog and level 1's info card until the world screen runs, and finally asks
 * the path finder about placing a tower on two cells. Each click is followed by a waitFor poll
 * rather than an immediate assertion, so screens that appear on a later frame are still seen.
 */
package com.ixrino.deadtd.Core.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.ixrino.deadtd.Core.Game.Pathing.AStarPathFinder;
import com.ixrino.deadtd.Core.Game.Tiles.Cell;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.GameHarness;
import com.ixrino.deadtd.MyGdxGame;
import org.junit.Test;

public class StartGameTest
{
    @Test
    public void gameStartsAtLevelSelectionAndLevelOneLoadsWithAPathToTheCommandCentre() throws Exception
    {
        // false starts without the developer flag; GameHarness.start only launches once per JVM,
        // so a later call here would return without starting again.
        GameHarness.start(false);

        GameHarness.run(() -> {
            // These counts tie the test to the shipped data: three entries in each properties
            // table and twelve built-in maps.
            assertEquals(3, ExternalData.TowerProperties_2.size());
            assertEquals(3, ExternalData.UnitProperties_2.size());
            assertEquals(3, ExternalData.HeroProperties_2.size());
            assertEquals(12, ExternalData.InternalMaps.size());
            assertTrue(MyGdxGame.Game.TRIAL_VERSION);
        });

        // The trial dialog shows on entry to level selection; Continue closes it.
        Stage stage = GameHarness.run(() -> MyGdxGame.Screen.UiManager.stageScreen);
        // Polls for up to 10 s; waitFor throws an AssertionError if the dialog never shows.
        GameHarness.waitFor(() -> GameHarness.label(stage, "Continue") != null, 10);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Continue")));
        // Waiting for the label to disappear ensures the dialog is gone before the level button is
        // clicked.
        GameHarness.waitFor(() -> GameHarness.label(stage, "Continue") == null, 10);

        // Level 1's info card, then Start.
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "1")));
        GameHarness.waitFor(() -> GameHarness.label(stage, "Start") != null, 10);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Start")));
        // Up to 60 s is allowed here, since loading a level builds the whole world screen.
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController, 60);

        GameHarness.run(() -> {
            assertEquals("1", MyGdxGame.Screen.Assets.CurrentMap.getLevelName());
            assertTrue(MyGdxGame.Screen.Assets.Pathing.PathsAreValid());
        });

        // The path finder lets a tower stand beside the path, but not on it where it runs in one lane: that
        // would wall the command centre in.
        GameHarness.run(() -> {
            Cell[][] cells = MyGdxGame.Screen.Assets.Tile.Cells;
            CellSet besidePath = new CellSet();
            // Each set holds the sub-cells of one map cell, so the check judges a whole cell as
            // the tower's footprint.
            besidePath.addAll(cells[8][7].SubCells);
            CellSet onPath = new CellSet();
            onPath.addAll(cells[14][5].SubCells);
            assertTrue(AStarPathFinder.CheckCellIsValidForPathing(besidePath, TileType.Tower));
            assertFalse(AStarPathFinder.CheckCellIsValidForPathing(onPath, TileType.Tower));
            // Checking again after the two queries shows that CheckCellIsValidForPathing left the
            // existing paths valid.
            assertTrue(MyGdxGame.Screen.Assets.Pathing.PathsAreValid());
        });
    }
}
