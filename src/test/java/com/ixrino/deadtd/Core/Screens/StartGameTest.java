package com.ixrino.deadtd.Core.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.GameHarness;
import com.ixrino.deadtd.MyGdxGame;
import org.junit.Test;

public class StartGameTest
{
    @Test
    public void gameStartsAtLevelSelectionAndLevelOneLoadsWithAPathToTheCommandCentre() throws Exception
    {
        GameHarness.start(false);

        GameHarness.run(() -> {
            assertEquals(3, ExternalData.TowerProperties_2.size());
            assertEquals(3, ExternalData.UnitProperties_2.size());
            assertEquals(3, ExternalData.HeroProperties_2.size());
            assertEquals(12, ExternalData.InternalMaps.size());
            assertTrue(MyGdxGame.Game.TRIAL_VERSION);
        });

        // The trial dialog shows on entry to level selection; Continue closes it.
        Stage stage = GameHarness.run(() -> MyGdxGame.Screen.UiManager.stageScreen);
        GameHarness.waitFor(() -> GameHarness.label(stage, "Continue") != null, 10);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Continue")));
        GameHarness.waitFor(() -> GameHarness.label(stage, "Continue") == null, 10);

        // Level 1's info card, then Start.
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "1")));
        GameHarness.waitFor(() -> GameHarness.label(stage, "Start") != null, 10);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Start")));
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController, 60);

        GameHarness.run(() -> {
            assertEquals("1", MyGdxGame.Screen.Assets.CurrentMap.getLevelName());
            assertTrue(MyGdxGame.Screen.Assets.Pathing.PathsAreValid());
        });
    }
}
