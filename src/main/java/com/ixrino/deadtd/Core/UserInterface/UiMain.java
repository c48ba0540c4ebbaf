/*
 * Builds the main-menu overlay on the inherited stageScreen: a full-screen table, a drop-down menu
 * bar in the top-right corner and a version label just under it. The bar, TableMainMenu, is an
 * inner class so its click handlers can reach the enclosing instance's stageScreen, UIHeroes and
 * customLevelDialog. Screen-changing items do not switch screens themselves; they store a lambda
 * in MyGdxGame.Game.NextScreenAction. Dialog items show their dialog at once. Which items appear
 * depends on hero progress, the developer flag and the platform.
 */
package com.ixrino.deadtd.Core.UserInterface;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.Core.Net.MultiplayerScreen;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.Core.Screens.CreditsScreen;
import com.ixrino.deadtd.Core.Screens.LevelSelection;
import com.ixrino.deadtd.Core.Screens.LoadEditorScreen;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.AfterReport;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.CustomMapViewer;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.UiHeroes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Menu.MenuBar;
import com.ixrino.deadtd.Core.UserInterface.Menu.MenuItem;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiActionManager;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

@SuppressWarnings("WeakerAccess")
public class UiMain extends UiActionManager {
    public AfterReport afterReport;

    /**
     * Creates the after-report dialog on first request and returns the same instance afterwards;
     * reading the public field directly gives null before that first call.
     */
    public AfterReport getAfterReportDialog() {
        if (afterReport == null) {
            afterReport = new AfterReport();
        }

        return afterReport;
    }

    public CustomMapViewer customLevelDialog = new CustomMapViewer();
    public TableMainMenu TableTopMain;

    public UiHeroes UIHeroes = new UiHeroes();

    public UiMain() {
        super();

        // TableScreen is inherited; filling the parent makes it cover the whole stage.
        TableScreen = new xTable();
        TableScreen.setFillParent(true);
        stageScreen.addActor(TableScreen);

        // The menu bar must be built before the version label, because the label's y position
        // subtracts its TopBarHeight.
        TableTopMain = new TableMainMenu();
        // Places the bar's bottom-left corner so that its maximum width and height end at the
        // window's top-right corner.
        TableTopMain.setPosition(Gdx.graphics.getWidth() - TableTopMain.maximumWidth,
                Gdx.graphics.getHeight() - TableTopMain.maximumHeight);
        stageScreen.addActor(TableTopMain);

        // The text is the locale Version entry, a space and the build number, with the trial
        // suffix appended directly after it without a space.
        String version = ExternalData.LocaleEntries.get("Version") + " " + 1.056F;

        version += "(Trial)";

        ExtendedLabel versionLabel = new ExtendedLabel(version, Color.WHITE,
                MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway);
        versionLabel.pack();
        // Right-aligned to the window edge and placed just below the menu's root button; pack()
        // runs first so getWidth and getHeight hold real values.
        versionLabel.setPosition(Gdx.graphics.getWidth() - versionLabel.getWidth(),
                Gdx.graphics.getHeight() - versionLabel.getHeight() - TableTopMain.TopBarHeight);
        stageScreen.addActor(versionLabel);
    }

    /**
     * Folding is delegated entirely to the menu bar's Fold method.
     */
    public void collapse() {
        TableTopMain.Fold();
    }

    public class TableMainMenu extends MenuBar {
        public float TopBarHeight = 0;

        public TableMainMenu() {
            super();

            // The root item holds every other item as a child and is the only item added to the
            // bar itself.
            MenuItem mainMenu = new MenuItem(MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_stack"),
                    ExternalData.LocaleEntries.get("Menu").Description, Color.WHITE,
                    MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway, true);
            mainMenu.ReverseLayout = false;

            MenuItem levelSelection = new MenuItem(MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_map"),
                    ExternalData.LocaleEntries.get("Map").Description, Color.WHITE,
                    MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway);
            levelSelection.clickedAction = () -> {
                //Prevent level selection screen from reloading.
                if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.LevelSelection) {
                    return;
                }
                // The new screen is built only when NextScreenAction runs, and it shares the
                // current screen's Assets.
                MyGdxGame.Game.NextScreenAction = () -> MyGdxGame.Game.setScreen(new LevelSelection(MyGdxGame.Screen.Assets));
            };
            mainMenu.AddChild(levelSelection);

            //Add heroes menu only if a hero is selected or the soldier is unlocked.
            if (MyGdxGame.Stats.CurrentSelectedHero != HeroType.None || MyGdxGame.Stats.getHeroStats(HeroType.Soldier).isUnlocked()) {
                // The condition is checked once, at construction, so unlocking the Soldier later
                // does not add this item to a menu that already exists.
                MenuItem heroes = new MenuItem(MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_heroes"),
                        ExternalData.LocaleEntries.get("Heroes").Description, Color.WHITE,
                        MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway);
                // Shows the heroes dialog on this overlay's own stage.
                heroes.clickedAction = () -> UIHeroes.show(stageScreen);

                mainMenu.AddChild(heroes);
            }

            MenuItem settings = new MenuItem(MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_gears"),
                    ExternalData.LocaleEntries.get("Settings").Description, Color.WHITE,
                    MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway);
            // Settings is shown on the current screen's UiManager stage rather than on this
            // instance's stageScreen.
            settings.clickedAction = () -> MyGdxGame.Game.getSettingsDialog().show(MyGdxGame.Screen.UiManager.stageScreen);
            mainMenu.AddChild(settings);

            MenuItem credits = new MenuItem(MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_dna"), "Credits",
                    Color.WHITE, MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway);
            credits.clickedAction = () -> {
                MyGdxGame.Game.NextScreenAction = () -> MyGdxGame.Game.setScreen(new CreditsScreen(MyGdxGame.Screen.Assets));
            };
            mainMenu.AddChild(credits);

            // Captures the DEVELOPER flag's value at construction; the developer-only items below
            // depend on it.
            boolean development = MyGdxGame.Game.DEVELOPER;

            // Both conditions are required: the developer tools are added only in the developer
            // start (--developer).
            if (MyGdxGame.Game.DEVELOPER && development) {
                MenuItem levelEditor = new MenuItem(MyGdxGame.Screen.Assets.UI.getAtlasRegion("description_shield"),
                        "Level Editor", Color.WHITE, MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway);
                // The level editor and multiplayer items defer their screen change through
                // NextScreenAction, just like Map and Credits.
                levelEditor.clickedAction = TableMainMenu::openLevelEditor;
                mainMenu.AddChild(levelEditor);

                MenuItem multiplayer = new MenuItem(MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_heroes"),
                        "Multiplayer", Color.WHITE, MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway);
                multiplayer.clickedAction = () -> {
                    MyGdxGame.Game.NextScreenAction = () -> MyGdxGame.Game.setScreen(new MultiplayerScreen(MyGdxGame.Screen.Assets));
                };
                mainMenu.AddChild(multiplayer);
            }

            //Only have options on Android.
            if (Gdx.app.getType() == Application.ApplicationType.Android) {
                // Custom Maps appears only on Android and only in developer mode.
                if (MyGdxGame.Game.DEVELOPER && development) {
                    MenuItem customLevels = new MenuItem(MyGdxGame.Screen.Assets.UI.getAtlasRegion("settings_music"),
                            "Custom Maps", Color.WHITE, MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway);
                    customLevels.clickedAction = this::showCustomLevelDialog;
                    mainMenu.AddChild(customLevels);
                }
            }
            //Only have quit option on desktop.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                // Desktop gets a Quit item that closes the application; platforms other than
                // Desktop and Android get neither Quit nor Custom Maps.
                MenuItem quit = new MenuItem(MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_home"), "Quit",
                        Color.WHITE, MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway);
                quit.clickedAction = () -> {
                    Gdx.app.exit();
                };
                mainMenu.AddChild(quit);
            }

            // Measured from the root button after all its children are added; UiMain's constructor
            // reads it to place the version label.
            TopBarHeight = mainMenu.Button.getHeight();

            // Only the root item is attached to the bar, and pack() then sizes the bar to fit it.
            super.AddChild(mainMenu);
            this.pack();
        }

        private static void openLevelEditor() {
            MyGdxGame.Game.NextScreenAction = () -> MyGdxGame.Game.setScreen(new LoadEditorScreen(MyGdxGame.Screen.Assets));
        }

        /**
         * Returns without showing the dialog when the game reports the user as not valid.
         */
        private void showCustomLevelDialog() {
            if (!MyGdxGame.Game.isUserValid()) {
                return;
            }

            customLevelDialog.show(stageScreen);
        }

        /**
         * Skips the call when PLAYSERVICES is null.
         */
        private static void showAchievements() {
            if (MyGdxGame.PLAYSERVICES != null) {
                MyGdxGame.PLAYSERVICES.startAchievementIntent();
            }
        }
    }
}
