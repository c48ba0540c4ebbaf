/*
 * Builds the game screen's top bar: a play/pause pair and a column of speed icons, each overlaid
 * in a Stack so one icon shows at a time, plus a rush button, an FPS label, life and money labels,
 * a wave/unit panel and a settings button. Clicking a button raises a game event through
 * MyGdxGame.Events.Game, and UiActionChange applies the visibility and screen-speed change for
 * each of those event types. Speed shortcuts skip the event and call setGameSpeed with a fixed
 * value. Update is meant to run each frame. It refreshes the FPS text about once a second and
 * refreshes the wave and unit texts only after other code sets updateWave or updateUnitCount.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.DeveloperDialog;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ImgButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class TableGameControlTop extends xTable {
    /**
     * Upper bound on game speed: setGameSpeed turns anything above it into 1, and UiActionChange
     * wraps from this speed to 0.5.
     */
    private final int MaximumSpeed = 6;

    /**
     * Both flags are one-shot requests: Update reads the wave or unit text once while the flag is
     * true, then clears it.
     */
    public boolean updateWave = true;
    public boolean updateUnitCount = true;
    /**
     * Starting at 1 means the first Update with ShowFPS on already reaches the one-second
     * threshold, so the label is refreshed at once.
     */
    private float fps_delta_timer = 1;
    /**
     * The label is rewritten only when the frame rate differs from this value, which avoids a
     * setText every second.
     */
    private int lastFps = 0;
    /**
     * Cached texts compared case-insensitively with fresh ones in Update, so labels are only
     * rewritten on a real change.
     */
    private String waveString = "";
    private String unitString = "";

    public ImgButton btnStart; // Sends UiAction_Start
    public ImgButton btnPause;// Sends UiAction_Pause
    public ImgButton btnSpeed; // Sends UiAction_IncreaseSpeed
    public ImgButton btnSpeed2; // Sends UiAction_IncreaseSpeed
    public ImgButton btnSpeed3; // Sends UiAction_IncreaseSpeed
    public ImgButton btnSpeed4; // Sends UiAction_IncreaseSpeed
    public ImgButton btnSpeed5; // Sends UiAction_IncreaseSpeed
    public ImgButton btnSpeed6; // Sends UiAction_IncreaseSpeed
    public ImgButton btnSpeedHalf; // Sends UiAction_IncreaseSpeed
    public ImgButton btnRush; // Sends UiAction_Rush
    public ExtendedLabel lblFPS;
    public ImgButton btnSettings;
    public ExtendedLabel lblWaveTimer;
    public WaveInfo waveInfo;
    /**
     * Panel with two rows, wave count above unit count, each label centred on the same nine-patch
     * background.
     */
    public class WaveInfo extends xTable{
        public ExtendedLabel lblwaveCount;
        public ExtendedLabel lblzombieCount;

        public WaveInfo()
        {
            // One drawable serves both rows. Its minimum height is the text size, so each
            // background is at least one text line tall.
            final NinePatchDrawable drawable = new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("WaveBackground"));
            drawable.setMinHeight(MyGdxGame.LayoutProperties.GameTopbarMonsterWaveTextSize);
            drawable.setMinWidth(MyGdxGame.LayoutProperties.GameTopbarMonsterWaveWidth);

            Table tWave = new Table();
            tWave.setBackground(drawable);

            // The initial text stays until Update first copies in the wave string.
            lblwaveCount = new ExtendedLabel("Wave Count 2002",Color.GOLD,MyGdxGame.LayoutProperties.GameTopbarMonsterWaveTextSize,FontTypes.zrnic);
            lblwaveCount.setAlignment(Align.center);
            tWave.add(lblwaveCount).fill().expand();

            Table tMonster = new Table();
            tMonster.setBackground(drawable);

            lblzombieCount = new ExtendedLabel("Monster Count 22000",Color.GOLD,MyGdxGame.LayoutProperties.GameTopbarMonsterWaveTextSize,FontTypes.zrnic);
            lblzombieCount.setAlignment(Align.center);
            tMonster.add(lblzombieCount).fill().expand();

            // row() after each add stacks the two tables vertically instead of side by side.
            super.add(tWave).expand().row();
            super.add(tMonster).expand().row();
        }
    }
    public ExtendedLabel lblLife;
    public ExtendedLabel lblMoney;

    public TableGameControlTop() {
        // The bar is 10% of the screen height and sits at the top. For example, on a 1080-pixel
        // screen it is 108 high at y = 972.
        final int height = (int) ((float) Gdx.graphics.getHeight() * 0.10f);
        super.setSize(Gdx.graphics.getWidth(), height);
        super.setPosition(0, Gdx.graphics.getHeight() - height);
        super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("background_side_tab", Gdx.graphics.getWidth(), height));


        this.btnStart = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_play"), MyGdxGame.LayoutProperties.GameTopbarIconSize);
        this.btnStart.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_PlayPause"));
        this.btnStart.Action = () -> MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_Start);
        // btnStart and btnPause share the play/pause key and have identical shortcut actions.
        // Whichever button receives the key, the choice depends on btnStart's visibility: start
        // when it shows, pause otherwise.
        this.btnStart.shortcut_Action = () ->
        {
            if (btnStart.isVisible())
                MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_Start);
            else
                MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_Pause);
        };


        this.btnPause = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_pause"), MyGdxGame.LayoutProperties.GameTopbarIconSize);
        this.btnPause.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_PlayPause"));
        this.btnPause.shortcut_Action = () ->
        {
            if (btnStart.isVisible())
                MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_Start);
            else
                MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_Pause);
        };
        this.btnPause.Action = () -> MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_Pause);
        // Pause starts hidden, so the bar opens showing the play icon.
        this.btnPause.setVisible(false);


        // The Stack overlays both buttons in one cell. The methods below switch visibility so that
        // only one of them shows.
        Stack playStack = new Stack();
        playStack.addActor(this.btnStart);
        playStack.addActor(this.btnPause);
        playStack.pack();


        this.btnSpeed = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_fast_forward"), MyGdxGame.LayoutProperties.GameTopbarIconSize);
        this.btnSpeed.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_SpeedOne"));
        // The shortcut jumps straight to a fixed speed, while a click raises IncreaseSpeed and
        // cycles to the next one.
        this.btnSpeed.shortcut_Action = () -> setGameSpeed(1);
        this.btnSpeed.Action = () -> MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_IncreaseSpeed);


        this.btnSpeed2 = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_fast_forward2"), MyGdxGame.LayoutProperties.GameTopbarIconSize);
        this.btnSpeed2.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_SpeedTwo"));
        this.btnSpeed2.shortcut_Action = () -> setGameSpeed(2);
        this.btnSpeed2.Action = () -> MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_IncreaseSpeed);
        // Of the speed icons, only btnSpeed (speed 1) starts visible. Each higher icon is shown
        // only by setGameSpeed or UiActionChange.
        this.btnSpeed2.setVisible(false);


        this.btnSpeed3 = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_fast_forward3"), MyGdxGame.LayoutProperties.GameTopbarIconSize);
        this.btnSpeed3.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_SpeedThree"));
        this.btnSpeed3.shortcut_Action = () -> setGameSpeed(3);
        this.btnSpeed3.Action = () -> MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_IncreaseSpeed);
        this.btnSpeed3.setVisible(false);


        this.btnSpeed4 = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_fast_forward4"), MyGdxGame.LayoutProperties.GameTopbarIconSize);
        this.btnSpeed4.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_SpeedFour"));
        this.btnSpeed4.shortcut_Action = () -> setGameSpeed(4);
        this.btnSpeed4.Action = () -> MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_IncreaseSpeed);
        this.btnSpeed4.setVisible(false);


        this.btnSpeed5 = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_fast_forward5"), MyGdxGame.LayoutProperties.GameTopbarIconSize);
        this.btnSpeed5.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_SpeedFive"));
        this.btnSpeed5.shortcut_Action = () -> setGameSpeed(5);
        this.btnSpeed5.Action = () -> MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_IncreaseSpeed);
        this.btnSpeed5.setVisible(false);


        this.btnSpeed6 = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_fast_forward6"), MyGdxGame.LayoutProperties.GameTopbarIconSize);
        this.btnSpeed6.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_SpeedSix"));
        this.btnSpeed6.shortcut_Action = () -> setGameSpeed(6);
        this.btnSpeed6.Action = () -> MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_IncreaseSpeed);
        this.btnSpeed6.setVisible(false);


        // The half-speed icon appears for 0.5, and for any other speed that is neither 0 nor a
        // whole number from 1 to 6.
        this.btnSpeedHalf = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_fast_forwardhalf"), MyGdxGame.LayoutProperties.GameTopbarIconSize);
        this.btnSpeedHalf.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_SpeedHalf"));
        this.btnSpeedHalf.shortcut_Action = () -> setGameSpeed(0.5f);
        this.btnSpeedHalf.Action = () -> MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_IncreaseSpeed);
        this.btnSpeedHalf.setVisible(false);


        Stack speedStack = new Stack();
        speedStack.addActor(this.btnSpeed);
        speedStack.addActor(this.btnSpeed2);
        speedStack.addActor(this.btnSpeed3);
        speedStack.addActor(this.btnSpeed4);
        speedStack.addActor(this.btnSpeed5);
        speedStack.addActor(this.btnSpeed6);
        speedStack.addActor(this.btnSpeedHalf);
        speedStack.pack();


        this.btnRush = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_time"), MyGdxGame.LayoutProperties.GameTopbarIconSize);
        this.btnRush.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_Rush"));
        this.btnRush.Action = () -> MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_Rush);
        this.btnRush.pack();


        lblFPS = new ExtendedLabel("FPS 1000", Color.GREEN, MyGdxGame.LayoutProperties.GameTopbarFPSTextSize);
        lblFPS.setVisible(MyGdxGame.getSettings().ShowFPS);
        // Added with addActor rather than add, so it is placed at a fixed spot, 8 icon sizes
        // across and 0.75 of one up, outside the table layout.
        lblFPS.setPosition(MyGdxGame.LayoutProperties.GameTopbarIconSize * 8, MyGdxGame.LayoutProperties.GameTopbarIconSize * 0.75f);
        super.addActor(lblFPS);

        this.btnSettings = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_cog"), MyGdxGame.LayoutProperties.GameTopbarIconSize);
        this.btnSettings.Action = () -> MyGdxGame.Events.Game.RaiseEvent(EventTypes.UiAction_Settings);


        this.lblWaveTimer = new ExtendedLabel("Wave Timer: 1200", Color.WHITE, MyGdxGame.LayoutProperties.GameTopbarWaveTimerTextSize, FontTypes.expressway);
        // The wave timer label starts hidden, yet it still occupies its cell in tInfo.
        this.lblWaveTimer.setVisible(false);
        this.waveInfo = new WaveInfo();
        // Cells fill left to right: play/pause, speed, rush, then the info block and the
        // right-hand buttons.
        super.add(playStack);
        super.add(speedStack);
        super.add(this.btnRush);

        this.lblLife = new ExtendedLabel("100,000", Color.RED, MyGdxGame.LayoutProperties.DialogInformationTextSize,FontTypes.zrnic);
        this.lblMoney = new ExtendedLabel("100,000,000", Color.GOLD, MyGdxGame.LayoutProperties.DialogInformationTextSize,FontTypes.zrnic);

        Image img1 = new Image(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("heart")), Scaling.fit);
        Image img2 = new Image(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("diamond")), Scaling.fit);

        Table tbrs = new Table();
        // Heart and diamond icons are sized to the text height so they line up with the life and
        // money numbers beside them.
        tbrs.add(img1).height(MyGdxGame.LayoutProperties.DialogInformationTextSize).width(MyGdxGame.LayoutProperties.DialogInformationTextSize);
        tbrs.add(this.lblLife).expandX().fillX().left().row();
        tbrs.add(img2).height(MyGdxGame.LayoutProperties.DialogInformationTextSize).width(MyGdxGame.LayoutProperties.DialogInformationTextSize);
        tbrs.add(this.lblMoney).expandX().fillX().right();

        Table tInfo = new Table();
        // Life and money column takes 15% of the screen width. Wave info and timer share the rest
        // of the expanded middle cell.
        tInfo.add(tbrs).expandX().fillX().width(Gdx.graphics.getWidth() * 0.15f);
        tInfo.add(waveInfo).expandX().fillX().center();
        tInfo.add(lblWaveTimer).width(MyGdxGame.LayoutProperties.GameTopbarWaveTimerTextSize * 10).expandX().center();
        super.add(tInfo).expand().fill();
        Table tRight = new Table();
        // The extra button exists only when DEVELOPER is set. Each click builds and shows a fresh
        // DeveloperDialog.
        if(MyGdxGame.Game.DEVELOPER) {
            var b = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_soldiers_rally"), MyGdxGame.LayoutProperties.GameTopbarIconSize);
            b.Action = () -> {
                var dev = new DeveloperDialog();
                dev.show(MyGdxGame.Screen.UiManager.stageScreen);
            };
            tRight.add(b).right();
        }
        tRight.add(this.btnSettings).right();
        super.add(tRight).right();
    }

    /**
     * Reapplies every key binding from the current settings, using the same setting names as the
     * constructor, so changed bindings take effect.
     */
    public void setShortcuts() {
        this.btnStart.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_PlayPause"));
        this.btnPause.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_PlayPause"));

        this.btnRush.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_Rush"));

        this.btnSpeed.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_SpeedOne"));
        this.btnSpeed2.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_SpeedTwo"));
        this.btnSpeed3.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_SpeedThree"));
        this.btnSpeed4.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_SpeedFour"));
        this.btnSpeed5.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_SpeedFive"));
        this.btnSpeed6.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_SpeedSix"));
        this.btnSpeedHalf.setShortcut(MyGdxGame.getSettings().getShortcutSetting("Shortcut_SpeedHalf"));
    }

    /**
     * Speeds above MaximumSpeed become 1 and negatives become 0. Every icon is then hidden before
     * the matching ones are shown again.
     */
    public void setGameSpeed(float waantedSpeed) {
        if (waantedSpeed > MaximumSpeed)
            waantedSpeed = 1;
        else if (waantedSpeed < 0)
            waantedSpeed = 0;

        MyGdxGame.Screen.setSpeed(waantedSpeed);
        this.btnStart.setVisible(false);
        this.btnPause.setVisible(false);
        this.btnSpeed.setVisible(false);
        this.btnSpeed2.setVisible(false);
        this.btnSpeed3.setVisible(false);
        this.btnSpeed4.setVisible(false);
        this.btnSpeed5.setVisible(false);
        this.btnSpeed6.setVisible(false);
        this.btnSpeedHalf.setVisible(false);


        // At speed 0 only btnStart shows and no speed icon does. Otherwise btnPause shows plus one
        // speed icon. For example, 3 shows btnSpeed3, while 0.5 or 2.5 fall to the final else and
        // show btnSpeedHalf.
        if (waantedSpeed == 0)
            this.btnStart.setVisible(true);
        else {
            this.btnPause.setVisible(true);
            if (waantedSpeed == 1)
                this.btnSpeed.setVisible(true);
            else if (waantedSpeed == 2)
                this.btnSpeed2.setVisible(true);
            else if (waantedSpeed == 3)
                this.btnSpeed3.setVisible(true);
            else if (waantedSpeed == 4)
                this.btnSpeed4.setVisible(true);
            else if (waantedSpeed == 5)
                this.btnSpeed5.setVisible(true);
            else if (waantedSpeed == 6)
                this.btnSpeed6.setVisible(true);
            else
                this.btnSpeedHalf.setVisible(true);
        }
    }

    /**
     * Start sets speed 1 and Pause sets 0. Both reset the speed column to the speed-1 icon.
     */
    public void UiActionChange(EventTypes eventType) {
        switch (eventType) {
            case UiAction_Start -> {
                this.btnStart.setVisible(false);
                this.btnPause.setVisible(true);

                this.btnSpeed.setVisible(true);
                this.btnSpeed2.setVisible(false);
                this.btnSpeed3.setVisible(false);
                this.btnSpeed4.setVisible(false);
                this.btnSpeed5.setVisible(false);
                this.btnSpeed6.setVisible(false);
                this.btnSpeedHalf.setVisible(false);
                MyGdxGame.Screen.setSpeed(1);
            }
            case UiAction_Pause -> {
                this.btnStart.setVisible(true);
                this.btnPause.setVisible(false);

                this.btnSpeed.setVisible(true);
                this.btnSpeed2.setVisible(false);
                this.btnSpeed3.setVisible(false);
                this.btnSpeed4.setVisible(false);
                this.btnSpeed5.setVisible(false);
                this.btnSpeed6.setVisible(false);
                this.btnSpeedHalf.setVisible(false);
                MyGdxGame.Screen.setSpeed(0);
            }
            // Cycles the speed 1, 2, 3, 4, 5, 6, 0.5, then back to 1. A paused game (speed 0) also
            // resumes at 1.
            case UiAction_IncreaseSpeed -> {
                this.btnStart.setVisible(false);
                this.btnPause.setVisible(true);

                this.btnSpeed.setVisible(true);
                this.btnSpeed2.setVisible(false);
                this.btnSpeed3.setVisible(false);
                this.btnSpeed4.setVisible(false);
                this.btnSpeed5.setVisible(false);
                this.btnSpeed6.setVisible(false);
                this.btnSpeedHalf.setVisible(false);

                // Reads the current speed before changing it. The icon chosen below matches the
                // old speed plus one.
                float speed = MyGdxGame.Screen.getSpeed();
                // Anything under 1, such as 0.5 or 0, restarts at 1, with btnSpeed already shown
                // above.
                if (speed < 1 || speed > MaximumSpeed) {
                    MyGdxGame.Screen.setSpeed(1);
                } else {
                    // Applied first, then overridden in the else branch. For example, at speed 6
                    // this sets 7, which is replaced right away by 0.5.
                    MyGdxGame.Screen.setSpeed(speed + 1);

                    if (speed == 1) {
                        this.btnSpeed2.setVisible(true);
                    } else if (speed == 2)
                        this.btnSpeed3.setVisible(true);
                    else if (speed == 3)
                        this.btnSpeed4.setVisible(true);
                    else if (speed == 4)
                        this.btnSpeed5.setVisible(true);
                    else if (speed == 5)
                        this.btnSpeed6.setVisible(true);
                    else {
                        // Also reached for a fractional speed between 1 and 6, for example 2.5
                        // then 3.5, which becomes 0.5.
                        MyGdxGame.Screen.setSpeed(0.5f);
                        this.btnSpeedHalf.setVisible(true);
                    }
                }

            }
            case UiAction_Rush -> {
                MyGdxGame.Screen.Assets.Waves.RushWave();
            }
        }
    }

    /**
     * Only the FPS label's visibility follows the settings here. Key bindings are refreshed
     * separately through setShortcuts.
     */
    public void SettingsChanged() {
        this.lblFPS.setVisible(MyGdxGame.getSettings().ShowFPS);
    }

    /**
     * With ShowFPS off, the timer does not run, and the FPS label keeps its last text.
     */
    public void Update(float delta) {
        if (MyGdxGame.getSettings().ShowFPS) {
            fps_delta_timer += delta;
            if (fps_delta_timer >= 1) {
                int fps = Gdx.graphics.getFramesPerSecond();
                if (lastFps != fps) {
                    lastFps = fps;
                    // The label reads the locale entry for "FPS", a space, then the number.
                    String text = ExternalData.LocaleEntries.get("FPS").Name + " " + this.lastFps;
                    this.lblFPS.setText(text);
                }
                // Reset to 0 rather than reduced by 1, so any time past the second is dropped.
                fps_delta_timer = 0;
            }
        }

        if (updateWave) {
            var text = MyGdxGame.Screen.Assets.Waves.getWaveString();
            // Skips setText when the text is unchanged, ignoring case.
            if (!this.waveString.equalsIgnoreCase(text)) {
                this.waveString = text;
                this.waveInfo.lblwaveCount.setText(this.waveString);
            }
            // Cleared whether or not the text changed. Another update needs the flag set again.
            updateWave = false;
        }

        if (updateUnitCount) {
            var text = MyGdxGame.Screen.Assets.Waves.getUnitString();
            if (!this.unitString.equalsIgnoreCase(text)) {
                this.unitString = text;
                this.waveInfo.lblzombieCount.setText(this.unitString);
            }
            updateUnitCount = false;
        }
    }
}
