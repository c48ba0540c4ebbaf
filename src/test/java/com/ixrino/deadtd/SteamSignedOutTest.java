/*
 * Starts the game through GameHarness, takes the UI manager's stage, then asserts in one run block
 * that the account ID and nickname are empty, isUserValid is false and the stage holds the
 * Steam-login label.
 */
package com.ixrino.deadtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.scenes.scene2d.Stage;
import org.junit.Test;

/** Without a stand-in account (no Steam client signed in) the game runs signed out. */
public class SteamSignedOutTest
{
    @Test
    public void signedOutHasNoAccountAndCustomMapsAskForASteamLogin() throws Exception
    {
        GameHarness.start(false);
        Stage stage = GameHarness.run(() -> MyGdxGame.Screen.UiManager.stageScreen);
        GameHarness.run(() -> {
            // Signed out, both values must be empty strings; null would fail these assertions.
            assertEquals("", MyGdxGame.Game.GetAccountID());
            assertEquals("", MyGdxGame.Player.UserNickname);
            assertFalse(MyGdxGame.Game.isUserValid());
            assertNotNull(GameHarness.label(stage, "You need to be logged into Steam to access custom map content!"));
        });
    }
}
