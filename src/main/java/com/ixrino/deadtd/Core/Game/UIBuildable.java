/*
 * A buildable entry identified by Type and Name, read from and written to an Object XML element.
 * The name-only constructor fixes the type as "Tower". isValidReferences looks up tower names in
 * the loaded tower properties and passes every other type.
 */
package com.ixrino.deadtd.Core.Game;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public class UIBuildable extends AbstractProperties implements Serializable {

  public static final long serialVersionUID = 1L;

  public UIBuildable() {
  }

  public UIBuildable(UIBuildable other) {
    super(other);
  }

  public UIBuildable(String name) {
    Type = "Tower";
    Name = name;
  }

  /**
   * Hashes only Type and Name.
   */
  public int hashCode() {
    return Objects.hash(Type, Name);
  }

  @Override
  public boolean isValidReferences() {
    // The type check is case-sensitive. Only "Tower" entries are looked up, and any other type
    // returns true.
    if (Type.equals("Tower")) {
      return MyGdxGame.Screen.Assets.Properties.Towers.containsKey(Name);
    }
    return true;
  }

  @Override
  public void WriteXML(XmlWriter xml) {
    try {
      xml.element("Object")
         .attribute("Type", Type)
         .attribute("Name", Name)
         .pop();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Attribute keys are matched exactly, with case, unlike readUpgradeProperties, which lowercases
   * them. Unknown keys are ignored, and a missing key leaves the no-arg constructor's value.
   */
  public static UIBuildable readSettings(XmlReader.Element element) {
    UIBuildable result = new UIBuildable();

    for (ObjectMap.Entry<String, String> e : element.getAttributes()) {
      switch (e.key) {
        case "Type":
          result.Type = e.value;
          break;
        case "Name":
          result.Name = e.value;
          break;
      }
    }

    return result;
  }
}
