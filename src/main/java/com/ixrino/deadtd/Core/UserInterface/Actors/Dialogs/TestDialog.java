/*
 * Non-modal, movable 400 by 250 window with no buttons and one wrapping label; each Update call
 * refills the label with the debug string from the current screen's objects.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.MyGdxGame;

public class TestDialog extends xEditorDialog {
    private ExtendedLabel lblDebug;

    public TestDialog() {
        super("");
        setScreenPosition(ScreenPosition.Center);
        setModal(false);
        setMovable(true);
        setFadeBackground(false);
        buttonTable.clearChildren();

        super.setSize(400, 250);

        lblDebug = new ExtendedLabel("text");
        lblDebug.setWrap(true);
        // The label cell takes the window size set just above.
        this.contentTable.add(lblDebug).expand().fill().width(super.getWidth()).height(super.getHeight()).row();
    }

    public void Update() {
        lblDebug.setText(MyGdxGame.Screen.Assets.getObjects().getDebugDrawString());

    }
}
