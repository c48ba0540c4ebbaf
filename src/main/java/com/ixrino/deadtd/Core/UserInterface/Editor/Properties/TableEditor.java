/*
 * Provides a bordered editor panel with an optional centred title label on its first row,
 * optionally with a localized tooltip. The no-title and single-title constructors chain through
 * this(true), so they set the background and border before the title. The constructor that takes
 * font settings skips that setup. sizeChanged pins the title to the top-left, and clearChildren
 * adds the title row back so that clearing the contents keeps the heading.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TextTooltip;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TooltipManager;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class TableEditor extends xTable
{
    public ExtendedLabel Title;
    private TextTooltip tooltip;
    public TableEditor() {
        this(true);
    }
    public TableEditor(boolean showBorder)
    {
        // The background is always set, and the border only when showBorder is true.
        super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("editortable"));
        if(showBorder) {
            super.setBorder(MyGdxGame.LayoutProperties.EditorTableBorderSize, MyGdxGame.LayoutProperties.EditorTableBorderColor, false);
        }
    }
    public TableEditor(String title)
    {
        // Calling this() applies the background and the border before the title becomes the first
        // row.
        this();
        this.Title = new ExtendedLabel(title, Color.BLACK, MyGdxGame.LayoutProperties.DialogTitleTextSize, FontTypes.expressway);
        this.Title.setAlignment(Align.center);
        this.Title.pack();
        // padBottom(5) leaves a gap between the title and the content rows added later.
        super.add(this.Title).growX().uniformX().center().padBottom(5).row();
    }
    /**
     * This constructor does not chain to this(), so TableEditor sets no background or border here.
     * Callers such as TablePropertyList set their own.
     */
    public TableEditor(String title, int fontSize, Color fontColor, FontTypes fontType) {
        this.Title = new ExtendedLabel(title, fontColor, fontSize, fontType);
        this.Title.setAlignment(Align.center);
        this.Title.pack();
        super.add(this.Title).growX().uniformX().center().padBottom(5).row();
    }
    /**
     * Goes through this(title), so the tooltip is attached to a title built with the default black
     * dialog-title font.
     */
    public TableEditor(String title, String toolTipExpression) {
        this(title);
        if(toolTipExpression != null) {
            String strToolTip = ExternalData.Locale_Editor.get(toolTipExpression);
            if(strToolTip!= null) {
                tooltip = new TextTooltip(strToolTip, TooltipManager.getInstance(), new TextTooltip.TextTooltipStyle(new Label.LabelStyle(new Label.LabelStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK)), new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("tooltip"))));
                tooltip.setAlways(true);
                TooltipManager.getInstance().initialTime = 1.0f;
                TooltipManager.getInstance().subsequentTime = 0.5f;
                TooltipManager.getInstance().hideAll();
                if(tooltip != null) {
                    if(Gdx.app.getType() != Application.ApplicationType.Desktop) { // Indirectly activate the touch down/touch up showing/hiding of tooltips on mobile and web.
                        tooltip.setInstant(true);
                        // touchDown returns true so that this listener gets the touchUp that hides
                        // the tooltip.
                        Title.addListener(new InputListener() {
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                tooltip.show(x, y, Title);
                                return true;
                            }
                            @Override
                            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                TooltipManager.getInstance().hide(tooltip);
                            }
                        });
                    }
                    else { Title.addListener(tooltip); }
                }
            }
        }
    }

    /**
     * Moves the title to x 0 and y equal to the panel height minus the title height. For example,
     * a 200-high panel with a 24-high title places it at y 176, flush with the top edge.
     */
    @Override
    protected void sizeChanged () {
        super.sizeChanged();

        if (this.Title != null)
            this.Title.setPosition(0, this.getHeight() - this.Title.getHeight());
    }
    /**
     * After the children are cleared, the title is added back as the first row, so anything added
     * next lands below it.
     */
    @Override
    public void clearChildren() {
        super.clearChildren();
        if(Title != null) {
            super.add(this.Title).growX().uniformX().center().padBottom(5).row();
        }
    }
}
