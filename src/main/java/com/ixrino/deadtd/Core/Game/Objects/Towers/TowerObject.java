/*
 * Represents one tower in the game world or the map editor, built from a tower definition whose
 * type picks the properties subclass that holds its construction, durability, buffs and per-frame
 * behaviour. Textures are loaded lazily from the tower atlas: an optional base image drawn by Draw
 * and an optional turret texture drawn separately by DrawTurret, with the turret centred over the
 * base whenever the position changes. Construction progress, drone building and repair, durability
 * particle effects and path updates all pass through the shared Properties object. While
 * construction is still at zero, the tower listens for a construction-change event, and that event
 * is what first applies its cells to pathfinding.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Particles.ParticleProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffProperties;
import com.ixrino.deadtd.Core.Game.Pathing.AStarPathFinder;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTextureUnit;
import com.ixrino.deadtd.Core.Game.Rendering.WorldRenderer;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.MyGdxGame;

import java.util.Comparator;

public class TowerObject extends AbstractGameObject implements GameEventListener {
    /**
     * Light tint applied in drawLightTexture; the batch colour is only replaced when it differs.
     */
    private static Color LightColor = new Color(.75f, .75f, .75f, 1);

    /**
     * Orders towers by the natural ordering of their finished-building values.
     */
    public static Comparator<TowerObject> ComparatorFinishedBuilding = new Comparator<TowerObject>() {
        @Override
        public int compare(TowerObject o1, TowerObject o2) {
            return o1.Properties.getFinishedBuilding().compareTo(o2.Properties.getFinishedBuilding());
        }
    };
    /**
     * A less durable tower sorts first. Towers of equal durability are ordered by selling cost,
     * with higher costs first.
     */
    public static Comparator<TowerObject> ComparatorDragonTowerPriority = new Comparator<TowerObject>() {
        @Override
        public int compare(TowerObject o1, TowerObject o2) {
            int durabilityCompare = o1.Properties.Durability.compareTo(o2.Properties.Durability);
            if (durabilityCompare != 0) return durabilityCompare;
            //prioritize more expensive towers
            return o2.Properties.getSellingCost().compareTo(o1.Properties.getSellingCost());
        }
    };

    @Override
    public AbstractProperties getProperties() {
        return Properties;
    }

    /**
     * Per-instance copy of the tower definition, created by getTowerProperties; it also holds live
     * state such as construction, durability, targeting type and buffs.
     */
    public TowerProperties Properties;
    /**
     * Both textures are created lazily by their getters and cached in these fields.
     */
    private GameObjectTexture BaseImage;
    private GameObjectTexture Texture;

    /**
     * Particle descriptors are created on first use and reused, so the same instances can later be
     * passed to Remove.
     */
    private ParticleProperties particlePropertiesDurabilityBeginning;
    private ParticleProperties particlePropertiesDurabilityFinal;

    private GameObjectTextureUnit stealthTexture;
    /**
     * Set only by setDrawVars, according to whether the definition has base or turret texture
     * info; they control which bounds getBounds returns and which parts are drawn.
     */
    private boolean drawBase = false;
    private boolean drawTurret = false;
    /**
     * Accumulated by Update and overwritten by setTotalDeltaTime, which also pushes the value into
     * Properties.
     */
    private float deltaTime = 0;


    /**
     * Builds a tower from saved or placed object data; when the data is a TowerObjectInfo, the
     * saved progress, durability and buffs are restored.
     */
    public TowerObject(GameObjectInfo ObjectData) {
        Group = ObjectData.Group;
        objecttype = ObjectData.Type;
        objectname = ObjectData.ObjectName;
        Properties = getTowerProperties(
                MyGdxGame.Screen.Assets.Properties.Towers.get(getObjectName())
                , this);
        // setDrawVars may replace this with the base texture name when there is no turret texture.
        objectImageName = Properties.TextureTurretInfo != null ? Properties.TextureTurretInfo.Name : "";

        Name = ObjectData.Name;
        tileType = ObjectData.tileType;
        position = new VectorCell(ObjectData.Position.x, ObjectData.Position.y);

        // Must run before getTexture, because getTexture looks up the atlas region by the image
        // name chosen here.
        setDrawVars();

        // Size and bounds come from the base image when there is one, otherwise from the turret
        // texture.
        GameObjectTexture srcTexture = !drawBase ? getTexture() : getBaseImage();
        Width = srcTexture.getWidth();
        Height = srcTexture.getHeight();
        OrginX = Width / 2;
        OrginY = Height / 2;
        getTexture().setOrigin(getTexture().getWidth() / 2, getTexture().getHeight() / 2);
        // When a turret exists, getBounds returns the turret bounds, which are created from the
        // position set just above.
        getBounds().setOrgin(srcTexture.getOriginX(), srcTexture.getOriginY());
        getBounds().setsize(srcTexture.getWidth(), srcTexture.getHeight());
        // In the editor, towers are always placed unrotated, whatever angle was saved.
        SetRotation(MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor ? 0 : ObjectData.Angle);

        if (ObjectData instanceof TowerObjectInfo) {
            TowerObjectInfo towerObjectData = (TowerObjectInfo) ObjectData;
            ConfirmedKills = towerObjectData.ConfirmedKills;
            DamageDealt = towerObjectData.DamageDealt;
            Properties.TargetingType = towerObjectData.TargetType;
            Properties.Durability = towerObjectData.Durability;
            Properties.ConstructionValue = towerObjectData.ConstructionValue;

            // The old value is passed as 1 (full), so a saved durability below 1 starts the damage
            // particles again; for example 0.4 adds both the start and the final effects.
            UpdateDurabilityParticles(1, Properties.Durability);
            if (towerObjectData.ConstructionValue >= 1)
                Properties.finishedBuilding = true;

            // Buffs are stored by name and re-created through the asset buff definitions.
            if (towerObjectData.TowerBuffs != null && !towerObjectData.TowerBuffs.isEmpty()) {
                for (String tName : towerObjectData.TowerBuffs) {
                    TowerBuffProperties tbp = MyGdxGame.Screen.Assets.Properties.TowerBuffs.get(tName);
                    Properties.AddBuff(tbp.getTowerBuffObject());
                }
            }
        }

        SetPosition(ObjectData.Position);
        //set construction value and finished building values
        if (Properties.getConstructionValue() == 0) {
            if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor || (MyGdxGame.Screen.Assets.CurrentMap != null && MyGdxGame.Screen.Assets.CurrentMap.waveInfo != null &&
                    MyGdxGame.Screen.Assets.CurrentMap.waveInfo.CurrentWave == 1 && MyGdxGame.Screen.Assets.getObjects().Initializing)) {
                Properties.finishedBuilding = true;
                Properties.setConstructionValue(1);
            } else {
                Properties.finishedBuilding = false;

                // Registering with the tower event source lets Notify react when construction
                // first rises above zero; upgrades skip this.
                if (Properties.UpgradedFrom == null)
                    MyGdxGame.Events.Towers.add(this);
            }
        } else if (Properties.getConstructionValue() == .001f && Properties.UpgradedFrom == null) {
            Properties.setConstructionValue(0);
            MyGdxGame.Events.Towers.add(this);
        }
        // Turret bounds are centred on the turret texture, so rotation pivots around its middle.
        if (drawTurret) {
            getTurretBounds().setOrgin(getTexture().getWidth() / 2, getTexture().getHeight() / 2);
            getTurretBounds().setsize(getTexture().getWidth(), getTexture().getHeight());
        }
        // The base bounds stay those of the superclass and follow the unrotated base image.
        if (drawBase) {
            super.getBounds().setposition(position.x, position.y);
            super.getBounds().setsize(srcTexture.getWidth(), srcTexture.getHeight());
            super.getBounds().setOrgin(srcTexture.getOriginX(), srcTexture.getOriginY());
        }


    }

    /**
     * Builds a tower directly from a properties object, without copying it through
     * getTowerProperties.
     */
    public TowerObject(TowerProperties props) {
        Properties = props;

        // Tile type: a trap that does not block paths is a Trap tile, an obstacle is a Wall, and
        // every other tower is a Tower tile.
        if (!Properties.PathBlocking && Properties.TowerType == TowerTypes.Trap)
            tileType = TileType.Trap;
        else if (Properties.TowerType == TowerTypes.Obstacle)
            tileType = TileType.Wall;
        else
            tileType = TileType.Tower;

        objectname = Properties.Type;
        objectImageName = Properties.TextureTurretInfo != null ? Properties.TextureTurretInfo.Name : "";

        setDrawVars();

        GameObjectTexture srcTexture = !drawBase ? getTexture() : getBaseImage();
        Width = srcTexture.getWidth();
        Height = srcTexture.getHeight();
        OrginX = Width / 2;
        OrginY = Height / 2;
        getTexture().setOrigin(getTexture().getWidth() / 2, getTexture().getHeight() / 2);
        getBounds().setOrgin(srcTexture.getOriginX(), srcTexture.getOriginY());
        getBounds().setsize(srcTexture.getWidth(), srcTexture.getHeight());
        if (drawTurret) {
            getTurretBounds().setOrgin(getTexture().getWidth() / 2, getTexture().getHeight() / 2);
            getTurretBounds().setsize(getTexture().getWidth(), getTexture().getHeight());
        }
        if (drawBase) {
            super.getBounds().setposition(position.x, position.y);
            super.getBounds().setsize(srcTexture.getWidth(), srcTexture.getHeight());
            super.getBounds().setOrgin(srcTexture.getOriginX(), srcTexture.getOriginY());
        }
        // New towers count as finished only in the editor; in the game they must be built.
        Properties.finishedBuilding = MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor;
    }

    /**
     * Builds a fresh tower from a definition name, using the same tile-type rules as the
     * constructor above.
     */
    public TowerObject(String TowerName) {
        Properties = getTowerProperties(
                MyGdxGame.Screen.Assets.Properties.Towers.get(TowerName)
                , this);
        if (!Properties.PathBlocking && Properties.TowerType == TowerTypes.Trap)
            tileType = TileType.Trap;
        else if (Properties.TowerType == TowerTypes.Obstacle)
            tileType = TileType.Wall;
        else
            tileType = TileType.Tower;
        objectname = TowerName;
        objectImageName = Properties.TextureTurretInfo != null ? Properties.TextureTurretInfo.Name : "";

        setDrawVars();


        GameObjectTexture srcTexture = !drawBase ? getTexture() : getBaseImage();
        Width = srcTexture.getWidth();
        Height = srcTexture.getHeight();
        OrginX = Width / 2;
        OrginY = Height / 2;

        getTexture().setOrigin(getTexture().getWidth() / 2, getTexture().getHeight() / 2);
        getBounds().setOrgin(srcTexture.getOriginX(), srcTexture.getOriginY());
        getBounds().setsize(srcTexture.getWidth(), srcTexture.getHeight());
        if (drawTurret) {
            getTurretBounds().setOrgin(getTexture().getWidth() / 2, getTexture().getHeight() / 2);
            getTurretBounds().setsize(getTexture().getWidth(), getTexture().getHeight());
        }
        if (drawBase) {
            super.getBounds().setposition(position.x, position.y);
            super.getBounds().setsize(srcTexture.getWidth(), srcTexture.getHeight());
            super.getBounds().setOrgin(srcTexture.getOriginX(), srcTexture.getOriginY());
        }
        Properties.finishedBuilding = MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor;
    }

    /**
     * The turret image name wins over the base name; with neither, objectImageName keeps its
     * previous value.
     */
    private void setDrawVars() {
        drawBase = Properties.TextureBaseInfo != null;
        drawTurret = Properties.TextureTurretInfo != null;

        if (drawTurret)
            objectImageName = Properties.TextureTurretInfo.Name;
        else if (drawBase)
            objectImageName = Properties.TextureBaseInfo.Name;
    }

    /**
     * Centres the turret texture over the base by shifting it by half the size difference, while
     * the base stays at the tower position. Example: base 64 wide and turret 32 wide gives newX =
     * x + 16; with no base, baseWidth is 0, so a 32-wide turret moves to x - 16.
     */
    @Override
    public void PositionChanged() {
        super.PositionChanged();
        float baseWidth = 0;
        float baseHeight = 0;
        if (getBaseImage() != null) {
            baseWidth = getBaseImage().getWidth();
            baseHeight = getBaseImage().getHeight();
        }
        float topWidth = 0;
        float topHeight = 0;
        if (getTexture() != null) {
            topWidth = getTexture().getWidth();
            topHeight = getTexture().getHeight();
        }
        float newX = position.x;
        float newY = position.y;

        if (baseWidth > topWidth) {
            newX += (baseWidth - topWidth) / 2;
        } else if (baseWidth < topWidth) {
            newX -= (topWidth - baseWidth) / 2;
        }
        if (baseHeight > topHeight) {
            newY += (baseHeight - topHeight) / 2;
        } else if (baseHeight < topHeight) {
            newY -= (topHeight - baseHeight) / 2;
        }
        if (getTexture() != null)
            getTexture().setPosition(newX, newY);
        if (getBaseImage() != null)
            getBaseImage().setPosition(position.x, position.y);

        if (drawTurret)
            getTurretBounds().setposition(newX, newY);

        if (drawBase) {
            getBaseBounds().setposition(position.x, position.y);
        }
    }

    /**
     * Only the turret bounds follow the rotation; the base bounds stay axis-aligned.
     */
    @Override
    public void RotationChanged() {
        super.RotationChanged();
        if (drawTurret)
            getTurretBounds().setRotation(angle);
    }

    private XBounds turretBounds;

    /**
     * Created on first use at the current position and angle, sized to the turret texture.
     */
    private XBounds getTurretBounds() {
        if (turretBounds == null) {
            turretBounds = new XBounds(position.x, position.y, getTexture().getWidth(), getTexture().getHeight(), angle, this);
        }
        return turretBounds;
    }

    /**
     * Hit-testing and placement use the turret's rotated bounds when a turret exists, otherwise
     * the base bounds.
     */
    @Override
    public XBounds getBounds() {
        if (drawTurret)
            return getTurretBounds();
        else
            return super.getBounds();
    }

    public XBounds getBaseBounds() {
        return super.getBounds();
    }

    /**
     * Returns null when the definition has no base texture. A scale in the tower definition
     * overrides the atlas region's own scale, which in turn overrides the default of 1; regions
     * that can be split become animated textures.
     */
    public GameObjectTexture getBaseImage() {
        if (BaseImage == null) {
            if (Properties.TextureBaseInfo == null) {
                return null;
            }
            AssetTextureRegion baseReg = MyGdxGame.Screen.Assets.Towers.getAtlasRegion(Properties.TextureBaseInfo.Name);
            float baseScale = 1;
            if (baseReg.TextureInfo != null && baseReg.TextureInfo.Scale != null)
                baseScale = baseReg.TextureInfo.Scale;
            if (Properties.TextureBaseInfo.Scale != null)
                baseScale = Properties.TextureBaseInfo.Scale;
            if (baseReg.TextureInfo == null || !baseReg.CanSplit) {
                BaseImage = new GameObjectTexture(baseReg, Properties.TextureBaseInfo.getColor(), baseScale);
            } else {
                BaseImage = new GameObjectTexture(baseReg, true, Properties.TextureBaseInfo.getColor(), baseScale);
            }
            BaseImage.setPosition(position.x, position.y);
        }
        return BaseImage;
    }

    /**
     * Loads the region named by getObjectImageName, which is the turret name or, without a turret,
     * the base name. Splittable regions without turret info are tinted white.
     */
    @Override
    public GameObjectTexture getTexture() {
        if (Texture == null) {
            AssetTextureRegion baseReg = MyGdxGame.Screen.Assets.Towers.getAtlasRegion(getObjectImageName());

            float turretScale = 1;
            if (baseReg.TextureInfo != null && baseReg.TextureInfo.Scale != null)
                turretScale = baseReg.TextureInfo.Scale;
            if (Properties.TextureTurretInfo != null && Properties.TextureTurretInfo.Scale != null)
                turretScale = Properties.TextureTurretInfo.Scale;
            if (baseReg.CanSplit) {
                Texture = Properties.TextureTurretInfo != null ?
                        new GameObjectTexture(baseReg, true, Properties.TextureTurretInfo.getColor(), turretScale) :
                        new GameObjectTexture(baseReg, true, Color.WHITE, turretScale);
            } else {
                Texture = Properties.TextureTurretInfo == null ?
                        new GameObjectTexture(baseReg) :
                        new GameObjectTexture(baseReg, Properties.TextureTurretInfo.getColor(), turretScale);
            }
        }
        return Texture;
    }

    /**
     * The base image is preferred for placement previews, with the turret as a fallback.
     */
    @Override
    public GameObjectTexture getPlacementTexture() {
        GameObjectTexture b = getBaseImage();
        if (b == null) b = getTexture();
        return b;
    }

    @Override
    public ObjectTypes getObjectType() {
        return ObjectTypes.Tower;
    }

    @Override
    public void SetSize(float Width, float Height) {
        super.SetSize(Width, Height);
    }

    /**
     * Removes both durability effects and clears this tower's cells before the superclass removal;
     * a tower removed because it was destroyed also makes unit paths recompute.
     */
    @Override
    public void OnRemoval() {
        MyGdxGame.Screen.Assets.getObjects().Particles.Remove(getID(), getParticlePropertiesDurabilityBeginning());
        MyGdxGame.Screen.Assets.getObjects().Particles.Remove(getID(), getParticlePropertiesDurabilityFinal());
        Properties.Removal();
        resetCellTypes();
        super.OnRemoval();
        if (Properties.destroyed)
            MyGdxGame.Screen.Assets.getObjects().UpdateUnitPaths(true);
    }

    @Override
    public void OnAdd() {
        Properties.Added();
        super.OnAdd();
    }

    /**
     * Until construction starts, a non-upgrade tower in the game reports itself as a Trap tile, so
     * it does not yet act as its own tile type; Notify applies the real cells later.
     */
    @Override
    public TileType getTileType() {
        if (Properties.getConstructionValue() == 0 && Properties.UpgradedFrom == null && MyGdxGame.Screen.type() != AbstractScreen.ScreenType.Editor) {
            return TileType.Trap;
        }
        return super.getTileType();
    }

    /**
     * Draws only the selection highlight and the base; the turret is drawn by DrawTurret.
     */
    @Override
    public void Draw(Batch spriteBatch, float stateTime) {
        if (IsHighlighted) {
            spriteBatch.draw(
                    WorldRenderer.getselectionTexture().getTextureRegion(Gdx.graphics.getRawDeltaTime()),
                    position.x, position.y, getWidth(), getHeight());
        }
        if (!Properties.getFinishedBuilding()) {
            // While building, the base alpha follows progress but never drops below half: a
            // construction value of 0.2 draws at 0.5, and 0.8 draws at 0.8.
            float alpha = MathUtils.clamp(Properties.ConstructionValue, .5f, 1);
            if (drawBase)
                getBaseImage().Draw(spriteBatch, stateTime, 0, Properties.TextureBaseInfo.getColor().r, Properties.TextureBaseInfo.getColor().g, Properties.TextureBaseInfo.getColor().b, alpha);
            // Queues the tower so its construction bar is drawn through DrawBar.
            MyGdxGame.Screen.Assets.getRendering().RenderGameObjectBars.add(this);
        } else if (drawBase) {
            getBaseImage().Draw(spriteBatch, stateTime, 0, Properties.TextureBaseInfo.getColor().r, Properties.TextureBaseInfo.getColor().g, Properties.TextureBaseInfo.getColor().b, getAlpha());
        }
    }

    /**
     * Turret alpha comes from getAlpha, even while the tower is unfinished.
     */
    public void DrawTurret(Batch spriteBatch, float stateTime) {
        if (Properties.TextureTurretInfo == null) {
            return;
        }
        getTexture().Draw(spriteBatch, stateTime, Properties.TextureTurretInfo.getColor().r, Properties.TextureTurretInfo.getColor().g, Properties.TextureTurretInfo.getColor().b, getAlpha());
    }

    /**
     * Draws a 6-pixel construction bar above the bounds centre: a full-width gray background, then
     * a yellow fill of Width × construction, truncated to an int. Example: Width 64 and
     * construction 0.37 give a fill 23 wide.
     */
    @Override
    public void DrawBar(Batch spriteBatch) {

        float barWidth = Width;
        float barHeight = 6;

        int drawnBarWidth = 0;
        drawnBarWidth = (int) (barWidth * Properties.getConstructionValue());

        spriteBatch.draw(
                MyGdxGame.Screen.Assets.Towers.getAtlasRegion("graybar"),
                position.x, getBounds().Center.y + Height / 2, 0, 0,
                barWidth, barHeight,
                1f, 1f,
                0);

        float currentDurabilityBarWidth = drawnBarWidth;

        spriteBatch.draw(
                MyGdxGame.Screen.Assets.Towers.getAtlasRegion("yellowbar"),
                position.x, getBounds().Center.y + Height / 2, 0, 0,
                currentDurabilityBarWidth, barHeight,
                1f, 1f,
                0);
    }

    @Override
    public boolean getShouldDraw() {
        return super.getShouldDraw();
    }

    @Override
    public boolean getDrawLight() {
        return true;
    }

    /**
     * Overwrites the accumulated time here and in Properties, rather than adding to it as Update
     * does.
     */
    public void setTotalDeltaTime(float totalDeltaTime) {
        this.deltaTime = totalDeltaTime;
        Properties.deltaTime = totalDeltaTime;
    }

    /**
     * Adds up frame time locally but passes only the frame delta to Properties; it always reports
     * true.
     */
    @Override
    public boolean Update(float deltaTime) {
        this.deltaTime += deltaTime;
        Properties.Update(deltaTime);
        return true;
    }

    private ParticleProperties getParticlePropertiesDurabilityBeginning() {
        if (particlePropertiesDurabilityBeginning == null)
            particlePropertiesDurabilityBeginning = new ParticleProperties("TowerDurabilityStart", RectLocationTypes.Center, true);
        return particlePropertiesDurabilityBeginning;
    }

    private ParticleProperties getParticlePropertiesDurabilityFinal() {
        if (particlePropertiesDurabilityFinal == null)
            particlePropertiesDurabilityFinal = new ParticleProperties("TowerDurabilityFinal", RectLocationTypes.Center, true);
        return particlePropertiesDurabilityFinal;
    }

    /**
     * Raises TowerChanged on every call, then adds or removes the two damage effects when
     * durability crosses 1 or 0.5. Example: 1 → 0.4 adds both effects; 0.4 → 0.7 removes only the
     * final one; 0.7 → 1 removes the start one. A new value of 0 removes both.
     */
    public void UpdateDurabilityParticles(float OldValue, float NewValue) {
        MyGdxGame.Events.Game.RaiseEvent(EventTypes.TowerChanged, Properties);

        if (NewValue == 0) {
            if (particlePropertiesDurabilityBeginning != null)
                MyGdxGame.Screen.Assets.getObjects().Particles.Remove(getID(), getParticlePropertiesDurabilityBeginning());
            if (particlePropertiesDurabilityFinal != null)
                MyGdxGame.Screen.Assets.getObjects().Particles.Remove(getID(), getParticlePropertiesDurabilityFinal());
            return;
        }

        if (NewValue > OldValue) {
            if (NewValue == 1) {
                MyGdxGame.Screen.Assets.getObjects().Particles.Remove(getID(), getParticlePropertiesDurabilityBeginning());
                if (OldValue <= .5f) {
                    MyGdxGame.Screen.Assets.getObjects().Particles.Remove(getID(), getParticlePropertiesDurabilityFinal());
                }
            } else if (NewValue > .5f) {
                MyGdxGame.Screen.Assets.getObjects().Particles.Remove(getID(), getParticlePropertiesDurabilityFinal());
            }
        } else if (NewValue < OldValue) {
            if (OldValue == 1) {
                MyGdxGame.Screen.Assets.getObjects().Particles.Add(getID(), this, getParticlePropertiesDurabilityBeginning());
                if (NewValue <= .5f) {
                    MyGdxGame.Screen.Assets.getObjects().Particles.Add(getID(), this, getParticlePropertiesDurabilityFinal());
                }
            } else if (OldValue > .5f && NewValue <= .5f) {
                MyGdxGame.Screen.Assets.getObjects().Particles.Add(getID(), this, getParticlePropertiesDurabilityFinal());
            }
        }
    }

    /**
     * Damage handling lives in Properties; a tower it marks destroyed asks for removal, and
     * OnRemoval then refreshes the paths.
     */
    @Override
    public void ApplyHit() {
        Properties.ApplyHit();
        MyGdxGame.Events.Towers.RaiseEvent(EventTypes.TowerAttacked, this);
        if (Properties.destroyed) requestRemoval();
    }

    /**
     * Drones build first and repair only after construction is finished.
     */
    public void ApplyDroneTick() {
        if (!Properties.getFinishedBuilding()) {
            Properties.addValueToConstructionValue(Properties.getDroneConstructionValue());
        } else if (Properties.Durability < 1) {
            Properties.applyValueToDurability(Properties.getDroneRepairValue());
        }
    }

    /**
     * True while construction is unfinished and below 1, or while durability is below full.
     */
    public boolean RequiresDroneSupport() {
        return (!Properties.getFinishedBuilding() && Properties.getConstructionValue() < 1) || Properties.Durability < 1;
    }

    public boolean IsValidTargetForDroneSupport() {
        return (IsValid && !Removed && !Properties.destroyed && RequiresDroneSupport());
    }

    public boolean IsValid() {
        return IsValid && !Removed && !Properties.destroyed;
    }

    /**
     * Regions with texture info that can be split become animations at the region's frame rate;
     * others become static textures.
     */
    public static GameObjectTexture GetTexture(String TextureName) {
        AssetTextureRegion otr = MyGdxGame.Screen.Assets.Towers.getAtlasRegion(TextureName);
        if (otr.TextureInfo == null || !otr.CanSplit) {
            return new GameObjectTexture(otr);
        } else {
            return new GameObjectTexture(
                    new Animation(otr.TextureInfo.FrameRate, otr.getSplitTextureRegions()),
                    true);
        }
    }

    public static GameObjectTexture GetTexture(String TextureName, Color color, float Scale) {
        AssetTextureRegion otr = MyGdxGame.Screen.Assets.Towers.getAtlasRegion(TextureName);
        if (otr.TextureInfo == null || !otr.CanSplit) {
            return new GameObjectTexture(otr, color, Scale);
        } else {
            return new GameObjectTexture(new Animation(otr.TextureInfo.FrameRate, otr.getSplitTextureRegions()), true, color, Scale);
        }
    }

    /**
     * Created once, then cached: a blue rune at half alpha, 72×72 and centred on the tower.
     */
    public GameObjectTextureUnit GetStealthVisibilityTexture() {
        if (stealthTexture == null) {
            stealthTexture = new GameObjectTextureUnit(
                    MyGdxGame.Screen.Assets.Effects.getAtlasRegion("Rune1_Large"),
                    Color.BLUE,
                    RectLocationTypes.Center, getID());
            stealthTexture.setSize(72, 72);
            stealthTexture.setAlpha(.5f);
        }
        return stealthTexture;
    }

    /**
     * When construction first rises above zero, the tower's cells are applied and spawn paths are
     * rebuilt; flying paths are rebuilt only when shouldUpdateFlyingPaths holds. The listener then
     * unregisters itself, so this runs once, and the paths kept from the unfinished placement are
     * dropped.
     */
    @Override
    public void Notify(EventTypes EventType, Object params) {
        if (EventType == EventTypes.TowerConstructionValueChanged && Properties.getConstructionValue() > 0)
        {
            updateCellTypes();
            MyGdxGame.Screen.Assets.Pathing.updateSpawnPaths(true, shouldUpdateFlyingPaths(), AStarPathFinder.AllowPathReusing);
            MyGdxGame.Events.Towers.remove(this);
            if (placementUnfinishedPaths != null) {
                placementUnfinishedPaths.clear();
                placementUnfinishedPaths = null;
            }
        }
    }

    @Override
    public boolean shouldUpdateFlyingPaths() {
        return Properties.AntiAirTower || getTileType() == TileType.Wall2;
    }

    @Override
    public String getDescription() {
        return Properties.Description;
    }

    @Override
    public Integer getCost() {
        return Properties.getCost();
    }

    /**
     * The selling price depends on whether the tower finished building.
     */
    @Override
    public Integer getSellingCost() {
        return Properties.getSellingCost(Properties.getFinishedBuilding());
    }

    @Override
    public String getIcon() {
        return Properties.Icon;
    }

    @Override
    public float getRange() {
        return Properties.Range.getValue();
    }

    /**
     * Plays the tower's sound only on the game screen, with sound enabled, once the tower is
     * finished and has audio set.
     */
    @Override
    public void onSelection() {
        super.onSelection();
        if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Game
                && MyGdxGame.getSettings().EnableSound
                && Properties.getFinishedBuilding()
                && !Properties.Audio.isEmpty()) {
            MyGdxGame.Screen.Assets.SoundsTowers.play(Properties.Audio);
        }
    }

    @Override
    public void drawLightTexture(Batch batch) {
        if (!batch.getColor().equals(LightColor))
            batch.setColor(LightColor);
        super.drawLightTexture(batch);
    }

    /**
     * A construction value of zero is saved as 0.001, so the loading constructor can tell an
     * unstarted saved tower apart and register it for construction events again.
     */
    @Override
    public GameObjectInfo getGameObjectInfo() {
        TowerObjectInfo ti = new TowerObjectInfo(this);
        if (ti.ConstructionValue == 0)
            ti.ConstructionValue = .001f;
        return ti;
    }

    /**
     * Picks the properties subclass from the definition's tower type; Combat and any unlisted type
     * use the base TowerProperties.
     */
    public static TowerProperties getTowerProperties(TowerProperties TowerDefinition, TowerObject tower) {
        switch (TowerDefinition.TowerType) {
            case Combat:
                return new TowerProperties(TowerDefinition, tower);
            case Trap:
                return new TowerPropertiesTrap(TowerDefinition, tower);
            case Obstacle:
                return new TowerPropertiesObstacle(TowerDefinition, tower);
            case Buff:
                return new TowerPropertiesAuraTower(TowerDefinition, tower);
            case Debuff:
                return new TowerPropertiesAuraUnit(TowerDefinition, tower);
            case Coil:
                return new TowerPropertiesCoil(TowerDefinition, tower);
            default:
                return new TowerProperties(TowerDefinition, tower);
        }
    }
}
