package com.ixrino.deadtd.Core.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.ixrino.deadtd.GameHarness;
import com.ixrino.deadtd.MyGdxGame;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.DroneActionTypes;
import com.ixrino.deadtd.Core.Game.Objects.DroneObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TargetingTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.UserInterface.Actors.ButtonLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.UiHeroes;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiLevelSelection;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Plays levels through their own controls: building, towers, waves, pause menu, save, defeat, victory, drones. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayLevelTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        GameHarness.start(false);
    }

    static UiWorldController world()
    {
        return (UiWorldController) MyGdxGame.Screen.UiManager;
    }

    static Stage ui() throws Exception
    {
        return GameHarness.run(() -> MyGdxGame.Screen.UiManager.stageScreen);
    }

    /** Screen position (y down) of a map point given in 64-pixel cells. */
    static Vector2 cell(int x, int y) throws Exception
    {
        return GameHarness.run(() -> world().getStageMap().stageToScreenCoordinates(new Vector2(x * 64, y * 64)));
    }

    /** The tower under a screen position, as a click there finds it. */
    static TowerObject towerAt(Vector2 screen)
    {
        Vector2 at = world().getStageMap().screenToStageCoordinates(new Vector2(screen));
        for (TowerObject tower : MyGdxGame.Screen.Assets.getObjects().Towers.getTowers())
            if (tower.getBaseBounds().contains(at.x, at.y))
                return tower;
        return null;
    }

    /**
     * Lets the game run until the condition holds, failing after the given number of seconds. Under Xvfb the frames
     * come slowly and each frame advances the game by at most 0.015 s times the speed, so each second here runs the
     * world update WorldController.render runs each frame (waves, then objects) for a second's worth of such frames at
     * the current speed, with a real frame in between.
     */
    static void play(BooleanSupplier condition, int seconds) throws Exception
    {
        for (int second = 0; second < seconds; second++)
        {
            if (GameHarness.run(condition::getAsBoolean))
                return;
            GameHarness.run(() -> {
                float step = 0.015f * MyGdxGame.Screen.getSpeed();
                for (float time = 0; time < 1 && !MyGdxGame.Screen.Paused; time += 0.015f)
                {
                    MyGdxGame.Screen.Assets.Waves.Update(step);
                    MyGdxGame.Screen.Assets.getObjects().Update(step);
                }
            });
        }
        assertTrue("condition not met within " + seconds + " s of play", GameHarness.run(condition::getAsBoolean));
    }

    static void waitForLabel(String text) throws Exception
    {
        Stage stage = ui();
        GameHarness.waitFor(() -> GameHarness.label(stage, text) != null, 20);
    }

    static void clickLabel(String text) throws Exception
    {
        waitForLabel(text);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(MyGdxGame.Screen.UiManager.stageScreen, text)));
    }

    static void click(Actor actor) throws Exception
    {
        GameHarness.run(() -> GameHarness.click(actor));
    }

    /**
     * Waits for level selection and closes what opens on it: the trial notice, and once a hero plays, its after-level
     * report and the heroes dialog.
     */
    static void levelSelection() throws Exception
    {
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof LevelSelection && MyGdxGame.Screen.UiManager != null, 60);
        clickLabel("Continue");
        Thread.sleep(500);
        while (GameHarness.run(() -> GameHarness.label(MyGdxGame.Screen.UiManager.stageScreen, "Continue") != null))
        {
            clickLabel("Continue");
            Thread.sleep(500);
        }
        UiHeroes heroes = GameHarness.run(() -> ((UiLevelSelection) MyGdxGame.Screen.UiManager).UIHeroes);
        if (GameHarness.run(heroes::isVisible))
            clickField(heroes, "btnReturn");
    }

    /** From level selection: the level's card, Start; declines level 1's tutorial. */
    static void startLevel(String level) throws Exception
    {
        levelSelection();
        clickLabel(level);
        clickLabel("Start");
        levelStarted();
    }

    /** Waits for the level screen, declines level 1's tutorial, and waits until its input and shortcuts are set up. */
    static void levelStarted() throws Exception
    {
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController && MyGdxGame.Screen.initialized, 60);
        if (GameHarness.run(() -> MyGdxGame.Screen.Assets.CurrentMap.getLevelNumber() == 1 && !MyGdxGame.Player.TutorialPart1))
            clickLabel("No");
        GameHarness.waitFor(() -> !MyGdxGame.Screen.Input.getIgnoreInput() && MyGdxGame.Screen.getRenderActions().isEmpty(), 10);
    }

    /** Builds the tower of a numpad slot at a screen position, through the confirm panel. */
    static void build(int numpadKey, Vector2 at) throws Exception
    {
        GameHarness.run(() -> {
            GameHarness.key(numpadKey);
            Gdx.input.getInputProcessor().mouseMoved((int) at.x, (int) at.y);
            GameHarness.tap((int) at.x, (int) at.y, 0);
        });
        click(GameHarness.run(() -> world().TableConfirm.btnConfirm));
    }

    @Test
    public void a_buildsATowerWithAndWithoutConfirmation() throws Exception
    {
        startLevel("1");
        int money = GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Money);

        // Numpad 1 picks the first tower; a click on the map shows the confirm panel, its confirm button builds.
        Vector2 at = cell(5, 8);
        GameHarness.run(() -> GameHarness.key(Keys.NUMPAD_1));
        GameHarness.run(() -> Gdx.input.getInputProcessor().mouseMoved((int) at.x, (int) at.y));
        GameHarness.run(() -> GameHarness.tap((int) at.x, (int) at.y, 0));
        assertTrue(GameHarness.run(() -> world().TableConfirm.isVisible() && world().TableConfirm.btnConfirm.isVisible()));
        click(GameHarness.run(() -> world().TableConfirm.btnConfirm));
        GameHarness.run(() -> {
            TowerObject tower = towerAt(at);
            assertNotNull(tower);
            assertEquals(money - tower.getCost(), MyGdxGame.Screen.Assets.Waves.Money);
            assertFalse(world().TableConfirm.isVisible());
        });

        // Escape drops a placement waiting for confirmation.
        Vector2 other = cell(7, 8);
        GameHarness.run(() -> {
            GameHarness.key(Keys.NUMPAD_2);
            Gdx.input.getInputProcessor().mouseMoved((int) other.x, (int) other.y);
            GameHarness.tap((int) other.x, (int) other.y, 0);
        });
        assertTrue(GameHarness.run(() -> world().TableConfirm.btnCancel.isVisible()));
        GameHarness.run(() -> GameHarness.key(Keys.ESCAPE));
        GameHarness.run(() -> {
            assertNull(towerAt(other));
            assertFalse(world().TableConfirm.isVisible());
            assertNull(world().Placement.PlacementObject);
        });

        // Without the setting, dragging a tower from the side panel onto the map builds it where it is let go.
        GameHarness.run(() -> { MyGdxGame.getSettings().ConfirmBuild = false; });
        int before = GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Money);
        Actor button = GameHarness.run(() -> world().tableBuildInfo.TableObjectList.getAllBuildButtons()[1].Button);
        Vector2 from = GameHarness.run(() -> button.localToScreenCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
        Vector2 to = cell(9, 8);
        GameHarness.run(() -> Gdx.input.getInputProcessor().touchDown((int) from.x, (int) from.y, 0, 0));
        for (int i = 1; i <= 5; i++)
        {
            float f = i / 5f;
            GameHarness.run(() -> Gdx.input.getInputProcessor().touchDragged((int) (from.x + (to.x - from.x) * f), (int) (from.y + (to.y - from.y) * f), 0));
        }
        GameHarness.run(() -> Gdx.input.getInputProcessor().touchUp((int) to.x, (int) to.y, 0, 0));
        GameHarness.run(() -> {
            TowerObject tower = towerAt(to);
            assertNotNull(tower);
            assertEquals("CannonTower", tower.Properties.Type);
            assertEquals(before - tower.getCost(), MyGdxGame.Screen.Assets.Waves.Money);
        });

        // Or a click on the side-panel button, then one on the map.
        Vector2 last = cell(11, 8);
        click(GameHarness.run(() -> world().tableBuildInfo.TableObjectList.getAllBuildButtons()[0].Button));
        GameHarness.run(() -> Gdx.input.getInputProcessor().mouseMoved((int) last.x, (int) last.y));
        GameHarness.run(() -> GameHarness.tap((int) last.x, (int) last.y, 0));
        assertEquals("GunTower", GameHarness.run(() -> towerAt(last).Properties.Type));
        GameHarness.run(() -> { MyGdxGame.getSettings().ConfirmBuild = true; });
    }

    @Test
    public void b_upgradesRetargetsAndSellsATowerFromItsPanel() throws Exception
    {
        // Level 1 from a_: a gun tower at (5, 8). Run the game at speed 6 so the drones build it, then select it.
        Vector2 at = cell(5, 8);
        GameHarness.run(() -> GameHarness.key(Keys.SHIFT_LEFT, Keys.NUM_6));
        play(() -> towerAt(at).Properties.getFinishedBuilding(), 60);
        GameHarness.run(() -> GameHarness.tap((int) at.x, (int) at.y, 0));
        assertTrue(GameHarness.run(() -> world().tabTowerInfo.isVisible()));

        // Upgrade: the upgrade button asks for confirmation; its information button shows the tower's info dialog.
        int money = GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Money);
        click(GameHarness.run(() -> world().tabTowerInfo.TableTowerMain.TowerUpgrades.buttonTowerUpgrades.get(0).Button));
        assertTrue(GameHarness.run(() -> world().TableConfirm.btnConfirm.isVisible()));
        click(GameHarness.run(() -> world().TableConfirm.btnInformation));
        waitForLabel("Gun Tower II");
        clickLabel("OK");
        click(GameHarness.run(() -> world().TableConfirm.btnConfirm));
        play(() -> towerAt(at) != null && towerAt(at).Properties.Type.equals("GunTower2"), 60);
        assertEquals(money - 75, (int) GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Money));

        // Targeting, from the Config tab of the upgraded tower, which stays selected.
        click(GameHarness.run(() -> world().tabTowerInfo.getTabButton(2)));
        TargetingTypes targeting = GameHarness.run(() -> towerAt(at).Properties.getTargetingType());
        // The right arrow beside the targeting type.
        click(GameHarness.run(() -> ((Group) world().tabTowerInfo.TableTowerConfig.tableTowerTargeting.getChildren().get(1)).getChildren().get(2)));
        GameHarness.waitFor(() -> towerAt(at).Properties.getTargetingType() != targeting, 10);

        // Sell, confirmed on the confirm panel.
        click(GameHarness.run(() -> world().tabTowerInfo.getTabButton(0)));
        int sellValue = GameHarness.run(() -> towerAt(at).Properties.getSellingCost().intValue());
        int before = GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Money);
        click(GameHarness.run(() -> world().tabTowerInfo.TableTowerMain.btnTowerSell));
        assertTrue(GameHarness.run(() -> world().TableConfirm.Type == UiWorldController.ConfirmationType.TowerSell));
        click(GameHarness.run(() -> world().TableConfirm.btnConfirm));
        GameHarness.waitFor(() -> towerAt(at) == null, 10);
        assertEquals(before + sellValue, (int) GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Money));
    }

    /** Closes the info dialogs that come up (e.g. a monster's first encounter) with their OK button. */
    static void closeDialogs() throws Exception
    {
        while (GameHarness.run(() -> world().getDialog().isVisible()))
            clickLabel("OK");
    }

    static float speed() throws Exception
    {
        return GameHarness.run(() -> MyGdxGame.Screen.getSpeed());
    }

    @Test
    public void c_topBarStartsPausesSpeedsUpAndRushesTheWaves() throws Exception
    {
        // Level 1 from b_, before the first wave: the timer counts the setup time down.
        assertTrue(GameHarness.run(() -> world().TableTopController.lblWaveTimer.isVisible()
                && world().TableTopController.lblWaveTimer.getText().toString().startsWith("Setup Time: ")));
        waitForLabel("Waves 0 / 4");

        click(GameHarness.run(() -> world().TableTopController.btnPause));
        assertEquals(0, speed(), 0);
        assertTrue(GameHarness.run(() -> world().TableTopController.btnStart.isVisible()));
        GameHarness.run(() -> GameHarness.key(Keys.SPACE));
        assertEquals(1, speed(), 0);
        click(GameHarness.run(() -> world().TableTopController.btnSpeed));
        assertEquals(2, speed(), 0);
        GameHarness.run(() -> GameHarness.key(Keys.SHIFT_LEFT, Keys.NUM_3));
        assertEquals(3, speed(), 0);
        GameHarness.run(() -> GameHarness.key(Keys.GRAVE));
        assertEquals(0.5f, speed(), 0);
        GameHarness.run(() -> GameHarness.key(Keys.SHIFT_LEFT, Keys.NUM_6));
        assertEquals(6, speed(), 0);

        // The clock button ends the setup time: the timer goes, wave 1 starts, its unseen monsters get their info dialog.
        click(GameHarness.run(() -> world().TableTopController.btnRush));
        play(() -> MyGdxGame.Screen.Assets.Waves.CurrentWave != null, 5);
        waitForLabel("Waves 1 / 4");
        assertFalse(GameHarness.run(() -> world().TableTopController.lblWaveTimer.isVisible()));
        assertTrue(GameHarness.run(() -> world().getDialog().isVisible() && MyGdxGame.Screen.Paused));
        closeDialogs();
        play(() -> !MyGdxGame.Screen.Assets.getObjects().UnitPool.getAllUnits().isEmpty(), 10);
        Stage stage = ui();
        GameHarness.waitFor(() -> GameHarness.label(stage, "Monsters 0") == null
                && GameHarness.label(stage, "Monsters " + MyGdxGame.Screen.Assets.getObjects().UnitPool.getAllUnits().size()) != null, 10);

        // Tab rushes the next wave in while this one still runs.
        GameHarness.run(() -> GameHarness.key(Keys.TAB));
        assertEquals(2, (int) GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.waveCounter));
        closeDialogs();
        play(() -> MyGdxGame.Screen.Assets.Waves.CurrentWave != null && MyGdxGame.Screen.Assets.Waves.CurrentWave.WaveNumber == 2, 5);
        waitForLabel("Waves 2 / 4");

        // The cog opens the pause menu.
        click(GameHarness.run(() -> world().TableTopController.btnSettings));
        assertTrue(GameHarness.run(() -> MyGdxGame.Screen.PausedMenu.isVisible() && MyGdxGame.Screen.Paused));
        clickLabel("Resume");
        GameHarness.waitFor(() -> !MyGdxGame.Screen.PausedMenu.isVisible() && !MyGdxGame.Screen.Paused, 10);
    }

    @Test
    public void d_monstersWalkThePathToTheCommandCentreAndCostLives() throws Exception
    {
        // Level 1 from c_, wave 2 running. A monster walks from the spawn (left, row 5) along the path to the right.
        Unit unit = GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().UnitPool.getAllUnits().get(0));
        float x = GameHarness.run(() -> unit.position.x);
        play(() -> unit.position.x > x + 128, 20);
        assertTrue(GameHarness.run(() -> unit.position.y >= 4 * 64 && unit.position.y <= 6 * 64));

        // Clicking it shows its panel; the panel's title opens the monster's info dialog.
        Vector2 at = GameHarness.run(() -> world().getStageMap().stageToScreenCoordinates(new Vector2(unit.getBounds().Center.x, unit.getBounds().Center.y)));
        GameHarness.run(() -> GameHarness.tap((int) at.x, (int) at.y, 0));
        assertTrue(GameHarness.run(() -> world().tableUnitInfo.isVisible()));
        click(GameHarness.run(() -> world().tableUnitInfo.lblTitle));
        waitForLabel(GameHarness.run(() -> unit.Properties.getUnitName()));
        clickLabel("OK");
        GameHarness.run(() -> GameHarness.key(Keys.ESCAPE));

        // Monsters reaching the command centre cost lives.
        play(() -> MyGdxGame.Screen.Assets.Waves.Life < 20, 60);
        waitForLabel(GameHarness.run(() -> String.valueOf(MyGdxGame.Screen.Assets.Waves.Life)));
    }

    @Test
    public void e_pauseMenuOpensAndClosesWithEscapeAndRestartsTheLevel() throws Exception
    {
        // Level 1 from d_, running, nothing selected.
        GameHarness.run(() -> GameHarness.key(Keys.ESCAPE));
        assertTrue(GameHarness.run(() -> MyGdxGame.Screen.PausedMenu.isVisible() && MyGdxGame.Screen.Paused));
        GameHarness.run(() -> GameHarness.key(Keys.ESCAPE));
        GameHarness.waitFor(() -> !MyGdxGame.Screen.PausedMenu.isVisible() && !MyGdxGame.Screen.Paused, 10);

        // Settings from the pause menu.
        GameHarness.run(() -> GameHarness.key(Keys.ESCAPE));
        clickLabel("Settings");
        clickLabel("Cancel");
        assertTrue(GameHarness.run(() -> MyGdxGame.Screen.PausedMenu.isVisible()));

        // Restart, confirmed, loads level 1 afresh.
        clickLabel("Restart");
        clickLabel("Yes");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof LoadLevelScreen, 30);
        levelStarted();
        GameHarness.run(() -> {
            assertEquals(1, MyGdxGame.Screen.Assets.Waves.waveCounter);
            assertEquals(20, MyGdxGame.Screen.Assets.Waves.Life);
            assertEquals(500, MyGdxGame.Screen.Assets.Waves.Money);
            assertTrue(MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().isEmpty());
        });
    }

    @Test
    public void f_theGameSavesAtAWaveEndAndResumesFromLevelSelection() throws Exception
    {
        // Level 1 restarted by e_. A tower away from the path, then wave 1 until it ends.
        build(Keys.NUMPAD_1, cell(10, 10));
        click(GameHarness.run(() -> world().TableTopController.btnStart));
        click(GameHarness.run(() -> world().TableTopController.btnRush));
        play(() -> MyGdxGame.Screen.Assets.Waves.waveCounter == 2, 90);
        assertTrue(GameHarness.run(() -> Gdx.files.local("SavedGame.map").exists()));
        int life = GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Life);
        int money = GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Money);
        assertTrue(life < 20);
        assertEquals(450, money);

        // Quit from the pause menu, then Resume on level selection and its card.
        GameHarness.run(() -> GameHarness.key(Keys.ESCAPE));
        clickLabel("Quit");
        clickLabel("Yes");
        levelSelection();
        clickLabel("Resume");
        waitForLabel("Lives: " + life);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(((UiLevelSelection) MyGdxGame.Screen.UiManager).LevelInfo, "Resume")));
        levelStarted();
        GameHarness.run(() -> {
            assertEquals(2, MyGdxGame.Screen.Assets.Waves.waveCounter);
            assertEquals(life, MyGdxGame.Screen.Assets.Waves.Life);
            assertEquals(money, MyGdxGame.Screen.Assets.Waves.Money);
            assertEquals(1, MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().size());
        });
    }

    @Test
    public void g_livesAtZeroShowTheDefeatDialogAndRecordTheDefeat() throws Exception
    {
        // Level 1 resumed by f_, wave 2. The data's waves are too small to take 20 lives, so one life is left.
        GameHarness.run(() -> { MyGdxGame.Screen.Assets.Waves.Life = 1; });
        int defeats = GameHarness.run(() -> MyGdxGame.Stats.getLevelStats(MyGdxGame.Screen.Assets.CurrentMap).TotalTimesDefeated);
        click(GameHarness.run(() -> world().TableTopController.btnStart));
        play(() -> MyGdxGame.Screen.Assets.Waves.Life <= 0, 120);
        waitForLabel("You Didn't Survive!");
        GameHarness.run(() -> {
            assertEquals(0, MyGdxGame.Screen.getSpeed(), 0);
            assertEquals(defeats + 1, (int) MyGdxGame.Stats.getLevelStats(MyGdxGame.Screen.Assets.CurrentMap).TotalTimesDefeated);
            assertFalse(Gdx.files.local("SavedGame.map").exists());
        });
        clickLabel("Finished");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof LevelSelection && MyGdxGame.Screen.UiManager != null, 60);
    }

    /** The icon button of the side-panel button captioned with the text, within the group. */
    static Actor iconButton(Group group, String caption)
    {
        Actor actor = GameHarness.label(group, caption);
        while (!(actor instanceof ButtonLabel))
            actor = actor.getParent();
        return ((ButtonLabel) actor).Button;
    }

    static void tapObject(AbstractGameObject object) throws Exception
    {
        Vector2 at = GameHarness.run(() -> world().getStageMap().stageToScreenCoordinates(new Vector2(object.getBounds().Center.x, object.getBounds().Center.y)));
        GameHarness.run(() -> GameHarness.tap((int) at.x, (int) at.y, 0));
    }

    @Test
    public void h_dronesTakeATargetReturnMoveAndUpgradeFromTheCommandCentre() throws Exception
    {
        // Level 1 afresh, two towers for the drones to build.
        startLevel("1");
        Vector2 first = cell(5, 8), second = cell(8, 8);
        build(Keys.NUMPAD_1, first);
        build(Keys.NUMPAD_1, second);
        TowerObject target = GameHarness.run(() -> towerAt(second));

        // The drones wake to build; a drone is selected by clicking it (paused, so it stays put).
        GameHarness.run(() -> GameHarness.key(Keys.SPACE));
        play(() -> MyGdxGame.Screen.Assets.getObjects().droneObjects.stream().anyMatch(d -> d.getAllowSelection() && d.getScale() == 1), 30);
        GameHarness.run(() -> GameHarness.key(Keys.SPACE));
        DroneObject drone = GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().droneObjects.stream().filter(d -> d.getAllowSelection()).findFirst().get());
        tapObject(drone);
        assertTrue(GameHarness.run(() -> world().tableDroneInfo.isVisible()));

        // Target: the drone is sent to the tower clicked next.
        click(GameHarness.run(() -> iconButton(world().tableDroneInfo, "Target")));
        assertEquals(UiWorldController.ConfirmationType.DroneTarget, GameHarness.run(() -> world().TableConfirm.Type));
        tapObject(target);
        assertNull(GameHarness.run(() -> world().getCurrentSelectedObject()));
        GameHarness.run(() -> GameHarness.key(Keys.SPACE));
        play(() -> drone.currentTarget == target, 10);

        // Move: the drone leaves the tower for a point set on the map and confirmed.
        GameHarness.run(() -> GameHarness.key(Keys.SPACE));
        tapObject(drone);
        click(GameHarness.run(() -> iconButton(world().tableDroneInfo, "Move")));
        Vector2 spot = cell(12, 2);
        GameHarness.run(() -> GameHarness.tap((int) spot.x, (int) spot.y, 0));
        click(GameHarness.run(() -> world().TableConfirm.btnConfirm));
        GameHarness.run(() -> GameHarness.key(Keys.SPACE));
        play(() -> drone.currentTarget == null && drone.getBounds().Center.dst(12 * 64, 2 * 64) < 64, 60);

        // The command centre's Drones tab: its Target sends every drone to the tower clicked next.
        GameHarness.run(() -> GameHarness.key(Keys.SPACE));
        TowerObject other = GameHarness.run(() -> towerAt(first));
        tapObject(GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().CommandCenter));
        waitForLabel("Command Center");
        click(GameHarness.run(() -> world().tabCommandCenter.getTabButton(1)));
        click(GameHarness.run(() -> iconButton(world().tabCommandCenter.tableCommandCenterDrones, "Target")));
        assertEquals(UiWorldController.ConfirmationType.DroneTarget, GameHarness.run(() -> world().TableConfirm.Type));
        tapObject(other);
        assertNull(GameHarness.run(() -> world().getCurrentSelectedObject()));
        GameHarness.run(() -> GameHarness.key(Keys.SPACE));
        play(() -> MyGdxGame.Screen.Assets.getObjects().droneObjects.stream().allMatch(d -> d.currentTarget == other), 10);

        // Recall: the drone flies back to the command centre and goes to sleep.
        GameHarness.run(() -> GameHarness.key(Keys.SPACE));
        tapObject(drone);
        click(GameHarness.run(() -> iconButton(world().tableDroneInfo, "Recall")));
        GameHarness.run(() -> GameHarness.key(Keys.SPACE));
        play(() -> drone.currentAction == DroneActionTypes.Hibernating, 60);

        // The command centre's panel: its Drones tab moves every drone to a point set on the map and confirmed.
        GameHarness.run(() -> GameHarness.key(Keys.SPACE));
        tapObject(GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().CommandCenter));
        assertTrue(GameHarness.run(() -> world().tabCommandCenter.isVisible()));
        waitForLabel("Command Center");
        waitForLabel("Health " + GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Life));
        click(GameHarness.run(() -> world().tabCommandCenter.getTabButton(1)));
        click(GameHarness.run(() -> iconButton(world().tabCommandCenter.tableCommandCenterDrones, "Move")));
        Vector2 point = cell(10, 2);
        GameHarness.run(() -> GameHarness.tap((int) point.x, (int) point.y, 0));
        assertTrue(GameHarness.run(() -> world().TableConfirm.isVisible() && world().TableConfirm.btnConfirm.isVisible()));
        click(GameHarness.run(() -> world().TableConfirm.btnConfirm));
        assertFalse(GameHarness.run(() -> world().TableConfirm.isVisible()));
        GameHarness.run(() -> GameHarness.key(Keys.SPACE));
        play(() -> MyGdxGame.Screen.Assets.getObjects().droneObjects.stream().allMatch(d -> d.getBounds().Center.dst(10 * 64, 2 * 64) < 64), 60);

        // Its Recall brings them all back to sleep in the command centre.
        click(GameHarness.run(() -> iconButton(world().tabCommandCenter.tableCommandCenterDrones, "Recall")));
        play(() -> MyGdxGame.Screen.Assets.getObjects().droneObjects.stream().allMatch(d -> d.currentAction == DroneActionTypes.Hibernating), 60);

        // Its upgrades: an additional drone is bought for its cost, adds a drone and offers the next tier.
        int drones = GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().droneObjects.size());
        int money = GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Money);
        Object upgrades = GameHarness.field(world().tabCommandCenter.tableCommandCenterDrones, "tableDroneUpgrades");
        ButtonLabel additional = GameHarness.field(upgrades, "btnAdditional");
        click(additional.Button);
        waitForLabel("Upgrade Additional Drone");
        click(GameHarness.field(world().getDialog(), "btnAccept"));
        play(() -> MyGdxGame.Screen.Assets.getObjects().droneObjects.size() == drones + 1, 5);
        assertEquals(money - 100, (int) GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Money));
        assertEquals("DroneAdditional1", GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().CommandCenter.Upgrade_Drone_Maximum_Count.Name));
        assertEquals("200", GameHarness.run(() -> additional.lableCost.getText().toString()));

        // Held for over a second, the press is a long press: its release inside the button opens no upgrade.
        Vector2 at = GameHarness.run(() -> additional.getStage().stageToScreenCoordinates(additional.Button.localToStageCoordinates(new Vector2(additional.Button.getWidth() / 2, additional.Button.getHeight() / 2))));
        GameHarness.run(() -> additional.getStage().touchDown((int) at.x, (int) at.y, 0, 0));
        Thread.sleep(1500);
        GameHarness.run(() -> additional.getStage().touchUp((int) at.x, (int) at.y, 0, 0));
        assertFalse(GameHarness.run(() -> world().getDialog().isVisible()));
    }

    @Test
    public void i_theLastWavesEndShowsVictoryAndUnlocksTheNextLevel() throws Exception
    {
        // Level 1 from h_, before its first wave: more towers along the path, built by the drones, then the waves.
        GameHarness.run(() -> GameHarness.key(Keys.ESCAPE));
        for (int x = 3; x <= 13; x += 2)
            build(Keys.NUMPAD_1, cell(x, 7));
        GameHarness.run(() -> GameHarness.key(Keys.SHIFT_LEFT, Keys.NUM_6));
        play(() -> MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().stream().allMatch(t -> t.Properties.getFinishedBuilding()), 60);
        GameHarness.run(() -> GameHarness.key(Keys.TAB));
        play(() -> MyGdxGame.Screen.Assets.Waves.FinishedLevel, 120);
        waitForLabel("You Survived!");
        assertTrue(GameHarness.run(() -> MyGdxGame.Stats.isLevelCompleted("1.xml")));

        // Setup for j_ and k_: levels 2 to 5 and 12 count as won as well (playing them adds nothing here).
        GameHarness.run(() -> {
            for (String level : new String[] {"2.xml", "3.xml", "4.xml", "5.xml", "12.xml"})
                MyGdxGame.Stats.getLevelStats(level).CompletedNormal = true;
        });

        clickLabel("Finished");
        levelSelection();
        assertFalse(GameHarness.run(() -> Gdx.files.local("SavedGame.map").exists()));

        // Level 2 is open now: its card comes up.
        clickLabel("2");
        waitForLabel("Start");
        clickField(GameHarness.run(() -> (Group) ((UiLevelSelection) MyGdxGame.Screen.UiManager).LevelInfo), "btnClose");
    }

    /** Clicks a button the game keeps in a private field. */
    static void clickField(Object owner, String name) throws Exception
    {
        click((Actor) GameHarness.field(owner, name));
    }

    @Test
    public void j_aWonLevelFromSixOnUnlocksEndlessWhichAddsWavesUntilForfeited() throws Exception
    {
        // Level 6, opened by i_. Towers along the path, then its waves.
        clickLabel("6");
        clickLabel("Start");
        levelStarted();
        for (int x = 2; x <= 14; x += 2)
            build(Keys.NUMPAD_1, cell(x, 7));
        GameHarness.run(() -> GameHarness.key(Keys.SHIFT_LEFT, Keys.NUM_6));
        play(() -> MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().stream().allMatch(t -> t.Properties.getFinishedBuilding()), 60);
        GameHarness.run(() -> GameHarness.key(Keys.TAB));
        play(() -> MyGdxGame.Screen.Assets.Waves.FinishedLevel, 120);

        // The first win from level 6 on unlocks endless mode; "Endless" goes on with five more waves.
        waitForLabel("You Survived!");
        assertTrue(GameHarness.run(() -> MyGdxGame.Player.UnlockedEndlessMode));
        closeDialogs();
        clickLabel("Endless");
        GameHarness.run(() -> {
            assertTrue(MyGdxGame.Screen.Assets.Waves.Endless);
            assertFalse(MyGdxGame.Screen.Assets.Waves.FinishedLevel);
            assertEquals(9, (int) MyGdxGame.Screen.Assets.Waves.Info.TotalWaves);
        });
        play(() -> MyGdxGame.Screen.Assets.Waves.CurrentWave != null && MyGdxGame.Screen.Assets.Waves.CurrentWave.WaveNumber == 5, 60);

        // In endless the pause menu offers Forfeit instead of Restart; it ends the level with the victory dialog, without Endless.
        GameHarness.run(() -> GameHarness.key(Keys.ESCAPE));
        clickLabel("Forfeit");
        waitForLabel("You Survived!");
        assertNull(GameHarness.run(() -> GameHarness.label(MyGdxGame.Screen.UiManager.stageScreen, "Endless")));
        clickLabel("Finished");
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof LevelSelection && MyGdxGame.Screen.UiManager != null, 60);
    }

    @Test
    public void k_hardModeIsOfferedOnTheCardOnceLevelTwelveIsWon() throws Exception
    {
        // A game of level 1 saved at its first wave's end.
        startLevel("1");
        click(GameHarness.run(() -> world().TableTopController.btnStart));
        click(GameHarness.run(() -> world().TableTopController.btnRush));
        play(() -> MyGdxGame.Screen.Assets.Waves.waveCounter == 2, 90);
        GameHarness.run(() -> GameHarness.key(Keys.ESCAPE));
        clickLabel("Quit");
        clickLabel("Yes");

        // 12.xml counts as won since i_: the card offers Hard, which adds 60 waves.
        levelSelection();
        clickLabel("1");
        waitForLabel("Waves: 4");
        clickLabel("Hard");
        waitForLabel("Waves: 64");

        // Closed with Hard picked, then Resume: the saved game goes on as it was saved.
        Actor close = GameHarness.field(GameHarness.run(() -> (Object) ((UiLevelSelection) MyGdxGame.Screen.UiManager).LevelInfo), "btnClose");
        GameHarness.run(() -> GameHarness.click(close));
        clickLabel("Resume");
        GameHarness.run(() -> GameHarness.click(GameHarness.label(((UiLevelSelection) MyGdxGame.Screen.UiManager).LevelInfo, "Resume")));
        levelStarted();
        assertEquals(4, (int) GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Info.TotalWaves));
        GameHarness.run(() -> GameHarness.key(Keys.ESCAPE));
        clickLabel("Quit");
        clickLabel("Yes");

        levelSelection();
        clickLabel("1");
        clickLabel("Hard");
        waitForLabel("Waves: 64");
        clickLabel("Start");
        levelStarted();
        waitForLabel("Waves 0 / 64");
    }
}
