/*
 * Moves a GameObjectTexture along a straight line from a start point to an end point at a fixed
 * speed. Each draw advances the container by velocity times frame delta and keeps the texture
 * centred on it. On arriving within 5 units of the end, it stops, or jumps back to the start when
 * Repeat is on. With Reverse, it first swaps the endpoints to travel back, then stops or starts
 * over depending on Repeat. setStartPosition moves the actor, while setEndPosition and setSpeed
 * recompute the velocity from the current position, so set the start first.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;

public class MovingImage extends Container {

    public GameObjectTexture aTextureRegion;

    private Vector2 StartPosition, EndPosition;
    private boolean Repeat;
    private boolean Reverse;
    private float Speed;
    private Vector2 Velocity;

    public boolean IsFinished = false;

    /**
     * Tracks whether the return leg of a Reverse cycle is under way.
     */
    private boolean hasReversed = false;

    public MovingImage(GameObjectTexture aTextureRegion, Vector2 startPosition, Vector2 endPosition, float speed, boolean repeat, boolean reverse)
    {
        // Assigned first because the overridden setPosition, reached through setStartPosition,
        // reads it.
        this.aTextureRegion = aTextureRegion;
        this.Reverse = reverse;
        this.setStartPosition(startPosition);
        this.setEndPosition(endPosition);
        this.setRepeat(repeat);
        // setSpeed runs last to give the velocity its magnitude; setEndPosition computed it while
        // Speed was still 0.
        this.setSpeed(speed);
        this.setPosition(startPosition.x, startPosition.y);
        this.aTextureRegion.setPosition(startPosition.x, startPosition.y);
    }

    public void setReverse(boolean b)
    {
        Reverse = b;
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        if(IsFinished) {
            return;
        }

        setPosition(this.getX() + (Velocity.x * Gdx.graphics.getDeltaTime()), this.getY() + (Velocity.y * Gdx.graphics.getDeltaTime()));

        // Arrival uses a 5-unit tolerance instead of exact equality.
        if(Vector2.dst(this.getX(), this.getY(), EndPosition.x, EndPosition.y) < 5){

            if(Reverse)
            {
                if(hasReversed)
                {
                    if(Repeat){
                        ReversePositions();
                        hasReversed = false;
                    }else{
                        IsFinished = true;
                    }

                }else{
                    ReversePositions();
                    hasReversed = true;
                }
            }
            else {
                if (Repeat) {
                    ResetPositions();
                } else {
                    IsFinished = true;
                }
            }
        }

        aTextureRegion.Draw(batch,0.01f, getRotation());
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Centres the texture within the container's bounds.
        aTextureRegion.setPosition(x + (getWidth() / 2) - (aTextureRegion.getWidth() / 2), y + (getHeight() / 2) - (aTextureRegion.getHeight() / 2 ));
    }

    private void UpdateVelocity(){
        // atan2 gives the heading to the end point, and its cosine and sine already form a unit
        // vector that is then scaled by Speed. Speed 100 towards a point straight above gives
        // about (0, 100) per second.
        float degree = (float) Math.atan2(EndPosition.y -getY(),EndPosition.x - getX());
        float xv = (float) Math.cos(degree);
        float yv = (float) Math.sin(degree);

        Velocity = new Vector2(xv,yv);

        if(Velocity.len() > 0)
            Velocity.nor();

        Velocity.x *= Speed;
        Velocity.y *= Speed;
    }

    private void ReversePositions()
    {
        Vector2 newStartPosition = new Vector2(EndPosition.x, EndPosition.y);
        Vector2 newEndPosition = new Vector2(StartPosition.x, StartPosition.y);

        this.setStartPosition(newStartPosition);
        this.setEndPosition(newEndPosition);
    }

    private void ResetPositions()
    {
        // Rebuilding the same endpoints snaps the actor back to the start through setStartPosition
        // and recomputes the velocity from there.
        Vector2 newStartPosition = new Vector2(StartPosition.x, StartPosition.y);
        Vector2 newEndPosition = new Vector2(EndPosition.x, EndPosition.y);

        this.setStartPosition(newStartPosition);
        this.setEndPosition(newEndPosition);
    }

    public Vector2 getStartPosition() {
        return StartPosition;
    }

    public void setStartPosition(Vector2 startPosition) {
        this.StartPosition = startPosition;
        this.setPosition(startPosition.x, startPosition.y);
    }

    public Vector2 getEndPosition() {
        return EndPosition;
    }

    public void setEndPosition(Vector2 endPosition) {
        EndPosition = endPosition;
        UpdateVelocity();
    }

    public boolean isRepeat() {
        return Repeat;
    }

    public void setRepeat(boolean repeat) {
        Repeat = repeat;
    }

    public float getSpeed() {
        return Speed;
    }

    public void setSpeed(float speed) {
        Speed = speed;
        UpdateVelocity();
    }
}
