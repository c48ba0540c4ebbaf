/*
 * Draws a hero skill button and turns its clicks and hotkeys into a run of its Action. It greys
 * out while the attached skill is on cooldown, and a partial overlay shows how much of the
 * cooldown is left. draw picks a background for the current state, then paints the children, the
 * centred icon and an optional frame on top. The frame turns green while the skill is active.
 * Hotkeys live in one Shortcut object. setShortcut takes it out of the UI manager's list at once,
 * and the replacement is added on the next render action. All shortcut and tooltip setup does
 * nothing unless the app runs on desktop.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroSkill;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Condition;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TextTooltip;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TooltipManager;
import com.ixrino.deadtd.Core.UserInterface.Shortcuts.Shortcut;
import com.ixrino.deadtd.Core.UserInterface.Shortcuts.ShortcutSetting;
import com.ixrino.deadtd.MyGdxGame;

// PURPOSE: Buttons for hero skills

public class HeroButton extends Button {

    public TextureRegion Icon;
    /**
     * Zero in these four values means "not yet computed". The lazy getters rebuild them from the
     * current size.
     */
    int IconWidth, IconHeight;
    float iconOffsetX, iconOffsetY;

    public Drawable frame;

    public Runnable Action;

    public HeroSkill Skill;

    public ClickListener defaultInputListener;

    Shortcut shortcut;

    public Runnable shortcut_Action;

    public Runnable shortcutSetupAction;

    /**
     * -1 means no key is bound, and checkShortcutKey then never matches.
     */
    int shortcut_KeyCode = -1;

    boolean shortcut_Shift = false;
    boolean shortcut_Alt = false;
    boolean shortcut_Ctrl = false;

    public boolean shortcut_CheckVisibility = false;

    public boolean PlaySound = false;
    public String SoundName = "Button_Click";

    TextTooltip tooltip;
    static TextTooltip.TextTooltipStyle textTooltipStyle;

    private boolean highlighted = false;

    public Rectangle touchableRect; // If set the button will only be interactable if within this rectangle.

    public Condition<Boolean> HightlightCondition;
    public boolean Checkable = false;

    /**
     * Points back to this button, for code that needs the actor from inside anonymous or lambda
     * bodies.
     */
    protected Actor thisActor;

    @Override
    public boolean isDisabled() {
        // A button without a skill is never disabled. With a skill, the button is disabled only
        // while the skill reports a cooldown, so setDisabled has no effect here.
        if(Skill == null)
            return false;

        return Skill.isOnCooldown();
    }

    public void setToolTip(String text) {
        // Tooltips are only attached on desktop, where there is a hover pointer.
        if(Gdx.app.getType() != Application.ApplicationType.Desktop)
            return;

        tooltip = new TextTooltip(text, TooltipManager.getInstance(), getTextTooltipStyle());

        tooltip.setAlways(true);

        addListener(tooltip);
    }

    public void setToolTip(ShortcutSetting setting) {
        setToolTip(setting.LocaleString + "\nHotkey: " + setting.getSettingKeyBindString());
    }

    public static TextTooltip.TextTooltipStyle getTextTooltipStyle() {
        // Built once on first use and shared by every HeroButton, so the font and the "popup"
        // nine-patch are looked up only once.
        if(textTooltipStyle == null) {
            textTooltipStyle = new TextTooltip.TextTooltipStyle(new Label.LabelStyle(new Label.LabelStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), com.badlogic.gdx.graphics.Color.WHITE)), new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("popup")));
        }

        return textTooltipStyle;
    }

    public void setupShortcutTooltip() {
        // Can be manually set from outside if necesarry:
        if(shortcutSetupAction != null) {
            shortcutSetupAction.run();
            return;
        }

        if(Skill == null)
            return;

        if(Gdx.app.getType() != Application.ApplicationType.Desktop)
            return;

        // Tiers 1 to 3 map to the first, second and third hero skill hotkey settings. Any other
        // tier leaves the button without a hotkey.
        switch (Skill.Tier) {
            case 1:
                setShortcut(MyGdxGame.getSettings().Shortcut_HeroSkillOne, true);
                setToolTip(Skill.Name + "\nHotkey: " + MyGdxGame.getSettings().getShortcutSetting("Shortcut_HeroSkillOne").getSettingKeyBindString());
                break;
            case 2:
                setShortcut(MyGdxGame.getSettings().Shortcut_HeroSkillTwo, true);
                setToolTip(Skill.Name + "\nHotkey: " + MyGdxGame.getSettings().getShortcutSetting("Shortcut_HeroSkillTwo").getSettingKeyBindString());
                break;
            case 3:
                setShortcut(MyGdxGame.getSettings().Shortcut_HeroSkillThree, true);
                setToolTip(Skill.Name + "\nHotkey: " + MyGdxGame.getSettings().getShortcutSetting("Shortcut_HeroSkillThree").getSettingKeyBindString());
                break;
        }
    }

    public HeroButton(TextureRegion atlasRegion, int width, int height) {
        // Must come before any draw, because isOver and isPressed read defaultInputListener.
        initDefaultInputListener();

        ButtonStyle style = new ButtonStyle();
        // The up state uses the "hero_over" image, while over and down share "hero_down".
        style.up = new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("hero_over"));
        style.down = new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("hero_down"));
        style.checked = new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("hero_checked"));
        style.over = new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("hero_down"));
        style.disabled = new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("hero_disabled"));
        setStyle(style);

        setSize(width, height);
        // An empty cell of the full size keeps the table's layout at the button's size.
        add().width(width).height(height);

        // Runs after setSize, because setIcon derives the icon size and offsets from the current
        // width and height.
        setIcon(atlasRegion);
        sizeChanged();

        thisActor = this;

        // Keeps setChecked calls made from code, such as the unchecking in the listener, from
        // firing change events.
        setProgrammaticChangeEvents(false);
    }

    public void setShortcut(ShortcutSetting setting) {
        setShortcut(setting.GetSetting.compute());
        setToolTip(setting);
    }

    public void setShortcut(ShortcutSetting setting, boolean checkVisibility) {
        // The shortcut is always registered with the visibility check on here, whatever the flag
        // passed in.
        setShortcut(setting.GetSetting.compute(), true);
        setToolTip(setting);
    }

    public void setShortcut(String keyBindString) {
        setShortcut(keyBindString, false);
    }

    public void setShortcut(String keyBindString, boolean checkVisibility) {
        shortcut_CheckVisibility = checkVisibility;

        // Each of the letters s, a and c marks a modifier anywhere in the string. The rest must be
        // a decimal key code. For example, "sc65" gives shift and ctrl with key 65.
        boolean shift = keyBindString.contains("s");
        boolean alt = keyBindString.contains("a");
        boolean ctrl = keyBindString.contains("c");

        String number = keyBindString.replace("s", "").replace("c", "").replace("a", "");

        // An empty or non-numeric remainder returns early and leaves the earlier binding
        // untouched.
        if(number.isEmpty())
            return;

        for(int i = 0; i < number.length(); i++) {
            if(!Character.isDigit(number.charAt(i))) {
                return;
            }
        }

        int setting = Integer.parseInt(number);
        setShortcut(setting, shift, alt, ctrl);
    }

    public void setShortcut(int key) {
        setShortcut(key, false, false, false);
    }

    public void setShortcut(int key, boolean shift, boolean alt, boolean ctrl) {
        if(Gdx.app.getType() != Application.ApplicationType.Desktop)
            return;

        shortcut_KeyCode = key;
        shortcut_Shift = shift;
        shortcut_Alt = alt;
        shortcut_Ctrl = ctrl;

        if(shortcut != null) {
            // The old Shortcut is removed first, so rebinding never leaves two entries firing the
            // same button.
            MyGdxGame.Screen.UiManager.getShortcuts().remove(shortcut);
        }

        shortcut = new Shortcut(shortcut_KeyCode);

        shortcut.Condition = this::checkShortcutKey;
        // A dedicated shortcut_Action takes precedence over the click Action.
        shortcut.Action = () -> {
            if (shortcut_Action != null)
                shortcut_Action.run();
            else if (Action != null)
                Action.run();
        };

        // Adding is deferred to a render action, while removal above is immediate.
        MyGdxGame.Screen.AddRenderAction(() -> {
            MyGdxGame.Screen.UiManager.getShortcuts().add(shortcut);
        });
    }


    boolean checkShortcutKey(int key) {
        // A hotkey is ignored while the skill is on cooldown, just like a click.
        if(isDisabled())
            return false;

        if(shortcut_CheckVisibility && !ascendantsVisible())
            return false;

        if(shortcut_KeyCode == -1)
            return false;

        if(shortcut_KeyCode != key)
            return false;

        // Check CTRL:
        boolean ctrlPressed = Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT);

        // Modifiers must match exactly in both directions. A binding without ctrl fails while ctrl
        // is held, so Ctrl+1 and 1 can be different shortcuts.
        if(ctrlPressed != shortcut_Ctrl) {
            return false;
        }

        // Check Shift:
        boolean shiftPressed = Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT);

        if(shiftPressed != shortcut_Shift) {
            return false;
        }

        // Check ALT:
        boolean altPressed = Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.ALT_RIGHT);

        if(altPressed != shortcut_Alt) {
            return false;
        }

        return true;
    }

    public boolean insideTouchableRectangle(float x, float y) {
        // With no rectangle set, every point counts as inside. The edges are inclusive.
        if(touchableRect == null)
            return true;

        if(x < touchableRect.x)
            return false;

        if(x > touchableRect.x + touchableRect.width)
            return false;

        if(y < touchableRect.y)
            return false;

        if(y > touchableRect.y + touchableRect.height)
            return false;

        return true;
    }

    public void setHightlighted(boolean highlight) {
        highlighted = highlight;
    }

    public boolean getIsHighlighted() {
        // The manual flag wins, then the custom condition, and then the skill's active state.
        if(highlighted)
            return true;

        if(HightlightCondition != null)
            return HightlightCondition.compute();

        if(Skill == null)
            return false;

        return Skill.isCurrentlyActive();
    }

    /** Override to provide custom click functionality. */
    protected void initDefaultInputListener() {
        defaultInputListener = new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Check if this button shall be only be touchable inside a certain rectangle:
                if(!insideTouchableRectangle(x, y))
                    return false;

                // Non-checkable buttons are forced back to unchecked on every press.
                if(!Checkable && isChecked()) {
                    setChecked(false);
                }

                // Return false if disabled so the click can pass through.
                if(isDisabled()) {
                    return false;
                } else
                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchDown);

                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isDisabled()) return;
                // A release outside the button's own bounds cancels the click.
                if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) return;

                // Play sound
                if(MyGdxGame.getSettings().EnableSound && PlaySound)
                    MyGdxGame.Screen.Assets.SoundsUI.play(SoundName);

                if(!Checkable && isChecked()) {
                    setChecked(false);
                }

                if(Action != null)
                    Action.run();

                MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchUp);
            }
        };

        super.addListener(defaultInputListener);
    }

    public void removeDefaultInputListener() {
        removeListener(defaultInputListener);
    }

    /** Returns true if the pointer is currently over the button. */
    public boolean isOver () {
        // These two accessors depend on the listener that initDefaultInputListener created. After
        // an override that does not assign it, they would dereference null.
        return defaultInputListener.isOver();
    }

    /** Returns true if the button is currently pressed, allows check button to style as pressed but not checked. */
    public boolean isPressed () {
        // Visual pressed stays true for a short time after release, so a quick tap still shows the
        // down image.
        return defaultInputListener.isVisualPressed();
    }

    int getIconWidth() {
        if(IconWidth == 0)
            IconWidth = (int)(getWidth() * IconCoveragePercent);
        return IconWidth;
    }

    int getIconHeight()
    {
        if(IconHeight == 0)
            IconHeight = (int)(getHeight() * IconCoveragePercent);
        return IconHeight;
    }

    float getIconOffsetX() {
        if(iconOffsetX == 0.0f)
            iconOffsetX = getWidth() / 2f - getIconWidth() / 2;
        return iconOffsetX;
    }
    float getIconOffsetY() {
        if(iconOffsetY == 0.0f)
            iconOffsetY = getHeight() / 2f - getIconHeight() / 2;
        return iconOffsetY;
    }

    float IconCoveragePercent = 0.80f;
    public void setIconCoveragePercent(float value) {
        IconCoveragePercent = value;
        // Clearing the cached values makes the getters recompute them with the new percentage on
        // the next draw.
        IconWidth = 0;
        IconHeight = 0;
        iconOffsetX = 0.0f;
        iconOffsetY = 0.0f;
    }

    public void setIcon(TextureRegion icon)
    {
        this.Icon = icon;

        IconWidth = (int)(getWidth() * IconCoveragePercent);
        IconHeight = (int)(getHeight() * IconCoveragePercent);
        iconOffsetX = getWidth() / 2f - IconWidth / 2;
        iconOffsetY = getHeight() / 2f - IconHeight / 2;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float x = getX();
        float y = getY();
        draw(batch, parentAlpha, x, y);
    }

    public void draw(Batch batch, float parentAlpha, float x, float y) {
        if (getStyle() != null) {
            boolean isDisabled = isDisabled();
            Drawable background = null;

            // State priority is disabled, then pressed, then checked, then over, then up. The
            // disabled, checked-over and up states draw at half alpha, which replaces the parent
            // alpha and does not multiply it.
            if (isDisabled && getStyle().disabled != null) {
                background = getStyle().disabled;
                parentAlpha = 0.5f;
            } else if (isPressed() && getStyle().down != null) {
                background = getStyle().down;
            }
            else if (isChecked() && getStyle().checked != null) {
                if (getStyle().checkedOver == null || !isOver()) {
                    background = getStyle().checked;
                } else {
                    background = getStyle().checkedOver;
                    parentAlpha = 0.5f;
                }
            }
            else if (isOver() && getStyle().over != null) {
                background = getStyle().over;
            } else {
                if (getStyle().up != null) {
                    background = getStyle().up;
                    parentAlpha = 0.5f;
                }
            }
            setBackground(background);
        }

        float childOffsetX = 0, childOffsetY = 0;

        Array<Actor> children = getChildren();

        // The offset is zero, so these moves and the matching ones after drawing leave the
        // children where they are.
        for(int i = 0; i < children.size; i++) {
            children.get(i).moveBy(childOffsetX, childOffsetY);
        }

        validate();
        // Can't use Group#draw directly. Already calls validate.
        if (isTransform()) {
            // With transform on, the background is drawn at 0,0 in the button's local space. The
            // icon and frame below still use the x and y arguments.
            applyTransform(batch, computeTransform());
            drawBackground(batch, parentAlpha, 0, 0);
            if (getClip()) {
                batch.flush();
                float padLeft = getPadLeftValue().get(this), padBottom = getPadBottomValue().get(this);
                if (clipBegin(padLeft, padBottom, getWidth() - padLeft - getPadRightValue().get(this),
                        getHeight() - padBottom - getPadTopValue().get(this))) {
                    drawChildren(batch, parentAlpha);
                    batch.flush();
                    clipEnd();
                }
            } else
                drawChildren(batch, parentAlpha);
            resetTransform(batch);
        } else {
            drawBackground(batch, parentAlpha, x, y);
            validate();
            if (isTransform()) applyTransform(batch, computeTransform());
            drawChildren(batch, parentAlpha);
            if (isTransform()) resetTransform(batch);
        }

        // The icon and frame are drawn after the children, so they sit on top of them.
        drawIcon(batch, parentAlpha, x, y);
        drawFrame(batch, parentAlpha, x, y);

        for(int i = 0; i < children.size; i++) {
            children.get(i).moveBy(-childOffsetX, -childOffsetY);
        }

        Stage stage = getStage();
        // Continuous rendering is requested while the visual press and the real press differ, so
        // the down image clears when the visual press ends.
        if (stage != null && stage.getActionsRequestRendering() && isPressed() != defaultInputListener.isPressed()) {
            Gdx.graphics.requestRendering();
        }
    }

    protected void drawIcon(Batch batch, float parentAlpha, float x, float y ) {
        if(Icon == null)
            return;

        // The batch colour is copied and then restored, so the tint and alpha of this icon don't
        // leak into later draws.
        Color c = batch.getColor().cpy();

        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);

        // The region x and y are passed as the rotation origin. With scale 1 and rotation 0 they
        // don't change the output.
        batch.draw(Icon, x + getIconOffsetX(), y + getIconOffsetY(), Icon.getRegionX(), Icon.getRegionY(), getIconWidth(), getIconHeight(), 1f, 1f, 0);

        batch.setColor(c.r, c.g, c.b, c.a);
    }

    Color frameSelectionColor = Color.WHITE;

    float styleScale = 1;
    float styleWidthScaled;
    float styleHeightScaled;
    float styleXScaled;
    float styleYScaled;

    public void setFrame(TextureRegionDrawable frame, Color selectionColor) {
        this.frame = frame;
        frameSelectionColor = selectionColor;

        // The scale is the width of the "hero_down" region divided by the frame's minimum width.
        // For example, 100 / 125 gives 0.8, so a 64-wide button gets a 51.2-wide background
        // centred at an offset of 6.4. Until this runs, the scaled sizes are 0.
        styleScale = MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("hero_down").RegionWidth() / frame.getMinWidth();
        styleWidthScaled = getWidth() * styleScale;
        styleHeightScaled = getHeight() * styleScale;
        styleXScaled = getWidth() / 2f - styleWidthScaled / 2f;
        styleYScaled = getHeight() / 2f - styleHeightScaled / 2f;
    }

    public void drawFrame(Batch batch, float parentAlpha, float x, float y) {
        if(frame == null)
            return;

        Color c = batch.getColor().cpy();

        // A checked button uses the selection colour, and a highlighted one uses green. Otherwise
        // the batch colour is used as it is. The alpha comes only from parentAlpha.
        if(isChecked())
            batch.setColor(frameSelectionColor.r, frameSelectionColor.g, frameSelectionColor.b, parentAlpha);
        else if(getIsHighlighted())
            batch.setColor(Color.GREEN.r, Color.GREEN.g, Color.GREEN.b, parentAlpha);

        frame.draw(batch, x, y, getWidth(), getHeight());

        batch.setColor(c);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        Color c = batch.getColor().cpy();

        Color parentColor = getColor();
        batch.setColor(parentColor.r, parentColor.g, parentColor.b, parentColor.a * parentAlpha);

        float cooldownFraction = 0.0f;

        // When disabled, the up image is drawn first. Then a vertically flipped slice of
        // "hero_disabled" is drawn, its height scaled by 1 - lastUsedDeltaTime / Cooldown. For
        // example, 2 of 8 gives a 0.75-high overlay. isDisabled is true only with a Skill, so
        // Skill is non-null here.
        if(isDisabled()) {
            getStyle().up.draw(batch, x, y, getWidth(), getHeight());
            cooldownFraction = 1.0f - (Skill.lastUsedDeltaTime / Skill.Cooldown);
            AssetTextureRegion region = MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("hero_disabled");
            batch.draw(region.getTexture(), x + styleXScaled, y + styleYScaled, styleWidthScaled, styleHeightScaled * cooldownFraction, region.getRegionX(), region.getRegionY(), region.getRegionWidth(), (int)(region.getRegionHeight() * cooldownFraction), false, true);
        }
        else {
            if(getBackground() == null)
                return;
            getBackground().draw(batch, x + styleXScaled, y + styleYScaled, styleWidthScaled, styleHeightScaled);
        }

        batch.setColor(c.r, c.g, c.b, c.a);
    }
}
