/*
 * Shows a modal dialog on the screen stage with text, unit or tower information, and blocks other
 * input while it is visible. Each show overload fills in the title, the content label, an optional
 * icon header and the buttons, then calls setVisible(true). That call records the previous focus
 * holders, adds the dialog to the stage and takes focus. hide reverses this and raises the closed
 * event. Most overloads push a snapshot of the current dialog onto a history list, so the return
 * button can rebuild earlier dialogs. Tower dialogs add stats, upgrade buttons and a live preview
 * that temporarily swaps in a different object manager, which hide puts back.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.CommandCenterObject;
import com.ixrino.deadtd.Core.Game.Objects.ObjectManager;
import com.ixrino.deadtd.Core.Game.Objects.ObjectRenderFlags;
import com.ixrino.deadtd.Core.Game.Objects.SpawnObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TargetingTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitActions;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitProperties;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.ImgButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.TableTowerStats;
import com.ixrino.deadtd.Core.UserInterface.Actors.xAnimatedImage;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Condition;
import com.ixrino.deadtd.Core.UserInterface.Editor.xScrollPane;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Acts as a single reusable dialog; its own cells hold the icon header above the framed inner
 * dialog table.
 */
public class Dialogbox extends Table {

    /**
     * Stage that hide and the focus listener use for restoring focus; both skip their focus work
     * when it is null.
     */
    private Stage thisStage;
    /**
     * Optional callback that hide runs once and then clears.
     */
    private Runnable hideAction;

    /**
     * Actors that held keyboard and scroll focus on the screen stage when the dialog was shown,
     * excluding the dialog's own descendants; hide hands focus back to them if they are still on a
     * stage.
     */
    Actor previousKeyboardFocus, previousScrollFocus;

    // Variables
    private boolean tableTowerPreviewShown = false;
    /**
     * Stack of snapshots of earlier dialogs, newest last; show overloads push onto it,
     * returnToPreviousDialog pops from it and hide clears it.
     */
    private ArrayList<CurrentDialogBoxInformation> PreviousDialogs = new ArrayList<CurrentDialogBoxInformation>();
    /**
     * Snapshot of the dialog now showing; it is null after hide and while returnToPreviousDialog
     * rebuilds a popped dialog, and the callback-based show overload leaves it unchanged.
     */
    private CurrentDialogBoxInformation CurrentDialogInfo;

    // Delegate Variables
    private Runnable ActionAccept;
    /**
     * Checked every frame in act to remove or restore the accept button, and again when accept is
     * pressed; null means accept is always allowed.
     */
    private Condition<Boolean> ConditionAccept;
    private Runnable ActionCancel;

    // Private Fields
    private boolean removedAcceptButton = false;

    // Fields
    boolean fadeBackground = true, keepWithinStage = true;

    // Controls
    protected final Table thisTable;
    /**
     * Framed inner table that holds the title stack, the content and the button row, sized to the
     * dialog.
     */
    private Table tableDialogTable;

    /**
     * Layers the centered title under a row holding the return button, so the button sits over the
     * left side of the title.
     */
    private Stack stackTitle;
    private Table tableTitle;
    private ImgButton btnReturn;
    private ExtendedLabel lblTitle;

    private Table tableContent;
    private ExtendedLabel lblContent;
    /**
     * Holds the tower stats, the preview and the upgrade list; tower shows add it back after the
     * label, because clearing tableContent drops it.
     */
    private Table tableTowerInformation;

    /**
     * Shared by every dialog; setupButtons replaces their actions and labels on each show.
     */
    private ExtendedTextImageButton btnAccept, btnCancel;
    private Table tableButtons;

    /**
     * Icon header drawn above the dialog frame; plain text dialogs hide it, and so does hide.
     */
    private xTable tableIconHeader;
    private Image imgIconHeader;

    /**
     * Single preview panel that every tower dialog reuses.
     */
    private TableTowerPreview tableTowerPreview;

    // Ctor
    public Dialogbox(){
        super();
        // Starts hidden; this setVisible(false) also switches off the ignoring of game input.
        setVisible(false);
        thisTable = this;
        this.setTouchable(Touchable.enabled);

        tableDialogTable = new Table();

        // The dialog is 50% of the screen width and 60% of its height, centered; on a 1920x1080
        // screen that is 960x648 at (480, 216).
        float height = Gdx.graphics.getHeight() * 0.60f;
        float width = Gdx.graphics.getWidth() * 0.50f;

        // TODO - add to theme
        tableDialogTable.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("background_dialog_new",
                (int) width, (int) height));

        this.setSize(width, height);

        this.setPosition(Gdx.graphics.getWidth() / 2 - this.getWidth() / 2,
                Gdx.graphics.getHeight() / 2 - this.getHeight() / 2);

        stackTitle = new Stack();
            tableTitle = new Table();

            Table tableTop = new Table();
            // The return button steps back through PreviousDialogs; setupReturnButton hides it
            // whenever the history is empty.
            btnReturn = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_return"),
                    MyGdxGame.LayoutProperties.DialogExitButtonSize,
                    MyGdxGame.LayoutProperties.DialogExitButtonSize, "button2");
            btnReturn.setVisible(true);
            btnReturn.Action = () -> { returnToPreviousDialog(); };
            tableTop.add(btnReturn).padLeft(12).padTop(5).expand().left();

            stackTitle.add(tableTitle);
            stackTitle.add(tableTop);

            lblTitle = new ExtendedLabel("Title Goes Here", Color.WHITE, MyGdxGame.LayoutProperties.DialogInformationTextSize);
            lblTitle.setAlignment(Align.center);
            tableTitle.add(lblTitle).expandY().top().width(width).align(Align.top).padTop(height * 0.01f);
            lblTitle.toBack();

        tableDialogTable.add(stackTitle).expandY().top().width(width).align(Align.top).padTop(height * 0.01f).row();

        tableContent = new Table();
            // Table handles the label content, and any extra information like towers as needed.
            lblContent = new ExtendedLabel("This is where content goes, lots of content.. maybe more? This is where content goes, lots of content.. maybe more? This is where content goes, lots of content.. maybe more? This is where content goes, lots of content.. maybe more? This is where content goes, lots of content.. maybe more? This is where content goes, lots of content.. maybe more?",
                    Color.WHITE, MyGdxGame.LayoutProperties.DialogTitleTextSize);
            lblContent.setWrap(true);
            lblContent.setAlignment(Align.center);
            // Adds lblContent as the first row; every show clears tableContent and calls this
            // again, so the label always comes first.
            addLableContent();
        tableDialogTable.add(tableContent).align(Align.center).expand().top().row();

            tableTowerInformation = new Table();
            // TODO - add header, etc?
            tableContent.add(tableTowerInformation).expand().fill().top().row();

        Drawable btnUp = MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_up",
                MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight);
        Drawable btnDown = MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down",
                MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight);
        Drawable btnDisabled = MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_disabled",
                MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight);
        Drawable btnHover = MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_hover",
                MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight);
        Drawable btnChecked = MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down",
                MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight);
        Drawable btnCheckedOver = MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down",
                MyGdxGame.LayoutProperties.DialogButtonWidth, MyGdxGame.LayoutProperties.DialogButtonHeight);

        // The checked and checked-over states reuse the down image.
        Drawable[] buttonDrawables = {btnUp, btnDown, btnDisabled, btnHover, btnChecked, btnCheckedOver};
        btnAccept = new ExtendedTextImageButton(ExternalData.LocaleEntries.get("OK").Description, Color.WHITE,
                MyGdxGame.LayoutProperties.DialogButtonTextSize, FontTypes.zrnic, buttonDrawables);
        btnAccept.Checkable = false;
        // These default actions only hide; setupButtons replaces both on every show.
        btnAccept.Action = () -> { this.hide(); };

        btnCancel = new ExtendedTextImageButton(ExternalData.LocaleEntries.get("Cancel").Description, Color.WHITE,
                MyGdxGame.LayoutProperties.DialogButtonTextSize, FontTypes.zrnic, buttonDrawables);
        btnCancel.Checkable = false;
        btnCancel.Action = () -> { this.hide(); };

        tableButtons = new Table();
        // Only accept is in the row at first; setupButtons decides whether cancel is added.
        tableButtons.add(btnAccept);

        tableDialogTable.add(tableButtons).expandX().center().bottom().padBottom(height * 0.01f);

        tableIconHeader = new xTable(5, Color.BLACK, true);
        tableIconHeader.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("button_up",
                (int) (MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize * 1.1),
                (int) (MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize * 1.1)));
        // TODO - TEST icon
        imgIconHeader = new Image(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_tower_doubleturret"));
        tableIconHeader.add(imgIconHeader).width(MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize)
                .height(MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize);
        // The icon header gets its own row of the outer table, so it sits above the framed dialog.
        this.add(tableIconHeader).row();

        this.add(tableDialogTable);

        tableTowerPreview = new TableTowerPreview();

        // Process escape and enter input
        if(Gdx.app.getType() == Application.ApplicationType.Desktop){
            // Escape runs cancel when its button is visible and otherwise accept; Enter runs
            // accept. Keys are ignored while the dialog is hidden.
            this.addListener(new InputListener(){
                @Override
                public boolean keyUp(InputEvent event, int keycode) {
                    if(!isVisible()){
                        return false;
                    }

                    if(keycode == Input.Keys.ESCAPE){
                        if(btnCancel.isVisible()){
                            btnCancel.Action.run();
                            return true;
                        } else {
                            if(btnAccept.isVisible()){
                                btnAccept.Action.run();
                                return true;
                            }
                        }
                    } else if(keycode == Input.Keys.ENTER){
                        if(btnAccept.isVisible()){
                            btnAccept.Action.run();
                            return true;
                        }
                    }

                    // Keys not handled here fall through to the default listener result.
                    return super.keyUp(event, keycode);
                }
            });
        }

        // The capture phase runs before the children see the touch, so any touch on the dialog
        // brings it to the front; returning false leaves the event to the children.
        addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                toFront();
                return false;
            }
        });

        // While the dialog is the top-most child of the stage root, this cancels any focus move to
        // an actor outside the dialog, unless that actor is one of the saved previous focus
        // holders.
        focusListener = new FocusListener() {
            public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (!focused) focusChanged(event);
            }

            public void scrollFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (!focused) focusChanged(event);
            }

            private void focusChanged(FocusEvent event) {
                Stage stage = thisStage;
                // Set before the stage checks, so every focus loss pauses the screen even when the
                // stage is null.
                MyGdxGame.Screen.Paused = true;
                if (stage != null && stage.getRoot().getChildren().size > 0) {
                    // Only keep the focus while the dialog is the top-most actor on the stage.
                    if (stage.getRoot().getChildren().peek() == thisTable) {
                        Actor newFocusedActor = event.getRelatedActor();
                        if (newFocusedActor != null && !newFocusedActor.isDescendantOf(thisTable)
                                && !newFocusedActor.equals(previousKeyboardFocus) && !newFocusedActor.equals(previousScrollFocus))
                            event.cancel();
                    }
                }
            }
        };
    }

    // Show Overloads
    public void show(String title, String content, String icon, Runnable accept, Condition<Boolean> conditionAccept,
                     Runnable cancel, ButtonLabels labels) {
        // Unlike the other overloads, this one neither pushes the current snapshot nor records a
        // new one, so the return button shows only if earlier shows left history, and going back
        // never returns to this dialog. A null icon hides the header.
        setupReturnButton();
        lblTitle.setText(title);
        lblContent.setText(content);
        tableContent.clearChildren();
        addLableContent();
        tableTowerInformation.clearChildren();

        // Icon
        if(icon != null) {
            imgIconHeader.setDrawable(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(icon)));
            tableIconHeader.setVisible(true);
        } else {
            tableIconHeader.setVisible(false);
        }

        // The buttons get the callbacks; when all three are null, only the accept button is shown.
        setupButtons(conditionAccept, accept, cancel, labels);
        setVisible(true);
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.InfoDialogShown);
    }

    public void show(String title, String content){
        // Saves the dialog being replaced so the return button can rebuild it.
        if(CurrentDialogInfo != null){
            PreviousDialogs.add(CurrentDialogInfo);
        }

        // Runs after the push, so the return button appears whenever a previous dialog exists.
        setupReturnButton();
        CurrentDialogInfo = new CurrentDialogBoxInformation(title, content);

        tableIconHeader.setVisible(false);
        lblTitle.setText(title);
        lblContent.setText(content);
        tableContent.clearChildren();
        addLableContent();
        tableTowerInformation.clearChildren();

        setupButtons();
        setVisible(true);
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.InfoDialogShown);
    }

    /**
     * Works like the two-argument overload but adds an icon from the shared UI atlas, and records
     * a TextIcon snapshot so that going back restores the icon.
     */
    public void show(String title, String content, String iconName){
        if(CurrentDialogInfo != null){
            PreviousDialogs.add(CurrentDialogInfo);
        }

        setupReturnButton();
        CurrentDialogInfo = new CurrentDialogBoxInformation(title, content, iconName);

        tableIconHeader.setVisible(false);
        lblTitle.setText(title);
        lblContent.setText(content);
        tableContent.clearChildren();
        addLableContent();
        tableTowerInformation.clearChildren();

        imgIconHeader.setDrawable(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(iconName)));
        tableIconHeader.setVisible(true);

        setupButtons();
        setVisible(true);
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.InfoDialogShown);
    }

    /**
     * Records a plain Text snapshot, so going back to it restores only the name and description,
     * without the animated preview.
     */
    public void show(UnitProperties unit){
        if(CurrentDialogInfo != null) {
            PreviousDialogs.add(CurrentDialogInfo);
        }

        setupReturnButton();
        CurrentDialogInfo = new CurrentDialogBoxInformation(unit.getUnitName(), unit.getUnitDescription());

        tableIconHeader.setVisible(false);
        lblTitle.setText(unit.getUnitName());
        lblContent.setText(unit.getUnitDescription());
        tableContent.clearChildren();
        addLableContent();
        tableTowerInformation.clearChildren();

        // Builds the unit's move animation with its texture color and scale; it is shown at a
        // fixed 64x64 below the description.
        GameObjectTexture texture = Unit.GetTexture(unit.TextureInfo.Name,
                UnitActions.Move, unit.TextureInfo.getColor(), unit.TextureInfo.getScale());

        xAnimatedImage texturePreview = new xAnimatedImage(texture);
        texturePreview.color = unit.TextureInfo.getColor();
        texturePreview.setSize(64, 64);

        tableContent.add(texturePreview).width(64).height(64).expand().fill().center().row();

        setupButtons();
        setVisible(true);
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.InfoDialogShown);
    }

    public void show(TowerProperties tower){
        // Looks up the registered properties by type, so only the Type of the passed object is
        // used. Towers that are upgrades are redirected to the comparison overload, together with
        // the tower they come from.
        TowerProperties registeredProperties = MyGdxGame.Screen.Assets.Properties.Towers.get(tower.Type);

        if(registeredProperties.UpgradedFrom != null){
            show(registeredProperties, registeredProperties.UpgradedFrom);
            return;
        }

        if(CurrentDialogInfo != null){
            PreviousDialogs.add(CurrentDialogInfo);
        }

        setupReturnButton();
        // Stored as TowerInfo; going back calls this overload again, which repeats the lookup.
        CurrentDialogInfo = new CurrentDialogBoxInformation(registeredProperties);

        // Icon
        imgIconHeader.setDrawable(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI
                .getAtlasRegion(registeredProperties.Icon)));
        tableIconHeader.setVisible(true);

        lblTitle.setText(registeredProperties.getTowerName());
        lblContent.setText(registeredProperties.getTowerDescription());
        tableContent.clearChildren();
        addLableContent();
        // With no arguments, setupButtons gives the OK label and shows only accept.
        setupButtons();

        tableTowerInformation.clearChildren();
        TableTowerStats ttw = new TableTowerStats();
        ttw.Update(registeredProperties, true);
        ttw.pack();
        tableTowerInformation.add(ttw).expand().left().padLeft(10);

        // The preview is added before the upgrade list, so it sits between the stats and the
        // upgrades in tableTowerInformation's row.
        addTowerPreview(registeredProperties);
        addTowerUpgradeButtons(registeredProperties);
        // Added back because clearing tableContent removed it.
        tableContent.add(tableTowerInformation).expand().fill().top().row();
        setVisible(true);
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.InfoDialogShown);
    }

    /**
     * Compares tower with the registered properties of originTower's type; a null origin falls
     * back to the single-tower view.
     */
    public void show(TowerProperties tower, TowerProperties originTower){
        if(originTower == null){
            show(tower);
            return;
        }

        TowerProperties currentTower = MyGdxGame.Screen.Assets.Properties.Towers.get(originTower.Type);

        if(CurrentDialogInfo != null){
            PreviousDialogs.add(CurrentDialogInfo);
        }

        setupReturnButton();
        // Stores the shown tower first and the origin second, the argument order
        // returnToPreviousDialog uses to rebuild this view.
        CurrentDialogInfo = new CurrentDialogBoxInformation(tower, currentTower);

        // Icon
        imgIconHeader.setDrawable(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI
                .getAtlasRegion(tower.Icon)));
        tableIconHeader.setVisible(true);

        lblTitle.setText(tower.getTowerName());
        lblContent.setText(tower.getTowerDescription());
        tableContent.clearChildren();
        addLableContent();
        setupButtons();

        // Damage, rate of fire, targets and range, each with the difference to the current tower.
        String costDPSstring = null, rateOfFireString = null, targetsString = null, rangeString;

        // The DPS, rate and target strings are only built for towers with positive DPS; otherwise
        // they stay null, and only the range string carries a value.
        if(tower.getDPS() > 0) {
            costDPSstring = tower.getDPSstring();
            int newDPS = tower.getDPS(), oldDPS = currentTower.getDPS();
            // The DPS difference is skipped when the old DPS is 0. New 30 against old 25 appends "
            // (+5)"; new 20 appends " (-5)", because the negative number carries its own sign.
            if (oldDPS > 0 && newDPS != oldDPS) {
                int difference = newDPS - oldDPS;
                costDPSstring += difference > 0 ? " (+" + difference + ")" : " (" + difference + ")";
            }

            rateOfFireString = tower.getFireRateString();
            float newRate = tower.RateOfFire.getValue(), oldRate = currentTower.RateOfFire.getValue();
            if(newRate != oldRate){
                float difference = newRate - oldRate;
                // The float difference is printed by string concatenation; a rate of 1.5 against
                // 1.0 appends " (+0.5)".
                rateOfFireString += difference > 0 ? " (+" + difference + ")" : " (" + difference + ")";
            }

            targetsString = tower.getTargetsString();
            float newTargets = tower.TotalTargets.getValue(), oldTargets = currentTower.TotalTargets.getValue();
            if(newTargets != oldTargets){
                float difference = newTargets - oldTargets;
                targetsString += difference > 0 ? " (+" + difference + ")" : " (" + difference + ")";
            }
        }

        // The range comparison always runs, even for towers with no DPS.
        rangeString = tower.getRangeString();
        float newRange = tower.Range.getValue(), oldRange = currentTower.Range.getValue();
        if(newRange != oldRange){
            float difference = newRange - oldRange;
            rangeString += difference > 0 ? " (+" + difference + ")" : " (" + difference + ")";
        }

        TableTowerStats ttw = new TableTowerStats();
        ttw.Update(tower, costDPSstring, rateOfFireString, targetsString, rangeString);
        ttw.pack();
        // Cleared here, so the new stats table replaces any earlier tower content.
        tableTowerInformation.clearChildren();
        tableTowerInformation.add(ttw).expand().left().padLeft(10);
        addTowerPreview(tower);
        addTowerUpgradeButtons(tower);
        tableContent.add(tableTowerInformation).expand().fill().top().row();
        setVisible(true);
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.InfoDialogShown);
    }

    /**
     * Stores the callbacks in fields that the button actions and act read, and resets
     * removedAcceptButton because the row is rebuilt below. A null label leaves the buttons'
     * current text.
     */
    private void setupButtons(Condition<Boolean> actionAdditionalCondition, Runnable accept,
                              Runnable cancel, ButtonLabels label){
        ActionAccept = accept;
        ConditionAccept = actionAdditionalCondition;
        ActionCancel = cancel;
        removedAcceptButton = false;

        // Set button text.
        if(label != null){
            switch(label) {
                case YES_NO:
                    btnAccept.setText(ExternalData.LocaleEntries.get("Yes").Description);
                    btnCancel.setText(ExternalData.LocaleEntries.get("No").Description);
                    break;
                case OK_CANCEL:
                    btnAccept.setText(ExternalData.LocaleEntries.get("OK").Description);
                    btnCancel.setText(ExternalData.LocaleEntries.get("Cancel").Description);
                    break;
                case ACCEPT_CANCEL:
                    btnAccept.setText(ExternalData.LocaleEntries.get("Accept").Description);
                    btnCancel.setText(ExternalData.LocaleEntries.get("Cancel").Description);
                    break;
            }
        }

        // The accept order matters: a false condition returns with the dialog still open;
        // otherwise the callback runs first and hide comes after it.
        btnAccept.Action = () -> {
            // 1st - Confirm additional condition.
            if(ConditionAccept != null){
                if(!ConditionAccept.compute()){
                    return;
                }
            }
            // 2nd - Run accept delegate.
            if(ActionAccept != null){
                ActionAccept.run();
            }
            // 3rd - Hide dialog.
            hide();
        };

        // Cancel runs its callback if there is one and always hides.
        btnCancel.Action = () -> {
            if(ActionCancel != null){
                ActionCancel.run();
            }
            hide();
        };

        // Rebuilding the row keeps accept first.
        tableButtons.clearChildren();
        tableButtons.add(btnAccept);
        // If all values are null, the button is being used to ack something, no cancel button needed.
        if(actionAdditionalCondition == null && accept == null && cancel == null){
            tableButtons.removeActor(btnCancel);
        } else {
            tableButtons.add(btnCancel);
        }
    }

    /**
     * Acknowledge-only dialog: OK/Cancel labels and no callbacks, so only the OK button appears.
     */
    private void setupButtons(){
        setupButtons(null, null, null, ButtonLabels.OK_CANCEL);
    }

    private void setupReturnButton(){
        if(PreviousDialogs.isEmpty()){
            btnReturn.setVisible(false);
        } else {
            btnReturn.setVisible(true);
        }
    }

    /**
     * ConditionAccept is evaluated again each frame. A false result drops accept from the row.
     * When it turns true again, cancel is removed and both are added back, so accept comes first.
     * removedAcceptButton makes this re-add happen once per change.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        if(ConditionAccept != null) {
            if(!ConditionAccept.compute()){
                tableButtons.removeActor(btnAccept);
                removedAcceptButton = true;
            } else if(removedAcceptButton){
                tableButtons.removeActor(btnCancel);
                tableButtons.add(btnAccept);
                tableButtons.add(btnCancel);
                removedAcceptButton = false;
            }
        }
    }

    /**
     * When no child is hit and the dialog is touchable (or touchability is ignored), the dialog
     * itself is returned, even for points outside its bounds, so touches anywhere on its stage
     * stop at the dialog.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor hit = super.hit(x, y, touchable);
        if (hit == null && (!touchable || getTouchable() == Touchable.enabled)) return this;
        if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) return hit;
        return hit;
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        Stage stage = getStage();
        // If nothing holds keyboard focus, the dialog takes it, so the Escape/Enter listener keeps
        // receiving keys.
        if(stage.getKeyboardFocus() == null) {
            stage.setKeyboardFocus(this);
        }
        keepWithinStage();

        // Dims the whole screen with the white nine-patch tinted black at 0.85 alpha; the batch
        // color is copied first and restored after, so the dialog itself draws untinted.
        if(fadeBackground){
            Color color = batch.getColor().cpy();
            batch.setColor(0,0,0, 0.85f);
            MyGdxGame.Screen.Assets.getNinePatchDrawable("white").draw(batch, 0,0,
                    Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            batch.setColor(color);
        }

        super.draw(batch, parentAlpha);
    }

    // Cancels touch-down events.
    final protected InputListener ignoreTouchDown = new InputListener() {
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            event.cancel();
            return false;
        }
    };

    /**
     * Clamps the dialog into view. With an orthographic camera, the visible half-size is the stage
     * size / 2 / zoom around the camera position: a stage 800 wide at zoom 1 with the camera at x
     * 400 allows x from 0 to 800, and an edge past a limit is pinned to it. Otherwise, when the
     * parent is the root, the plain stage bounds apply.
     */
    void keepWithinStage () {
        if (!keepWithinStage){
            return;
        }

        Stage stage = getStage();
        Camera camera = stage.getCamera();
        if (camera instanceof OrthographicCamera) {
            OrthographicCamera orthographicCamera = (OrthographicCamera)camera;
            float parentWidth = stage.getWidth();
            float parentHeight = stage.getHeight();
            if (getX(Align.right) - camera.position.x > parentWidth / 2 / orthographicCamera.zoom)
                setPosition(camera.position.x + parentWidth / 2 / orthographicCamera.zoom, getY(Align.right), Align.right);
            if (getX(Align.left) - camera.position.x < -parentWidth / 2 / orthographicCamera.zoom)
                setPosition(camera.position.x - parentWidth / 2 / orthographicCamera.zoom, getY(Align.left), Align.left);
            if (getY(Align.top) - camera.position.y > parentHeight / 2 / orthographicCamera.zoom)
                setPosition(getX(Align.top), camera.position.y + parentHeight / 2 / orthographicCamera.zoom, Align.top);
            if (getY(Align.bottom) - camera.position.y < -parentHeight / 2 / orthographicCamera.zoom)
                setPosition(getX(Align.bottom), camera.position.y - parentHeight / 2 / orthographicCamera.zoom, Align.bottom);
        } else if (getParent() == stage.getRoot()) {
            float parentWidth = stage.getWidth();
            float parentHeight = stage.getHeight();
            if (getX() < 0) setX(0);
            if (getRight() > parentWidth) setX(parentWidth - getWidth());
            if (getY() < 0) setY(0);
            if (getTop() > parentHeight) setY(parentHeight - getHeight());
        }
    }

    /**
     * The teardown runs in order: callback, icon and history reset, preview restore, focus
     * handover, removal from the stage and the closed event; setVisible(false) comes last and
     * turns off the ignoring of game input.
     */
    public void hide(){
        if(hideAction != null){
            hideAction.run();
            hideAction = null;
        }

        tableIconHeader.setVisible(false);
        CurrentDialogInfo = null;
        // With the history cleared, the next show starts without a return button.
        PreviousDialogs.clear();

        // The preview state is restored only if a tower dialog installed it.
        if(tableTowerPreviewShown){
            tableTowerPreview.hide();
        }
        tableTowerPreviewShown = false;

        final Stage stage = thisStage;
        if (stage != null) {
            // Focus is handed back only if it is still on the dialog or nowhere; previous holders
            // that have left the stage are dropped, so focus may end up null.
            removeListener(focusListener);
            if (previousKeyboardFocus != null && previousKeyboardFocus.getStage() == null) previousKeyboardFocus = null;
            Actor actor = stage.getKeyboardFocus();
            if (actor == null || actor.isDescendantOf(this)) stage.setKeyboardFocus(previousKeyboardFocus);

            if (previousScrollFocus != null && previousScrollFocus.getStage() == null) previousScrollFocus = null;
            actor = stage.getScrollFocus();
            if (actor == null || actor.isDescendantOf(this)) stage.setScrollFocus(previousScrollFocus);
        }
        this.remove();
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.InfoDialogClosed);
        this.setVisible(false);
    }

    /**
     * Visibility also drives input. Showing ignores game input, records the focus holders, adds
     * the dialog to the screen stage as its last child and takes keyboard and scroll focus. In the
     * editor, two input processors are removed while the dialog is shown and put back when it is
     * hidden. The show sound plays only on a change from hidden to shown.
     */
    public void setVisible(boolean shown) {
        MyGdxGame.Screen.Input.setIgnoreInput(shown);

        if(shown){
            clearActions();
            this.removeCaptureListener(ignoreTouchDown);

            previousKeyboardFocus = null;
            Actor actor = MyGdxGame.Screen.UiManager.stageScreen.getKeyboardFocus();
            if (actor != null && !actor.isDescendantOf(this)) previousKeyboardFocus = actor;

            previousScrollFocus = null;
            actor = MyGdxGame.Screen.UiManager.stageScreen.getScrollFocus();
            if (actor != null && !actor.isDescendantOf(this)) previousScrollFocus = actor;

            // addActor places the dialog after the existing children, which makes it the top-most
            // actor the focus listener checks for.
            MyGdxGame.Screen.UiManager.stageScreen.addActor(this);

            MyGdxGame.Screen.UiManager.stageScreen.setKeyboardFocus(this);
            MyGdxGame.Screen.UiManager.stageScreen.setScrollFocus(this);
        }

        // Visibility before this call; the sound below uses it to play only when the dialog goes
        // from hidden to shown.
        boolean newVisible = isVisible();
        super.setVisible(shown);

        if(MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor){
            if(shown){
                // Take the interface and map stages out of the input chain while the dialog is shown.
                super.toFront();
                // Runs only when the multiplexer holds exactly three processors and an interface
                // stage exists. Removing index 1 twice takes out the processors at positions 1 and
                // 2 and leaves the first.
                if(MyGdxGame.Screen.Input.inputMultiplexer.size() == 3 && MyGdxGame.Screen.UiManager.stageInterface != null){
                    MyGdxGame.Screen.Input.inputMultiplexer.removeProcessor(1);
                    removedStageInterface = true;
                    MyGdxGame.Screen.Input.inputMultiplexer
                            .removeProcessor(1);
                    removedMainStage = true;
                }
            } else {
                // Both inserts go to index 1, so the map stage goes back first and the interface
                // stage is then placed before it.
                if(removedMainStage) {
                    MyGdxGame.Screen.Input.inputMultiplexer
                            .addProcessor(1, MyGdxGame.Screen.UiManager.getStageMap());
                }
                if(removedStageInterface && MyGdxGame.Screen.UiManager.stageInterface != null) {
                    MyGdxGame.Screen.Input.inputMultiplexer
                            .addProcessor(1, MyGdxGame.Screen.UiManager.stageInterface);
                }
                // Resetting the flags stops a later hide from adding the processors a second time.
                removedMainStage = false;
                removedStageInterface = false;
            }
        }

        if(!newVisible && shown){
            if(MyGdxGame.getSettings().EnableSound){
                MyGdxGame.Screen.Assets.SoundsUI.play("Dialog_Show");
            }
        }
    }

    /**
     * Records which editor processors setVisible removed, so hiding adds back only those.
     */
    boolean removedStageInterface = false, removedMainStage = false;
    FocusListener focusListener;

    /**
     * Label pairs for the accept and cancel buttons, applied by setupButtons.
     */
    public enum ButtonLabels {
        OK_CANCEL,
        ACCEPT_CANCEL,
        YES_NO
    }

    /**
     * Kind of snapshot; it selects which show overload returnToPreviousDialog calls.
     */
    enum DialogTypes { Text, TextIcon, TowerInfo, TowerUpgradeInfo }
    /**
     * Snapshot holding just the arguments needed to run a show overload again; only the fields for
     * its Type are set.
     */
    private class CurrentDialogBoxInformation {
        public DialogTypes Type;

        // Text / TextIcon
        public String Title, Content, Icon;

        // TowerInfo
        public TowerProperties OldTowerProperties;
        public TowerProperties NewTowerProperties;

        public CurrentDialogBoxInformation(String title, String content){
            this.Type = DialogTypes.Text;
            this.Title = title;
            this.Content = content;
        }

        public CurrentDialogBoxInformation(String title, String content, String icon){
            this.Type = DialogTypes.TextIcon;
            this.Title = title;
            this.Content = content;
            this.Icon = icon;
        }

        public CurrentDialogBoxInformation(TowerProperties properties){
            this.Type = DialogTypes.TowerInfo;
            this.OldTowerProperties = properties;
        }

        /**
         * Used for the comparison view: the shown tower first, and the tower it is compared with
         * second.
         */
        public CurrentDialogBoxInformation(TowerProperties oldProperties, TowerProperties newProperties){
            this.Type = DialogTypes.TowerUpgradeInfo;
            this.OldTowerProperties = oldProperties;
            this.NewTowerProperties = newProperties;
        }
    }

    /**
     * Titled, vertically scrolling list of a tower's upgrades. Each entry shows the upgrade's icon
     * and name, and pressing it opens that upgrade's tower dialog. With no upgrades the table
     * stays empty.
     */
    private class TableTowerUpgradeInformation extends xTable{

        xScrollPane scrollPane;

        public TableTowerUpgradeInformation(TowerProperties properties){
            super(2, Color.WHITE, true);
            if(properties.Upgrades.isEmpty()){ return; }

            ExtendedLabel lblUpgrades = new ExtendedLabel(ExternalData.LocaleEntries.get("Upgrades").Description, Color.WHITE,
                    MyGdxGame.LayoutProperties.EditorSmallTextSize);
            lblUpgrades.setAlignment(Align.center);
            this.add(lblUpgrades).expand().center().row();

            // Rows needed to lay the upgrades out in two columns.
            int upgradeCount = properties.Upgrades.size();

            int columnTotal = upgradeCount / 2;
            // Add one in the case that there is a dangling entry remaining.
            if(upgradeCount % 2 != 0){
                columnTotal += 1;
            }

            // table that contains further upgrades
            xTable tableAdditionalUpgrades = new xTable();
            UpgradeButton[] tableUpgrades = new UpgradeButton[columnTotal];

            // Upgrade names are looked up in the registered tower properties.
            for (String upgradeName : properties.Upgrades) {
                // get properties of upgrade
                TowerProperties properties1 = MyGdxGame.Screen.Assets.Properties.Towers.get(upgradeName);
                final TowerProperties upgradeProperties = properties1;
                // Render tower preview of upgrade as button image
                UpgradeButton upgradeButton = new UpgradeButton(properties1);

                // Action shows the tower info of the upgrade
                upgradeButton.Button.Action = () -> {
                    // Goes through the UI manager's dialog, so the current dialog is saved to
                    // history before the upgrade is shown.
                    MyGdxGame.Screen.UiManager.getDialog().show(upgradeProperties);
                };

                // One upgrade per row, each ten times the small text size wide.
                tableAdditionalUpgrades.add(upgradeButton).width(MyGdxGame.LayoutProperties.EditorSmallTextSize * 10).padBottom(5).row();
            }

            xScrollPane.ScrollPaneStyle editorScrollPaneStyle = new xScrollPane.ScrollPaneStyle(
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"),
                    null, null, null, null);

            scrollPane = new xScrollPane(tableAdditionalUpgrades, editorScrollPaneStyle);
            // Horizontal scrolling is disabled and vertical scrolling allowed.
            scrollPane.setScrollingDisabled(true, false);

            this.add(scrollPane).expand().fill();
        }

        /**
         * Icon button above a gold name label that is cut short with an ellipsis.
         */
        class UpgradeButton extends Table {
            public ImgButton Button;
            public ExtendedLabel labelName;

            public UpgradeButton(TowerProperties properties){
                super();
                // The icon is 35% of 15% of the screen width; on a 1920-wide screen that is 288 *
                // 0.35 = 100.8, cast to 100.
                int width = (int) (Gdx.graphics.getWidth() * 0.15f);
                float selectedTowerPreviewWidth = width * 0.35f;

                Button = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(properties.Icon),
                        (int) selectedTowerPreviewWidth);
                xTable tableImg = new xTable(1, Color.BLACK, false);
                tableImg.add(Button);
                labelName = new ExtendedLabel(properties.getTowerName(), Color.GOLD, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.zrnic);
                labelName.setEllipsis(true);
                labelName.setAlignment(Align.bottom);

                xTable tableLabel = new xTable(1, Color.BLACK, false);
                tableLabel.add(labelName).width(MyGdxGame.LayoutProperties.EditorSmallTextSize * 8);

                this.add(tableImg).row();
                this.add(tableLabel);
            }
        }
    }

    /**
     * Live tower demo. setSelectedTowerProperties swaps a fresh, non-culling object manager into
     * the assets and places one tower there. The inner panel updates and renders it each frame
     * against three dummy units. hide puts the original manager and pathing back.
     */
    private class TableTowerPreview extends Table {
        /**
         * The manager the game used before the preview, and the preview's own manager; the
         * temporary one is null while no preview is active.
         */
        ObjectManager CurrentObjectManager, TempObjectManager;

        /**
         * Fixed step fed to update and render each frame, independent of the real frame time.
         */
        final float _DefaultDetlaTime = 0.01f;
        float _deltaTimer = _DefaultDetlaTime;

        /**
         * initUpdate marks the first-frame setup as done; ignoreRendering stops the preview after
         * an exception; the usingTemp flags mark placeholder pathing objects that hide must
         * remove.
         */
        boolean initUpdate = false, ignoreRendering = false, alreadyFailed = false,
            usingTempEndObject = false, usingTempSpawnPoint = false;
        TowerObject towerObject;

        private EffectPreviewRender previewRender;
        ArrayList<Unit> units;

        public TableTowerPreview(){
            super();

            // The panel is 28% of the screen height tall and 1.3 times that wide; on a 1080-pixel
            // screen the background nine-patch is built at 392 by 302.
            float selectedTowerPreviewWidth = (int) (Gdx.graphics.getHeight() * 0.28f);

            this.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("background_side_tab",
                    (int) (selectedTowerPreviewWidth * 1.3f), (int) selectedTowerPreviewWidth));

            previewRender = new EffectPreviewRender();
            super.add(previewRender).expand().fill();

            units = new ArrayList<Unit>();
            // Two Zombie units and one Crow serve as targets; the same instances are added again
            // each time the preview refills its pool.
            units.add(new Unit(ExternalData.UnitProperties_2.get("Zombie"), new VectorCell(0,0), 1, false));
            units.add(new Unit(ExternalData.UnitProperties_2.get("Zombie"), new VectorCell(0,0), 1, false));
            units.add(new Unit(ExternalData.UnitProperties_2.get("Crow"), new VectorCell(0,0), 1, false));
        }

        /**
         * The order matters. The pools are cleared while the preview manager is still installed,
         * so the original manager's effects, particles and units are untouched. Then the original
         * manager goes back. The map boundaries, which the preview's first frame shrank to the
         * panel, return to the full tile size.
         */
        protected void hide(){
            // Restore the map boundaries
            MyGdxGame.Screen.Assets.Tile.MapBoundaryWidth = MyGdxGame.Screen.Assets.Tile.TotalWidth;
            MyGdxGame.Screen.Assets.Tile.MapBoundaryHeight = MyGdxGame.Screen.Assets.Tile.TotalHeight;
            // Remove temporary objects, and reset reference to old object manager.
            MyGdxGame.Screen.Assets.getObjects().Effects.Clear();
            MyGdxGame.Screen.Assets.getObjects().Particles.Clear();
            MyGdxGame.Screen.Assets.getObjects().UnitPool.Clear();
            MyGdxGame.Screen.Assets.getObjects().UnitBuffPool.Clear();

            MyGdxGame.Screen.Assets.setObjects(CurrentObjectManager);
            TempObjectManager = null;

            // Remove the placeholder end object and spawn point added for the preview.
            if(usingTempEndObject){
                // Only the placeholders are removed; an end object or spawn point the game already
                // had stays.
                MyGdxGame.Screen.Assets.Pathing.EndObject = null;
                MyGdxGame.Screen.Assets.Pathing.EndLocation = null;
                usingTempEndObject = false;
            }
            if(usingTempSpawnPoint){
                MyGdxGame.Screen.Assets.Pathing.SpawnLocations.clear();
                usingTempSpawnPoint = false;
            }

            // Restore tower selection in game screens
            MyGdxGame.Screen.UiManager.CanSelectObjects = true;
            // Puts back the render count and sets the restored manager's camera view to the
            // tilemap renderer's bounds.
            MyGdxGame.Screen.Assets.getRendering().lightTextureRenderCount = 2;
            MyGdxGame.Screen.Assets.getObjects().CameraViewSet(MyGdxGame.Screen.Assets.TilemapRenderer.viewBounds);
        }

        protected void setSelectedTowerProperties(TowerProperties towerProperties){
            // Swap in a temporary object manager for the preview.
            if(TempObjectManager == null) {
                // Only the first call saves the current manager; a second tower dialog reuses the
                // temporary manager, so the original is still the one restored.
                TempObjectManager = new ObjectManager();
                TempObjectManager.setShouldCullObjects(false);

                CurrentObjectManager = MyGdxGame.Screen.Assets.getObjects();
                MyGdxGame.Screen.Assets.setObjects(TempObjectManager);
            }

            // Pathing needs an end object and a spawn point; placeholders at the origin are added
            // only if missing, and flagged for hide.
            if(MyGdxGame.Screen.Assets.Pathing.EndObject == null ) {
                usingTempEndObject = true;
                CommandCenterObject com = new CommandCenterObject("CommandCenter", 128f, 128f);
                com.SetPosition(0f,0f);
                MyGdxGame.Screen.Assets.Pathing.EndObject = com;
            }

            if(MyGdxGame.Screen.Assets.Pathing.SpawnLocations.isEmpty() ) {
                usingTempSpawnPoint = true;
                MyGdxGame.Screen.Assets.Pathing.SpawnLocations.add(new SpawnObject(0,0, 64, 64));
            }

            // Clears only the preview manager's towers, since getObjects now returns it.
            MyGdxGame.Screen.Assets.getObjects().Towers.Clear();
            TowerProperties properties = TowerObject.getTowerProperties(towerProperties, null);
            towerObject = new TowerObject(properties);
            towerObject.Properties.Parent = towerObject;
            // A range of 800 and a finished build let the tower act at once on the dummy units,
            // with sound turned off.
            towerObject.Properties.Range.Set(800f);
            towerObject.Properties.ConstructionValue = 1f;
            towerObject.Properties.finishedBuilding = true;
            towerObject.setSoundPan(0f);
            towerObject.setShouldPlaySound(false);

            // This return also skips the render flags and the flag resets below, so those keep
            // their previous values.
            if((towerObject.Properties.TowerType == TowerTypes.Combat ||
                    towerObject.Properties.TowerType == TowerTypes.Trap) &&
                    towerObject.Properties.getEffect() == null ){
                // Combat and trap towers without an effect are not previewed.
                return;
            } else {
                MyGdxGame.Screen.Assets.getObjects().AddNewObject(towerObject);
            }

            // The preview renders towers, effects, particles and units; selecting map objects
            // stays disabled until hide.
            MyGdxGame.Screen.Assets.getObjects().setRenderingFlags(EnumSet.of(ObjectRenderFlags.Towers, ObjectRenderFlags.Effects, ObjectRenderFlags.Particles, ObjectRenderFlags.Units));
            MyGdxGame.Screen.UiManager.CanSelectObjects = false;
            // Resetting these makes the panel's next draw run the first-frame setup again and
            // retry after an earlier failure.
            initUpdate = false;
            ignoreRendering = false;
            alreadyFailed = false;
        }

        /**
         * Panel with tiled dirt ground that drives the preview simulation from its draw call.
         */
        class EffectPreviewRender extends Table{

            public EffectPreviewRender(){
                super();
                super.setBackground(new TiledDrawable(MyGdxGame.Screen.Assets.Environment.getAtlasRegion("Ground_Dirt2")));
            }

            /**
             * Places units near the panel's right edge: index 0 centered vertically and 1.25 unit
             * widths in, index 1 at three-quarter height, index 2 at quarter height. A panel at
             * (100, 50) sized 400x200 with 32x32 units gives (460, 134), (468, 184) and (468, 84);
             * other indices use the right edge, centered.
             */
            private VectorCell getUnitPosition(Unit unit, int unitIndex){
                switch(unitIndex) {
                    case 0:
                        return new VectorCell(super.getX() + super.getWidth() - unit.Width * 1.25f,
                                super.getY() + (super.getHeight() / 2) - (unit.Height / 2));
                    case 1:
                        return new VectorCell(super.getX() + super.getWidth() - unit.Width,
                                (super.getY() + super.getHeight()) - (super.getHeight() / 4) - (unit.Height / 2));
                    case 2:
                        return new VectorCell(super.getX() + super.getWidth() - unit.Width,
                                (super.getY() + super.getHeight() / 2) - (super.getHeight() / 4) - (unit.Height / 2));
                }

                return new VectorCell(super.getX() + super.getWidth() - unit.Width,
                        super.getY() + (super.getHeight() / 2) - (unit.Height / 2));
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
                // The ground is drawn first, and the objects on top of it.
                super.draw(batch, parentAlpha);

                if(ignoreRendering){ return; }

                // The first-frame setup uses the panel's on-screen position, which is only known
                // once it is laid out and drawn.
                if(!initUpdate){
                    if(usingTempEndObject){
                        // The placeholder end object's cell center becomes the path end location.
                        MyGdxGame.Screen.Assets.Pathing.EndLocation =
                                MyGdxGame.Screen.Assets.Pathing.EndObject.getPositionCell().WorldLocationCenter;
                    }

                    if(towerObject != null) {
                        // The tower sits at the panel's left edge, vertically centered, with the
                        // units to its right.
                        towerObject.SetPosition(
                                super.getX(),
                                (super.getY() + super.getHeight() / 2) - towerObject.Height / 2);
                        towerObject.DamageDealt = 0;
                        // Sets the accumulated time to one fire interval, zeroes the damage
                        // counter and chooses nearest-first targeting.
                        towerObject.setTotalDeltaTime(towerObject.Properties.RateOfFire.value);
                        towerObject.Properties.setTargetingType(TargetingTypes.Close);
                    }

                    // The map boundary is set 10 pixels past the panel's top-right corner, so the
                    // panel area lies inside the map; a panel at (100, 50) sized 400x200 gives 510
                    // by 260.
                    MyGdxGame.Screen.Assets.Tile.MapBoundaryWidth = (int) (super.getX() + super.getWidth() + 10);
                    MyGdxGame.Screen.Assets.Tile.MapBoundaryHeight = (int) (super.getY() + super.getHeight() + 10);

                    try {
                        MyGdxGame.Screen.Assets.getObjects().Effects.Clear();
                        MyGdxGame.Screen.Assets.getObjects().Particles.Clear();
                        MyGdxGame.Screen.Assets.getObjects().UnitPool.Clear();
                        MyGdxGame.Screen.Assets.getObjects().UnitBuffPool.Clear();

                        addUnits();
                    } catch (Exception ex) {
                        // On failure initUpdate stays false, so the setup runs again next frame.
                        ex.printStackTrace();
                        return;
                    }

                    initUpdate = true;
                }

                try {
                    // The manager's ignoreRendering is cleared only around this Render call, so it
                    // draws here.
                    MyGdxGame.Screen.Assets.getObjects().Update(_deltaTimer);
                    MyGdxGame.Screen.Assets.getObjects().ignoreRendering = false;
                    MyGdxGame.Screen.Assets.getObjects().Render(_deltaTimer, batch);
                    MyGdxGame.Screen.Assets.getObjects().ignoreRendering = true;
                    // Refills the targets when the pool is empty.
                    if(MyGdxGame.Screen.Assets.getObjects().UnitPool.getAllUnits().isEmpty()){
                        addUnits();
                    }
                    alreadyFailed = false;
                } catch (Exception ex){
                    ex.printStackTrace();
                    // After a failure the preview stops drawing objects until
                    // setSelectedTowerProperties resets the flag.
                    ignoreRendering = true;
                    return;
                }

                // Fix effect rendering, reset to default for other rendering.
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            }

            /**
             * Adds the three dummy units, then sets up every unit in the pool: movement off,
             * position from its pool index, rotation 90, and maximum and current health set to
             * Long.MAX_VALUE. The index follows the pool's order, not the order of the units list.
             */
            private void addUnits(){
                int size = units.size(), index = 0;
                for (int i = 0; i < size; i++) {
                    Unit unit = units.get(i);
                    MyGdxGame.Screen.Assets.getObjects().AddNewObject(unit);
                }

                for(Unit unit : MyGdxGame.Screen.Assets.getObjects().UnitPool.getAllUnits()){
                    unit.ignoreMovement = true;
                    unit.SetPosition(getUnitPosition(unit, index));
                    unit.SetRotation(90);
                    unit.MaximumHealth = Long.MAX_VALUE;
                    unit.setCurrentHealth(Long.MAX_VALUE);
                    index++;
                }
            }

        }
    }

    /**
     * The upgrade list goes to the right of the stats and the preview; nothing is added when there
     * are no upgrades.
     */
    private void addTowerUpgradeButtons(TowerProperties properties){
        // Show an array container tower preview information for all upgrades.
        if(properties.Upgrades.isEmpty()){ return; }
        tableTowerInformation.add(new TableTowerUpgradeInformation(properties)).expand().right().padRight(10);
    }

    /**
     * Setting the flag makes hide restore the object manager and the pathing.
     */
    private void addTowerPreview(TowerProperties properties){
        tableTowerPreview.setSelectedTowerProperties(properties);
        tableTowerInformation.add(tableTowerPreview).expand().fill();
        tableTowerPreviewShown = true;
    }

    /**
     * The label cell is 95% of the dialog width, with bottom padding of 5% of its height; a
     * 960x648 dialog gives 912 wide and 32.4 padding.
     */
    private void addLableContent(){
        tableContent.add(lblContent).expand().fill().align(Align.top).width(getWidth() * 0.95f).center().padBottom(getHeight() * 0.05f).row();
    }

    /**
     * Pops the newest snapshot and runs its show overload again. CurrentDialogInfo is cleared
     * first, so that show does not push the dialog being left back onto the history; with an empty
     * history nothing happens.
     */
    private void returnToPreviousDialog(){
        int arrayIndex = PreviousDialogs.size();

        if(arrayIndex == 0) return;

        CurrentDialogInfo = null;

        // Taking the last entry gives stack order, newest first.
        CurrentDialogBoxInformation previous = PreviousDialogs.remove(arrayIndex - 1);

        // The show that runs here calls setupReturnButton on the shortened history, which hides
        // the button once the first dialog is reached.
        switch(previous.Type){
            case Text:
                show(previous.Title, previous.Content);
                break;
            case TextIcon:
                show(previous.Title, previous.Content, previous.Icon);
                break;
            case TowerInfo:
                show(previous.OldTowerProperties);
                break;
            case TowerUpgradeInfo:
                show(previous.OldTowerProperties, previous.NewTowerProperties);
                break;
        }
    }
}
