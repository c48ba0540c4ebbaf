/*
 * Builds a collapsible hero control cluster anchored to one of four screen corners: a portrait
 * toggle, rally-point and halt buttons, and one button per active hero skill. Toggling the
 * portrait by touch or shortcut flips its checked state and then runs its Action. That Action
 * selects or clears the current hero in the UI manager and calls show() or hide(). Those methods
 * set child visibility and call setPos, which either lays the full cluster out at the corner or
 * pushes the group half off-screen so that draw() clips everything down to one quarter of the
 * portrait. While collapsed, HeroSkillChanged events make act() flash the portrait highlight for a
 * fixed time.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.Hero;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroSkill;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementTypes;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 *
 * User interface for hero skills and controls
 *
 */
public class HeroBar extends WidgetGroup implements GameEventListener {

    /**
     * Stage-space origin of the quarter-portrait clip rectangle that draw() uses while collapsed;
     * setClipLocation() recomputes it at the end of every setPos call, so it follows the group's
     * position only through setPos.
     */
    float clipX = 0f, clipY = 0f;

    /**
     * Corner the cluster is anchored to; setPos branches on it, and setScreenLocation parses it
     * from the exact constant name.
     */
    public enum HeroBarPosition {
        BottomLeft, BottomRight, TopLeft, TopRight;
    }

    /**
     * Assigning this field directly moves nothing until setPos runs; setScreenLocation does both.
     */
    public HeroBarPosition ScreenLocation = HeroBarPosition.BottomRight;

    public HeroButton Portrait;
    /**
     * Holds only non-passive skills whose Tier is not 0, in ascending Tier order; all are built
     * with the same icon size, which the leftward layouts rely on.
     */
    public ArrayList<HeroButton> SkillButtons;
    public HeroButton btnMove;
    public HeroButton btnStop;

    /**
     * Flash state for the collapsed portrait: Notify() arms notify, notifyDelta counts total flash
     * time, and notifyFlashDelta counts time since the last highlight toggle.
     */
    boolean notify = false;
    float notifyDelta = 0f;
    float notifyFlashDelta = 0f;
    /**
     * A 10 s total with a 0.5 s toggle interval gives about 20 highlight toggles before act()
     * switches the highlight off.
     */
    final float notifyDeltaTotalTime = 10f;
    final float notifyDeltaFlashRate = (1f / 2f);


    /**
     * Linear search by HeroSkill.equals; returns null for a skill with no button, such as a
     * passive or Tier 0 skill, so callers must check the result.
     */
    public HeroButton getHeroButton(HeroSkill skill) {
        for (HeroButton hb : SkillButtons)
            if (hb.Skill.equals(skill))
                return hb;
        return null;
    }

    /**
     * Create the hero bar widget group given the current hero.
     *
     */

    public HeroBar() {

        AssetTextureRegion atr = MyGdxGame.Stats.getCurrentHeroIcon();
        // Width and height both come from ConfirmationIconSize; the portrait's half-width and
        // half-height then drive the collapsed offset, touchable quarter and clip size.
        Portrait = new HeroButton(atr, MyGdxGame.LayoutProperties.ConfirmationIconSize, MyGdxGame.LayoutProperties.ConfirmationIconSize);

        Portrait.setFrame(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("hero_frame_portrait")), MyGdxGame.Stats.getCurrentHeroColorFrame());
        Portrait.setIconCoveragePercent(.55f);
        Portrait.Checkable = true; //hero button needs to be checkable

        // Default listeners are replaced by one that behaves as a plain ClickListener while the
        // portrait is checked (expanded). While unchecked (collapsed), it accepts input only
        // inside touchableRect, the quarter still on screen.
        Portrait.clearListeners();
        Portrait.defaultInputListener = new ClickListener() {

            // Hover flag kept by hand in the collapsed case, where it follows touchableRect
            // instead of the base listener's own tracking.
            boolean over = false;

            @Override
            public boolean isOver() {
                return over || super.isPressed();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Expanded: normal enter handling, mirroring the base state. Collapsed: only an
                // entry inside the visible quarter sets the flag; clearing is left to exit and
                // mouseMoved.
                if (Portrait.isChecked()) {
                    super.enter(event, x, y, pointer, fromActor);
                    over = super.isOver();
                } else {
                    if (Portrait.insideTouchableRectangle(x, y))
                        over = true;
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Portrait.isChecked()) {
                    super.exit(event, x, y, pointer, fromActor);
                    over = super.isOver();
                } else {
                    if ((Portrait.insideTouchableRectangle(x, y)) == false)
                        over = false;
                }
            }

            @Override
            public boolean mouseMoved(InputEvent event, float x, float y) {
                // Collapsed: hover is recomputed on every move, and a pointer outside the visible
                // quarter leaves the event unhandled.
                if (Portrait.isChecked() == false) {
                    over = Portrait.insideTouchableRectangle(x, y);
                    if (over == false)
                        return false;
                }
                return super.mouseMoved(event, x, y);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Expanded: base handling records the pressed pointer, which base touchUp needs
                // before it will call clicked().
                if (Portrait.isChecked()) {
                    return super.touchDown(event, x, y, pointer, button);
                }

                // A press on the hidden three quarters of a collapsed portrait is cancelled and
                // refused, so no touchUp follows for it.
                if (Portrait.insideTouchableRectangle(x, y) == false) {
                    event.cancel();
                    return false;
                }

                if (!Portrait.Checkable && Portrait.isChecked())
                    Portrait.setChecked(false);
                // Returning true claims the touch so touchUp reaches this listener; a disabled
                // portrait refuses it and raises no ButtonTouchDown.
                if (!Portrait.isDisabled()) {
                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchDown);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (Portrait.isDisabled())
                    return;
                // A release outside the portrait's full bounds drops the whole tap: no sound, no
                // toggle, no Action, no ButtonTouchUp.
                if (x < 0 || y < 0 || x > Portrait.getWidth() || y > Portrait.getHeight())
                    return;
                if (MyGdxGame.getSettings().EnableSound)
                    if (Portrait.PlaySound) {
                        MyGdxGame.Screen.Assets.SoundsUI.play(Portrait.SoundName);
                    }

                if (!Portrait.Checkable && Portrait.isChecked())
                    Portrait.setChecked(false);

                // BTODO: refactor the button stuff so the checked property setting functions are done cleaner and all in once place
                if (Portrait.isChecked())
                    super.touchUp(event, x, y, pointer, button);
                else
                    clicked(event, x, y);
                // Action runs after the toggle above, so it sees the new checked state. An
                // expanded portrait's tap goes through base touchUp into clicked() and unchecks
                // it, so Action collapses the bar. A collapsed portrait calls clicked() directly
                // because touchDown recorded no base press.
                if (Portrait.Action != null)
                    Portrait.Action.run();
                MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchUp);

            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Toggles checked unless disabled; while collapsed, the tap must also land inside
                // touchableRect.
                if (Portrait.isChecked()) {
                    if (Portrait.isDisabled())
                        return;
                    Portrait.setChecked(!Portrait.isChecked());
                } else {
                    if (Portrait.insideTouchableRectangle(x, y)) {
                        if (Portrait.isDisabled())
                            return;
                        Portrait.setChecked(!Portrait.isChecked());
                    }
                }
            }

        };

        Portrait.addListener(Portrait.defaultInputListener);

        Portrait.setShortcut(MyGdxGame.getSettings().getShortcut_SelectHero(), true);
        // The shortcut path flips checked and runs Action directly, without the disabled test,
        // sound or touch events of the pointer path.
        Portrait.shortcut_Action = () -> {
            //hit select hero shortcut key
            Portrait.setChecked(!Portrait.isChecked());
            Portrait.Action.run();
        };


        // Branches on the already-toggled state: checked selects the current hero in the UI
        // manager and expands the bar; unchecked clears the selection and collapses it.
        Portrait.Action = () -> {
            if (Portrait.isChecked()) {
                Hero currentHero = MyGdxGame.Screen.Assets.Objects.CurrentHero;
                MyGdxGame.Screen.UiManager.setObject(currentHero);
                show();
            } else {
                MyGdxGame.Screen.UiManager.setObject();
                hide();
            }
        };

        // Stays empty until setPos fills it; insideTouchableRectangle tests it in the collapsed
        // listener paths.
        Portrait.touchableRect = new Rectangle();
        SkillButtons = new ArrayList<>();
        Hero currentHero = MyGdxGame.Screen.Assets.getObjects().CurrentHero;
        if (currentHero != null) {
            // Collections.sort reorders the hero's own skill list in place by Tier, so the hero
            // keeps this order too and buttons are created in ascending Tier.
            Collections.sort(currentHero.properties.Skills, new Comparator<HeroSkill>() {
                public int compare(HeroSkill arg0, HeroSkill arg1) {
                    return arg0.Tier.compareTo(arg1.Tier);
                }
            });

            // Initial left-to-right placement beside the portrait; setPos later replaces these
            // positions for the chosen corner.
            float x = getX() + Portrait.getWidth();
            HeroButton hb;
            for (HeroSkill hsw : currentHero.properties.Skills) {
                // Tier 0 and passive skills get no button, matching Notify, which ignores Tier 0
                // changes.
                if (hsw.Tier == 0 || hsw.Passive)
                    continue;
                hb = new HeroButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(hsw.Icon), MyGdxGame.LayoutProperties.HeroActionbarSkillIconSize, MyGdxGame.LayoutProperties.HeroActionbarSkillIconSize);
                hb.setFrame(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("hero_frame_button")), Color.WHITE);
                // Each button takes the skill's own action and keeps the skill for getHeroButton
                // lookups; it starts disabled.
                hb.Action = hsw.getButtonAction();
                hb.Skill = hsw;
                hb.setupShortcutTooltip();

                hb.setPosition(x, 0);
                addActor(hb);
                x += hb.getWidth();
                SkillButtons.add(hb);
                hb.setDisabled(true);

            }
        }

        //Add action buttons rallypoint and halt

        btnMove = new HeroButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_location"), MyGdxGame.LayoutProperties.HeroActionbarSkillIconSize, MyGdxGame.LayoutProperties.HeroActionbarSkillIconSize);
        // Highlighted while the current hero has a rally location. Action reuses the same test, so
        // the button toggles between clearing the rally point and starting placement.
        btnMove.HightlightCondition = () -> {
            Hero hds = MyGdxGame.Screen.Assets.getObjects().CurrentHero;
            return hds != null
                    && hds.getRallyLocation() != null;
        };

        btnMove.setPosition(0, Portrait.getHeight());
        btnMove.Action = () -> {
            if (btnMove.HightlightCondition.compute()) {
                MyGdxGame.Screen.Assets.getObjects().CurrentHero.setRallyLocation(null);
            } else {

                //set a new placement action
                MyGdxGame.Screen.UiManager.Placement.CustomAction = () -> {
                    // Stored as the placement's CustomAction; it reads gridplacement.Location at
                    // the moment it is run, not when it is stored.
                    MyGdxGame.Screen.Assets.getObjects().CurrentHero.setRallyLocation(MyGdxGame.Screen.UiManager.Placement.gridplacement.Location);
                };

                ((UiWorldController) (MyGdxGame.Screen.UiManager)).TableConfirm.Hide();
                // Enters hero placement mode after hiding the confirmation table. The cast
                // requires the UI manager to be a UiWorldController and throws ClassCastException
                // otherwise.
                MyGdxGame.Screen.UiManager.Placement.SetPlacement(PlacementTypes.HeroPlacement);

                //display the placement preview if we are on desktop
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    // Desktop only: the current pointer position is converted from screen to
                    // map-stage coordinates and passed to MouseMoved with a null event, so a
                    // preview shows before the mouse next moves.
                    Vector2 location = new Vector2(Gdx.input.getX(), Gdx.input.getY());
                    Vector2 mouseStageCoordinates = MyGdxGame.Screen.UiManager.stageMap.screenToStageCoordinates(location);

                    MyGdxGame.Screen.UiManager.Placement.MouseMoved(null, mouseStageCoordinates.x, mouseStageCoordinates.y);
                }
            }
        };
        btnMove.setFrame(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("hero_frame_button")), Color.WHITE);

        btnStop = new HeroButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_halt"), MyGdxGame.LayoutProperties.HeroActionbarSkillIconSize, MyGdxGame.LayoutProperties.HeroActionbarSkillIconSize);
        // Stacked above btnMove; setPos recomputes both for the chosen corner.
        btnStop.setPosition(0, Portrait.getHeight() + btnMove.getHeight());
        btnStop.Action = () -> {
            MyGdxGame.Screen.Assets.getObjects().CurrentHero.haltActions();
        };
        btnStop.setFrame(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("hero_frame_button")), Color.WHITE);

        addActor(Portrait);
        addActor(btnMove);
        addActor(btnStop);

        // Desktop only: each button gets a shortcutSetupAction that builds its tooltip from the
        // current key binding and registers the hotkey.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            btnMove.shortcutSetupAction = () -> {
                btnMove.setToolTip("Set Rally Point" + "\nHotkey: " + MyGdxGame.getSettings().getShortcutSetting("Shortcut_HeroMove").getSettingKeyBindString());
                btnMove.setShortcut(MyGdxGame.getSettings().getShortcut_HeroMove(), true);
            };
            btnStop.shortcutSetupAction = () -> {
                btnStop.setToolTip("Halt" + "\nHotkey: " + MyGdxGame.getSettings().getShortcutSetting("Shortcut_HeroHalt").getSettingKeyBindString());
                btnStop.setShortcut(MyGdxGame.getSettings().getShortcut_HeroHalt(), true);
            };
            btnMove.setupShortcutTooltip();
            btnStop.setupShortcutTooltip();
        }

        // The bar starts collapsed, with only the portrait visible.
        setActionButtonsVisiblity(false);
        setSkillButtonVisiblity(false);

        // Registers for hero events so that Notify receives HeroSkillChanged.
        MyGdxGame.Events.Hero.add(this);
    }

    /**
     * Re-reads every hotkey from settings: the portrait sets its shortcut directly, while the
     * other buttons go through setupShortcutTooltip.
     */
    public void setShortcuts() {
        Portrait.setShortcut(MyGdxGame.getSettings().getShortcut_SelectHero());
        btnMove.setupShortcutTooltip();
        btnStop.setupShortcutTooltip();
        for (HeroButton sb : SkillButtons) {
            sb.setupShortcutTooltip();
        }
    }

    /**
     * Expanding also ends any flash in progress by clearing notify.
     */
    public void show() {
        Portrait.setChecked(true);
        setActionButtonsVisiblity(true);
        setSkillButtonVisiblity(true);
        this.setPos(true);
        notify = false;
    }

    public void hide() {
        Portrait.setChecked(false);
        setActionButtonsVisiblity(false);
        setSkillButtonVisiblity(false);
        this.setPos(false);
    }

    /**
     * set visibility of move and halt buttons
     *
     * @param visible
     */
    public void setActionButtonsVisiblity(boolean visible) {
        btnMove.setVisible(visible);
        btnStop.setVisible(visible);
    }

    /**
     * set visibility of skills
     *
     * @param visible
     */
    public void setSkillButtonVisiblity(boolean visible) {
        for (HeroButton b : SkillButtons) {
            b.setVisible(visible);
        }
    }

    /**
     * Collapsed: only the portrait is drawn, clipped to a half-width, half-height rectangle at
     * (clipX, clipY), the on-screen quarter. validate() runs first because the base WidgetGroup
     * draw, which normally validates, is skipped. The batch is flushed before clipBegin so earlier
     * sprites escape the clip, and again before clipEnd so the portrait is drawn while the clip is
     * active.
     */
    public void draw(Batch batch, float parentAlpha) {


        if (!Portrait.isChecked()) {
            batch.flush();
            validate();

            // clipBegin returns false for an empty clip area, and then nothing is drawn.
            if (this.clipBegin(clipX, clipY, Portrait.getWidth() / 2, Portrait.getHeight() / 2)) {
                Portrait.draw(batch, parentAlpha, getX(), getY());
                batch.flush();
                this.clipEnd();
            }
        } else
            super.draw(batch, parentAlpha);
    }

    /**
     * The requested x and y are ignored; any outside placement is replaced by the corner layout
     * for the current checked state.
     */
    public void setPosition(float x, float y) {

        setPos(Portrait.isChecked());
    }

    /**
     * Expanded puts the portrait flush in the corner and fans the buttons away from it. Collapsed
     * shifts the group outward by half the portrait's width and height so that one quarter stays
     * on screen. The Top and Right cases measure from the UI manager's top and side tables, so
     * those must already be laid out.
     */
    void setPos(boolean isChecked) {
        if (ScreenLocation == HeroBarPosition.BottomLeft) {
            if (isChecked == false) {
                //move off screen
                float w2 = Portrait.getWidth() / 2;
                float h2 = Portrait.getHeight() / 2;
                // With a 100 by 100 portrait the group goes to (-50, -50), leaving the upper-right
                // quarter, local (50, 50) to (100, 100), visible at the screen's lower-left
                // corner.
                super.setPosition(0 - w2, 0 - h2);
                Portrait.touchableRect.set(w2, h2, w2, h2);
            } else {

                super.setPosition(0, 0);

                Portrait.touchableRect.set(0, 0, Portrait.getWidth(), Portrait.getHeight());
                // Move, then halt, stack above the portrait; skills run rightward along the bottom
                // from the portrait's right edge.
                btnMove.setPosition(0, Portrait.getHeight());
                btnStop.setPosition(0, Portrait.getHeight() + btnMove.getHeight());
                if (!SkillButtons.isEmpty()) {
                    float x = Portrait.getWidth();
                    for (HeroButton b : SkillButtons) {
                        b.setPosition(x, 0);
                        x += b.getWidth();
                    }
                }
            }

        } else if (ScreenLocation == HeroBarPosition.TopLeft) {
            // y1 puts the portrait's top edge on the bottom of the top table.
            float y1 = MyGdxGame.Screen.UiManager.getTopTable().getY() - Portrait.getHeight();
            if (isChecked == false) {
                float w2 = Portrait.getWidth() / 2;
                float h2 = Portrait.getHeight() / 2;
                // Collapsed, the group sits half a portrait higher, so only the lower-right
                // quarter, local (w2, 0), shows beneath the top table.
                super.setPosition(0 - w2, y1 + h2);
                Portrait.touchableRect.set(w2, 0, w2, h2);
            } else {

                super.setPosition(0, y1);
                Portrait.touchableRect.set(0, y1, Portrait.getWidth(), Portrait.getHeight());
                // Move and halt hang below the portrait; skills run rightward with their tops
                // level with the portrait's top.
                btnMove.setPosition(0, -btnMove.getHeight());
                btnStop.setPosition(0, -btnMove.getHeight() * 2);
                if (!SkillButtons.isEmpty()) {
                    float x = Portrait.getWidth();
                    float y = Portrait.getHeight() - SkillButtons.get(0).getHeight();
                    for (HeroButton b : SkillButtons) {
                        b.setPosition(x, y);
                        x += b.getWidth();
                    }
                }
            }

        } else if (ScreenLocation == HeroBarPosition.BottomRight) {
            // x1 puts the portrait's right edge against the side table.
            float x1 = MyGdxGame.Screen.UiManager.getSideTable().getX() - Portrait.getWidth();
            if (isChecked == false) {

                float w2 = Portrait.getWidth() / 2;
                float h2 = Portrait.getHeight() / 2;
                // Collapsed, only the upper-left quarter stays visible, left of the side table and
                // above the screen bottom.
                super.setPosition(x1 + w2, 0 - h2);
                Portrait.touchableRect.set(0, h2, w2, h2);
            } else {

                super.setPosition(x1, 0);
                Portrait.touchableRect.set(0, 0, Portrait.getWidth(), Portrait.getHeight());

                // Both buttons are right-aligned to the portrait using btnMove's width.
                btnMove.setPosition(Portrait.getWidth() - btnMove.getWidth(), Portrait.getHeight());
                btnStop.setPosition(Portrait.getWidth() - btnMove.getWidth(), Portrait.getHeight() + btnMove.getHeight());
                if (!SkillButtons.isEmpty()) {
                    // Skills run leftward from the portrait: with 64-wide buttons, at x = -64,
                    // -128, -192. Each step subtracts the width of the button just placed, which
                    // spaces them evenly only because all skill buttons share one size.
                    float x = -SkillButtons.get(0).getWidth();
                    for (HeroButton b : SkillButtons) {
                        b.setPosition(x, 0);
                        x -= b.getWidth();
                    }
                }
            }
        } else if (ScreenLocation == HeroBarPosition.TopRight) {
            float x1 = MyGdxGame.Screen.UiManager.getSideTable().getX() - Portrait.getWidth();
            float y1 = MyGdxGame.Screen.UiManager.getTopTable().getY() - Portrait.getHeight();
            if (isChecked == false) {

                float w2 = Portrait.getWidth() / 2;
                float h2 = Portrait.getHeight() / 2;
                // Collapsed, only the lower-left quarter shows, below the top table and left of
                // the side table.
                super.setPosition(x1 + w2, y1 + h2);
                Portrait.touchableRect.set(0, 0, w2, h2);
            } else {

                btnMove.setPosition(Portrait.getWidth() - btnMove.getWidth(), -btnMove.getHeight());
                btnStop.setPosition(Portrait.getWidth() - btnMove.getWidth(), -btnMove.getHeight() * 2);
                if (!SkillButtons.isEmpty()) {
                    float x = -SkillButtons.get(0).getWidth();
                    float y = Portrait.getHeight() - SkillButtons.get(0).getHeight();
                    for (HeroButton b : SkillButtons) {
                        b.setPosition(x, y);
                        x -= b.getWidth();
                    }
                }
                super.setPosition(x1, y1);
                Portrait.touchableRect.set(x1, y1, Portrait.getWidth(), Portrait.getHeight());
            }
        }

        // Must run after the group has moved, because three of the cases read getX and getY.
        setClipLocation();
    }

    /**
     * The clip origin is the lower-left corner of the on-screen quarter. For example, BottomRight
     * with a 100 by 100 portrait and the group at (x1 + 50, -50) clips from (x1 + 50, 0);
     * BottomLeft is always (0, 0).
     */
    void setClipLocation() {
        switch (ScreenLocation) {
            case BottomLeft:
                clipX = 0f;
                clipY = 0f;
                break;
            case BottomRight:
                clipX = this.getX();
                clipY = this.getY() + Portrait.getHeight() / 2;
                break;
            case TopLeft:
                clipX = this.getX() + Portrait.getWidth() / 2;
                clipY = this.getY();
                break;
            case TopRight:
                clipX = this.getX();
                clipY = this.getY();
                break;
        }

    }

    /**
     * set the screen corner of the bar and update each control's position
     *
     * @param s
     */
    public void setScreenLocation(String s) {
        // valueOf needs an exact constant name such as BottomLeft and throws
        // IllegalArgumentException for any other string, leaving the layout unchanged.
        ScreenLocation = HeroBarPosition.valueOf(s);
        setPos(Portrait.isChecked());
    }

    /**
     * flashes the portrait for a while after a hero skill change notification
     */
    public void act(float delta) {
        super.act(delta);

        // At most one step runs per frame: the 10 s timeout turns the highlight off and ends the
        // flash; otherwise the highlight toggles every 0.5 s. The interval timer resets to zero
        // rather than subtracting the interval, so with 0.3 s frames it toggles every 0.6 s.
        if (notify) {
            notifyFlashDelta += delta;
            notifyDelta += delta;
            if (notifyDelta >= notifyDeltaTotalTime) {
                notify = false;
                Portrait.setHightlighted(false);
                return;
            }

            if (notifyFlashDelta >= notifyDeltaFlashRate) {
                Portrait.setHightlighted(!Portrait.getIsHighlighted());
                notifyFlashDelta = 0f;
                return;
            }
        }
    }

    @Override
    public void Notify(EventTypes event, Object data) {
        // Only changes to skills with a Tier other than 0 on a collapsed bar start the flash; a
        // new event restarts both timers with the highlight on. The data must be a HeroSkill, or
        // the cast throws ClassCastException.
        if (event == EventTypes.HeroSkillChanged) {
            if (((HeroSkill) data).Tier == 0)
                return;

            if (!Portrait.isChecked()) {
                notify = true;
                notifyDelta = 0f;
                notifyFlashDelta = 0f;

                Portrait.setHightlighted(true);
            }
        }

    }

}
