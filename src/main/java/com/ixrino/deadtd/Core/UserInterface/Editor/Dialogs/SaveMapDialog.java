/*
 * Asks for a name, confirms before overwriting an existing local map, then saves the current XML
 * map under that name. The accept button goes to verifyMapName, which calls result(true) directly
 * or from the confirm callback of a yes/no box. result renames and writes CurrentXmlMap, stores
 * the name in MapName and in the editor, and clears the modified flag. On Android and iOS the
 * dialog sits at the top center and the on-screen keyboard is hidden when result runs.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.Dialogbox;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.LabelEdit;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiEditor;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class SaveMapDialog extends xEditorDialog {

    //region Fields
    private LabelEdit lblEdit_MapName;
    public String MapName;
    //endregion Fields

    public SaveMapDialog() {
        super("Save Map");

        // On Android and iOS the dialog is placed at the top center of the screen.
        if (Gdx.app.getType() == Application.ApplicationType.Android
                || Gdx.app.getType() == Application.ApplicationType.iOS) {
            this.ShowPosition = ScreenPosition.CenterTop;
        }

        lblEdit_MapName = new LabelEdit("MapName", MyGdxGame.LayoutProperties.EditorSmallTextSize
                , Color.WHITE, "Map Name", null, Color.WHITE, null, null);
        lblEdit_MapName.setLabelDisabled(false);
        lblEdit_MapName.setAllowSpace(false);
        lblEdit_MapName.setAllowEnter(false);
        lblEdit_MapName.setAllowTab(false);
        lblEdit_MapName.setAllowMiscCharacters(false);
        // The name is typed straight into the enabled label, with the field's edit button hidden.
        lblEdit_MapName.buttonEdit.setVisible(false);
        lblEdit_MapName.MaximumStringLength = 30;
        // Only an empty name fails this check; existing names are allowed here because
        // verifyMapName asks before overwriting.
        lblEdit_MapName.AcceptCondition = (s) -> {
            if (s.isEmpty())
                return false;
            return true;
        };
        contentTable.add(lblEdit_MapName).expandX().fillX().row();

        // Accept runs verifyMapName instead of saving right away, so the name is checked against
        // local maps first.
        btnAccept.Action = () -> {
            verifyMapName();
        };
    }

    /**
     * Prefills the name field, so the dialog opens showing the name it was given.
     */
    public xWindow show(Stage stage, String mapName)
    {
        lblEdit_MapName.setText(mapName);
        return super.show(stage);
    }

    private void verifyMapName()
    {
        final String chosen = lblEdit_MapName.getText();
        // A name not in LocalMaps saves at once; otherwise a yes/no dialog asks first, and its
        // confirm callback calls result(true).
        if (!ExternalData.LocalMaps.contains(chosen)) {
            this.result(true);
        }
        else {
            MyGdxGame.Screen.UiManager.getDialog().show("Overwrite Map?"
                    , String.format("A map with the name %s already exists, do you wish to overwrite it?", chosen)
                    , null, () -> this.result(true)
                    , null, null, Dialogbox.ButtonLabels.YES_NO);
        }
    }

    @Override
    protected void result(Object o) {
        // The instanceof test already rules out null; any value other than true skips the save and
        // only closes.
        if (o != null && o instanceof Boolean && (boolean)o)//If user chose to save or overwrite the map.
        {
            MapName = lblEdit_MapName.getText();
            MyGdxGame.Log(DebuggingTypes.UI, "Chosen: " + MapName);

            //Save the map to file under the chosen name.
            MyGdxGame.Screen.Assets.CurrentXmlMap.update(MapName);
            MyGdxGame.Screen.Assets.CurrentXmlMap.WriteMap();
            ((UiEditor) MyGdxGame.Screen.UiManager).CurrentMapName = MapName;
            ((UiEditor) MyGdxGame.Screen.UiManager).setMapModified(false);
        }

        //Close keyboard when quitting on Mobile
        if (Gdx.app.getType() == Application.ApplicationType.Android
                || Gdx.app.getType() == Application.ApplicationType.iOS) {
            // Hides the keyboard on Android and iOS whether the map was saved or not.
            Gdx.input.setOnscreenKeyboardVisible(false);
        }

        // Hides the dialog in every case.
        super.hide(null);
    }
}
