/*
 * Records which named properties have been changed, added or removed, keyed by name in
 * moddedEntries. isModified reports whether any entry is pending. The show and hide methods do
 * nothing in this class.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.HashMap;
import java.util.Objects;

public class TablePropertiesLayout extends Table
{
    public HashMap<String, ModifiedEntry> moddedEntries = new HashMap<String, ModifiedEntry>();
    public void show() {
    }
    public void show(String idName) {
    }
    public void hide() {

    }
    /**
     * Records a Changed entry only for a new name. An existing entry of any type is left
     * untouched.
     */
    public void addModifiedEntry(String idName) {
        if(moddedEntries.containsKey(idName)) return;
        moddedEntries.put(idName, this.new ModifiedEntry(idName));
    }
    /**
     * The same type again is a no-op, and any other pair of types except Added followed by Removed
     * overwrites the type. For example, Changed then Removed leaves a Removed entry.
     */
    public void addModifiedEntry(String idName, ModificationType type) {
        if(moddedEntries.containsKey(idName)) {
            ModifiedEntry entry = moddedEntries.get(idName);
            if(entry.Type == type) return;
            else if(entry.Type == ModificationType.Added && type == ModificationType.Removed) {
                // An added entry that is removed again is no longer a modification
                removeModifiedEntry(idName);
            }
            else entry.Type = type;
        }
        else {
            moddedEntries.put(idName, this.new ModifiedEntry(idName, type));
        }
    }
    /**
     * Removing a name that is not recorded does nothing.
     */
    public void removeModifiedEntry(String idName) {
        if(!moddedEntries.containsKey(idName)) return;
        moddedEntries.remove(idName);
    }
    public boolean isModified() {
        return !moddedEntries.isEmpty();
    }
    /**
     * Equality and hashCode use only Name, so two entries with the same name and different types
     * compare equal.
     */
    class ModifiedEntry
    {
        protected String Name;
        protected ModificationType Type;
        public ModifiedEntry(String name, ModificationType type) {
            Name = name;
            Type = type;
        }
        public ModifiedEntry(String name) {
            this(name, ModificationType.Changed);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ModifiedEntry that = (ModifiedEntry) o;
            return Name.equals(that.Name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(Name);
        }
    }
    enum ModificationType
    {
        Changed,
        Removed,
        Added
    }
}
