package com.ixrino.deadtd.Core.UserInterface;

import static com.ixrino.deadtd.GameHarness.click;
import static com.ixrino.deadtd.GameHarness.field;
import static com.ixrino.deadtd.GameHarness.shows;
import static com.ixrino.deadtd.GameHarness.stage;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.ixrino.deadtd.Core.Map.SerializableMap;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.Core.Screens.CreditsScreen;
import com.ixrino.deadtd.Core.Screens.LevelSelection;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.UiHeroes;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiLevelSelection;
import com.ixrino.deadtd.GameHarness;
import com.ixrino.deadtd.MyGdxGame;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelSelectionJobsTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        GameHarness.start(false);
        // The trial dialog opens each time level selection is entered, so every entry must close
        // it before any other label is clicked.
        closeTrial();
    }

    static void closeTrial() throws Exception
    {
        click("Continue");
        Stage stage = stage();
        // The stage is read once; the wait assumes the screen does not change while the dialog
        // closes.
        GameHarness.waitFor(() -> GameHarness.label(stage, "Continue") == null, 10);
    }

    /** Menu → Credits → Return: a fresh level selection. */
    static void reenterLevelSelection() throws Exception
    {
        // Going out to Credits and back builds a new level selection, so it picks up stats and
        // local maps written by earlier steps.
        click("Menu");
        click("Credits");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof CreditsScreen, 10);
        click("Return");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof LevelSelection, 10);
        closeTrial();
    }

    static void complete(String level) throws Exception
    {
        GameHarness.run(() -> {
            // The map is loaded only to obtain the key for its stats; Write is called so the
            // completed flag is saved, not only held in memory.
            MyGdxGame.Stats.getLevelStats(new XmlMap("Levels/" + level, false).getSerializableMap()).CompletedNormal = true;
            MyGdxGame.Stats.Write();
        });
    }

    static Object levelTable() throws Exception
    {
        // The cast throws ClassCastException if the current UI manager is not the level selection
        // one.
        return GameHarness.run(() -> ((UiLevelSelection) MyGdxGame.Screen.UiManager).LevelSelection);
    }

    static Object heroes() throws Exception
    {
        return GameHarness.run(() -> ((UiMain) MyGdxGame.Screen.UiManager).UIHeroes);
    }

    /**
     * Follows the named fields in turn, so a path such as heroInfoTable, tier1Skill, button
     * reaches a nested widget; the last value must be an Actor. Field lookup runs on the test
     * thread, and only the click is posted to the game thread.
     */
    static void clickField(Object owner, String... path) throws Exception
    {
        Object o = owner;
        for (String name : path)
            o = field(o, name);
        Actor actor = (Actor) o;
        GameHarness.run(() -> GameHarness.click(actor));
    }

    static boolean heroesShown() throws Exception
    {
        UiHeroes heroes = (UiHeroes) heroes();
        return GameHarness.run(() -> heroes.hasParent());
    }

    static void heroIcon(Object heroes, int index) throws Exception
    {
        // Each entry in the hero table's buttons list keeps its clickable widget in a field named
        // button; index 1 is the engineer's icon in the tests below.
        java.util.List<?> icons = field(field(heroes, "heroSelectionTable"), "buttons");
        clickField(icons.get(index), "button");
    }

    @Test
    public void a_pagesTurnWithTheArrows() throws Exception
    {
        // Page 1 ends at level 6 and page 2 reaches 12, so the twelve built-in maps fill two
        // pages.
        assertTrue(shows("Page 1 / 2"));
        assertTrue(shows("6"));
        assertFalse(shows("7"));
        clickField(levelTable(), "btnRightArrow");
        assertTrue(shows("Page 2 / 2"));
        assertTrue(shows("12"));
        assertFalse(shows("6"));
        clickField(levelTable(), "btnLeftArrow");
        assertTrue(shows("Page 1 / 2"));
        assertTrue(shows("1"));
    }

    @Test
    public void b_levelOneInfoCardShowsTheMapAndItsStats() throws Exception
    {
        GameHarness.run(() -> {
            SerializableMap one = new XmlMap("Levels/1", false).getSerializableMap();
            // Two recorded plays, made before the card opens, make it read "Total Attempts 2".
            MyGdxGame.Stats.updateLevelStatsPlayed(one);
            MyGdxGame.Stats.updateLevelStatsPlayed(one);
        });
        click("1");
        assertTrue(shows("Start"));
        assertTrue(shows("Total Attempts 2"));
        assertTrue(shows("Waves: 4"));
        // The close button has no text, so it is reached through the UI manager's LevelInfo field.
        clickField(field(GameHarness.run(() -> MyGdxGame.Screen.UiManager), "LevelInfo"), "btnClose");
        assertFalse(shows("Start"));
    }

    @Test
    public void c_localMapsNotInLevelsTxtAreListedAsCustom() throws Exception
    {
        GameHarness.run(() -> {
            XmlMap mine = new XmlMap("Levels/1", false);
            // Saving level 1 again under a new path creates a local map that the level list does
            // not name, so the Custom tab should list it.
            mine.LevelPath = "Mine";
            mine.WriteMap();
        });
        reenterLevelSelection();
        click("Custom");
        assertTrue(shows("Mine"));
        // The Custom tab hides the built-in levels, and Normal brings them back while hiding the
        // custom one.
        assertFalse(shows("1"));
        click("Mine");
        assertTrue(shows("Start"));
        clickField(field(GameHarness.run(() -> MyGdxGame.Screen.UiManager), "LevelInfo"), "btnClose");
        click("Normal");
        assertTrue(shows("1"));
        assertFalse(shows("Mine"));
    }

    @Test
    public void d_creditsAndBack() throws Exception
    {
        reenterLevelSelection();
        assertTrue(shows("Page 1 / 2"));
    }

    @Test
    public void e_aLevelUnlocksWhenThePreviousOneIsCompleted() throws Exception
    {
        // Level 2 starts locked, so clicking it opens no info card.
        click("2");
        assertFalse(shows("Start"));
        complete("1");
        // With levels 1 and 6 completed, levels 2 and 7 open, while level 3 stays locked.
        complete("6");
        reenterLevelSelection();
        // Heroes open on their own once the soldier is unlocked; close them.
        assertTrue(heroesShown());
        clickField(heroes(), "btnReturn");
        assertFalse(heroesShown());
        click("2");
        assertTrue(shows("Start"));
        clickField(field(GameHarness.run(() -> MyGdxGame.Screen.UiManager), "LevelInfo"), "btnClose");
        click("3");
        assertFalse(shows("Start"));
        clickField(levelTable(), "btnRightArrow");
        click("7");
        assertTrue(shows("Start"));
        clickField(field(GameHarness.run(() -> MyGdxGame.Screen.UiManager), "LevelInfo"), "btnClose");
    }

    @Test
    public void f_heroTourThenPortraitAndMenuOpenHeroes() throws Exception
    {
        reenterLevelSelection();
        assertTrue(heroesShown());
        Object heroes = heroes();
        // Clicking the heroes dialog advances its tour. The loop stops once the soldier is marked
        // as previewed, after at most 100 clicks 100 ms apart; the assertion that follows reports
        // a tour that never finished.
        for (int i = 0; i < 100 && !GameHarness.run(() -> MyGdxGame.Stats.getHeroStats(HeroType.Soldier).getPreviewed()); i++)
        {
            GameHarness.run(() -> GameHarness.click((Actor) heroes));
            Thread.sleep(100);
        }
        assertTrue(GameHarness.run(() -> MyGdxGame.Stats.getHeroStats(HeroType.Soldier).getPreviewed()));
        clickField(heroes, "btnReturn");
        assertFalse(heroesShown());

        // The portrait has no label, so it is reached by field name.
        clickField(GameHarness.run(() -> MyGdxGame.Screen.UiManager), "Portrait");
        assertTrue(heroesShown());
        clickField(heroes, "btnReturn");
        click("Menu");
        click("Heroes");
        assertTrue(heroesShown());
        assertTrue(shows("Soldier"));
        assertTrue(shows("Level 1"));
        // The engineer is locked until level 3 is completed: its icon does not select it.
        heroIcon(heroes, 1);
        // The selected hero stays Soldier, showing that the locked icon was ignored.
        assertEquals(HeroType.Soldier, GameHarness.run(() -> MyGdxGame.Stats.CurrentSelectedHero));
        clickField(heroes, "btnReturn");
    }

    @Test
    public void g_selectAHeroAndSwapATiersSkill() throws Exception
    {
        // Completing level 3 unlocks the engineer, so its icon becomes selectable.
        complete("3");
        reenterLevelSelection();
        Object heroes = heroes();
        assertTrue(heroesShown());
        // Same tour loop for the engineer, but with no assertion after it; the icon click below
        // only works once the tour has ended.
        for (int i = 0; i < 100 && !GameHarness.run(() -> MyGdxGame.Stats.getHeroStats(HeroType.Engineer).getPreviewed()); i++)
        {
            GameHarness.run(() -> GameHarness.click((Actor) heroes));
            Thread.sleep(100);
        }
        heroIcon(heroes, 1);
        assertEquals(HeroType.Engineer, GameHarness.run(() -> MyGdxGame.Stats.CurrentSelectedHero));
        assertTrue(shows("Engineer"));

        // Opening the tier-1 slot lists that tier's skills, including one still locked.
        clickField(heroes, "heroInfoTable", "tier1Skill", "button");
        assertTrue(shows("Flare"));
        assertTrue(shows("Bolt"));
        assertTrue(shows("Locked"));

        clickField(heroes, "heroInfoTable", "defaultSkill", "button");
        assertTrue(shows("Rivet Gun"));
        click("Swap");
        // Swap stores the rivet gun's id as the engineer's selected skill in slot 0.
        assertEquals("EngineerRivetGun", GameHarness.run(() -> MyGdxGame.Stats.getHeroStats(HeroType.Engineer).getSelectedSkill(0)));
        clickField(heroes, "btnReturn");
    }

    /** Last: Quit ends the application loop, so the game thread ends (the JVM is left to JUnit). */
    @Test
    public void z_quitEndsTheGame() throws Exception
    {
        click("Menu");
        click("Quit");
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s until no live thread is named "game", the name GameHarness gives
        // the game thread.
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("game")))
            Thread.sleep(100);
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("game")));
    }
}
