/*
 * Represents the base at the end of the path. On add it registers itself as the pathing end object
 * and as the objects' CommandCenter, and on removal it clears both. On its first Update it spawns
 * Drone.Total plus the maximum-count upgrade's value in drones, spread over eight points around
 * its bounds. It holds four optional drone upgrades, which are resolved by name when loaded from
 * info and saved back as names through getGameObjectInfo. The setters push a new upgrade to the
 * drones that already exist. Each hit costs five lives.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.badlogic.gdx.math.MathUtils;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Game.UpgradeProperties;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.MyGdxGame;

public class CommandCenterObject extends AbstractGameObject
{
    private GameObjectTexture Texture;
    private float range = 64;
    /**
     * Eight cached points, ordered as the four corners and then the top, bottom, left and right
     * edge centers.
     */
    private VectorCell[] droneSpawnPositions;
    /**
     * A null upgrade means none; the matching getter then returns 0.
     */
    public UpgradeProperties Upgrade_Drone_Maximum_Count = null;
    public UpgradeProperties Upgrade_Drone_Energy = null;
    public UpgradeProperties Upgrade_Drone_Speed = null;
    public UpgradeProperties Upgrade_Drone_Repair = null;

    // Set once the initial drones have been spawned
    public boolean initCheck = false;

    public CommandCenterObject(float centerX, float centerY)
    {
        super("CommandCenter","CommandCenter", MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor,centerX,centerY);

        tileType = TileType.End;
    }

    public CommandCenterObject(GameObjectInfo info)
    {
        // The width and height from the info are passed to the base constructor along with the
        // editor flag.
        super(info, MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor,info.Width,info.Height);
        range = getBiggestDimension();
        if(info instanceof CommandCenterObjectInfo)
        {
            CommandCenterObjectInfo i = (CommandCenterObjectInfo)info;

            // A null or empty name yields no upgrade; any other name is looked up in the Upgrades
            // map.
            Upgrade_Drone_Energy = i.Upgrade_Drone_Energy == null || i.Upgrade_Drone_Energy.equals("") ? null : MyGdxGame.Screen.Assets.Properties.Upgrades.get(i.Upgrade_Drone_Energy);
            Upgrade_Drone_Maximum_Count = i.Upgrade_Drone_Maximum_Count == null || i.Upgrade_Drone_Maximum_Count.equals("") ? null : MyGdxGame.Screen.Assets.Properties.Upgrades.get(i.Upgrade_Drone_Maximum_Count);
            Upgrade_Drone_Repair = i.Upgrade_Drone_Repair == null || i.Upgrade_Drone_Repair.equals("") ? null : MyGdxGame.Screen.Assets.Properties.Upgrades.get(i.Upgrade_Drone_Repair);
            Upgrade_Drone_Speed = i.Upgrade_Drone_Speed == null || i.Upgrade_Drone_Speed.equals("") ? null : MyGdxGame.Screen.Assets.Properties.Upgrades.get(i.Upgrade_Drone_Speed);
        }
    }

    public CommandCenterObject(String objectString, float centerX, float centerY) {
        super(objectString,objectString, MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor,centerX,centerY);
        tileType = TileType.End;
        range = getBiggestDimension();
    }

    public int getUpgradeDroneMaximumCount() {
        return Upgrade_Drone_Maximum_Count != null ? Upgrade_Drone_Maximum_Count.Value.intValue() : 0;
    }

    public void setUpgradeDroneMaximumCount(UpgradeProperties Upgrade_Drone_Maximum_Count) {
        this.Upgrade_Drone_Maximum_Count = Upgrade_Drone_Maximum_Count;
        // Assign new drones if needed
        if(this.Upgrade_Drone_Maximum_Count != null && !(this.Upgrade_Drone_Maximum_Count.Value < 1))
        {
            int upgradeValue = this.Upgrade_Drone_Maximum_Count.Value.intValue();
            // Current objects of drone...
            int cnt = MyGdxGame.Screen.Assets.getObjects().droneObjects.size();

            // If this is the max allowable... stop processing
            if(cnt >= MyGdxGame.Screen.Assets.Properties.Drone.Total.intValue() + upgradeValue)
                return;

            // Number of drones needed to spawn
            int droneSpawnMax = MyGdxGame.Screen.Assets.Properties.Drone.Total.intValue() + upgradeValue - cnt;

            for (int i = cnt; i < cnt + droneSpawnMax; i++) {

                // The first eight indices map onto the eight spawn points in order; from index 8
                // on, a point is picked at random, with both ends of 0 to 7 included.
                int test = i > 7 ? MathUtils.random(0, 7) : i;
                VectorCell pos = getDroneSpawnPositions()[test];
                DroneObject droneObject = new DroneObject(pos);
                // New drones start with the current energy, repair and speed upgrade values, which
                // are 0 where no upgrade is set.
                droneObject.setDroneEnergyDepletionUpgradeLevel(getUpgradeDroneEnergy());
                droneObject.setDroneRepairUpgradeLevel(getUpgradeDroneRepair());
                droneObject.setDroneSpeedUpgradeLevel(getUpgradeDroneSpeed());
                MyGdxGame.Screen.Assets.getObjects().AddNewObject(droneObject);
            }
        }
    }

    public float getUpgradeDroneEnergy() {
        if(this.Upgrade_Drone_Energy != null)
            return Upgrade_Drone_Energy.Value.floatValue();
        else return 0;
    }

    // Null allowed.
    public void setUpgradeDroneEnergy(UpgradeProperties Upgrade_Drone_Energy) {
        this.Upgrade_Drone_Energy = Upgrade_Drone_Energy;
        // Update all current drones
        if(this.Upgrade_Drone_Energy != null) {
            for (DroneObject obj : MyGdxGame.Screen.Assets.getObjects().droneObjects)
            {
                obj.setDroneEnergyDepletionUpgradeLevel(this.Upgrade_Drone_Energy.Value);
            }
        }
    }

    public float getUpgradeDroneSpeed() {
        if(this.Upgrade_Drone_Speed != null)
            return Upgrade_Drone_Speed.Value.floatValue();
        else return 0;
    }

    // Null allowed.
    public void setUpgradeDroneSpeed(UpgradeProperties Upgrade_Drone_Speed) {
        this.Upgrade_Drone_Speed = Upgrade_Drone_Speed;
        // Update all current drones
        if(this.Upgrade_Drone_Speed != null) {
            for (DroneObject obj : MyGdxGame.Screen.Assets.getObjects().droneObjects)
            {
                obj.setDroneSpeedUpgradeLevel(this.Upgrade_Drone_Speed.Value);
            }
        }
    }

    public float getUpgradeDroneRepair() {
        if(this.Upgrade_Drone_Repair != null)
            return Upgrade_Drone_Repair.Value.floatValue();
        else return 0;
    }

    // Null allowed.
    public void setUpgradeDroneRepair(UpgradeProperties Upgrade_Drone_Repair) {
        this.Upgrade_Drone_Repair = Upgrade_Drone_Repair;
        // Update all current drones
        if(this.Upgrade_Drone_Repair != null) {
            for (DroneObject obj : MyGdxGame.Screen.Assets.getObjects().droneObjects)
            {
                obj.setDroneRepairUpgradeLevel(this.Upgrade_Drone_Repair.Value);
            }
        }
    }

    @Override
    public boolean Update(float delta) {

        // Runs once, because initCheck is set after spawning and every later Update skips this
        // block.
        if(!initCheck)
        {
            // Create the initial drone objects...
            VectorCell[] _droneSpawnPositions = getDroneSpawnPositions();

            // Example: Total 3 with no count upgrade spawns three drones, at top-right, top-left
            // and bottom-right.
            int droneSpawnMax = MyGdxGame.Screen.Assets.Properties.Drone.Total.intValue() + getUpgradeDroneMaximumCount();

            for(int i = 0; i < droneSpawnMax; i++)
            {
                // propagate drones on select sides of base...
                int test = i > 7 ? MathUtils.random(0,7) : i;
                VectorCell pos = _droneSpawnPositions[test];
                DroneObject droneObject = new DroneObject(pos);
                droneObject.setDroneEnergyDepletionUpgradeLevel(getUpgradeDroneEnergy());
                droneObject.setDroneRepairUpgradeLevel(getUpgradeDroneRepair());
                droneObject.setDroneSpeedUpgradeLevel(getUpgradeDroneSpeed());
                MyGdxGame.Screen.Assets.getObjects().AddNewObject(droneObject);
            }

            initCheck = true;
        }

        // Always returns true.
        return true;
    }

    private VectorCell[] getDroneSpawnPositions()
    {
        // The points are taken from the bounds on the first call and cached, so later changes to
        // the bounds do not move them.
        if(droneSpawnPositions == null)
        {
            droneSpawnPositions = new VectorCell[]{
                    getBounds().TopRight,
                    getBounds().TopLeft,
                    getBounds().BottomRight,
                    getBounds().BottomLeft,
                    getBounds().getTopCenter(),
                    getBounds().getBottomCenter(),
                    getBounds().getLeftCenter(),
                    getBounds().getRightCenter()
            };
        }

        return droneSpawnPositions;
    }

    @Override
    public GameObjectTexture getTexture() {
        if(Texture == null)
        {
            AssetTextureRegion region = MyGdxGame.Screen.Assets.Environment.getAtlasRegion(getObjectImageName());
            // A region uses the split form only when it has TextureInfo and is marked CanSplit;
            // either way, the object's color and scale are applied.
            if(region.TextureInfo != null && region.CanSplit)
                Texture = new GameObjectTexture(region,true,getColor(),getScale());
            else
                Texture = new GameObjectTexture(region,getColor(),getScale());
        }

        return Texture;
    }

    @Override
    public ObjectTypes getObjectType() {
        return ObjectTypes.CommandCenter;
    }

    // Selectable in game as well, where it shows its own panel; the level-1 tutorial turns this off.
    public boolean getAllowSelection() {
        return AllowSelection;
    }

    public Integer getCost() {
        return 0;
    }

    public Integer getSellingCost() {
        return 0;
    }

    public float getRange()
    {
        return range;
    }

    @Override
    public void ApplyHit() {
        // Every hit costs exactly 5 lives, whatever hit it.
        MyGdxGame.Screen.Assets.Waves.AddValueToLives(-5);
    }

    @Override
    public boolean Intersects(AbstractGameObject object) {

        return getBounds().Overlapping(object.getBounds().Center);
    }

    @Override
    public void onTileTypeChanged() {
        super.onTileTypeChanged();
    }

    @Override
    public void OnAdd() {
        super.OnAdd();
        // Registering as end object and as CommandCenter happens after the base add runs.
        MyGdxGame.Screen.Assets.Pathing.setEndObject(this);

        MyGdxGame.Screen.Assets.getObjects().CommandCenter = this;
    }

    @Override
    public void OnRemoval() {
        super.OnRemoval();
        resetCellTypes();
        // Both roles are cleared unconditionally, without checking that this object still holds
        // them.
        MyGdxGame.Screen.Assets.getObjects().CommandCenter = null;
        MyGdxGame.Screen.Assets.Pathing.setEndObject(null);
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public GameObjectInfo getGameObjectInfo() {
        // Returning the subclass info keeps the upgrade names when the object is saved and
        // rebuilt.
        return new CommandCenterObjectInfo(this);
    }
}
