/*
 * Builds an editor row that shows a string value in a label and lets the user change it through
 * the shared select-box dialog. The constructor can add a title row with a localized tooltip. It
 * then adds a dark label cell and a button table holding the edit button. Pressing edit runs
 * setPropertiesAction, hands the preview action, stored properties and strings, current label text
 * and AcceptCondition to the dialog, and gives it a callback that writes the selection back
 * through setText and runs AcceptAction. The goto button only appears after setGotoAction is
 * called.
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
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Condition;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogSelectboxEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TextTooltip;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TooltipManager;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collection;

public class SelectboxEdit extends Table
{
    /**
     * Stays empty unless a non-null title is passed to the constructor, and is used as the dialog
     * caption when edit is pressed.
     */
    String strTitle = "";
    Table tblLabel, tblButtons; public ExtendedLabel label;
    private xImageButton buttonEdit, buttonGoto;
    /**
     * Optional hooks that callers assign after construction. AcceptAction and setPropertiesAction
     * are null-checked before they run, while PreviewAction is passed to the dialog as it is.
     */
    public Runnable AcceptAction, setPropertiesAction, PreviewAction;
    public Condition<Boolean> AcceptCondition;
    /**
     * Both are only held here and handed to the dialog each time edit is pressed, so the dialog
     * gets whatever they refer to at that moment.
     */
    private Collection<EffectProperties> properties;
    private ArrayList<String> strings;
    /**
     * Every dialog access in this class goes through this method, so a subclass can override it to
     * supply a different dialog.
     */
    protected DialogSelectboxEditor getDialogSelectboxEditor() {
        return DialogSelectboxEditor.getInstance();
    }
    public void setProperties(Collection<EffectProperties> properties) {
        this.properties = properties;
    }

    public Collection<EffectProperties> getProperties() {
        return this.properties;
    }

    public void setStrings(ArrayList<String> strings) {
        this.strings = strings;
    }

    public ArrayList<String> getStrings() {
        return this.strings;
    }

    /**
     * Becomes true only in setGotoAction. Until then setText leaves the goto button's visibility
     * alone.
     */
    boolean gotoActionSet = false; private TextTooltip toolTip;
    public SelectboxEdit(String text, int fontSize, Color fontColor, String strTitle, Integer titleFontSize, Color titleFontColor, Integer titleAlignment, String toolTipExpression)
    {
        // A tooltip is built only when an expression is given and the locale lookup returns text.
        // Otherwise toolTip stays null and the title gets no tooltip listener.
        if(toolTipExpression != null) {
            String strToolTip = ExternalData.Locale_Editor.get(toolTipExpression);
            if(strToolTip!= null) {
                toolTip = new TextTooltip(strToolTip, TooltipManager.getInstance(), new TextTooltip.TextTooltipStyle(new Label.LabelStyle(new Label.LabelStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK)), new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("tooltip"))));
                toolTip.setAlways(true);
                // These settings go on the shared TooltipManager, so each row built with a tooltip
                // rewrites the timing for all tooltips, and hideAll closes any tooltip already
                // open.
                TooltipManager.getInstance().initialTime = 1.0f;
                TooltipManager.getInstance().subsequentTime = 0.5f;
                TooltipManager.getInstance().hideAll();
            }
        }
        // A title row is added only for a non-null title. A null title colour, size or alignment
        // falls back to fontColor, fontSize and left alignment.
        if(strTitle != null)
        {
            this.strTitle = strTitle;
            Table tblTitle = new Table();
            ExtendedLabel title = new ExtendedLabel(strTitle, titleFontColor != null ? titleFontColor : fontColor, titleFontSize != null ? titleFontSize : fontSize, FontTypes.expressway);
            title.setAlignment(titleAlignment != null ? titleAlignment : Align.left);
            tblTitle.add(title).expand().fill();
            if(toolTip != null) {
                if(Gdx.app.getType() != Application.ApplicationType.Desktop) { // Indirectly activate the touch down/touch up showing/hiding of tooltips on mobile and web.
                    toolTip.setInstant(true);
                    // touchDown returns true so that this listener also receives the matching
                    // touchUp, which hides the tooltip again.
                    tblTitle.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            toolTip.show(x, y, title);
                            return true;
                        }
                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            TooltipManager.getInstance().hide(toolTip);
                        }
                    });
                }
                else { title.addListener(toolTip); }
            }
            super.add(tblTitle).expand().fill().row();
        }
        tblLabel = new Table();
        tblLabel.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"));
        // The label cell is five button sizes wide and one tall, with one button size of right
        // padding. For example, a button size of 30 gives a 150 by 30 cell with 30 pixels of
        // padding, and ellipsis trims text that does not fit.
        tblLabel.add(label = new ExtendedLabel(text, fontColor, fontSize)).left().fill().expand().width(MyGdxGame.LayoutProperties.EditorSmallButtonSize * 5).height(MyGdxGame.LayoutProperties.EditorSmallButtonSize).padRight(MyGdxGame.LayoutProperties.EditorSmallButtonSize);
        label.setAlignment(Align.center);
        label.setEllipsis(true);
        tblButtons = new Table();
        tblButtons.add(buttonEdit = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_pencil"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2")).expandX().fillX().right();
        buttonEdit.Checkable = false;
        buttonGoto = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_search"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
        buttonGoto.Checkable = false;
        // setPropertiesAction runs first so it can update properties and strings through the
        // setters before getProperties and getStrings read them below.
        buttonEdit.Action = () -> {
            if(setPropertiesAction != null) setPropertiesAction.run();

            // Handed to the dialog as its callback. It reads the dialog's current selection only
            // when it runs, not when edit is pressed.
            Runnable editorAction = () -> {
                setText(getDialogSelectboxEditor().selectBox.selectBox.getSelected());
                if(AcceptAction != null) AcceptAction.run();
            };
            DialogSelectboxEditor sbe = getDialogSelectboxEditor();
            sbe.setPreviewAction(PreviewAction);
            sbe.setProperties(getProperties());
            sbe.setStrings(getStrings());
            sbe.show(MyGdxGame.Screen.UiManager.stageScreen, this.strTitle, getText(), editorAction, AcceptCondition);
        };
        // The label table expands and fills across, which pushes the button table to its natural
        // width on the right.
        super.add(tblLabel).expandX().fillX();
        super.add(tblButtons);
    }
    public void setText(String value) {
        label.setText(value);
        // With a goto action set, the goto button is visible for every value except the literal
        // "None".
        if(gotoActionSet) buttonGoto.setVisible(!value.equals("None"));
    }
    public String getText() { return this.label.getText().toString(); }
    /**
     * Appends the goto button after the edit button and turns on the "None" check. Its visibility
     * is not changed here, only on the next setText.
     */
    public void setGotoAction(Runnable gotoAction) {
        buttonGoto.Action = gotoAction;
        tblButtons.add(buttonGoto).expandX().fill().right();
        gotoActionSet = true;
    }
}
