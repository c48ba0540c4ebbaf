/*
 * Holds the pixel sizes used to lay out menus, dialogs, the in-game bars, the editor and the hero
 * action bar. The no-argument constructor keeps the fixed defaults written on the fields. The int
 * constructor rescales the fields from one screen dimension. Boxes and icons take a fraction of
 * it, truncated to int, and a few widths take a fraction of Gdx.graphics.getWidth() instead. Every
 * scaled text size is snapped by findClosestTextSize to one of the eleven TEXT_SIZES entries.
 */
package com.ixrino.deadtd.Core.UserInterface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

/** This class specifies the layout of game menus. */
@SuppressWarnings("PointlessArithmeticExpression")
public class UILayoutProperties {
    /** The possible font sizes. */
    private final int[] TEXT_SIZES = new int[] {12, 18, 24, 30, 36, 42, 48, 54, 60, 72, 90};

    /**
     * These defaults apply only with the no-argument constructor; the scaling constructor
     * overwrites every one except EditorTableBorderColor.
     */
    public int LoadingScreenTextSize = 36;

    public int MainMenuItemTextSize = 24;
    public int MainMenuItemWidth = 160;
    public int MainMenuItemHeight = 64;

    public int LevelSelectionTitleTextSize = 72;
    public int LevelSelectionPageCountTextSize = 48;
    public int LevelSelectionIconTitleTextSize = 36;
    public int LevelSelectionIconSize = 256;
    public int CustomLevelSelectionIconSize = 128;

    public int LevelSelectionDialogTitleTextSize = 48;
    public int LevelSelectionDialogInformationTextSize = 24;
    public int LevelSelectionDialogExitIconSize = 72;
    public int LevelSelectionDialogButtonTextSize = 36;

    public int CheckboxTextSize = 18;
    public int GroupTitleTextSize = 24;

    public int DialogTitleTextSize = 30;
    public int DialogButtonTextSize = 30;
    public int DialogButtonWidth = 100;
    public int DialogButtonHeight = 40;
    public int DialogInformationTextSize = 42;
    public int DialogExitButtonSize = 64;

    public int PausedMenuOptionTextSize = 72;

    public int GameTopbarIconSize = 96;
    public int GameTopbarMonsterWaveTextSize = 30;
    public int GameTopbarMonsterWaveWidth = 288;
    public int GameTopbarFPSTextSize = 18;
    public int GameTopbarWaveTimerTextSize = 36;

    public int GameSidebarExitButtonSize = 64;
    public int GameSidebarTitleTextSize = 24;

    public int GameSidebarMonsterStatButtonSize = 64;
    public int GameSidebarMonsterStatTextSize = 18;
    public int GameSidebarMonsterArmourIconSize = 64;
    public int GameSidebarMonsterArmourTextSize = 30;

    public int GameSidebarTowerSellTextSize = 18;
    public int GameSidebarTowerSellButtonWidth = 220;
    public int GameSidebarTowerSellButtonHeight = 64;
    public int GameSidebarTowerKillCountTextSize = 18;
    public int GameSidebarTowerStatTextSize = 18;
    public int GameSidebarTowerStatIconSize = 48;

    public int GameSidebarBuildableIconSize = 96;
    public int GameSidebarBuildableIconTextSize = 18;
    public int GameSidebarBuildableListArrowWidth = 140;
    public int GameSidebarBuildableListArrowHeight = 60;
    public int GameSidebarBuildableListMaximumObjectsShown = 8;

    public int GameSidebarBuffTitleTextSize = 18;
    public int GameSidebarBuffIconSize = 48;

    public int ConfirmationIconSize = 128;
    public int ConfirmationTitleTextSize = 72;

    public int GameHealthMoneyTextSize = 30;
    public int GameHealthMoneyIconSize = 96;

    public int EndOfLevelDialogStatsTextSize = 24;

    public int CreditsScreenTextSize = 30;

    public int EditorSmallButtonSize = 36;
    public int EditorSmallTextSize = 24;
    public int EditorPropertiesButtonSize = 48;
    public int EditorTableBorderSize = 2;
    public Color EditorTableBorderColor = Color.WHITE;
    public int EditorTileButtonSize = 96;
    public int EditorMenuTextSize = 18;
    public int EditorMenuItemWidth = 160;
    public int EditorMenuItemHeight = 48;
    public int EditorMenuImageSize = 32;

    public int ScreenTextSize = 72;

    public int HeroActionbarSkillIconSize = 80;

    public UILayoutProperties() {
    }

    /**
     * gameScreenSize is the single dimension that the height-like values scale from. Widths of
     * main-menu items, the wave label, the sell button, the list arrows, dialog buttons and editor
     * menu items come from the current window width, so Gdx.graphics must be ready before this
     * runs.
     */
    public UILayoutProperties(int gameScreenSize) {
        this();

        // Shared base sizes as fractions of gameScreenSize; for 1000 they are title 70, item 62.5,
        // action button 30, body 24, page 47, top bar 100, item text 35, icon 48 and small text
        // 18.
        float titleTextSize = 0.07f * gameScreenSize;
        float itemSize = 0.0625f * gameScreenSize;
        float actionButtonSize = 0.03f * gameScreenSize;
        float bodyTextSize = 0.024f * gameScreenSize;
        float pageTextSize = 0.047f * gameScreenSize;
        float topBarHeight = 0.1f * gameScreenSize;
        float itemTextSize = 0.035f * gameScreenSize;
        float iconSize = 0.048f * gameScreenSize;
        // Derived from the top bar, so in effect 0.085 of gameScreenSize: 85 for a size of 1000.
        float mainIconSize = 0.85f * topBarHeight;
        float smallTextSize = 0.018f * gameScreenSize;

        // At a size of 1000 this is 77.82, which truncates to a 77 pixel skill icon.
        float skillButton = 0.07782f * gameScreenSize;

        // Text sizes are rounded, then snapped: at 1000, 0.042 gives 42, which is already in the
        // table and kept as is.
        LoadingScreenTextSize = findClosestTextSize(0.042f * gameScreenSize);

        CreditsScreenTextSize = findClosestTextSize(actionButtonSize);

        MainMenuItemWidth = (int) (Gdx.graphics.getWidth() * 0.126f);
        // (int) casts truncate rather than round, so an item size of 62.5 becomes 62.
        MainMenuItemHeight = (int) (itemSize);
        MainMenuItemTextSize = findClosestTextSize(bodyTextSize);

        LevelSelectionTitleTextSize = findClosestTextSize(titleTextSize);
        LevelSelectionPageCountTextSize = findClosestTextSize(pageTextSize);
        LevelSelectionIconSize = (int) (0.25f * gameScreenSize);

        // A computed size of exactly 376, which 0.25 of gameScreenSize gives for sizes 1504 to
        // 1507, is raised by one to 377.
        if (LevelSelectionIconSize == 376) {
            LevelSelectionIconSize += 1;
        }

        LevelSelectionIconTitleTextSize = findClosestTextSize(itemTextSize);
        CustomLevelSelectionIconSize = (int) (0.12f * gameScreenSize);

        LevelSelectionDialogTitleTextSize = findClosestTextSize(pageTextSize);
        LevelSelectionDialogInformationTextSize = findClosestTextSize(bodyTextSize);
        // The exit icon reuses the raw title text size as a pixel size, e.g. 70 at 1000, not the
        // snapped font size 72.
        LevelSelectionDialogExitIconSize = (int) titleTextSize;
        LevelSelectionDialogButtonTextSize = findClosestTextSize(itemTextSize);

        GameTopbarIconSize = (int) (mainIconSize);
        GameTopbarMonsterWaveTextSize = findClosestTextSize(actionButtonSize);
        GameTopbarMonsterWaveWidth = (int) (Gdx.graphics.getWidth() * 0.15f);
        GameTopbarFPSTextSize = findClosestTextSize(bodyTextSize);
        GameTopbarWaveTimerTextSize = findClosestTextSize(itemTextSize);

        GameSidebarExitButtonSize = (int) (itemSize);
        GameSidebarTitleTextSize = findClosestTextSize(bodyTextSize);
        GameSidebarMonsterStatButtonSize = (int) (itemSize);
        GameSidebarMonsterStatTextSize = findClosestTextSize(bodyTextSize);
        GameSidebarMonsterArmourIconSize = (int) (itemSize);
        GameSidebarMonsterArmourTextSize = findClosestTextSize(actionButtonSize);

        GameSidebarTowerSellTextSize = findClosestTextSize(bodyTextSize);
        GameSidebarTowerSellButtonWidth = (int) (Gdx.graphics.getWidth() * 0.115f);
        GameSidebarTowerSellButtonHeight = (int) (itemSize);
        GameSidebarTowerKillCountTextSize = findClosestTextSize(bodyTextSize);
        GameSidebarTowerStatTextSize = findClosestTextSize(bodyTextSize);
        // Stat icons likewise use the raw page text size as pixels, 47 at a size of 1000.
        GameSidebarTowerStatIconSize = (int) (pageTextSize);

        GameSidebarBuildableIconSize = (int) (mainIconSize);
        GameSidebarBuildableIconTextSize = findClosestTextSize(bodyTextSize);
        GameSidebarBuildableListArrowWidth = (int) (Gdx.graphics.getWidth() * 0.073f);
        GameSidebarBuildableListArrowHeight = (int) (0.06f * gameScreenSize);
        // This count does not scale; it stays 8 at every screen size.
        GameSidebarBuildableListMaximumObjectsShown = 8;

        GameSidebarBuffTitleTextSize = findClosestTextSize(smallTextSize);
        GameSidebarBuffIconSize = (int) (iconSize);

        ConfirmationIconSize = (int) (0.125f * gameScreenSize);
        ConfirmationTitleTextSize = findClosestTextSize(titleTextSize);

        GameHealthMoneyTextSize = findClosestTextSize(actionButtonSize);
        GameHealthMoneyIconSize = (int) (mainIconSize);

        EndOfLevelDialogStatsTextSize = findClosestTextSize(bodyTextSize);

        CheckboxTextSize = findClosestTextSize(bodyTextSize);
        GroupTitleTextSize = findClosestTextSize(bodyTextSize);

        DialogTitleTextSize = findClosestTextSize(actionButtonSize);
        DialogButtonTextSize = findClosestTextSize(actionButtonSize);
        DialogButtonWidth = (int) (Gdx.graphics.getWidth() * 0.095f);
        DialogButtonHeight = (int) (0.055f * gameScreenSize);
        DialogInformationTextSize = findClosestTextSize(0.042f * gameScreenSize);
        DialogExitButtonSize = (int) (itemSize);

        PausedMenuOptionTextSize = findClosestTextSize(titleTextSize);

        ScreenTextSize = findClosestTextSize(titleTextSize);

        EditorPropertiesButtonSize = (int) (0.046875f * gameScreenSize);

        EditorSmallButtonSize = (int) (0.035 * gameScreenSize);
        EditorSmallTextSize = findClosestTextSize(bodyTextSize);
        // Truncation makes the border 0 for any gameScreenSize below 400, since 0.0025 × 399 is
        // about 0.998.
        EditorTableBorderSize = (int) (0.0025 * gameScreenSize);
        EditorTileButtonSize = (int) (0.09347 * gameScreenSize);
        EditorMenuTextSize = findClosestTextSize(smallTextSize);
        EditorMenuItemWidth = (int) (Gdx.graphics.getWidth() * 0.126f);
        EditorMenuItemHeight = (int) (iconSize);
        EditorMenuImageSize = (int) (0.032f * gameScreenSize);

        HeroActionbarSkillIconSize = (int) (skillButton);
    }

    /**
     * Finds the closest font size in TEXT_SIZES array.
     *
     * @param rawSize The calculated font size.
     * @return Font size from TEXT_SIZES.
     */
    private int findClosestTextSize(float rawSize) {
        // Rounds before the lookup, so 20.5 becomes 21.
        int textSize = Math.round(rawSize);

        // If the text size is less or equal to the minimum, return the min value.
        if (textSize <= TEXT_SIZES[0]) {
            // Anything that rounds to 12 or less, including zero or negative input, returns 12.
            return TEXT_SIZES[0];
        }
        // If the text size is greater or equal to the maximum, return the max value.
        if (textSize >= TEXT_SIZES[TEXT_SIZES.length-1]) {
            return TEXT_SIZES[TEXT_SIZES.length-1];
        }

        // Prepare for a search through all available font sizes.
        int result = textSize;
        // Starting at Integer.MAX_VALUE means the first entry is always accepted, so result always
        // ends as a table value, never the raw size.
        int minDifference = Integer.MAX_VALUE;
        int difference;

        for (int size : TEXT_SIZES) {
            difference = Math.abs(size - textSize);

            // The strict comparison keeps the earlier, smaller size on a tie: 21 is 3 away from
            // both 18 and 24 and yields 18.
            if (difference < minDifference) {
                result = size;
                minDifference = difference;
            }
        }

        // Example: 70 is 10 from 60 and 2 from 72, so 72 is returned.
        return result;
    }
}
