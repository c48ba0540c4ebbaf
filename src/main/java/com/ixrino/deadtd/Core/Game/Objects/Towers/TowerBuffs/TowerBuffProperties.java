/*
 * Data definition of a tower buff: its kind, the tower stat or passive it affects, a value, level,
 * lifespan, optional particle effect and the names of unit buffs it carries. Definitions are read
 * from and written to XML Buff elements, checked against the loaded asset tables, and turned into
 * runtime buffs by getTowerBuffObject, which picks the subclass from BuffType. Display text comes
 * from the locale tables unless tower buffs were modified, and getDescription fills placeholder
 * tokens from Value and the referenced unit buffs.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Game.Objects.Particles.ParticleProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerPropertyTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.PropertyTypes;
import com.ixrino.deadtd.Core.UserInterface.InvalidProperty;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TowerBuffProperties extends AbstractProperties implements Serializable {
    public static final long serialVersionUID = 1L;
    public TowerBuffTypes BuffType;
    public TowerPropertyTypes PropertyType;
    public PassiveTypes PassiveType;
    public Float Value;
    public Integer Level;
    public Float Lifespan;
    public ParticleProperties particleProperties;
    public Boolean ShouldSave;
    /**
     * Unit buff names; resolved to definitions by getUnitBuffPropertiesList.
     */
    public List<String> UnitBuffs;
    /**
     * Cache of the resolved unit buffs, filled on first use and never refreshed, so later edits to
     * UnitBuffs are not seen here.
     */
    private List<UnitBuffProperties> unitBuffProperties;

    /**
     * Defaults mean no stat, no passive, no buff kind, a zero value and a zero lifespan, which
     * expires() treats as never expiring; WriteXML omits the lifespan, stat and passive while they
     * keep these defaults.
     */
    public TowerBuffProperties() {
        UnitBuffs = new ArrayList<String>();
        PropertyType = TowerPropertyTypes.None;
        PassiveType = PassiveTypes.None;
        BuffType = TowerBuffTypes.None;
        Value = 0.0f;
        Level = 0;
        Lifespan = 0.0f;
    }

    /**
     * Scalar fields are copied and UnitBuffs gets a new list, but particleProperties is shared
     * with the source, and the resolved unit buff cache starts empty and is rebuilt on demand.
     */
    public TowerBuffProperties(TowerBuffProperties copyfrom){
        super(copyfrom);
        BuffType = copyfrom.BuffType;
        PropertyType = copyfrom.PropertyType;
        PassiveType = copyfrom.PassiveType;
        Value = copyfrom.Value;
        Level = copyfrom.Level;
        Lifespan = copyfrom.Lifespan;
        particleProperties = copyfrom.particleProperties;
        ShouldSave = copyfrom.ShouldSave;
        UnitBuffs = new ArrayList<String>();
        for(String s:copyfrom.UnitBuffs) UnitBuffs.add(s);
    }

    /**
     * Any BuffType without a case here falls through to a plain TowerBuff, which only attaches and
     * detaches particles.
     */
    public TowerBuff getTowerBuffObject(){
        switch (BuffType){
            case Passive:
                return new TowerBuffPassive(this);
            case Property:
                return new TowerBuffProperty(this);
            case ProjectileBuff:
                return new TowerBuffProjectile(this);
        }
        return new TowerBuff(this);
    }

    /**
     * Looks each name up in the loaded unit buff table; getDescription skips null entries in the
     * result.
     */
    protected List<UnitBuffProperties> getUnitBuffPropertiesList(){
        if(unitBuffProperties == null) {
            unitBuffProperties = new ArrayList<UnitBuffProperties>();
            for (String ubp : UnitBuffs) {
                unitBuffProperties.add(MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(ubp));
            }
        }
        return unitBuffProperties;
    }

    /**
     * Magnitude of Value: -0.25 and 0.25 both give 0.25.
     */
    public float getValue(){
        return Value<0f?Value*-1f:Value;
    }
    /**
     * The localized name is used only while tower buffs are unmodified and the locale table has
     * this Name; otherwise the raw Name is returned.
     */
    public String getBuffName(){
        if(!MyGdxGame.Screen.Assets.Properties.towerBuffsModified && ExternalData.LocaleTowerBuffs.containsKey(Name)){
            return ExternalData.LocaleTowerBuffs.get(Name).Name;
        }
        return Name;
    }
    /**
     * Same lookup rule as getBuffName, applied to the description text.
     */
    public String getBuffDescription(){
        if(!MyGdxGame.Screen.Assets.Properties.towerBuffsModified && ExternalData.LocaleTowerBuffs.containsKey(Name)){
            return ExternalData.LocaleTowerBuffs.get(Name).Description;
        }
        return Description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TowerBuffProperties)) return false;
        TowerBuffProperties that = (TowerBuffProperties) o;
        if (BuffType != that.BuffType) return false;
        if (PropertyType != that.PropertyType) return false;
        return Icon.equals(that.Icon);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                BuffType.name().hashCode(),
                PropertyType.name().hashCode(),
                Value,
                Level,
                PassiveType.name().hashCode(),
                UnitBuffs
        );
    }

    public boolean equals(TowerBuffProperties that) {
        return  Name.equals(that.Name)&&
                BuffType == that.BuffType&&
                PropertyType == that.PropertyType&&
                Value.equals(that.Value)&&
                Level.equals(that.Level)&&
                PassiveType == that.PassiveType&&
                Icon.equals(that.Icon)&&
                UnitBuffs.equals(that.UnitBuffs);
    }

    /**
     * Splits the description on spaces and replaces whole tokens. %VALUE becomes Value's integer
     * part (12.7 gives 12), and %value and %truevalue become Value times 100, rounded (0.25 gives
     * 25). %buffs becomes the localized Debuffs header followed by each unit buff's description. A
     * token with anything attached, such as a trailing full stop, is kept unchanged, and every
     * token gets a trailing space, so the result ends with one.
     */
    public String getDescription(){
        String[] desc = getBuffDescription().split(" ");
        String returnValue = "";
        for(String s:desc){
            if(s.startsWith("%") && s.length()>1){
                switch (s){
                    case "%VALUE":
                        s=""+Value.intValue();
                        break;
                    case "%value":
                    case "%truevalue":
                        s = Integer.valueOf(Math.round(Value*100)).toString();
                        break;
                    case "%buffs":

                        s = ExternalData.LocaleEntries.get("Debuffs").Description+"\n";
                        for(int i=0;i<getUnitBuffPropertiesList().size();i++){
                            UnitBuffProperties ubp = getUnitBuffPropertiesList().get(i);
                            if(ubp == null) continue;
                            // Every entry but the last ends with a line break
                            if(i<getUnitBuffPropertiesList().size()-1)
                                s+=ubp.getDescription()+"\n";
                            else
                                s+=ubp.getDescription();
                        }

                        break;
                }
            }
            returnValue+=s+" ";
        }
        return returnValue;
    }


    @Override
    public boolean isValidReferences() {
        if(!Icon.equals("") && !MyGdxGame.Screen.Assets.SharedUI.containsKey(Icon)) return false;
        if(!UnitBuffs.isEmpty()) for(String ub:UnitBuffs){
            if(!MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey(ub))
                return false;
        }
        return true;
    }

    /**
     * Appends problems to failed, including those found by each referenced unit buff's own
     * isValid. It returns true only if the list is empty afterwards, so entries already present
     * when it was called also make it return false.
     */
    public boolean isValid(ArrayList<InvalidProperty> failed) {
        if(!MyGdxGame.Screen.Assets.Properties.TowerBuffs.containsKey(Name))
            failed.add(new InvalidProperty(this));
        if(!UnitBuffs.isEmpty()) for(String ub:UnitBuffs){
            if(!MyGdxGame.Screen.Assets.Properties.UnitBuffs.containsKey(ub))
                failed.add(new InvalidProperty(PropertyTypes.UnitBuff,ub));
            else MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(ub).isValid(failed);
        }
        return failed.isEmpty();
    }
    @Override
    public PropertyTypes PropertyType(){
        return PropertyTypes.TowerBuff;
    }

    @Override
    public void WriteXML(XmlWriter writer) {
        try {
            writer.element("Buff")
                    .attribute("Name",Name)
                    .attribute("Level",Level)
                    .attribute("Type",BuffType)
                    .attribute("Value",Value)
                    .attribute("Icon", Icon);
            if(Lifespan>0) writer.attribute("Lifespan",Lifespan);
            if(PropertyType != TowerPropertyTypes.None) writer.attribute("PropertyType",PropertyType);
            if(PassiveType != PassiveTypes.None) writer.attribute("PassiveType", PassiveType);
            if(ShouldSave != null && ShouldSave) writer.attribute("ShouldSave",true);
            if(!UnitBuffs.isEmpty()) {
                for(String s:UnitBuffs) writer.element("UnitBuff").attribute("Type",s).pop();
            }

            if(!Description.isEmpty()) writer.element("Description").text(Description).pop();
            if(particleProperties != null) particleProperties.WriteXML(writer);

            writer.pop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getXMLString() {
        try {
            StringWriter stringWriter = new StringWriter();
            XmlWriter xmlWriter = new XmlWriter(stringWriter);
            WriteXML(xmlWriter);
            String val = stringWriter.getBuffer().toString();
            stringWriter.close();
            xmlWriter.close();
            return val;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Attribute names match case-insensitively, unknown ones are ignored, and absent ones keep the
     * constructor defaults. Bad enum or number text makes valueOf throw. Child element names match
     * case-sensitively, and other children are skipped.
     */
    public static TowerBuffProperties readTowerBuff(XmlReader.Element Node) {
        TowerBuffProperties buff = new TowerBuffProperties();

        for(ObjectMap.Entry<String,String> attr: Node.getAttributes().entries()){
            switch (attr.key.toLowerCase()){
                case "name":
                    buff.Name = attr.value;
                    break;
                case "icon":
                    buff.Icon = attr.value;
                    break;
                case "lifespan":
                    buff.Lifespan = Float.valueOf(attr.value);
                    break;
                case "type":
                    buff.BuffType = TowerBuffTypes.valueOf(attr.value);
                    break;
                case "propertytype":
                    buff.PropertyType = TowerPropertyTypes.valueOf(attr.value);
                    break;
                case "passivetype":
                    buff.PassiveType = PassiveTypes.valueOf(attr.value);
                    break;
                case "level":
                    buff.Level = Integer.valueOf(attr.value);
                    break;
                case "value":
                    buff.Value = Float.valueOf(attr.value);
                    break;
                case "shouldsave":
                    buff.ShouldSave = Boolean.valueOf(attr.value);
                    break;
            }
        }
        if(Node.getChildCount()>0) {
            for (int index = 0; index < Node.getChildCount(); ++index) {
                XmlReader.Element node = Node.getChild(index);
                if (Objects.equals(node.getName(), "UnitBuff")) {
                    buff.UnitBuffs.add(node.getAttribute("Type"));
                } else if (Objects.equals(node.getName(), "Description")) {
                    buff.Description = node.getText();
                }else if (Objects.equals(node.getName(), "Particle")){
                    buff.particleProperties = ParticleProperties.readParticleProperties(node);
                }
            }
        }

        return buff;
    }
}
