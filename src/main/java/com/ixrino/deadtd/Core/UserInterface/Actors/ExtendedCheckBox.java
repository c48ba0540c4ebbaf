/*
 * A scene2d check box that takes its off and on images from the shared "check_off" and "check_on"
 * nine-patch assets, then lays them out as the image with the label to its right. Every
 * constructor ends in init, which adds a listener: a press raises ButtonTouchDown, and a release
 * that Helper.InBounds accepts runs Action and then raises ButtonTouchUp. The tooltip constructors
 * first run a plain constructor, then look up the text in the editor locale and attach a
 * TextTooltip. Desktop builds add the tooltip as a listener; other platforms show it on press and
 * hide it on release. They also change the shared TooltipManager singleton.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TextTooltip;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TooltipManager;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class ExtendedCheckBox extends CheckBox {
    /**
     * Action to perform once button is pressed
     */
    public Runnable Action;
    /**
     * The anonymous listeners use this to reach the check box, since this inside them would mean
     * the listener itself.
     */
    protected final Actor thisActor = this;
    /**
     * Stays null when no tooltip key is passed or the locale lookup finds no text.
     */
    private TextTooltip tooltip;

    public ExtendedCheckBox(String text) {
        super(text, new CheckBoxStyle(
                MyGdxGame.Screen.Assets.getNinePatchDrawable("check_off", MyGdxGame.LayoutProperties.CheckboxTextSize, MyGdxGame.LayoutProperties.CheckboxTextSize),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("check_on", MyGdxGame.LayoutProperties.CheckboxTextSize, MyGdxGame.LayoutProperties.CheckboxTextSize),
                MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.CheckboxTextSize , FontTypes.expressway), Color.WHITE));


        // The CheckBox constructor has already built its own layout; clearing it and re-adding the
        // image first, then the label with 5 pixels of left padding, fixes the order and spacing.
        clearChildren();
        final Label label = getLabel();
        final Image image = getImage();
        add(image);
        add(label).padLeft(5);
        label.setAlignment(Align.left);

        init();
    }

    public ExtendedCheckBox(String text, String tooltip) {
        this(text);
        if(tooltip != null) {
            // The argument is a key into Locale_Editor, not the text shown; a lookup that returns
            // null leaves the check box without a tooltip.
            String _tooltip = ExternalData.Locale_Editor.get(tooltip);

            if(_tooltip != null) {
                this.tooltip = new TextTooltip(_tooltip, TooltipManager.getInstance(),
                        new TextTooltip.TextTooltipStyle(
                                new Label.LabelStyle(
                                        new Label.LabelStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK)),
                                new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("tooltip"))));
                this.tooltip.setAlways(true);
                // These are fields of the shared singleton, so every tooltip check box built here
                // sets them again for all tooltips that manager handles; hideAll also closes any
                // tooltip already open.
                TooltipManager.getInstance().initialTime = 1F;
                TooltipManager.getInstance().subsequentTime = 0.5F;
                TooltipManager.getInstance().hideAll();


                if(this.tooltip!=null) {
                    // Touch platforms get an instant tooltip shown at the press point and hidden
                    // on release.
                    if(Gdx.app.getType() != Application.ApplicationType.Desktop) {
                        this.tooltip.setInstant(true);
                        this.addListener(new InputListener() {
                            @Override
                            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                                // x and y arrive in this actor's local coordinates, and thisActor
                                // is passed as the actor they belong to.
                                ExtendedCheckBox.this.tooltip.show(x, y, thisActor);
                                return true;
                            }

                            @Override
                            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                                TooltipManager.getInstance().hide(ExtendedCheckBox.this.tooltip);
                            }

                        });

                    } else {
                        // Desktop builds hand the tooltip itself to the actor as a listener
                        // instead of the press-and-release pair.
                        this.addListener(this.tooltip);
                    }
                }
            }
        }

    }

    /**
     * Same layout and init as the one-argument constructor, but the caller chooses the font and
     * color instead of expressway at CheckboxTextSize in white.
     */
    public ExtendedCheckBox (String text, BitmapFont font, Color color){
        super(text, new CheckBoxStyle(
                MyGdxGame.Screen.Assets.getNinePatchDrawable("check_off", MyGdxGame.LayoutProperties.CheckboxTextSize, MyGdxGame.LayoutProperties.CheckboxTextSize),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("check_on", MyGdxGame.LayoutProperties.CheckboxTextSize, MyGdxGame.LayoutProperties.CheckboxTextSize),
                font, color));

        clearChildren();
        final Label label = getLabel();
        final Image image = getImage();
        add(image);
        add(label).padLeft(5);
        label.setAlignment(Align.left);

        init();
    }


    /**
     * Repeats the tooltip setup of the two-string constructor on top of a check box that uses a
     * caller-chosen font and color.
     */
    public ExtendedCheckBox (String text, BitmapFont font, Color color, String tooltip){
        this(text,font,color);
        if(tooltip != null) {
            String _tooltip = ExternalData.Locale_Editor.get(tooltip);

            if(_tooltip != null) {
                this.tooltip = new TextTooltip(_tooltip, TooltipManager.getInstance(),
                        new TextTooltip.TextTooltipStyle(
                                new Label.LabelStyle(
                                        new Label.LabelStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK)),
                                new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("tooltip"))));
                this.tooltip.setAlways(true);
                TooltipManager.getInstance().initialTime = 1F;
                TooltipManager.getInstance().subsequentTime = 0.5F;
                TooltipManager.getInstance().hideAll();


                if(this.tooltip!=null) {
                    if(Gdx.app.getType() != Application.ApplicationType.Desktop) {
                        this.tooltip.setInstant(true);
                        this.addListener(new InputListener() {
                            @Override
                            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                                ExtendedCheckBox.this.tooltip.show(x, y, thisActor);
                                return true;
                            }

                            @Override
                            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                                TooltipManager.getInstance().hide(ExtendedCheckBox.this.tooltip);
                            }

                        });

                    } else {
                        this.addListener(this.tooltip);
                    }
                }
            }
        }

    }

    /**
     * Usual initialization for all constructors
     */
    private void init() {
        // Added once per instance; every constructor reaches it through the one- or three-argument
        // constructor.
        super.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchDown);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Vector2 pos = new Vector2(x, y);
                // Helper.InBounds decides whether the release point counts as on the check box; a
                // release it rejects runs nothing and raises no ButtonTouchUp.
                if(Helper.InBounds(pos, thisActor)) {
                    if (Action != null)
                        Action.run();
                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.ButtonTouchUp);
                }
            }
        });
    }

}
