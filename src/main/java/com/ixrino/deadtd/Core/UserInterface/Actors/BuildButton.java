/*
 * Draws a sidebar button with a cost label beneath it, and its constructor picks one of two modes.
 * Given a game object, dragging off the icon starts placing that object. Given tower properties,
 * releasing on the icon upgrades the selected towers when money covers the cost. Both modes share
 * one long-press timer: act() adds frame time while the press stays on the icon, and after more
 * than one second it fires a synthetic release, which the listener turns into an info dialog.
 * update() recomputes the upgrade cost from the current selection and greys out the icon when it
 * is unaffordable.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.ValueModFloat;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.MyGdxGame;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BuildButton extends xTable {

    /**
     * The goal of this class is to be a simple 'panel' object
     * which has a building object inside that can be built
     * by the user.
     *
     */

    public ImgButton Button;

    public ExtendedLabel labelCost;
    public ExtendedLabel labelName;

    public AbstractGameObject GameObject;
    public Runnable Action;
    /**
     * In tower mode this is the total for every finished selected tower, not the price of one; it
     * keeps its previous value whenever nothing is selected.
     */
    public Integer cost = 0;
    public boolean IgnoreInput = false;
    protected TowerProperties Tower_Properties;
    protected xTable tableLabel;
    /**
     * Both other constructors start here through this(), which builds the name label and the cost
     * label inside a money-styled table. The table's width follows the screen: at 1920 pixels
     * wide, 1920 * .15 truncates to 288, and 288 * .35 gives 100.8, stored as 100.
     */
    public BuildButton() {
        // to resize visuals, modify the percentage (which is .35)
        int iconPadWidth = (int) ((int)(Gdx.graphics.getWidth() * .15f) * .35);

        labelName = new ExtendedLabel("Upgrades", Color.GOLD, MyGdxGame.LayoutProperties.GameSidebarTitleTextSize, FontTypes.zrnic);
        labelName.setEllipsis(true);
        labelName.setAlignment(Align.left);

        tableLabel = new xTable(1, Color.BLACK, false);
        tableLabel.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("MoneyBackground"));

        labelCost = new ExtendedLabel("TEST", Color.GOLD, MyGdxGame.LayoutProperties.GameSidebarBuildableIconTextSize, FontTypes.zrnic);
        labelCost.setAlignment(Align.center);
        tableLabel.add(labelCost).width(iconPadWidth);
    }

    /**
     * This animation is created on first use and shared by every BuildButton, so resetting its
     * timer for one button's long press resets it for all of them.
     */
    static GameObjectTexture questionMarkAnimation;
    public static GameObjectTexture getQuestionMarkAnimation(){
        if(questionMarkAnimation == null)
        {
            questionMarkAnimation = new GameObjectTexture(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("questionmark_animation"), true);
        }
        return questionMarkAnimation;
    }

    /**
     * This long-press state is written by the listeners and read by act() and draw(). It records
     * whether the current press is still over the icon, how many seconds it has been held, and
     * whether the hold has already passed the one-second mark.
     */
    protected Boolean touchDownAndInBounds = false;
    protected float touchDownDelta = 0f;
    protected boolean touchDownActed = false;

    public BuildButton(final AbstractGameObject gameObject)
    {
        this();
        GameObject = gameObject;
        cost = GameObject.getCost();

        Button = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(gameObject.getIcon()), MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize, MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize);
        Button.removeDefaultInputListener(); // we change behavior for long press vs click

        Button.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Returning false declines the press, so scene2d sends this listener no drag or
                // release events for it.
                if(MyGdxGame.Screen.UiManager.getIgnoreBuildButtonInput())
                {
                    return false;
                }

                // The hold timer in act() only runs when the press lands on the icon itself.
                touchDownAndInBounds = Helper.InBounds(new Vector2(x, y), Button);

                return true; // important it stay "true" so the touchDragged function is called by libgdx
            }

            // When touchDownActed is true, act() fired this release after a one-second hold, so it
            // opens the info dialog. Otherwise the release only unchecks the icon and clears the
            // press state.
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // make sure our activity or 'long press' did not trigger click
                if (touchDownActed) {
                    showInfoDialog();
                } else {

                    Button.setChecked(false);
                    if (!Button.Checkable) {
                        if (Button.isChecked()) {
                            Button.setChecked(false);
                        }
                    }

                    touchDownDelta = 0f;
                    touchDownAndInBounds = false;
                    touchDownActed = false;
                }
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {

                // Leaving the icon stops the hold timer. Until a long press completes, every drag
                // event outside an enabled icon asks the placement controller to start placing
                // this object.
                touchDownAndInBounds = Helper.InBounds(new Vector2(x, y), Button);
                if(!touchDownAndInBounds && !touchDownActed){

                    if(!Button.isDisabled())
                    {
                        // go into placement ui mode with the building
                        MyGdxGame.Screen.UiManager.Placement.SetPlacement(GameObject, true);
                    }
                }
            }
        });

        // English digit grouping is used, so a cost of 1500 shows as 1,500.
        labelCost.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(gameObject.getCost()));
        labelCost.pack();

        // The icon goes on one row and the cost table on the row below it.
        super.row();
        super.add(Button).row();
        super.add(tableLabel);
        super.pack();
    }

    /**
     * For a tower object, this casts the object's properties once and caches them. For a non-tower
     * object, or when there is no object, it returns whatever the tower constructor stored, which
     * may be null.
     */
    public TowerProperties getTowerProperties(){
        if(Tower_Properties == null && GameObject != null && GameObject.getObjectType() == ObjectTypes.Tower){
            Tower_Properties = (TowerProperties) GameObject.getProperties();
        }
        return Tower_Properties;
    }
    /**
     * This is the upgrade mode. The cost is computed before Button exists, which works because
     * updateCost only touches labels and the selection.
     */
    public BuildButton(final TowerProperties properties){
        this();
        this.Tower_Properties = properties;

        updateCost();

        // to resize visuals, modify the percentage (which is .35)
        float iconPadWidth = (int)(Gdx.graphics.getWidth() * .15f) * .35f;

        Button = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(properties.Icon), (int) iconPadWidth);
        // make it non-checkable
        Button.Checkable = false;
        Button.setToolTip(properties.getTowerName());

        Button.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if(MyGdxGame.Screen.UiManager.getIgnoreBuildButtonInput())
                {
                    return false;
                }

                touchDownAndInBounds = Helper.InBounds(new Vector2(x, y), Button);

                return true; // important it stay "true" so the touchDragged function is called by libgdx
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // The ignore flag is checked again on release and on drag, so a press already
                // under way is dropped if the flag turns on partway through it.
                if(MyGdxGame.Screen.UiManager.getIgnoreBuildButtonInput())
                {
                    return;
                }

                // The click sound also plays for the synthetic release that act() fires after a
                // long press.
                if(MyGdxGame.getSettings().EnableSound) {
                    MyGdxGame.Screen.Assets.SoundsUI.play("Button_Click");
                }

                // make sure our activity or 'long press' did not trigger click
                if (touchDownActed) {
                    // The synthetic release from act() only opens the info dialog when the event
                    // has been marked handled.
                    if (event.isHandled()) {
                        showInfoDialog();
                    }
                } else {


                    // The upgrade needs the release to still be over an enabled icon and Money to
                    // be at least the total cost. When ConfirmUpgrade is set, a confirmation is
                    // shown instead of upgrading at once.
                    if ( Helper.InBounds(new Vector2(x, y), Button) && !Button.isDisabled() &&  MyGdxGame.Screen.Assets.Waves.Money >= cost) {

                        if(MyGdxGame.getSettings().ConfirmUpgrade){
                            ((UiWorldController) MyGdxGame.Screen.UiManager).ShowTowerUpgradeConfirmation(getTowerProperties());
                        }
                        else{
                            ((UiWorldController) MyGdxGame.Screen.UiManager).upgradeSelectedTowers(getTowerProperties());
                        }
                    }

                    touchDownDelta = 0f;
                    touchDownAndInBounds = false;
                    touchDownActed = false;
                }
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {

                if(MyGdxGame.Screen.UiManager.getIgnoreBuildButtonInput())
                {
                    return;
                }

                touchDownAndInBounds = Helper.InBounds(new Vector2(x, y), Button);
            }
        });

        labelName.setText(properties.getTowerName());

        super.add(Button).row();
        super.add(tableLabel);
        super.pack();
    }

    /**
     * Nothing happens without a game object or tower properties. A tower object shows its
     * properties, any other object shows its name and description, and upgrade mode shows the
     * properties alongside the tower they upgrade from.
     */
    public void showInfoDialog(){

        if(GameObject == null && getTowerProperties() == null){
            return;
        }

        if (!Button.Checkable) {
            if (Button.isChecked()) {
                Button.setChecked(false);
            }
        }

        if(GameObject != null ) {

            if(GameObject.getObjectType() == ObjectTypes.Tower){
                MyGdxGame.Screen.UiManager.getDialog().show(((TowerObject) GameObject).Properties);

            }else
            {
                MyGdxGame.Screen.UiManager.getDialog().show(GameObject.getObjectName(), GameObject.getDescription());
            }

        }else if(getTowerProperties() != null)
        {
            MyGdxGame.Screen.UiManager.getDialog().show(getTowerProperties(), getTowerProperties().UpgradedFrom);
        }
    }


    /**
     * Only selected towers whose construction is finished are counted. The upgrade's cost mods are
     * then rebuilt from the base tower's mods, and the per-tower cost is multiplied by that count.
     */
    private void updateCost()
    {
        if(MyGdxGame.Screen.UiManager.getCurrentSelectedObject() == null)
        {
            return;
        }

        List gameObjectObjectList = new ArrayList(MyGdxGame.Screen.UiManager.getCurrentSelectedObjects());
        int finishedCount = 0;

        for (int i = 0; i < gameObjectObjectList.size(); i++) {
            AbstractGameObject obj = (AbstractGameObject)gameObjectObjectList.get(i);
            if(obj.getObjectType() == ObjectTypes.Tower){
                TowerObject selectedTower = (TowerObject)obj;
                if(selectedTower.Properties.getFinishedBuilding()){
                    finishedCount++;
                }
            }
        }
        TowerProperties properties = getTowerProperties();
        // reset cost before re-adding the mods
        properties.Cost.Reset();

        if(properties.UpgradedFrom != null)
        {
            // draw the [normal] cost as a 'base', and then add the upgrade cost mods on top
            for ( ValueModFloat mod: properties.UpgradedFrom.Cost.get_mods()) {
                properties.Cost.AddValueModification(mod);
            }
        }
        // For example, a per-tower cost of 150.4 with three finished towers gives 451.2, which
        // rounds to 451. With no finished towers the cost is 0.
        cost = Math.round(properties.getCost() * finishedCount);

        labelCost.setText(NumberFormat.getNumberInstance(Locale.ENGLISH).format(cost));
    }

    /**
     * The icon is disabled only when Money is strictly below cost, so having exactly the cost
     * keeps it enabled.
     */
    public void update(){

        updateCost();

        Button.setDisabled(MyGdxGame.Screen.Assets.Waves.Money < cost);
    }

    @Override
    public void act(float delta) {

        // The timer only advances while the press stays on the icon. It trips once the accumulated
        // frame time exceeds one second.
        if(touchDownAndInBounds){

            touchDownDelta += delta;
            if(touchDownDelta > 1) // take 1 seconds to be a 'meaty' click
            {
                touchDownDelta = 0f;
                // touchDownAndInBounds is cleared before firing, so the same hold cannot trigger a
                // second time.
                touchDownAndInBounds = false;
                touchDownActed = true;
                getQuestionMarkAnimation().ResetAnimation(); // we must reset the timer on our animation

                // A synthetic touchUp sends the long press through the listener's own release
                // handling, where touchDownActed is already true.
                InputEvent event = new InputEvent();
                event.setType(InputEvent.Type.touchUp);
                Button.fire(event);
            }
        }else{
            // This also clears touchDownActed on the frame after a long press has fired, because
            // that press was marked as no longer in bounds.
            touchDownDelta = 0f;
            touchDownActed = false;
        }


        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // While the press is held, the animation frame is picked using the held time as its clock.
        // It is drawn at the icon's size, shifted up by the cost label's height, and hidden while
        // build input is ignored.
        if(touchDownAndInBounds) {
            if (touchDownDelta > 0  && !MyGdxGame.Screen.UiManager.getIgnoreBuildButtonInput()) {
                TextureRegion textureRegion = getQuestionMarkAnimation().getTextureRegion(touchDownDelta, false);
                batch.draw(textureRegion, getX(), getY() + labelCost.getHeight(), Button.getWidth(), Button.getHeight());
            }
        }
    }
}
