/*
 * Saves a command center as serializable info: the base fields plus the name of each drone
 * upgrade, or null where there is none. getAbstractGameObject rebuilds a CommandCenterObject from
 * it, and that constructor looks the names back up in the Upgrades map.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.ixrino.deadtd.Core.Game.UpgradeProperties;

import java.io.Serializable;

public class CommandCenterObjectInfo extends GameObjectInfo implements Serializable {
    public static final long serialVersionUID = 1L;

    public CommandCenterObjectInfo(CommandCenterObject commandCenterObject) {
        super(commandCenterObject);
        // Null is stored for a missing upgrade; on rebuild, both null and an empty string mean no
        // upgrade.
        Upgrade_Drone_Maximum_Count = commandCenterObject.Upgrade_Drone_Maximum_Count != null ? commandCenterObject.Upgrade_Drone_Maximum_Count.Name : null;
        Upgrade_Drone_Energy = commandCenterObject.Upgrade_Drone_Energy != null ? commandCenterObject.Upgrade_Drone_Energy.Name : null;
        Upgrade_Drone_Repair = commandCenterObject.Upgrade_Drone_Repair != null ? commandCenterObject.Upgrade_Drone_Repair.Name : null;
        Upgrade_Drone_Speed = commandCenterObject.Upgrade_Drone_Speed != null ? commandCenterObject.Upgrade_Drone_Speed.Name : null;
    }

    public String Upgrade_Drone_Maximum_Count;
    public String Upgrade_Drone_Energy;
    public String Upgrade_Drone_Repair;
    public String Upgrade_Drone_Speed;

    @Override
    public AbstractGameObject getAbstractGameObject() {
        return new CommandCenterObject(this);
    }
}
