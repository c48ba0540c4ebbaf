/*
 * Wraps a GameObjectTexture in a 128-pixel Container and draws it centred in the container's
 * bounds each frame, tinted by color and turned by the actor's rotation.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;

public class xAnimatedImage extends Container {

    public float X, Y;
    public Color color = Color.WHITE;

    public GameObjectTexture Texture;
    public void setTexture(GameObjectTexture texture) { this.Texture = texture;}

    public xAnimatedImage(GameObjectTexture texture) {
        super.size(128);

        Texture = texture;
        Texture.setPosition(super.getX(), super.getY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Recomputed every frame so moves and resizes are followed; at (10, 20) with a 64-pixel
        // texture the draw origin is (42, 52).
        Texture.setPosition(
                super.getX() + super.getWidth() / 2f - Texture.getWidth() / 2f,
                super.getY() + super.getHeight() / 2f - Texture.getHeight() / 2f);
        Texture.Draw(batch, 0.01f, getRotation(), color.r, color.g, color.b, color.a);
    }

}
