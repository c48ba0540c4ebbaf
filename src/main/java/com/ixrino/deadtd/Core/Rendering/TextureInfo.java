/*
 * Holds the settings read for one texture asset and reads them from the attributes of an XML
 * element. readAssetTextureInfo builds an instance attribute by attribute, and the copy
 * constructor makes an independent duplicate. equals and hashCode compare the name alone, so two
 * instances with the same name match even when their other settings differ.
 */
package com.ixrino.deadtd.Core.Rendering;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

import java.util.Iterator;
import java.util.Objects;

public class TextureInfo {
    public String Name = "";
    public String Image = "";
    /**
     * Boxed types stay null when the XML attribute is absent; RenderTextureIcon tiles the icon
     * only when both split values are non-null and otherwise centres it once.
     */
    public Integer OrginX, OrginY, SplitWidth, SplitHeight;
    public Float FrameRate;
    public Float Scale;

    public TextureInfo() {
    }

    /**
     * Copy Constructors. Use for creating a deepcopy.
     */
    public TextureInfo(TextureInfo info) {
        Name = info.Name;
        Image = info.Image;
        OrginX = info.OrginX;
        OrginY = info.OrginY;
        SplitWidth = info.SplitWidth;
        SplitHeight = info.SplitHeight;
        FrameRate = info.FrameRate;
        Scale = info.Scale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TextureInfo tileInfo = (TextureInfo) o;
        // Name starts as an empty string, not null, so this call cannot hit a null receiver unless
        // Name was set to null.
        return Name.equals(tileInfo.Name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Name);
    }

    /**
     * Attribute keys are matched case-insensitively, and unknown keys are ignored. A non-numeric
     * value for a numeric key makes Integer.valueOf or Float.valueOf throw NumberFormatException.
     */
    public static TextureInfo readAssetTextureInfo(XmlReader.Element element) {
        TextureInfo tileInfo = new TextureInfo();
        Iterator iterator = element.getAttributes().entries().iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry<String, String> attr = (ObjectMap.Entry) iterator.next();
            switch (attr.key.toLowerCase()) {
                case "name":
                tileInfo.Name = attr.value;
                break;
                case "image":
                tileInfo.Image = attr.value;
                break;
                case "orginx":
                tileInfo.OrginX = Integer.valueOf(attr.value);
                break;
                case "orginy":
                tileInfo.OrginY = Integer.valueOf(attr.value);
                break;
                case "splitwidth":
                tileInfo.SplitWidth = Integer.valueOf(attr.value);
                break;
                case "splitheight": tileInfo.SplitHeight = Integer.valueOf(attr.value); break;
                case "framerate": tileInfo.FrameRate = Float.valueOf(attr.value); break;
                case "scale": tileInfo.Scale = Float.valueOf(attr.value);
            }
        }
        return tileInfo;
    }
}
