/*
 * Builds a sidebar from which the player selects the hero and places buildable objects. The
 * constructor replaces the inherited layout with an optional hero portrait and a paged list of
 * build buttons made from the map's building list. Each page holds up to
 * GameSidebarBuildableListMaximumObjectsShown buttons in two columns. All pages share one Stack
 * with only the current page visible, and arrow buttons move between pages. update, run each time
 * the table is shown, syncs the portrait with the hero's selection and enables or disables the
 * visible page's buttons by comparing money with cost. Dragging a button out of its bounds, or
 * clicking it on desktop, starts placement of its object.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Tables;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.Hero;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.UIBuildable;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.Core.UserInterface.Actors.BuildButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.HeroButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.ImgButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.MyGdxGame;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TableBuildInfo extends TableWorldControllerSide {

    //region Constructors
    public TableBuildInfo(){
        // Whatever the TableWorldControllerSide constructor lays out is cleared right after, so
        // this table holds only the portrait and the object list.
        super();

        //Hero Info
        super.clearChildren();
        // The portrait is made only when a hero is chosen and the current map's wave info doesn't
        // disable heroes; a null DisableHero counts as not disabled. Otherwise Portrait stays
        // null, which update checks for.
        if(MyGdxGame.Stats.CurrentSelectedHero != HeroType.None){
            if(!(MyGdxGame.Screen.Assets.CurrentMap.waveInfo.DisableHero != null && MyGdxGame.Screen.Assets.CurrentMap.waveInfo.DisableHero)){
                AssetTextureRegion heroImage = MyGdxGame.Stats.getCurrentHeroIcon();
                Portrait = new HeroButton(heroImage, MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize, MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize);
                Portrait.setFrame(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("hero_frame_portrait")), MyGdxGame.Stats.getCurrentHeroColorFrame());
                Portrait.setIconCoveragePercent(0.55f);
                Portrait.Checkable = true;
                super.add(Portrait).width(MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize).height(MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize).center().row();
                // Clicking the portrait toggles: if something is selected and it is a hero, the
                // selection is cleared. In any other case, including a selected tower, the current
                // hero is selected instead. The check state is set by hand to match.
                Portrait.Action = () -> {
                    //Check if the current selected object is a hero
                    if(MyGdxGame.Screen.UiManager.getCurrentSelectedObjects() != null && MyGdxGame.Screen.UiManager.getCurrentSelectedObject().getObjectType() == ObjectTypes.Hero ){
                        //Deselect
                        MyGdxGame.Screen.UiManager.setObject();
                        Portrait.setChecked(false);
                    } else{
                        //Select
                        Hero hero = MyGdxGame.Screen.Assets.Objects.CurrentHero;
                        MyGdxGame.Screen.UiManager.setObject(hero);
                        Portrait.setChecked(true);
                    }
                };
            }
        }

        // Fifteen percent of the screen width, for example 288 pixels on a 1920-pixel-wide screen;
        // each BuildObjectButton derives its icon size from the same width.
        int buildableObjectWidth = (int)(Gdx.graphics.getWidth() * 0.15f);

        TableObjectList = new TableBuildObjectsList();

        super.add(TableObjectList).width(buildableObjectWidth).expand().fill().row();
    }
    //endregion

    //region Variables
    public HeroButton Portrait;
    public TableBuildObjectsList TableObjectList;
    //endregion

    //region Classes
    public void setCheckedBuildTowerButtons(boolean isChecked) {
        // Unchecks the inner button of every build button on all pages, not only the visible one.
        TableObjectList.resetButtonCheckedState();
    }

    /**
     * Only the visible page's buttons are refreshed here; a hidden page is refreshed when it is
     * opened, because changeButtonPage ends with a call to the list's update.
     */
    public void update(){
        TableObjectList.update();
        // Portrait is null when no hero is shown and the hero object may not exist yet, so both
        // are checked before copying the hero's IsSelected flag onto the portrait.
        if(Portrait != null && MyGdxGame.Screen.Assets.Objects.CurrentHero != null){
            Portrait.setChecked(MyGdxGame.Screen.Assets.Objects.CurrentHero.IsSelected);
        }
    }

    public class TableBuildObjectsList extends xTable{

        /**
         * One prototype object per loadable entry of the building list, in list order; its size
         * fixes how many buttons and pages are built.
         */
        private ArrayList<AbstractGameObject> BuildableObjects;
        private void loadBuildableObjects(){
            BuildableObjects = new ArrayList<>();
            for(UIBuildable buildable : MyGdxGame.Screen.Assets.Properties.BuildingList){
                try{
                    // valueOf throws for a type name that matches no ObjectTypes constant. Such an
                    // entry, or one whose object can't be created, is logged and skipped, so
                    // BuildableObjects can be shorter than the building list.
                    ObjectTypes objectType = ObjectTypes.valueOf(buildable.Type);
                    String name = buildable.Name;
                    AbstractGameObject object = AbstractGameObject.getAbstractGameObject(objectType, name);
                    BuildableObjects.add(object);
                } catch (Exception e){
                    MyGdxGame.Log(DebuggingTypes.UI, "Failed to load building object for UI");
                }
            }
        }

        public xImageButton ButtonPrevious;
        public xImageButton ButtonNext;
        private final float buttonPadBottom = 8;
        private final float buttonPadRight = 8;
        /**
         * Index of the visible page in tableButtons, held between 0 and tableButtons.length - 1 by
         * changeButtonPage.
         */
        private int currentTableIndex = 0;
        //true moves to the previous page, false to the next one
        private void changeButtonPage(boolean next){
            // The current page is hidden before the index moves, so only the new page is left
            // visible afterwards.
            tableButtons[currentTableIndex].setVisible(false);

            if(next){
                currentTableIndex--;
            } else{
                currentTableIndex++;
            }

            // The clamp keeps the index on an existing page. With 3 pages, moving on from page 2
            // gives 3, which is set back to 2. The constructor relies on this: it calls this
            // method with true on page 0, so -1 clamps back to 0, and the call only sets arrow
            // visibility and refreshes the first page.
            if(currentTableIndex < 0){
                currentTableIndex = 0;
            } else if(currentTableIndex > tableButtons.length - 1){
                currentTableIndex = tableButtons.length - 1;
            }

            tableButtons[currentTableIndex].setVisible(true);
            // The previous arrow hides on the first page and the next arrow on the last; with a
            // single page both are hidden, even though the constructor has already taken them out
            // of the layout.
            ButtonPrevious.setVisible(currentTableIndex != 0);
            ButtonNext.setVisible(currentTableIndex < tableButtons.length - 1);
            update();
        }
        /**
         * One xTable per page, all stacked in stackButtonTables; buttons holds every
         * BuildObjectButton in list order across all pages.
         */
        private xTable[] tableButtons;
        private Stack stackButtonTables;
        private BuildObjectButton[] buttons;

        public TableBuildObjectsList(){
            super();

            loadBuildableObjects();

            ButtonPrevious = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("up_arrow").getSplitTextureRegions());
            ButtonPrevious.Checkable = false;
            ButtonPrevious.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning true makes scene2d deliver the matching touchUp to this listener;
                    // the page changes on release only if the pointer is still over the arrow.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if(Helper.InBounds(new Vector2(x, y), ButtonPrevious)){
                        changeButtonPage(true);
                    }
                }
            });


            super.add(ButtonPrevious).width(MyGdxGame.LayoutProperties.GameSidebarBuildableListArrowWidth).height(MyGdxGame.LayoutProperties.GameSidebarBuildableListArrowHeight).expand().center().bottom().row();

            stackButtonTables = new Stack();
            super.add(stackButtonTables).expand().center().row();

            ButtonNext = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("down_arrow").getSplitTextureRegions());
            ButtonNext.Checkable = false;
            ButtonNext.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if(Helper.InBounds(new Vector2(x, y), ButtonNext)){
                        changeButtonPage(false);
                    }
                }
            });
            super.add(ButtonNext).width(MyGdxGame.LayoutProperties.GameSidebarBuildableListArrowWidth).height(MyGdxGame.LayoutProperties.GameSidebarBuildableListArrowHeight).expand().center().top();
            this.buttons = new BuildObjectButton[this.BuildableObjects.size()];
            // The page count is a division rounded up: 10 objects with 8 per page gives 1
            // remainder 2, so 2 pages, while 16 objects gives exactly 2.
            int tableCount = buttons.length / MyGdxGame.LayoutProperties.GameSidebarBuildableListMaximumObjectsShown;
            if (buttons.length % MyGdxGame.LayoutProperties.GameSidebarBuildableListMaximumObjectsShown != 0) {
                tableCount += 1;
            }
            // With one page there is nowhere to move, so both arrows are taken out of the layout.
            if (tableCount == 1) {
                super.removeActor(ButtonPrevious);
                super.removeActor(ButtonNext);
            }
            tableButtons = new xTable[tableCount];
            // Page 0 is made here and stays visible, while later pages are made in the loop as
            // each one fills. The list needs at least one buildable object: with none, tableCount
            // is 0 and the array has no page 0.
            tableButtons[0] = new xTable();
            tableButtons[0].pack();

            int tableRow = 0;
            int index = 0;
            int indexTable = 0;

            BuildObjectButton button;

            for (int i = 0; i < buttons.length; i++) {
                // index is the position within the current page, not in the whole list. It selects
                // the shortcut slot, so the first button of every page maps to slot 1.
                button = new BuildObjectButton(this.BuildableObjects.get(i), index);
                buttons[i] = button;
                // tableRow alternates 0, 1, 0, ... through the & 1 below, giving two columns. A
                // button at tableRow 0 goes on the left with right padding, and the one at 1 ends
                // the row. For buttons b0 to b3 the page gets the rows b0 b1 and b2 b3.
                if (tableRow != 0) {
                    tableButtons[indexTable].add(buttons[i]).padBottom(buttonPadBottom).row();
                } else {
                    tableButtons[indexTable].add(buttons[i]).padBottom(buttonPadBottom).padRight(buttonPadRight);
                }

                tableRow = (tableRow + 1) & 1;

                //Add shortcut to desktop
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    // On desktop each button gets the key and tooltip of its page slot as soon as
                    // it is made.
                    button.setShortcut();
                }

                //New Table
                index++;
                // Once the page holds the maximum, the next buttons go on a new hidden page,
                // starting again at slot 0 in the left column.
                if (index > MyGdxGame.LayoutProperties.GameSidebarBuildableListMaximumObjectsShown - 1) {                      //Page full -> start new table
                    indexTable++;

                    // Reached only when the last page is exactly full. With 16 objects and 8 per
                    // page, indexTable becomes 2 after the 16th button, equal to the page count,
                    // so no empty third page is created.
                    if(indexTable == tableButtons.length){
                        //Stop when all tables have been filled.
                        break;

                    }

                    //Create Table
                    tableButtons[indexTable] = new xTable();
                    tableButtons[indexTable].setVisible(false);
                    //Reset index
                    index = 0;
                    tableRow = 0;
                }
            }

            // All pages overlap in the Stack; visibility alone decides which one shows.
            for (xTable tableButton : tableButtons) {
                stackButtonTables.add(tableButton);
            }
            stackButtonTables.pack();

            changeButtonPage(true);
        }

        protected void update(){
            xTable activeTable = tableButtons[currentTableIndex];

            for(Actor actor : activeTable.getChildren()){
                // Only BuildObjectButton children are refreshed; any other actor on the page is
                // passed over.
                if(!(actor instanceof BuildObjectButton)){
                    continue;
                }
                BuildObjectButton b = (BuildObjectButton)actor;
                b.update();
            }
        }

        protected void resetButtonCheckedState() {
            for (BuildObjectButton button : buttons) {
                button.Button.setChecked(false);
            }
        }

        public xTable getCurrentTable() {
            return tableButtons[currentTableIndex];
        }

        public BuildObjectButton[] getCurrentBuildButtons() {
            if (tableButtons.length > 1) {
                int length = buttons.length;
                if (currentTableIndex > 0) {
                    // These are the buttons on earlier pages, currentTableIndex times the page
                    // size. With 10 buttons and 8 per page, page 1 gives 8, leaving 2, so buttons
                    // 8 and 9 are copied; on page 0 the length of 10 is capped to 8.
                    int pastElementCount = ((currentTableIndex - 1) + 1) * MyGdxGame.LayoutProperties.GameSidebarBuildableListMaximumObjectsShown;
                    length -= pastElementCount;
                    if (length > MyGdxGame.LayoutProperties.GameSidebarBuildableListMaximumObjectsShown) {
                        length = MyGdxGame.LayoutProperties.GameSidebarBuildableListMaximumObjectsShown;
                    }
                }
                if (length > MyGdxGame.LayoutProperties.GameSidebarBuildableListMaximumObjectsShown) {
                    length = MyGdxGame.LayoutProperties.GameSidebarBuildableListMaximumObjectsShown;
                }
                int start = currentTableIndex * MyGdxGame.LayoutProperties.GameSidebarBuildableListMaximumObjectsShown;
                BuildObjectButton[] temp = new BuildObjectButton[length];
                System.arraycopy(buttons, start, temp, 0, length);
                return temp;
            }

            // With a single page the whole array itself is returned, not a copy.
            return buttons;
        }

        public BuildObjectButton[] getAllBuildButtons() {
            return buttons;
        }

        public void UpdateBuildButtonCosts() {
            // Costs are refreshed on every page, unlike update, which only touches the visible
            // page.
            BuildObjectButton[] buttons = getAllBuildButtons();
            for (BuildObjectButton button : buttons) {
                button.UpdateCost();
            }
        }

        public void setShortcuts() {
            BuildObjectButton[] buttons = getAllBuildButtons();
            for (BuildObjectButton button : buttons) {
                button.setShortcut();
            }
        }

        public class BuildObjectButton extends BuildButton {
            /**
             * Slot of this button within its page, from 0 up to the page size minus one.
             */
            int index = 0;

            public BuildObjectButton(final AbstractGameObject object, int index){
                this.index = index;

                // The icon size is 35 percent of the list width, truncated. On a 1920-pixel-wide
                // screen the width is 288 and the icon gets (int)(100.8) = 100.
                int width = (int)(Gdx.graphics.getWidth() * 0.15f);
                int imageSize = (int)(width * 0.35);

                labelName = new ExtendedLabel("Upgrades", Color.GOLD, MyGdxGame.LayoutProperties.GameSidebarTitleTextSize, FontTypes.zrnic);
                labelName.setEllipsis(true);
                labelName.setAlignment(Align.left);

                tableLabel = new xTable(1, Color.BLACK, false);
                tableLabel.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("MoneyBackground"));

                labelCost = new ExtendedLabel("TEST",  Color.GOLD, MyGdxGame.LayoutProperties.GameSidebarBuildableIconTextSize,FontTypes.zrnic);
                labelCost.setAlignment(Align.center);
                tableLabel.add(labelCost).width(imageSize).align(Align.center);

                GameObject = object;
                cost = GameObject.getCost();

                Button = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(object.getIcon()), imageSize);
                // The button's default listener is replaced by the one below, which tells a click
                // apart from a drag that starts placement.
                Button.removeDefaultInputListener();

                Button.addListener(new InputListener() {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if(MyGdxGame.Screen.UiManager.getIgnoreBuildButtonInput()){
                            // Returning false while build input is ignored means this listener
                            // gets no drag or release events for that touch.
                            return false;
                        }
                        touchDownAndInBounds = Helper.InBounds(new Vector2(x, y ), Button);

                        // Returning true keeps this listener on the touch, so touchDragged and
                        // touchUp reach it.
                        return true;
                    }

                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        if(MyGdxGame.Screen.UiManager.getIgnoreBuildButtonInput()){
                            return;
                        }
                        // If the drag never started a placement, the button state is reset so
                        // another object can be chosen, and a release on the button is a click.
                        if (touchDownActed) {
                            if(event.isHandled()){
                                showInfoDialog();
                            }
                        } else{
                            //Turn off Checkbox and allow for selecting another tower.
                            Button.setChecked(false);
                            touchDownDelta = 0;
                            touchDownAndInBounds = false;
                            touchDownActed = false;
                            // Action is set only on desktop, so on other platforms a plain click
                            // only resets the button.
                            if (Button.Action != null && Helper.InBounds(new Vector2(x, y), Button)) {
                                Button.Action.run();
                            }
                        }
                    }

                    @Override
                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        if(MyGdxGame.Screen.UiManager.getIgnoreBuildButtonInput()){
                            return;
                        }
                        touchDownAndInBounds = Helper.InBounds(new Vector2(x, y), Button);
                        // Placement starts once the drag leaves the button's bounds, as long as no
                        // placement is marked as started for this touch and the button isn't
                        // disabled. A drag that stays inside starts nothing.
                        if (!touchDownAndInBounds && !touchDownActed) {
                            if (!Button.isDisabled()) {
                                MyGdxGame.Screen.UiManager.Placement.SetPlacement(GameObject, true);
                            }
                        }
                    }

                });
                // On desktop a click runs this Action, which starts placement of the object unless
                // the button is disabled for lack of money.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    Button.Action = () -> {
                        if (Button.isDisabled()) {
                            return;
                        }
                        MyGdxGame.Screen.UiManager.Placement.SetPlacement(GameObject, true);
                    };
                }
                // The cost is formatted with English digit grouping, so 1500 reads 1,500.
                labelCost.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(object.getCost()));
                labelCost.pack();

                // The icon sits on top and the cost box underneath, and the button is packed to
                // that size.
                super.row();
                super.add(Button).row();
                super.add(tableLabel);
                this.pack();
            }

            private void setShortcut(){
                // A tower shows its tower name from its properties in the tooltip; any other
                // object shows its object name.
                String towerName = GameObject.getObjectName();
                if(GameObject.getObjectType() == ObjectTypes.Tower){
                    towerName = ((TowerObject)GameObject).Properties.getTowerName();
                }

                // Page slots 0 to 7 bind Shortcut_Slot1 to Shortcut_Slot8 and set a tooltip of the
                // name and the bound key on a second line. A button at any higher slot gets
                // neither.
                switch(index){
                    case 0 :
                        Button.setShortcut(MyGdxGame.getSettings().getShortcut_Slot1(), true);
                        Button.setToolTip(towerName + "\n" + MyGdxGame.getSettings().getShortcutSetting("Shortcut_Slot1").getSettingKeyBindString());
                        break;
                    case 1 :
                        Button.setShortcut(MyGdxGame.getSettings().getShortcut_Slot2(), true);
                        Button.setToolTip(towerName + "\n" + MyGdxGame.getSettings().getShortcutSetting("Shortcut_Slot2").getSettingKeyBindString());
                        break;
                    case 2 :
                        Button.setShortcut(MyGdxGame.getSettings().getShortcut_Slot3(), true);
                        Button.setToolTip(towerName + "\n" + MyGdxGame.getSettings().getShortcutSetting("Shortcut_Slot3").getSettingKeyBindString());
                        break;
                    case 3 :
                        Button.setShortcut(MyGdxGame.getSettings().getShortcut_Slot4(), true);
                        Button.setToolTip(towerName + "\n" + MyGdxGame.getSettings().getShortcutSetting("Shortcut_Slot4").getSettingKeyBindString());
                        break;
                    case 4 :
                        Button.setShortcut(MyGdxGame.getSettings().getShortcut_Slot5(), true);
                        Button.setToolTip(towerName + "\n" + MyGdxGame.getSettings().getShortcutSetting("Shortcut_Slot5").getSettingKeyBindString());
                        break;
                    case 5 :
                        Button.setShortcut(MyGdxGame.getSettings().getShortcut_Slot6(), true);
                        Button.setToolTip(towerName + "\n" + MyGdxGame.getSettings().getShortcutSetting("Shortcut_Slot6").getSettingKeyBindString());
                        break;
                    case 6 :
                        Button.setShortcut(MyGdxGame.getSettings().getShortcut_Slot7(), true);
                        Button.setToolTip(towerName + "\n" + MyGdxGame.getSettings().getShortcutSetting("Shortcut_Slot7").getSettingKeyBindString());
                        break;
                    case 7 :
                        Button.setShortcut(MyGdxGame.getSettings().getShortcut_Slot8(), true);
                        Button.setToolTip(towerName + "\n" + MyGdxGame.getSettings().getShortcutSetting("Shortcut_Slot8").getSettingKeyBindString());
                        break;
                }
            }

            @Override
            public void update() {
                // The button is disabled while money is below the cost, and money equal to the
                // cost enables it. Being disabled blocks both drag placement and the desktop
                // Action.
                Button.setDisabled(MyGdxGame.Screen.Assets.Waves.Money < cost);
            }

            void UpdateCost() {
                // Re-reads the cost from the object and relabels it, then runs update so the
                // disabled state follows the new cost.
                cost = GameObject.getCost();
                labelCost.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(cost));
                labelCost.pack();
                update();
            }

        }

    }
    //endregion

    //region Events
    @Override
    public void setVisible(boolean visible) {
        // The list and the portrait are refreshed each time the table becomes visible, after the
        // base class has applied the visibility.
        super.setVisible(visible);
        if(visible){
            update();
        }
    }
    //endregion

}
