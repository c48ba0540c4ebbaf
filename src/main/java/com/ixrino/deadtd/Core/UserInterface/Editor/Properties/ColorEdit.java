/*
 * Labelled colour field for the editor: an optional title with a localized tooltip, above a swatch
 * and a pencil button. The button opens the shared colour dialog on a copy of the current colour.
 * The dialog's change callback updates the swatch live and fires ChangeAction, and accept updates
 * it and fires AcceptAction. Close restores the colour captured when the dialog opened. Calling
 * setValue directly only updates the stored colour and swatch, and it fires no callback.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Condition;
import com.ixrino.deadtd.Core.UserInterface.Editor.ColorImage;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogColorEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TextTooltip;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TooltipManager;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class ColorEdit extends Table {
    String strTitle = "";

    /**
     * Starts as a copy so that setValue(r, g, b, a), which writes in place, cannot alter the
     * shared Color.WHITE constant.
     */
    private Color color = new Color(Color.WHITE);
    /**
     * Passed unchanged to the colour dialog as its accept condition.
     */
    public Condition<Boolean> AcceptCondition;

    private TextTooltip toolTip;
    private ColorImage cImage;
    protected xImageButton buttonEdit;

    public Runnable ChangeAction;
    public Runnable AcceptAction;

    public ColorEdit(String strTitle, Integer titleSize, Color titleColor, Integer titleAlignment, String tooltipKey) {

        /*------------------------ TOOLTIP -----------------------*/
        if (tooltipKey != null) {
            // When the key has no locale entry, no tooltip is built, and the tooltip listeners
            // below are skipped as well.
            String tooltipText = ExternalData.Locale_Editor.get(tooltipKey);
            if (tooltipText != null) {
                TooltipManager manager = TooltipManager.getInstance();

                Label.LabelStyle labelStyle = new Label.LabelStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK);
                Label.LabelStyle labelStyle2 = new Label.LabelStyle(labelStyle);
                NinePatchDrawable background = new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("tooltip"));
                TextTooltip.TextTooltipStyle textTooltipStyle = new TextTooltip.TextTooltipStyle(labelStyle2, background);
                toolTip = new TextTooltip(tooltipText, manager, textTooltipStyle);
                toolTip.setAlways(true);

                // These timings are set on the TooltipManager singleton, so each ColorEdit built
                // with a tooltip resets them for every tooltip it manages.
                TooltipManager.getInstance().initialTime = 1f;
                TooltipManager.getInstance().subsequentTime = 0.5f;
                TooltipManager.getInstance().hideAll();
            }
        }

        /*--------------------------- TITLE ---------------------------*/
        if (strTitle != null) {
            this.strTitle = strTitle;

            Table titleTable = new Table();

            // If a title style argument is null, it falls back to black, the small editor text
            // size or left alignment.
            Color color = titleColor == null ? Color.BLACK : titleColor;
            int size = titleSize != null ? titleSize : MyGdxGame.LayoutProperties.EditorSmallTextSize;
            FontTypes fontType = FontTypes.expressway;


            ExtendedLabel lblTitle = new ExtendedLabel(strTitle, color, size, fontType);

            int align = titleAlignment != null ? titleAlignment : Align.left;
            lblTitle.setAlignment(align);

            titleTable.add(lblTitle).expand().fill();

            if (toolTip != null) {
                // On touch devices the tooltip is shown while the title is pressed
                if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                    toolTip.setInstant(true);
                    titleTable.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            toolTip.show(x, y, lblTitle);
                            // Returning true claims the touch, so this listener also receives the
                            // matching touchUp that hides the tooltip.
                            return true;
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            TooltipManager.getInstance().hide(toolTip);
                        }
                    });
                } else
                    lblTitle.addListener(toolTip);
            }
            super.add(titleTable).expand().fill().row();
        }

        /*------------------------- COLOR -----------------------------*/
        NinePatchDrawable ninePatchDrawable = MyGdxGame.Screen.Assets.getNinePatchDrawable("white");
        cImage = new ColorImage(ninePatchDrawable);
        AssetTextureRegion textureRegion = MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_pencil");
        buttonEdit = new xImageButton(textureRegion, MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
        buttonEdit.Checkable = false;
        buttonEdit.Action = () -> {
            Runnable onAccept = () -> {
                // currentValue is read when the callback runs, so the stored colour becomes
                // whatever the dialog holds at the moment of accept.
                ColorEdit.this.setValue(DialogColorEditor.getInstance().currentValue);

                if (AcceptAction != null)
                    AcceptAction.run();
            };
            Runnable onChange = () -> {
                ColorEdit.this.setValue(DialogColorEditor.getInstance().currentValue);
                onChange();
            };

            // Restores the color held before the dialog was opened
            Runnable onClose = () -> {
                setValue(unchanged_Color);
                onChange();
            };

            // Captured before the dialog opens so the close callback has the colour from before
            // the edit. setValue(Color) swaps the reference rather than writing into the object,
            // so this captured object keeps its values while the dialog works.
            unchanged_Color = ColorEdit.this.getValue();
            // The dialog gets its own copy, so its edits reach this field only through the
            // callbacks above.
            DialogColorEditor.getInstance().show(MyGdxGame.Screen.UiManager.stageScreen, ColorEdit.this.strTitle, new Color(ColorEdit.this.getValue()), onAccept, ColorEdit.this.AcceptCondition, onChange, onClose);
        };

        xTable table = new xTable(1, Color.BLACK, false);
        // The swatch stretches across the row with a minimum of five button widths, and the edit
        // button keeps its fixed size at the right.
        table.add(cImage).height(MyGdxGame.LayoutProperties.EditorSmallButtonSize).minWidth(MyGdxGame.LayoutProperties.EditorSmallButtonSize * 5).expandX().fillX();
        table.add(buttonEdit).right();

        super.add(table).expand().fill().row();
    }

    /**
     * Colour held when the dialog was last opened; null until the edit button is first used.
     */
    private Color unchanged_Color;

    public Color getValue() {
        return color;
    }

    /**
     * Stores the given object itself rather than a copy, and fires neither ChangeAction nor
     * AcceptAction.
     */
    public void setValue(Color color) {
        this.color = color;
        cImage.setColor(color);
    }

    /**
     * Writes into the held Color object, so any reference obtained earlier from getValue changes
     * as well.
     */
    public void setValue(float r, float g, float b, float a) {
        this.color.set(r, g, b, a);
        cImage.setColor(color);
    }

    protected void onChange() {
        if (ChangeAction != null)
            ChangeAction.run();
    }

}
