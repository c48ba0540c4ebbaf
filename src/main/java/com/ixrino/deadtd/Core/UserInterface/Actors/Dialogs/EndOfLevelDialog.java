/*
 * Builds and runs the modal window shown when a level ends, for both victory and defeat. The
 * constructor makes the title label and three buttons once. Each call to show first rebuilds the
 * content and button tables from the shared wave statistics, then plays a result sound and
 * displays the window. On a win, update also unlocks endless mode and awards achievements as a
 * side effect. Each button sends an EndResult to result. Done and Restart queue a screen change
 * through NextScreenAction, and Endless resumes the same level with more waves.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.ixrino.deadtd.Core.Game.Map.WaveManager;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.LevelOutcome;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.Core.Screens.LoadLevelScreen;
import com.ixrino.deadtd.Core.Screens.LoadUIScreen;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;

public class EndOfLevelDialog extends xWindow {

    private Table tableContent;
    private Table tableButtons;

    private ExtendedLabel lblTitle;
    private ExtendedTextImageButton btnRestart;
    private ExtendedTextImageButton btnEndless;
    private ExtendedTextImageButton btnDone;

    /**
     * Sizes the background to 80% of the screen height and 50% of its width, so on a 1920x1080
     * display the nine-patch is drawn at 960x540.
     */
    public EndOfLevelDialog() {
        super("", new Window.WindowStyle(
                MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.DialogTitleTextSize,FontTypes.zrnic),
                Color.GOLD, MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray")), false);

        float height = Gdx.graphics.getHeight() * .8f;
        float width = Gdx.graphics.getWidth() * .5f;
        setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("background_dialog_new", (int)width, (int)height));

        // Fixed in place, centred, and drawn over a 90% fade of whatever is behind it.
        super.setMovable(false);
        setScreenPosition(ScreenPosition.Center);
        setFadeBackground(true);
        fadeBackgroundValue = .9f;

        // Empties the title control box inherited from xWindow so that no extra controls show in
        // the title bar.
        tableTitleControlBox.clearChildren();

        // The initial text is replaced in update with a survive or fail message before the window
        // is ever shown.
        Color titleColor = Color.RED;
        lblTitle = new ExtendedLabel(ExternalData.LocaleEntries.get("Victory").Description,
                                        titleColor, MyGdxGame.LayoutProperties.LevelSelectionTitleTextSize, FontTypes.zrnic);
        lblTitle.pack();

        btnRestart = new ExtendedTextImageButton(ExternalData.LocaleEntries.get("Restart").Name,
                Color.WHITE, MyGdxGame.LayoutProperties.DialogButtonTextSize, FontTypes.zrnic,
                MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight, "button2");
        // Not checkable, so the button fires its Action on each press without staying toggled.
        btnRestart.Checkable = false;
        btnRestart.Action = () -> {
            result(EndOfLevelDialog.EndResult.Restart);
        };

        btnEndless = new ExtendedTextImageButton(ExternalData.LocaleEntries.get("Endless").Name,
                Color.WHITE, MyGdxGame.LayoutProperties.DialogButtonTextSize, FontTypes.zrnic,
                MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight, "button2");
        btnEndless.Checkable = false;
        btnEndless.Action = () -> {
            result(EndOfLevelDialog.EndResult.Endless);
        };

        btnDone = new ExtendedTextImageButton(ExternalData.LocaleEntries.get("Finished").Description,
                Color.WHITE, MyGdxGame.LayoutProperties.DialogButtonTextSize, FontTypes.zrnic,
                MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight, "button2");
        btnDone.Checkable = false;
        btnDone.Action = () -> {
            result(EndOfLevelDialog.EndResult.Done);
        };
    }

    /**
     * Rebuilds the whole layout from the current game state on each show, so stale rows from an
     * earlier level never remain. The winning branch returns early, and only a loss reaches the
     * code after it.
     */
    private void update() {

        buttonTable.clearChildren();
        contentTable.clearChildren();

        // FinishedLevel is the sole test for victory; when it is false the level is treated as
        // lost.
        if (MyGdxGame.Screen.Assets.Waves.FinishedLevel) {
            lblTitle.setText("You Survived!");

            // Unlocks endless mode once, the first time any level numbered 6 or higher is
            // finished, and persists the flag at once through Player.Write.
            if (!MyGdxGame.Player.UnlockedEndlessMode && MyGdxGame.Screen.Assets.CurrentMap.getLevelNumber() >= 6) {
                MyGdxGame.Screen.UiManager.getDialog().show(ExternalData.LocaleEntries.get("Endless").Name,
                                                            ExternalData.LocaleEntries.get("Endless").Description);
                MyGdxGame.Player.UnlockedEndlessMode = true;
                MyGdxGame.Player.Write();
            }

            // Endless is offered only when the mode is unlocked and this run is not already
            // endless, so an endless session ends with Done as its only choice.
            if (!MyGdxGame.Screen.Assets.Waves.Endless && MyGdxGame.Player.UnlockedEndlessMode) {
                buttonTable.add(btnEndless).pad(10);
            }

            buttonTable.add(btnDone).pad(10);

            contentTable.add(lblTitle).expandX().top().center().row();

            contentTable.add(new ExtendedLabel("You gathered a total of " + MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalMoneyEarned + " resources.",
                    Color.WHITE, MyGdxGame.LayoutProperties.EndOfLevelDialogStatsTextSize,FontTypes.expressway)).row();
            contentTable.add(new ExtendedLabel(String.format("You spent %s on New Towers and %s on Upgrades.",
                    MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalMoneySpentOnTowers, MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalMoneySpentOnUpgrades),
                    Color.WHITE, MyGdxGame.LayoutProperties.EndOfLevelDialogStatsTextSize,FontTypes.expressway)).row();

            contentTable.add(new ExtendedLabel("A total of " + MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalMonstersSeen + " monsters spawned.",
                    Color.WHITE, MyGdxGame.LayoutProperties.EndOfLevelDialogStatsTextSize,FontTypes.expressway)).row();
            if (MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalMonstersEscaped == 0)
                contentTable.add(new ExtendedLabel("You allowed NO monsters to reach your command center. Nice!",
                        Color.WHITE, MyGdxGame.LayoutProperties.EndOfLevelDialogStatsTextSize,FontTypes.expressway)).row();
            else {
                contentTable.add(new ExtendedLabel("You allowed " + MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalMonstersEscaped +
                        " monsters to breach your command center.",
                        Color.WHITE, MyGdxGame.LayoutProperties.EndOfLevelDialogStatsTextSize,FontTypes.expressway)).row();
            }
            if (MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalWavesRushed > 0)
                contentTable.add(new ExtendedLabel("You rushed a total of " + MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalWavesRushed + " waves.",
                        Color.WHITE, MyGdxGame.LayoutProperties.EndOfLevelDialogStatsTextSize,FontTypes.expressway)).row();
            // The score is money earned times waves finished, so 1200 resources over 30 finished
            // waves shows "Total Score 36000".
            contentTable.add(new ExtendedLabel("Total Score " +
                    ((MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalMoneyEarned) * (MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalWavesFinished)),
                    Color.WHITE, MyGdxGame.LayoutProperties.EndOfLevelDialogStatsTextSize,FontTypes.expressway)).row();

            // Counts distinct tower types for the TRIPLE_POWER check further down.
            int towerCount = 0;

            //Achievements
            //FIRST_LEVEL
            if (MyGdxGame.Screen.Assets.CurrentMap.getLevelNumber() == 1) {
                // Each achievement is set only when the Achievements map reports it as not yet
                // earned, so reruns of a level do not set it again.
                if (!MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_FIRST_LEVEL.name())) {
                    MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_FIRST_LEVEL.name());
                }

                //FIRST_HARDMODE
                if (MyGdxGame.Screen.Assets.CurrentMap.getWaveCount() >= 65) {
                    // On level 1, hard mode means at least 65 waves; on level 12 below, the test
                    // is strictly more than 65.
                    if (!MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_FIRST_HARDMODE.name())) {
                        MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_FIRST_HARDMODE.name());
                    }
                }
            }
            //LEVEL_FIVE
            else if (MyGdxGame.Screen.Assets.CurrentMap.getLevelNumber() == 5) {
                if (!MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_LEVEL_FIVE.name())) {
                    MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_LEVEL_FIVE.name());
                }
            }
            //LEVEL_SIX
            else if (MyGdxGame.Screen.Assets.CurrentMap.getLevelNumber() == 6) {
                if (!MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_LEVEL_SIX.name())) {
                    MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_LEVEL_SIX.name());
                }
            }
            //LEVEL_SEVEN
            else if (MyGdxGame.Screen.Assets.CurrentMap.getLevelNumber() == 7) {
                if (!MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_LEVEL_SEVEN.name())) {
                    MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_LEVEL_SEVEN.name());
                }
            }
            //LEVEL_TWELVE
            else if (MyGdxGame.Screen.Assets.CurrentMap.getLevelNumber() == 12) {
                if (!MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_LEVEL_TWELVE.name())) {
                    MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_LEVEL_TWELVE.name());
                }

                if (MyGdxGame.Screen.Assets.CurrentMap.getWaveCount() > 65) {
                    if (!MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_LAST_HARDMODE.name())) {
                        MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_LAST_HARDMODE.name());
                    }
                }
            }

            // The remaining achievements apply on any level, but only to maps of 30 or more waves.
            if (MyGdxGame.Screen.Assets.CurrentMap.getWaveCount() >= 30) {
                //CRITICAL_CONDITION
                if (MyGdxGame.Screen.Assets.Waves.Life == 1) {
                    if (!MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_CRITICAL_CONDITION.name())) {
                        MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_CRITICAL_CONDITION.name());
                    }
                }

                //GOING_FAST
                float rush = (float) MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalWavesRushed / (float) MyGdxGame.Screen.Assets.CurrentMap.getWaveCount();
                // This is the ratio of rushed waves to map waves; 15 rushed out of 30 gives
                // exactly 0.5 and qualifies, while 14 out of 30 does not.
                if (rush >= .5f) {
                    if (!MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_GOING_FAST.name())) {
                        MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_GOING_FAST.name());
                    }
                }

                //TEN_TOWERS
                if (MyGdxGame.Screen.Assets.Objects.Towers.getTowers().size() >= 10) {
                    if (!MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_TEN_TOWERS.name())) {
                        MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_TEN_TOWERS.name());
                    }
                }

                //TRIPLE_POWER
                if (!MyGdxGame.Achievements.get(MyGdxGame.Achievement.ACH_TRIPLE_POWER.name())) {
                    // Collects up to three distinct tower types, each from a tower whose Upgrades
                    // list is empty.
                    ArrayList<Object> types = new ArrayList<>();
                    for (TowerObject t : MyGdxGame.Screen.Assets.Objects.Towers.getTowers()) {
                        // A type that has already been counted is skipped. A type whose first
                        // tower has upgrades is not recorded, so a later unupgraded tower of the
                        // same type can still count it.
                        if (types.contains(t.Properties.Type)) continue;
                        if (t.Properties.Upgrades.isEmpty()) {
                            towerCount++;
                            types.add(t.Properties.Type);
                        }

                        // Stops scanning once three types are found, since the result cannot
                        // change after that.
                        if (towerCount >= 3) break;
                    }

                    if (towerCount >= 3) {
                        MyGdxGame.setAchievement(MyGdxGame.Achievement.ACH_TRIPLE_POWER.name());
                    }
                }
            }

            // Ends the victory branch so that the defeat layout below is not added as well.
            return;
        }

        // Defeat shows only the title and one line, with Restart and Done as the choices.
        lblTitle.setText("You Didn't Survive!");
        contentTable.add(lblTitle).expandX().top().center().row();
        contentTable.add(new ExtendedLabel("The Command Center has been destroyed!",
                Color.WHITE, MyGdxGame.LayoutProperties.EndOfLevelDialogStatsTextSize, FontTypes.expressway)).row();
        buttonTable.add(btnRestart).pad(10);
        buttonTable.add(btnDone).padLeft(10);
    }

    /**
     * Builds the content before xWindow.show displays it, hides the shared dialog and popup, and
     * plays a sound if sound is enabled.
     */
    @Override
    public xWindow show(Stage stage) {
        update();

        MyGdxGame.Screen.UiManager.getDialog().hide();
        MyGdxGame.Screen.UiManager.getPopup().setVisible(false);

        if (MyGdxGame.getSettings().EnableSound) {
            if (!MyGdxGame.Screen.Assets.Waves.FinishedLevel) {
                MyGdxGame.Screen.Assets.SoundsGame.play("Defeat");
            } else {
                // A win in endless mode plays no victory sound; only a defeat or a normal win
                // makes a sound here.
                if (!MyGdxGame.Screen.Assets.Waves.Endless) {
                    MyGdxGame.Screen.Assets.SoundsGame.play("Victory");
                }
            }
        }

        return super.show(stage);
    }

    /**
     * Called by the button actions. The object must be an EndResult, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void result(final Object object) {
        EndResult r = (EndResult)object;

        // Done removes the saved game and records the outcome for the level selection screen.
        if (r == EndResult.Done) {
            WaveManager.DeleteSavedGame();
            if (MyGdxGame.Screen.Assets.Waves.FinishedLevel)
                MyGdxGame.Screen.Assets.LastLevelOutcome = LevelOutcome.Victory;
            else
                MyGdxGame.Screen.Assets.LastLevelOutcome = LevelOutcome.Defeat;

            // The screen change is stored in NextScreenAction and not run here, so it happens
            // whenever that action is next invoked.
            MyGdxGame.Game.NextScreenAction = () ->
                MyGdxGame.Game.setScreen(new LoadUIScreen(MyGdxGame.Screen.Assets, AbstractScreen.ScreenType.LevelSelection));
        }
        else if (r == EndResult.Restart) {
            // Restart reloads the level from the current map's path, and does nothing if there is
            // no current map.
            if (MyGdxGame.Screen.Assets.CurrentMap != null) {
                MyGdxGame.Game.NextScreenAction = () -> MyGdxGame.Game.setScreen(new LoadLevelScreen(MyGdxGame.Screen.Assets, MyGdxGame.Screen.Assets.CurrentMap.getLevelPath()));
            }
        }
        else if (r == EndResult.Endless) {
            // Endless continues the same level: the save is cleared, the level is marked
            // unfinished, the wave total grows by five (30 becomes 35), and the wave manager is
            // reinitialised before the dialog hides.
            WaveManager.DeleteSavedGame();
            MyGdxGame.Screen.Assets.Waves.Endless = true;
            MyGdxGame.Screen.Assets.Waves.FinishedLevel = false;
            MyGdxGame.Screen.Assets.Waves.Info.TotalWaves += 5;
            MyGdxGame.Screen.Assets.Waves.Initialize(true);
            hide(null);
        }
    }

    /**
     * The three button outcomes that result acts on.
     */
    enum EndResult {
        Restart,
        Endless,
        Done
    }
}
