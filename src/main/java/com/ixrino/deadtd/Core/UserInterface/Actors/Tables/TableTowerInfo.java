/*
 * Builds a sidebar panel for one selected tower, with a stats block, a sell button and an upgrade
 * grid stacked in rows. Show stores the tower and Update pushes it to the title and all three
 * parts; update(boolean) repeats this for the stored tower, so Show must run first. The sell
 * button prices the whole current selection and, on release, either asks for confirmation or sells
 * at once, depending on a setting. The upgrade grid is built once per Show and afterwards only
 * refreshed, and the initTowerUpgradeButtons flag tracks which of the two the next Update does.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Actors.BuildButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Editor.xScrollPane;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TableTowerInfo extends TableWorldControllerSide {
    public com.ixrino.deadtd.Core.UserInterface.Actors.TableTowerStats TowerStats;
    public TableTowerUpgrades TowerUpgrades;
    public TowerSellButton btnTowerSell;
    protected TowerObject towerObject;

    public TableTowerInfo() {
        TowerStats = new com.ixrino.deadtd.Core.UserInterface.Actors.TableTowerStats();
        // Each add ends with row(), so the stats, the sell button and the upgrades stack
        // vertically in that order.
        super.add(TowerStats).expand().top().center().row();

        btnTowerSell = new TowerSellButton();
        super.add(btnTowerSell).expandX().fillY().center().top().padBottom(5).padTop(5).row();

        TowerUpgrades = new TableTowerUpgrades();
        super.add(TowerUpgrades).expand().fill().top().row();
    }

    public void Show(TowerObject towerObject) {
        this.towerObject = towerObject;

        // Clearing the flag makes the next TowerUpgrades.Update rebuild the grid for this tower
        // instead of refreshing the buttons left from the tower shown before.
        TowerUpgrades.initTowerUpgradeButtons = false;

        // Hides the upgrade section at once for towers with no upgrades. A non-empty list is made
        // visible again only by updateUpgradeButtons, which waits until the tower has finished
        // building.
        if (this.towerObject.Properties.Upgrades.isEmpty()) {
            TowerUpgrades.setVisible(false);
        }

        Update(towerObject);

        super.setVisible(true);
    }

    public void Update(TowerObject towerObject) {
        lblTitle.setText(towerObject.Properties.getTowerName());
        TowerStats.Update(towerObject.Properties, false);       // update tower stats
        TowerUpgrades.Update(towerObject);                      // update tower upgrades
        btnTowerSell.Update(towerObject);                       // update tower sell button
    }

    /**
     * Re-renders the tower passed to Show; towerObject is null until Show has run. Passing true
     * forces the upgrade buttons to be rebuilt rather than only refreshed.
     */
    public void update(boolean updateUpgradeButtons) {
        if (updateUpgradeButtons) TowerUpgrades.initTowerUpgradeButtons = false;
        Update(towerObject);
    }

    public class TowerSellButton extends ExtendedTextImageButton {
        protected Integer SellValue = 0;
        protected String Name = "";

        public TowerSellButton() {
            // The label text is a placeholder that Update replaces with the real sell total.
            super(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_wheelbarrow"),
                    "Sell ($2000000)", Color.WHITE, MyGdxGame.LayoutProperties.GameSidebarTowerSellTextSize, FontTypes.zrnic,
                    MyGdxGame.LayoutProperties.GameSidebarTowerSellButtonWidth, MyGdxGame.LayoutProperties.GameSidebarTowerSellButtonHeight, "button2");

            Checkable = false;

            this.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning true claims the touch so touchUp is delivered, while a disabled
                    // button declines it and never reaches the sell logic.
                    return !isDisabled();
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    Vector2 coords = new Vector2(x, y);
                    // Sells only if the pointer is released inside the button, so dragging off it
                    // cancels the press.
                    if (Helper.InBounds(coords, TowerSellButton.this)) {
                        // With ConfirmSell on, the confirmation opens for the tower this panel
                        // shows; otherwise every currently selected object is sold directly.
                        if (MyGdxGame.getSettings().ConfirmSell) {
                            ((UiWorldController) MyGdxGame.Screen.UiManager).ShowTowerSellConfirmation(TableTowerInfo.this.towerObject);
                        } else {
                            ((UiWorldController) MyGdxGame.Screen.UiManager).sellSelectedObjects();
                        }
                    }
                }

            });
        }

        /**
         * Totals the selling cost of every selected object, not only the tower passed in.
         */
        public void Update(TowerObject towerObject) {
            int sellValue = 0;

            // Works on a copy of the selection list, and casts each entry to TowerObject, so a
            // selection holding anything other than towers makes the cast throw.
            List<AbstractGameObject> gameObjects = new ArrayList<AbstractGameObject>(MyGdxGame.Screen.UiManager.getCurrentSelectedObjects());
            for (int iii = 0; iii < gameObjects.size(); iii++) {
                TowerObject t = (TowerObject) gameObjects.get(iii);
                // Name ends up as the name of the last selected tower.
                Name = t.Name;
                sellValue += Math.round(t.Properties.getSellingCost().intValue());
            }

            SellValue = sellValue;
            // Example: two selected towers worth 1200 and 800 give 2000, shown as the localized
            // Sell text followed by 2,000 with English digit grouping.
            setText(String.format(ExternalData.LocaleEntries.get("Sell").Description + " %s", NumberFormat.getNumberInstance(Locale.ENGLISH).format(sellValue)), false);
        }
    }

    /**
     * Upgrade section, made of a title over a scroll pane whose inner table holds one BuildButton
     * per upgrade the tower offers.
     */
    public class TableTowerUpgrades extends xTable {
        public List<BuildButton> buttonTowerUpgrades;
        /**
         * False means the next Update must rebuild the buttons. updateUpgradeButtons sets it to
         * true, and Show and update(true) clear it.
         */
        protected boolean initTowerUpgradeButtons;
        ExtendedLabel lblTitle;
        xTable tableUpgrades;
        xScrollPane scrollPane;
        private final float buttonPadBottom = 5f;
        private final float buttonPadRight = 5f;

        public TableTowerUpgrades() {
            initTowerUpgradeButtons = false;
            lblTitle = new ExtendedLabel(ExternalData.LocaleEntries.get("Upgrades").Description, Color.GOLD,
                    MyGdxGame.LayoutProperties.GameSidebarTitleTextSize, FontTypes.zrnic);
            lblTitle.setWrap(true);
            lblTitle.setAlignment(Align.center);
            super.add(lblTitle).align(Align.center).expandX().fillX().center().top().row();

            tableUpgrades = new xTable();
            xScrollPane.ScrollPaneStyle scrollPaneStyle = new xScrollPane.ScrollPaneStyle(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"), null, null, null, null);
            scrollPane = new xScrollPane(tableUpgrades, scrollPaneStyle);
            super.add(scrollPane).top();
            super.pack();

            buttonTowerUpgrades = new ArrayList<BuildButton>();
        }

        /**
         * While the tower is still being built, the whole section is hidden and the flag is left
         * alone, so the grid is built on the first Update after construction ends.
         */
        public void Update(TowerObject towerObject) {
            if (towerObject.Properties.getFinishedBuilding()) {                 // only update if the tower is finished building
                if (!initTowerUpgradeButtons) {
                    updateUpgradeButtons(towerObject.Properties);      // if the Upgrades have not been initialized
                } else {
                    for (int iii = 0; iii < buttonTowerUpgrades.size(); iii++) {      // else if the upgrades have been initialized
                        buttonTowerUpgrades.get(iii).update();                   // all we need to do is update them
                    }
                }
            } else {
                super.setVisible(false);
            }
        }

        /**
         * Rebuilds the grid from the tower's upgrade names. It marks the buttons as initialized
         * even when the list is empty, so nothing is rebuilt until the flag is cleared again.
         */
        private void updateUpgradeButtons(TowerProperties properties) {
            tableUpgrades.clearChildren();
            if (properties.Upgrades.size() > 0) {
                buttonTowerUpgrades.clear();

                super.setVisible(true);
                int count = 0;
                Iterator<String> upgradeAttribs = properties.Upgrades.iterator();
                while (upgradeAttribs.hasNext()) {
                    count++;
                    String name = upgradeAttribs.next();
                    // Each upgrade name is looked up in the asset tower properties, and the entry
                    // returned gets UpgradedFrom set to the current tower's properties before its
                    // BuildButton is made. A name with no entry gives null and fails on the next
                    // line.
                    TowerProperties t = MyGdxGame.Screen.Assets.Properties.Towers.get(name);
                    t.UpgradedFrom = properties;
                    BuildButton button = new BuildButton(t);
                    button.update();
                    buttonTowerUpgrades.add(button);
                    tableUpgrades.add(button).top().padBottom(buttonPadBottom).padRight(buttonPadRight);
                    // two upgrade buttons per row
                    if (count > 1) {
                        // count reaches 2 after every second button and closes the row; for
                        // example, three upgrades give a row of two and a second row holding the
                        // third.
                        tableUpgrades.row();
                        count = 0;
                    }
                }
                // Packing sizes the inner table to its buttons so the scroll pane can measure its
                // content.
                tableUpgrades.pack();
            } else {
                super.setVisible(false);
            }

            initTowerUpgradeButtons = true;
        }
    }
}
