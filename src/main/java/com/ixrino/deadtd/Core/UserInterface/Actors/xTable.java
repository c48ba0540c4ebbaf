package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.Core.Rendering.RenderingFBO;

/**
 * Table with an optional border drawn just outside its bounds, with square or rounded corners.
 */
public class xTable extends Table
{
    private TextureRegion backgroundBorder;
    /**
     * Zero means no border.
     */
    private int borderSize = 0;
    private Color borderColor = Color.WHITE;
    private boolean roundedBorder = false;

    public xTable()
    {
    }

    public xTable(int borderSize, Color borderColor, boolean rounded)
    {
        setBorder(borderSize, borderColor, rounded);
    }

    public void setBorder(int size, Color color, boolean rounded)
    {
        borderColor = color;
        roundedBorder = rounded;
        setBorderSize(size);
    }

    public void setBorderSize(int size)
    {
        borderSize = size;
        // Built at once; while the table has no size this yields null and sizeChanged builds the
        // border later.
        backgroundBorder = createBorder(backgroundBorder, getWidth(), getHeight(), borderSize, borderColor, roundedBorder);
    }

    /**
     * Disposes the old border texture and builds one for an actor of the given size: a ring
     * borderSize pixels thick around it, e.g. a 100x20 table with size 1 gives 102x22. Returns null
     * when size or the actor's size is 0. Also used by xWindow.
     */
    public static TextureRegion createBorder(TextureRegion oldBorder, float width, float height, int size, Color color, boolean rounded)
    {
        if (oldBorder != null)
            oldBorder.getTexture().dispose();

        // An actor that has no size yet gets its border on its first resize.
        if (size <= 0 || width <= 0 || height <= 0)
            return null;

        if (rounded)
            return RenderingFBO.GetRoundedRectangle((int) width + size * 2, (int) height + size * 2, color, size, Color.CLEAR);

        return RenderingFBO.GetRectangle((int) width + size * 2, (int) height + size * 2, color, size, Color.CLEAR);
    }

    @Override
    protected void sizeChanged()
    {
        super.sizeChanged();

        // The border is rebuilt on every resize.
        backgroundBorder = createBorder(backgroundBorder, getWidth(), getHeight(), borderSize, borderColor, roundedBorder);
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Drawn before the table, so the background and children render on top of the inner,
        // transparent part and the border stays visible around them.
        if (backgroundBorder != null)
        {
            batch.setColor(1f, 1f, 1f, getColor().a * parentAlpha);
            // Shifted by borderSize so the ring's inner edge meets the table's bounds, e.g. a
            // table at (10, 10) with size 3 puts it at (7, 7).
            batch.draw(backgroundBorder, getX() - borderSize, getY() - borderSize);
        }

        super.draw(batch, parentAlpha);
    }
}
