/*
 * Wraps a scene2d select box of strings in a Table, optionally with a label to its left or on its
 * own row above, and with an optional localized tooltip. Each selection change the inner box
 * reports reaches defaultChangeListener. That listener re-fires a ChangeEvent from this table,
 * runs the optional Action and raises the game-wide SelectboxChanged event, while touches raise
 * SelectboxTouchDown and SelectboxTouchUp. The setItems, setSelectedIndex and setSelected
 * overloads can mute that path for one call by switching programmatic change events off. The
 * static style builders supply the list and scroll pane looks used by initSelectbox.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TextTooltip;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TooltipManager;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;

public class ExtendedSelectBox extends Table {

    /**
     * Created by initSelectbox in every constructor; the setters below reach through it to its
     * selection to mute change events.
     */
    public xSelectBox<String> selectBox;
    /**
     * Null when built through a constructor that takes no label text.
     */
    public ExtendedLabel Label;
    /**
     * Optional callback run on each change the default listener sees, after the table's own
     * ChangeEvent and before the SelectboxChanged game event.
     */
    public Runnable Action;
    /**
     * Lets the anonymous listeners below refer to the table, since this inside them means the
     * listener.
     */
    private final ExtendedSelectBox thisSelectBox = this;

    /**
     * Only set when a tooltip key is given and the editor locale has text for it.
     */
    private TextTooltip tooltip;

    //Listener
    protected ChangeListener defaultChangeListener = new ChangeListener() {

        @Override
        public void changed(ChangeEvent event, Actor actor) {
            // Fires a fresh ChangeEvent from the table itself, so listeners attached to the
            // ExtendedSelectBox, not only to the inner box, learn of the change.
            thisSelectBox.fire(new ChangeEvent());
            if(Action != null){
                Action.run();
            }

            MyGdxGame.Events.Game.RaiseEvent(EventTypes.SelectboxChanged);
        }
    };

    /**
     * No label; the box takes the default style from initSelectbox().
     */
    public ExtendedSelectBox() {
        initSelectbox();
    }

    /**
     * White label placed in the same row, left of the box with 5 pixels of padding.
     */
    public ExtendedSelectBox(String labelText) {
        Label = new ExtendedLabel(labelText, Color.WHITE, MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway);
        Label.setAlignment(Align.left);
        add(Label).padRight(5);
        initSelectbox();
    }

    /**
     * Black label; with newRow the label takes a row of its own above the box, left aligned and
     * padded 5 pixels from the left, otherwise it sits to the left of the box.
     */
    public ExtendedSelectBox(String labelText, boolean newRow) {
        Label = new ExtendedLabel(labelText, Color.BLACK, MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway);
        Label.setAlignment(Align.left);
        if (newRow) {
            add(Label).padLeft(5).left().expandX().row();
        } else
            add(Label).padRight(5);

        initSelectbox();
    }

    /**
     * Adds a tooltip read from the editor locale under the given key; a null key or missing text
     * leaves the box without one.
     */
    public ExtendedSelectBox(String labelText, boolean newRow, String toolTipTextStringInLanguageFile) {
        this(labelText, newRow);

        if (toolTipTextStringInLanguageFile != null) {
            String toolTipText = ExternalData.Locale_Editor.get(toolTipTextStringInLanguageFile);
            if (toolTipText != null) {
                tooltip = new TextTooltip(toolTipText, TooltipManager.getInstance(),
                        new TextTooltip.TextTooltipStyle(new Label.LabelStyle(new Label.LabelStyle (
                                MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK
                        )), new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("tooltip"))));
                tooltip.setAlways(true);

                // These timings and the hideAll call act on the shared TooltipManager instance, so
                // they apply to every tooltip it manages, not just this one.
                TooltipManager.getInstance().initialTime = 1f;
                TooltipManager.getInstance().subsequentTime = .5f;
                TooltipManager.getInstance().hideAll();


                if(tooltip != null) {

                    // Any non-desktop platform gets a press-and-hold tooltip, shown at the touch
                    // point on touchDown and hidden on touchUp; desktop hands the tooltip itself
                    // to the table as a listener.
                    if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                        //Mobile-Specific Tooltip-Style
                        tooltip.setInstant(true);
                        this.addListener(new InputListener() {
                            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                                tooltip.show(x,y, thisSelectBox);
                                // Returning true claims the touch, so the matching touchUp reaches
                                // this listener and hides the tooltip.
                                return true;
                            }

                            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                                TooltipManager.getInstance().hide(tooltip);
                            }
                        });
                    } else {
                        this.addListener(tooltip);
                    }

                }

            }

        }



    }

    /**
     * Label and box both use the given size, font and color.
     */
    public ExtendedSelectBox(String labelText, boolean newRow, int textSize, FontTypes font, Color color) {
        Label = new ExtendedLabel(labelText, color, textSize, font);
        Label.setAlignment(Align.left);
        if (newRow) {
            add(Label).center().expandX().row();
        } else
            add(Label).padRight(5);

        initSelectbox(textSize, font, color);
    }

    /**
     * Styled box with no label.
     */
    public ExtendedSelectBox(int textSize, FontTypes font, Color color) {
        initSelectbox(textSize, font, color);
    }

    /**
     * The label follows the given align both inside itself and in its cell; the select box is
     * built by the no-argument initSelectbox(), so it takes the default size, font and color.
     */
    public ExtendedSelectBox(String labelText, boolean newRow, int textSize, FontTypes font, Color color, int align) {
        Label = new ExtendedLabel(labelText, color, textSize, font);
        Label.setAlignment(align);
        if (newRow) {
            add(Label).align(align).expandX().row();
        } else
            add(Label).padRight(5);
        initSelectbox();
    }

    /**
     * Same tooltip setup as the three-argument tooltip constructor, applied on top of the
     * aligned-label layout.
     */
    public ExtendedSelectBox(String labelText, boolean newRow, int textSize, FontTypes font, Color color, int align, String toolTipTextStringInLanguageFile) {
        this(labelText, newRow, textSize, font, color, align);

        if (toolTipTextStringInLanguageFile != null) {
            String toolTipText = ExternalData.Locale_Editor.get(toolTipTextStringInLanguageFile);
            if (toolTipText != null) {

                tooltip = new TextTooltip(toolTipText, TooltipManager.getInstance(),
                        new TextTooltip.TextTooltipStyle(new Label.LabelStyle(new Label.LabelStyle (
                                MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK
                        )), new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("tooltip"))));
                tooltip.setAlways(true);


                TooltipManager.getInstance().initialTime = 1f;
                TooltipManager.getInstance().subsequentTime = .5f;
                TooltipManager.getInstance().hideAll();


                if(tooltip != null) {

                    if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                        //Mobile-Specific Tooltip-Style
                        tooltip.setInstant(true);
                        this.addListener(new InputListener() {
                            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                                tooltip.show(x,y, thisSelectBox);
                                return true;
                            }

                            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                                TooltipManager.getInstance().hide(tooltip);
                            }
                        });
                    } else {
                        this.addListener(tooltip);
                    }

                }

            }

        }
    }

    public void setItems(ArrayList<String> list) {
        setItems(list, false);
    }

    /**
     * Passing true switches programmatic change events off for this one setItems call, so the
     * replacement does not trigger defaultChangeListener, Action or the SelectboxChanged event;
     * afterwards events are switched back on unconditionally, whatever they were before.
     */
    public void setItems(ArrayList<String> list, boolean NoChangeEvent) {
        selectBox.selection.setProgrammaticChangeEvents(!NoChangeEvent);

        // Sizing the array to the list lets toArray fill it in place.
        String[] arr = new String[list.size()];
        arr = list.toArray(arr);
        selectBox.setItems(arr);
        selectBox.selection.setProgrammaticChangeEvents(true);
    }

    public void setItems(String... arr) {
        setItems(false, arr);
    }

    /**
     * Varargs form; the flag comes first because it cannot follow a varargs parameter.
     */
    public void setItems(boolean NoChangeEvent, String... arr) {
        selectBox.selection.setProgrammaticChangeEvents(!NoChangeEvent);
        selectBox.setItems(arr);
        selectBox.selection.setProgrammaticChangeEvents(true);
    }

    public void setItems(Array<String> list) {
        setItems(list, false);
    }

    public void setItems(Array<String> list, boolean NoChangeEvent) {
        selectBox.selection.setProgrammaticChangeEvents(!NoChangeEvent);
        selectBox.setItems(list);
        selectBox.selection.setProgrammaticChangeEvents(true);
    }

    public void setSelectedIndex(int index) {
        setSelectedIndex(index, false);
    }

    /**
     * Same muting rule as setItems: setSelectedIndex(2, true) selects the third item without any
     * change handling, and events are on again afterwards.
     */
    public void setSelectedIndex(int index, boolean NoChangeEvent) {
        selectBox.selection.setProgrammaticChangeEvents(!NoChangeEvent);
        selectBox.setSelectedIndex(index);
        selectBox.selection.setProgrammaticChangeEvents(true);
    }

    /**
     * Only overload of setSelected, so callers always state whether to mute the change event.
     */
    public void setSelected(String selection, boolean NoChangeEvent) {
        this.selectBox.selection.setProgrammaticChangeEvents(!NoChangeEvent);
        this.selectBox.setSelected(selection);
        this.selectBox.selection.setProgrammaticChangeEvents(true);
    }

    //########################## Helpers
    private void initSelectbox() {
        // Default look: CheckboxTextSize, the zrnic font and white text.
        initSelectbox(MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.zrnic, Color.WHITE);
    }

    /**
     * Once removed, changes no longer re-fire from the table, run Action or raise
     * SelectboxChanged; the touch listener stays attached.
     */
    public void removeDefaultChangeListener() {
        selectBox.removeListener(defaultChangeListener);
    }

    private void initSelectbox(int textSize, FontTypes font, Color color) {

        // The style combines the font and color, a nine-patch background from the shared UI atlas,
        // and the scroll pane and list styles built by the static helpers below.
        selectBox = new xSelectBox<String>(new xSelectBox.xSelectBoxStyle(
                MyGdxGame.Screen.Assets.getFont(textSize, (font)), color,
                new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("background_selectbox")),
                getSelectboxScrollPaneStyle(),
                getSelectboxListStyle(textSize, font, color)
        ));

        //Raises the selectbox touch events
        selectBox.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                MyGdxGame.Events.Game.RaiseEvent(EventTypes.SelectboxTouchDown);

                // Returning true makes scene2d deliver the touchUp for this pointer to this
                // listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Touch-up is only reported when Helper.InBounds accepts the release point against
                // the select box.
                if (Helper.InBounds(new Vector2(x,y), selectBox)) {
                    MyGdxGame.Events.Game.RaiseEvent(EventTypes.SelectboxTouchUp);
                }
            }
        });


        //This will fire each time a selection is chosen from the selectbox popup
        selectBox.addListener(defaultChangeListener);
        // The box grows to fill the row but is capped at twenty times the text size, e.g. a size
        // of 18 gives a maximum width of 360.
        add(selectBox).expandX().fillX().maxWidth(textSize * 20).pad(5);
    }


    //## METHODS ###########################

    public static xSelectBox.xListStyle getSelectboxListStyle(int textSize, FontTypes font, Color color) {
        // Both color arguments receive the same color, the darkgray patch is passed alongside
        // them, and the gray patch then becomes the list background.
        xSelectBox.xListStyle ltStyle = new xSelectBox.xListStyle(
                MyGdxGame.Screen.Assets.getFont(textSize, (font)), color, color,
                MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"));
        ltStyle.background = MyGdxGame.Screen.Assets.getNinePatchDrawable("gray");
        return ltStyle;
    }

    public static ScrollPane.ScrollPaneStyle getSelectboxScrollPaneStyle() {
        // Arguments follow ScrollPaneStyle order: background, horizontal track and knob, vertical
        // track and knob; the corner reuses the darkgray background.
        ScrollPane.ScrollPaneStyle spsStyle = new ScrollPane.ScrollPaneStyle(
                MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"),
                new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("scroll-horizontal")),
                new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("scroll-knob-horizontal")),
                new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("scroll")),
                new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("scroll-knob-vertical")));
        spsStyle.corner = MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray");

        return spsStyle;
    }

}
