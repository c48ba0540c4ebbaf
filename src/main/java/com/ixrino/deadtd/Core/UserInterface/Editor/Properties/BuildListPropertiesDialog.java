/*
 * Editor tab for editing the ordered list of tower types that can be built, held in the shared
 * game properties. show() takes the current names from the live BuildingList and loads them into a
 * list widget. Each edit in the widget is written straight back to that live list by the widget's
 * change callback. hide() compares the live list with the original properties copy and raises the
 * shared modified flag. The add picker leaves out types already listed, and the accept check
 * refuses duplicates.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.UIBuildable;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogSelectboxEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.xList;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;

public class BuildListPropertiesDialog extends TablePropertiesLayout {
    /**
     * Names currently in the build list. This is null until the first show(), and the change
     * callback keeps it in step with BuildingList so the add picker can leave those names out.
     */
    private ArrayList<String> buildableObjectNames;


    private PropertiesDialog propertiesDialog;
    private BuildListTable buildListTable;

    public BuildListPropertiesDialog(PropertiesDialog propertiesDialog) {
        super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"));
        this.propertiesDialog = propertiesDialog;

        buildListTable = new BuildListTable();
        super.add(buildListTable);
    }

    @Override
    public void show() {
        // Rebuilt on every show so it matches the live list, which may have changed while this tab
        // was hidden.
        buildableObjectNames = new ArrayList<>();
        for(UIBuildable buildable : MyGdxGame.Screen.Assets.Properties.BuildingList){
            buildableObjectNames.add(buildable.Name);
        }
        buildListTable.update();

        propertiesDialog.propertiesLayout.uncheckTabButtons();
    }

    @Override
    public void hide() {
        // This method only sets the flag and never clears it, so undoing a change before a later
        // hide does not unset it here.
        if(!MyGdxGame.Screen.Assets.Properties.buildingListModified){
            if(isModified())
                MyGdxGame.Screen.Assets.Properties.buildingListModified = true;
        }
    }

    @Override
    public boolean isModified() {
        // Order matters: an original [A, B] against a current [B, A] passes the size check but
        // differs at index 0, so a pure reorder counts as modified.
        int total = MyGdxGame.Screen.Assets.Properties.BuildingList.size();
        if(total != propertiesDialog.Original_Properties.BuildingList.size())
            return true;

        for (int i=0; i<total; i++) {
            if (!MyGdxGame.Screen.Assets.Properties.BuildingList.get(i).equals(propertiesDialog.Original_Properties.BuildingList.get(i)))
                return true;
        }
        return false;
    }

    class BuildListTable extends TableEditor {
        private xList list = new xList(null,
                MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK,
                "Buildable Objects",
                MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK,
                1,
                "BuildableObjectList",
                MyGdxGame.LayoutProperties.EditorSmallTextSize*15,
                MyGdxGame.LayoutProperties.EditorSmallTextSize*20);

        public BuildListTable(){
            super("");

            // Runs after list edits, including up/down moves. It replaces both the name cache and
            // the live BuildingList with new UIBuildable entries in the widget's current order.
            list.ChangeAction = () -> {
                buildableObjectNames.clear();
                MyGdxGame.Screen.Assets.Properties.BuildingList.clear();
                for(String name : list.list.getItems()){
                    buildableObjectNames.add(name);
                    MyGdxGame.Screen.Assets.Properties.BuildingList.add(new UIBuildable(name));
                }
            };
            list.AcceptCondition = () -> {
                String towerName = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
                // libGDX Array.contains with identity false compares by equals, so a type already
                // listed is refused even when it is a different String instance.
                return !(towerName.isEmpty() || towerName.equals("None") || list.list.getItems().contains(towerName, false));
            };
            list.setPropertiesAction = () -> {
                list.setProperties(null);

                ArrayList<String> towerNames = new ArrayList<>();
                // Offers only tower types not already in the build list, sorted with the shared
                // comparator.
                for(TowerProperties properties : MyGdxGame.Screen.Assets.Properties.Towers.values()){
                    if(buildableObjectNames.contains(properties.Type))
                        continue;
                    towerNames.add(properties.Type);
                }
                Collections.sort(towerNames, ExternalData.stringComparator);
                list.setStrings(towerNames);
            };
            // Jumps to the Tower tab on the selected entry so that tower's properties can be
            // edited there.
            list.setGotoAction(() -> propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Tower, list.list.getSelected()));

            list.setShowUpDownButtons(true);

            super.add(list).expand().fill();
        }

        protected void update(){

            // Refills the widget from the live list only; show() refreshes buildableObjectNames
            // itself before calling this.
            Array<String> towerNames = new Array<>();
            for(UIBuildable buildable : MyGdxGame.Screen.Assets.Properties.BuildingList){
                towerNames.add(buildable.Name);
            }
            list.list.setItems(towerNames);
        }
    }
}
