/*
 * Holds one hero skill's settings and its cooldown timer, and turns those settings into actions
 * for the game UI and the towers. readHeroSkill fills a default-built instance from XML attributes
 * and child elements, and WriteXML writes it back. getButtonAction picks a handler by checking
 * Placement, then Tower and AllTowers, then Effect. The tower handlers use
 * getConditionForInteraction to filter targets and getActionForTowerInteraction to apply the
 * effect. The global actions and update both work on lastUsedDeltaTime, which isOnCooldown
 * compares against Cooldown, and all of them reach game state through the static MyGdxGame.Screen.
 */
package com.ixrino.deadtd.Core.Game.Objects.Heroes;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuff;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerTypes;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.UserInterface.Action;
import com.ixrino.deadtd.Core.UserInterface.ConditionParameter;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementTypes;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Name, Type, Description, Icon and Audio are inherited fields. The constructors and the XML
 * methods fill them alongside this class's own fields.
 */
public class HeroSkill extends AbstractProperties implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * A value of 0 means the radius has not been computed yet, and getRadius fills it on demand.
     * Because the field is transient, it is recomputed after deserialization.
     */
    transient float radius = 0;

    //region serialized / read
    public transient float lastUsedDeltaTime = 0f; // seconds since last use
    public String ID;
    public Integer Level;
    public Integer Tier;
    public PlacementTypes Placement;
    /**
     * isOnCooldown compares elapsed seconds against this value. Since lastUsedDeltaTime starts at
     * 0, a new skill begins on cooldown.
     */
    public Float Cooldown;
    public Float Recovery;
    public Float Range;
    /**
     * An empty string means the skill has no effect. A non-empty value selects the radius source,
     * the selection circle and the default-attack button.
     */
    public String Effect;
    public HeroAction Action;
    public Integer RequiredLevel;
    /**
     * Selects the switch branch in every tower-related method. None turns tower handling off
     * entirely.
     */
    public TowerInteraction Tower;
    /**
     * Only read when Tower is not None. It makes the button target the hero's own center and
     * enables getActionForGlobalSkill.
     */
    public Boolean AllTowers;
    public Boolean RepairTowers;
    public Boolean Passive;
    /**
     * Keys into Assets.Properties.TowerBuffs. The copy constructor shares this list with its
     * source rather than copying it.
     */
    public ArrayList<String> TowerBuffs;
    //endregion

    /**
     * Returns the condition a tower must meet to be a valid target for this skill's tower interaction
     */
    public ConditionParameter<TowerObject> getConditionForInteraction() {
        // Tower must be non-null, because a switch on a null enum throws NullPointerException.
        switch (Tower) {
            case Buff: {
                return towerObject -> towerObject.IsValid() && towerObject.Properties.getFinishedBuilding();
            }
            case Repair: {
                return towerObject -> towerObject.IsValid() && towerObject.Properties.Durability < 1;
            }
            case QuickDiscovery: {
                // Every tower passes while quick discovery is inactive and none pass once it is
                // active, so the target count depends only on the wave state.
                return towerObject -> !MyGdxGame.Screen.Assets.Waves.QuickDiscoveryActive; // the tower itself is not checked here
            }
            case Upgrade: {
                return towerObject -> towerObject.IsValid() && !towerObject.Properties.Upgrades.isEmpty();
            }
            case Sacrifice: {
                return towerObject -> towerObject.IsValid() && towerObject.Properties.getFinishedBuilding() && towerObject.Properties.TowerType == TowerTypes.Combat;
            }
        }

        // Reached for None, Resources and Dazed, which have no per-tower condition.
        return null;
    }

    /**
     * Builds the effect applied to a single chosen tower. Tower must be non-null here as well.
     */
    public Action<TowerObject> getActionForTowerInteraction() {
        switch (Tower) {
            case Buff: {
                return towerObject -> {
                    if (Type.equals("ExperimentalUpgrade")) {
                        // MathUtils.random includes both bounds, so with 3 buffs the index is 0, 1
                        // or 2, and exactly one buff is applied.
                        int random = MathUtils.random(0, TowerBuffs.size() - 1);
                        String buffType = TowerBuffs.get(random);
                        TowerBuffProperties buff = MyGdxGame.Screen.Assets.Properties.TowerBuffs.get(buffType);
                        towerObject.Properties.AddBuff(buff.getTowerBuffObject());

                        MyGdxGame.Screen.Assets.getObjects().Effects.obtain(MyGdxGame.Screen.Assets.Properties.Effects.get("ScientistUpgrade"), towerObject.getBounds().Center, towerObject);
                    } else {
                        // Every other Buff skill applies all listed buffs, each as a fresh object
                        // from getTowerBuffObject.
                        for (String towerBuff : TowerBuffs) {
                            TowerBuff tb = MyGdxGame.Screen.Assets.Properties.TowerBuffs.get(towerBuff).getTowerBuffObject();
                            towerObject.Properties.AddBuff(tb);
                        }
                    }
                };
            }
            case Repair: {
                return towerObject -> {
                    towerObject.Properties.applyValueToDurability(1); // full repair
                    MyGdxGame.Screen.Assets.getObjects().Effects.obtain(MyGdxGame.Screen.Assets.Properties.Effects.get("EngineerRepair"), towerObject.getBounds().Center, towerObject);
                };
            }
            case Upgrade: {
                return towerObject -> {
                };
            }
            case Sacrifice: {
                return towerObject -> {

                    // The tower type is read and handed to the hero before the tower is flagged
                    // destroyed and queued for removal.
                    MyGdxGame.Screen.Assets.getObjects().CurrentHero.setTowerAttachment(towerObject.Properties.Type);

                    towerObject.Properties.destroyed = true;
                    towerObject.requestRemoval();
                };
            }
        }

        // Reached for None and the interactions that act globally rather than on one tower.
        return null;
    }

    /**
     * Returns an action only when Tower is not None and AllTowers is true. AllTowers is unboxed,
     * so it must be non-null. Each action restarts the cooldown by setting lastUsedDeltaTime to 0,
     * but Repair, QuickDiscovery and Resources do so only when they actually take effect.
     */
    public Runnable getActionForGlobalSkill() {

        if (Tower != TowerInteraction.None && AllTowers) {
            switch (Tower) {
                case Buff: {
                    return () -> {
                        // Buff properties are looked up once and reused for every tower, while
                        // each tower still receives its own buff object.
                        ArrayList<TowerBuffProperties> towerBuffPropertiesArrayList = new ArrayList<>();
                        for (String s : TowerBuffs) {
                            TowerBuffProperties p = MyGdxGame.Screen.Assets.Properties.TowerBuffs.get(s);
                            towerBuffPropertiesArrayList.add(p);
                        }

                        MyGdxGame.Screen.Assets.getObjects().setShouldCullObjects(false);

                        for (TowerObject towerObject : MyGdxGame.Screen.Assets.getObjects().Towers.getTowers()) {
                            for (TowerBuffProperties buff : towerBuffPropertiesArrayList) {
                                towerObject.Properties.AddBuff(buff.getTowerBuffObject());
                            }

                            // One effect is spawned per tower, linking the hero's bounds to that
                            // tower.
                            MyGdxGame.Screen.Assets.getObjects().Effects.obtain(MyGdxGame.Screen.Assets.Properties.Effects.get("EngineerSynergize"), MyGdxGame.Screen.Assets.getObjects().CurrentHero.getBounds(), MyGdxGame.Screen.Assets.getObjects().CurrentHero, towerObject);
                        }

                        MyGdxGame.Screen.Assets.getObjects().setShouldCullObjects(true);
                        // The cooldown restarts even when there are no towers to buff.
                        lastUsedDeltaTime = 0f;
                    };
                }
                case Repair: {
                    return () -> {
                        // Records whether any tower was damaged. The popup and the cooldown reset
                        // happen only then, so using the skill when every tower is at full
                        // durability costs nothing.
                        boolean success = false;

                        for (TowerObject towerObject : MyGdxGame.Screen.Assets.getObjects().Towers.getTowers()) {
                            if (towerObject.IsValid() && towerObject.Properties.Durability < 1) {
                                success = true;
                                // Durability below 1 counts as damaged, and 1 is the full value
                                // restored here.
                                towerObject.Properties.applyValueToDurability(1);

                                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(MyGdxGame.Screen.Assets.Properties.Effects.get("EngineerRepair"), towerObject.getBounds().Center, towerObject);
                            }
                        }

                        if (success) {
                            MyGdxGame.Screen.UiManager.getPopup().show("All towers have been repaired!", RectLocationTypes.BottomCenter);
                            lastUsedDeltaTime = 0f;
                        }
                    };
                }
                case QuickDiscovery: {
                    return () -> {
                        // If quick discovery is already running, the use is ignored and the
                        // cooldown is not reset. update also pauses the timer while it runs.
                        if (!MyGdxGame.Screen.Assets.Waves.QuickDiscoveryActive) {
                            MyGdxGame.Screen.Assets.Waves.setQuickDiscoveryActive();
                            lastUsedDeltaTime = 0f;
                        }
                    };
                }
                case Resources: {
                    return () -> {
                        // Same guard as QuickDiscovery, applied to peak performance.
                        if (!MyGdxGame.Screen.Assets.Waves.PeakPerformanceActive) {
                            MyGdxGame.Screen.Assets.Waves.setPeakPerformanceActive();
                            lastUsedDeltaTime = 0f;
                        }
                    };
                }
                case Dazed: {
                    return () -> {
                        // Dazed has no guard, so it always fires and always restarts the cooldown.
                        MyGdxGame.Screen.Assets.getObjects().EnergyDischargeActive = true;
                        MyGdxGame.Screen.Assets.getObjects().Effects.obtain(MyGdxGame.Screen.Assets.Properties.Effects.get("ScientistDischarge"), MyGdxGame.Screen.Assets.getObjects().CurrentHero.getBounds().Center, MyGdxGame.Screen.Assets.getObjects().CurrentHero);
                        lastUsedDeltaTime = 0f;
                    };
                }
            }
        }
        // Reached when Tower is None, AllTowers is false, or the interaction has no global form.
        return null;
    }

    /**
     * Precedence is Area placement first, then tower interaction, then a non-empty Effect. Each
     * returned handler toggles: pressing it while the skill is active clears it. Returns null if
     * no case applies.
     */
    public Runnable getButtonAction() {
        if (Placement == PlacementTypes.Area) {
            return () -> {
                if (isCurrentlyActive()) {
                    MyGdxGame.Screen.Assets.getObjects().CurrentHero.setSkill(null, null);
                } else
                {
                    // Deferred until the placement is confirmed, so the grid location is read at
                    // that moment rather than now.
                    MyGdxGame.Screen.UiManager.Placement.CustomAction = () -> {
                        MyGdxGame.Screen.Assets.getObjects().CurrentHero.setSkill(this, MyGdxGame.Screen.UiManager.Placement.gridplacement.Location);
                        MyGdxGame.Screen.UiManager.onObjectSelectionChange();
                    };

                    ((UiWorldController) MyGdxGame.Screen.UiManager).TableConfirm.Hide();
                    MyGdxGame.Screen.UiManager.Placement.heroSkill = this;
                    MyGdxGame.Screen.UiManager.Placement.SetPlacement(PlacementTypes.Area);
                    // On desktop the area preview jumps straight to the current mouse pointer,
                    // converted from screen to stage coordinates. Other platforms skip this step.
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                        Vector2 coordinates = new Vector2(Gdx.input.getX(), Gdx.input.getY());
                        coordinates = MyGdxGame.Screen.UiManager.stageMap.screenToStageCoordinates(coordinates);
                        MyGdxGame.Screen.UiManager.Placement.MouseMoved(null, coordinates.x, coordinates.y); // set it on current position
                    }
                }
            };
        } else if (Tower != TowerInteraction.None) {
            if (AllTowers) {
                return () -> {
                    if (isCurrentlyActive()) {
                        MyGdxGame.Screen.Assets.getObjects().CurrentHero.setSkill(null, null);
                    } else {
                        // Global tower skills need no targeting and are anchored at the hero's
                        // center.
                        MyGdxGame.Screen.Assets.getObjects().CurrentHero.setSkill(this, MyGdxGame.Screen.Assets.getObjects().CurrentHero.getBounds().Center);
                    }
                };
            } else {
                return () -> {
                    if (isCurrentlyActive()) {
                        MyGdxGame.Screen.Assets.getObjects().CurrentHero.setTower(null, null);
                    } else if (hasValidTowerTargetable()) {
                        // Cancels any placement in progress so it does not run alongside tower
                        // selection.
                        if (MyGdxGame.Screen.UiManager.Placement.PlacementType != PlacementTypes.None) {
                            MyGdxGame.Screen.UiManager.Placement.Cancel();
                        }
                        // The tower picked in the confirmation, filtered by
                        // getConditionForInteraction, is bound to this skill on the hero.
                        Action<TowerObject> hero = t -> MyGdxGame.Screen.Assets.getObjects().CurrentHero.setTower(this, t);
                        ((UiWorldController) MyGdxGame.Screen.UiManager).ShowTowerTargetConfirmation(UiWorldController.ConfirmationType.SelectTower,
                                getConditionForInteraction(), hero, null);
                    }
                };
            }
        } else if (!Effect.isEmpty()) {
            // An effect-only skill becomes, or stops being, the hero's default attack.
            return () -> {
                if (isCurrentlyActive()) {
                    MyGdxGame.Screen.Assets.getObjects().CurrentHero.setDefaultAttack(null);
                } else {
                    MyGdxGame.Screen.Assets.getObjects().CurrentHero.setDefaultAttack(this);
                }
            };
        }

        // Reached when there is no Area placement, no tower interaction and Effect is empty.
        return null;
    }

    /**
     * Matches by ID rather than by reference, so copies made by the copy constructor count as
     * active. getDefaultAttack must return non-null whenever a hero exists and no current skill
     * matches.
     */
    public boolean isCurrentlyActive() {
        Hero hero = MyGdxGame.Screen.Assets.getObjects().CurrentHero;

        return hero != null && ((hero.getCurrentSkill() != null && hero.getCurrentSkill().ID.equals(ID)) || hero.getDefaultAttack().ID.equals(ID));
    }

    /**
     * Stops at the first tower that passes the condition. Returns false when there are no towers.
     */
    public boolean hasValidTowerTargetable() {
        boolean towerExists = false;
        // Check whether at least one tower can be targeted by this skill
        ConditionParameter<TowerObject> condition = getConditionForInteraction();
        for (TowerObject tower : MyGdxGame.Screen.Assets.getObjects().Towers.getTowers()) {
            if (condition.compute(tower)) {
                towerExists = true;
                break;
            }
        }
        return towerExists;
    }

    /**
     * Only area skills that carry an effect show a selection circle.
     */
    public boolean shouldRenderSelectionCircle() {
        return Placement == PlacementTypes.Area && !Effect.isEmpty();
    }

    //region constructor
    public HeroSkill() {

        // With these defaults there is no placement, no tower interaction and no effect, so
        // getButtonAction returns null until XML sets one. WriteXML also omits the optional
        // attributes that still hold these values.
        ID = "Skill01";
        Level = 1;
        Audio = "";
        Name = "Skill";
        Type = "Skill";
        Tier = 0;
        Description = "A skill description";
        Icon = "Icon_GroundSlam";
        Placement = PlacementTypes.None;
        Cooldown = 1f;
        Recovery = 0f;
        Range = 50f;
        Effect = "";
        Action = HeroAction.Idle;
        RequiredLevel = 0;
        Tower = TowerInteraction.None;
        this.AllTowers = false;
        this.RepairTowers = false;
        this.Passive = false;
        TowerBuffs = new ArrayList<>();
    }

    /**
     * Neither lastUsedDeltaTime nor radius is copied, so the copy starts at 0, on cooldown, and
     * computes its radius again.
     */
    public HeroSkill(HeroSkill source) {

        ID = source.ID;
        Level = source.Level;
        Audio = source.Audio;
        Name = source.Name;
        Type = source.Type;
        Tier = source.Tier;
        Description = source.Description;
        Icon = source.Icon;
        Placement = source.Placement;
        Cooldown = source.Cooldown;
        Recovery = source.Recovery;
        Range = source.Range;
        Effect = source.Effect;
        Action = source.Action;
        RequiredLevel = source.RequiredLevel;
        Tower = source.Tower;
        AllTowers = source.AllTowers;
        this.RepairTowers = source.RepairTowers;
        TowerBuffs = source.TowerBuffs;
        this.Passive = source.Passive;
    }
    //endregion

    public float getRadius() {
        // If the effect's biggest radius is itself 0, the lookup repeats on every call. A skill
        // without an effect falls back to 64.
        if (radius == 0) {
            if (!Effect.isEmpty()) {
                radius = MyGdxGame.Screen.Assets.Properties.Effects.get(Effect).getBiggestRadius(0f);
            } else {
                radius = 64f;
            }
        }
        return radius;
    }

    public boolean isOnCooldown(){
        // For example, with Cooldown 5 and 3.2 seconds elapsed this returns true, and it becomes
        // false once the elapsed time reaches 5.
        return lastUsedDeltaTime < Cooldown;
    }

    public void update(float delta) {
        // Passive skills never accumulate time, so their cooldown state never changes and no event
        // is raised.
        if (Passive) {
            return;
        }

        // QuickDiscovery does not recover while it is active
        if(Tower == TowerInteraction.QuickDiscovery && MyGdxGame.Screen.Assets.Waves.QuickDiscoveryActive) {
            return;
        }

        // The state is captured before adding delta so HeroSkillChanged fires once, on the frame
        // the cooldown ends. For example, with Cooldown 5, 4.98 plus 0.033 gives 5.013, which
        // flips the result from true to false.
        boolean oncooldown = isOnCooldown();

        // Time keeps accumulating after the cooldown has ended. Resetting it to 0 is what starts a
        // new cooldown.
        lastUsedDeltaTime += delta;

        if(isOnCooldown() != oncooldown){
            MyGdxGame.Events.Hero.RaiseEvent(EventTypes.HeroSkillChanged, this);
        }
    }

    //region read/write
    @SuppressWarnings("Duplicates")
    public static HeroSkill readHeroSkill(XmlReader.Element xml) {
        // Starts from the constructor defaults and overrides only the attributes that are present.
        // Keys are lowercased, so attribute names are case-insensitive, and unknown keys are
        // ignored. Number parsing throws NumberFormatException and enum valueOf throws
        // IllegalArgumentException on unmatched text; enum names are case-sensitive.
        HeroSkill s = new HeroSkill();

        for (ObjectMap.Entry<String, String> e : xml.getAttributes()) {
            switch (e.key.toLowerCase()) {
                case "id":
                    s.ID = e.value;
                    break;
                case "type":
                    s.Type = e.value;
                    break;
                case "name":
                    s.Name = e.value;
                    break;
                case "level":
                    s.Level = Integer.valueOf(e.value);
                    break;
                case "tier":
                    s.Tier = Integer.valueOf(e.value);
                    break;
                case "icon":
                    s.Icon = e.value;
                    break;
                case "placement":
                    s.Placement = PlacementTypes.valueOf(e.value);
                    break;
                case "cooldown":
                    s.Cooldown = Float.valueOf(e.value);
                    break;
                case "range":
                    s.Range = Float.valueOf(e.value);
                    break;
                case "effect":
                    s.Effect = e.value;
                    break;
                case "action":
                    s.Action = HeroAction.valueOf(e.value);
                    break;
                case "tower":
                    s.Tower = TowerInteraction.valueOf(e.value);
                    break;
                case "alltowers":
                    s.AllTowers = Boolean.valueOf(e.value);
                    break;
                case "requiredlevel":
                    s.RequiredLevel = Integer.valueOf(e.value);
                    break;
                case "recovery":
                    s.Recovery = Float.valueOf(e.value);
                    break;
                case "repairtowers":
                    s.RepairTowers = Boolean.valueOf(e.value);
                    break;
                case "audio":
                    s.Audio = e.value;
                    break;
                case "passive":
                    s.Passive = Boolean.valueOf(e.value);
                    break;
            }
        }

        // Description has its tabs stripped, and any exception there is logged, leaving the
        // default text. Each TowerBuff child appends its Type in document order, and other child
        // names are ignored.
        if (xml.getChildCount() > 0) {
            for (int i = 0; i < xml.getChildCount(); i++) {
                XmlReader.Element child = xml.getChild(i);
                if (Objects.equals(child.getName(), "Description")) {
                    try {
                        s.Description = child.getText().replaceAll("\t", "");
                    } catch (Exception ex) {
                        MyGdxGame.Log(DebuggingTypes.UI, "Failed to get Text Description");
                    }
                } else if (Objects.equals(child.getName(), "TowerBuff")) {
                    String type = child.getAttribute("Type");
                    s.TowerBuffs.add(type);
                }
            }
        }

        return s;
    }

    /**
     * Required attributes are always written. Optional ones are written only when they differ from
     * the constructor defaults, so reading the XML back restores the same values. IOException is
     * printed, not rethrown.
     */
    @Override
    @SuppressWarnings("Duplicates")
    public void WriteXML(XmlWriter xml) {
        try {
            xml.element("Skill")
                    .attribute("ID", ID)
                    .attribute("Type", Type)
                    .attribute("Name", Name)
                    .attribute("Level", Level)
                    .attribute("Tier", Tier)
                    .attribute("Icon", Icon)
                    .attribute("Cooldown", Cooldown)
                    .attribute("Recovery", Recovery)
                    .attribute("Range", Range)
                    .attribute("Action", Action.name());

            // Passive is null-checked, whereas RepairTowers, RequiredLevel and the string fields
            // are dereferenced directly and must be non-null.
            if (Passive != null && Passive) {
                xml.attribute("Passive", true);
            }

            if (!Audio.isEmpty()) {
                xml.attribute("Audio", Audio);
            }
            if (RepairTowers) {
                xml.attribute("RepairTowers", RepairTowers);
            }
            if (RequiredLevel > 0) {
                xml.attribute("RequiredLevel", RequiredLevel);
            }
            if (Placement != PlacementTypes.None) {
                xml.attribute("Placement", Placement.name());
            }
            if (!Effect.isEmpty()) {
                xml.attribute("Effect", Effect);
            }
            // AllTowers is written only together with Tower, matching its use only when Tower is
            // not None.
            if (Tower != TowerInteraction.None) {
                xml.attribute("Tower", Tower.name())
                        .attribute("AllTowers", AllTowers);
            }

            if (!Description.isEmpty()) {
                xml.element("Description", Description);
            }

            if(!TowerBuffs.isEmpty()) {

                for(String buff : TowerBuffs){
                    // Each TowerBuff element is popped right away so the next one is a sibling
                    // rather than a child.
                    xml.element("TowerBuff")
                            .attribute("Type", buff)
                            .pop();
                }

            }

            // Closes the Skill element, which must happen after all of its children have been
            // written.
            xml.pop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //endregion

}
