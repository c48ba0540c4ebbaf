package com.ixrino.deadtd.Core.UserInterface;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.ixrino.deadtd.ExternalData;

import java.util.ArrayList;
import java.util.Objects;

public class LevelGroup {
    public String Title = "";
    /** The order in which the group is shown. */
    public Integer Index = -1;
    /** The map names associated with the group. */
    public ArrayList<String> MapNames = new ArrayList<>();

    /**
     * Removes map names that are not in the internal maps.
     */
    public void validate() {
        // The loop runs backwards so that remove(i) does not shift items that have not been
        // checked yet.
        for (int i = MapNames.size() - 1; i >= 0; i--) {
            String mapName = MapNames.get(i);
            if (!ExternalData.InternalMaps.contains(mapName)) {
                MapNames.remove(i);
            }
        }
    }

    /**
     * Attribute keys are matched case-insensitively. Unknown attributes are ignored.
     */
    public static LevelGroup readLevelGroup(XmlReader.Element levelGroup) {
        LevelGroup group = new LevelGroup();

        for (ObjectMap.Entry<String, String> attribute : levelGroup.getAttributes().entries()) {
            switch (attribute.key.toLowerCase()) {
                case "title":
                    group.Title = attribute.value;
                    break;
                case "index":
                    // This throws NumberFormatException if the value is not an integer. Without
                    // this attribute, Index stays -1.
                    group.Index = Integer.valueOf(attribute.value);
                    break;
            }
        }

        if (levelGroup.getChildCount() > 0) {
            for (int i = 0; i < levelGroup.getChildCount(); i++) {
                XmlReader.Element element = levelGroup.getChild(i);

                // The element name is case-insensitive, but the "Name" attribute must match
                // exactly. Map children without it are skipped.
                if (Objects.equals(element.getName().toLowerCase(), "map") && element.hasAttribute("Name")) {
                    group.MapNames.add(element.getAttribute("Name"));
                }
            }
        }

        //Make sure the level group holds only what it should.
        group.validate();

        return group;
    }
}
