/*
 * Shared pick-one dialog built around a select box with a side column of delete and preview
 * buttons. Items come from effect properties, turned into a sorted name list headed by "None", or
 * else from a plain string list. setProperties, setStrings and setPreviewAction must be called
 * before show, because show fills the items and rebuilds the button column from them.
 * setContentString can put a label above the list, and result removes it again after running
 * Action on a confirmed close.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Condition;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class DialogSelectboxEditor extends xEditorDialog{
    public static DialogSelectboxEditor instance;
    public ExtendedSelectBox selectBox;
    public static DialogSelectboxEditor getInstance(){
        if(instance == null){
            instance = new DialogSelectboxEditor("");
        }
        return instance;
    }

    protected Table tableButtons;
    protected Table tableSelectBox;
    protected xImageButton buttonDelete = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_cross"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize,"button2");
    protected xImageButton buttonPreview;

    public Runnable Action;
    public Condition<Boolean> Condition;

    /**
     * Neither source is reset in this class, and show prefers properties when both are set, so a
     * collection once set keeps winning until it is set to null.
     */
    private Collection<EffectProperties> properties;
    private ArrayList<String> strings;

    public void setPreviewAction(Runnable action){
        buttonPreview.Action = action;
    }


    public void setProperties(Collection<EffectProperties> properties){
        this.properties = properties;
    }

    public Collection<EffectProperties> getProperties() {
        return properties;
    }

    public void setStrings(ArrayList<String> strings){
        this.strings = strings;
    }

    public ArrayList<String> getStrings() {
        return strings;
    }

    private ExtendedLabel contentLabel;
    /**
     * Rebuilds the content area with the label on top and the select box table below; result
     * undoes this on close.
     */
    public void setContentString(String content){
        contentLabel = new ExtendedLabel(content, Color.WHITE,MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
        contentTable.clearChildren();
        contentTable.add(contentLabel).expandX().row();

        addActorsToTableSelectbox();
        contentTable.add(tableSelectBox).expand().fill().row();
    }

    public DialogSelectboxEditor(String styleName){
        super(styleName);

        buttonDelete.Checkable = false;
        // Clears the choice by selecting "None"; the button is only kept when the list contains
        // that entry.
        buttonDelete.Action = ()->{selectBox.selectBox.setSelected("None");};

        tableButtons = new Table();
        // Both buttons are added here; addActorsToTableSelectbox later keeps only those that
        // apply.
        tableButtons.add(buttonDelete).row();

        buttonPreview = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_speaker"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize,"button2");
        buttonPreview.Checkable = false;

        tableButtons.add(buttonPreview).row();

        selectBox = new ExtendedSelectBox("",true);

        tableSelectBox = new Table();
        tableSelectBox.add(selectBox).minWidth(MyGdxGame.LayoutProperties.EditorSmallButtonSize * 10).height(MyGdxGame.LayoutProperties.EditorSmallButtonSize*4).expandX().fillX();

        tableSelectBox.add(tableButtons).center().right();

        contentTable.add(tableSelectBox).expand().fill().row();
    }

    @Override
    protected void result(Object object) {
        super.result(object);

        // Action runs only for a true result with a passing or absent Condition; there is no
        // cancel callback and neither field is cleared.
        if (object != null && (boolean) object) {
            if (Condition == null || Condition.compute()) {
                if (Action != null) {
                    Action.run();
                }
            }
        }

        // A label from setContentString is dropped and the content table is rebuilt with only the
        // select box table.
        if(contentLabel != null){
            contentLabel = null;
            contentTable.clearChildren();
            contentTable.add(tableSelectBox).expand().fill().row();
            addActorsToTableSelectbox();
        }
    }

    public xWindow show(Stage stage, String title, String selection, Runnable action, Condition<Boolean> condition){
        titleLabel.setText(title);
        // If neither source is set, the select box keeps whatever items it already had.
        if(getProperties() != null) {
            selectBox.setItems(getEffectsStringList());
        } else if(getStrings() != null){
            selectBox.setItems(getStrings());
        }

        // Emptied before re-adding, so repeated shows don't stack copies of the select box and
        // buttons.
        tableSelectBox.clearChildren();

        addActorsToTableSelectbox();

        // A null selection falls back to "None".
        if(selection != null && selection != "None")
        {
            selectBox.selectBox.setSelected(selection);
        }else{
            selectBox.selectBox.setSelected("None");
        }

        Condition = condition;
        Action = action;
        return super.show(stage);
    }

    private void addActorsToTableSelectbox() {
        tableSelectBox.add(selectBox).minWidth(MyGdxGame.LayoutProperties.EditorSmallButtonSize * 10).height(MyGdxGame.LayoutProperties.EditorSmallButtonSize * 4).expandX().fillX();


        // The delete button needs a "None" item to select, and the preview button needs a preview
        // action. If neither applies, the button column is not added at all and keeps its previous
        // children.
        boolean hasNone = selectBox.selectBox.getItems().contains("None", false);

        if(hasNone || buttonPreview.Action != null) {
            tableButtons.clearChildren();

            if (hasNone) {
                tableButtons.add(buttonDelete).row();
            }

            if(buttonPreview.Action != null){
                tableButtons.add(buttonPreview).row();
            }

            tableSelectBox.add(tableButtons).center().right();
        }
    }

    private ArrayList<String> getEffectsStringList() {
        ArrayList<String> effectNames = new ArrayList<>();

        for(EffectProperties effectProperties : getProperties()){
            effectNames.add(effectProperties.Name);
        }

        // "None" is inserted after sorting so it always stays at index 0; for three effects the
        // list holds four items. Duplicate names are kept.
        Collections.sort(effectNames, ExternalData.stringComparator);
        effectNames.add(0, "None");
        return effectNames;
    }
}
