/*
 * Opens a movable, non-modal debug dialog that shows an object's debug string. For towers it also
 * shows one action button: finish construction while the tower is still being built, or apply a
 * hit once it is finished. Each Show() call rebinds the button actions to the given object and
 * reopens the dialog at its last position.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.MyGdxGame;

public class DeveloperObjectProperties extends xEditorDialog {

    public DeveloperObjectProperties(){
        super("");
        setScreenPosition(ScreenPosition.Center);
        setModal(false);
        setMovable(true);
        // The dialog's default buttons are removed, so all actions live in the content table.
        buttonTable.clearChildren();

        super.setSize(400, 250);

        lblName = new ExtendedLabel("text");
        lblName.setWrap(true);
        btnFinishConstruction = new ExtendedTextImageButton("Finish Building", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight);
        btnFinishConstruction.Checkable = false;

        btnHit = new ExtendedTextImageButton("Finish Building", MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight);
        btnHit.Checkable = false;

        contentTable.add(btnFinishConstruction).row();
        contentTable.add(btnHit).row();
        // The text label takes the dialog's fixed 400 by 250 size and wraps long debug text.
        contentTable.add(lblName).expand().fill().width(super.getWidth()).height(super.getHeight()).row();
    }
    private ExtendedLabel lblName;
    private ExtendedTextImageButton btnFinishConstruction;
    private ExtendedTextImageButton btnHit;
    public void Show(AbstractGameObject object){

        // Both buttons are hidden first, so non-tower objects show only text and a previous
        // tower's button does not carry over.
        btnFinishConstruction.setVisible(false);
        btnHit.setVisible(false);

        if(object.getObjectType() == ObjectTypes.Tower) {
            TowerObject towerObject =  (TowerObject)object;
            if(!towerObject.Properties.finishedBuilding){
                btnFinishConstruction.setVisible(true);
                // The action marks the tower built and sets its construction value to full, then
                // hides its own button because the action no longer applies. The lambda captures
                // this tower until the next Show replaces it.
                btnFinishConstruction.Action = () -> {
                    towerObject.Properties.finishedBuilding = true;
                    towerObject.Properties.setConstructionValue(1f);
                    btnFinishConstruction.setVisible(false);
                };
            }else{
                btnHit.setVisible(true);
                btnHit.Action = () -> {
                    towerObject.ApplyHit();
                };
            }
        }

        lblName.setText(object.getDebugString());
        show(MyGdxGame.Screen.UiManager.stageScreen);
        // After show(), the dialog is moved to the position given by getLastPosX and getLastPosY.
        setPosition(getLastPosX(), getLastPosY());
    }
}
