/*
 * Builds an icon button on top of a scene2d Button, taking its six background states from
 * nine-patch assets named after a sprite prefix. draw layers the state background, the child
 * table, an optional highlight overlay, the centred icon and a border, in that order. A default
 * input listener plays a click sound, runs Action and raises ButtonTouchDown and ButtonTouchUp
 * game events. On desktop the button can also carry a text tooltip and a keyboard shortcut, which
 * is added to the UI manager's shortcut list through a render action. cooldownTimer separately
 * rasterises a radial wedge into a reusable texture that callers can draw over the button.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TextTooltip;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TooltipManager;
import com.ixrino.deadtd.Core.UserInterface.Shortcuts.Shortcut;
import com.ixrino.deadtd.Core.UserInterface.Shortcuts.ShortcutSetting;
import com.ixrino.deadtd.MyGdxGame;

public class ImgButton extends Button {

    /**
     * Shared by every ImgButton and built lazily on the first getTextTooltipStyle call, so the
     * font and the SharedUI atlas must be loaded by then.
     */
    static TextTooltip.TextTooltipStyle textTooltipStyle;
    /**
     * Created on the first cooldownTimer call and redrawn in place afterwards; later calls draw a
     * pixmap of the current button size into the existing texture at 0,0, so they assume the size
     * has not changed.
     */
    public TextureRegionDrawable cooldownTexture;
    /**
     * Supersampling factor: the wedge is rasterised on a pixmap this many times larger than the
     * button before the centre is cropped out.
     */
    private static final int SCALE_FACTOR = 4;
    /**
     * Degrees where the wedge starts; 90 puts its first edge straight up from the centre.
     */
    private static final float START_ANGLE = 90f;
    private final boolean clockwise = true;
    public TextureRegion Icon;
    public InputListener defaultInputListener;
    /**
     * When shortcut_Action is set, it replaces Action for keyboard activation only; clicks always
     * run Action.
     */
    public Runnable shortcut_Action, Action;
    public boolean shortcut_CheckVisibility = false;
    public boolean PlaySound = true;
    public String SoundName = "Button_Click";
    /**
     * When false, the listener clears any checked state Button sets, so the button acts as a plain
     * push button.
     */
    public boolean Checkable = false;
    /**
     * Fraction of the button's width and height the icon fills; 0.9 on a 40x40 button gives a
     * 36x36 icon offset by 2 on each axis. It is read only when the cached size is computed, so
     * set it before setIcon.
     */
    public float IconCoveragePercent = 0.9f;
    protected Actor thisActor;
    Drawable border;
    TextTooltip tooltip;
    Shortcut shortcut;
    /**
     * -1 means no shortcut is bound, and checkShortcutKey rejects every key while it is -1.
     */
    int shortcut_KeyCode = -1;
    boolean shortcut_Shift = false;
    boolean shortcut_Alt = false;
    boolean shortcut_Ctrl = false;
    Color iconColor;
    float iconOffsetX;
    float iconOffsetY;
    /**
     * Cached icon size (and the offsets above); 0 means not yet computed, and the getters keep
     * recomputing from the current actor size until the value is non-zero.
     */
    int IconWidth;
    int IconHeight;
    private boolean highlighted = false;

    public ImgButton(TextureRegion icon, int width, int height, String drawableSpriteName) {
        Button.ButtonStyle btnStyle = new Button.ButtonStyle();
        btnStyle.up = MyGdxGame.Screen.Assets.getNinePatchDrawable(drawableSpriteName + "_up");
        btnStyle.checked = MyGdxGame.Screen.Assets.getNinePatchDrawable(drawableSpriteName + "_checked");
        btnStyle.checkedOver = MyGdxGame.Screen.Assets.getNinePatchDrawable(drawableSpriteName + "_checked_hover");
        btnStyle.disabled = MyGdxGame.Screen.Assets.getNinePatchDrawable(drawableSpriteName + "_disabled");
        btnStyle.down = MyGdxGame.Screen.Assets.getNinePatchDrawable(drawableSpriteName + "_down");
        btnStyle.over = MyGdxGame.Screen.Assets.getNinePatchDrawable(drawableSpriteName + "_hover");
        this.setStyle(btnStyle);

        this.border = MyGdxGame.Screen.Assets.getNinePatchDrawable("button_border");

        // Adds an empty cell of the requested size, which gives the button its preferred width and
        // height.
        this.add().width(width).height(height);

        // If the button has not been laid out yet, its width and height may still be 0 here. In
        // that case the cached icon size stays 0 and the getters fill it in during the first draw.
        this.setIcon(icon);
        // Kept so the anonymous listener can pass the button itself to Helper.InBounds.
        thisActor = this;
        initDefaultInputListener();
    }

    public ImgButton(TextureRegion icon, int width, int height) {
        this(icon, width, height, "button3");
    }

    public ImgButton(TextureRegion icon, int size) {
        this(icon, size, size);
    }

    public void setToolTip(String text)
    {
        // Tooltips are attached only on desktop; on other platforms the call does nothing.
        if(Gdx.app.getType() != Application.ApplicationType.Desktop){
            return;
        }

        tooltip = new TextTooltip(text, TooltipManager.getInstance(), getTextTooltipStyle());
        tooltip.setAlways(true);

        this.addListener(tooltip);
    }

    public void setToolTip(ShortcutSetting setting)
    {
        // The tooltip shows the setting's locale string with its current key binding on a second
        // line.
        setToolTip(setting.LocaleString + "\nHotkey: " + setting.getSettingKeyBindString());
    }

    public static TextTooltip.TextTooltipStyle getTextTooltipStyle() {
            if(textTooltipStyle == null) {
                textTooltipStyle = new TextTooltip.TextTooltipStyle(
                        new Label.LabelStyle(
                        new Label.LabelStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.WHITE)),
                        new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("popup")));
            }
            return  textTooltipStyle;
    }

    public void setShortcut(ShortcutSetting setting)
    {

        if(Gdx.app.getType() != Application.ApplicationType.Desktop){
            return;
        }

        setShortcut(setting.GetSetting.compute());
        setToolTip(setting);
    }

    public void setShortcut(ShortcutSetting setting, boolean checkVisibility)
    {

        if(Gdx.app.getType() != Application.ApplicationType.Desktop){
            return;
        }

        setShortcut(setting.GetSetting.compute(), true);
        setToolTip(setting);
    }

    public void setShortcut(String keyBind)
    {
        setShortcut(keyBind, false);
    }
    public void setShortcut(String keyBind, boolean CheckVisibility)
    {
        // Stored before parsing, so it changes even when the key string is rejected below.
        shortcut_CheckVisibility = CheckVisibility;

        //Converts the passed in String into a Integer keycode

        boolean shift = keyBind.contains("s");
        boolean alt = keyBind.contains("a");
        boolean ctrl = keyBind.contains("c");
        // Any s, a or c anywhere in the string marks Shift, Alt or Ctrl and is stripped out; the
        // rest must be a decimal key code. For example, "cs47" gives Ctrl+Shift with key code 47.
        String keyCodeString = keyBind.replace("s", "").replace("c", "").replace("a", "");
        // An empty or non-numeric remainder returns without touching an existing shortcut. A digit
        // run too long for an int still reaches parseInt, which throws NumberFormatException.
        if(keyCodeString.isEmpty())
        {
            return;
        }

        for (int i = 0; i < keyCodeString.length(); i++) {
            if (!Character.isDigit(keyCodeString.charAt(i))) {
                return;
            }
        }
        setShortcut(Integer.parseInt(keyCodeString), shift, alt, ctrl);
    }

    public void setShortcut(int keyCode)
    {
        setShortcut(keyCode,false,false,false);
    }

    public void setShortcut(int keyCode, boolean Shift, boolean Alt, boolean Ctrl)
    {

        if(Gdx.app.getType() != Application.ApplicationType.Desktop){
            return;
        }

        shortcut_KeyCode = keyCode;
        shortcut_Shift = Shift;
        shortcut_Alt = Alt;
        shortcut_Ctrl = Ctrl;

        // The old Shortcut is removed first, so rebinding does not leave two entries that run the
        // same action.
        if(shortcut != null) {
            MyGdxGame.Screen.UiManager.getShortcuts().remove(shortcut);
        }
        shortcut = new Shortcut(shortcut_KeyCode);
        // The Shortcut fires only when checkShortcutKey accepts the pressed key together with the
        // current modifier state.
        shortcut.Condition = this::checkShortcutKey;
        // Keyboard activation prefers shortcut_Action and falls back to Action. Unlike a click, it
        // plays no sound and raises no button event.
        shortcut.Action = () -> {
            if(shortcut_Action != null) {
                shortcut_Action.run();
            }else
            if(Action != null) {
                Action.run();
            }
        };

        // Adding is deferred through AddRenderAction, while the removal above happens at once.
        MyGdxGame.Screen.AddRenderAction(()->{
            MyGdxGame.Screen.UiManager.getShortcuts().add(shortcut);
        });
    }

    /**
     * Rejects the key when the button is disabled, when visibility checking is on and an ancestor
     * is hidden, when no key is bound, or when the key differs. Every modifier must then match
     * exactly, so a Ctrl+S binding does not fire for Ctrl+Shift+S, and a plain S binding does not
     * fire while Ctrl is held.
     */
    boolean checkShortcutKey(int key)
    {
        if(isDisabled())
        {
            return false;
        }

        if(shortcut_CheckVisibility)
        {
            if(!ascendantsVisible())
            {
                return false;
            }
        }

        if(shortcut_KeyCode == -1)
        {
            return false;
        }

        if(shortcut_KeyCode != key)
        {
            return false;
        }

        //Check for the ctrl,shift, and alt keys to match this shortcut setting
        if((Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT)) != shortcut_Ctrl)
        {
            return false;
        }


        if((Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT)) != shortcut_Shift)
        {
            return false;
        }


        if(
                (Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.ALT_RIGHT)) != shortcut_Alt)
        {
            return false;
        }

        //Everything is a match return true
        return true;
    }

    /**
     * When set, draw paints the region from xImageButton.getHighlightedTexture() over the button's
     * bounds, above the background and below the icon.
     */
    public void setHightlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
    }

    public boolean getIsHighlighted()
    {
        return highlighted;
    }

    private void initDefaultInputListener(){

        defaultInputListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Button's own click handling can toggle checked, so a non-checkable button is
                // unchecked again on both press and release.
                if(!Checkable)
                {
                    if(isChecked())
                    {
                        setChecked(false);
                    }
                }

                // Returning true only while enabled makes scene2d deliver the matching touchUp to
                // this listener. touchUp also checks isDisabled, so a disabled button never runs
                // Action.
                if(!isDisabled()) {
                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchDown);
                    return true;
                }else{
                    return false;
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // x and y are in the button's local coordinates; when Helper.InBounds rejects the
                // release point, nothing runs, which cancels the click.
                Vector2 v = new Vector2(x,y);

                if(Helper.InBounds(v, thisActor)) {
                    if (!isDisabled()) {

                        // Sound plays only when both the global EnableSound setting and this
                        // button's PlaySound flag are on.
                        if(MyGdxGame.getSettings().EnableSound && PlaySound)
                        {
                            MyGdxGame.Screen.Assets.SoundsUI.play(SoundName);
                        }

                        if(!Checkable)
                        {
                            if(isChecked())
                            {
                                setChecked(false);
                            }
                        }

                        // Action runs before ButtonTouchUp is raised, so event handlers see its
                        // effects.
                        if (Action != null) {
                            Action.run();
                        }
                        MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchUp);
                    }
                }
            }
        };

        super.addListener(defaultInputListener);
    }

    public void removeDefaultInputListener()
    {
        removeListener(defaultInputListener);
    }

    /**
     * Derived lazily from the current width; for example, width 50 with coverage 0.9 gives 45.
     */
    int getIconWidth()
    {
        if(IconWidth == 0)
        {
            IconWidth = (int)(getWidth() * IconCoveragePercent);
        }
        return IconWidth;
    }

    int getIconHeight()
    {
        if(IconHeight == 0)
        {
            IconHeight = (int)(getHeight() * IconCoveragePercent);
        }
        return IconHeight;

    }

    /**
     * Centres the icon as half the button width minus half the icon width, with integer division
     * on the icon half. A 35-pixel icon on a 40-pixel button gives 20 - 17 = 3.
     */
    float getIconOffsetX()
    {
        if(iconOffsetX == 0)
        {
            iconOffsetX = (getWidth() / 2) - ((getIconWidth()) / 2);
        }
        return iconOffsetX;
    }

    float getIconOffsetY()
    {
        if(iconOffsetY == 0)
        {
            iconOffsetY = (getHeight() / 2) - ((getIconHeight()) / 2);
        }

        return iconOffsetY;
    }

    /**
     * Recomputes size and offsets from the current actor size and overwrites the cache. Call it
     * again after a resize, because the getters only recompute while a value is 0.
     */
    public void setIcon(TextureRegion icon){
        Icon = icon;

        IconWidth = (int)(getWidth() * IconCoveragePercent);
        IconHeight = (int)(getHeight() * IconCoveragePercent);
        iconOffsetX = (getWidth() / 2) - ((IconWidth) / 2);
        iconOffsetY = (getHeight() / 2) - ((IconHeight) / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Follows Button's background priority: disabled, then pressed, then checked (checkedOver
        // while hovered), then hover, then up. A state whose drawable is null falls through to the
        // next.
        if(this.getStyle() != null) {
            Drawable drawable = null;
            if (this.isDisabled() && this.getStyle().disabled != null) {
                drawable = this.getStyle().disabled;
            } else if (this.isPressed() && this.getStyle().down != null) {
                drawable = this.getStyle().down;
            } else if (this.isChecked() && this.getStyle().checked != null) {
                if (this.getStyle().checkedOver != null && this.isOver()) {
                    drawable = this.getStyle().checkedOver;
                } else {
                    drawable = this.getStyle().checked;
                }
            } else if (this.isOver() && this.getStyle().over != null) {
                drawable = this.getStyle().over;
            } else if (this.getStyle().up != null) {
                drawable = this.getStyle().up;
            }
            this.setBackground(drawable);
        }

        final Array<Actor> children = this.getChildren();
        for (int i = 0; i < children.size; i++) {
            final Actor child = children.get(i);
            child.moveBy(0, 0);
        }
        // Mirrors Table drawing. With a transform, the background is drawn at 0,0 in transformed
        // space and the children are optionally clipped to the padded area; without one, the
        // background is drawn at the actor's position.
        this.validate();
        if (this.isTransform()) {
            this.applyTransform(batch, this.computeTransform());
            this.drawBackground(batch, parentAlpha, 0, 0);
            if (this.getClip()) {
                batch.flush();
                float padLeft = this.getPadLeftValue().get(this);
                float padBottom = this.getPadBottomValue().get(this);
                if (this.clipBegin(padLeft, padBottom, this.getWidth() - padLeft - this.getPadRightValue().get(this),
                        this.getHeight() - padBottom - this.getPadTopValue().get(this))) {

                    this.drawChildren(batch, parentAlpha);
                    batch.flush();
                    this.clipEnd();
                }
            } else {
                this.drawChildren(batch, parentAlpha);
            }
            this.resetTransform(batch);
        } else {
            this.drawBackground(batch, parentAlpha, this.getX(), this.getY());
            this.validate();
            if (this.isTransform()) {
                this.applyTransform(batch, this.computeTransform());
            }
            this.drawChildren(batch, parentAlpha);
            if (this.isTransform()) {
                this.resetTransform(batch);
            }
        }

        // The overlay, icon and border are drawn after the table, in actor coordinates, so they
        // sit on top of the background and the children.
        if(getIsHighlighted())
        {
            batch.draw(xImageButton.getHighlightedTexture().getTextureRegion(Gdx.graphics.getRawDeltaTime()), this.getX(), this.getY(), this.getWidth(), this.getHeight());
        }

        drawIcon(batch, getX(), getY());
        drawBackgroundBorder(batch, parentAlpha);

        for (int i = 0; i < children.size; i++) {
            final Actor child = children.get(i);
            child.moveBy(-0, -0);
        }

        // With non-continuous rendering, this requests another frame while the drawn pressed state
        // differs from the click listener's, so the down background does not stay on screen.
        Stage stage = getStage();
        if ((stage != null) && stage.getActionsRequestRendering() && isPressed() != getClickListener().isPressed())
            Gdx.graphics.requestRendering();
    }

    public void setIconColor(Color color)
    {
        iconColor = color;
    }

    protected void drawIcon(Batch batch, float x, float y) {
        if(Icon == null)
            return;

        if(iconColor != null)
        {
            // The batch colour is copied so the tint applies only to the icon and is restored
            // afterwards.
            Color oldColor = batch.getColor().cpy();
            batch.setColor(iconColor);
            batch.draw(Icon, x + getIconOffsetX(), y + getIconOffsetY(), Icon.getRegionX(), Icon.getRegionY(),
                    getIconWidth(), getIconHeight(), 1, 1, 0);
            batch.setColor(oldColor);
        }
        else {
            batch.draw(Icon, x + getIconOffsetX(), y + getIconOffsetY(), Icon.getRegionX(), Icon.getRegionY(),
                    getIconWidth(), getIconHeight(), 1, 1, 0);
        }
    }

    public void setBorder(Drawable border)
    {
        this.border = border;
    }

    public void drawBackgroundBorder(Batch batch, float parentAlpha)
    {
        // The border is drawn last, so it frames everything; setBorder(null) turns it off.
        if(border != null) {
            border.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
    }

    /**
     * Converts the button's position from its parent's space to stage coordinates. It needs a
     * parent and returns a new vector.
     */
    public Vector2 getScreenCoords()
    {
       Vector2 v =  getParent().localToStageCoordinates(new Vector2(this.getX(), this.getY()));
       v.set(v.x, v.y);

       return new Vector2(v.x, v.y);
    }

    // Renders a radial cooldown overlay; progress outside [0, 1] yields null
    public TextureRegionDrawable cooldownTimer(float cooldownProgress, float Transparency) {

        if(cooldownProgress > 1 || cooldownProgress < 0 ){
            return null;
        }

        // The radius is twice the shorter side, so on the 4x pixmap the wedge reaches past the
        // crop taken below and covers the button's corners. A 40x40 button gets a 160x160 pixmap
        // with radius 80, and the crop is the 40x40 square starting at 60,60.
        float radius = (Math.min(getWidth(), getHeight()) * SCALE_FACTOR) / 2;
        // The angle is the part of the circle still covered: progress 0 gives 360 (full cover),
        // 0.5 gives 180, and 1 gives 0.
        float angle = this.calculateAngle(cooldownProgress);
        int segments = calculateSegments(angle);
        int w = (int) this.getWidth(), h = (int) this.getHeight();
        Pixmap bigPixmap = new Pixmap(w * SCALE_FACTOR, h * SCALE_FACTOR, Pixmap.Format.RGBA8888);
        Pixmap cooldownPixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);

            // Per-segment step in radians; 180 degrees over 16 segments is 11.25 degrees each.
            float angleSegment = (angle / 360f) * MathUtils.PI2 / segments;

            try {
                float cosA = MathUtils.cos(angleSegment);
                float sinA = MathUtils.sin(angleSegment);
                float startAngle = START_ANGLE * (clockwise ? 1 : -1);
                float pX = MathUtils.cos(MathUtils.degreesToRadians * startAngle) * radius;
                // The start vector points from the centre to the top, because Pixmap's y axis runs
                // down: sin(-90 degrees) times the radius is -radius.
                float pY = MathUtils.sin(-MathUtils.degreesToRadians * startAngle) * radius;

                // Fills with the actor's colour, its alpha scaled by Transparency.
                bigPixmap.setColor(getColor().r,getColor().g,getColor().b,getColor().a * Transparency);

                // Each step rotates the previous point by angleSegment and fills the triangle
                // centre, previous point, next point, so the fan grows clockwise on screen from
                // the top.
                for (int j = 0; j < segments; j++) {
                    float pX2 = cosA * pX - sinA * pY;
                    float pY2 = sinA * pX + cosA * pY;

                    bigPixmap.fillTriangle(w * SCALE_FACTOR / 2, h * SCALE_FACTOR / 2, (int) (w * SCALE_FACTOR / 2 + pX), (int) (h * SCALE_FACTOR / 2 + pY), (int) (w * SCALE_FACTOR / 2 + pX2), (int) (h * SCALE_FACTOR / 2 + pY2));
                    pX = pX2;
                    pY = pY2;
                }

                // Copies the central w by h area of the big pixmap without scaling.
                cooldownPixmap.drawPixmap(bigPixmap, 0, 0, (w * SCALE_FACTOR / 2) - (w / 2), (h * SCALE_FACTOR / 2) - (h / 2), w, h);
                cooldownPixmap.setBlending(Pixmap.Blending.None);

                // After the first call, pixels are uploaded into the existing texture, so no new
                // Texture is created per call.
                if (this.cooldownTexture == null) {
                    this.cooldownTexture = new TextureRegionDrawable(new TextureRegion(new Texture(cooldownPixmap)));
                } else {
                    Texture texture = this.cooldownTexture.getRegion().getTexture();
                    texture.draw(cooldownPixmap, 0, 0);
                }
            } finally {
                // Both pixmaps are disposed even when drawing throws.
                bigPixmap.dispose();
                cooldownPixmap.dispose();
            }

        return this.cooldownTexture;
    }

    /**
     * Segment count grows with the cube root of the angle times its fraction of a full turn, with
     * a floor of 1: 360 gives 42, 180 gives 16, and 0 gives 1 zero-width triangle.
     */
    private int calculateSegments(float angle) {
        return Math.max(1, (int) (6 * (float) Math.cbrt(Math.abs(angle)) * (Math.abs(angle) / 360f)));
    }

    private float calculateAngle(float cooldownProgress) {
        return 360f - cooldownProgress * 360f;
    }
}
