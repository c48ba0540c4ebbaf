/*
 * Drives the sidebar panel for the hero currently selected in the world view. It shows the hero's
 * action and target, four command buttons (auto attack, halt, rally point, camera look-at) and a
 * targeting-mode cycler. Show reads the hero from the shared game objects, sets the title once,
 * then calls Update, which refreshes the labels, the targeting text, the button highlights and the
 * highlight on the hero's current tower. Each command that changes the hero calls Update again so
 * the panel follows the change. Hiding the panel clears the tower highlight that Update sets.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.Hero;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TargetingTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.ImgButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementTypes;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class TableHeroInfo extends TableWorldControllerSide
{
    /**
     * Becomes true after the first Show that finds a hero; later Show calls skip the title
     * assignment, so the title keeps the name from that first hero.
     */
    boolean initalized = false;
    ExtendedLabel lblAction;
    TableHeroCommands tableHeroCommands;

    TableHeroTargeting tableHeroTargeting;
    ExtendedLabel lblTarget;

    public TableHeroInfo()
    {
        // "Hero" is the title shown until Show replaces it with the hero's name.
        lblTitle.setText("Hero");
        lblAction = new ExtendedLabel("Action: Idle", Color.WHITE, 24);
        lblAction.setAlignment(Align.center);
        // Rows are stacked in the order they are added: action, target, command grid, then the
        // targeting cycler.
        add(lblAction).expandX().fillX().center().row();
        lblTarget = new ExtendedLabel("Target: None", Color.WHITE, 24);
        lblTarget.setAlignment(Align.center);
        add(lblTarget).expandX().fillX().center().row();
        tableHeroCommands = new TableHeroCommands();
        add(tableHeroCommands).expand().fill().row();
        tableHeroTargeting = new TableHeroTargeting();
        add(tableHeroTargeting).expand().fill().row();
    }

    public void Show()
    {
        // Update reads hero fields before its null check, so Show returns without showing the
        // panel when no hero is selected.
        if (MyGdxGame.Screen.Assets.getObjects().CurrentHero == null)
            return;
        if (!initalized)
        {
            Hero hero = MyGdxGame.Screen.Assets.getObjects().CurrentHero;
            lblTitle.setText(hero.properties.Name);
            initalized = true;
        }
        // Refreshing before making the panel visible means it never shows stale or placeholder
        // values.
        Update();
        super.setVisible(true);
    }

    /**
     * Reads the selected hero again on every call, so it always reflects the shared CurrentHero
     * rather than a stored reference.
     */
    public void Update()
    {
        Hero hero = MyGdxGame.Screen.Assets.getObjects().CurrentHero;
        // The action text is the enum constant's name, for example "Action: " followed by the
        // constant name.
        lblAction.setText("Action: " + hero.getCurrentAction().name());
        lblTarget.setText("Target: " + hero.getCurrentTargetName());
        // This also stores the hero in the targeting sub-table, which its arrow buttons need
        // before they do anything.
        tableHeroTargeting.Update(hero);
        if (hero != null)
        {
            // The hero's tower is highlighted only when a skill is active and that skill is not a
            // tower-repair skill.
            if (hero.getCurrentTowerObject() != null && hero.getCurrentSkill() != null && !hero.getCurrentSkill().RepairTowers)
                hero.getCurrentTowerObject().IsHighlighted = true;
            // The attack button stays highlighted while auto attack is on, and the move button
            // while a rally location is set.
            tableHeroCommands.btnAttack.setHightlighted(hero.getShouldAttack());
            tableHeroCommands.btnMove.setHightlighted(hero.getRallyLocation() == null ? false : true);
        }
    }

    /**
     * Clears the tower highlight only on a change from visible to hidden, so repeated hide calls
     * do nothing extra; Show calls super.setVisible directly and skips this check.
     */
    @Override
    public void  setVisible(boolean visible)
    {
        if (isVisible() && !visible)
        {
            Hero hero = MyGdxGame.Screen.Assets.getObjects().CurrentHero;
            if (hero != null && hero.getCurrentTowerObject() != null)
                hero.getCurrentTowerObject().IsHighlighted = false;
        }
        super.setVisible(visible);
    }

    /**
     * Shows a title, a left arrow, the current mode's text and a right arrow; the arrows step the
     * hero through TargetingTypes with wraparound. currentHero stays null until Update is first
     * called, and until then the arrows do nothing.
     */
    class TableHeroTargeting extends xTable
    {
        ExtendedLabel lblTargeting;
        xImageButton btnDecreaseTargeting;
        ExtendedLabel lblTargetingType;
        xImageButton btnIncreaseTargeting;
        ExtendedTextImageButton TargetingType;
        Hero currentHero = null;

        public TableHeroTargeting()
        {
            lblTargeting = new ExtendedLabel(ExternalData.LocaleEntries.get("Targeting").Name, Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarTitleTextSize, FontTypes.expressway);
            btnDecreaseTargeting = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_leftarrow"), MyGdxGame.LayoutProperties.GameSidebarTowerSellButtonHeight, MyGdxGame.LayoutProperties.GameSidebarTowerSellButtonHeight, "button2");
            btnDecreaseTargeting.addListener(new InputListener()
            {
                // Returning true claims the touch so this listener receives the matching touchUp.
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {

                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    // The step happens only if the finger is released inside the button, so
                    // dragging off it cancels the press.
                    if (Helper.InBounds(new Vector2(x, y), btnDecreaseTargeting))
                    {
                        setTargeting(true);
                    }
                }
            });
            lblTargetingType = new ExtendedLabel("Targeting", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarTowerStatTextSize, FontTypes.expressway);
            btnIncreaseTargeting = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_rightarrow"), MyGdxGame.LayoutProperties.GameSidebarTowerSellButtonHeight, MyGdxGame.LayoutProperties.GameSidebarTowerSellButtonHeight, "button2");
            btnIncreaseTargeting.addListener(new InputListener()
            {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (Helper.InBounds(new Vector2(x, y), btnIncreaseTargeting))
                    {
                        setTargeting(false);
                    }
                }
            });
            // The mode text area is 70% of the sell-button width and the same height as the arrow
            // buttons.
            TargetingType = new ExtendedTextImageButton(MyGdxGame.Screen.Assets.getNinePatchDrawable("background_transparent", (int) (MyGdxGame.LayoutProperties.GameSidebarTowerSellButtonWidth * .70), MyGdxGame.LayoutProperties.GameSidebarTowerSellButtonHeight), "Targeting", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarTitleTextSize, FontTypes.expressway);

            super.add(lblTargeting).center().row();
            // A nested table keeps the two arrows and the mode text on one row beneath the title.
            Table table = new Table();
            table.add(btnDecreaseTargeting);
            table.add(TargetingType);
            table.add(btnIncreaseTargeting);
            super.add(table);
            super.pack();
        }

        public void Update(Hero selectedHero)
        {
            currentHero = selectedHero;
            // The shown text is the Description of the locale entry keyed by the targeting enum's
            // toString().
            TargetingType.setText(ExternalData.LocaleEntries.get(currentHero.getTargetingType().toString()).Description);
        }

        /**
         * left steps the mode value down and otherwise up. From value 0, pressing left gives -1,
         * which wraps to getHighestValue(); from the highest value, pressing right gives
         * highest+1, which wraps to 0.
         */
        private void setTargeting(boolean left)
        {
            if (currentHero == null)
                return;
            int targeting = currentHero.getTargetingType().getValue();
            if (left)
                targeting--;
            else
                targeting++;

            // Wrap around at both ends of the targeting list
            if (targeting < 0)
                targeting = TargetingTypes.getHighestValue();
            else if(targeting > TargetingTypes.getHighestValue())
                targeting = 0;
            // The mode is applied to the hero, and the text is then read back from the hero rather
            // than from the local value.
            TargetingTypes t = TargetingTypes.valueOf(targeting);
            currentHero.setTargetingType(t);
            TargetingType.setText(ExternalData.LocaleEntries.get(currentHero.getTargetingType().toString()).Description);
        }
    }

    /**
     * Lays out the four buttons in a 2x2 grid: attack and halt on the first row, move and look-at
     * on the second.
     */
    class TableHeroCommands extends Table
    {
        ImgButton btnMove, btnStop, btnAttack, btnLookAt;

        public TableHeroCommands()
        {

            btnMove = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_location"), MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize, MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize);
            btnMove.setToolTip("Set Rally Point");
            btnMove.Action = () ->
            {
                // The custom action is installed before placement mode starts; when it runs it
                // takes gridplacement.Location as the hero's rally point and refreshes the panel.
                // Then the confirm table is hidden and hero placement begins.
                MyGdxGame.Screen.UiManager.Placement.CustomAction = () ->
                {
                    MyGdxGame.Screen.Assets.getObjects().CurrentHero.setRallyLocation(MyGdxGame.Screen.UiManager.Placement.gridplacement.Location);
                    Update();
                };
                ((UiWorldController) MyGdxGame.Screen.UiManager).TableConfirm.Hide();
                MyGdxGame.Screen.UiManager.Placement.SetPlacement(PlacementTypes.HeroPlacement);
            };
            btnStop = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_halt"), MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize, MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize);
            btnStop.setToolTip("Halt");
            btnStop.Action = () ->
            {
                // Calling Update after halting refreshes the action label and the button
                // highlights.
                MyGdxGame.Screen.Assets.getObjects().CurrentHero.haltActions();
                Update();
            };
            btnAttack = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_swords"), MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize, MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize);
            btnAttack.setToolTip("Auto Attack");
            btnAttack.Action = () ->
            {
                // Toggles auto attack; Update then flips the attack button's highlight to match.
                MyGdxGame.Screen.Assets.getObjects().CurrentHero.setShouldAttack(!MyGdxGame.Screen.Assets.getObjects().CurrentHero.getShouldAttack());
                Update();
            };
            btnLookAt = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_look"), MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize, MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize);
            btnLookAt.setToolTip("Look At");
            btnLookAt.Action = () ->
            {
                // Only moves the camera to the centre of the hero's bounds; hero state does not
                // change, so no Update follows.
                Hero hero = MyGdxGame.Screen.Assets.getObjects().CurrentHero;
                MyGdxGame.Screen.Assets.getRendering().SetCameraPosition(hero.getBounds().Center.x, hero.getBounds().Center.y);
            };
            add(btnAttack);
            add(btnStop).row();
            add(btnMove);
            add(btnLookAt).row();
        }

        void setShortcuts()
        {
        }
    }
}
