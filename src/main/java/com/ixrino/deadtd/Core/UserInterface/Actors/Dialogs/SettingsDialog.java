/*
 * Builds a modal, tabbed settings dialog whose controls edit the game's live settings object
 * straight away rather than staging changes. The constructor creates every page: Input, Graphics
 * and Audio always, Editor only on the editor screen, Shortcuts only on desktop, and Debug only in
 * developer builds. Each control writes its value into MyGdxGame.getSettings() and usually raises
 * a SettingChanged event, so the game reacts while the dialog is still open. show first runs
 * showInit, which snapshots the current settings and copies them into the controls. result then
 * either saves the live settings or swaps the snapshot back in, and closes the dialog.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Player.Settings;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedCheckBox;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.ImgButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.TabTable;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.Core.UserInterface.Shortcuts.ShortcutSetting;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.List;

public class SettingsDialog extends xEditorDialog
{
    /**
     * Copy of the settings taken by showInit each time the dialog opens; result(false) rebuilds
     * the live settings from it, undoing every change made while the dialog was open.
     */
    protected Settings defaultSettings;

    /**
     * A single shortcut editor shared by every row of the Shortcuts page; each edit button
     * replaces its Action before use, so the callback always targets the row that opened it.
     */
    ShortcutDialog shortcutDialog = new ShortcutDialog();

    // Graphics
    protected ExtendedCheckBox cbDrawParticles;
    protected ExtendedCheckBox cbLighting;
    protected ExtendedCheckBox cbAlwaysDrawFlyingPaths;
    protected ExtendedCheckBox cbShowFPS;
    /**
     * Created only on desktop, so it stays null elsewhere; showInit repeats the same desktop test
     * before touching it.
     */
    protected ExtendedCheckBox cbFullScreen;
    /**
     * Step-snapped slider for the camera zoom sensitivity; its change listener writes the value
     * into the settings and refreshes labelCameraZoomSensitivity.
     */
    protected Slider sliderCameraZoomSensitivity;
    protected ExtendedLabel labelCameraZoomSensitivity;

    // Audio
    protected ExtendedCheckBox cbEnableSound;
    /**
     * Master volume slider. It and the three sliders below share one pattern: a 0–1 value shown as
     * a whole percentage in the paired label, applied to the audio system at once.
     */
    protected Slider sliderAudioLevel;
    protected ExtendedLabel labelAudioLevel;
    protected Slider sliderAudioLevelEffects;
    protected ExtendedLabel labelAudioLevelEffects;
    protected Slider sliderAudioLevelInterface;
    protected ExtendedLabel labelAudioLevelInterface;
    protected Slider sliderAudioLevelMusic;
    protected ExtendedLabel labelAudioLevelMusic;

    // Debug
    protected ExtendedCheckBox cbDebugActors;
    protected ExtendedCheckBox cbDebugXbounds;
    protected ExtendedCheckBox cbDebugDrawTiles;
    protected ExtendedCheckBox cbEditorDrawMapObjects;
    protected ExtendedCheckBox cbDebugNoSpawning;
    protected ExtendedCheckBox cbEditorGridLines;
    /**
     * Debug checkboxes are built on every run even when the Debug tab is not attached, because
     * showInit sets their checked state without null checks.
     */
    protected ExtendedCheckBox cbDeveloperDialog;
    protected ExtendedCheckBox cbDebugLogging;

    // Confirm
    protected ExtendedCheckBox cbConfirmUpgrade;
    protected ExtendedCheckBox cbConfirmSell;
    protected ExtendedCheckBox cbConfirmBuild;

    // Hero
    protected ExtendedSelectBox sbHeroButtonLocation;
    protected ExtendedCheckBox cbHeroHideSidePanel;

    // Editor
    protected ExtendedCheckBox cbEditorDrawPaths;
    /**
     * Only assigned on the editor screen; showInit checks it for null for that reason.
     */
    protected ExtendedCheckBox cbEditorAlwaysShowObjectDialog;

    /**
     * Save and Cancel sit in the bottom button row and route to result(true) and result(false).
     */
    protected ExtendedTextImageButton btnSave;
    protected ExtendedTextImageButton btnCancel;


    /**
     * Lays out the whole dialog once. Tab captions are chosen from the screen type, the developer
     * flag and the platform, then each page is placed into the slot that matches its caption.
     * Listeners are wired here, but control values are not loaded from the settings until showInit
     * runs.
     */
    public SettingsDialog()
    {
        super(ExternalData.LocaleEntries.get("Settings").Description);
        super.setScreenPosition(ScreenPosition.Center);
        // Clears the base dialog's layout so the title can be re-added as the first row, with the
        // tabs and the button row added after it in that order.
        super.clearChildren();
        add(titleTable).expandX().fillX().top().row();
        // Closing through the title's exit button counts as cancel, so unsaved live edits are
        // rolled back.
        this.buttonExit.Action = () -> this.result(false);

        // These three flags decide which optional tabs exist; the caption array and every
        // setTabTable index below must agree with them.
        boolean isEditor = MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor;
        boolean isDeveloper = MyGdxGame.Game.DEVELOPER;
        boolean isDesktop = Gdx.app.getType() == Application.ApplicationType.Desktop;
        // Three tabs always exist (Input, Graphics, Audio), plus one for each true flag. On the
        // editor screen with a developer desktop build, count is 6; on a non-developer mobile game
        // screen it stays 3.
        int count = 3;
        if (isEditor) count += 1;
        if (isDeveloper) count += 1;
        if (isDesktop) count += 1;
        String[] buttons = new String[count];

        // The caption order fixes the slot indices used later: [Editor], Input, Graphics, Audio,
        // [Shortcuts], [Debug]. With all flags true this gives Editor 0, Input 1, Graphics 2,
        // Audio 3, Shortcuts 4, Debug 5.
        int buttonIndex = 0;
        if (isEditor) buttons[buttonIndex++] = ExternalData.LocaleEntries.get("Editor").Description;
        buttons[buttonIndex++] = ExternalData.LocaleEntries.get("Input").Description;
        buttons[buttonIndex++] = ExternalData.LocaleEntries.get("Graphics").Description;
        buttons[buttonIndex++] = ExternalData.LocaleEntries.get("Audio").Description;
        if (isDesktop) buttons[buttonIndex++] = ExternalData.LocaleEntries.get("Shortcuts").Description;
        if (isDeveloper) buttons[buttonIndex++] = ExternalData.LocaleEntries.get("Debug").Description;

        // The tab area is 35% of the screen width by 25% of its height, e.g. 672×270 on a
        // 1920×1080 display; EditorTable sizes its background to the same numbers.
        TabTable tabs = new TabTable(true, (int) (Gdx.graphics.getWidth() * .35), (int) (Gdx.graphics.getHeight() * .25), buttons);

        add(tabs).row();

        // One knob drawable is reused by every slider style in the dialog.
        TextureRegionDrawable knob = new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("slider-knob"));
        { // Graphics
            EditorTable page = new EditorTable();
            cbDrawParticles = new ExtendedCheckBox(ExternalData.LocaleEntries.get("Settings_Particles").Description);
            cbDrawParticles.addListener(new InputListener()
            {
                // Claiming the touch here makes the same listener receive the touchUp below.
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                // The setting changes only if the pointer is released inside the checkbox, so a
                // press dragged off the box leaves the setting untouched. The checkbox's checked
                // state is written to the live settings and announced with SettingChanged. The
                // checkboxes below repeat this pattern for their own fields.
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbDrawParticles))
                    {
                        MyGdxGame.getSettings().DrawParticles = cbDrawParticles.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().DrawParticles);
                    }
                }
            });
            page.add(cbDrawParticles).padBottom(10f).expandX().left().row();

            cbLighting = new ExtendedCheckBox(ExternalData.LocaleEntries.get("Settings_AmbientLights").Description);
            cbLighting.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbLighting))
                    {
                        MyGdxGame.getSettings().Lighting = cbLighting.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().Lighting);
                    }
                }
            });
            page.add(cbLighting).padBottom(10f).expandX().left().row();

            cbAlwaysDrawFlyingPaths = new ExtendedCheckBox(ExternalData.LocaleEntries.get("Settings_FlyingPaths").Description);
            cbAlwaysDrawFlyingPaths.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbAlwaysDrawFlyingPaths))
                    {
                        MyGdxGame.getSettings().AlwaysDrawFlyingPath = cbAlwaysDrawFlyingPaths.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().AlwaysDrawFlyingPath);
                    }
                }
            });
            page.add(cbAlwaysDrawFlyingPaths).padBottom(10f).expandX().left().row();

            cbShowFPS = new ExtendedCheckBox(ExternalData.LocaleEntries.get("FPS").Description);
            cbShowFPS.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbShowFPS))
                    {
                        MyGdxGame.getSettings().ShowFPS = cbShowFPS.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().ShowFPS);
                    }
                }
            });
            page.add(cbShowFPS).padBottom(10f).expandX().left().row();

            // Full screen is offered only on desktop; on other platforms cbFullScreen is never
            // created.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop)
            {
                cbFullScreen = new ExtendedCheckBox(ExternalData.LocaleEntries.get("Settings_FullScreen").Description);
                cbFullScreen.addListener(new InputListener()
                {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                    {
                        return true;
                    }

                    public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                    {
                        if (Helper.InBounds(new Vector2(x, y), cbFullScreen))
                        {
                            MyGdxGame.getSettings().FullScreen = cbFullScreen.isChecked();
                            MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().FullScreen);
                        }
                    }
                });
                page.add(cbFullScreen).padBottom(10f).expandX().left().row();
            }

            Table zoomLevelSlider = new Table();

            // Range 0.005 to 0.05 in 0.0025 steps gives 19 positions. The track is a nine-patch as
            // wide as the flying-paths checkbox and half the checkbox text size high, so that
            // checkbox must already exist at this point.
            sliderCameraZoomSensitivity = new Slider(0.005f, 0.05f, 0.0025f, false,
                    new Slider.SliderStyle(
                    MyGdxGame.Screen.Assets.getNinePatchDrawable(
                            "slider-horizontal",
                            (int) cbAlwaysDrawFlyingPaths.getWidth(),
                            MyGdxGame.LayoutProperties.CheckboxTextSize / 2),
                    knob));
            sliderCameraZoomSensitivity.addListener(new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    // Five decimals keep every step readable, e.g. 0.0125 shows as "0.01250". The
                    // value goes live in the settings at once and is only persisted by Save.
                    labelCameraZoomSensitivity.setText(String.format("%.5f", sliderCameraZoomSensitivity.getValue()));

                    MyGdxGame.getSettings().CameraZoomSensitivity = sliderCameraZoomSensitivity.getValue();
                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().CameraZoomSensitivity);
                }
            });
            // Placeholder text only; showInit replaces it with the real value before the dialog is
            // shown.
            labelCameraZoomSensitivity = new ExtendedLabel("0.005", Color.WHITE, MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway);
            zoomLevelSlider.add(new ExtendedLabel("Camera Zoom Sensitivity", Color.WHITE, MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway)).padRight(10f);
            zoomLevelSlider.add(sliderCameraZoomSensitivity).padRight(10f);
            zoomLevelSlider.add(labelCameraZoomSensitivity);
            page.add(zoomLevelSlider).expandX().left().row();

            // Graphics is the second caption, or the third when the Editor caption is inserted in
            // front of it.
            tabs.setTabTable(isEditor ? 2 : 1, page);
        }

        { // Audio
            EditorTable page = new EditorTable();
            // Fixed width for the name column so the four volume sliders line up, e.g. about 88 px
            // on a 1920-pixel-wide screen.
            float sliderWidth = Gdx.graphics.getWidth() * 0.046f;

            cbEnableSound = new ExtendedCheckBox(ExternalData.LocaleEntries.get("Settings_EnableSound").Description);
            cbEnableSound.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbEnableSound))
                    {
                        MyGdxGame.getSettings().EnableSound = cbEnableSound.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().EnableSound);
                    }
                }
            });
            page.add(cbEnableSound).padBottom(10f).expandX().left().row();

            Table masterLevelSlider = new Table();
            // Volume runs from 0 to 1 in 0.01 steps, so there are 101 positions; the track width
            // follows the enable-sound checkbox, which is created just above.
            sliderAudioLevel = new Slider(0f, 1f, 0.01f, false,
                    new Slider.SliderStyle(
                            MyGdxGame.Screen.Assets.getNinePatchDrawable(
                                    "slider-horizontal",
                                    (int) cbEnableSound.getWidth(),
                                    MyGdxGame.LayoutProperties.CheckboxTextSize / 2),
                            knob));
            sliderAudioLevel.addListener(new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    // Converted to a truncated whole percentage for display, e.g. 0.25 shows as
                    // "25%".
                    labelAudioLevel.setText((int) (sliderAudioLevel.getValue() * 100) + "%");
                    MyGdxGame.getSettings().SoundVolume = sliderAudioLevel.getValue();
                    // Re-applies the volumes immediately so the player hears the change while
                    // dragging; result(false) calls the same method again after restoring the
                    // snapshot.
                    MyGdxGame.Screen.Assets.updateAudioLevels();
                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().SoundVolume);
                }
            });
            labelAudioLevel = new ExtendedLabel("100%", Color.WHITE, MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway);
            masterLevelSlider.add(new ExtendedLabel("Master", Color.WHITE, MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway)).width(sliderWidth).padRight(10f);
            masterLevelSlider.add(sliderAudioLevel).padRight(10f);
            masterLevelSlider.add(labelAudioLevel);

            Table effectsLevelSlider = new Table();
            sliderAudioLevelEffects = new Slider(0f, 1f, 0.01f, false,
                    new Slider.SliderStyle(MyGdxGame.Screen.Assets.getNinePatchDrawable("slider-horizontal",
                            (int) cbEnableSound.getWidth(),
                            MyGdxGame.LayoutProperties.CheckboxTextSize / 2),
                            knob));
            sliderAudioLevelEffects.addListener(new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    labelAudioLevelEffects.setText((int) (sliderAudioLevelEffects.getValue() * 100) + "%");
                    MyGdxGame.getSettings().SoundVolumeEffects = sliderAudioLevelEffects.getValue();
                    MyGdxGame.Screen.Assets.updateAudioLevels();
                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().SoundVolumeEffects);
                }
            });
            labelAudioLevelEffects = new ExtendedLabel("100%", Color.WHITE, MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway);
            effectsLevelSlider.add(new ExtendedLabel("Effects", Color.WHITE, MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway)).width(sliderWidth).padRight(10f);
            effectsLevelSlider.add(sliderAudioLevelEffects).padRight(10f);
            effectsLevelSlider.add(labelAudioLevelEffects);

            Table interfaceLevelSlider = new Table();
            sliderAudioLevelInterface = new Slider(0f, 1f, 0.01f, false,
                    new Slider.SliderStyle(MyGdxGame.Screen.Assets.getNinePatchDrawable("slider-horizontal",
                            (int) cbEnableSound.getWidth(),
                            MyGdxGame.LayoutProperties.CheckboxTextSize / 2),
                            knob));
            sliderAudioLevelInterface.addListener(new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    labelAudioLevelInterface.setText((int) (sliderAudioLevelInterface.getValue() * 100) + "%");
                    MyGdxGame.getSettings().SoundVolumeInterface = sliderAudioLevelInterface.getValue();
                    MyGdxGame.Screen.Assets.updateAudioLevels();
                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().SoundVolumeInterface);
                }
            });
            labelAudioLevelInterface = new ExtendedLabel("100%", Color.WHITE, MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway);
            interfaceLevelSlider.add(new ExtendedLabel("Interface", Color.WHITE, MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway)).width(sliderWidth).padRight(10f);
            interfaceLevelSlider.add(sliderAudioLevelInterface).padRight(10f);
            interfaceLevelSlider.add(labelAudioLevelInterface);

            Table musicLevelSlider = new Table();
            sliderAudioLevelMusic = new Slider(0f, 1f, 0.01f, false,
                    new Slider.SliderStyle(MyGdxGame.Screen.Assets.getNinePatchDrawable("slider-horizontal",
                            (int) cbEnableSound.getWidth(),
                            MyGdxGame.LayoutProperties.CheckboxTextSize / 2),
                            knob));
            sliderAudioLevelMusic.addListener(new ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    labelAudioLevelMusic.setText((int) (sliderAudioLevelMusic.getValue() * 100) + "%");
                    MyGdxGame.getSettings().SoundVolumeMusic = sliderAudioLevelMusic.getValue();
                    MyGdxGame.Screen.Assets.updateAudioLevels();
                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().SoundVolumeMusic);
                }
            });
            labelAudioLevelMusic = new ExtendedLabel("100%", Color.WHITE, MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway);
            musicLevelSlider.add(new ExtendedLabel("Music", Color.WHITE, MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway)).width(sliderWidth).padRight(10f);
            musicLevelSlider.add(sliderAudioLevelMusic).padRight(10f);
            musicLevelSlider.add(labelAudioLevelMusic);

            // The four volume rows are built first and added to the page only here, top to bottom:
            // master, effects, interface, music.
            page.add(masterLevelSlider).padBottom(10f).expandX().left().row();
            page.add(effectsLevelSlider).padBottom(10f).expandX().left().row();
            page.add(interfaceLevelSlider).padBottom(10f).expandX().left().row();
            page.add(musicLevelSlider).padBottom(10f).expandX().left().row();

            // Audio follows Graphics, so it is one slot later than Graphics in both layouts.
            tabs.setTabTable(isEditor ? 3 : 2, page);
        }

        // Keyboard shortcuts are only editable on desktop, matching the Shortcuts caption added
        // above.
        if (isDesktop)
        { // Shortcuts
            EditorTable page = new EditorTable();

            Table scrollTable = new Table();
            Table table = new Table();
            ExtendedLabel labelShortcut = new ExtendedLabel(ExternalData.LocaleEntries.get("Shortcuts").Description, Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize);
            labelShortcut.setBorder(Color.LIGHT_GRAY);

            ExtendedLabel labelKeybind = new ExtendedLabel(ExternalData.LocaleEntries.get("Keybind").Description, Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize);
            labelKeybind.setBorder(Color.LIGHT_GRAY);

            ExtendedLabel labelEdit = new ExtendedLabel(ExternalData.LocaleEntries.get("Edit").Description, Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize);
            labelEdit.setBorder(Color.LIGHT_GRAY);

            table.top();
            // The first two columns stretch to share the row width; the third is a fixed square of
            // button size that holds the edit pencil.
            table.columnDefaults(0).expandX().fillX().top().height(MyGdxGame.LayoutProperties.EditorSmallButtonSize);
            table.columnDefaults(1).expandX().fillX().top().height(MyGdxGame.LayoutProperties.EditorSmallButtonSize);
            table.columnDefaults(2).top().right().width(MyGdxGame.LayoutProperties.EditorSmallButtonSize).height(MyGdxGame.LayoutProperties.EditorSmallButtonSize);

            table.add(labelShortcut);
            table.add(labelKeybind);
            table.add(labelEdit);
            table.row();

            // One background drawable is shared by every shortcut and keybind cell.
            NinePatchDrawable boxDrawable = MyGdxGame.Screen.Assets.getNinePatchDrawable("mediumgray");
            // Adds one row per configured shortcut, in the order of the settings' list; an empty
            // list leaves only the header row.
            for (ShortcutSetting setting : MyGdxGame.getSettings().Shortcuts)
            {
                ExtendedLabel shortcutLabel = new ExtendedLabel(setting.LocaleString.Description, Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize);
                shortcutLabel.setBackground(boxDrawable);
                shortcutLabel.setBorder(Color.WHITE);

                ExtendedLabel keybindLabel = new ExtendedLabel(setting.getSettingKeyBindString(), Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize);
                keybindLabel.setBackground(boxDrawable);
                keybindLabel.setBorder(Color.WHITE);

                ImgButton editButton = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_pencil"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
                // The lambda captures this iteration's setting and keybindLabel, so each pencil
                // button edits and refreshes its own row.
                editButton.Action = () -> {
                    shortcutDialog.show(MyGdxGame.Screen.UiManager.stageScreen, setting);
                    // Set after show, so the callback must only fire when the user confirms in the
                    // shortcut dialog. It applies the new binding through the setting's own setter
                    // and then redraws the row's keybind text from the updated setting.
                    shortcutDialog.Action = object -> {setting.SetSetting.run(object); keybindLabel.setText(setting.getSettingKeyBindString()); };
                };

                table.add(shortcutLabel);
                table.add(keybindLabel);
                table.add(editButton);
                table.row();
            }

            // Dark-gray background, with knobs for both scroll directions and no separate scroll
            // tracks.
            ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"), null,
                    new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("scroll-knob-horizontal")), null,
                    new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("scroll-knob-vertical")));
            ScrollPane scrollPane = new ScrollPane(table, scrollPaneStyle);
            // Keeps the scroll bars visible permanently, so users can tell a long shortcut list
            // scrolls.
            scrollPane.setFadeScrollBars(false);
            // The list is capped at 40% of the screen height and scrolls beyond that.
            page.add(scrollPane).height(Gdx.graphics.getHeight() * 0.4f).expand().fill();

            // Shortcuts is the last caption unless Debug follows it; e.g. with six slots,
            // Shortcuts goes into 4 when developer, otherwise into 5.
            int tabIndex = tabs.getTabTables().size() - 1;
            tabs.setTabTable(isDeveloper ? tabIndex - 1 : tabIndex, page);
        }

        { // Debug
            // Built on every run so its checkbox fields are never null for showInit; it is
            // attached to a tab only when the developer flag is set.
            EditorTable page = new EditorTable();
            // The debug page is laid out as three side-by-side bordered columns: rendering,
            // spawning/dialogs and logging.
            xTable renderTable = new xTable(1, Color.LIGHT_GRAY, false);

            cbDebugActors = new ExtendedCheckBox("Draw Actors");
            cbDebugActors.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbDebugActors))
                    {
                        MyGdxGame.getSettings().DebugActors = cbDebugActors.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().DebugActors);
                    }
                }

            });
            renderTable.add(cbDebugActors).pad(5f).expandX().fillY().left().top().row();

            cbDebugXbounds = new ExtendedCheckBox("Draw Xbounds");
            cbDebugXbounds.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbDebugXbounds))
                    {
                        MyGdxGame.getSettings().DebugDrawXBounds = cbDebugXbounds.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().DebugDrawXBounds);
                    }
                }

            });
            renderTable.add(cbDebugXbounds).pad(5f).expandX().fillY().left().top().row();

            cbDebugDrawTiles = new ExtendedCheckBox("Draw Tiles");
            cbDebugDrawTiles.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbDebugDrawTiles))
                    {
                        MyGdxGame.getSettings().DebugDrawTiles = cbDebugDrawTiles.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().DebugDrawTiles);
                    }
                }

            });
            renderTable.add(cbDebugDrawTiles).pad(5f).expandX().fillY().left().top().row();

            cbEditorDrawMapObjects = new ExtendedCheckBox("Draw Map Objects");
            cbEditorDrawMapObjects.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbEditorDrawMapObjects))
                    {
                        MyGdxGame.getSettings().EditorShowMapObjects = cbEditorDrawMapObjects.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().EditorShowMapObjects);
                    }
                }

            });
            renderTable.add(cbEditorDrawMapObjects).pad(5f).fillY().left().top().row();
            // The rendering column keeps its natural width and is pinned to the top left with a
            // gap before the next column.
            page.add(renderTable).expandY().fillY().top().left().padRight(5f);


            xTable spawnTable = new xTable(1, Color.LIGHT_GRAY, false);

            cbDebugNoSpawning = new ExtendedCheckBox("No Spawning");
            cbDebugNoSpawning.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbDebugNoSpawning))
                    {
                        MyGdxGame.getSettings().DebugNoSpawning = cbDebugNoSpawning.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().DebugNoSpawning);
                    }
                }

            });
            spawnTable.add(cbDebugNoSpawning).pad(5f).expandX().fillY().left().top().row();

            // On the editor screen the grid-lines checkbox is created in the Editor block instead,
            // so the field is assigned exactly once either way.
            if (!isEditor)
            {
                cbEditorGridLines = new ExtendedCheckBox("Grid Lines");
                cbEditorGridLines.addListener(new InputListener()
                {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                    {
                        return true;
                    }

                    public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                    {
                        if (Helper.InBounds(new Vector2(x, y), cbEditorGridLines))
                        {
                            MyGdxGame.getSettings().EditorDrawGrid = cbEditorGridLines.isChecked();
                            MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().EditorDrawGrid);
                        }
                    }

                });
                spawnTable.add(cbEditorGridLines).pad(5f).expandX().fillY().left().top().row();
            }

            cbDeveloperDialog = new ExtendedCheckBox("Object Dialog");
            cbDeveloperDialog.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbDeveloperDialog))
                    {
                        MyGdxGame.getSettings().DeveloperDialog = cbDeveloperDialog.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().DeveloperDialog);
                    }
                }

            });
            spawnTable.add(cbDeveloperDialog).pad(5f).expandX().fillY().left().top().row();

            page.add(spawnTable).expandY().fillY().expandX().top().left().padRight(5f);


            xTable loggingTable = new xTable(1, Color.LIGHT_GRAY, false);
            cbDebugLogging = new ExtendedCheckBox("Logging");
            cbDebugLogging.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbDebugLogging))
                    {
                        MyGdxGame.getSettings().DebugLogging = cbDebugLogging.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().DebugLogging);
                    }
                }

            });
            loggingTable.add(cbDebugLogging).pad(5f).expandX().fillY().left().top().row();

            // One checkbox per logging category, skipping the None value; these write the settings
            // directly and raise no SettingChanged event.
            for (DebuggingTypes dt : DebuggingTypes.values())
            {
                if (dt != DebuggingTypes.None)
                {
                    ExtendedCheckBox cb = new ExtendedCheckBox(dt.name());

                    // Initial state is read once, at construction; showInit does not revisit these
                    // category boxes.
                    cb.setChecked(MyGdxGame.getSettings().DebugTypes.contains(dt));
                    // Toggling adds the category to, or removes it from, the live DebugTypes
                    // collection.
                    cb.Action = () -> {
                        if (cb.isChecked()) MyGdxGame.getSettings().DebugTypes.add(dt);
                        else MyGdxGame.getSettings().DebugTypes.remove(dt);
                    };
                    loggingTable.add(cb).pad(5f).expandX().fillY().left().top().row();
                }
            }

            page.add(loggingTable).expandY().fillY().top().left().padRight(5f);

            // The last slot belongs to Debug whenever the developer flag is set, because Debug is
            // the final caption added.
            if (isDeveloper)
                tabs.setTabTable(tabs.getTabTables().size() - 1, page);
        }

        { // Confirm
            // Backs the "Input" caption: a bordered column of confirmation checkboxes next to a
            // column of hero options.
            EditorTable page = new EditorTable();
            xTable confirmTable = new xTable(1, Color.LIGHT_GRAY, false);

            // The caption joins the string forms of two locale entries with a space; the two
            // checkboxes below are labelled the same way.
            cbConfirmUpgrade = new ExtendedCheckBox(ExternalData.LocaleEntries.get("Confirm") + " " + ExternalData.LocaleEntries.get("Upgrade"));
            cbConfirmUpgrade.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbConfirmUpgrade))
                    {
                        MyGdxGame.getSettings().ConfirmUpgrade = cbConfirmUpgrade.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().ConfirmUpgrade);
                    }
                }
            });
            confirmTable.add(cbConfirmUpgrade).pad(10f).expandX().left().row();

            cbConfirmSell = new ExtendedCheckBox(ExternalData.LocaleEntries.get("Confirm") + " " + ExternalData.LocaleEntries.get("Sell"));
            cbConfirmSell.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbConfirmSell))
                    {
                        MyGdxGame.getSettings().ConfirmSell = cbConfirmSell.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().ConfirmSell);
                    }
                }
            });
            confirmTable.add(cbConfirmSell).pad(10f).expandX().left().row();

            cbConfirmBuild = new ExtendedCheckBox(ExternalData.LocaleEntries.get("Confirm") + " " + ExternalData.LocaleEntries.get("Build"));
            cbConfirmBuild.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbConfirmBuild))
                    {
                        MyGdxGame.getSettings().ConfirmBuild = cbConfirmBuild.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().ConfirmBuild);
                    }
                }
            });
            confirmTable.add(cbConfirmBuild).pad(10f).expandX().left().row();

            page.add(confirmTable).expandY().fillY().top().left().pad(5f);


            xTable heroTable = new xTable(1, Color.LIGHT_GRAY, false);

            // A select box that carries its own title; the trailing number is passed straight to
            // ExtendedSelectBox.
            sbHeroButtonLocation = new ExtendedSelectBox("Hero Button Location", true, MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway, Color.WHITE, 8);
            // These four names are the only values this control can store in HeroButtonLocation,
            // and showInit selects the saved one by the same text.
            sbHeroButtonLocation.setItems("BottomLeft", "BottomRight", "TopLeft", "TopRight");
            // Fires on a new selection, storing the chosen entry and announcing the change.
            sbHeroButtonLocation.Action = () -> {
                MyGdxGame.getSettings().HeroButtonLocation = sbHeroButtonLocation.selectBox.getSelected();
                MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().HeroButtonLocation);
            };

            heroTable.add(sbHeroButtonLocation).pad(10f).expandX().left().row();

            cbHeroHideSidePanel = new ExtendedCheckBox("Hide Hero Side Panel");
            cbHeroHideSidePanel.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbHeroHideSidePanel))
                    {
                        MyGdxGame.getSettings().HeroHideSidePanel = cbHeroHideSidePanel.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().HeroHideSidePanel);
                    }
                }
            });
            heroTable.add(cbHeroHideSidePanel).pad(10f).expandX().left().row();

            page.add(heroTable).expand().fill().top().left().pad(5f);

            // Input is the first caption unless Editor comes before it.
            tabs.setTabTable(isEditor ? 1 : 0, page);
        }

        // Editor-only page: map drawing options plus a cleanup tool for overlapping objects.
        if (isEditor)
        {
            EditorTable page = new EditorTable();
            xTable editorTable = new xTable(1, Color.LIGHT_GRAY, false);

            cbEditorDrawPaths = new ExtendedCheckBox("Draw Paths");
            cbEditorDrawPaths.setChecked(MyGdxGame.getSettings().EditorDrawPaths);
            // Unlike most checkboxes here, these two use Action and raise no SettingChanged event;
            // only the object-dialog box is refreshed again in showInit.
            cbEditorDrawPaths.Action = () -> MyGdxGame.getSettings().EditorDrawPaths = cbEditorDrawPaths.isChecked();

            cbEditorAlwaysShowObjectDialog = new ExtendedCheckBox("Show Obj Dialog");
            cbEditorAlwaysShowObjectDialog.setChecked(MyGdxGame.getSettings().EditorShowObjectDialog);
            cbEditorAlwaysShowObjectDialog.Action = () -> MyGdxGame.getSettings().EditorShowObjectDialog = cbEditorAlwaysShowObjectDialog.isChecked();

            // Same grid-lines setting as the debug-page copy, which is not created on the editor
            // screen.
            cbEditorGridLines = new ExtendedCheckBox("Grid Lines");
            cbEditorGridLines.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), cbEditorGridLines))
                    {
                        MyGdxGame.getSettings().EditorDrawGrid = cbEditorGridLines.isChecked();
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().EditorDrawGrid);
                    }
                }

            });

            editorTable.add(cbEditorDrawPaths).pad(5f).expandX().fillY().left().top().row();
            editorTable.add(cbEditorAlwaysShowObjectDialog).pad(5f).expandX().fillY().left().top().row();
            editorTable.add(cbEditorGridLines).pad(5f).expandX().fillY().left().top().row();

            page.add(editorTable).expandY().fillY().expandX().top().left();

            xTable overlapTable = new xTable(1, Color.LIGHT_GRAY, false);
            // Runs its cleanup when pressed instead of toggling a setting.
            ExtendedTextImageButton btn = new ExtendedTextImageButton("Overlap Objs");
            // Non-checkable, so each press acts as a one-shot command rather than staying down.
            btn.Checkable = false;
            btn.Action = () -> {
                List<AbstractGameObject> list = MyGdxGame.Screen.Assets.getObjects().getOverlappingObjects();
                int deleteCount = list.size();
                // With no overlaps nothing is removed and no popup appears; otherwise every
                // overlapping object is removed in one call and the popup reports how many.
                if (deleteCount > 0)
                {
                    MyGdxGame.Screen.Assets.getObjects().RemoveObjects(list);
                    MyGdxGame.Screen.UiManager.getPopup().show("Found and Removed " + deleteCount + " objects that overlapped.");
                }
            };
            overlapTable.add(btn).top().left();
            page.add(overlapTable).expandY().fillY().expandX().left().top();

            // The Editor caption, when present, is always first.
            tabs.setTabTable(0, page);
        }

        // One array of drawables, sized to the dialog button dimensions, shared by both Save and
        // Cancel.
        Drawable[] buttonDrawables = {
            MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_up",
                    MyGdxGame.LayoutProperties.DialogButtonWidth,
                    MyGdxGame.LayoutProperties.DialogButtonHeight),
            MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down",
                    MyGdxGame.LayoutProperties.DialogButtonWidth,
                    MyGdxGame.LayoutProperties.DialogButtonHeight),
            MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_disabled",
                    MyGdxGame.LayoutProperties.DialogButtonWidth,
                    MyGdxGame.LayoutProperties.DialogButtonHeight),
            MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_hover",
                    MyGdxGame.LayoutProperties.DialogButtonWidth,
                    MyGdxGame.LayoutProperties.DialogButtonHeight),
            MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down",
                    MyGdxGame.LayoutProperties.DialogButtonWidth,
                    MyGdxGame.LayoutProperties.DialogButtonHeight),
            MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down",
                    MyGdxGame.LayoutProperties.DialogButtonWidth,
                    MyGdxGame.LayoutProperties.DialogButtonHeight)};

        this.btnSave = new ExtendedTextImageButton(ExternalData.LocaleEntries.get("Save").Description, Color.WHITE, MyGdxGame.LayoutProperties.DialogButtonTextSize, FontTypes.expressway, buttonDrawables);
        // Save persists the live settings; Cancel, like the exit button, restores the snapshot.
        this.btnSave.Action = () -> this.result(true);
        this.btnCancel = new ExtendedTextImageButton(ExternalData.LocaleEntries.get("Cancel").Description, Color.WHITE, MyGdxGame.LayoutProperties.DialogButtonTextSize, FontTypes.expressway, buttonDrawables);
        this.btnCancel.Action = () -> this.result(false);

        // The button row goes after the tabs, with Save pushed left and Cancel pushed right.
        add(this.buttonTable = new Table()).expandX().fillX().bottom();

        this.buttonTable.add(this.btnSave).expandX().left();
        this.buttonTable.add(this.btnCancel).expandX().right();
    }

    /**
     * Called by show on every opening. It pauses the screen, snapshots the settings and pushes
     * each stored value into its control, so the dialog always opens showing the current state.
     */
    private void showInit()
    {
        MyGdxGame.Screen.Paused = true;
        // The snapshot must be taken before any control is updated below, since the slider
        // setValue calls fire change listeners that write the settings again.
        this.defaultSettings = new Settings(MyGdxGame.getSettings());

        cbConfirmBuild.setChecked(MyGdxGame.getSettings().ConfirmBuild);
        cbConfirmSell.setChecked(MyGdxGame.getSettings().ConfirmSell);
        cbConfirmUpgrade.setChecked(MyGdxGame.getSettings().ConfirmUpgrade);
        sbHeroButtonLocation.setSelected(MyGdxGame.getSettings().HeroButtonLocation, true);
        cbHeroHideSidePanel.setChecked(MyGdxGame.getSettings().HeroHideSidePanel);
        // Slider.setValue clamps to the slider's range and fires its change listener, which
        // rewrites the same setting and raises SettingChanged. The label is set explicitly as well
        // so it matches the slider value.
        sliderCameraZoomSensitivity.setValue(MyGdxGame.getSettings().CameraZoomSensitivity);
        labelCameraZoomSensitivity.setText(String.format("%.5f", sliderCameraZoomSensitivity.getValue()));
        cbAlwaysDrawFlyingPaths.setChecked(MyGdxGame.getSettings().AlwaysDrawFlyingPath);
        cbShowFPS.setChecked(MyGdxGame.getSettings().ShowFPS);
        cbEnableSound.setChecked(MyGdxGame.getSettings().EnableSound);
        sliderAudioLevel.setValue(MyGdxGame.getSettings().SoundVolume);
        labelAudioLevel.setText((int) (sliderAudioLevel.getValue() * 100) + "%");
        sliderAudioLevelEffects.setValue(MyGdxGame.getSettings().SoundVolumeEffects);
        labelAudioLevelEffects.setText((int) (sliderAudioLevelEffects.getValue() * 100) + "%");
        sliderAudioLevelInterface.setValue(MyGdxGame.getSettings().SoundVolumeInterface);
        labelAudioLevelInterface.setText((int) (sliderAudioLevelInterface.getValue() * 100) + "%");
        sliderAudioLevelMusic.setValue(MyGdxGame.getSettings().SoundVolumeMusic);
        labelAudioLevelMusic.setText((int) (sliderAudioLevelMusic.getValue() * 100) + "%");
        cbLighting.setChecked(MyGdxGame.getSettings().Lighting);
        cbDrawParticles.setChecked(MyGdxGame.getSettings().DrawParticles);

        // cbFullScreen exists only on desktop, so the same platform test guards it here.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop)
            cbFullScreen.setChecked(MyGdxGame.getSettings().FullScreen);

        cbDebugActors.setChecked(MyGdxGame.getSettings().DebugActors);
        cbDebugXbounds.setChecked(MyGdxGame.getSettings().DebugDrawXBounds);
        // Null until whichever block created it has run; the check keeps this path consistent with
        // the other conditional controls.
        if (cbEditorGridLines != null)
            cbEditorGridLines.setChecked(MyGdxGame.getSettings().EditorDrawGrid);
        cbEditorDrawMapObjects.setChecked(MyGdxGame.getSettings().EditorShowMapObjects);
        cbDebugLogging.setChecked(MyGdxGame.getSettings().DebugLogging);
        cbDebugNoSpawning.setChecked(MyGdxGame.getSettings().DebugNoSpawning);
        cbDebugDrawTiles.setChecked(MyGdxGame.getSettings().DebugDrawTiles);
        cbDeveloperDialog.setChecked(MyGdxGame.getSettings().DeveloperDialog);

        // Only created on the editor screen.
        if (cbEditorAlwaysShowObjectDialog != null)
            cbEditorAlwaysShowObjectDialog.setChecked(MyGdxGame.getSettings().EditorShowObjectDialog);
    }

    /**
     * showInit must run before the base show so the snapshot and control values are ready before
     * the dialog appears.
     */
    @Override
    public xWindow show(Stage stage)
    {
        showInit();
        return super.show(stage);
    }

    /**
     * Single exit path for Save, Cancel and the title's exit button; each of them ends by hiding
     * the dialog.
     */
    @Override
    protected void result(Object object)
    {
        // The object is cast to boolean: true from Save, false from Cancel and the exit button.
        if ((boolean) object)
        {
            MyGdxGame.getSettings().Save();
            // Raising SettingChanged after saving gives listeners a final notice; the SoundVolume
            // value is simply the payload used here.
            MyGdxGame.Events.Game.RaiseEvent(EventTypes.SettingChanged, MyGdxGame.getSettings().SoundVolume);
        }
        else
        {
            // A new Settings built from the snapshot becomes the live object, so the snapshot
            // itself is never handed out and later edits cannot alter it.
            MyGdxGame.setSettings(new Settings(this.defaultSettings));
            // Needed because the volume sliders applied their levels live; without it the audio
            // would keep the cancelled volumes.
            MyGdxGame.Screen.Assets.updateAudioLevels();
        }
        hide(null);
    }

    /**
     * Page container used for every tab, so all pages share one background.
     */
    class EditorTable extends xTable {
        public EditorTable()
        {
            super();
            // The background nine-patch is sized to 35% by 25% of the screen, the same size the
            // TabTable is given in the constructor.
            super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("background_side_tab", (int) (Gdx.graphics.getWidth() * .35), (int) (Gdx.graphics.getHeight() * .25)));
        }

    }
}
