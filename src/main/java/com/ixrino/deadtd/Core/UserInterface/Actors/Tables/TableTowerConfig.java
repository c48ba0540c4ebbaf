/*
 * Drives the sidebar panel for a selected tower: its title shows the tower's name, and a
 * targeting-mode cycler appears only for towers that aim at targets. Update(tower) sets the title
 * and decides whether the cycler is visible, passing the tower to it when it is. The cycler's
 * arrows compute the next mode with wraparound, apply it through UiWorldController to the selected
 * towers, and then read the mode back from the remembered tower for display.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TargetingTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class TableTowerConfig extends TableWorldControllerSide
{
    /**
     * Public, so code outside the panel can reach the cycler directly.
     */
    public TableTowerTargeting tableTowerTargeting;
    public TableTowerConfig()
    {
        tableTowerTargeting = new TableTowerTargeting();
        super.add(tableTowerTargeting).expand().fill().row();
    }

    public void Update(TowerObject tower)
    {
        lblTitle.setText(tower.Properties.getTowerName());
        // The cycler is shown only when the tower is neither a Trap nor a Buff, has an Effect and
        // has a range above 0. When it is hidden, the cycler keeps whichever tower it last
        // received.
        if(tower.Properties.TowerType != TowerTypes.Trap && tower.Properties.TowerType != TowerTypes.Buff && tower.Properties.Effect != null && tower.Properties.Range.getValue() > 0)
        {
            tableTowerTargeting.setVisible(true);
            tableTowerTargeting.Update(tower);
        }
        else
        {
            tableTowerTargeting.setVisible(false);
        }
    }

    /**
     * Remembers the tower passed to Update; the arrows do nothing until Update has been called
     * once.
     */
    public class TableTowerTargeting extends xTable
    {
        ExtendedLabel lblTargeting;
        xImageButton btnDecreaseTargeting;
        ExtendedLabel lblTargetingType;
        xImageButton btnIncreaseTargeting;
        ExtendedTextImageButton TargetingType;
        private TowerObject currentTowerObject;

        public TableTowerTargeting()
        {
            lblTargeting = new ExtendedLabel(ExternalData.LocaleEntries.get("Targeting").Name, Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarTitleTextSize, FontTypes.expressway);
            btnDecreaseTargeting = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_leftarrow"), MyGdxGame.LayoutProperties.GameSidebarTowerSellButtonHeight, MyGdxGame.LayoutProperties.GameSidebarTowerSellButtonHeight, "button2");
            btnDecreaseTargeting.addListener(new InputListener()
            {
                // Returning true claims the touch so the touchUp below is delivered; the step
                // happens only if the release is inside the button.
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {

                    return true;
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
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
            // The mode text area is 70% of the sell-button width and as tall as the arrow buttons.
            TargetingType = new ExtendedTextImageButton(MyGdxGame.Screen.Assets.getNinePatchDrawable("background_transparent", (int) (MyGdxGame.LayoutProperties.GameSidebarTowerSellButtonWidth * .70), MyGdxGame.LayoutProperties.GameSidebarTowerSellButtonHeight), "Targeting", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarTitleTextSize, FontTypes.expressway);

            super.add(lblTargeting).center().row();
            Table table = new Table();
            table.add(btnDecreaseTargeting);
            table.add(TargetingType);
            table.add(btnIncreaseTargeting);
            super.add(table);
            super.pack();
        }

        public void Update(TowerObject towerObject)
        {
            currentTowerObject = towerObject;
            // The text is the Description of the locale entry keyed by the tower's targeting enum
            // toString().
            TargetingType.setText(ExternalData.LocaleEntries.get(currentTowerObject.Properties.getTargetingType().toString()).Description);
        }

        /**
         * Decrements for left and increments otherwise. From 0, left wraps to getHighestValue();
         * from the highest value, right wraps to 0.
         */
        private void setTargeting(boolean left)
        {
            if (currentTowerObject == null)
                return;
            int targeting = currentTowerObject.Properties.getTargetingType().getValue();
            if (left)
                targeting--;
            else
                targeting++;

            // Wrap around at both ends of the targeting list
            if (targeting < 0)
                targeting = TargetingTypes.getHighestValue();
            else if(targeting > TargetingTypes.getHighestValue())
                targeting = 0;
            // The new mode goes through the world controller's setTargetingTypeSelectedTowers
            // rather than straight to currentTowerObject. The label then reads
            // currentTowerObject's mode back, so it shows whatever that tower holds after the
            // call.
            TargetingTypes t = TargetingTypes.valueOf(targeting);
            ((UiWorldController)MyGdxGame.Screen.UiManager).setTargetingTypeSelectedTowers(t);
            TargetingType.setText(ExternalData.LocaleEntries.get(currentTowerObject.Properties.getTargetingType().toString()).Description);
        }
    }
}
