/*
 * Drives the running game through its settings dialog and checks that choices reach both the live
 * settings and the stored values, read back through a fresh Settings object. One game is started
 * for the whole class, and the tests run in name order, each starting from the screen the previous
 * one left. The a_ to c_ tests work from level selection, d_ enters level 1 and quits back, and e_
 * opens the level editor. Helpers find the open dialog, read the UI sound volume, press sliders
 * and rebind shortcuts.
 */
package com.ixrino.deadtd.Core.Player;

import static com.ixrino.deadtd.GameHarness.click;
import static com.ixrino.deadtd.GameHarness.field;
import static com.ixrino.deadtd.GameHarness.shows;
import static com.ixrino.deadtd.GameHarness.stage;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.Core.Screens.LevelSelection;
import com.ixrino.deadtd.Core.Screens.WorldController;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.SettingsDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.GameHarness;
import com.ixrino.deadtd.MyGdxGame;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Settings from the menu, the pause menu and the editor; the developer start, because only it opens the editor. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsJobsTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        GameHarness.start(true);
        click("Continue");
    }

    /** The settings dialog on the current screen's stage. */
    static SettingsDialog dialog() throws Exception
    {
        return GameHarness.run(() -> {
            // Returns null when no settings dialog is on the screen stage.
            for (Actor a : MyGdxGame.Screen.UiManager.stageScreen.getActors())
                if (a instanceof SettingsDialog && a.hasParent())
                    return (SettingsDialog) a;
            return null;
        });
    }

    static float uiVolume() throws Exception
    {
        // Reads the UI sounds' volume field by name, so it can be compared with the master volume
        // the slider sets.
        return GameHarness.run(() -> (Float) field(MyGdxGame.Screen.Assets.SoundsUI, "volume"));
    }

    /** Presses the slider at a fraction of its width, as a drag of its knob does. */
    static void slide(Slider slider, float fraction) throws Exception
    {
        GameHarness.run(() -> {
            // Stage.touchDown takes screen coordinates, so the point is mapped from slider-local
            // to stage to screen; for example, fraction 0.5 on a 200-wide slider presses at local
            // x 100, mid-height.
            Vector2 at = slider.getStage().stageToScreenCoordinates(slider.localToStageCoordinates(new Vector2(slider.getWidth() * fraction, slider.getHeight() / 2)));
            slider.getStage().touchDown((int) at.x, (int) at.y, 0, 0);
            slider.getStage().touchUp((int) at.x, (int) at.y, 0, 0);
        });
    }

    /** Clicks the edit button of a shortcut's row (label, key, edit button) and presses a key in the dialog it opens. */
    static void rebind(String shortcut, int keycode) throws Exception
    {
        Stage stage = stage();
        GameHarness.waitFor(() -> GameHarness.label(stage, shortcut) != null, 10);
        GameHarness.run(() -> {
            Actor label = GameHarness.label(stage, shortcut);
            // The edit button is found by position: it is two children after the label in the row,
            // so a label at index 3 gives the button at index 5.
            GameHarness.click(label.getParent().getChildren().get(label.getZIndex() + 2));
        });
        // The key is pressed only once the dialog that captures it is showing.
        GameHarness.waitFor(() -> GameHarness.label(stage, "Accept") != null, 10);
        GameHarness.run(() -> GameHarness.key(keycode));
    }

    @Test
    public void a_eachTabsOptionsAreSavedAndApplied() throws Exception
    {
        click("Menu");
        click("Settings");
        // This turns Confirm Build off, as the stored ConfirmBuild is later expected to be false.
        click("Confirm Build");
        SettingsDialog d = dialog();
        ExtendedSelectBox location = field(d, "sbHeroButtonLocation");
        GameHarness.run(() -> location.selectBox.setSelected("BottomLeft"));
        click("Graphics");
        click("Show FPS");
        click("Full Screen");
        click("Audio");
        slide(field(d, "sliderAudioLevel"), 0.5f);
        // Volumes apply while the slider moves, before Save.
        float master = GameHarness.run(() -> MyGdxGame.getSettings().SoundVolume);
        // The tolerance allows for the pixel rounding of the press position.
        assertEquals(0.5f, master, 0.05f);
        assertEquals(master, uiVolume(), 0.001f);
        click("Save");
        assertFalse(GameHarness.run(() -> d.hasParent()));
        // A new Settings holds what Save stored, not the live object.
        Settings stored = GameHarness.run(() -> new Settings());
        assertFalse(stored.ConfirmBuild);
        assertEquals("BottomLeft", stored.HeroButtonLocation);
        assertTrue(stored.ShowFPS);
        assertTrue(stored.FullScreen);
        assertEquals(master, stored.SoundVolume, 0.001f);
        assertTrue(GameHarness.run(() -> Gdx.graphics.isFullscreen()));

        // A second pass turns Full Screen back off, and Save must leave full screen.
        click("Menu");
        click("Settings");
        click("Graphics");
        click("Full Screen");
        click("Save");
        assertFalse(GameHarness.run(() -> Gdx.graphics.isFullscreen()));
    }

    @Test
    public void b_cancelRestoresTheSettingsAndTheVolume() throws Exception
    {
        // This is taken before the dialog opens, as the value Cancel must restore.
        float master = GameHarness.run(() -> MyGdxGame.getSettings().SoundVolume);
        click("Menu");
        click("Settings");
        click("Confirm Sell");
        click("Audio");
        slide(field(dialog(), "sliderAudioLevel"), 0.9f);
        // The UI volume already follows the 0.9 press before Cancel.
        assertTrue(uiVolume() > master + 0.2f);
        click("Cancel");
        // Confirm Sell was toggled but is still on after Cancel.
        assertTrue(GameHarness.run(() -> MyGdxGame.getSettings().ConfirmSell));
        assertEquals(master, GameHarness.run(() -> MyGdxGame.getSettings().SoundVolume), 0.001f);
        assertEquals(master, uiVolume(), 0.001f);
    }

    @Test
    public void c_aRebindingAfterACancelIsSavedAndDuplicatesAreRefused() throws Exception
    {
        // b_ ended with Cancel.
        click("Menu");
        click("Settings");
        click("Shortcuts");
        // A shortcut's own key is no clash.
        rebind("Play / Pause", Input.Keys.SPACE);
        assertFalse(shows("Space is already used!"));
        click("Accept");
        rebind("Play / Pause", Input.Keys.P);
        click("Accept");
        assertTrue(shows("P"));

        rebind("Half Speed", Input.Keys.P);
        assertTrue(shows("P is already used!"));
        click("Accept");
        click("Save");
        Settings stored = GameHarness.run(() -> new Settings());
        // Stored as keycode strings: P is 44, while Half Speed keeps a code other than P's because
        // P was refused.
        assertEquals("44", stored.Shortcut_PlayPause);
        assertEquals("68", stored.Shortcut_SpeedHalf);
    }

    @Test
    public void d_settingsFromThePauseMenuApplyInTheLevel() throws Exception
    {
        // Level 1 from level selection; No declines the prompt shown when the level opens.
        click("1");
        click("Start");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController, 60);
        click("No");
        UiWorldController ui = GameHarness.run(() -> (UiWorldController) MyGdxGame.Screen.UiManager);
        // Show FPS is still on from a_, so the level opens with the FPS label visible.
        assertTrue(GameHarness.run(() -> ui.TableTopController.lblFPS.isVisible()));
        // Escape opens the pause menu, which holds Settings.
        GameHarness.run(() -> GameHarness.key(Input.Keys.ESCAPE));
        click("Settings");
        click("Graphics");
        click("Show FPS");
        click("Save");
        assertFalse(GameHarness.run(() -> ui.TableTopController.lblFPS.isVisible()));
        assertFalse(GameHarness.run(() -> new Settings().ShowFPS));
        // Quit and Yes return to level selection, and Continue is clicked as in start, so e_
        // begins from the same menu.
        click("Quit");
        click("Yes");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof LevelSelection, 30);
        click("Continue");
    }

    @Test
    public void e_settingsFromTheEditor() throws Exception
    {
        click("Menu");
        click("Level Editor");
        GameHarness.waitFor(() -> MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor, 30);
        // The editor's Edit menu and its Settings entry are looked up on its interface stage
        // directly.
        Stage menus = GameHarness.run(() -> MyGdxGame.Screen.UiManager.getStageInterface());
        GameHarness.run(() -> GameHarness.click(GameHarness.label(menus, "Edit")));
        // Settings appears only once Edit has opened its menu.
        GameHarness.waitFor(() -> GameHarness.label(menus, "Settings") != null, 10);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(menus, "Settings")));
        // The editor's settings open on their own Editor tab.
        assertTrue(shows("Editor"));
        click("Grid Lines");
        click("Save");
        // Grid Lines was toggled on and saved, so the stored EditorDrawGrid is true.
        assertTrue(GameHarness.run(() -> new Settings().EditorDrawGrid));
    }
}
