package com.ixrino.deadtd.Core.Rendering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ScreenUtils;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.MyGdxGame;

public class RenderingFBO {
    /**
     * Renders the icon to the Frame Buffer.
     *
     * @return background image with Icon Image on top spread.
     */
    public static TextureRegion RenderTextureIcon(TextureRegion tileTextureRegion, TextureInfo iconInfo, AssetTextureRegion textureRegion) {
        // Clears only the color buffer, so whatever is drawn next starts from an empty frame
        // before it is read back.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // COPY ASSET TEXTURE REGION, WITHOUT FLIPPING Y
        if (textureRegion.getTextureInfo().SplitHeight != null && textureRegion.getTextureInfo().SplitWidth != null) {
            // Copies the split sizes onto iconInfo so callers see the same cell size the icon was
            // laid out with.
            iconInfo.SplitWidth = textureRegion.TextureInfo.SplitWidth;
            iconInfo.SplitHeight = textureRegion.TextureInfo.SplitHeight;

            MyGdxGame.Screen.Assets.getBatch().enableBlending();
            MyGdxGame.Screen.Assets.getBatch().begin();
            MyGdxGame.Screen.Assets.getBatch().draw(textureRegion, 0, 0);

            // Step between tile copies equals one split cell, so each copy lands at the same spot
            // in its own cell.
            float startX = textureRegion.TextureInfo.SplitWidth;
            float startY = textureRegion.TextureInfo.SplitHeight;
            // Start with the tile centered in the first split cell
            float posX = textureRegion.TextureInfo.SplitWidth / 2 - tileTextureRegion.getRegionWidth() / 2;
            float posY = textureRegion.TextureInfo.SplitHeight / 2 - tileTextureRegion.getRegionHeight() / 2;
            // Flips the caller's region in place for drawing; it is flipped back once the tiles
            // are drawn.
            tileTextureRegion.flip(false, true);
            // now draw right and down until full.
            int xFits = (textureRegion.getRegionWidth() / textureRegion.TextureInfo.SplitWidth);
            int yFits = (textureRegion.getRegionHeight() / textureRegion.TextureInfo.SplitHeight);
            for (int y = 0; y < yFits; y++) {
                // x restarts at the first column for every row, while posY keeps growing row by
                // row.
                float x = posX;
                for (int x1 = 0; x1 < xFits; x1++) {
                    MyGdxGame.Screen.Assets.getBatch().draw(tileTextureRegion, x, posY);

                    x += startX;
                }
                posY += startY;
            }
            tileTextureRegion.flip(false, true);
            MyGdxGame.Screen.Assets.getBatch().end();

            // Reads back the drawn area from the frame buffer origin, sized to the background
            // region, without flipping.
            return RenderingFBO.GetFrameBufferedImage(0, 0, textureRegion.getRegionWidth(), textureRegion.getRegionHeight(), false);
        } else {
            MyGdxGame.Screen.Assets.getBatch().enableBlending();
            MyGdxGame.Screen.Assets.getBatch().begin();
            MyGdxGame.Screen.Assets.getBatch().draw(textureRegion, 0, 0);


            // Draw the tile in the center of the region.
            float posX = textureRegion.getRegionWidth() / 2 - tileTextureRegion.getRegionWidth() / 2;
            float posY = textureRegion.getRegionHeight() / 2 - tileTextureRegion.getRegionHeight() / 2;
            tileTextureRegion.flip(false, true);
            MyGdxGame.Screen.Assets.getBatch().draw(tileTextureRegion, posX, posY);
            tileTextureRegion.flip(false, true);
            MyGdxGame.Screen.Assets.getBatch().end();

            return RenderingFBO.GetFrameBufferedImage(0, 0, textureRegion.getRegionWidth(), textureRegion.getRegionHeight(), false);
        }
    }


    /**
     * Creates a new Texture each call; the caller owns it and must dispose it. The pixmap is freed
     * once uploaded.
     */
    public static TextureRegion GetFilledRectangle(int width, int height, Color color) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        TextureRegion textureRegion = new TextureRegion(texture);
        pixmap.dispose();
        return textureRegion;
    }

    /**
     * The four border strips overlap at the corners; drawing order does not matter since they
     * share one color.
     */
    public static TextureRegion GetRectangle(int width, int height, Color boardColor, int thickness, Color color) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(boardColor);
        pixmap.fillRectangle(0, 0, thickness, height);
        pixmap.fillRectangle(0, height - thickness, width, thickness);
        pixmap.fillRectangle(width - thickness, 0, thickness, height);
        pixmap.fillRectangle(0, 0, width, thickness);

        // Blending off so the inner color replaces border pixels outright, keeping its alpha even
        // if it is transparent.
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.setColor(color);
        // thickness must stay under half of width and height, or the inner size goes zero or
        // negative.
        pixmap.fillRectangle(thickness, thickness, width - (thickness * 2), height - (thickness * 2));
        pixmap.setBlending(Pixmap.Blending.SourceOver);

        Texture texture = new Texture(pixmap);
        TextureRegion textureRegion = new TextureRegion(texture);
        pixmap.dispose();

        return textureRegion;
    }

    /**
     * Two crossing rectangles plus four corner circles make the rounded shape; radius must be at
     * most half of each side.
     */
    public static TextureRegion GetRoundedFilledRectangle(int width, int height, Color color, int radius) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillRectangle(0, radius, pixmap.getWidth(), pixmap.getHeight() - radius * 2);
        pixmap.fillRectangle(radius, 0, pixmap.getWidth() - radius * 2, pixmap.getHeight());
        pixmap.fillCircle(radius, radius, radius);
        pixmap.fillCircle(radius, pixmap.getHeight() - radius, radius);
        pixmap.fillCircle(pixmap.getWidth() - radius, radius, radius);
        pixmap.fillCircle(pixmap.getWidth() - radius, pixmap.getHeight() - radius, radius);
        // This color is set after all drawing, so it changes nothing in the texture.
        pixmap.setColor(Color.CLEAR);

        Texture texture = new Texture(pixmap);
        TextureRegion textureRegion = new TextureRegion(texture);
        pixmap.dispose();
        return textureRegion;
    }

    public static TextureRegion GetRoundedRectangle(int width, int height, Color boardColor, int radius, Color background) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(boardColor);
        // The -1 and +1 offsets shift the edge strips so they meet the corner circles without
        // gaps.
        pixmap.fillRectangle(0, radius, radius, pixmap.getHeight() - radius * 2 - 1);
        pixmap.fillRectangle(radius - 1, pixmap.getHeight() - radius, pixmap.getWidth() - radius * 2 + 1, radius);
        pixmap.fillRectangle(pixmap.getWidth() - radius, radius, radius, pixmap.getHeight() - radius * 2 - 1);
        pixmap.fillRectangle(radius + 1, 0, pixmap.getWidth() - radius * 2, radius);
        pixmap.setColor(boardColor);
        pixmap.fillCircle(radius, radius, radius); // top left
        pixmap.fillCircle(radius, height - radius, radius); // bottom left
        pixmap.fillCircle(width - radius, radius, radius); // top right
        pixmap.fillCircle(width - radius, height - radius, radius); // bottom right

        // Blending off so the background replaces the border color inside, even when background is
        // translucent.
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.setColor(background);
        pixmap.fillRectangle(radius, radius, pixmap.getWidth() - radius * 2, pixmap.getHeight() - radius * 2);
        pixmap.setBlending(Pixmap.Blending.SourceOver);

        Texture texture = new Texture(pixmap);
        TextureRegion textureRegion = new TextureRegion(texture);
        pixmap.dispose();

        return textureRegion;
    }

    /**
     * Copies the current frame buffer data into a TextureRegion
     *
     * @param width  The texture width.
     * @param height The texture height.
     * @param flipY  If the texture needs to be inverted on the Y axis.
     * @return The frame buffer's contents at the specified location and dimensions.
     */
    public static TextureRegion GetFrameBufferedImage(int width, int height, boolean flipY) {
        return GetFrameBufferedImage(0, 0, width, height, flipY);
    }

    /**
     * Copies a portion of the current frame buffer data into a TextureRegion
     *
     * @param x      Left position of the portion of the frame buffer to copy.
     * @param y      Top position of the portion of the frame buffer to copy.
     * @param width  The texture width.
     * @param height The texture height.
     * @param flipY  If the texture needs to be inverted on the Y axis.
     * @return The frame buffer's contents at the specified location and dimensions.
     */
    public static TextureRegion GetFrameBufferedImage(int x, int y, int width, int height, boolean flipY) {
        return GetFrameBufferedImage(x, y, width, height, flipY, Color.WHITE);
    }

    /**
     * Copies a portion of the current frame buffer data into a TextureRegion
     *
     * @param x       Left position of the portion of the frame buffer to copy.
     * @param y       Top position of the portion of the frame buffer to copy.
     * @param width   The texture width.
     * @param height  The texture height.
     * @param flipY   If the texture needs to be inverted on the Y axis.
     * @param bgColor The background color to use for the image.
     * @return The frame buffer's contents at the specified location and dimensions.
     */
    public static TextureRegion GetFrameBufferedImage(int x, int y, int width, int height, boolean flipY, Color bgColor) {
        // The pixmap is filled only by the copied pixels; bgColor is set but no fill uses it.
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);

        pixmap.setColor(bgColor);
        pixmap.setFilter(Pixmap.Filter.NearestNeighbour);

        // Frame buffer rows start at the bottom, which is why flipY exists for callers that need a
        // top-down image.
        Pixmap pix = ScreenUtils.getFrameBufferPixmap(x, y, width, height);
        pixmap.drawPixmap(pix, 0, 0);
        pix.dispose();

        Texture texture = new Texture(pixmap);
        TextureRegion region = new TextureRegion(texture);

        // Flipping changes only the region's texture coordinates, not the pixel data.
        if (flipY) {
            region.flip(false, true);
        }

        pixmap.dispose();

        return region;
    }
}
