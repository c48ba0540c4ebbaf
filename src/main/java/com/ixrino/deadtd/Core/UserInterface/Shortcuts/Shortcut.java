/*
 * Binds a key code and required Ctrl, Shift and Alt states to an action. The setting-based
 * constructor reads the modifier letters from the setting string and installs CheckKeyCode as the
 * Condition, which UiActionManager evaluates before running Action.
 */
package com.ixrino.deadtd.Core.UserInterface.Shortcuts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.ixrino.deadtd.Core.UserInterface.ConditionParameter;

import java.util.Objects;

public class Shortcut {

    public Runnable Action;
    public int Keycode = -1;
    public ConditionParameter<Integer> Condition;

    public Shortcut(int keycode) {
        this.Keycode = keycode;
    }

    /**
     * Required modifier states; each must match exactly, so a binding without Ctrl fails while
     * Ctrl is held.
     */
    Boolean shift;
    Boolean alt;
    Boolean ctrl;

    public Shortcut(ShortcutSetting setting) {
        this.Keycode = setting.getKeyCode();

        String settingsString = setting.GetSetting.compute();

        shift = settingsString.contains("s");
        alt = settingsString.contains("a");
        ctrl = settingsString.contains("c");
        Condition = this::CheckKeyCode;
    }

    /**
     * Fails for an unset key (-1) or a different key, then compares each modifier's live state,
     * either side, with its stored flag.
     */
    boolean CheckKeyCode(final int keycode) {
        if (Keycode == -1)
            return false;

        if (Keycode != keycode)
            return false;

        if ((Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT)) != ctrl)
            return false;

        if ((Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT)) != shift)
            return false;

        if ((Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.ALT_RIGHT)) != alt)
            return false;

        return true;
    }

    /**
     * Only the key code counts, so shortcuts on one key with different modifiers are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Shortcut shortcut = (Shortcut) o;
        return Keycode == shortcut.Keycode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Keycode);
    }

}
