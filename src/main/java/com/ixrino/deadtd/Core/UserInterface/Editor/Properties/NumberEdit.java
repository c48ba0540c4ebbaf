/*
 * Builds a property row for an integer: an optional title with an optional localized tooltip, a
 * numeric text field of at most seven characters, and a pencil button that opens the shared number
 * editor dialog. currentValue holds the value. setValue and typed input both clamp it to
 * minValue..maxValue and then call onValueChanged, which runs ValueChangeAction. The button copies
 * this row's range, increment and drag/typing options onto the dialog before showing it. Accepting
 * the dialog feeds its value through setValue and then runs AcceptAction.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Condition;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogNumberEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TextTooltip;
import com.ixrino.deadtd.Core.UserInterface.Editor.ToolTips.TooltipManager;
import com.ixrino.deadtd.Core.UserInterface.Editor.xTextField;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class NumberEdit extends Table {
    /**
     * Run by onValueChanged after every setValue and every typed keystroke, whether or not the
     * value actually changed.
     */
    public Runnable ValueChangeAction;
    String strTitle = "";
    /**
     * Range and step are read each time the button is pressed; changing them does not re-clamp
     * currentValue.
     */
    public int minValue;
    public int maxValue;
    public int incrementValue;
    public int currentValue;
    /**
     * Passed to the dialog's number editor on each button press; the inline text field does not
     * read these flags.
     */
    private boolean allowDragging = true;
    private boolean allowTyping = true;
    /**
     * Passed to the dialog's show call as its accept condition; may stay null.
     */
    public Condition<Boolean> AcceptCondition;
    public Runnable AcceptAction;
    public xTextField textField;
    public xImageButton buttonEdit;
    private TextTooltip toolTip;

    public int getMinimumValue()
    {
        return minValue;
    }
    public int getMaximumValue()
    {
        return maxValue;
    }
    public int getIncrementValue()
    {
        return incrementValue;
    }

    public NumberEdit(int value, int min, int max, int increment, int size, Color color, String title, Integer titleSize, Color titleColor, Integer titleAlignment, String tooltipLocaleText) {
        // Tooltip
        if (tooltipLocaleText != null) {
            String helpText = ExternalData.Locale_Editor.get(tooltipLocaleText);
            if (helpText != null) {
                // Setup the tooltip.
                toolTip = new TextTooltip(helpText,
                        TooltipManager.getInstance(),
                        new TextTooltip.TextTooltipStyle(
                                new Label.LabelStyle(new Label.LabelStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize,  FontTypes.expressway), Color.BLACK)),
                                new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("tooltip"))));
                toolTip.setAlways(true);
                // These timings are set on the shared TooltipManager instance, so they affect
                // every tooltip it manages.
                TooltipManager.getInstance().initialTime = 1f;
                TooltipManager.getInstance().subsequentTime = 0.5f;
                TooltipManager.getInstance().hideAll();
            }
        }

        minValue = min;
        maxValue = max;
        incrementValue = increment;
        // The initial value is stored without clamping, so a value outside min..max is kept and
        // shown until the next setValue or typed edit.
        currentValue = value;
        if(title != null) {
            strTitle = title;
            Table table = new Table();
            ExtendedLabel lblTitle = new ExtendedLabel(title, titleColor != null ? titleColor : color, titleSize != null ? titleSize : size, FontTypes.expressway);
            lblTitle.setAlignment(titleAlignment != null ? titleAlignment : Align.left);
            table.add(lblTitle).expandX().fillX().bottom();
            // Tooltip
            if (toolTip != null) {
                // Touch platforms have no hover, so the tooltip is shown instantly on a press over
                // the title row and hidden on release.
                if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                    toolTip.setInstant(true);
                    table.addListener(new InputListener() {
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

            super.add(table).expandX().fillX().row();
        }
        // Create the edit button.
        buttonEdit = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_pencil"), MyGdxGame.LayoutProperties.EditorSmallButtonSize,MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
        buttonEdit.Checkable = false;
        buttonEdit.Action = () ->
        {
            // On acceptance it reads the shared dialog's value, clamps and displays it through
            // setValue (which also runs ValueChangeAction), then runs AcceptAction if one is set.
            Runnable accept = () ->
            {
                setValue(DialogNumberEditor.getInstance().getCurrentValue());
                // run accept action
                if (getAcceptAction() != null) {
                    getAcceptAction().run();
                }
            };
            // The dialog is a shared instance, so range, step and input options are reassigned
            // before each show to replace the previous caller's settings.
            DialogNumberEditor editor = DialogNumberEditor.getInstance();
            editor.numberEditor.minValue = getMinimumValue();
            editor.numberEditor.maxValue = getMaximumValue();
            editor.numberEditor.setIncrementValue(getIncrementValue());
            editor.numberEditor.setDragging(allowDragging);
            editor.numberEditor.setTyping(allowTyping);
            // The dialog opens with currentValue, which can differ from the displayed text after
            // an out-of-range value was typed.
            editor.show(MyGdxGame.Screen.UiManager.stageScreen, strTitle, getValue(), accept, getAcceptCondition());
        };

        textField = new xTextField("", new xTextField.TextFieldStyle(MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), com.badlogic.gdx.graphics.Color.WHITE,
                new NinePatchDrawable(MyGdxGame.Screen.Assets.SharedUI.textureAtlas.createPatch("cursor")),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("selection"),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("green")));
        textField.setDisabled(true);
        // With seven characters, any text the filter lets through is at most "9999999" or
        // "-999999", which stays within int range for Integer.valueOf.
        textField.setMaxLength(7);
        xTextField.TextFieldFilter filter = new xTextField.TextFieldFilter() {

            @Override
            public boolean acceptChar(xTextField textField, char key) {
                // Digits always pass. A '-' passes only into an empty field, or at cursor 0 when
                // no '-' exists yet, so at most one minus can lead the number. For example, typing
                // '-' at cursor 0 in "12" gives "-12", but a second '-' is refused.
                if (Character.isDigit(key))
                    return true;
                if (key == '-') {
                    String text = textField.getText();
                    if (text.isEmpty()) {
                        return true;
                    }

                    if (text.contains("-")) {
                        return false;
                    }

                    if (textField.getCursorPosition() == 0) {
                        return true;
                    }
                }
                return false;
            }
        };
        textField.setTextFieldFilter(filter);
        textField.setTextFieldListener(new xTextField.TextFieldListener() {
            @Override
            public void keyTyped(xTextField textField, char key) {
                String text = textField.getText();
                // An empty field or a lone "-" cannot be parsed, so those fall back to the minimum
                // value.
                if(!(text.isEmpty() || text.equals("-"))) {
                    if (Character.isDigit(key))
                        if (textField.getText().length() > 1 && textField.getText().charAt(1) == '-')
                            textField.setText(textField.getText().substring(1));

                    int value = Integer.valueOf(textField.getText());

                    // The parsed number is clamped into the value; the field keeps the typed text.
                    applyTypedValue(value);
                }else
                    applyTypedValue(getMinimumValue());
            }
        });
        textField.setAlignment(Align.center);
        textField.pack();
        // Shows the constructor's unclamped value.
        textField.setText(String.valueOf(currentValue));

        Table tableButtons = new Table();

        buttonEdit.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"));
        tableButtons.add(textField).left().fillX().expandX().minWidth(MyGdxGame.LayoutProperties.EditorSmallButtonSize * 5).minHeight(MyGdxGame.LayoutProperties.EditorSmallButtonSize);
        tableButtons.add(buttonEdit).right();
        super.add(tableButtons).expandX().fillX().left();
    }

    public void setMinimumValue(int value)
    {
        minValue = value;
    }

    public void setMaximumValue(int value)
    {
        maxValue = value;
    }


    public void setIncrementValue(int value)
    {
        incrementValue = value;
    }

    public Condition<Boolean> getAcceptCondition()
    {
        return AcceptCondition;
    }

    public void setAcceptCondition(Condition<Boolean> value)
    {
        AcceptCondition = value;
    }

    public void setAcceptAction(Runnable value)
    {
        AcceptAction = value;
    }

    public Runnable getAcceptAction()
    {
        return AcceptAction;
    }

    public void setAllowDragging(boolean value)
    {
        allowDragging = value;
    }

    public void setAllowTyping(boolean value)
    {
        allowTyping = value;
    }

    /**
     * Clamps a typed value into currentValue without rewriting the text being edited.
     */
    private void applyTypedValue(int value)
    {
        // Example: with range 0..100, typing "250" gives currentValue 100 while the field still
        // reads "250".
        currentValue = MathUtils.clamp(value, getMinimumValue(), getMaximumValue());
        onValueChanged();
    }

    public void setValue(int value)
    {
        // Unlike applyTypedValue, this rewrites the field with the clamped number; for example,
        // setValue(-5) with range 0..100 stores and shows 0.
        currentValue = MathUtils.clamp(value, getMinimumValue(), getMaximumValue());
        textField.setText(String.valueOf(currentValue));

        // Fires on every setValue, including clamped and unchanged values.
        onValueChanged();
    }

    public int getValue()
    {
        return currentValue;
    }

    public void onValueChanged()
    {
        // Does nothing when no ValueChangeAction is set.
        if (ValueChangeAction != null)
        {
            ValueChangeAction.run();
        }
    }
}
