/*
 * Adapts a ParticleEffect to the GameObjectTexture interface, starting it on construction and
 * reporting a fixed 1 by 1 size. Every Draw overload that takes a delta time advances and draws
 * the effect through drawParticle, which restarts it once complete while isLooping is set.
 * Position and rotation arguments are ignored; setPosition moves the effect instead.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;

//###### PARTICLE ###################
public class GameObjectTextureParticle extends GameObjectTexture {

    private ParticleEffect Particle;

    public GameObjectTextureParticle(ParticleEffect particle) {
        isLooping = true;

        Particle = particle;
        Particle.start();
    }

    //OVERRIDE METHODS
    @Override
    public float getHeight() {
        return 1f;
    }

    @Override
    public float getWidth() {
        return 1f;
    }


    @Override
    public void setPosition(float x, float y) {
        Particle.setPosition(x, y);
    }

    @Override
    public void Draw(Batch batch) {
        Particle.draw(batch);
    }

    @Override
    public void Draw(Batch batch, float deltaTime) {
        drawParticle(batch, deltaTime);
    }

    @Override
    public void Draw(Batch batch, float deltaTime, float rotation) {
        drawParticle(batch, deltaTime);
    }

    public void Draw(Batch batch, float deltaTime, float positionX, float positionY) {
        drawParticle(batch, deltaTime);
    }

    @Override
    public void Draw(Batch batch, float deltaTime, float positionX, float positionY, float originX, float originY, float rotation) {
        // Reads the blend functions first and sets them back after drawing, since the effect's
        // emitters may change the batch's blend function.
        int src = batch.getBlendSrcFunc();
        int dst = batch.getBlendDstFunc();
        Color original = batch.getColor();

        drawParticle(batch, deltaTime);

        batch.setBlendFunction(src, dst);
        batch.setColor(original);
    }

    private void drawParticle(Batch batch, float deltaTime) {
        Particle.draw(batch, deltaTime);
        // isLooping is set true in the constructor, so a completed effect restarts unless the flag
        // is cleared.
        if (isLooping) {
            if (Particle.isComplete())
                Particle.reset();
        }
    }
}
