/*
 * Captures one key press, together with any Shift, Ctrl and Alt held at that moment, and turns it
 * into a shortcut setting string for one ShortcutSetting. The key listener keeps the modifier
 * state in three flags. Any other key except ENTER and keycode 131 goes to setPressedKey, which
 * either rejects a combination the game settings report as taken or stores it and refreshes the
 * label. show must supply the setting before keys arrive, since setPressedKey reads Setting. A
 * confirming result hands the stored string to Action.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.ixrino.deadtd.Core.UserInterface.Action;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.Shortcuts.ShortcutSetting;
import com.ixrino.deadtd.MyGdxGame;

public class ShortcutDialog extends xEditorDialog {
    public ShortcutDialog() {
        super("Set Shortcut");
        contentTable.add(labelKeybind).expandX().fillX();
        this.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Modifier keys only update their flag and are consumed, so pressing Shift alone
                // never sets a shortcut; the flags are read when the next non-modifier key
                // arrives.
                if ((keycode == Input.Keys.SHIFT_LEFT ||
                        keycode == Input.Keys.SHIFT_RIGHT)) {
                    shiftDown = true;
                    return true;
                } else if ((keycode == Input.Keys.CONTROL_LEFT ||
                        keycode == Input.Keys.CONTROL_RIGHT)) {
                    ctrlDown = true;
                    return true;
                } else if ((keycode == Input.Keys.ALT_LEFT ||
                        keycode == Input.Keys.ALT_RIGHT)) {
                    altDown = true;
                    return true;
                } else if (keycode != Input.Keys.ENTER &&
                        keycode != 131) {
                    // ENTER and keycode 131 skip this branch and go to the inherited handling, so
                    // they cannot be bound here.
                    setPressedKey(keycode);
                    return true;
                } else {
                    return super.keyDown(event, keycode);
                }
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Releasing a modifier clears its flag; every key-up is reported as handled,
                // including non-modifier keys.
                if ((keycode == Input.Keys.SHIFT_LEFT ||
                        keycode == Input.Keys.SHIFT_RIGHT)) {
                    shiftDown = false;
                } else if ((keycode == Input.Keys.CONTROL_LEFT ||
                        keycode == Input.Keys.CONTROL_RIGHT)) {
                    ctrlDown = false;
                } else if ((keycode == Input.Keys.ALT_LEFT ||
                        keycode == Input.Keys.ALT_RIGHT)) {
                    altDown = false;
                }
                return true;
            }

        });
    }

    public Action<String> Action;
    public ShortcutSetting Setting;
    boolean shiftDown = false;
    boolean ctrlDown = false;
    boolean altDown = false;
    /**
     * The pending choice starts at -1 and "-1", but show overwrites both from the setting before
     * any key can be pressed.
     */
    int KeyCode = -1;
    String SettingString = "-1";

    void setPressedKey(int keyCode) {
        String settingString = ShortcutSetting.getSettingString(keyCode, altDown, ctrlDown, shiftDown);
        String keyString = ShortcutSetting.getKeyString(keyCode, altDown, ctrlDown, shiftDown);
        // On a clash the label shows the warning and the pending values roll back to the setting's
        // current ones, so confirming afterwards keeps the old binding.
        if (MyGdxGame.getSettings().containsShortcut(settingString, Setting.Name.toLowerCase())) {
            labelKeybind.setText(String.format("%s is already used!", keyString));
            KeyCode = Setting.getKeyCode();
            SettingString = Setting.GetSetting.compute();
        } else {
            KeyCode = keyCode;
            SettingString = settingString;
            updateLabel();
        }
    }

    void updateLabel() {
        labelKeybind.setText(ShortcutSetting.getKeyString(SettingString));
    }

    /**
     * The starting text is a placeholder; show replaces it with the setting's current binding.
     */
    ExtendedLabel labelKeybind = new ExtendedLabel("Alt + Ctrl + Shift + Space",
            Color.WHITE, MyGdxGame.LayoutProperties.EditorMenuTextSize);

    public xWindow show(Stage stage, ShortcutSetting setting) {
        Setting = setting;

        // Clearing the flags stops a modifier still marked as held from an earlier showing from
        // leaking into the first key press.
        shiftDown = false;
        ctrlDown = false;
        altDown = false;
        KeyCode = setting.getKeyCode();
        SettingString = setting.GetSetting.compute();
        labelKeybind.setText(setting.getSettingKeyBindString());
        return super.show(stage);
    }

    @Override
    protected void result(Object object) {
        super.result(object);
        // A null or false result leaves Action uncalled; only true hands SettingString over, and
        // only when Action is set.
        if (object != null && (Boolean) object) {
            if (Action != null) Action.run(SettingString);
        }
    }
}
