/*
 * Builds the level-selection screen: a paged grid of map tiles, a dialog that previews one map
 * before play, and the hero portrait and startup dialogs around them. TableLevelSelection lays out
 * LevelButton tiles three per row and six per page, in one stack for level-group maps and one for
 * custom maps, and switches pages with the arrows or the Normal/Custom buttons. Clicking an
 * unlocked tile or Resume calls LevelInfoDialog.show, which locks the grid through setLocked(true)
 * until hide unlocks it. Map images come from FBOs rendered lazily from draw, and the FBOs of a
 * page are disposed before another page is shown. Starting from the dialog queues a render action
 * that hands the chosen map to LoadLevelScreen.
 */
package com.ixrino.deadtd.Core.UserInterface.UIManagers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Map.WaveManager;
import com.ixrino.deadtd.Core.Game.PropertiesCollection;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Map.SerializableMap;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.Core.Player.LevelStats;
import com.ixrino.deadtd.Core.Rendering.MapImageFBO;
import com.ixrino.deadtd.Core.Screens.LevelSelection;
import com.ixrino.deadtd.Core.Screens.LoadLevelScreen;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.TrailDialog;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedCheckBox;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.HeroButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.LevelGroup;
import com.ixrino.deadtd.Core.UserInterface.UiMain;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * UI manager that puts the level grid and the level dialog on UiMain's screen table and stage,
 * under the top bar.
 */
public class UiLevelSelection extends UiMain
{
    /**
     * When true, DrawUI only clears the colour buffer and draws nothing else; it is separate from
     * the LoadingLevel field of the LevelSelection screen, which the dialog's start action sets.
     */
    boolean loadingLevel = false;

    public UiLevelSelection()
    {

        // LevelSelection and LevelInfo are declared below the constructor, but Java runs field
        // initializers before the constructor body, so both already exist here.
        TableScreen.add(LevelSelection).fill().expand();

        // toFront makes the top bar draw after its siblings, so it stays over what was added
        // before it.
        TableTopMain.toFront();

        // The hero portrait is only added once the first level ("1.xml") has been completed on
        // normal; otherwise Portrait stays null, which Notify checks.
        LevelStats stats = MyGdxGame.Stats.getLevelStats("1.xml");
        if (stats != null && stats.CompletedNormal)
        {
            AssetTextureRegion r = MyGdxGame.Stats.getCurrentHeroIcon();
            Portrait = new HeroButton(r, 176, 176);
            Portrait.setFrame(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("hero_frame_portrait")), MyGdxGame.Stats.getCurrentHeroColorFrame());
            Portrait.setIconCoveragePercent(.55f);
            Portrait.Checkable = false;
            // The over drawable becomes the resting look, so the portrait looks highlighted
            // without hover.
            Portrait.getStyle().up = Portrait.getStyle().over;
            Portrait.Action = () ->
            {
                UIHeroes.show(stageScreen);
            };
            // Pinned to the top-left corner: libGDX's y axis points up, so screen height minus
            // portrait height puts its top edge at the screen top.
            Portrait.setPosition(1, Gdx.graphics.getHeight() - Portrait.getHeight());

            Image imageHeroText = new Image(MyGdxGame.Screen.Assets.UI.getAtlasRegion("Heroes"));
            imageHeroText.setScale(.5f);
            // setScale doesn't change getWidth or getHeight, so subtracting half the full height
            // puts the half-size text image right under the portrait.
            imageHeroText.setPosition(imageHeroText.getWidth() / 32, Gdx.graphics.getHeight() - Portrait.getHeight() - imageHeroText.getHeight() / 2);
            stageScreen.addActor(Portrait);
            stageScreen.addActor(imageHeroText);
        }


    }

    /**
     * Built along with this UI, so every level tile and its map data are loaded up front.
     */
    public TableLevelSelection LevelSelection = new TableLevelSelection();
    /**
     * One dialog instance is reused for every map; show refills all of its labels each time.
     */
    public LevelInfoDialog LevelInfo = new LevelInfoDialog(this);
    /**
     * Null unless level 1 was completed on normal when this UI was built.
     */
    public HeroButton Portrait;

    @Override
    public void Notify(EventTypes eventTypes, Object body)
    {
        // Any event folds the top bar and resets the portrait icon to the currently selected hero.
        TableTopMain.Fold();

        if (Portrait != null)
            Portrait.setIcon(MyGdxGame.Stats.getCurrentHeroIcon());

    }

    @Override
    public void Dispose()
    {
        // Base resources first, then the FBOs of the visible grid page through cleanUp.
        super.Dispose();
        LevelSelection.cleanUp();
    }

    /**
     * Forwarded to the grid, whose arrow, Normal, Custom and Resume handlers ignore input while
     * locked.
     */
    public void setLocked(boolean locked)
    {
        LevelSelection.setLocked(locked);
    }

    @Override
    public void DrawUI(float delta)
    {
        if (loadingLevel)
        {
            // Clearing without drawing leaves a blank frame rather than the level-selection UI.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            return;
        }
        super.DrawUI(delta);
        // screenInitialized runs whenever screenInitCheck returns false, after this frame's UI has
        // been drawn.
        if(!screenInitCheck())
        {
            screenInitialized();
        }

    }

    @Override
    public void screenInitialized()
    {
        super.screenInitialized();
        // Only one of these opens: the after-game report wins when the current hero gained
        // experience and is below level 10; otherwise the heroes UI opens if the Soldier or,
        // failing that, the Engineer is unlocked but not yet previewed.
        if(MyGdxGame.Stats.CurrentSelectedHero != HeroType.None && MyGdxGame.Stats.getCurrentHeroStats().getGainedExperience() > 0
                && MyGdxGame.Stats.getCurrentHeroStats().getCurrentLevel() < 10)
        {
            getAfterReportDialog().show(stageScreen);
        }
        else if (MyGdxGame.Stats.getHeroStats(HeroType.Soldier).isUnlocked() && !MyGdxGame.Stats.getHeroStats(HeroType.Soldier).getPreviewed())
        {
            UIHeroes.show(stageScreen);
        }
        else if (MyGdxGame.Stats.getHeroStats(HeroType.Engineer).isUnlocked() && !MyGdxGame.Stats.getHeroStats(HeroType.Engineer).getPreviewed())
        {
            UIHeroes.show(stageScreen);
        }

        // The trail dialog is created and shown on every call, after whichever dialog above was
        // opened.
        TrailDialog trailDialog = new TrailDialog();
        trailDialog.show(stageScreen);

    }


    /**
     * Modal preview of one map: picture, starting values, the player's stats for it, an optional
     * Normal/Hard choice and a Start or Resume button. show must run first, since
     * changedDifficulty, result and draw all read Map.
     */
    protected class LevelInfoDialog extends xWindow
    {
        /**
         * Map from the last show call; the start action passes this same object to
         * LoadLevelScreen, after Hard mode has edited it in place.
         */
        public SerializableMap Map;
        /**
         * Preview FBO passed to show or created in draw; result(true) disposes it.
         */
        MapImageFBO currentMapFBO;
        /**
         * Set by show when no ready image exists; draw then builds and renders the preview over
         * two frames.
         */
        boolean shouldRenderMap = false;
        /**
         * Copied into Assets.UsingLocalPath when the level starts.
         */
        boolean usingLocalFilePath = true;
        private final UiLevelSelection uiLevelSelection;

        private xImageButton btnClose;
        private Image imageMap;
        private Table tableMapInfo;
        private ExtendedLabel lblDifficulty, lblWaves, lblMoney, lblLives;
        private Table tableMapStats;
        ExtendedLabel lblStatsTotalTimesPlayed, lblStatsTotalTimesDefeated, lblStatsHighScore, lblStatsHighestEndless;
        ExtendedCheckBox cbNormalDifficulty, cbHardDifficulty;
        private ExtendedTextImageButton bStart;

        public LevelInfoDialog(UiLevelSelection uiLevelSelection)
        {
            // Empty title; the constructor replaces titleLabel and rebuilds titleTable below.
            super("", false);
            super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("level_button_background", null, null, MyGdxGame.Screen.Assets.UI));
            super.setBorder(2, Color.WHITE, false);
            super.setMovable(false);
            super.setFadeBackground(true);
            fadeBackgroundValue = 1f;
            // Half the screen width and the screen height less 128 px; e.g. 1280x720 gives
            // 640x592.
            super.setSize(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() - 128);

            this.uiLevelSelection = uiLevelSelection;
            btnClose = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_exit"), MyGdxGame.LayoutProperties.LevelSelectionDialogExitIconSize, MyGdxGame.LayoutProperties.LevelSelectionDialogExitIconSize, "button2");
            btnClose.SoundName = "Button_Cancel";
            // Closing goes through result(false), which skips the start steps and only hides.
            btnClose.Action = () -> result(false);
            // Placed at the right end of the title row; it is added with addActor, so the table
            // layout doesn't move it.
            btnClose.setPosition(getWidth() - btnClose.getWidth(), 0);

            titleLabel = new ExtendedLabel("MAP NAME", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogTitleTextSize, FontTypes.expressway);
            titleLabel.setAlignment(Align.center);
            titleLabel.pack();
            // The default title cell is cleared so the new label spans the full dialog width with
            // the close button laid over it.
            titleTable.clear();
            titleTable.add(titleLabel).center().expandX().fillX().width(getWidth()).height(MyGdxGame.LayoutProperties.LevelSelectionDialogExitIconSize);
            titleTable.addActor(btnClose);

            imageMap = new Image();
            // The square preview side is 60% of screen height, e.g. 432 px at 720.
            int size = (int) (Gdx.graphics.getHeight() * .6);

            xTable tableImage = new xTable(1, Color.LIGHT_GRAY, false);
            tableImage.add(imageMap);

            contentTable.add(tableImage).width(size).height(size).center().row();

            tableMapInfo = new Table();
            // Placeholder texts; show and changedDifficulty overwrite all four.
            lblDifficulty = new ExtendedLabel("Difficulty 500", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            lblWaves = new ExtendedLabel("Waves 30", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            lblMoney = new ExtendedLabel("Money 30", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            lblLives = new ExtendedLabel("Lives 30", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            tableMapInfo.add(lblDifficulty).center().expandX().left().align(Align.left).row();
            tableMapInfo.add(lblMoney).center().expandX().left().align(Align.left).row();
            tableMapInfo.add(lblLives).center().expandX().left().align(Align.left).row();
            tableMapInfo.add(lblWaves).center().expandX().left().align(Align.left).row();

            tableMapStats = new Table();
            // Placeholders as well; show fills them from the map's LevelStats.
            lblStatsTotalTimesPlayed = new ExtendedLabel("Total Played 500", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            lblStatsTotalTimesDefeated = new ExtendedLabel("Total Defeat 500", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            lblStatsHighScore = new ExtendedLabel("High Score 500", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            lblStatsHighestEndless = new ExtendedLabel("Top Endless 500", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            tableMapStats.add(lblStatsTotalTimesPlayed).center().expandX().right().align(Align.right).row();
            tableMapStats.add(lblStatsTotalTimesDefeated).center().expandX().right().align(Align.right).row();
            tableMapStats.add(lblStatsHighScore).center().expandX().right().align(Align.right).row();
            tableMapStats.add(lblStatsHighestEndless).center().expandX().right().align(Align.right).row();

            Table tableDifficulty = new Table();
            cbNormalDifficulty = new ExtendedCheckBox("Normal");
            // Runs on a user click; programmatic change events are switched off while the other
            // box is changed, so that setChecked fires no ChangeEvent back into the other box's
            // handler.
            cbNormalDifficulty.Action = () -> {
                // Normal was clicked while Hard was on: turn Hard off and refresh the labels for
                // Normal.
                if (cbHardDifficulty.isChecked())
                {
                    cbHardDifficulty.setProgrammaticChangeEvents(false);
                    cbHardDifficulty.setChecked(false);
                    cbHardDifficulty.setProgrammaticChangeEvents(true);
                    changedDifficulty();
                } else
                {
                    //This acts as a radio button with CheckCode. it will not allow selection not putting in a condition to set it anyway....
                    cbNormalDifficulty.setProgrammaticChangeEvents(false);
                    cbNormalDifficulty.setChecked(true);
                    cbNormalDifficulty.setProgrammaticChangeEvents(true);
                }
            };
            cbHardDifficulty = new ExtendedCheckBox("Hard");
            // Mirror of the Normal handler with the two boxes swapped.
            cbHardDifficulty.Action = () -> {
                if (cbNormalDifficulty.isChecked())
                {
                    cbNormalDifficulty.setProgrammaticChangeEvents(false);
                    cbNormalDifficulty.setChecked(false);
                    cbNormalDifficulty.setProgrammaticChangeEvents(true);
                    // Hard is now the only box checked, so the labels switch to the hard values.
                    changedDifficulty();
                } else
                {
                    //This acts as a radio button with CheckCode. it will not allow selection not putting in a condition to set it anyway....
                    cbHardDifficulty.setProgrammaticChangeEvents(false);
                    cbHardDifficulty.setChecked(true);
                    cbHardDifficulty.setProgrammaticChangeEvents(true);
                }
            };

            tableDifficulty.add(cbNormalDifficulty).left().align(Align.left).row();
            tableDifficulty.add(cbHardDifficulty).left().align(Align.left);

            // Three columns: map values on the left, the difficulty choice in the centre, player
            // stats on the right.
            xTable tableInfo = new xTable();
            tableInfo.add(tableMapInfo).expandX().fillX().left();
            tableInfo.add(tableDifficulty).expandX().center();
            tableInfo.add(tableMapStats).expandX().fillX().right();

            contentTable.add(tableInfo).expandX().fillX().row();

            //=== Start Button ===
            Drawable[] buttonTextures = new Drawable[]{
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_up", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_disabled", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_hover", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight)};

            // Start text from the locale here; show overwrites it with "Start" or "Resume".
            bStart = new ExtendedTextImageButton(ExternalData.LocaleEntries.get("Start").Description, Color.WHITE, MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway, buttonTextures);
            bStart.SoundName = "LevelDialog_Select";
            // result(true) runs the start steps before hiding.
            bStart.Action = () -> result(true);
            buttonTable.add(bStart).expandX().center();
        }

        /**
         * Check Button implementation acts like a radio button with only 2 options. so action methods do the same thing
         */
        void changedDifficulty()
        {

            // Recomputed from the map's base values on each call, so switching back to Normal
            // restores them; the map itself is only changed in result. E.g. difficulty 500 and 30
            // waves show as 1700 and 90 on Hard.
            int difficulty = Map.getDifficulty();
            int waves = Map.getWaveCount();
            if (cbHardDifficulty.isChecked())
            {
                difficulty += 1200;
                waves += 60;
            }

            lblDifficulty.setText(ExternalData.LocaleEntries.get("Difficulty") + ": " + difficulty);
            lblWaves.setText(ExternalData.LocaleEntries.get("Waves") + ": " + waves);
            // Money and lives are the same on both difficulties.
            lblMoney.setText(ExternalData.LocaleEntries.get("Money") + ": " + Map.waveInfo.StartingPoints.toString());
            lblLives.setText(ExternalData.LocaleEntries.get("Lives") + ": " + Map.waveInfo.StartingLife.toString());
        }

        public xWindow show(SerializableMap map, MapImageFBO mapImageFBO, boolean usingLocalFilePath, boolean usingSavedMap)
        {
            // Kept for changedDifficulty, result and draw, which all act on the last map shown.
            Map = map;
            this.currentMapFBO = mapImageFBO;
            this.usingLocalFilePath = usingLocalFilePath;
            int levelNumber = Map.getLevelNumber();
            LevelStats stats;
            titleLabel.setText(Map.getLevelName());
            // Difficulty always starts at the base value, since both branches below leave Hard
            // unchecked.
            lblDifficulty.setText(ExternalData.LocaleEntries.get("Difficulty") + ": " + Map.getDifficulty().toString());

            // New game: starting values, a Start button and Normal preselected, with change events
            // off so neither box's Action runs.
            if (!usingSavedMap)
            {
                stats = MyGdxGame.Stats.getLevelStats(Map);
                lblWaves.setText(ExternalData.LocaleEntries.get("Waves") + ": " + Map.getWaveCount().toString());
                lblMoney.setText(ExternalData.LocaleEntries.get("Money") + ": " + Map.waveInfo.StartingPoints.toString());
                lblLives.setText(ExternalData.LocaleEntries.get("Lives") + ": " + Map.waveInfo.StartingLife.toString());
                bStart.setText("Start");
                cbNormalDifficulty.setProgrammaticChangeEvents(false);
                cbNormalDifficulty.setChecked(true);
                cbNormalDifficulty.setProgrammaticChangeEvents(true);
                cbHardDifficulty.setProgrammaticChangeEvents(false);
                cbHardDifficulty.setChecked(false);
                cbHardDifficulty.setProgrammaticChangeEvents(true);

                // The difficulty choice is offered only for built-in maps and only after level 12
                // ("12.xml") is completed.
                boolean hard = MyGdxGame.Stats.isLevelCompleted("12.xml");
                cbNormalDifficulty.setVisible(!usingLocalFilePath && hard);
                cbHardDifficulty.setVisible(!usingLocalFilePath && hard);

            } else
            {
                // Stats for a saved game are looked up by the level's file name (e.g. "12.xml"), as
                // they are stored, rather than by map. The labels show the progress from the save
                // instead of the starting values.
                stats = MyGdxGame.Stats.getLevelStats(Map.getLevelName() + ".xml");
                // Shows progress against the total, e.g. "Waves: 7 / 30".
                lblWaves.setText(ExternalData.LocaleEntries.get("Waves") + ": " + Map.waveInfo.CurrentWave + " / " + Map.getWaveCount());
                lblMoney.setText(ExternalData.LocaleEntries.get("Money") + ": " + Map.waveInfo.CurrentPoints);
                lblLives.setText(ExternalData.LocaleEntries.get("Lives") + ": " + Map.waveInfo.CurrentLife);
                // A saved game always resumes on Normal: Hard is cleared so result won't apply the
                // hard changes again, and the choice is hidden.
                bStart.setText("Resume");
                cbHardDifficulty.setProgrammaticChangeEvents(false);
                cbHardDifficulty.setChecked(false);
                cbHardDifficulty.setProgrammaticChangeEvents(true);

                cbNormalDifficulty.setVisible(false);
                cbHardDifficulty.setVisible(false);
            }
            // Both branches assign stats; its four counters fill the right-hand column.
            lblStatsTotalTimesPlayed.setText(String.format("Total Attempts %s", stats.TotalTimesPlayed));
            lblStatsTotalTimesDefeated.setText(String.format("Total Defeats %s", stats.TotalTimesDefeated));
            lblStatsHighScore.setText(String.format("High Score %s", stats.HighestScore));
            lblStatsHighestEndless.setText(String.format("Top Endless %s", stats.HighestEndless));
            // A tile's already rendered image is reused when there is one; otherwise draw renders
            // the preview later.
            if (mapImageFBO != null && mapImageFBO.image != null)
            {
                imageMap.setDrawable(new TextureRegionDrawable(mapImageFBO.image));
                shouldRenderMap = false;
            } else
                shouldRenderMap = true;

            // Shown on the screen stage held by the UI manager.
            xWindow window = super.show(MyGdxGame.Screen.UiManager.stageScreen);

            // need to totally reset the position and size after each show()
            window.setSize(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() - 128);
            // Centred horizontally and 64 px from the bottom, which leaves 64 px above since the
            // height is screen height minus 128; e.g. at 1280 wide, x = 640 - 320 = 320.
            window.setPosition((int) (Gdx.graphics.getWidth() / 2 - window.getWidth() / 2), 64);
            // Locks the grid so its arrows and mode buttons behind the dialog ignore input until
            // hide.
            uiLevelSelection.setLocked(true);
            // The UI sound plays only when the sound setting is on.
            if (MyGdxGame.getSettings().EnableSound)
                MyGdxGame.Screen.Assets.SoundsUI.play("LevelDialog_Show");

            return window;
        }

        @Override
        protected void result(Object object)
        {
            // Start passes true and close passes false.
            boolean start = (boolean) object;
            if (start)
            {
                // WaveManager.DeleteSavedGame runs before every start, including a resumed one.
                WaveManager.DeleteSavedGame();
                // The preview FBO and the visible grid page's FBOs are released before the screen
                // is left.
                currentMapFBO.dispose();
                uiLevelSelection.LevelSelection.cleanUp();
                // Tells the asset loader whether this level comes from local files.
                MyGdxGame.Screen.Assets.UsingLocalPath = usingLocalFilePath;
                // Hard mode edits the map in place before loading: 60 more total waves, the
                // difficulty increment raised by .25, starting monster health raised by 1200, and
                // a fresh PropertiesCollection in place of the map's properties.
                if (cbHardDifficulty.isChecked())
                {
                    Map.Properties = new PropertiesCollection();
                    Map.waveInfo.TotalWaves += 60;
                    Map.waveInfo.DifficultyIncrement += .25f;
                    Map.waveInfo.StartingMonsterHealth += 1200;
                }

                // Queued with AddRenderAction instead of run here; when it runs it marks the
                // screen as loading and sets NextScreenAction to build a LoadLevelScreen for Map.
                MyGdxGame.Screen.AddRenderAction(() ->
                {
                    ((LevelSelection) MyGdxGame.Screen).LoadingLevel = true;
                    MyGdxGame.Game.NextScreenAction = () -> MyGdxGame.Game.setScreen(new LoadLevelScreen(MyGdxGame.Screen.Assets, Map));
                });

            }

            // Both outcomes hide the dialog, which also unlocks the grid.
            hide(null);

        }

        /**
         * Hides, drops the preview drawable so the next show starts without the previous image,
         * and unlocks the grid.
         */
        public void hide(Action action)
        {
            super.hide(action);
            imageMap.setDrawable(null);
            uiLevelSelection.setLocked(false);

        }

        /**
         * A pending preview is built over two frames: the first draw only creates the MapImageFBO,
         * the next renders it and shows its image. shouldRenderMap is cleared only once the image
         * is set.
         */
        @Override
        public void draw(Batch batch, float parentAlpha)
        {
            super.draw(batch, parentAlpha);
            if (shouldRenderMap)
            {
                if (currentMapFBO == null)
                    currentMapFBO = new MapImageFBO(Map);
                else
                {
                    currentMapFBO.Render();
                    imageMap.setDrawable(new TextureRegionDrawable(currentMapFBO.image));
                    shouldRenderMap = false;
                }

            }
        }
    }

    /**
     * One tile of the grid: a title bar, a map icon with a padlock overlay, and click handling
     * that opens LevelInfo. It loads its map from "Levels/<name>" and settles its locked state
     * once, in the constructor.
     */
    protected class LevelButton extends xTable
    {
        /**
         * Name as given; used for the file path, the icon key and matching in changeButtonPage.
         */
        protected final String LevelName;
        protected final boolean usingLocalFilePath;
        /**
         * Parsed from LevelName; 0 when the name isn't a number.
         */
        protected Integer LevelNumber;
        protected final SerializableMap map;
        /**
         * Key of this map's icon in the UI atlas, with a Custom_ or Default_ prefix.
         */
        protected final String IconImageName;
        protected ExtendedLabel lblLevelName;
        private Stack stackImages;
        protected Image imageMap;
        private Image imageLock;

        /**
         * True while the icon still has to be rendered from the FBO.
         */
        public boolean shouldRenderIconImage;
        /**
         * Null when the icon was already in the atlas at construction.
         */
        protected MapImageFBO FBO;
        /**
         * Settled once in the constructor; a tile keeps its lock until it is rebuilt.
         */
        public final boolean IsLocked;

        public LevelButton(String levelName, int groupIndex, int mapIndex, int levelNumber)
        {
            // Shortcut for built-in maps: usingLocalFilePath is false.
            this(levelName, false, groupIndex, mapIndex, levelNumber);
        }

        public LevelButton(String levelName, boolean usingLocalFilePath, int groupIndex, int mapIndex, int levelNumber)
        {
            super(1, Color.WHITE, false);
            setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"));
            LevelName = levelName;
            String Description;
            this.usingLocalFilePath = usingLocalFilePath;
            try
            {
                // E.g. "7" gives 7 and "forest" gives 0.
                LevelNumber = Integer.valueOf(LevelName);
            }
            catch(NumberFormatException e)
            {
                LevelNumber = 0;
            }
            // Both branches load the same path; only the icon key prefix differs.
            if (this.usingLocalFilePath)
            {
                XmlMap xmlTileMap = new XmlMap("Levels/" + LevelName, false);
                Description = xmlTileMap.Title;
                map = xmlTileMap.getSerializableMap();
                IconImageName = "Custom_" + levelName + "_Icon";
            } else
            {
                XmlMap xmlTileMap = new XmlMap("Levels/" + LevelName, false);
                Description = xmlTileMap.Title;
                map = xmlTileMap.getSerializableMap();
                IconImageName = "Default_" + levelName + "_Icon";
            }
            String previousLevelName = "";
            String text;
            // Label text is the map's title if set, else the level number, else the raw name; e.g.
            // an untitled "7" shows "7".
            if (Description == null || Description.equals(""))
            {
                if(LevelNumber > 0)
                    text = LevelNumber.toString();
                else
                    text = LevelName;
            } else
                text = Description;

            xTable table = new xTable(1, Color.SLATE, false);
            table.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("level_button_background", null, null, MyGdxGame.Screen.Assets.UI));
            lblLevelName = new ExtendedLabel(text, Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionIconTitleTextSize);
            lblLevelName.setAlignment(Align.center);
            table.add(lblLevelName).expandX().fillX().center();
            super.add(table).expandX().fillX().center().row();

            stackImages = new Stack();
            // icon_time shows until the real icon is set below or by renderMap.
            imageMap = new Image(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_time")));
            stackImages.add(imageMap);
            imageLock = new Image(new TextureRegionDrawable(MyGdxGame.Screen.Assets.UI.getAtlasRegion("padlock")));
            // The padlock shares the stack cell with the map image, at quarter scale and hidden
            // unless the tile is locked.
            imageLock.setScale(.25f, .25f);
            imageLock.setAlign(Align.center);
            imageLock.setVisible(false);
            stackImages.add(imageLock);
            super.add(stackImages).expand().fill().center().row();

            // An icon rendered earlier by renderMap is stored in the UI atlas under IconImageName,
            // so later tiles for the same map reuse it and create no FBO.
            if (MyGdxGame.Screen.Assets.UI.containsKey(IconImageName))
            {
                shouldRenderIconImage = false;
                imageMap.setDrawable(new TextureRegionDrawable(MyGdxGame.Screen.Assets.UI.getAtlasRegion(IconImageName)));
            } else
            {
                FBO = new MapImageFBO(map, true, MyGdxGame.LayoutProperties.LevelSelectionIconSize, MyGdxGame.LayoutProperties.LevelSelectionIconSize);
                shouldRenderIconImage = true;
            }

            LevelStats levelStats = MyGdxGame.Stats.getLevelStats(map);
            // Custom tiles are built with -1, -1 and count as first levels, so they are never
            // locked; for built-in maps, indices 0, 0 mark the first.
            boolean isFirstLevel = (groupIndex == 0 && mapIndex == 0) || (groupIndex < 0 && mapIndex < 0);
            // A level completed on normal is never locked; otherwise the tile is locked unless the
            // level before it has been completed on normal.
            if (!levelStats.CompletedNormal && !isFirstLevel)
            {
                // The first map of a group follows the last map of the previous group; e.g. map 0
                // of group 2 checks the last name in LevelGroups[1].
                if (mapIndex == 0 && groupIndex > 0)
                {
                    LevelGroup levelGroup = ExternalData.LevelGroups.get(groupIndex - 1);
                    int count = levelGroup.MapNames.size();
                    previousLevelName = levelGroup.MapNames.get(count - 1);
                } else if (mapIndex > 0)
                {
                    // Otherwise the preceding map in the same group.
                    previousLevelName = ExternalData.LevelGroups.get(groupIndex).MapNames.get(mapIndex - 1);
                }
                // The previous map is loaded only to look up its LevelStats.
                SerializableMap map = new XmlMap("Levels/" + previousLevelName, false).getSerializableMap();
                IsLocked = !MyGdxGame.Stats.getLevelStats(map).CompletedNormal;
            } else
            {
                IsLocked = false;
            }

            if (IsLocked)
            {
                // Locked tiles show the map at 40% opacity with the padlock on top.
                imageMap.setColor(1, 1, 1, .4f);
                imageLock.setVisible(true);
            }

            // Clicking the title opens the dialog for this tile's map, passing its FBO so an
            // already rendered icon becomes the preview.
            lblLevelName.Action = () -> {
                if (!IsLocked)
                    LevelInfo.show(getActor().map, getActor().FBO, getActor().usingLocalFilePath, false);

            };

            addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    // Returning false for a locked tile means scene2d won't deliver the matching
                    // touchUp.
                    return !IsLocked;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    // Only a release inside the tile opens the dialog, so dragging off cancels the
                    // click.
                    if (Helper.InBounds(new Vector2(x, y), getActor()) && !IsLocked)
                        LevelInfo.show(getActor().map, getActor().FBO, getActor().usingLocalFilePath, false);
                }
            });
        }

        /**
         * Queues the icon render instead of rendering now; TableLevelSelection.draw calls this for
         * tiles on the visible page whose FBO hasn't rendered.
         */
        public void renderMap()
        {
            Runnable r = () ->
            {
                FBO.Render();
                if (FBO.iconImage != null)
                {
                    // The rendered icon is added to the UI atlas under IconImageName, so the
                    // constructor's containsKey check finds it for later tiles.
                    FBO.iconImage.TextureInfo.Name = IconImageName;
                    MyGdxGame.Screen.Assets.UI.setAtlasRegion(IconImageName, FBO.iconImage, FBO.iconImage.TextureInfo);
                }

                // Read back from the atlas, so an icon added earlier is used even when this render
                // produced no iconImage.
                AssetTextureRegion region = MyGdxGame.Screen.Assets.UI.getAtlasRegion(IconImageName);
                if (region != null)
                {
                    imageMap.setDrawable(new TextureRegionDrawable(region));
                }

                // Cleared whether or not an icon was found.
                shouldRenderIconImage = false;
            };
            MyGdxGame.Screen.AddRenderAction(r);
        }

        /**
         * Frees the FBO; it is called for each tile of a page when the page is left or cleaned up.
         */
        public void dispose()
        {
            if (FBO != null)
                FBO.dispose();
        }

        /**
         * Lets the anonymous listeners reach this tile, since "this" inside them is the listener.
         */
        private LevelButton getActor()
        {
            return this;
        }
    }

    /**
     * Paged grid of LevelButtons in two modes, built-in grouped maps and custom maps; each mode
     * keeps an array of page tables stacked in one Stack, and visibility picks the page shown.
     */
    public class TableLevelSelection extends Table
    {
        protected LevelButton[] customMapButtons;//custom made
        protected LevelButton[] normalMapButtons;//real ones
        private Table[] tableCustomMapButtons;
        private Table[] tableNormalMapButtons;
        /**
         * Six tiles per page at three per row gives two rows per page.
         */
        private final int MaxButtonsPerPage = 6;
        private final int MaxButtonsPerRow = 3;
        private final float buttonPadBottom = 15, buttonPadRight = 15;
        /**
         * Which mode is shown; getCurrentButtonTables chooses by it.
         */
        private boolean _ShowingCustomMaps = false;//default
        /**
         * The Custom button only reacts when custom maps were found.
         */
        private boolean _FoundCustomMaps = false;
        /**
         * Every map name listed in LevelGroups; filled by initNormalMapButtons and used to pick
         * out internal maps that belong to no group.
         */
        private List<String> UsedInternalMapNames = new ArrayList<>();
        /**
         * Index of the visible page within the current mode.
         */
        private int currentTableIndex = 0;
        /**
         * Set when a page becomes visible; draw then queues that page's icon renders once.
         */
        private boolean _shouldRenderMapImages = true;
        /**
         * Set while LevelInfoDialog is open.
         */
        private boolean isLocked = false;

        private Table tableMapTypeButtons = new Table();
        private ExtendedTextImageButton btnNormalMaps;
        private ExtendedTextImageButton btnCustomMaps;
        private ExtendedTextImageButton btnResume;
        private xImageButton btnRightArrow, btnLeftArrow;
        private Stack stackNormalMapButtons, stackCustomMapButtons, stackStacks;
        private Table tableMapSelect;
        private Stack stackTitle;
        private Image logo;
        private ExtendedLabel labelLevelGroupTitle, labelPageCount;

        public TableLevelSelection()
        {
            // Right arrow visibility when there is only one page.
            boolean defaultArrowVisible = false;

            Table table = new Table();
            Drawable[] buttonTextures = new Drawable[]{
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_up", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_disabled", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_hover", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight)};
            btnNormalMaps = new ExtendedTextImageButton(ExternalData.LocaleEntries.get("Normal").Description, Color.WHITE, MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway, buttonTextures);
            btnNormalMaps.Checkable = false;
            btnNormalMaps.Action = () -> {

                // Normal switches to page 0 of the built-in maps, and only from custom mode.
                if (_ShowingCustomMaps && !isLocked)
                {
                    changeButtonPage(0, false);
                }
            };
            table.add(btnNormalMaps).right().expandX();

            btnCustomMaps = new ExtendedTextImageButton(ExternalData.LocaleEntries.get("Custom").Description, Color.WHITE, MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway, buttonTextures);
            btnCustomMaps.Checkable = false;
            btnCustomMaps.Action = () -> {

                // Custom switches only when not already in custom mode and custom maps exist.
                if (!_ShowingCustomMaps && _FoundCustomMaps && !isLocked)
                {
                    changeButtonPage(0, true);
                }
            };
            table.add(btnCustomMaps).right().expandX();

            // Resume appears only if a saved game file exists when the grid is built.
            if (Gdx.files.local("SavedGame.map").exists())
            {
                btnResume = new ExtendedTextImageButton(ExternalData.LocaleEntries.get("Resume").Name, Color.WHITE, MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway, buttonTextures);
                btnResume.Checkable = false;
                btnResume.Action = () -> {
                    if (isLocked)
                        return;

                    // The saved map and its properties are read anew on each click and shown with
                    // usingSavedMap true, so the dialog offers Resume instead of Start.
                    SerializableMap map = SerializableMap.Read(Gdx.files.local("SavedGame.map"), Gdx.files.local("SavedGame.properties"));
                    LevelInfo.show(map, new MapImageFBO(map), false, true);

                };
                tableMapTypeButtons.add(btnResume).left().expandX();
            }

            // Resume, when present, sits on the left; Normal and Custom on the right.
            tableMapTypeButtons.add(table).right().expandX();

            btnRightArrow = new xImageButton(MyGdxGame.Screen.Assets.UI.getAtlasRegion("levelselect_right").getSplitTextureRegions());
            btnRightArrow.Checkable = false;
            // Like LevelButton: no touchUp while locked, and only a release over the arrow changes
            // page.
            btnRightArrow.addListener(new InputListener()
            {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return !isLocked;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), btnRightArrow) && !isLocked)
                        changeButtonPage(false);
                }
            });
            btnLeftArrow = new xImageButton(MyGdxGame.Screen.Assets.UI.getAtlasRegion("levelselect_left").getSplitTextureRegions());
            btnLeftArrow.Checkable = false;
            // Hidden at first since page 0 is shown first.
            btnLeftArrow.setVisible(false);
            btnLeftArrow.addListener(new InputListener()
            {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return !isLocked;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), btnLeftArrow) && !isLocked)
                        changeButtonPage(true);
                }
            });
            stackNormalMapButtons = new Stack();
            stackCustomMapButtons = new Stack();
            // Built-in maps are shown first, so the custom stack starts hidden.
            stackCustomMapButtons.setVisible(false);
            stackStacks = new Stack();
            stackStacks.add(stackNormalMapButtons);
            stackStacks.add(stackCustomMapButtons);

            tableMapSelect = new Table();
            // The arrows scale with the screen: e.g. 1280x720 gives 160x180.
            float pageArrowSizeX = (float) Gdx.graphics.getWidth() * .125f, pageArrowSizeY = (float) Gdx.graphics.getHeight() * .25f;
            tableMapSelect.add(btnLeftArrow).padRight(10).padLeft(10).left().width(pageArrowSizeX).height(pageArrowSizeY);
            tableMapSelect.add(stackStacks).expandY().center();
            tableMapSelect.add(btnRightArrow).padLeft(10).padRight(10).right().width(pageArrowSizeX).height(pageArrowSizeY);
            stackTitle = new Stack();
            logo = new Image(MyGdxGame.Screen.Assets.UI.getAtlasRegion("logo"));
            stackTitle.add(logo);
            labelLevelGroupTitle = new ExtendedLabel("Title", Color.RED, MyGdxGame.LayoutProperties.ScreenTextSize, FontTypes.expressway);
            labelLevelGroupTitle.setAlignment(Align.center);
            stackTitle.add(labelLevelGroupTitle);

            add(stackTitle).expandX().align(Align.center).center().row();
            add(tableMapSelect).expand().fill().row();
            labelPageCount = new ExtendedLabel(ExternalData.LocaleEntries.get("Page") + " 0 / 0", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionPageCountTextSize, FontTypes.expressway);
            add(labelPageCount).expandX().center().row();
            add(tableMapTypeButtons).bottom().fill().expandX().row();

            // Must run before the custom check below, which compares InternalMaps with the names
            // it collects.
            initNormalMapButtons();
            // ==  initCustomMapButtons ==
            if (!ExternalData.LocalMaps.isEmpty() || ExternalData.InternalMaps.size() != UsedInternalMapNames.size()) //check for local maps, or internal maps not accounted for in level groups
            {
                // All local maps, then internal maps that no level group uses and that also exist
                // as "Levels/<name>.xml" in local storage.
                List<String> customMapNames = new ArrayList<>();

                for (String name : ExternalData.LocalMaps)
                    customMapNames.add(name);
                for (String name : ExternalData.InternalMaps)
                {
                    if (!UsedInternalMapNames.contains(name))
                    {
                        if (Gdx.files.local("Levels/" + name + ".xml").exists())
                            customMapNames.add(name);
                    }
                }
                // Without custom maps both mode buttons are hidden, as only built-in maps can be
                // shown.
                if (customMapNames.isEmpty())
                {
                    _FoundCustomMaps = false;
                    btnNormalMaps.setVisible(false);
                    btnCustomMaps.setVisible(false);
                } else
                {
                    _FoundCustomMaps = true;
                    initCustomMapButtons(customMapNames);
                    btnCustomMaps.setVisible(true);

                }
            } else
            {
                _FoundCustomMaps = false;
                btnNormalMaps.setVisible(false);
                btnCustomMaps.setVisible(false);
            }

            // The right arrow shows only when the current mode has more than one page.
            btnRightArrow.setVisible(getCurrentButtonTables().length > 1 ? true : defaultArrowVisible);
            updatePageLabel();
        }

        private Table[] getCurrentButtonTables()
        {
            // All paging code goes through this, so it acts on the pages of the current mode.
            return _ShowingCustomMaps ? tableCustomMapButtons : tableNormalMapButtons;
        }

        private void initNormalMapButtons()
        {

            // Cleared first so the name list matches LevelGroups after each call.
            UsedInternalMapNames.clear();
            int mapCount = 0, levelGroupCount = 0;
            for (LevelGroup levelGroup : ExternalData.LevelGroups)
            {
                mapCount += levelGroup.MapNames.size();
                levelGroupCount++;
                UsedInternalMapNames.addAll(levelGroup.MapNames);
            }
            // One tile per map in LevelGroups order, and one page table per level group; filling
            // stops when the page index reaches that count.
            normalMapButtons = new LevelButton[mapCount];//set up button array for levelgroups mapNames
            tableNormalMapButtons = new Table[levelGroupCount];
            tableNormalMapButtons[0] = new Table();
            tableNormalMapButtons[0].pack();
            int tableIndex = 0, buttonsPerRow = 0, buttonsPerPage = 0;
            boolean newRow = false;
            int totalMapsIndex = -1;
            for (LevelGroup levelGroup : ExternalData.LevelGroups)
            {
                for (String mapName : levelGroup.MapNames)
                {
                    totalMapsIndex++;
                    // Each tile gets the page index as its group index, its slot on the page as
                    // its map index, and its running position as its level number.
                    normalMapButtons[totalMapsIndex] = new LevelButton(mapName, tableIndex, buttonsPerPage, totalMapsIndex);
                    // row() follows the third tile of each row: tiles 1 and 2 raise buttonsPerRow
                    // to 1 and 2, which sets newRow; tile 3 ends the row and the counter resets.
                    if (newRow)
                        tableNormalMapButtons[tableIndex].add(normalMapButtons[totalMapsIndex]).padBottom(buttonPadBottom).row();
                    else
                        tableNormalMapButtons[tableIndex].add(normalMapButtons[totalMapsIndex]).padBottom(buttonPadBottom).padRight(buttonPadRight);

                    buttonsPerPage++;
                    buttonsPerRow++;
                    // After the sixth tile a new hidden page table starts and the row state
                    // resets.
                    if (buttonsPerPage > MaxButtonsPerPage - 1)
                    {
                        tableIndex++;
                        // Stops once there is no slot left for another page.
                        if (tableIndex == tableNormalMapButtons.length)
                            break;

                        tableNormalMapButtons[tableIndex] = new Table();
                        tableNormalMapButtons[tableIndex].setVisible(false);
                        newRow = false;
                        buttonsPerRow = 0;
                        buttonsPerPage = 0;
                    } else
                    {
                        if (buttonsPerRow == MaxButtonsPerRow - 1)
                        {
                            newRow = true;
                        } else if (buttonsPerRow == MaxButtonsPerRow)
                        {
                            newRow = false;
                            buttonsPerRow = 0;
                        }
                    }
                }
            }

            // All pages go in one Stack so they share the same area and only visibility decides
            // which shows.
            for(Table table : tableNormalMapButtons)
                stackNormalMapButtons.add(table);

            stackNormalMapButtons.pack();

        }

        private void initCustomMapButtons(List<String> customMapNames)
        {
            customMapButtons = new LevelButton[customMapNames.size()];
            // The page count rounds up: e.g. 7 maps need 2 pages, 6 need 1.
            int tableCount = customMapButtons.length / MaxButtonsPerPage;
            if (customMapButtons.length % MaxButtonsPerPage != 0)
                tableCount++;

            tableCustomMapButtons = new Table[tableCount];
            tableCustomMapButtons[0] = new Table();
            tableCustomMapButtons[0].pack();
            boolean newRow = false;
            int tableIndex = 0, buttonsPerRow = 0, buttonsPerPage = 0;
            for (int i = 0; i < customMapNames.size(); i++)
            {
                // The -1 indices mark custom maps, which are never locked.
                customMapButtons[i] = new LevelButton(customMapNames.get(i), true, -1, -1, -1);
                if (newRow)
                    tableCustomMapButtons[tableIndex].add(customMapButtons[i]).padBottom(buttonPadBottom).row();
                else
                    tableCustomMapButtons[tableIndex].add(customMapButtons[i]).padBottom(buttonPadBottom).padRight(buttonPadRight);

                buttonsPerPage++;
                buttonsPerRow++;
                if (buttonsPerPage > MaxButtonsPerPage - 1)
                {
                    tableIndex++;
                    // With an exact multiple of six, the last tile pushes the index past the last
                    // page; break stops before a page is made with no slot.
                    if (tableIndex == tableCustomMapButtons.length)
                        break;

                    tableCustomMapButtons[tableIndex] = new Table();
                    tableCustomMapButtons[tableIndex].setVisible(false);
                    newRow = false;
                    buttonsPerRow = 0;
                    buttonsPerPage = 0;
                } else
                {
                    if (buttonsPerRow == MaxButtonsPerRow - 1)
                    {
                        newRow = true;
                    } else if (buttonsPerRow == MaxButtonsPerRow)
                    {
                        newRow = false;
                        buttonsPerRow = 0;
                    }
                }
            }

            for(Table table : tableCustomMapButtons)
                stackCustomMapButtons.add(table);

            stackCustomMapButtons.pack();

        }

        /**
         * Changes page by 1 right or left
         *
         * @param previous if true goes to previous page else next page
         */
        private void changeButtonPage(boolean previous)
        {
            // Does nothing at either end of the page range.
            if (previous && currentTableIndex == 0)
                return;
            else if (!previous && currentTableIndex == getCurrentButtonTables().length - 1)
                return;

            // The leaving page's FBOs are freed before its table is hidden.
            disposeCurrentButtonImages();
            getCurrentButtonTables()[currentTableIndex].setVisible(false);
            currentTableIndex = previous ? --currentTableIndex : ++currentTableIndex;

            // Keeps the index inside the current mode's pages.
            if (currentTableIndex < 0)
                currentTableIndex = 0;
            else if (currentTableIndex > getCurrentButtonTables().length - 1)
                currentTableIndex = getCurrentButtonTables().length - 1;

            getCurrentButtonTables()[currentTableIndex].setVisible(true);
            btnLeftArrow.setVisible(currentTableIndex != 0);
            btnRightArrow.setVisible(currentTableIndex < getCurrentButtonTables().length - 1);
            labelPageCount.setVisible(getCurrentButtonTables().length > 1 ? true : false);

            // The new page's icons get queued on the next draw.
            _shouldRenderMapImages = true;
            updatePageLabel();
        }

        private void changeButtonPage(int index, boolean customLevels)
        {
            // Mode switch: free the current page's FBOs, hide every page of both modes, then flip
            // which stack shows; index is used as given.
            if (_ShowingCustomMaps != customLevels)
            {
                disposeCurrentButtonImages();
                for(Table table : tableNormalMapButtons)
                    table.setVisible(false);

                for(Table table : tableCustomMapButtons)
                    table.setVisible(false);

                _ShowingCustomMaps = customLevels;
                stackNormalMapButtons.setVisible(!_ShowingCustomMaps);
                stackCustomMapButtons.setVisible(_ShowingCustomMaps);
            }
            else
            {
                // Same mode: the current page or an out-of-range index changes nothing.
                if (currentTableIndex == index)
                    return;
                else if (index > getCurrentButtonTables().length - 1)
                    return;
                else if (index < 0)
                    return;

                disposeCurrentButtonImages();
                getCurrentButtonTables()[currentTableIndex].setVisible(false);
            }

            currentTableIndex = index;

            getCurrentButtonTables()[currentTableIndex].setVisible(true);
            btnLeftArrow.setVisible(currentTableIndex != 0);
            btnRightArrow.setVisible(currentTableIndex < getCurrentButtonTables().length - 1);
            labelPageCount.setVisible(getCurrentButtonTables().length > 1 ? true : false);

            _shouldRenderMapImages = true;
            updatePageLabel();
        }

        /**
         * Jumps to the page holding map: custom maps match by LevelName against the map's level
         * name, built-in maps by LevelNumber. The page is position / 6, e.g. the ninth tile (index
         * 8) is on page 1; with no match nothing changes.
         */
        public void changeButtonPage(SerializableMap map, boolean customLevel)
        {

            if (customLevel)
            {
                for (int index = 0; index < customMapButtons.length; index++)
                {
                    if (Objects.equals(customMapButtons[index].LevelName, map.getLevelName()))
                    {
                        changeButtonPage(index / MaxButtonsPerPage, true);
                        break;
                    }
                }
            } else
            {
                for (int index = 0; index < normalMapButtons.length; index++)
                {
                    if (normalMapButtons[index].LevelNumber == map.getLevelNumber())
                    {
                        changeButtonPage(index / MaxButtonsPerPage, false);
                        break;
                    }
                }
            }
        }

        private void updatePageLabel()
        {
            // E.g. page index 1 of 3 pages shows "Page 2 / 3".
            labelPageCount.setText(ExternalData.LocaleEntries.get("Page") + " " + (currentTableIndex + 1) + " / " + (getCurrentButtonTables().length));
            labelPageCount.setVisible(getCurrentButtonTables().length > 1 ? true : false);//false hides
            // The logo always shows and the group title label stays hidden.
            logo.setVisible(true);
            labelLevelGroupTitle.setVisible(false);
        }

        private void disposeCurrentButtonImages()
        {
            // Every child of a page table is a LevelButton, so the cast holds.
            for (Actor actor : getCurrentButtonTables()[currentTableIndex].getChildren())
            {
                ((LevelButton) actor).dispose();
            }
            // Sets the flag so the visible page renders its icons again on the next draw.
            _shouldRenderMapImages = true;
        }

        /**
         * Frees the visible page's FBOs; called from Dispose and when a level starts.
         */
        public void cleanUp()
        {
            disposeCurrentButtonImages();
        }

        /**
         * Runs the icon pass once per page change: tiles with an FBO that hasn't rendered yet get
         * a queued render, and tiles with atlas icons have no FBO and are skipped.
         */
        @Override
        public void draw(Batch batch, float parentAlpha)
        {
            super.draw(batch, parentAlpha);
            if (_shouldRenderMapImages)
            {
                for (Actor actor : getCurrentButtonTables()[currentTableIndex].getChildren())
                {
                    LevelButton button = (LevelButton) actor;
                    if (button.FBO != null && !button.FBO.RenderedMapImage)
                    {
                        button.renderMap();
                    }
                }
                _shouldRenderMapImages = false;
            }
        }

        /**
         * Set by LevelInfoDialog.show and cleared by its hide.
         */
        public void setLocked(boolean locked)
        {
            isLocked = locked;
        }
    }



}
