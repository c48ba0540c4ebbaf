/*
 * Shows a short message banner as a Table that fades out by itself after five seconds. Callers
 * pass text, an optional sound name and a location to show. show positions the banner, brings it
 * to the front, makes it opaque and visible, and queues the delayed fade. The overridden
 * setVisible plays the chosen sound, or a default UI popup sound, each time the banner becomes
 * visible. Tapping the banner starts an early fade, and a second tap during that fade hides it at
 * once.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.MyGdxGame;

public class PopupBox extends Table {

    private InputListener inputListener;
    private ExtendedLabel lblContent;
    /**
     * Holds a sound name only for the length of one show call, so that setVisible(true) can read
     * it. It is reset to empty afterwards.
     */
    private String AudioName = "";
    public RectLocationTypes Location = RectLocationTypes.Center;

    /**
     * True once a tap has started the fade, so that a second tap calls forceHide.
     */
    private boolean isHiding = false;

    /**
     * The banner is half the screen wide and 15% of its height, and starts centred near the
     * bottom. On a 1920x1080 screen it is 960x162, drawn at x 480 and y 8.1.
     */
    public PopupBox() {
        Gdx.graphics.getWidth();
        int viewportRightSize = MyGdxGame.Screen.viewportRightSize;
        float height = ((float)Gdx.graphics.getHeight() * .15f);
        float width = ((float)Gdx.graphics.getWidth() * .5f);
        super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("background_dialog_new", (int)width, (int)height));
        super.setSize(width, height);
        super.setPosition((Gdx.graphics.getWidth() / 2) - (this.getWidth() / 2), height * .05f);

        // Placeholder text that every show(content, ...) call replaces.
        lblContent = new ExtendedLabel("This is where content goes, lots of content.. maybe more? " +
                "This is where content goes, lots of content.. maybe more? " +
                "This is where content goes, lots of content.. maybe more? " +
                "This is where content goes, lots of content.. maybe more? " +
                "This is where content goes, lots of content.. maybe more? " +
                "This is where content goes, lots of content.. maybe more?",
                Color.WHITE, MyGdxGame.LayoutProperties.DialogTitleTextSize);
        lblContent.setWrap(true);
        lblContent.setAlignment(Align.center);
        // The label wraps within 95% of the banner width, with a bottom pad of 5% of its height.
        super.add(lblContent).expand().center().align(Align.center).width(this.getWidth() * .95f)
                .padBottom(this.getHeight() * .05f);

        inputListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The first tap starts the one-second fade, and a tap during that fade hides the
                // banner at once.
                if (!isHiding)
                    hide();
                else
                    forceHide();
                // Returning false means the listener does not claim the touch, so it gets no
                // touchUp or touchDragged for it.
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {

            }
        };

        super.setTouchable(Touchable.enabled);
        super.addListener(inputListener);
    }

    /**
     * Only the vertical position depends on the location; the horizontal one is always centred.
     * With a 1080-pixel-high screen, top placements use a margin of 108 and a height of 162,
     * giving y = 810.
     */
    void setLocation(RectLocationTypes rlt) {
        float height = ((float)Gdx.graphics.getHeight() * .15f);
        // The screen width is halved in integer arithmetic before the banner's half-width is
        // subtracted.
        float posX = (Gdx.graphics.getWidth() / 2) - (this.getWidth() / 2.0f);
        switch (rlt) {
            case BottomLeft:
            case BottomCenter:
            case BottomRight:
                super.setPosition(posX, height * .05f);
                break;
            case LeftCenter:
            case Center:
            case RightCenter:
                super.setPosition(posX, (Gdx.graphics.getHeight() / 2) - (this.getHeight() / 2.0f));
                break;
            case TopLeft:
            case TopRight:
            case TopCenter:
                float p = ((float) Gdx.graphics.getHeight() * .1f);
                super.setPosition(posX, Gdx.graphics.getHeight() - p - height);
                break;
            case Default:
                super.setPosition(posX, height * .05f);
            default:
                break;
        }
    }

    /**
     * Alpha is reset to 1 because an earlier fade leaves the colour transparent. The queued
     * sequence waits five seconds, removes the tap listener, fades out over one second, then
     * hides.
     */
    public void show(RectLocationTypes location) {
        setLocation(location);

        super.addListener(inputListener);
        super.toFront();
        super.addAction(Actions.alpha(1));
        this.setVisible(true);

        super.addAction(Actions.delay(5, Actions.sequence(
                        Actions.removeListener(inputListener, true),
                        Actions.fadeOut(1),
                        Actions.hide())
        ));
    }

    public void show(final String content) {
        this.show(content, "", RectLocationTypes.BottomCenter);
    }

    public void show(final String content, RectLocationTypes location) {
        this.show(content, "", location);
    }

    /**
     * Clears earlier actions first, so a pending fade from a previous message cannot hide this one
     * early.
     */
    public void show(final String content, final String audioName, RectLocationTypes location) {
        super.clearActions();

        isHiding = false;
        // Set just before show so that the setVisible(true) inside it picks up this sound, then
        // cleared so later visibility changes do not replay it.
        AudioName = audioName;

        lblContent.setText(content);
        this.show(location);

        AudioName = "";
    }

    /**
     * Starts the same fade used by the timed hide, at once, with the tap listener removed first.
     */
    private void hide() {
        isHiding = true;
        super.addAction(Actions.sequence(
                Actions.removeListener(inputListener, true),
                Actions.fadeOut(1),
                Actions.hide()));
    }

    /**
     * Cancels any queued fade or delay and hides at once.
     */
    private void forceHide() {
        super.clearActions();
        super.removeListener(inputListener);
        this.setVisible(false);
    }

    /**
     * Plays sound only when the banner becomes visible and sound is enabled. A name present in the
     * game sounds is played from there. An empty or unknown name plays the UI sound Popup_Show,
     * and a null name plays nothing.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        if (MyGdxGame.getSettings().EnableSound) {
            if (visible) {
                if (AudioName == null || AudioName.isEmpty() || !MyGdxGame.Screen.Assets.SoundsGame.Sounds.containsKey(AudioName)) {
                    if (AudioName != null)
                        MyGdxGame.Screen.Assets.SoundsUI.play("Popup_Show");

                    return;
                }

                MyGdxGame.Screen.Assets.SoundsGame.play(AudioName);
            }
        }
    }

    /**
     * Sets the batch colour to the actor colour, with alpha scaled by parentAlpha, before the
     * table draws, so the alpha that fadeOut lowers applies to what the table draws.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = this.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        super.draw(batch, parentAlpha);
    }


}
