/*
 * Checks the text and icon sizes that UILayoutProperties derives from its constructor argument,
 * including snapping to a font size, tie-breaking and clamping. MockGraphics stands in for the
 * display so Gdx.graphics is usable without a window.
 */
package com.ixrino.deadtd.Core.UserInterface;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import org.junit.BeforeClass;
import org.junit.Test;

public class UILayoutPropertiesTest
{
    @BeforeClass
    public static void graphics()
    {
        // This runs once before any test, so Gdx.graphics is set before any UILayoutProperties is
        // built.
        Gdx.graphics = new MockGraphics();
    }

    @Test
    public void textSizesSnapToTheClosestFontSizeAndTiesKeepTheSmaller()
    {
        UILayoutProperties layout = new UILayoutProperties(1080);
        assertEquals(24, layout.MainMenuItemTextSize);      // 25.92 -> 26 -> 24
        assertEquals(42, layout.LoadingScreenTextSize);     // 45.36 -> 45, tie 42/48 keeps 42
        assertEquals(72, layout.LevelSelectionTitleTextSize); // 75.6 -> 76 -> 72
        assertEquals(75, layout.LevelSelectionDialogExitIconSize); // truncated, not rounded
    }

    @Test
    public void textSizesAreClampedToTheSmallestAndLargestFont()
    {
        // 200 pushes the menu text below the smallest font and 4000 pushes the title above the
        // largest, so each is clamped to 12 and 90.
        assertEquals(12, new UILayoutProperties(200).MainMenuItemTextSize);
        assertEquals(90, new UILayoutProperties(4000).LevelSelectionTitleTextSize);
    }
}
