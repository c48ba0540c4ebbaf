/*
 * Wraps a copy of a template libGDX particle effect so that it can follow a game object, be pooled
 * and skip drawing when off screen. The constructor measures the first emitter once to get a spawn
 * footprint and a radius. init binds the effect to an object and an anchor and may rescale it to
 * an effect's radius, and reset undoes that scaling when the object is reused. Each update and
 * draw first moves the effect to the chosen anchor, and any change of position recomputes the
 * culled flag against the tilemap view. init must run before update or draw, since positioning
 * reads GameObject.
 */
package com.ixrino.deadtd.Core.Game.Objects.Particles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.MyGdxGame;

public class ParticleObject extends ParticleEffect implements Pool.Poolable {

    /**
     * Set by setScale so that reset knows to apply unscale; it also stops the undo from running
     * twice when reset is called more than once.
     */
    private boolean scaled = false;

    /**
     * Factor that reverses the scale applied in init; for example, radius 20 scaled to 10 gives
     * 0.5 forward and 2 back.
     */
    private float unscale = 1f;

    /**
     * True when the effect's footprint lies wholly outside the view; the pool then updates it
     * without drawing it.
     */
    public boolean culled = false;

    /**
     * Last position passed to setPosition, kept so that repeated calls with the same point can
     * return early.
     */
    private float _x = 0;

    private float _y = 0;

    public AbstractGameObject GameObject;

    public final ParticleProperties Properties;

    public RectLocationTypes Position;

    public ParticleObject(final ParticleEffect particleEffect, final ParticleProperties properties) {

        super(particleEffect);
        Properties = properties;
        Position = RectLocationTypes.Center;
        particleEffect.setEmittersCleanUpBlendFunction(false);
        particleEffect.allowCompletion();
        particleEffect.preAllocateParticles();
        ParticleEmitter emitter = getEmitters().first();

        // These hold references to the first emitter's live scale values, so later setScale calls
        // change what they report.
        ScaleY = emitter.getYScale();
        ScaleX = emitter.getXScale();

        // The spawn footprint takes the larger of the high and low maximums; for example, high 12
        // and low 18 give 18.
        spawnHeight = emitter.getSpawnHeight().getHighMax();
        if (emitter.getSpawnHeight().getLowMax() > spawnHeight) {
            spawnHeight = emitter.getSpawnHeight().getLowMax();
        }

        spawnWidth = emitter.getSpawnWidth().getHighMax();
        if (emitter.getSpawnWidth().getLowMax() > spawnWidth) {
            spawnWidth = emitter.getSpawnWidth().getLowMax();
        }

        SpawnWidth = emitter.getSpawnWidth();
        SpawnHeight = emitter.getSpawnHeight();
        SpawnShape_2 = emitter.getSpawnShape().getShape();

        float height = SpawnHeight.getHighMax();
        float width = SpawnWidth.getHighMax();

        // The radius is the larger spawn dimension when either is positive, otherwise the X scale,
        // then the Y scale, then 0; for example, spawn height 20 and width 12 give 20. It is fixed
        // here and used both for culling ellipses and as the base for rescaling in init.
        if (height > 0 || width > 0) {

            if (height > width) {

                radius = height;
            }
            else {

                radius = width;
            }
        }
        else if (ScaleX.getHighMax() > 0) {

            radius = ScaleX.getHighMax();
        }
        else if (ScaleY.getHighMax() > 0) {

            radius = ScaleY.getHighMax();
        }
        else {

            radius = 0;
        }
    }

    public void init(AbstractGameObject gameObject, RectLocationTypes position) {

        // Clears the state left by a previous use, including undoing an earlier scale, before the
        // new object is attached.
        reset();
        GameObject = gameObject;
        Position = position;
        updatePosition();

        if (gameObject instanceof Effect) {
            Effect effect = (Effect) gameObject;
            // The flag is read from the effect's own particle properties, not from this object's
            // Properties. Seconds become milliseconds, so 2.5 gives 2500 for both the low and the
            // high life.
            if (effect.Properties.particleProperties.InheritLifeSpan) {

                int life = (int) (effect.Properties.LifeSpan * 1000f);
                setLifeSpan(life, life);
            }

            if (effect.Properties.InheritRadius && Properties.Scale) {

                // Doubling, truncating and then halving with integer division leaves a whole
                // number; for example, radius 7.8 gives 15 and then 7.
                int newRadius = ((int) (effect.getRadius() * 2f)) / 2;

                // Both values must be positive to avoid dividing by zero. With radius 20 and
                // newRadius 10 the effect is scaled by 0.5 and unscale becomes 2.
                if (radius > 0 && newRadius > 0) {

                    unscale = radius / newRadius;
                    float scale = newRadius / radius;

                    setScale(scale);
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float i) {

        updatePosition();

        // A zero or negative delta becomes 0.01 when IgnorePause is set, so the effect keeps
        // advancing; otherwise it becomes 0 and the effect stays frozen.
        i = (i > 0) ? i : (Properties.IgnorePause) ? 0.01f : 0f;

        super.draw(batch, i);
    }

    @Override
    public void update(float i) {

        updatePosition();
        i = (i > 0) ? i : (Properties.IgnorePause) ? 0.01f : 0f;

        super.update(i);
    }

    public void updatePosition() {

        // Default anchors at the object's own position, and every other case takes a point of its
        // bounds. An anchor that is not listed leaves the position unchanged.
        XBounds box = GameObject.getBounds();

        switch (Position) {
            case Default:
                setPosition(GameObject.position.x, GameObject.position.y);
                break;
            case Head:
                setPosition(box.getHead().x, box.getHead().y);
                break;
            case Center:
                setPosition(box.Center.x, box.Center.y);
                break;
            case LeftCenter:
                setPosition(box.getLeftCenter().x, box.getLeftCenter().y);
                break;
            case RightCenter:
                setPosition(box.getRightCenter().x, box.getRightCenter().y);
                break;
            case TopLeft:
                setPosition(box.TopLeft.x, box.TopLeft.y);
                break;
            case TopCenter:
                setPosition(box.getTopCenter().x, box.getTopCenter().y);
                break;
            case TopRight:
                setPosition(box.TopRight.x, box.TopRight.y);
                break;
            case BottomLeft:
                setPosition(box.BottomLeft.x, box.BottomLeft.y);
                break;
            case BottomCenter:
                setPosition(box.getBottomCenter().x, box.getBottomCenter().y);
                break;
            case BottomRight:
                setPosition(box.BottomRight.x, box.BottomRight.y);
                break;
        }
    }

    @Override
    public void setPosition(final float x, final float y) {

        // Unchanged coordinates return early, so the culling test only runs after a real move. If
        // only the view moves, updateCulled has to be called separately.
        if (x == _x && y == _y) {

            return;
        }

        super.setPosition(x, y);
        _x = x;
        _y = y;

        updateCulled();
    }

    public void updateCulled() {

        // Culling applies only outside the editor screen, only when the object set asks for it,
        // and only when this particle type does not ignore it; in every other case the effect is
        // drawn.
        if (!(Properties.IgnoreCulling ||
                MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor) &&
                MyGdxGame.Screen.Assets.getObjects().getShouldCull()) {

            Rectangle screenview = MyGdxGame.Screen.Assets.TilemapRenderer.viewBounds;
            // The footprint defaults to 16 by 16. Square spawns use the measured spawn size, and
            // ellipse spawns use a box of twice the radius.
            float width = 16;
            float height = 16;

            if (SpawnShape_2 == ParticleEmitter.SpawnShape.square) {

                width = spawnWidth;
                height = spawnHeight;
            }
            else if (SpawnShape_2 == ParticleEmitter.SpawnShape.ellipse) {

                width = radius * 2;
                height = radius * 2;
            }

            // The footprint extends right and up from the position. It is culled when it does not
            // overlap the view; for example, with the view spanning x 0 to 800, an _x of 810 culls
            // it.
            this.culled = !(_x <= screenview.x + screenview.width &&
                    _y <= screenview.y + screenview.height &&
                    _x + width >= screenview.x &&
                    _y + height >= screenview.y);
        }
        else {

            culled = false;
        }
    }

    float spawnWidth;

    final ParticleEmitter.ScaledNumericValue SpawnWidth;

    float spawnHeight;

    final ParticleEmitter.ScaledNumericValue SpawnHeight;

    final ParticleEmitter.SpawnShape SpawnShape_2;

    final float radius;

    /**
     * Applies the same life range to every emitter; init passes milliseconds.
     */
    public void setLifeSpan(int lifeMin, int lifeMax) {

        int size = getEmitters().size;
        for (int i = 0; i < size; i++) {
            ParticleEmitter e = getEmitters().get(i);
            e.getLife().setLow(lifeMin);
            e.getLife().setHigh(lifeMax);
        }
    }

    public void setSize(int newRadius) {

        int size = getEmitters().size;
        for (int i = 0; i < size; i++) {
            ParticleEmitter e = getEmitters().get(i);

            e.getSpawnHeight().setHigh(newRadius);
            e.getSpawnWidth().setHigh(newRadius);
        }
    }

    /**
     * The high ends of both scales take height, and the low ends take width.
     */
    public void setSize(int width, int height) {

        int size = getEmitters().size;
        for (int i = 0; i < size; i++) {
            ParticleEmitter e = getEmitters().get(i);

            e.getXScale().setHigh(height);
            e.getYScale().setHigh(height);

            e.getXScale().setLow(width);
            e.getYScale().setLow(width);
        }
    }

    public void setSpawnSize(int newWidthMin, int newWidthMax, int newHeightMin, int newHeightMax) {

        int size = getEmitters().size;
        for (int i = 0; i < size; i++) {
            ParticleEmitter e = getEmitters().get(i);

            e.getSpawnWidth().setLow(newWidthMin);
            e.getSpawnWidth().setHigh(newWidthMax);

            e.getSpawnHeight().setLow(newHeightMin);
            e.getSpawnHeight().setHigh(newHeightMax);
        }
    }

    /**
     * Multiplies the spawn sizes and particle scales of every emitter by the factor; the flag lets
     * reset reverse this with unscale.
     */
    public void setScale(float scale) {

        int size = getEmitters().size;
        for (int i = 0; i < size; i++) {
            ParticleEmitter e = getEmitters().get(i);

            e.getSpawnHeight().scale(scale);
            e.getSpawnWidth().scale(scale);
            e.getXScale().scale(scale);
            e.getYScale().scale(scale);
        }

        scaled = true;
    }

    final ParticleEmitter.ScaledNumericValue ScaleY;

    final ParticleEmitter.ScaledNumericValue ScaleX;

    /**
     * Runs from init, from the pool's obtain and when the pool frees the object, so it must be
     * safe to repeat; the scaled flag makes the undo happen only once.
     */
    @Override
    public void reset() {

        super.reset();
        culled = false;
        _x = 0;
        _y = 0;

        if(scaled) {

            setScale(unscale);
            scaled = false;
        }
    }
}
