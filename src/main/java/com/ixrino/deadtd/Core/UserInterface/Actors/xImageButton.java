/*
 * A scene2d Button that shows three layers: a background picked from the button state, an inner
 * Image whose drawable follows the same state, and an optional icon texture scaled to a share of
 * the button size. The constructors fill an ImageButtonStyle from arrays laid out as up, down,
 * then optionally disabled, over, checked and checked-over, add the Image, and install a default
 * input listener that plays a click sound and runs Action. On desktop a keyboard shortcut can be
 * registered with the screen's UI manager; its condition checks the key and exact modifier state.
 * On each draw the background and image are chosen again, and children are moved by the pressed
 * offset only for the length of the draw.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Shortcuts.Shortcut;
import com.ixrino.deadtd.MyGdxGame;

public class xImageButton extends Button
{
    /**
     * Fills only the image slots, not the background slots, so the regions show through the inner
     * Image, which is stretched to its cell. At least two regions are required. With 4 or 5
     * entries, index 2 becomes checked and index 3 disabled; a fifth entry is ignored.
     */
    public xImageButton(TextureRegion[] textureRegions)
    {
        Icon = null;
        style = new ImageButton.ImageButtonStyle();

        style.imageUp = new TextureRegionDrawable(textureRegions[0]);
        style.imageDown = new TextureRegionDrawable(textureRegions[1]);

        if (textureRegions.length > 2)
        {
            style.imageDisabled = new TextureRegionDrawable(textureRegions[2]);

            if (textureRegions.length == 6)
            {
                style.imageOver = new TextureRegionDrawable(textureRegions[3]);
                style.imageChecked = new TextureRegionDrawable(textureRegions[4]);
                style.imageCheckedOver = new TextureRegionDrawable(textureRegions[5]);
            }
            else if (textureRegions.length > 3)
            {
                style.imageChecked = new TextureRegionDrawable(textureRegions[2]);
                style.imageDisabled = new TextureRegionDrawable(textureRegions[3]);
            }
        }

        setStyle(style);

        image = new Image();
        image.setScaling(Scaling.stretch);
        // expand lets the image take the whole cell, so pack below sizes the button from the
        // image's preferred size.
        this.add(image).expand();

        setStyle(style);
        updateImage();

        this.pack();

        // thisActor must be set before the listener is built, because touchUp tests release bounds
        // against it.
        thisActor = this;
        initDefaultInputListener();
    }

    /**
     * The icon box is not computed here; IconWidth and IconHeight hold whatever sizeChanged last
     * computed for the packed size.
     */
    public xImageButton(TextureRegion[] textureRegions, TextureRegion icon)
    {
        this(textureRegions);

        Icon = icon;
        // Centres the icon, drawn at IconWidth by IconHeight, on the button. This follows the same
        // formula as setIcon.
        iconOffsetX = getWidth() / 2 - IconWidth / 2;
        iconOffsetY = getHeight() / 2 - IconHeight / 2;
    }

    /**
     * Only Button's own background is set. The style field stays null, so draw skips its state
     * selection and never touches the absent Image.
     */
    public xImageButton(TextureRegion atlasRegion)
    {
        super(new TextureRegionDrawable(atlasRegion));

        thisActor = this;
        initDefaultInputListener();
    }

    public xImageButton(Drawable drawable)
    {
        super(drawable);

        thisActor = this;
        initDefaultInputListener();
    }

    /**
     * Button's own style gets patch 0 as up and patch 1 as both down and checked. The same patches
     * also fill the image slots, shown through an Image scaled with fit.
     */
    public xImageButton(NinePatch[] ninePatches)
    {
        super(new NinePatchDrawable(ninePatches[0]), new NinePatchDrawable(ninePatches[1]),
                new NinePatchDrawable(ninePatches[1]));

        style = new ImageButton.ImageButtonStyle();

        style.imageUp = new NinePatchDrawable(ninePatches[0]);
        style.imageDown = new NinePatchDrawable(ninePatches[1]);

        if (ninePatches.length > 2)
        {
            style.imageDisabled = new NinePatchDrawable(ninePatches[2]);

            if (ninePatches.length == 6)
            {
                style.imageOver = new NinePatchDrawable(ninePatches[3]);
                style.imageChecked = new NinePatchDrawable(ninePatches[4]);
                style.imageCheckedOver = new NinePatchDrawable(ninePatches[5]);
            }
            else if (ninePatches.length > 3)
            {
                style.imageChecked = new NinePatchDrawable(ninePatches[2]);
                style.imageDisabled = new NinePatchDrawable(ninePatches[3]);
            }
        }

        setStyle(style);

        image = new Image();
        image.setScaling(Scaling.fit);
        this.add(image);

        setStyle(style);
        updateImage();

        // setSize runs sizeChanged when the size differs, which recomputes the icon box.
        setSize(getPrefWidth(), getPrefHeight());

        thisActor = this;
        initDefaultInputListener();
    }

    public xImageButton(TextureRegion atlasRegion, int width, int height)
    {
        this(atlasRegion, width, height, false);
    }

    /**
     * The named drawables go into the image slots, so the button background stays null and the
     * nine-patches are drawn by the inner Image. setIcon runs before setSize, so its icon box is
     * replaced by sizeChanged once the size changes.
     */
    public xImageButton(TextureRegion atlasRegion, int width, int height, String name)
    {
        // apply button background
        initBackground(xImageButton.getDefaultNinePatchDrawables(width, height, name));

        // apply icon
        setIcon(atlasRegion);

        // initialize image and style
        image = new Image();
        image.setScaling(Scaling.fit);
        this.add(image);
        setStyle(style);
        updateImage();

        setSize(getPrefWidth(), getPrefHeight());

        thisActor = this;
        initDefaultInputListener();
    }

    /**
     * The same as the named constructor, but the six drawables come from "button_round" or
     * "button", and the image cell uses fill.
     */
    public xImageButton(TextureRegion atlasRegion, int width, int height, boolean RoundButton)
    {
        // apply button background
        initBackground(xImageButton.getDefaultNinePatchDrawables(width, height, RoundButton));

        // apply icon
        setIcon(atlasRegion);

        // initialize image and style
        image = new Image();
        image.setScaling(Scaling.fit);
        this.add(image).fill();
        setStyle(style);
        updateImage();

        setSize(getPrefWidth(), getPrefHeight());

        thisActor = this;
        initDefaultInputListener();
    }

    /**
     * Caller-supplied drawables follow the same layout as initBackground and are shown through the
     * inner Image.
     */
    public xImageButton(TextureRegion atlasRegion, Drawable[] drawables)
    {
        // apply button background
        initBackground(drawables);

        // apply icon
        setIcon(atlasRegion);

        // initialize image and style
        image = new Image();
        image.setScaling(Scaling.fit);
        this.add(image);
        setStyle(style);
        updateImage();

        setSize(getPrefWidth(), getPrefHeight());

        thisActor = this;
        initDefaultInputListener();
    }

    /**
     * A square button of side size with the default rectangular background.
     */
    public xImageButton(TextureRegion img, int size)
    {
        this(img, size, size);
    }

    /**
     * Unlike the other array constructors, this one fills the background slots (up, down, and so
     * on), so draw picks them as the button background. The image slots stay empty and the Image
     * gets a null drawable.
     */
    public xImageButton(Drawable[] drawables)
    {
        super(drawables[0], drawables[1], drawables[1]);

        style = new ImageButton.ImageButtonStyle();

        style.up = drawables[0];
        style.down = drawables[1];

        if (drawables.length > 2)
        {
            style.disabled = drawables[2];

            if (drawables.length == 6)
            {
                style.over = drawables[3];
                style.checked = drawables[4];
                style.checkedOver = drawables[5];
            }
            else if (drawables.length > 3)
            {
                style.checked = drawables[2];
                style.disabled = drawables[3];
            }
        }

        image = new Image();
        image.setScaling(Scaling.fit);
        this.add(image);
        setStyle(style);
        updateImage();

        setSize(getPrefWidth(), getPrefHeight());

        thisActor = this;
        initDefaultInputListener();
    }

    /**
     * The same as the constructor taking a region first; only the argument order differs.
     */
    public xImageButton(Drawable[] drawables, TextureRegion atlasRegion)
    {
        // apply button background
        initBackground(drawables);

        // apply icon
        setIcon(atlasRegion);

        // initialize image and style
        image = new Image();
        image.setScaling(Scaling.fit);
        this.add(image);
        setStyle(style);
        updateImage();

        setSize(getPrefWidth(), getPrefHeight());

        thisActor = this;
        initDefaultInputListener();
    }

    //region Icon

    public TextureRegion Icon;
    private int IconWidth;
    private int IconHeight;

    /**
     * Sizes the icon box to IconCoveragePercent of the current size and centres it. Example: 100
     * by 60 at 0.9 gives 90 by 54, with offsets 50 - 45 = 5 and 30 - 27 = 3. The integer halves
     * round down for odd sizes.
     */
    public void setIcon(TextureRegion icon)
    {
        Icon = icon;
        IconWidth = (int) (getWidth() * IconCoveragePercent);
        IconHeight = (int) (getHeight() * IconCoveragePercent);
        iconOffsetX = getWidth() / 2 - IconWidth / 2;
        iconOffsetY = getHeight() / 2 - IconHeight / 2;
    }

    /**
     * Read only by setIcon and sizeChanged, so a new value shows after the next setIcon call or
     * size change.
     */
    public float IconCoveragePercent = 0.9f;
    private float iconOffsetX;
    private float iconOffsetY;

    //endregion

    public Runnable Action;

    /**
     * Action runs on a release inside the button, and from the shortcut when shortcut_Action is
     * null.
     */
    public Runnable getAction()
    {
        return Action;
    }

    /**
     * When false, both touch handlers clear the checked state that Button's own click listener
     * toggles, so clicks never leave the button checked.
     */
    public boolean Checkable = false;
    /**
     * The sound plays only when the global EnableSound setting is also on.
     */
    public boolean PlaySound = true;
    public String SoundName = "Button_Click";

    private static GameObjectTexture HighlightedTexture;

    /**
     * Created on first request and then shared by every instance. It needs MyGdxGame.Screen assets
     * to be loaded at that time.
     */
    public static GameObjectTexture getHighlightedTexture()
    {
        if (HighlightedTexture == null)
            HighlightedTexture = new GameObjectTexture(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("selected"),
                    true);

        return HighlightedTexture;
    }

    /**
     * When set, draw overlays the highlight texture over the button bounds, after the children.
     */
    private boolean highlighted = false;

    public void setHightlighted(boolean hightlighted)
    {
        this.highlighted = hightlighted;
    }

    public boolean getIsHighlighted()
    {
        return highlighted;
    }

    /**
     * Replaces style with a fresh one. For a null array it returns before setStyle, leaving the
     * new, empty style unapplied. Drawables fill the image slots with the same index layout as the
     * constructors.
     */
    public void initBackground(Drawable[] drawables)
    {
        style = new ImageButton.ImageButtonStyle();

        if (drawables == null)
            return;

        style.imageUp = drawables[0];
        style.imageDown = drawables[1];

        if (drawables.length > 2)
        {
            style.imageDisabled = drawables[2];

            if (drawables.length == 6)
            {
                style.imageOver = drawables[3];
                style.imageChecked = drawables[4];
                style.imageCheckedOver = drawables[5];
            }
            else if (drawables.length > 3)
            {
                style.imageChecked = drawables[2];
                style.imageDisabled = drawables[3];
            }
        }

        setStyle(style);
    }

    //region Lookups

    public ImageButton.ImageButtonStyle style;
    private Image image;

    /**
     * Uses the same layout as initBackground but has no null check. The Image picks up the new
     * drawables when draw next calls updateImage.
     */
    public void setImages(Drawable[] drawables)
    {
        style = new ImageButton.ImageButtonStyle();

        style.imageUp = drawables[0];
        style.imageDown = drawables[1];

        if (drawables.length > 2)
        {
            style.imageDisabled = drawables[2];

            if (drawables.length == 6)
            {
                style.imageOver = drawables[3];
                style.imageChecked = drawables[4];
                style.imageCheckedOver = drawables[5];
            }
            else if (drawables.length > 3)
            {
                style.imageChecked = drawables[2];
                style.imageDisabled = drawables[3];
            }
        }

        setStyle(style);
    }

    /**
     * Wraps each region in a TextureRegionDrawable so the layout rules of the Drawable overload
     * apply unchanged.
     */
    public void setImages(TextureRegion[] drawables)
    {
        Drawable[] buttonDrawables = new Drawable[drawables.length];

        for (int i = 0; i < drawables.length; i++)
            buttonDrawables[i] = new TextureRegionDrawable(drawables[i]);

        setImages(buttonDrawables);
    }

    /**
     * Wraps each patch in a NinePatchDrawable, then applies the Drawable overload.
     */
    public void setImages(NinePatch[] ninePatches)
    {
        Drawable[] buttonDrawables = new Drawable[ninePatches.length];

        for (int i = 0; i < ninePatches.length; i++)
            buttonDrawables[i] = new NinePatchDrawable(ninePatches[i]);

        setImages(buttonDrawables);
    }

    //endregion

    //region Shortcuts

    Shortcut shortcut;
    /**
     * When set, the shortcut runs this instead of Action.
     */
    public Runnable shortcut_Action;
    /**
     * -1 means no shortcut; checkShortcutKey rejects every key while it holds.
     */
    int shortcut_KeyCode = -1;
    boolean shortcut_Shift = false;
    boolean shortcut_Alt = false;
    boolean shortcut_Ctrl = false;
    /**
     * When true, the shortcut fires only while this button and all its ascendants are visible.
     */
    public boolean shortcut_CheckVisibility = false;

    public void setShortcut(String keyString)
    {
        this.setShortcut(keyString, false);
    }

    /**
     * 's', 'a' and 'c' mark shift, alt and ctrl; what remains must be decimal digits forming the
     * key code. Example: "cs47" gives ctrl and shift with key code 47. An empty or non-digit
     * remainder returns quietly, keeping any earlier shortcut but with checkVisibility already
     * updated.
     */
    public void setShortcut(String keyString, boolean checkVisibility)
    {
        this.shortcut_CheckVisibility = checkVisibility;

        boolean isShift = keyString.contains("s");
        boolean isAlt = keyString.contains("a");
        boolean isCtrl = keyString.contains("c");

        // strip the modifier flags, leaving the key code
        keyString = keyString.replace("s", "");
        keyString = keyString.replace("c", "");
        keyString = keyString.replace("a", "");

        if (keyString.isEmpty())
            return;

        // check if all chars in the string are digits
        for (int i = 0; i < keyString.length(); i++)
            if (!Character.isDigit(keyString.charAt(i)))
                return;

        int keyCode = Integer.parseInt(keyString);

        setShortcut(keyCode, isShift, isAlt, isCtrl);
    }

    public void setShortcut(int keyCode)
    {
        setShortcut(keyCode, false, false, false);
    }

    public void setShortcut(int keyCode, boolean shift, boolean alt, boolean ctrl)
    {
        // Shortcuts are registered on desktop only; elsewhere the call does nothing.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop)
            return;

        this.shortcut_KeyCode = keyCode;
        this.shortcut_Shift = shift;
        this.shortcut_Alt = alt;
        this.shortcut_Ctrl = ctrl;

        // The old shortcut is removed at once, while its replacement is added later through a
        // render action.
        if (this.shortcut != null)
            MyGdxGame.Screen.UiManager.getShortcuts().remove(shortcut);

        shortcut = new Shortcut(shortcut_KeyCode);
        shortcut.Condition = this::checkShortcutKey;
        // Action fields are read when the shortcut fires, so later changes to shortcut_Action or
        // Action take effect without registering again.
        shortcut.Action = () ->
        {
            if (shortcut_Action != null)
                shortcut_Action.run();
            else if (Action != null)
                Action.run();
        };

        MyGdxGame.Screen.AddRenderAction(() ->
        {
            MyGdxGame.Screen.UiManager.getShortcuts().add(shortcut);
        });
    }

    /**
     * Each modifier must match exactly: a test fails when the key's pressed state differs from its
     * flag. So a shortcut without ctrl does not fire while ctrl is held.
     */
    boolean checkShortcutKey(int keyCode)
    {
        if (shortcut_CheckVisibility && !this.ascendantsVisible())
            return false;

        if (shortcut_KeyCode == -1)
            return false;

        if (shortcut_KeyCode != keyCode)
            return false;

        if (!(Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)
                || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT)) == shortcut_Ctrl)
            return false;

        if (!(Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)
                || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT)) == shortcut_Shift)
            return false;

        if (!(Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.ALT_RIGHT)) == shortcut_Alt)
            return false;

        return true;
    }

    //endregion

    //region Input

    protected Actor thisActor;

    public InputListener defaultInputListener;

    private void initDefaultInputListener()
    {
        defaultInputListener = new InputListener()
        {
            // Returning true only when enabled makes scene2d send the matching touchUp to this
            // listener; a disabled button gets no touchUp here.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // cancel unwanted states
                if (!Checkable && isChecked())
                    setChecked(false);

                if (!isDisabled())
                {
                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchDown);
                    return true;
                }

                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // A release outside the bounds, or on a disabled button, clears the checked state
                // even for checkable buttons. Otherwise the order is sound, uncheck if not
                // Checkable, Action, then the ButtonTouchUp event.
                if (Helper.InBounds(new Vector2(x, y), thisActor) && !isDisabled())
                {
                    if (MyGdxGame.getSettings().EnableSound && PlaySound)
                        MyGdxGame.Screen.Assets.SoundsUI.play(SoundName);

                    // cancel unwanted states
                    if (!Checkable && isChecked())
                        setChecked(false);

                    // run clickAction
                    if (Action != null)
                        Action.run();

                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchUp);
                }
                else
                    setChecked(false);
            }
        };

        super.addListener(defaultInputListener);
    }

    /**
     * Only this listener is removed; Button's own click listener stays attached.
     */
    public void removeDefaultInputListener()
    {
        removeListener(defaultInputListener);
    }

    //endregion

    //region Draw / Update

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Background priority is disabled, pressed, checked (checkedOver when hovered), over, then
        // up. updateImage applies the same order to the image slots.
        Drawable drawable = null;
        float offsetX = 0, offsetY = 0;

        if (style != null)
        {
            updateImage();

            if (isDisabled() && style.disabled != null)
                drawable = style.disabled;
            else if (isPressed() && style.down != null)
                drawable = style.down;
            else if (isChecked() && style.checked != null)
                drawable = (style.checkedOver != null && isOver()) ? style.checkedOver : style.checked;
            else if (isOver() && style.over != null)
                drawable = style.over;
            else if (style.up != null)
                drawable = style.up;

            // Called on every draw, so a style slot with no drawable for the current state leaves
            // the button without a background.
            this.setBackground(drawable);

            if (isPressed() && !isDisabled())
            {
                offsetX = style.pressedOffsetX;
                offsetY = style.pressedOffsetY;
            }
            else
            {
                offsetX = style.unpressedOffsetX;
                offsetY = style.unpressedOffsetY;
            }
        }

        final Array<Actor> children = getChildren();

        // Children are moved by the pressed or unpressed offset here and moved back after drawing,
        // so their layout positions never keep the offset.
        for (int i = 0; i < children.size; i++)
            children.get(i).moveBy(offsetX, offsetY);

        // validation will always occur
        validate();

        if (isTransform())
        {
            // In the transformed branch the background is drawn at local 0,0. When clipping is on,
            // children are clipped to the area inside the padding.
            applyTransform(batch, computeTransform());
            drawBackground(batch, parentAlpha, 0, 0);

            if (getClip())
            {
                batch.flush();
                float padLeft = getPadLeftValue().get(this);
                float padBottom = getPadBottomValue().get(this);

                if (clipBegin(padLeft, padBottom,
                        getWidth() - padLeft - getPadRightValue().get(this),
                        getHeight() - padBottom - getPadTopValue().get(this)))
                {
                    drawChildren(batch, parentAlpha);
                    batch.flush();
                    clipEnd();
                }
            }
            else
                drawChildren(batch, parentAlpha);
            resetTransform(batch);
        }
        else
        {
            drawBackground(batch, parentAlpha, getX(), getY());
            validate();
            if (isTransform()) applyTransform(batch, computeTransform());
            drawChildren(batch, parentAlpha);
            if (isTransform()) resetTransform(batch);
        }

        // The highlight and icon are drawn after the transform is reset, using the button position
        // and size in parent coordinates.
        if (getIsHighlighted())
            batch.draw(getHighlightedTexture().getTextureRegion(Gdx.graphics.getRawDeltaTime()), getX(), getY(),
                    getWidth(), getHeight());

        drawIcon(batch, getX(), getY());

        for (int i = 0; i < children.size; i++)
            children.get(i).moveBy(-offsetX, -offsetY);

        final Stage stage = getStage();

        // Requests another frame while the drawn pressed state lags the click listener's, so
        // continuous rendering is not needed to show the press.
        if (stage != null && stage.getActionsRequestRendering() && isPressed() != getClickListener().isPressed())
            Gdx.graphics.requestRendering();
    }

    @Override
    protected void sizeChanged()
    {
        // Keeps the icon box centred and proportional whenever the size changes; this uses the
        // same formula as setIcon.
        super.sizeChanged();

        IconWidth = (int) (getWidth() * IconCoveragePercent);
        IconHeight = (int) (getHeight() * IconCoveragePercent);
        iconOffsetX = getWidth() / 2 - IconWidth / 2;
        iconOffsetY = getHeight() / 2 - IconHeight / 2;
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y)
    {
        // Tints by the actor color, with alpha multiplied by parentAlpha.
        if (getBackground() == null)
            return;

        final Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        getBackground().draw(batch, x, y, getWidth(), getHeight());
    }

    /**
     * Draws the icon region's texels stretched into the IconWidth by IconHeight box. The vertical
     * position works out equal to iconOffsetY.
     */
    protected void drawIcon(Batch batch, float x, float y)
    {
        if (Icon == null)
            return;

        final int width = Icon.getRegionWidth();
        final int height = Icon.getRegionHeight();
        final int regionX = Icon.getRegionX();
        // regionY is taken as 0 when the region's V coordinate is exactly 1.
        final int regionY = Icon.getV() == 1 ? 0 : Icon.getRegionY();
        Color color = batch.getColor();

        // A disabled icon is drawn with a grey, partly transparent tint. A copy of the previous
        // batch color is restored afterwards.
        if (isDisabled())
        {
            color = batch.getColor().cpy();
            batch.setColor(.45f, .45f, .45f, .75f);
        }

        Texture texture = Icon.getTexture();
        batch.draw(texture,
                x + iconOffsetX, y + getHeight() / 2 - IconHeight / 2,
                IconWidth, IconHeight,
                regionX, regionY, width, height,
                Icon.isFlipX(), Icon.isFlipY());

        if (isDisabled())
            batch.setColor(color);
    }

    /**
     * Needs style and image to be non-null; draw only calls it when style is set. When no slot
     * matches the state, the Image gets a null drawable.
     */
    private void updateImage()
    {
        Drawable drawable = null;

        if (isDisabled() && style.imageDisabled != null)
            drawable = style.imageDisabled;
        else if (isPressed() && style.imageDown != null)
            drawable = style.imageDown;
        else if (isChecked() && style.imageChecked != null)
            drawable = (style.imageCheckedOver != null && isOver()) ? style.imageCheckedOver : style.imageChecked;
        else if (isOver() && style.imageOver != null)
            drawable = style.imageOver;
        else if (style.imageUp != null)
            drawable = style.imageUp;

        image.setDrawable(drawable);
    }

    //endregion

    //region Helpers

    public Vector2 getScreenCoords()
    {
        // Converts the bottom-left corner through the parent into stage coordinates. It needs a
        // parent and returns a new vector.
        Vector2 p = this.getParent().localToStageCoordinates(new Vector2(this.getX(), this.getY()));

        p.set(p.x, p.y);

        return new Vector2(p.x, p.y);
    }

    public static Drawable[] getDefaultNinePatchDrawables(int width, int height, boolean isRound)
    {
        // Only the base name changes; the six drawables follow the same suffix scheme.
        return getDefaultNinePatchDrawables(width, height, isRound ? "button_round" : "button");
    }

    public static Drawable[] getDefaultNinePatchDrawables(int width, int height)
    {
        return getDefaultNinePatchDrawables(width, height, "button");
    }

    public static Drawable[] getDefaultNinePatchDrawables(int width, int height, String name)
    {
        // The suffix order up, down, disabled, hover, checked, checked_hover matches the six-entry
        // array layout, so consumers take the branch that sets the over and checked slots.
        return new Drawable[]
                {
                        MyGdxGame.Screen.Assets.getNinePatchDrawable(name + "_up", width, height),
                        MyGdxGame.Screen.Assets.getNinePatchDrawable(name + "_down", width, height),
                        MyGdxGame.Screen.Assets.getNinePatchDrawable(name + "_disabled", width, height),
                        MyGdxGame.Screen.Assets.getNinePatchDrawable(name + "_hover", width, height),
                        MyGdxGame.Screen.Assets.getNinePatchDrawable(name + "_checked", width, height),
                        MyGdxGame.Screen.Assets.getNinePatchDrawable(name + "_checked_hover", width, height),
                };
    }

    //endregion
}
