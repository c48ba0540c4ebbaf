/*
 * Holds one named key binding, read and written through the supplied getter and setter callbacks.
 * The value is a string of key-code digits plus optional letters a, c and s for Alt, Ctrl and
 * Shift. Static helpers build such strings and turn them into readable labels made of modifier
 * names followed by the libGDX key name.
 */
package com.ixrino.deadtd.Core.UserInterface.Shortcuts;

import com.badlogic.gdx.Input;
import com.ixrino.deadtd.Core.UserInterface.Action;
import com.ixrino.deadtd.Core.UserInterface.Condition;
import com.ixrino.deadtd.ExternalData;

public class ShortcutSetting {

    public ShortcutSetting(String name, Condition<String> getter, Action<String> setter) {
        this.Name = name;
        // Localized text is looked up with the setting name as the key.
        this.LocaleString = ExternalData.LocaleEntries.get(this.Name);
        GetSetting = getter;
        SetSetting = setter;
    }

    public final String Name;
    public final ExternalData.LocaleString LocaleString;

    public Condition<String> GetSetting;
    public Action<String> SetSetting;

    public int getKeyCode()
    {
        // Strips the modifier letters, so "42cs" becomes "42" and yields 42; an empty or
        // non-numeric remainder yields -1, meaning unbound.
        String settingString = GetSetting.compute().
                replace("s", "").
                replace("c", "").
                replace("a", "");

        if(settingString.isEmpty())
        {
            return -1;
        }

        for(int i = 0; i < settingString.length(); i++)
        {
            if(!Character.isDigit(settingString.charAt(i)))
                return -1;
        }

        return Integer.parseInt(settingString);
    }

    public String getSettingKeyBindString()
    {
        return getKeyString(GetSetting.compute());
    }

    public static String getSettingString(int keyCode, boolean alt, boolean ctrl, boolean shift)
    {
        // The key code comes first, then the letters in a, c, s order; for example (42, true,
        // false, true) gives "42as".
        return String.format("%s%s%s%s", keyCode, alt ? "a" : "", ctrl ? "c" : "", shift ? "s" : "");
    }

    public static String getKeyString(int keyCode, boolean alt, boolean ctrl, boolean shift)
    {
        return getKeyString(String.format("%s%s%s%s", keyCode, alt ? "a" : "", ctrl ? "c" : "", shift ? "s" : ""));
    }

    /**
     * Label order is always Shift, Alt, Ctrl whatever the letter order, so "42as" and "42sa" give
     * the same text; a missing or non-numeric code gives "".
     */
    public static String getKeyString(String settingString)
    {
        boolean shift = settingString.contains("s");
        boolean alt = settingString.contains("a");
        boolean ctrl = settingString.contains("c");

        settingString = settingString.
                replace("s", "").
                replace("c", "").
                replace("a", "");

        if(settingString.isEmpty())
        {
            return "";
        }

        for(int i = 0; i < settingString.length(); i++)
        {
            if(!Character.isDigit(settingString.charAt(i)))
                return "";
        }

        String keyString = Input.Keys.toString(Integer.parseInt(settingString));

        String returnString = "";

        if(shift)
            returnString += "Shift + ";
        if(alt)
            returnString += "Alt + ";
        if(ctrl)
            returnString += "Ctrl + ";
        returnString += keyString;

        return returnString;
    }

}
