/*
 * An upgrade definition with a name, icon, cost, numeric value, optional follow-on upgrade and
 * placeholder description. It is read from and written to an Upgrade XML element that holds the
 * description as a child element. getDescription puts Value into the description text when it is
 * displayed.
 */
package com.ixrino.deadtd.Core.Game;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

public class UpgradeProperties extends AbstractProperties implements Serializable {
  public static final long serialVersionUID = 1L;

  public Integer            Cost;
  public Float              Value;
  public String             UpgradesInto;

  /**
   * An empty UpgradesInto is treated as absent: WriteXML leaves it out, and the reader defaults
   * back to "".
   */
  public UpgradeProperties() {
    Cost = 0;
    Value = 0f;
    UpgradesInto = "";
  }

  /**
   * Copies each field by hand, including Name, Icon and Description from the base class.
   */
  public UpgradeProperties(UpgradeProperties other) {
    this.Name = other.Name;
    this.Icon = other.Icon;

    this.Cost = other.Cost;
    this.Value = other.Value;
    this.Description = other.Description;
    this.UpgradesInto = other.UpgradesInto;
  }

  public int hashCode() {
    return Objects.hash(Name, Icon, Description, Cost, Value, UpgradesInto);
  }

  // Replaces value placeholders: %VALUE gives the raw value, %value and %truevalue give it as a percentage.
  public String getDescription() {
    String result = "";
    // Splits on single spaces, so a placeholder must be a whole token: "%value," with a trailing
    // comma is left as is. Every token gets a trailing space, so the result ends in one. With
    // Value 0.25, "Adds %value damage" becomes "Adds 25 damage ", because Math.round(0.25 * 100)
    // is 25, while %VALUE would give "0.25".
    String[] split = Description.split(" ");

    for (String word : split) {
      // Tokens that start with % but match no case pass through unchanged.
      if (word.startsWith("%") && word.length() > 1) {
        switch (word) {
          case "%truevalue":
          case "%VALUE":
          case "%value":
            word = (word.equals("%VALUE") ? Value.toString() : Integer.toString(Math.round((Value * 100f))));
            break;
        }
      }
      result = result + word + " ";
    }

    return result;
  }

  @Override
  public void WriteXML(XmlWriter xml) {
    try {
      xml.element("Upgrade")
         .attribute("Name", Name)
         .attribute("Icon", Icon)
         .attribute("Cost", Cost)
         .attribute("Value", Value);

      // Left out when empty, which matches the reader's default of "".
      if (!UpgradesInto.equals("")) {
        xml.attribute("UpgradesInto", UpgradesInto);
      }

      // The description is written as child element text, which the reader's child loop picks up.
      xml.element("Description", Description);
      xml.pop();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  public static UpgradeProperties readUpgradeProperties(XmlReader.Element element) {
    UpgradeProperties result = new UpgradeProperties();
    // Attribute names are lowercased first, so "Cost" and "COST" both match. Missing attributes
    // keep the constructor defaults, and bad numbers throw NumberFormatException.
    for (ObjectMap.Entry<String, String> e : element.getAttributes()) {
      switch (e.key.toLowerCase()) {
        case "name":
          result.Name = e.value;
          break;
        case "icon":
          result.Icon = e.value;
          break;
        case "cost":
          result.Cost = Integer.valueOf(e.value);
          break;
        case "value":
          result.Value = Float.valueOf(e.value);
          break;
        case "upgradesinto":
          result.UpgradesInto = e.value;
          break;
      }
    }

    if (element.getChildCount() > 0) {
      for (int i = 0; i < element.getChildCount(); i++) {
        XmlReader.Element upgexml = element.getChild(i);

        // Child names are also matched without case. If there are several description children,
        // the last one wins; if there are none, Description is left unset.
        switch (upgexml.getName().toLowerCase()) {
          case "description":
            result.Description = upgexml.getText();
            break;
        }
      }
    }

    return result;
  }
}
