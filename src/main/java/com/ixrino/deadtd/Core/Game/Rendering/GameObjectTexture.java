/*
 * Wraps a libGDX Sprite around either a single atlas region or an Animation, with an optional
 * custom pivot taken from the region's TextureInfo. When a pivot is set, the gap between the
 * sprite's centre and that pivot is stored as an offset that setPosition adds, so setCenter and
 * updatePosition put the pivot on the target point rather than the middle. Animations advance
 * through a private timer that the stateTime Draw overloads feed, and those overloads change the
 * batch colour only when it differs.
 */
package com.ixrino.deadtd.Core.Game.Rendering;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Helpers.XBounds;

public class GameObjectTexture extends Sprite
{

    /**
     * Accumulated animation time: getTextureRegion with absolute true adds to it,
     * AnimationIsFinished reads it and ResetAnimation sets it to zero.
     */
    private float deltaTimer = 0;

    public AssetTextureRegion TextureRegion = null;

    public boolean isAnimation = false;
    public Animation<TextureRegion> animation;
    public boolean isLooping = false;

    private boolean isCenterOrgin = true;

    /**
     * Centre minus custom origin. Both stay 0 for centred textures, which turns setPosition and
     * setOrigin into plain pass-throughs.
     */
    private float orginOffsetX = 0;
    private float orginOffsetY = 0;

    public RectLocationTypes LocPosition = RectLocationTypes.Center;

    public GameObjectTexture()
    {
        super();
    }

    public GameObjectTexture(TextureRegion img)
    {
        this(new AssetTextureRegion(img));
    }


    public GameObjectTexture(AssetTextureRegion img, float width, float height)
    {
        this(img);
        this.setsize(width,height);
    }

    /**
     * Uses the first key frame as the sprite region and skips init, so the calling constructor
     * must replace the default centred origin.
     */
    private GameObjectTexture(Animation animation)
    {
        super((TextureRegion) animation.getKeyFrames()[0]);
        isAnimation = true;
        this.animation = animation;

    }

    /**
     * Applies the TextureInfo origin when both coordinates are present and centres it otherwise.
     * setOrigin runs while the offsets are still 0, so it passes straight through. A 64x32 region
     * with origin (16, 8) gets offsets (16, 8).
     */
    private void init()
    {
        this.setScale(1,1);

        if(this.TextureRegion == null ||
                (
                        this.TextureRegion.TextureInfo.OrginX == null ||
                        this.TextureRegion.TextureInfo.OrginY == null
                )
          )
        {
            this.setOrigin(super.getWidth()/2, getHeight()/2);
        }
        else
        {
            float orginX = this.TextureRegion.TextureInfo.OrginX;
            float orginY = this.TextureRegion.TextureInfo.OrginY;
            this.setOrigin(orginX,orginY);

            isCenterOrgin = false;

            float centerX = super.getWidth()/2;
            float centerY = super.getHeight()/2;

            this.orginOffsetX = centerX - orginX;
            this.orginOffsetY = centerY - orginY;

        }

        this.setSize(this.getWidth(), this.getHeight());
    }

    public void setsize(float width, float height)
    {
        super.setSize(width,height);
    }


    public float getWidth()
    {
        return super.getWidth();
    }
    public float getHeight()
    {
        return super.getHeight();
    }
    
    /**
     * Sprite.setCenter calls this. With offsets (16, 8) on a 64x32 sprite, setCenter(100, 100)
     * passes (68, 84), which is stored as (84, 92); that puts the origin exactly on (100, 100).
     */
    @Override
    public void setPosition(float x, float y)
    {
        super.setPosition(x + orginOffsetX,y + orginOffsetY);
    }

    /**
     * Once an offset exists, any requested origin is replaced by the TextureInfo origin, which
     * keeps the pivot matching the offset. That branch needs TextureRegion, which is always
     * assigned before offsets are computed.
     */
    @Override
    public void setOrigin(float originX, float originY)
    {
        if(this.orginOffsetX == 0 && this.orginOffsetY == 0)
            super.setOrigin(originX,originY);
        else
            super.setOrigin(this.TextureRegion.TextureInfo.OrginX, this.TextureRegion.TextureInfo.OrginY);
    }

    public GameObjectTexture(AssetTextureRegion texture)
    {
        super(texture);

        this.TextureRegion = texture;

        this.init();
    }

    /**
     * Scales the size by s before computing offsets, so the offsets use the scaled centre but the
     * unscaled TextureInfo origin. For example, 64x32 at s = 2 with origin (16, 8) gives offsets
     * (48, 24). super.setOrigin bypasses the override.
     */
    public GameObjectTexture(AssetTextureRegion texture, Color color, float s)
    {
        super(texture);

        this.TextureRegion = texture;

        this.setScale(1,1);
        this.setColor(color);

        this.setSize(this.getWidth()*s, this.getHeight()*s);

        if(this.TextureRegion.TextureInfo.OrginX != null && this.TextureRegion.TextureInfo.OrginY != null)
        {
            float orginX = this.TextureRegion.TextureInfo.OrginX;
            float orginY = this.TextureRegion.TextureInfo.OrginY;
            super.setOrigin(orginX,orginY);

            isCenterOrgin = false;

            float centerX = super.getWidth()/2;
            float centerY = super.getHeight()/2;

            this.orginOffsetX = centerX - orginX;
            this.orginOffsetY = centerY - orginY;
        }
        else
        {
            super.setOrigin(super.getWidth()/2, super.getHeight()/2);
        }
    }

    /**
     * Anchors to the point of bounds named by LocPosition; Default uses the raw bounds x and y. A
     * value with no case leaves the position unchanged.
     */
    public void updatePosition(XBounds bounds)
    {
        switch(this.LocPosition)
        {
            case Default:
                this.setCenter(bounds.x, bounds.y);
                break;

            case Center:
                this.setCenter(bounds.Center.x, bounds.Center.y);
                break;
            case LeftCenter:
                this.setCenter(bounds.getLeftCenter().x, bounds.getLeftCenter().y);
                break;
            case RightCenter:
                this.setCenter(bounds.getRightCenter().x, bounds.getRightCenter().y);
                break;
            case TopLeft:
                this.setCenter(bounds.TopLeft.x, bounds.TopLeft.y);
                break;
            case TopCenter:
                this.setCenter(bounds.getTopCenter().x, bounds.getTopCenter().y);
                break;
            case TopRight:
                this.setCenter(bounds.TopRight.x, bounds.TopRight.y);
                break;
            case BottomLeft:
                this.setCenter(bounds.BottomLeft.x, bounds.BottomLeft.y);
                break;
            case BottomCenter:
                super.setCenter(bounds.getBottomCenter().x, bounds.getBottomCenter().y);
                break;
            case Head:
                this.setCenter(bounds.getHead().x, bounds.getHead().y);
                break;
            case BottomRight:
                this.setCenter(bounds.BottomRight.x, bounds.BottomRight.y);
                break;
        }
    }

    /**
     * init runs while TextureRegion is still null, so the origin is centred.
     */
    public GameObjectTexture(Animation animation, boolean looping)
    {
        super((TextureRegion) animation.getKeyFrames()[0]);

        this.isLooping = looping;


        isAnimation = true;

        this.animation = animation;

        this.init();
    }

    /**
     * Leaves TextureRegion null and centres the origin on the scaled size, so the offsets stay 0.
     */
    public GameObjectTexture(Animation animation, boolean looping, Color color, float s)
    {
        super((TextureRegion) animation.getKeyFrames()[0]);

        this.isLooping = looping;


        isAnimation = true;
        this.animation = animation;

        this.setScale(1,1);
        this.setColor(color);

        this.setSize(this.getWidth()*s, this.getHeight()*s);
        this.setOrigin(this.getWidth()/2, getHeight()/2);
    }

    /**
     * Builds the animation from the region's split frames and TextureInfo.FrameRate through the
     * private constructor. It then applies colour, scale s and the TextureInfo pivot the same way
     * as the static colour constructor.
     */
    public GameObjectTexture(AssetTextureRegion texture, boolean looping, Color color, float s)
    {
        this(new Animation(texture.TextureInfo.FrameRate, texture.getSplitTextureRegions()));

        this.TextureRegion = texture;
        this.isLooping = looping;
        isAnimation = true;

        this.setScale(1,1);
        this.setColor(color);

        this.setSize(this.getWidth()*s, this.getHeight()*s);

        if(texture.TextureInfo.OrginX != null && texture.TextureInfo.OrginY != null)
        {
            super.setOrigin(texture.TextureInfo.OrginX, texture.TextureInfo.OrginY);

            float centerX = super.getWidth()/2;
            float centerY = super.getHeight()/2;

            this.orginOffsetX = centerX - texture.TextureInfo.OrginX;
            this.orginOffsetY = centerY - texture.TextureInfo.OrginY;
        }
        else
        {
            super.setOrigin(super.getWidth()/2, super.getHeight()/2);
        }
    }

    /**
     * init runs twice: first inside the delegated constructor with no TextureRegion, which gives a
     * centred origin, then here after TextureRegion is assigned so the TextureInfo pivot takes
     * effect.
     */
    public GameObjectTexture(AssetTextureRegion texture, boolean looping)
    {
        this(new Animation(texture.TextureInfo.FrameRate,texture.getSplitTextureRegions()), looping);

        this.TextureRegion = texture;

        this.init();
    }


    /**
     * Cuts the texture into w by h tiles and animates the first row; TextureRegion stays null, so
     * the origin is centred.
     */
    public GameObjectTexture(AssetTextureRegion texture, boolean looping, int w, int h, float fps)
    {
        this(new Animation(fps, texture.split(w,h)[0]), looping);
    }

    /**
     * For animations only the frames, frame duration and looping carry over, and for static
     * textures only the region. Colour, resizing, position and LocPosition go back to their
     * defaults.
     */
    public GameObjectTexture Clone()
    {
        if(isAnimation)
        {
            return new GameObjectTexture(new Animation(animation.getFrameDuration(), animation.getKeyFrames()), isLooping);
        }
        else
        {
            return new GameObjectTexture(this.TextureRegion);
        }
    }

    public void ResetColor()
    {
        this.setColor(1,1,1,1);
    }

    public void ResetAnimation()
    {
        this.deltaTimer = 0;
    }

    /**
     * True when there is no animation; otherwise it reads deltaTimer, which only moves through
     * Draw or getTextureRegion calls with absolute true.
     */
    public boolean AnimationIsFinished()
    {
        return animation == null || animation.isAnimationFinished(deltaTimer);
    }

    /**
     * The sprite is itself a TextureRegion holding the region set at construction, which for
     * animations is the first key frame.
     */
    public TextureRegion getTextureRegion()
    {
        return (TextureRegion) this;
    }
    public TextureRegion getTextureRegion(float stateTime)
    {
        return this.getTextureRegion(stateTime, true);

    }
    /**
     * With absolute true, stateTime is a delta added to deltaTimer before the frame lookup, so
     * every call advances playback. With false, it is used directly as the animation time and
     * deltaTimer is left alone. A static texture returns itself in both cases.
     */
    public TextureRegion getTextureRegion(float stateTime, boolean absolute)
    {
        return (this.animation == null) ? (TextureRegion) this : (absolute) ? this.animation.getKeyFrame(deltaTimer += stateTime, isLooping) :
                this.animation.getKeyFrame(stateTime, isLooping);
    }

    public TextureRegionDrawable getTextureRegionDrawable()
    {
        return new TextureRegionDrawable(this.getTextureRegion());
    }

    public void update(float delta) {
    }

    /**
     * Draws the sprite's own region at scale 1 without touching the batch colour; for an animation
     * this is the first key frame.
     */
    public void Draw(Batch batch)
    {
        batch.draw((TextureRegion) this, this.getX(), this.getY(),this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), 1,1, this.getRotation());


    }

    public void Draw(Batch batch, Color color)
    {
        Draw(batch, color.r, color.g, color.b, color.a);
    }


    /**
     * Changes the batch colour only when it differs, and that colour stays on the batch for later
     * draws.
     */
    public void Draw(Batch batch, float r, float g, float b, float a)
    {

        if (batch.getColor().r != r
                || batch.getColor().g != g
                || batch.getColor().b != b
                || batch.getColor().a != a
        )
        {
            batch.setColor(r,g,b, a);
        }

        batch.draw((TextureRegion) this, this.getX(), this.getY(), this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), 1,1, this.getRotation());


    }

    public void Draw(Batch batch, float stateTime)
    {
        Draw(batch, stateTime, this.getRotation());
    }


    /**
     * Each call goes through getTextureRegion(stateTime), which adds stateTime to the timer, so
     * drawing the same object twice in one frame plays it twice as fast. This variant uses the
     * sprite's own colour and scale, unlike the explicit-colour variants, which draw at scale 1.
     */
    public void Draw(Batch batch, float stateTime, float rotation)
    {
        if (batch.getColor().r != this.getColor().r
                || batch.getColor().g != this.getColor().g
                || batch.getColor().b != this.getColor().b
                || batch.getColor().a != this.getColor().a
        )
        {
            batch.setColor(this.getColor().r,this.getColor().g,this.getColor().b, this.getColor().a);
        }

        batch.draw(this.getTextureRegion(stateTime), this.getX(), this.getY(), this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), this.getScaleX(),this.getScaleY(), rotation);
    }


    public void Draw(Batch batch, float stateTime, float rotation, Color c)
    {
        if (batch.getColor().r != c.r
                || batch.getColor().g != c.g
                || batch.getColor().b != c.b
                || batch.getColor().a != c.a
        )
        {
            batch.setColor(c.r,c.g,c.b, c.a);
        }

        batch.draw(this.getTextureRegion(stateTime), this.getX(), this.getY(), this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), 1,1, rotation);
    }

    public void Draw(Batch batch, float stateTime, float r, float g, float b, float a)
    {
        Draw(batch, stateTime, this.getRotation(), r, g, b, a);
    }

    public void Draw(Batch batch, float stateTime, float rotation, float r, float g, float b, float curAlpha)
    {
        if (batch.getColor().r != r
                || batch.getColor().g != g
                || batch.getColor().b != b
                || batch.getColor().a != curAlpha
        )
        {
            batch.setColor(r,g,b,curAlpha);
        }

        batch.draw(this.getTextureRegion(stateTime), this.getX(), this.getY(),this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), 1,1, rotation);

    }

    /**
     * With foreverAlive false, it draws with whatever colour the batch already holds instead of
     * the sprite colour.
     */
    public void Draw(Batch batch, float stateTime, float rotation, boolean foreverAlive)
    {
        if(foreverAlive)
        {
            Draw(batch,stateTime,rotation);
        }
        else
        {
            batch.draw(this.getTextureRegion(stateTime), this.getX(), this.getY(), this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(),
                    this.getScaleX(),this.getScaleY(), rotation);
        }
    }

}
