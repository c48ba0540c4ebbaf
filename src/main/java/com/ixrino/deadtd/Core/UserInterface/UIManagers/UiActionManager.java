/*
 * Adds the game's user interface to selection handling: three scene2d stages, dialogs, an
 * information label, expiring labels and keyboard shortcuts. The constructor builds the screen
 * stage and registers the manager for game events. The interface and map stages, the dialog and
 * the popup are created on first access. Each frame, DrawUI draws the map, interface and screen
 * stages in that order, so screen actors end up on top, then ages the expiring labels and polls
 * the music. Dispose releases the stages once and unregisters from events.
 */
package com.ixrino.deadtd.Core.UserInterface.UIManagers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.Dialogbox;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.PopupBox;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExpiringLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.Tables.TableConfirmation;
import com.ixrino.deadtd.Core.UserInterface.Actors.Tables.TableGameControlTop;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementActor;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.Core.UserInterface.Shortcuts.Shortcut;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

public class UiActionManager extends ObjectSelectionManager implements GameEventListener {
    public Stage stageInterface;
    public Stage stageMap;
    public Stage stageScreen;

    private boolean _ignoreBuildButtonInput = false;

    /**
     * Created lazily and added to the screen stage; returns null if that stage has been set to
     * null.
     */
    public Dialogbox getDialog() {
        if (this.Dialog == null) {
            //Create the dialog if it's not here
            if (this.stageScreen == null)
                return null;

            this.Dialog = new Dialogbox();
            this.stageScreen.addActor(this.Dialog);
        }

        return this.Dialog;
    }

    private Dialogbox Dialog;

    /**
     * Created lazily on the screen stage, the same way as the dialog.
     */
    public PopupBox getPopup() {
        if (this.Popup == null) {
            //Create the popup if it's not here
            if (this.stageScreen == null)
                return null;

            this.Popup = new PopupBox();
            this.stageScreen.addActor(this.Popup);
        }

        return this.Popup;
    }

    private PopupBox Popup;

    public void setIgnoreBuildButtonInput(boolean ignore) {
        this._ignoreBuildButtonInput = ignore;
    }

    public boolean getIgnoreBuildButtonInput() {
        return this._ignoreBuildButtonInput;
    }

    public Stage getStageInterface() {
        if (this.stageInterface == null) {
            // A ScreenViewport keeps stage units equal to screen pixels.
            this.stageInterface = new Stage(new ScreenViewport());
            this.stageInterface.getViewport().apply();
        }

        return this.stageInterface;
    }

    public Stage getStageMap() {
        if (this.stageMap == null) {
            // The map stage shares the game camera and sprite batch, with a FitViewport sized to
            // the window at first access.
            this.stageMap = new Stage(new FitViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), MyGdxGame.Screen.Assets.getCam()), MyGdxGame.Screen.Assets.getBatch());
            this.stageMap.getViewport().apply();
        }

        return this.stageMap;
    }

    // ----------------------------------------------------------------
    // Data: Confirmations & Info
    // ----------------------------------------------------------------
    public ExtendedLabel lblInformation;
    public TableConfirmation TableConfirm;

    // ----------------------------------------------------------------
    // Data: Util
    // ----------------------------------------------------------------
    float deltaTotal_MusicCheck = 0;
    /**
     * Starts true and is cleared by the constructor; Dispose uses it to dispose the stages only
     * once.
     */
    private boolean stagesDisposed = true;

    public List<ExpiringLabel> ExpirableLabelList = new ArrayList<>();

    public PlacementActor Placement;

    public TableGameControlTop TableTopController;
    public xTable TableScreen;
    public xTable TableSide;

    public ExtendedGroup LabelActors;

    /**
     * Builds the screen stage with a full-size table and the group that holds expiring labels,
     * then creates the information label and confirmation table.
     */
    public UiActionManager() {
        this.stageScreen = new Stage(new ScreenViewport());
        this.stageScreen.getViewport().apply();


        this.TableScreen = new xTable();
        this.TableScreen.setFillParent(true);
        this.stageScreen.addActor(this.TableScreen);

        this.LabelActors = new ExtendedGroup();
        this.stageScreen.addActor(this.LabelActors);

        this.lblInformation = new ExtendedLabel("", Color.WHITE, MyGdxGame.LayoutProperties.ConfirmationTitleTextSize, FontTypes.expressway);


        this.TableConfirm = new TableConfirmation();

        MyGdxGame.Events.Game.add(this);

        this.stagesDisposed = false;
    }

    /**
     * Centres the label in the area left after the right and top panels. For example, a 1280x720
     * window with a right panel of 280 and a top panel of 40 leaves 1000x680, so a 200x30 label
     * lands at x 400, y 650.
     */
    public void setInformationText(String text) {
        this.lblInformation.setText(text);

        this.lblInformation.pack();

        //Center horizontally, align to the top of the viewport
        final int viewportWidth = Gdx.graphics.getWidth() - MyGdxGame.Screen.getViewportRightSize();
        final int viewportHeight = Gdx.graphics.getHeight() - MyGdxGame.Screen.getViewportTopSize();

        this.lblInformation.setPosition((viewportWidth / 2) - (this.lblInformation.getWidth() / 2) + 0,
                (viewportHeight - this.lblInformation.getHeight()) + 0);


    }

    /**
     * Also clears the renderer's grid placement sprites.
     */
    public void HideInformationConfirmation() {
        this.lblInformation.setVisible(false);

        this.TableConfirm.Hide();

        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
    }


    public void createUI() {

    }

    /**
     * The screen and interface stages span the whole window. The map viewport is shrunk by the
     * right and top panel sizes and offset by the left and bottom sizes.
     */
    public void Resize(final int width, final int height) {
        this.stageScreen.act();
        this.stageScreen.getViewport().setScreenBounds(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        if (this.stageInterface != null) {
            this.stageInterface.act();
            this.stageInterface.getViewport().setScreenBounds(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

        this.getStageMap().getViewport().setScreenSize((width - MyGdxGame.Screen.getViewportRightSize()), (height - MyGdxGame.Screen.getViewportTopSize()));
        this.getStageMap().getViewport().setScreenPosition(MyGdxGame.Screen.getViewportLeftSize(), MyGdxGame.Screen.getViewportBottomSize());

    }

    /**
     * Draws the map, interface and screen stages and updates expiring labels
     */
    public void DrawUI(float ElapsedTime) {
        // Each stage applies its own viewport before drawing, since the three viewports differ.
        this.getStageMap().getViewport().apply();
        this.getStageMap().draw();

        if (this.stageInterface != null) {
            this.stageInterface.getViewport().apply();
            this.stageInterface.act(ElapsedTime);
            this.stageInterface.draw();
        }

        this.stageScreen.getViewport().apply();
        this.stageScreen.act(ElapsedTime);
        this.stageScreen.draw();


        // The loop runs backwards so finished labels can be removed from the list inside it, and
        // each removed label is also detached from LabelActors. Labels advance with
        // Assets.CurrentTimeElapsed, not the frame delta.
        for (int i = this.ExpirableLabelList.size() - 1; i >= 0; i--) {
            ExpiringLabel obj = this.ExpirableLabelList.get(i);

            obj.Update(MyGdxGame.Screen.Assets.CurrentTimeElapsed);

            if (obj.IsFinished && obj.ShouldRemoveWhenFinished) {
                this.LabelActors.RemoveActorFromStage(this.ExpirableLabelList.remove(i));
                i--;
            }
        }

        // Frame deltas accumulate. Once the sum passes 5, the counter resets and a new track is
        // loaded if none is playing.
        this.deltaTotal_MusicCheck  += ElapsedTime;
        if(deltaTotal_MusicCheck > 5)
        {
            deltaTotal_MusicCheck = 0;

            if (MyGdxGame.Screen.Assets.MusicCurrentTrack == null ||
                    !MyGdxGame.Screen.Assets.MusicCurrentTrack.isPlaying()) {
                MyGdxGame.Screen.Assets.loadMusicTrack();
            }
        }
    }

    /**
     * Call if shutting down at destruction of the game
     */
    public void Dispose() {
        // This guard keeps the stages from being disposed twice.
        if (!this.stagesDisposed) {
            if (this.stageInterface != null)
                this.stageInterface.dispose();

            this.stageScreen.dispose();
            this.getStageMap().dispose();

            MyGdxGame.Events.Game.remove(this);

            this.stagesDisposed = true;
        }

        // Runs on every call: it clears all shortcuts and every game and hero event listener, not
        // only this manager.
        this.Shortcuts.clear();
        MyGdxGame.Events.Game.clear();
        MyGdxGame.Events.Hero.clear();
    }

    public void AddExpiringLabel(ExpiringLabel label) {
        label.toBack();
        this.ExpirableLabelList.add(label);
        this.LabelActors.AddActorToStage(label);
    }

    public void ClearExpiringLabels() {
        this.ExpirableLabelList.clear();
        this.LabelActors.clear();
    }

    public void AddExpiringLabel(CharSequence Text) {
        // Defaults are white text, size 36, the expressway font, a duration of 1f and a
        // centre-bottom position.
        this.AddExpiringLabel(new ExpiringLabel(Text, Color.WHITE, 36, FontTypes.expressway, 1f, ScreenPosition.CenterBottom));
    }

    public void AddExpiringLabel(CharSequence Text, float Duration) {
        this.AddExpiringLabel(new ExpiringLabel(Text, Color.WHITE, 36, FontTypes.expressway, Duration, ScreenPosition.CenterBottom));
    }

    public void AddExpiringLabel(CharSequence Text, float Duration, Color color, int size, FontTypes font, ScreenPosition position) {
        this.AddExpiringLabel(new ExpiringLabel(Text, color, size, font, Duration, position));
    }

    public ArrayList<Shortcut> getShortcuts() {
        return this.Shortcuts;
    }

    private ArrayList<Shortcut> Shortcuts = new ArrayList<>();

    /**
     * Runs only the first shortcut whose key matches and whose Condition passes, then returns
     * false; returns true when none ran.
     */
    public boolean HandleKeyUp(int keyCode) {
        for (Shortcut shortcut : Shortcuts) {
            if (shortcut.Keycode == keyCode && shortcut.Condition.compute(keyCode)) {
                shortcut.Action.run();
                return false;
            }
        }

        return true;
    }

    private boolean _screenInitCheck = false;
    /**
     * Set by screenInitialized and never cleared in this class.
     */
    public boolean screenInitCheck() {
        return this._screenInitCheck;
    }

    public void screenInitialized() {
        this._screenInitCheck = true;
    }

    /**
     * Key down and key typed events are not handled and always return true.
     */
    public boolean HandleKeyDown(int keyCode) {
        return true;
    }

    public boolean HandleKeyTyped(int keyCode) {
        return true;
    }

    /**
     * Both table getters return null at this level.
     */
    public Actor getTopTable()
    {
        return null;
    }

    public Actor getSideTable()
    {
        return null;
    }





    /**
     * Group that holds the expiring labels, with wrappers for adding and removing actors.
     */
    public class ExtendedGroup extends Group {
        public void AddActorToStage(Actor actor) {
            super.addActor(actor);
        }

        public void AddActorToStage(Actor actor, int zOrder) {
            // Inserting at index 0 makes the actor the first child drawn, so it sits under its
            // siblings.
            super.getChildren().insert(0, actor);
        }

        public void RemoveActorFromStage(Actor actor) {
            // The false argument makes removal compare with equals rather than identity.
            super.getChildren().removeValue(actor, false);
        }
    }

    // ----------------------------------------------------------------
    // Events
    // ----------------------------------------------------------------
    @Override
    public void Notify(EventTypes event, Object data) {

    }

}
