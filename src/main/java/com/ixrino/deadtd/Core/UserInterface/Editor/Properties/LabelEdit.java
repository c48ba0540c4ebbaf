/*
 * Builds a property row for editing a string: an optional title with an optional localized
 * tooltip, a text field that starts read-only and shows the value, and a pencil button that opens
 * the shared text editor dialog. The full value lives in text. While the label is disabled the
 * field may show only a truncated copy, and setText keeps the two apart by muting the field's
 * change events while writing to it. Pressing the button copies this row's character rules and
 * length limit onto the dialog's text area. Accepting the dialog writes the result back through
 * setText and then runs AcceptAction.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.ConditionParameter;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogTextEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TextTooltip;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TooltipManager;
import com.ixrino.deadtd.Core.UserInterface.Editor.xTextField;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class LabelEdit extends Table
{
    /**
     * Longest prefix shown while the label is disabled; longer values get "..." appended, so the
     * field then shows 15 characters.
     */
    private static int MAXIMUM_CHARS = 12;

    /**
     * Runs after an accepted dialog edit, once text already holds the new value.
     */
    public Runnable AcceptAction;
    /**
     * Passed to the dialog's show call as its accept condition; may stay null.
     */
    public ConditionParameter<String> AcceptCondition;
    /**
     * The Allow flags are read each time the edit button is pressed. Assigning them directly
     * changes only what the dialog gets, while the setAllow methods also push them to TextArea.
     */
    public boolean AllowEnter = false;
    public boolean AllowSpace = false;
    public boolean AllowTab = false;
    public boolean AllowNumbers = true;
    public boolean AllowAlphabet = true;
    public boolean AllowMiscCharacters = true;
    /**
     * Applied as the dialog text area's maximum length, not to TextArea.
     */
    public int MaximumStringLength = 256;
    String strTitle = "";
    /**
     * Holds the untruncated value; getText returns this, not the displayed text.
     */
    private String text = "";
    public xTextField TextArea;
    public xImageButton buttonEdit;
    DialogTextEditor dialogTextEditor;
    /**
     * Starts true, so values longer than MAXIMUM_CHARS are truncated on display until
     * setLabelDisabled(false) is called.
     */
    private boolean labelDisabled = true;
    private TextTooltip toolTip;

    public LabelEdit(String value, int size, Color color, String title, Integer titleSize, Color titleColor, Integer titleAlignment, String tooltipLocaleText)
    {
        text = value;

        // Tooltip
        if (tooltipLocaleText != null) {
            // The tooltip is created only when the locale key resolves to text; otherwise toolTip
            // stays null and no tooltip listener is added.
            String tooltip = ExternalData.Locale_Editor.get(tooltipLocaleText);
            if (tooltip != null) {
                // Setup the tooltip.
                toolTip = new TextTooltip(tooltip,
                        TooltipManager.getInstance(),
                        new TextTooltip.TextTooltipStyle(
                                new Label.LabelStyle(new Label.LabelStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize,  FontTypes.expressway), Color.BLACK)),
                                new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("tooltip"))));
                toolTip.setAlways(true);
                // These timings are set on the shared TooltipManager instance, so they apply to
                // every tooltip it manages, not only this one.
                TooltipManager.getInstance().initialTime = 1f;
                TooltipManager.getInstance().subsequentTime = 0.5f;
                TooltipManager.getInstance().hideAll();
            }
        }

        if (title != null) {
            strTitle = title;
            Table tableTitle = new Table();
            // Title color and size fall back to the value's color and size when null; alignment
            // falls back to left.
            ExtendedLabel lblTitle = new ExtendedLabel(title, titleColor != null ? titleColor : color, titleSize != null ? titleSize : size, FontTypes.expressway);
            lblTitle.setAlignment(titleAlignment != null ? titleAlignment : Align.left);

            tableTitle.add(lblTitle).expand().fill();

            // Tooltip
            if (toolTip != null){
                // Touch platforms have no hover, so the tooltip is shown instantly on a press over
                // the title row and hidden on release.
                if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                    toolTip.setInstant(true);
                    tableTitle.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            toolTip.show(x, y, lblTitle);
                            // Returning true claims the touch, so scene2d delivers the matching
                            // touchUp that hides the tooltip.
                            return true;
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            TooltipManager.getInstance().hide(toolTip);
                        }
                    });
                }else {
                    // Only Add the Listener to one of the objects on Desktops.
                    lblTitle.addListener(toolTip);
                }
            }

            super.add(tableTitle).expand().fill().row();
        }

        // Setup the text field and the button
        Table tableButtons = new Table();
        xTextField.TextFieldStyle  textFieldStyle = new xTextField.TextFieldStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway), com.badlogic.gdx.graphics.Color.WHITE,
                new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("cursor")),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("selection"),
                new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("MoneyBackground")),
                null);
        TextArea = new xTextField(value, textFieldStyle);

        // The field starts disabled to match the initial labelDisabled value of true.
        TextArea.setDisabled(true);
        // Writes the full value even past MAXIMUM_CHARS, because setText is not called here;
        // truncation first applies on the next setText or setLabelDisabled.
        TextArea.setText(value);
        TextArea.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Copies the user's typing back into text. setText writes the field with
                // programmatic events off, so this listener does not trigger itself again.
                setText(TextArea.getText());
            }
        });
        tableButtons.add(TextArea).left().fillX().expandX().minWidth(MyGdxGame.LayoutProperties.EditorSmallButtonSize * 5);
        tableButtons.add(this.buttonEdit = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_pencil"), MyGdxGame.LayoutProperties.EditorSmallButtonSize,MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2")).maxHeight(MyGdxGame.LayoutProperties.EditorSmallButtonSize ).right();
        buttonEdit.Checkable = false;
        dialogTextEditor = new DialogTextEditor(title);

        buttonEdit.Action = () ->
        {
            // Built on each press. On acceptance it reads the shared dialog's text area, stores
            // the result through setText, then runs AcceptAction if one is set.
            Runnable accept = () ->
            {
                setText(DialogTextEditor.getInstance().textArea.getText());

                if (this.AcceptAction != null)
                    AcceptAction.run();
            };
            TextField.TextFieldFilter filter = null;
            // A filter is built only when at least one character class is disallowed. Otherwise
            // null is passed, which clears any filter another editor left on the shared dialog.
            if (!(AllowAlphabet && AllowNumbers && AllowMiscCharacters))
            {

                filter = new TextField.TextFieldFilter() {
                    @Override
                    public boolean acceptChar(TextField textField, char c)
                    {
                        // Each check rejects one disallowed class, and a character that passes
                        // every check is accepted. For example, with AllowNumbers false, '7' is
                        // rejected while 'a' passes.
                        if (!AllowNumbers && Character.isDigit(c))
                            return false;

                        if (!AllowAlphabet && Character.isLetter(c))
                            return false;

                        if (!AllowMiscCharacters && !(Character.isLetterOrDigit(c) || Character.getNumericValue(c) == 67))
                            return false;

                        return true;
                    }
                };
            }

            // The dialog is a shared instance, so every setting is reassigned before each show to
            // replace the values left by the previous caller.
            DialogTextEditor editor = DialogTextEditor.getInstance();
            editor.textArea.setTextFieldFilter(filter);
            editor.textArea.AllowEnter = AllowEnter;
            editor.textArea.AllowSpace = AllowSpace;
            editor.textArea.setMaxLength(MaximumStringLength);
            editor.textArea.AllowTab = AllowTab;
            // The dialog opens with the untruncated text, not the displayed copy.
            editor.show(MyGdxGame.Screen.UiManager.stageScreen, strTitle, getText(), accept, AcceptCondition);
        };

        super.add(tableButtons).maxHeight(MyGdxGame.LayoutProperties.EditorSmallButtonSize).expandX().fillX().top().prefHeight(MyGdxGame.LayoutProperties.EditorSmallButtonSize);
        super.pack();
    }


    public void setLabelDisabled(boolean labelDisabled)
    {
        // Toggles editability and redraws the stored text, which adds or removes truncation to
        // match the new state.
        this.labelDisabled = labelDisabled;
        TextArea.setDisabled(this.labelDisabled);
        if (text != null)
            setText(text);
    }

    /**
     * Each setAllow method updates both the flag handed to the dialog and the same-named flag on
     * TextArea.
     */
    public void setAllowEnter(boolean value)
    {
        AllowEnter = value;
        TextArea.AllowEnter = value;
    }

    public void setAllowSpace(boolean value)
    {
        AllowSpace = value;
        TextArea.AllowSpace = value;
    }

    public void setAllowTab(boolean value)
    {
        AllowTab = value;
        TextArea.AllowTab = value;
    }

    public void setAllowNumbers(boolean value)
    {
        AllowNumbers = value;
        TextArea.AllowNumbers = value;
    }

    public void setAllowAlphabet(boolean value)
    {
        AllowAlphabet = value;
        TextArea.AllowAlphabet = value;
    }

    public void setAllowMiscCharacters(boolean value)
    {
        AllowMiscCharacters = value;
        TextArea.AllowMiscCharacters = value;
    }

    public void setText(String value)
    {
        text = value;

        // Example: with labelDisabled true and text "Forest Outpost 01" (17 chars), the field
        // shows "Forest Outpo..." while text keeps all 17 characters.
        if (labelDisabled && text.length() > MAXIMUM_CHARS) {
            String temp = text.substring(0, MAXIMUM_CHARS) + "...";
            // Change events are muted so the ChangeListener does not copy the truncated string
            // back into text.
            TextArea.setProgrammaticChangeEvents(false);
            TextArea.setText(temp);
            TextArea.setProgrammaticChangeEvents(true);
        }else {
            TextArea.setProgrammaticChangeEvents(false);
            TextArea.setText(value);
            TextArea.setProgrammaticChangeEvents(true);
        }
    }

    public String getText()
    {
        return text;
    }
}
