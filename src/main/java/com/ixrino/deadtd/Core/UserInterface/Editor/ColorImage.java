package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ixrino.deadtd.MyGdxGame;

/**
 * An image tinted by its color that draws a checkerboard underneath whenever the tint is not fully
 * opaque, so transparency is visible.
 */
public class ColorImage extends Image {
    /**
     * Checker cells are 5 units in size, passed to the shader as u_gridSize.
     */
    private ShaderImage background = new ShaderImage(5);

    public ColorImage(Drawable drawable){
        super(drawable);
        super.setColor(new Color(0,0,0,1));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Only alpha exactly 1 skips the checkerboard; any lower value shows it through the tinted
        // image.
        if(getColor().a != 1){
            background.draw(batch, this);
        }
        super.draw(batch, parentAlpha);
    }

    class ShaderImage
    {
        private Texture whiteTexture;
        private float gridSize;

        public ShaderImage(int gridSize){
            // Use a white texture to cover the area that will get the effect
            whiteTexture = MyGdxGame.Screen.Assets.getSkin().get("white", Texture.class);
            this.gridSize = gridSize;
        }

        /**
         * Fills the image's drawn area with the checkerboard shader, then restores whatever shader
         * the batch had before.
         */
        public void draw(Batch batch, Image container){
            // Store the default shader
            ShaderProgram defaultShader = batch.getShader();

            // Bind the custom shader
            ShaderProgram checkerboardShader = MyGdxGame.Screen.Assets.getCheckerboardShader();
            batch.setShader(checkerboardShader);
            checkerboardShader.setUniformf("u_width", container.getWidth());
            checkerboardShader.setUniformf("u_height", container.getHeight());
            checkerboardShader.setUniformf("u_gridSize", gridSize);

            // Draw the white area that will get the effect
            batch.draw(whiteTexture, container.getX( ) + container.getImageX(), container.getY( ) + container.getImageY(), container.getImageWidth() * container.getScaleX(), container.getImageHeight() * container.getScaleY());

            // Release the custom shader and bind the default one
            batch.setShader(defaultShader);
        }
    }
}
