/*
 * Models a spawned game effect that either moves at a fixed velocity or stays put, hits
 * overlapping units, and ends by lifespan, by finished animation or when its parent is removed.
 * Instances are built by the constructors or recycled from a pool. For pooled reuse, reset clears
 * per-use state, and every init overload funnels into init(properties, location, source), which
 * rebuilds damage, buffs, child effects, owner and position before the overload aims the velocity
 * at a point, an object or a fixed angle. Each frame Update advances timers and requests removal,
 * getIntersectionTestCheck decides once per frame whether hits are tested, and onIntersection
 * applies damage, buffs and child effects to each unit hit. Damage modifiers and tower projectile
 * buffs pass from a tower owner down through chains of parent effects, and OnAdd and OnRemoval
 * spawn the configured start and end effects.
 */
package com.ixrino.deadtd.Core.Game.Objects.Effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.AbstractProperties;
import com.ixrino.deadtd.Core.Game.Objects.DamageRange;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.Hero;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Particles.ParticleObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.DamageEffectType;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;

public class Effect extends AbstractGameObject {
    /**
     * Reason the effect was last asked to be removed; OnRemoval compares it with
     * Properties.EndEffectRemovalType to decide whether the end effect spawns.
     */
    private EffectRemovalTypes RemovalType;
    /**
     * Object the effect is aimed at; it may be null, in which case OnAdd and getLineLength fall
     * back to TargetLocation.
     */
    protected AbstractGameObject Target;
    /**
     * Built lazily by getTexture on first use; reset in this class leaves it untouched.
     */
    private GameObjectTexture Texture;
    /**
     * Properties of child effects spawned on every unit hit; init fills it from the configured
     * names and reset clears it.
     */
    protected ArrayList<EffectProperties> effectProperties;
    /**
     * When true, lifespan is ignored and the effect instead ends once its Parent is removed.
     */
    public boolean ignoresLifeSpan;
    /**
     * Per-frame cache for getIntersectionTestCheck; null means not yet evaluated since the last
     * Update.
     */
    protected Boolean intersectionTestCheck;
    /**
     * Lifetime compared against deltaTime; zero or less means no lifespan limit.
     */
    public float lifespan;
    private boolean textureIsNull = false;
    /**
     * A zero vector means no target point; OnAdd and getLineLength test isZero to choose between
     * this and Target.
     */
    protected Vector2 TargetLocation = new Vector2();
    protected Vector2 StartLocation = new Vector2();
    /**
     * Time accumulated over Update calls since the last reset, compared with the lifespan.
     */
    protected float deltaTime = 0f;
    /**
     * Time since the last stationary intersection tick; starting at Float.MAX_VALUE makes the
     * first tick fire immediately.
     */
    protected float _tickDelta = Float.MAX_VALUE;
    /**
     * Cleared once a moving effect has used up its allowed intersections, after which Intersects
     * reports no overlap.
     */
    private boolean continueTesting = true;
    private List<Long> _unitIds = new ArrayList<>();
    protected int intersectionCount = 0; //number of units hit so far
    /**
     * IDs of units already hit, consulted only when UniqueIntersections is on so that each unit is
     * hit once.
     */
    protected List<Long> intersectionIDs = new ArrayList<>();
    /**
     * Projectile buffs that came from a tower owner, handed to each effect spawned from this one
     * so the whole chain applies them.
     */
    private ArrayList<UnitBuffProperties> modBuffs = new ArrayList<>();
    /**
     * Tower damage modifier, or the one inherited from a parent effect, applied to Damage through
     * setDamageMod.
     */
    public float DamageMod = 0f;
    public EffectProperties Properties;
    /**
     * Damage dealt per hit, taken from the configured intersection damage via Clone or Set and
     * adjusted by setDamageMod.
     */
    public DamageRange Damage;
    /**
     * Object that directly spawned this effect; getParent() may instead return that object's own
     * owner, as set in init.
     */
    public AbstractGameObject Parent;
    public TowerProperties towerProperties;
    /**
     * Buffs applied to each unit hit: the configured intersection buffs plus any inherited
     * modifier buffs.
     */
    protected ArrayList<UnitBuffProperties> buffs;
    protected ParticleObject _particleEffect;

    @Override
    public AbstractProperties getProperties() {
        return Properties;
    }


    /**
     * Builds an instance that only takes its name, image and size from the properties and texture;
     * no position, damage or owner is set.
     */
    public Effect(EffectProperties properties) {
        Properties = properties;
        objectname = Properties.Name;
        objectImageName = Properties.Image;
        SetSize(getTexture().getWidth(), getTexture().getHeight());
        SetOrgin(getTexture().getOriginX(), getTexture().getOriginY());
    }

    /**
     * Builds an active effect at location, taking damage, damage modifier, tower projectile buffs
     * and particles from the configuration and the source.
     */
    public Effect(EffectProperties properties, Vector2 location, AbstractGameObject source) {
        Properties = properties;
        objectname = Properties.Name;
        objectImageName = Properties.Image;

        // The origin is set before the size here, so SetSize moves it to the middle of the new
        // size when both origin coordinates are nonzero.
        SetOrgin(getTexture().getOriginX(), getTexture().getOriginY());
        SetSize(getTexture().getWidth(), getTexture().getHeight());
        SetPosition(location);
        LastPosition.set(location);

        if (Properties.intersectionProperties.Damage != null) {
            Damage = Properties.intersectionProperties.Damage.Clone();
        }
        Parent = source;

        // A parent effect passes its damage modifier on; a tower owner supplies its own modifier
        // and projectile buffs instead.
        if (Parent instanceof Effect) {
            setDamageMod(((Effect) Parent).DamageMod);
        } else if (getParent() instanceof TowerObject) {
            towerProperties = ((TowerObject) Parent).Properties;
            setDamageMod(towerProperties.DamageModifier.getAddedValue());
            if (towerProperties.ProjectileBuffs != null && towerProperties.ProjectileBuffs.size() > 0) {
                if (buffs == null) {
                    buffs = new ArrayList<>();
                }

                modBuffs.addAll(towerProperties.getProjectileBuffs());
                buffs.addAll(modBuffs);
            }
        }

        if (Properties.particleProperties != null) {
            // Particles are registered under this effect's id, which OnRemoval uses to remove them
            // again.
            _particleEffect = MyGdxGame.Screen.Assets.getObjects().Particles.Add(this.getID(), this, Properties.particleProperties);
        }
    }

    /**
     * angle in degrees
     */
    public Effect(EffectProperties properties, XBounds sourceBounds, float angle, AbstractGameObject source) {
        // The delegated constructor places the effect at the source center; the steps below then
        // center the texture on that point and set the motion.
        this(properties, new Vector2(sourceBounds.Center.x, sourceBounds.Center.y), source);

        SetPosition(sourceBounds.Center.x, sourceBounds.Center.y); //center of where we were hit
        LastPosition.set(position);

        TargetLocation.setZero();
        // Subtracting half the texture size puts the texture's middle on the source center; for
        // example, a 32x16 texture with center (100, 50) is positioned at (84, 42).
        SetPosition(sourceBounds.Center.x - getTexture().getWidth() / 2, sourceBounds.Center.y - getTexture().getHeight() / 2);
        // The angle arrives in degrees and is turned into radians (0.0174532925 is pi/180); for
        // example, 90 degrees becomes about 1.5708 radians, giving a velocity of (0, Speed).
        setAngleVelocity((angle * 0.0174532925f), Properties.Speed);
    }

    public Effect(EffectProperties properties, XBounds sourceBounds, Vector2 target, AbstractGameObject source) {
        this(properties, new Vector2(sourceBounds.Center.x, sourceBounds.Center.y), source);

        SetPosition(sourceBounds.Center.x, sourceBounds.Center.y); //center of where we were hit
        LastPosition.set(position);

        // The velocity is aimed while the effect still sits at the source center; the texture
        // offset is applied afterwards.
        TargetLocation.set(target.x, target.y);
        setAngleVelocity(TargetLocation, Properties.Speed);

        SetPosition(sourceBounds.Center.x - getTexture().getWidth() / 2, sourceBounds.Center.y - getTexture().getHeight() / 2);
    }

    public Effect(EffectProperties properties, XBounds sourceBounds, Unit target, AbstractGameObject source) {
        this(properties, new Vector2(sourceBounds.Center.x, sourceBounds.Center.y), source);

        // setTarget records the target's center; the position is then offset so the texture is
        // centered on the source.
        setTarget(target);

        SetPosition(sourceBounds.Center.x - getTexture().getWidth() / 2, sourceBounds.Center.y - getTexture().getHeight() / 2);
        LastPosition.set(position);

        TargetLocation.set(Target.getBounds().Center.x, Target.getBounds().Center.y);
        setAngleVelocity(TargetLocation, Properties.Speed);
    }

    public Effect(EffectProperties properties, AbstractGameObject source, AbstractGameObject parent) {
        // Starts at the center of source's bounds while crediting parent as the source for damage
        // modifier and buffs.
        this(properties, new Vector2(source.getBounds().Center.x, source.getBounds().Center.y), parent);
    }

    /**
     * Aims from the effect's bounds center toward target: the unit vector (cos, sin) of the atan2
     * angle is scaled by speed, so the effect moves at speed whatever the distance. The rotation
     * is 0 degrees for a target straight up; for example, target (10, 0) seen from (0, 0) gives
     * velocity (speed, 0) and rotation atan2(-10, 0), that is -90. A target on the center gives
     * atan2(0, 0) = 0, so the velocity is (speed, 0).
     */
    protected void setAngleVelocity(Vector2 target, float speed) {
        float angle = (float) Math.atan2(target.y - getBounds().Center.y, target.x - getBounds().Center.x);

        float x = (float) Math.cos(angle);
        float y = (float) Math.sin(angle);

        getVelocity().set(x, y);
        if (getVelocity().len() > 0) {
            getVelocity().nor();
        }
        getVelocity().x *= speed;
        getVelocity().y *= speed;

        SetRotation((float) (Math.atan2(getBounds().Center.x - target.x, target.y - getBounds().Center.y) * 57.29577951308232));
    }

    /**
     * Reads the angle in radians: velocity is (cos, sin) times speed, and the rotation uses the
     * same up-is-zero convention, so angle 0 gives velocity (speed, 0) and rotation -90 degrees.
     */
    protected void setAngleVelocity(float angle, float speed) {
        float ranAngle = angle;

        float x = (float) Math.cos(ranAngle) * speed;
        float y = (float) Math.sin(ranAngle) * speed;

        getVelocity().set(x, y);
        SetRotation((float) (Math.atan2(position.x - (position.x + getVelocity().x), ((position.y + getVelocity().y) - position.y)) * 57.29577951308232));
    }

    @Override
    public GameObjectTexture getTexture() {
        // Resolves once: a configured texture comes from the effects atlas; it is animated when
        // the region has texture info and can be split, and static with the configured color and
        // scale otherwise.
        if (Texture == null) {
            if (Properties.textureProperties != null) {
                AssetTextureRegion region = MyGdxGame.Screen.Assets.Effects.getAtlasRegion(Properties.textureProperties.Name);
                if (region.getTextureInfo() != null && region.CanSplit) {
                    Texture = new GameObjectTexture(new Animation(region.getTextureInfo().FrameRate, region.getSplitTextureRegions()), true, Properties.textureProperties.getColor(), Properties.textureProperties.getScale());
                } else {
                    Texture = new GameObjectTexture(region, Properties.textureProperties.getColor(), Properties.textureProperties.getScale());
                }
            } else {
                // Without texture properties, the image name is loaded but drawing is switched
                // off; init later reapplies setShouldDraw from the same flag.
                Texture = GetTexture(getObjectImageName());
                textureIsNull = true;
                this.setShouldDraw(!textureIsNull);
            }
        }

        return Texture;
    }

    /**
     * Loads a named atlas region tinted white, using the region's own scale when it defines one
     * and 1 otherwise; splittable regions get the animated texture form.
     */
    public static GameObjectTexture GetTexture(String textureName) {
        AssetTextureRegion region = MyGdxGame.Screen.Assets.Effects.getAtlasRegion(textureName);
        float scale = 1;

        if (region.TextureInfo.Scale != null) {
            scale = region.TextureInfo.Scale;
        }
        Color c = Color.WHITE;


        if (region.CanSplit) {
            return new GameObjectTexture(region, true, c, scale);
        }

        return new GameObjectTexture(region, c, scale);
    }

    /**
     * Same as GetTexture(textureName), except that the caller's scale replaces the region's.
     */
    public static GameObjectTexture GetTexture(String textureName, float scale) {
        AssetTextureRegion region = MyGdxGame.Screen.Assets.Effects.getAtlasRegion(textureName);

        Color c = Color.WHITE;

        if (region.CanSplit) {
            return new GameObjectTexture(region, true, c, scale);
        }
        return new GameObjectTexture(region, c, scale);
    }

    @Override
    public void SetSize(float width, float height) {
        // Reacts only to a real size change, so repeated calls with the same size skip the bounds,
        // texture and SizeChanged updates.
        if (Width != width || Height != height) {
            Width = width;
            Height = height;
            setBiggestDimension((width < height) ? height : width);
            // An origin that is zero on either axis is kept as it is; any other origin moves to
            // the new center, so a size of 40x20 sets it to (20, 10).
            if (OrginX != 0 && OrginY != 0) {
                SetOrgin(Width / 2, Height / 2);
            }

            getBounds().setsize(width, height);
            // The texture is resized only when it came from texture properties; the fallback image
            // keeps its own size.
            if (Properties.textureProperties != null) {
                getTexture().setsize(width, height);
            }
            SizeChanged();
        }
    }

    @Override
    public ObjectTypes getObjectType() {
        return ObjectTypes.Effect;
    }

    @Override
    public TileType getTileType() {
        return TileType.None;
    }

    /**
     * A null target clears Target but leaves TargetLocation as it was.
     */
    protected void setTarget(AbstractGameObject target) {
        Target = target;
        if (target != null) {
            TargetLocation.set(target.getBounds().Center.x, target.getBounds().Center.y);
        }
    }

    @Override
    public boolean Update(float delta) {
        // The checks run in order: pending or flagged removal, loss of parent, end of animation,
        // then lifespan. Each one ends the update with false.
        if (this.hasRequestedRemoval()) {
            return false;
        }

        // The flag is consumed here: it is cleared after requesting removal once.
        if (getShouldRequestRemoval()) {
            requestRemoval();
            setShouldRequestRemoval(false);
            return false;
        }

        // Effects that ignore lifespan live as long as their parent, so a removed parent ends them
        // with the reason ParentInvalid.
        if (ignoresLifeSpan && Parent.Removed) {
            this.setRemovalType(EffectRemovalTypes.ParentInvalid);
            this.requestRemoval();
            return false;
        }

        // Clearing the cache makes the next getIntersectionTestCheck call evaluate
        // shouldTestIntersection afresh for this frame.
        intersectionTestCheck = null;
        deltaTime += delta;
        _tickDelta += delta;

        if (checkAnimationCompleted()) {
            this.setRemovalType(EffectRemovalTypes.Animation);
            this.requestRemoval();
            return false;
        }

        // A lifespan of zero or less never expires. With lifespan 2 and 0.5 added per update, the
        // fifth update sees a deltaTime of 2.5 > 2 and requests removal.
        if (!ignoresLifeSpan && deltaTime > getLifeSpan() && getLifeSpan() > 0) {
            this.setRemovalType(EffectRemovalTypes.Lifespan);
            this.requestRemoval();
            return false;
        }

        return true;
    }

    /**
     * Only effects configured with CheckAnimation can finish by animation; for them, either a
     * completed particle effect or a finished frame animation counts.
     */
    public boolean checkAnimationCompleted() {
        if (Properties.CheckAnimation && (_particleEffect != null && _particleEffect.isComplete()
                || getTexture().isAnimation && getTexture().AnimationIsFinished())) {
            return true;
        }
        return false;
    }

    /**
     * Restarts only the parts that have finished, leaving running animations untouched.
     */
    public void resetAnimations() {
        if (_particleEffect != null && _particleEffect.isComplete()) {
            _particleEffect.reset();
        }

        if (getTexture().isAnimation && getTexture().AnimationIsFinished()) {
            getTexture().ResetAnimation();
        }
    }

    @Override
    public void Draw(Batch spriteBatch, float parentAlpha) {
        super.Draw(spriteBatch, parentAlpha);
    }

    @Override
    public void OnAdd() {
        // The start effect is aimed at the target point when one is set, and at Target otherwise.
        if (Properties.StartEffect != null) {
            if (!TargetLocation.isZero()) {
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getStartEffect(), getBounds(), this, TargetLocation);
            } else {
                MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getStartEffect(), getBounds(), this, Target);
            }
        }

        // Sound plays only when it is enabled in settings, audio is configured and this effect was
        // marked to play sound, a mark that init copies from the parent.
        if (MyGdxGame.getSettings().EnableSound && !Properties.Audio.isEmpty() && getShouldPlaySound()) {
            MyGdxGame.Screen.Assets.SoundsTowers.play(Properties.Audio, MyGdxGame.Screen.Assets.Objects.getProjectileSoundVolume(), 0f);
        }
    }

    public void setRemovalType(EffectRemovalTypes rType) {
        RemovalType = rType;
    }

    public EffectRemovalTypes getRemovalType() {
        return RemovalType;
    }

    @Override
    public void OnRemoval() {
        if (Properties.particleProperties != null) {
            MyGdxGame.Screen.Assets.getObjects().Particles.Remove(this.getID(), Properties.particleProperties);
        }

        // When its configured type is Any, the end effect spawns on every removal; otherwise only
        // when the removal reason matches, so an end effect tied to Lifespan does not spawn when
        // the effect ends by Animation.
        if (Properties.EndEffect != null && (Properties.EndEffectRemovalType == EffectRemovalTypes.Any || Properties.EndEffectRemovalType == this.getRemovalType())) {
            MyGdxGame.Screen.Assets.getObjects().Effects.obtain(Properties.getEndEffect(), getBounds(), this, Target);
        }
    }

    @Override
    public void requestRemoval() {
        // With PlayoutAnimation set, removal is ignored until checkAnimationCompleted is true; the
        // lifespan and parent checks in Update repeat the request on later frames.
        if (Properties.PlayoutAnimation && !checkAnimationCompleted()) {
            return;
        }

        super.requestRemoval();
    }

    public Boolean getIntersectionTestCheck() {
        // Caching matters because shouldTestIntersection resets _tickDelta for stationary effects,
        // so a second call in the same frame would swallow a tick.
        if (intersectionTestCheck == null) {
            intersectionTestCheck = shouldTestIntersection();
        }

        return intersectionTestCheck;
    }

    @Override
    public boolean shouldTestIntersection() {
        // Moving effects test every frame until AllowedIntersections is reached, and a negative
        // limit means unlimited. Stationary effects test once per TickRate: with TickRate 0.5 the
        // first test happens at once, and the next after another 0.5 has accumulated.
        if (Properties.intersectionProperties.Intersects) {
            if (Properties.Speed > 0) {
                return ((Properties.intersectionProperties.AllowedIntersections < 0 || intersectionCount < Properties.intersectionProperties.AllowedIntersections)) ? true : false;
            } else if (_tickDelta >= Properties.intersectionProperties.TickRate) { //no speed, so test on each tick
                _tickDelta = 0;
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean Intersects(AbstractGameObject unit) {
        // continueTesting is checked first, so an effect that has used up its hits skips the
        // overlap test.
        return continueTesting && unit.getBounds().Overlapping(getBounds());
    }

    /**
     * applies damage, buffs and effects to the intersected unit
     */
    @Override
    public boolean onIntersection(Unit unit) {
        // With unique intersections, a unit already in intersectionIDs is skipped without counting
        // toward the limit.
        if (Properties.intersectionProperties.UniqueIntersections) {
            if (intersectionIDs.contains(unit.getID())) {
                return false;
            }

            intersectionIDs.add(unit.getID());
        }
        // Damage, then buffs, then child effects are applied, and the hit is counted only
        // afterwards.
        ApplyDamage(unit);
        ApplyBuffs(unit);
        ApplyEffects(unit);

        intersectionCount++;
        //stationary effects keep testing; moving ones stop once their allowed intersections are used up
        continueTesting = Properties.Speed <= 0 || Properties.intersectionProperties.AllowedIntersections < 0 || intersectionCount < Properties.intersectionProperties.AllowedIntersections;

        return false;
    }

    protected void ApplyDamage(AbstractGameObject unit) {
        // Nothing is dealt without configured damage or an owner. The value is rolled once, so the
        // unit takes the same amount the owner records; a roll of 12.6 adds 13 to DamageDealt.
        if (Damage != null && getParent() != null) {
            float damage = Damage.getValue();
            // A true result from the unit counts as a kill for the owner.
            if (unit.ApplyDamage(Damage, damage, getDamageEffectType())) {
                getParent().ConfirmedKills++;
            }

            getParent().DamageDealt += Math.round(damage);
        }
    }

    /**
     * Protected hook; this class marks its damage with no special effect type.
     */
    protected DamageEffectType getDamageEffectType() {
        return DamageEffectType.None;
    }


    /**
     * Each buff is obtained from the pool by name, with Parent as its source, and added only if
     * the unit's checkBuff accepts it.
     */
    protected void ApplyBuffs(Unit unit) {
        if (buffs != null && !buffs.isEmpty()) {
            int l = buffs.size();
            for (int i = 0; i < l; i++) {
                if (unit.checkBuff(buffs.get(i))) {
                    unit.AddBuff(MyGdxGame.Screen.Assets.getObjects().UnitBuffPool.Obtain(buffs.get(i).Name, Parent, this));
                }
            }
        }
    }

    /**
     * Spawns one child effect per configured intersection effect, launched from this effect's
     * bounds toward the unit and recorded in the unit's IntersectionEffects.
     */
    protected void ApplyEffects(Unit unit) {
        if (effectProperties != null && !effectProperties.isEmpty()) {
            int l = effectProperties.size();
            for (int i = 0; i < l; i++) {
                // The local variable shadows the field, so the list itself is read through this.
                EffectProperties effectProperties = this.effectProperties.get(i);
                Effect effect = MyGdxGame.Screen.Assets.getObjects().Effects.getEffectPool(effectProperties.Name).obtain(effectProperties, getBounds(), this, unit);
                unit.IntersectionEffects.add(effect);
            }
        }
    }

    /**
     * Prepares a pooled instance for reuse; because buffs and effectProperties are appended to, it
     * relies on reset having cleared them first.
     */
    public void init(EffectProperties properties, Vector2 location, AbstractGameObject source) {
        id = null; //objects from object Pool will already have an id. And since the effect will determine ID by object it's attached to, we will end up with dupes
        this.setRemovalType(EffectRemovalTypes.None);
        lifespan = Properties.LifeSpan;
        DamageMod = 0f;
        modBuffs.clear();
        // An existing Damage object is reused through Set; otherwise one is created with Clone.
        if (Properties.intersectionProperties.Damage != null) {
            if (Damage == null) {
                Damage = Properties.intersectionProperties.Damage.Clone();
            } else {
                Damage.Set(Properties.intersectionProperties.Damage);
            }
        }

        // Buff and child-effect names are resolved to their properties through the asset registry.
        if (!Properties.intersectionProperties.Buffs.isEmpty()) {
            if (buffs == null) {
                buffs = new ArrayList<>();
            }

            int l = Properties.intersectionProperties.Buffs.size();
            for (int i = 0; i < l; i++) {
                String name = Properties.intersectionProperties.Buffs.get(i);
                buffs.add(MyGdxGame.Screen.Assets.Properties.UnitBuffs.get(name));
            }
        }

        if (!Properties.intersectionProperties.Effects.isEmpty()) {
            if (effectProperties == null) {
                effectProperties = new ArrayList<>();
            }

            int l = Properties.intersectionProperties.Effects.size();
            for (int i = 0; i < l; i++) {
                String name = Properties.intersectionProperties.Effects.get(i);
                effectProperties.add(MyGdxGame.Screen.Assets.Properties.Effects.get(name));
            }
        }

        boolean inheritsPosition = false;
        // Parent is the direct source, while the owner given to setParentObject is the source's
        // own owner when it has one, so kill and damage credit goes one level up.
        Parent = source;
        if (source.getParent() != null) {
            this.setParentObject(source.getParent());
        } else {
            this.setParentObject(source);
        }

        // Chains of effects hand down both the damage modifier and the tower's modifier buffs, so
        // every effect in the chain applies them to the units it hits.
        if (Parent instanceof Effect) {
            Effect realParentEffect = ((Effect) Parent);
            setDamageMod(realParentEffect.DamageMod);
            //pass the modifier buffs along, we'll need to render them down each effect in chain
            if (realParentEffect.modBuffs.size() > 0) {
                modBuffs.addAll(realParentEffect.modBuffs);

                if (buffs == null) {
                    buffs = new ArrayList<>();
                }
                buffs.addAll(modBuffs);
            }
        } else if (getParent() instanceof TowerObject) {
            towerProperties = ((TowerObject) Parent).Properties;
            setDamageMod(towerProperties.DamageModifier.getAddedValue());

            if (towerProperties.ProjectileBuffs != null && towerProperties.ProjectileBuffs.size() > 0) {
                if (buffs == null) {
                    buffs = new ArrayList<>();
                }

                modBuffs.addAll(towerProperties.getProjectileBuffs());
                buffs.addAll(modBuffs);
            }

            // Effects owned by a tower or a hero start at a position derived from the parent's
            // bounds instead of the given location.
            inheritsPosition = true;
        } else if (getParent() instanceof Hero) {
            inheritsPosition = true;
        }

        // Sound is only switched on here, never off; reset is what turns it off.
        if (Parent.getShouldPlaySound()) {
            this.setShouldPlaySound(true);
        }

        TargetLocation.setZero();
        if (Properties.textureProperties != null) {
            // For textured effects the start point marks the texture's middle, so half the size is
            // subtracted.
            float x2 = getTexture().getWidth() / 2;
            float y2 = getTexture().getHeight() / 2;
            if (Parent != null && inheritsPosition) {
                Properties.textureProperties.getStartPosition(Parent.getBounds(), position);
                SetPosition(position.x - x2, position.y - y2);
            } else {
                SetPosition(location.x - x2, location.y - y2);
            }
        } else if (Properties.particleProperties != null) {
            if (inheritsPosition) {
                Properties.particleProperties.getStartPosition(Parent.getBounds(), position);
                SetPosition(position.x, position.y);
            } else {
                SetPosition(location.x, location.y);
            }

            AbstractGameObject p = this;
            // Plain effects whose parent is not a summon effect attach their particles to the
            // parent's owner instead of to themselves; the object type test comes before the cast
            // so non-effect parents are never cast.
            if (Properties.SubType == EffectSubType.None && (Parent.getObjectType() != ObjectTypes.Effect || ((Effect) Parent).Properties.SubType != EffectSubType.Summon) && Parent != null && Parent.getParent() != null) {
                p = Parent.getParent();
            }

            _particleEffect = MyGdxGame.Screen.Assets.getObjects().Particles.Add(this.getID(), p, Properties.particleProperties);
        } else {
            SetPosition(location.x, location.y);
        }

        // StartLocation and LastPosition both record the final start position, after any offset
        // above.
        StartLocation.set(position.x, position.y);
        LastPosition.set(position);
        // Drawing depends on whether getTexture fell back to the plain image.
        this.setShouldDraw(!textureIsNull);
    }

    /**
     * The angle overloads first aim at the target, then replace the velocity with the given angle,
     * which setAngleVelocity reads in radians.
     */
    public void init(EffectProperties properties, XBounds sourceBounds, AbstractGameObject source, AbstractGameObject target, float angle) {
        init(properties, sourceBounds, source, target);
        setAngleVelocity(angle, Properties.Speed);
    }

    public void init(EffectProperties properties, Vector2 location, AbstractGameObject source, AbstractGameObject target, float angle) {
        init(properties, location, source, target);
        setAngleVelocity(angle, Properties.Speed);
    }
    public void init(EffectProperties properties, XBounds sourceBounds, AbstractGameObject source, Vector2 target, float angle) {
        init(properties, sourceBounds, source, target);
        setAngleVelocity(angle, Properties.Speed);
    }

    /**
     * Starts at the source's center and aims at the center of targetBounds.
     */
    public void init(EffectProperties properties, XBounds sourceBounds, AbstractGameObject source, XBounds targetBounds) {
        init(properties, sourceBounds.Center,source);

        TargetLocation.set(targetBounds.Center.x,targetBounds.Center.y);
        setAngleVelocity(TargetLocation, Properties.Speed);
    }

    public void init(EffectProperties properties, XBounds sourceBounds, AbstractGameObject source, Vector2 targetLocation) {
        init(properties, sourceBounds.Center,source);

        TargetLocation.set(targetLocation.x,targetLocation.y);
        setAngleVelocity(TargetLocation, Properties.Speed);
    }
    public void init(EffectProperties properties, Vector2 startLocation, AbstractGameObject source, Vector2 targetLocation) {
        init(properties, startLocation,source);

        TargetLocation.set(targetLocation.x,targetLocation.y);
        setAngleVelocity(TargetLocation, Properties.Speed);
    }

    /**
     * If the target is null, the source's center becomes the aim point.
     */
    public void init(EffectProperties properties, Vector2 startLocation, AbstractGameObject source, AbstractGameObject target) {
        init(properties, startLocation,source);
        setTarget(target);

        XBounds targetBounds = Target != null ? Target.getBounds() : source.getBounds(); //check to see if target got removed before we could load up its effect
        TargetLocation.set(targetBounds.Center.x,targetBounds.Center.y);
        setAngleVelocity(TargetLocation, Properties.Speed);
    }

    public void init(EffectProperties properties, XBounds sourceBounds, AbstractGameObject source, AbstractGameObject target) {
        // The start point is picked from the source bounds by properties.Location; TopCenter, for
        // example, starts at the top middle of the source.
        init(properties, getLocation(sourceBounds, properties.Location),source);
        setTarget(target);

        XBounds targetBounds = Target != null ? Target.getBounds() : source.getBounds(); //check to see if target got removed before we could load up its effect
        TargetLocation.set(targetBounds.Center.x,targetBounds.Center.y);
        setAngleVelocity(TargetLocation, Properties.Speed);
    }

    @Override
    public void reset() {
        reset(false);
    }

    @Override
    public void reset(boolean full) {
        // Clears per-use state so that init can rebuild it; _tickDelta returns to Float.MAX_VALUE
        // so a stationary effect's first tick fires at once. DamageMod and modBuffs are left for
        // init to clear.
        super.reset(full);
        if (buffs != null) {
            buffs.clear();
        }

        RemovalType = EffectRemovalTypes.None;
        ignoresLifeSpan = false;
        lifespan = 0f;
        intersectionIDs.clear();
        intersectionCount = 0;
        continueTesting = true;
        _unitIds.clear();

        Parent = null;
        towerProperties = null;
        Target = null;
        TargetLocation.setZero();
        StartLocation.setZero();
        deltaTime = 0f;
        _tickDelta = Float.MAX_VALUE;

        setShouldPlaySound(false);

        if(effectProperties!=null){
            effectProperties.clear();
        }

        // A full reset also resets Properties.
        if (full) {
            Properties.reset();
        }
    }

    public float getLifeSpan() {
        return lifespan;
    }

    /**
     * Damage is adjusted through AddMod only if it exists; an effect without damage only keeps the
     * value.
     */
    public void setDamageMod(float value) {
        DamageMod = value;
        if (Damage != null) {
            Damage.AddMod(DamageMod);
        }
    }

    public TowerProperties getTowerProperties() {
        // Looked up lazily from a tower owner and cached; with a non-tower owner it stays null, so
        // the lookup repeats on each call.
        if (towerProperties == null) {
            if (getParent() != null && getParent().getObjectType() == ObjectTypes.Tower) {
                towerProperties = (TowerProperties) getParent().getProperties();
            }
        }

        return towerProperties;
    }


    public float getRadius() {
        // The radius comes from the tower's range only when InheritRadius is set and a tower owner
        // exists; otherwise it is the configured Radius.
        if (Properties.InheritRadius) {
            if (getTowerProperties() != null) {
                return towerProperties.Range.getValue();
            }
        }

        return Properties.Radius;
    }

    /**
     * The line reaches at least its configured length and stretches to a farther target: with
     * Length 100, a target 150 from the line start gives 150 and one 60 away gives 100. Without a
     * target, a longer inherited tower range is used.
     */
    public float getLineLength() {
        float length = Properties.lineProperties.Length;

        if (Target != null) {
            float distance = Properties.lineProperties.getStartPosition(getBounds()).dst(Target.getBounds().Center);

            if (distance > length) {
                return distance;
            }

            return length;
        } else if (!TargetLocation.isZero()) {
            float distance = Properties.lineProperties.getStartPosition(getBounds()).dst(TargetLocation);

            if (distance > length) {
                return distance;
            }

            return length;
        } else if (Properties.InheritRadius && getTowerProperties() != null) {
            float r = towerProperties.Range.getValue();
            if (Properties.lineProperties.Length < r) {
                return towerProperties.Range.getValue();
            }
        }

        return Properties.lineProperties.Length;
    }

    /**
     * Maps a location type to the matching point of bounds; Default and any unlisted type use the
     * center, and a null type throws NullPointerException from the switch.
     */
    public VectorCell getLocation(XBounds bounds, RectLocationTypes locationType) {
        switch (locationType) {
            case Default:
            case Center:
                return bounds.Center;
            case TopCenter:
                return bounds.getTopCenter();
            case TopLeft:
                return bounds.TopLeft;
            case TopRight:
                return bounds.TopRight;
            case BottomCenter:
                return bounds.getBottomCenter();
            case BottomLeft:
                return bounds.BottomLeft;
            case BottomRight:
                return bounds.BottomRight;
            case LeftCenter:
                return bounds.getLeftCenter();
            case RightCenter:
                return bounds.getRightCenter();
            case Head:
                return bounds.getHead();
        }

        return bounds.Center;
    }
}
