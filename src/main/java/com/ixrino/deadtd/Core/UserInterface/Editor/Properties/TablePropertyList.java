/*
 * Builds the editor panel for choosing and managing one kind of property entry: a white title, a
 * select box of entry names, and a row of buttons. Add and copy open the shared text dialog with
 * enter, space and tab input turned off, pass it Condition_Add or Condition_Copy, and send the
 * typed name to Action_Add or Action_Copy. Delete and reset all ask for confirmation in a yes/no
 * dialog before calling Action_Remove or Action_ResetAll. Each hook is null-checked only when it
 * fires, so callers assign them after construction. Revert and test get no action here.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Action;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.Dialogbox;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.ConditionParameter;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogTextEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.MyGdxGame;

public class TablePropertyList extends TableEditor
{
    public xImageButton buttonAdd, buttonCopy, buttonRevert, buttonDelete, buttonCopyXML, buttonTest;
    public ExtendedTextImageButton buttonResetAll;
    public ExtendedSelectBox selectBox;
    public ConditionParameter<String> Condition_Add, Condition_Copy;
    public Action<String> Action_Add, Action_Copy, Action_Remove;
    public Action<String> Action_ResetAll;

    /**
     * Fixed at construction. The XML copy button uses it to decide which asset property map to
     * look the selected name up in.
     */
    final PropertyTypes Type;
    public PropertyTypes getType() { return this.Type; }

    public TablePropertyList(String title, PropertyTypes propertyType) {
        // Uses the font-settings constructor, which applies no TableEditor background or border.
        // This constructor then sets a border size of 1 and a light-gray background itself.
        super(title, MyGdxGame.LayoutProperties.DialogTitleTextSize, Color.WHITE, FontTypes.expressway);
        Type = propertyType;
        super.setBorderSize(1);
        super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("lightgray"));
        Table tblButtons = new Table();
        this.buttonAdd = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_add"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
        buttonAdd.Checkable = false;
        this.buttonAdd.Action = () -> {
            DialogTextEditor dte = DialogTextEditor.getInstance();
            // The flags are set on the shared dialog instance, so they stay in effect for any
            // later use of it until something changes them.
            dte.textArea.AllowEnter = false;
            dte.textArea.AllowSpace = false;
            dte.textArea.AllowTab = false;
            // Opens the dialog with a placeholder name and the add condition. The callback runs
            // Action_Add only if it has been assigned.
            DialogTextEditor.getInstance().show(MyGdxGame.Screen.UiManager.stageScreen, "Add New Property",  "NewName", () -> {
                if(Action_Add != null) {
                    // The text is read from the dialog when the callback runs, so it is the name
                    // the user typed.
                    Action_Add.run(DialogTextEditor.getInstance().textArea.getText());
                }
            }, Condition_Add);
        };
        this.buttonDelete = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_cross"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
        buttonDelete.Checkable = false;
        // The selected name is read twice: once for the message when the button is pressed, and
        // again in the confirm callback when Action_Remove runs.
        this.buttonDelete.Action = () -> MyGdxGame.Screen.UiManager.getDialog().show( "Delete Property", "Are you sure you want to delete the property " + selectBox.selectBox.getSelected() + "?", null, () -> {
            if(Action_Remove != null) {
                Action_Remove.run(selectBox.selectBox.getSelected());
            }
        }, null,null, Dialogbox.ButtonLabels.YES_NO);
        this.buttonCopy = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_copy"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
        buttonCopy.Checkable = false;
        this.buttonCopy.Action = () -> {
            DialogTextEditor dte = DialogTextEditor.getInstance();
            dte.textArea.AllowEnter = false;
            dte.textArea.AllowSpace = false;
            dte.textArea.AllowTab = false;
            // The dialog title shows the entry that was selected when copy was pressed. The typed
            // text is what goes to Action_Copy.
            DialogTextEditor.getInstance().show(MyGdxGame.Screen.UiManager.stageScreen, "Copy " + selectBox.selectBox.getSelected(),  "NewCopyName", () -> {
                if(Action_Copy != null) {
                    Action_Copy.run(DialogTextEditor.getInstance().textArea.getText());
                }
            }, Condition_Copy);
        };
        this.buttonRevert = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_rotate_anticlockwise"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
        buttonRevert.Checkable = false;
        this.buttonCopyXML = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_new"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
        buttonCopyXML.Checkable = false;
        this.buttonCopyXML.Action = () -> {
            // Each listed type maps to its own asset map. A type not listed, or a name not found
            // in the map, leaves ap null, and nothing is copied.
            String value = selectBox.selectBox.getSelected();
            AbstractProperties ap = null;
            switch(getType()) {
                case Tower -> { ap = MyGdxGame.Screen.Assets.Properties.Towers.get(value); }
                case Effect -> { ap = MyGdxGame.Screen.Assets.Properties.Effects.get(value); }
                case TowerBuff -> { ap = MyGdxGame.Screen.Assets.Properties.TowerBuffs.get(value); }
                case Unit -> { ap = MyGdxGame.Screen.Assets.Properties.Units.get(value); }
                case UnitBuff -> { ap = MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(value); }
                case Spawn -> { ap = MyGdxGame.Screen.Assets.Properties.SpawnGroups.get(value); }
            }
            if(ap != null) {
                // The selected entry's XML string replaces the system clipboard contents.
                Gdx.app.getClipboard().setContents(ap.getXMLString());
            }
        };
        this.buttonTest = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_firerate"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
        buttonTest.Checkable = false;
        this.buttonResetAll = new ExtendedTextImageButton("Reset All", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight);
        buttonResetAll.Checkable = false;
        this.buttonResetAll.Action = () -> MyGdxGame.Screen.UiManager.getDialog().show( "Reset All Properties", "Are you sure you want to reset ALL the properties to default?\nYou cannot reverse this action unless you do not save!", null, () -> {
            if(Action_ResetAll != null) {
                // There is no single entry to name here, so the action is given null.
                Action_ResetAll.run(null);
            }
        }, null,null, Dialogbox.ButtonLabels.YES_NO);
        tblButtons.add(this.buttonAdd).padRight(10);
        tblButtons.add(this.buttonCopy).padRight(10);
        tblButtons.add(this.buttonRevert).padRight(10);
        tblButtons.add(this.buttonDelete).padRight(10);
        // The XML copy and test buttons are laid out only in developer mode. The first four
        // buttons are always shown.
        if(MyGdxGame.Game.DEVELOPER) {
            tblButtons.add(this.buttonCopyXML).padRight(10);
            tblButtons.add(this.buttonTest).row();
        }
        // The select box sits under the title and is 24 small-text sizes wide. For example, a text
        // size of 16 gives 384 pixels.
        super.add(selectBox = new ExtendedSelectBox()).expandX().fillX().width(MyGdxGame.LayoutProperties.EditorSmallTextSize * 24).row();
        // The button row goes last, centred under the select box with 10 pixels of padding.
        super.add(tblButtons).fillX().expandX().pad(10).center().row();
    }
}
