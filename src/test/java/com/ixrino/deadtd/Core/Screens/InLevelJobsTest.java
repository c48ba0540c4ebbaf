package com.ixrino.deadtd.Core.Screens;

import static com.ixrino.deadtd.GameHarness.click;
import static com.ixrino.deadtd.GameHarness.field;
import static com.ixrino.deadtd.GameHarness.shows;
import static com.ixrino.deadtd.GameHarness.stage;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.Hero;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroSkill;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Player.PlayerInfo;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.TrailDialog;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.UiHeroes;
import com.ixrino.deadtd.Core.UserInterface.Actors.HeroBar;
import com.ixrino.deadtd.Core.UserInterface.UiMain;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.GameHarness;
import com.ixrino.deadtd.MyGdxGame;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.function.BooleanSupplier;

/**
 * Tests share one game and run in name order. Each one continues where the one before it stopped:
 * b_ leaves level 2 open for c_, c_ for d_, and d_ leaves the won level for e_.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InLevelJobsTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        // This is the normal start, not the developer one.
        GameHarness.start(false);
        // Level selection opens with the trial notice over it.
        closeTrial();
    }

    static UiWorldController ui() throws Exception
    {
        return GameHarness.run(() -> (UiWorldController) MyGdxGame.Screen.UiManager);
    }

    /** Presses the left button at a map position, moves it a little and releases it, through the game's input. */
    static void pressMap(float x, float y) throws Exception
    {
        GameHarness.run(() -> {
            // This converts from map stage to screen coordinates and feeds the game's own input
            // processor, so the game handles the press as a real one.
            Vector2 at = MyGdxGame.Screen.UiManager.getStageMap().stageToScreenCoordinates(new Vector2(x, y));
            Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
            Gdx.input.getInputProcessor().touchDragged((int) at.x + 1, (int) at.y, 0);
            Gdx.input.getInputProcessor().touchUp((int) at.x + 1, (int) at.y, 0, Input.Buttons.LEFT);
        });
    }

    static String text(String id)
    {
        // The text is taken by its locale id, so the test follows the locale entries instead of
        // fixed strings.
        return ExternalData.LocaleEntries.get(id).Description;
    }

    static void await(String text, int seconds) throws Exception
    {
        Stage stage = stage();
        GameHarness.waitFor(() -> GameHarness.label(stage, text) != null, seconds);
    }

    /** Presses the actor, drags the pointer off it to the left and releases, through its stage. */
    static void dragOff(Actor actor) throws Exception
    {
        GameHarness.run(() -> {
            Stage stage = actor.getStage();
            Vector2 at = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            stage.touchDown((int) at.x, (int) at.y, 0, 0);
            // This is 200 pixels to the left, far enough to leave the button.
            stage.touchDragged((int) at.x - 200, (int) at.y, 0);
            stage.touchUp((int) at.x - 200, (int) at.y, 0, 0);
        });
    }

    static void clickActor(Actor actor) throws Exception
    {
        GameHarness.run(() -> GameHarness.click(actor));
    }

    /** Escape (a first one drops a selection) → pause menu → Quit → Yes: back to level selection, trial notice closed. */
    static void quitLevel() throws Exception
    {
        // At most three Escapes with 200 ms between them: one to drop a selection, one to open the
        // pause menu, and one spare.
        for (int i = 0; i < 3 && !shows("Quit"); i++)
        {
            GameHarness.run(() -> GameHarness.key(Input.Keys.ESCAPE));
            Thread.sleep(200);
        }
        click("Quit");
        click("Yes");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof LevelSelection, 30);
        closeTrial();
    }

    /** Continue on the trial notice, which opens over any other dialog of level selection. */
    static void closeTrial() throws Exception
    {
        GameHarness.waitFor(() -> trial() != null, 10);
        GameHarness.run(() -> GameHarness.click(labelIn(trial(), "Continue")));
        GameHarness.waitFor(() -> trial() == null, 10);
    }

    static TrailDialog trial()
    {
        // This finds the first notice among the stage's top-level actors, or returns null when
        // none is open.
        for (Actor actor : MyGdxGame.Screen.UiManager.stageScreen.getActors())
            if (actor instanceof TrailDialog)
                return (TrailDialog) actor;
        return null;
    }

    static Actor labelIn(Group group, String text)
    {
        for (Actor child : group.getChildren())
        {
            // Label text is a StringBuilder, so it is compared by content.
            if (child instanceof Label && text.contentEquals(((Label) child).getText()))
                return child;
            // This searches depth-first in child order and returns the first matching label.
            if (child instanceof Group && labelIn((Group) child, text) != null)
                return labelIn((Group) child, text);
        }
        return null;
    }

    /** Presses a key once the screen's shortcuts for it are registered (they are added a frame at a time). */
    static void key(int keycode) throws Exception
    {
        // This waits up to 10 seconds for a shortcut with this keycode.
        GameHarness.waitFor(() -> MyGdxGame.Screen.UiManager.getShortcuts().stream().anyMatch(s -> s.Keycode == keycode), 10);
        GameHarness.run(() -> GameHarness.key(keycode));
    }

    static void closeHeroes() throws Exception
    {
        UiHeroes heroes = GameHarness.run(() -> ((UiMain) MyGdxGame.Screen.UiManager).UIHeroes);
        GameHarness.waitFor(() -> heroes.hasParent(), 10);
        clickActor(field(heroes, "btnReturn"));
    }

    static Hero hero() throws Exception
    {
        return GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().CurrentHero);
    }

    static HeroBar heroBar() throws Exception
    {
        return field(ui(), "heroBar");
    }

    /** Presses and releases a mouse button at a map position, through the game's input. */
    static void tapMap(float x, float y, int button) throws Exception
    {
        GameHarness.run(() -> {
            Vector2 at = MyGdxGame.Screen.UiManager.getStageMap().stageToScreenCoordinates(new Vector2(x, y));
            GameHarness.tap((int) at.x, (int) at.y, button);
        });
    }

    /** Start, then the speed button up to its top speed; waits until the tier 1 skill is off cooldown. */
    static void runUntilTheSkillIsReady() throws Exception
    {
        UiWorldController ui = ui();
        HeroBar bar = heroBar();
        clickActor(ui.TableTopController.btnStart);
        for (int i = 0; i < 5; i++)
            clickActor(ui.TableTopController.btnSpeed);
        HeroSkill skill = GameHarness.run(() -> bar.SkillButtons.get(0).Skill);
        GameHarness.waitFor(() -> !skill.isOnCooldown(), 60);
    }

    /** Lets the game run until the condition holds, closing with OK the information dialogs that pause it. */
    static void playUntil(BooleanSupplier condition, int seconds) throws Exception
    {
        GameHarness.waitFor(() -> {
            // Each poll closes an open OK dialog first, so the game can go on running.
            if (GameHarness.label(MyGdxGame.Screen.UiManager.stageScreen, "OK") != null)
                GameHarness.click(GameHarness.label(MyGdxGame.Screen.UiManager.stageScreen, "OK"));
            return condition.getAsBoolean();
        }, seconds);
    }

    /** Presses the actor until a dialog opens (a long press), then releases it, through its stage. */
    static void hold(Actor actor) throws Exception
    {
        Vector2 at = GameHarness.run(() -> actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
        GameHarness.run(() -> actor.getStage().touchDown((int) at.x, (int) at.y, 0, 0));
        // The press is held until the dialog shows, for at most 10 seconds.
        GameHarness.waitFor(() -> MyGdxGame.Screen.UiManager.getDialog().isVisible(), 10);
        GameHarness.run(() -> actor.getStage().touchUp((int) at.x, (int) at.y, 0, 0));
    }

    /** Drags the first tower off its button onto the map cell and confirms it. */
    static void build(UiWorldController ui, float x, float y) throws Exception
    {
        dragOff(ui.tableBuildInfo.TableObjectList.getAllBuildButtons()[0].Button);
        // A cell's centre is cell * 64 + 32. For example, 6.5 gives 448 and 5.5 gives 384.
        pressMap(x * 64 + 32, y * 64 + 32);
        GameHarness.waitFor(() -> ui.TableConfirm.btnConfirm.isVisible(), 10);
        clickActor(ui.TableConfirm.btnConfirm);
    }

    @Test
    public void a_levelOneTutorialRunsPartOneThenPartTwo() throws Exception
    {
        click("1");
        click("Start");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController, 60);
        click("Yes");
        UiWorldController ui = ui();
        Stage stage = stage();
        await(text("Tutorial_BuildTower"), 10);
        dragOff(ui.tableBuildInfo.TableObjectList.getAllBuildButtons()[0].Button);
        await(text("Tutorial_DragTower"), 10);
        // This is the map point (256, 288).
        pressMap(3.5f * 64 + 32, 4 * 64 + 32);
        await(text("Tutorial_Confirm"), 10);
        clickActor(ui.TableConfirm.btnConfirm);
        await(text("Tutorial_StartGame"), 10);
        clickActor(ui.TableTopController.btnStart);
        await(text("Tutorial_IncreaseSpeed"), 10);
        clickActor(ui.TableTopController.btnSpeed);

        // The waits for drones and waves run at top speed (its shortcut). Tab calls wave 1 in, played to its end.
        GameHarness.run(() -> GameHarness.key(Input.Keys.SHIFT_LEFT, Input.Keys.NUM_6));
        await(text("Tutorial_StartRush"), 120);
        key(Input.Keys.TAB);
        playUntil(() -> GameHarness.label(stage, text("Tutorial_ClickTower")) != null, 300);
        // Select the tower, hold its upgrade button for its information, then upgrade and confirm.
        pressMap(3.5f * 64 + 32, 4 * 64 + 32);
        await(text("Tutorial_DisplayInformation"), 20);
        Actor upgrade = GameHarness.run(() -> ui.tabTowerInfo.TableTowerMain.TowerUpgrades.buttonTowerUpgrades.get(0).Button);
        hold(upgrade);
        await(text("Tutorial_ClickUpgrade"), 10);
        click("OK");
        clickActor(upgrade);
        await(text("Tutorial_Confirm"), 10);
        clickActor(ui.TableConfirm.btnConfirm);
        await(text("Tutorial_UpgradeImportant"), 10);

        // Wave 2 played out brings the second spawn; a tower on the marked cell blocks the path. Confirming it starts
        // wave 3, and a started wave ends part 2's steps at once, so part 2's marked cell gets its tower after them.
        GameHarness.run(() -> GameHarness.key(Input.Keys.SHIFT_LEFT, Input.Keys.NUM_6));
        playUntil(() -> GameHarness.label(stage, text("Tutorial_BuildToBlock")) != null, 300);
        build(ui, 6.5f, 5.5f);
        // The first tower starts part 2, and only then is the second cell built on.
        GameHarness.waitFor(() -> MyGdxGame.Player.TutorialPart2, 10);
        build(ui, 8.5f, 5.5f);
        assertTrue(GameHarness.run(() -> MyGdxGame.Player.TutorialPart1));

        // Built by the drones, the towers turn the monsters of the first spawn onto the other route.
        GameHarness.run(() -> GameHarness.key(Input.Keys.SHIFT_LEFT, Input.Keys.NUM_6));
        playUntil(() -> MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().stream().allMatch(t -> t.Properties.getFinishedBuilding()), 120);
        // Once building is finished, no ground path may pass through either of the two blocked
        // cells.
        assertTrue(GameHarness.run(() -> MyGdxGame.Screen.Assets.Pathing.spawnGroundPaths.values().stream().noneMatch(
                p -> p.steps.contains(MyGdxGame.Screen.Assets.Tile.Cells[6][5]) || p.steps.contains(MyGdxGame.Screen.Assets.Tile.Cells[8][5]))));
        quitLevel();
    }

    @Test
    public void b_heroTutorialPartOneSelectsTheHeroAndSetsARallyPoint() throws Exception
    {
        GameHarness.run(() -> {
            // Level 1 is marked as won normally and written out. Going to Credits and back then
            // returns to level selection with those stats stored.
            MyGdxGame.Stats.getLevelStats(new XmlMap("Levels/1", false).getSerializableMap()).CompletedNormal = true;
            MyGdxGame.Stats.Write();
        });
        click("Menu");
        click("Credits");
        click("Return");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof LevelSelection, 10);
        closeTrial();
        // The heroes open on their own and select the soldier; close them.
        closeHeroes();
        click("2");
        click("Start");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController, 60);

        await("Click the hero button to select your hero", 10);
        key(Input.Keys.H);
        GameHarness.waitFor(() -> MyGdxGame.Screen.UiManager.getCurrentSelectedObject() instanceof Hero, 10);
        await("Hero Rally Point", 10);
        click("OK");
        key(Input.Keys.M);
        // This is the map point (384, 576).
        pressMap(6 * 64, 9 * 64);
        GameHarness.waitFor(() -> MyGdxGame.Player.TutorialHero1, 10);
        Hero hero = hero();
        // The rally point must be within one 64-pixel cell of where the press was made.
        assertEquals(6 * 64, GameHarness.run(() -> hero.getRallyLocation().x), 64);
        // A new PlayerInfo shows that the flag was stored, not only set in memory.
        assertTrue(GameHarness.run(() -> new PlayerInfo().TutorialHero1));
        click("OK");
    }

    @Test
    public void c_heroRightClickRallyHaltAndPortrait() throws Exception
    {
        // In level 2 from b_, the hero selected. A right-click on the map sets its rally point, S halts it.
        Hero hero = hero();
        HeroBar bar = heroBar();
        // This is the map point (640, 128).
        tapMap(10 * 64, 2 * 64, Input.Buttons.RIGHT);
        assertEquals(10 * 64, GameHarness.run(() -> hero.getRallyLocation().x), 64);
        key(Input.Keys.S);
        // Halting clears the rally point.
        assertNull(GameHarness.run(() -> hero.getRallyLocation()));

        // The portrait toggles the selection.
        clickActor(bar.Portrait);
        assertNull(GameHarness.run(() -> MyGdxGame.Screen.UiManager.getCurrentSelectedObject()));
        clickActor(bar.Portrait);
        assertSame(hero, GameHarness.run(() -> MyGdxGame.Screen.UiManager.getCurrentSelectedObject()));
    }

    @Test
    public void d_heroTutorialPartTwoStartsWhenASkillIsReady() throws Exception
    {
        // This leaves the level c_ left open.
        quitLevel();
        // The soldier's tour, not seen to its end in b_, opens the heroes again.
        closeHeroes();
        click("2");
        click("Start");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController, 60);
        // Skill 1 coming off cooldown starts part 2: select the hero (H), use the skill (1), cancel it (1).
        runUntilTheSkillIsReady();
        await("Click the hero button to select your hero", 10);
        key(Input.Keys.H);
        await("Click the skill button to use the skill", 10);
        key(Input.Keys.NUM_1);
        await("Hero Skill", 10);
        click("OK");
        key(Input.Keys.NUM_1);
        GameHarness.waitFor(() -> MyGdxGame.Player.TutorialHero2, 10);
        assertTrue(GameHarness.run(() -> new PlayerInfo().TutorialHero2));
        click("OK");
        // The tutorial leaves the game paused: play, then skills 2 and 3 by their keys once off
        // cooldown; each becomes the hero's attack.
        clickActor(ui().TableTopController.btnStart);
        HeroBar bar = heroBar();
        for (int tier = 2; tier <= 3; tier++)
        {
            // The tier n skill sits at index n - 1. NUM_0 + tier gives NUM_2 and NUM_3, because
            // libGDX's number keycodes are consecutive.
            int index = tier - 1;
            HeroSkill skill = GameHarness.run(() -> bar.SkillButtons.get(index).Skill);
            assertEquals(tier, (int) skill.Tier);
            GameHarness.waitFor(() -> !skill.isOnCooldown(), 60);
            key(Input.Keys.NUM_0 + tier);
            assertTrue(GameHarness.run(() -> skill.isCurrentlyActive()));
        }
    }

    @Test
    public void e_afterALevelWonWithTheHeroTheReportShowsItsExperience() throws Exception
    {
        // The last wave's end, as WaveManager raises it: 500 money over 4 waves is 2000 XP.
        GameHarness.run(() -> {
            MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalMoneyEarned = 500;
            MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalWavesFinished = 4;
            // The level must count as finished before the victory event is raised.
            MyGdxGame.Screen.Assets.Waves.FinishedLevel = true;
            MyGdxGame.Events.Game.RaiseEvent(EventTypes.LevelVictory);
        });
        click("Finished");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof LevelSelection, 30);
        closeTrial();
        // The report: the hero, and its bar filling up to level 2, which unlocks the tier 1 skill.
        await("Soldier", 10);
        await("Level 2", 10);
        await("Leveled Up!\nUnlocked Skill Quick Shot\n", 10);
        click("Continue");
        // Continue moves the gained experience into the hero, which leaves 0 pending.
        assertEquals(0, (int) GameHarness.run(() -> MyGdxGame.Stats.getCurrentHeroStats().getGainedExperience()));
        // The new skill opens the heroes, at level 2 with the tier 1 skill to swap in.
        await("Level 2", 10);
        UiHeroes heroes = GameHarness.run(() -> ((UiMain) MyGdxGame.Screen.UiManager).UIHeroes);
        // The button is reached through private fields: the info table, its tier 1 skill and that
        // skill's button.
        clickActor(field(field(field(heroes, "heroInfoTable"), "tier1Skill"), "button"));
        await("Quick Shot", 10);
        click("Swap");
        // Slot 1 now holds the swapped-in skill's id.
        assertEquals("SoldierQuickShot", GameHarness.run(() -> MyGdxGame.Stats.getCurrentHeroStats().getSelectedSkill(1)));
    }
}
