/*
 * Adapts a LineCollection, either one line or a chain of segments, to the GameObjectTexture
 * interface so an effect line can be drawn like any other object texture. Width is the first
 * segment's thickness and height is the distance from the first segment's start to the last
 * segment's end. setPosition moves every segment by one shared offset. Draw renders with its own
 * blend function, then restarts the collection once it reports Finished, so the line keeps
 * replaying.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.Line;
import com.ixrino.deadtd.Core.Helpers.LineCollection;

public class GameObjectTextureLine extends GameObjectTexture {

    float width = 0, height = 0;
    /**
     * Kept so Draw can restart the collection between the same points.
     */
    private Vector2 Start, End;
    private LineCollection lineCollection;
    private EffectProperties properties;

    public GameObjectTextureLine(Vector2 Start, Vector2 End, EffectProperties properties) {
        this(Start,End,properties,false);
    }

    /**
     * With allowMultiLine the LineCollection builds its own segments between Start and End;
     * otherwise one Line of the given thickness is wrapped. Both paths read thickness, color, life
     * span, fade and retract from properties.
     */
    public GameObjectTextureLine(Vector2 Start, Vector2 End, EffectProperties properties, boolean allowMultiLine) {
        this.Start=Start;
        this.End=End;
        this.properties = properties;

        if(allowMultiLine){

            lineCollection = new LineCollection(Start,
                    End,
                    this.properties.lineProperties.Thickness,
                    this.properties.lineProperties.getColor(),
                    this.properties.LifeSpan,
                    this.properties.lineProperties.Fade,
                    this.properties.lineProperties.Retract);
            // Needs at least one segment; the distance runs from the first segment's A point to
            // the last segment's B point.
            height = Helper.dst(lineCollection.Lines[0].Ax, lineCollection.Lines[0].Ay, lineCollection.Lines[lineCollection.Lines.length -1].Bx, lineCollection.Lines[lineCollection.Lines.length -1].By);
            // Kept non-negative whatever Helper.dst returns.
            if(height < 0)
                height *= -1;

            width = lineCollection.Lines[0].Thickness;

        }
        else {

            Line line = new Line(Start,
                    End,
                    this.properties.lineProperties.Thickness);

            lineCollection = new LineCollection(line,
                    this.properties.lineProperties.getColor(),
                    this.properties.LifeSpan,
                    this.properties.lineProperties.Fade,
                    this.properties.lineProperties.Retract);

            width = line.Thickness;
            height = line.getLength();
        }
    }

    /**
     * Start and End come from the collection's source and destination; the collection must hold at
     * least one line.
     */
    public GameObjectTextureLine(LineCollection lineCollection, EffectProperties properties) {

        Start = lineCollection._source;
        End = lineCollection._destination;
        this.properties = properties;

        this.lineCollection = lineCollection;
        this.height = Helper.dst(this.lineCollection.Lines[0].Ax, this.lineCollection.Lines[0].Ay, this.lineCollection.Lines[this.lineCollection.Lines.length-1].Bx, this.lineCollection.Lines[this.lineCollection.Lines.length-1].By);

        if(height < 0)
            height *= -1;

        width = this.lineCollection.Lines[0].Thickness;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void setPosition(float x, float y) {
        float deltaX, deltaY;
        // The offset is measured from the first segment's A point, so after the loop that point
        // sits at (x, y); e.g. A at (10, 20) and setPosition(15, 20) shifts every segment by 5 in
        // x.
        deltaX = x - lineCollection.Lines[0].Ax;
        deltaY = y - lineCollection.Lines[0].Ay;

        //Move all lines
        for (Line line : lineCollection.Lines) {
            line.setPosition(line.Ax + deltaX, line.Ay + deltaY);
        }
    }

    @Override
    public void Draw(Batch batch, float deltaTime, float positionX, float positionY, float originX, float originY, float rotation) {
        int src = batch.getBlendSrcFunc();
        int dst = batch.getBlendDstFunc();
        // Blends as GL_ONE, GL_ONE_MINUS_SRC_COLOR while the lines draw, and the batch's previous
        // functions are put back right after.
        batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_COLOR);

        lineCollection.draw(batch, deltaTime);

        batch.setBlendFunction(src, dst);

        // A finished collection is reset at once, so the effect loops for as long as Draw is
        // called.
        if(lineCollection.Finished) {

            //Single line is reset from its start point
            if(lineCollection.Lines.length == 1){
                lineCollection.reset(Start, 0f, 128f);
            }
            else
                lineCollection.reset(Start, End);
        }

    }

}
