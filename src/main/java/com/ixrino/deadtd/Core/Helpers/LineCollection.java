/*
 * Builds and animates a jagged bolt made of Line segments between a source and a destination. It
 * can also wrap a single existing Line, or make a closed ring of chords around a point.
 * initNewLines and initOldLines pick random points along the source-to-destination tangent, pushed
 * sideways along the unit normal; initOldLines reuses the Line objects it already has. update
 * first runs every Line forward until all are finished, then, if retraction is on, runs them
 * retracting until all report hasRetracted. draw follows the same two phases with a tint that
 * fades over LifeSpan, and isFinished reports when both phases are done.
 */
package com.ixrino.deadtd.Core.Helpers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class LineCollection
{
	/**
	 * These hold the vectors passed to the first constructor and to reset(Vector2, Vector2)
	 * themselves, not copies.
	 */
	public Vector2 _source,  _destination;
	public Line[] Lines;
	private final float LifeSpan;
	public float Thickness = 0;
	public Color Tint = Color.WHITE;
	/**
	 * Working copy of Tint that update fades; Tint itself is left unchanged so reset can restore
	 * the starting colour.
	 */
	private Color _tint = new Color(Color.WHITE);
	public boolean Finished = false;
	private boolean _fadeAway = true, _retract = false;
	private float _totalDeltaTime = 0, tangentX, tangentY, normalX, normalY;
	private boolean hasRetracted = false;
	public LineCollection(Vector2 source, Vector2 destination,float strokeWidth,Color tint, float lifeSpan, boolean fadeAway, boolean retract)
	{
		_retract = retract;
		Thickness = strokeWidth;
		LifeSpan = lifeSpan;
		Tint = tint;
		_tint = new Color(Tint.r,Tint.g,Tint.b,Tint.a);
		_source = source;
		_destination = destination;
		_fadeAway = fadeAway;
		// The normal is the tangent turned 90 degrees and scaled to unit length; when source and
		// destination coincide, the division is skipped and the normal stays zero.
		tangentX = _destination.x - _source.x;
		tangentY = _destination.y - _source.y;

		//Rot 90 degrees
		normalX = tangentY;
		normalY = -tangentX;


		float dist = Helper.len(normalX,normalY);
		if (dist != 0f) {
			normalX /= dist;
			normalY /= dist;
		}
		initLines();

	}
	/**
	 * The wrapped Line takes this lifespan; the later fadeAway and retract assignments are the
	 * values that end up kept.
	 */
	public LineCollection(Line line,Color tint,float lifeSpan, boolean fadeAway, boolean retract)
	{
		_fadeAway = true;
		_retract = false;
		Tint = tint;
		_tint = new Color(Tint.r,Tint.g,Tint.b,Tint.a);
		Thickness = line.Thickness;
		_fadeAway = fadeAway;
		Lines = new Line[]{line};
		_source = new Vector2(line.Ax, line.Ay);
		_destination = new Vector2(line.Bx,line.By);
		line.lifespan = lifeSpan;
		LifeSpan = lifeSpan;

		_retract = retract;
	}
	public LineCollection(Vector2 point, int segments, float radius, float strokeWidth, Color tint)
	{
		Thickness = strokeWidth;
		Tint = tint;
		_source = point;
		_destination = point;
		Vector2 center = point;
		Vector2[] nodes = new Vector2[segments];
		// Integer degrees per node: 7 segments give 51, so the last node sits at 306 and the
		// closing chord spans the rest; 0 segments throws ArithmeticException here.
		int angle = 360 / segments;
		for(int i = 0; i < segments; i++)
		{
			nodes[i] = Helper.FindPointOnCircle(center, radius, i*angle);
		}
		Lines = new Line[nodes.length];
		// Lines[0] closes the ring from the first node to the last; every later Line joins
		// consecutive nodes.
		Lines[0] = new Line(nodes[0], nodes[(nodes.length-1)], strokeWidth);
		for(int i = 1; i < nodes.length; i++)
		{
			Lines[i] = new Line(nodes[i - 1], nodes[i], strokeWidth);
		}
		LifeSpan = 10f;
	}
	public boolean isFinished()
	{
		// Done once every line has finished and, when retraction is on, every line has also
		// retracted.
		return Finished && (!_retract || hasRetracted);
	}
	public void reset(Vector2 source, Vector2 vector_dest)
	{
		_tint.set(Tint.r,Tint.g,Tint.b,Tint.a);
		_totalDeltaTime = 0;
		_source = source;
		_destination = vector_dest;
		tangentX = _destination.x - _source.x;
		tangentY = _destination.y - _source.y;

		//Rot 90 degrees
		normalX = tangentY;
		normalY = -tangentX;
		hasRetracted = false;
		float dist = Helper.len(normalX,normalY);
		if (dist != 0f) {
			normalX /= dist;
			normalY /= dist;
		}
		initLines();
	}
	/**
	 * Replays only the first Line, for collections that wrap a single line; _destination is
	 * overwritten in place with that line's new end.
	 */
	public void reset(Vector2 source,float angle, float range)
	{
		Finished = false;
		hasRetracted = false;
		_tint.set(Tint.r,Tint.g,Tint.b,Tint.a);
		_totalDeltaTime = 0;
		Lines[0].reset(source,angle,range);
		_destination.set(Lines[0].Bx,Lines[0].By);

	}
	public void initLines()
	{
		if(Lines == null)
			initNewLines();
		else
			 initOldLines();
		Finished = false;
	}
	private void initNewLines()
	{
		float dist = Helper.len(tangentX,tangentY);
		// One line per 4 units, plus one: a 100-unit path gives 26 lines, each covering 1/26 of
		// the tangent.
		int lineCount = Math.round(dist / LN_SIZE) + 1;

		float segment = 1.0f / lineCount; // share of the path per line
		float segStart = 0, prevTan = 0, curOffset = 0;
		float prevX = _source.x, prevY = _source.y;
		this.Lines = new Line[lineCount];
		float lifeSpanPer = LifeSpan / lineCount;
		for (int i = 1; i < lineCount; i++) {
			float segEnd = segStart + segment;
			// random point along the path within this line's share
			float curTan = Rand(segStart, segEnd);
			// sway is the fraction of the gap between the offset and a new random target (within
			// ±500) that the offset closes at each point. Example: over 100 units with a 0.0385
			// step, sway is about 0.0077, so an offset of 0 toward 500 moves to about 3.85.
			float sway = LN_MAX_OFFSET * dist * (curTan - prevTan);
			// pull the offset back towards the path near the destination
			float taper = (curTan > 0.95f) ? 20.0f * (1.0f - curTan) : 1.0f;
			float target = Rand(-LN_OFFSET_RANGE, LN_OFFSET_RANGE);
			// Taper example: curTan 0.975 halves the offset, and it falls to 0 at the destination.
			curOffset = (target - (target - curOffset) * (1.0f - sway)) * taper;
			float pointX = _source.x + tangentX * curTan + normalX * curOffset;
			float pointY = _source.y + tangentY * curTan + normalY * curOffset;
			Line line = new Line(prevX,prevY,pointX,pointY, Thickness);
			// The formula equals LifeSpan plus lifeSpanPer times (i - 1). With LifeSpan 10 and 5
			// lines, the lifespans run 10, 12, 14, 16 and 18, so later segments outlast earlier
			// ones.
			if(_fadeAway){
				line.lifespan =
						LifeSpan -(lifeSpanPer * -(i -1));
			}
			else
			{
				line.lifespan = LifeSpan;
			}
			Lines[i - 1] = line;
			prevX = pointX;
			prevY = pointY;
			prevTan = curTan;
			segStart = segEnd;
			}
		// The last line always ends exactly on the destination, whatever the random offsets were.
		Line line = new Line(prevX,prevY,_destination.x,_destination.y, Thickness);
		if(_fadeAway){
			line.lifespan =
					LifeSpan - (lifeSpanPer * -(lineCount-1));
		}
		else
		{
			line.lifespan = LifeSpan;
		}
		Lines[lineCount - 1] = line;
	}
	/**
	 * Same layout as initNewLines, but it keeps existing Line objects, which keep their own
	 * Thickness and grow settings, and creates new ones only for empty slots.
	 */
	private void initOldLines()
	{
		float dist = Helper.len(tangentX,tangentY);
		int lineCount = Math.round(dist / LN_SIZE) + 1;
		if(Lines.length != lineCount)
		{
			// Resizing keeps the first lines that fit the new count; the rest are dropped or left
			// null to be created below.
			Line[] newLines = new Line[lineCount];
			int len = Lines.length > lineCount ? lineCount : Lines.length;
			System.arraycopy(Lines,0,newLines,0,len);
			Lines = newLines;
		}
		float segment = 1.0f / lineCount; // share of the path per line
		float segStart = 0, prevTan = 0, curOffset = 0;
		float prevX = _source.x, prevY = _source.y;
		float lifeSpanPer = LifeSpan / lineCount;
		for (int i = 1; i < lineCount; i++) {
			float segEnd = segStart + segment;
			// random point along the path within this line's share
			float curTan = Rand(segStart, segEnd);
			float sway = LN_MAX_OFFSET * dist * (curTan - prevTan);
			// pull the offset back towards the path near the destination
			float taper = (curTan > 0.95f) ? 20.0f * (1.0f - curTan) : 1.0f;
			float target = Rand(-LN_OFFSET_RANGE, LN_OFFSET_RANGE);
			curOffset = (target - (target - curOffset) * (1.0f - sway)) * taper;
			float pointX = _source.x + tangentX * curTan + normalX * curOffset;
			float pointY = _source.y + tangentY * curTan + normalY * curOffset;
			if(Lines[i-1] != null){
				Lines[i-1].reset(prevX,prevY,pointX,pointY);
			}
			else
			{
				Lines[i-1] = new Line(prevX,prevY,pointX,pointY, Thickness);
			}
			if(_fadeAway){
				Lines[i-1].lifespan =
						LifeSpan -(lifeSpanPer * -(i -1));
			}
			else
			{
				Lines[i-1].lifespan = LifeSpan;
			}

			prevX = pointX;
			prevY = pointY;
			prevTan = curTan;
			segStart = segEnd;
		}
		if(Lines[lineCount-1] != null){
			Lines[lineCount-1].reset(prevX,prevY,_destination.x,_destination.y);
		}
		else
		{
			Lines[lineCount-1] = new Line(prevX,prevY,_destination.x,_destination.y, Thickness);
		}
		if(_fadeAway){
			if(lineCount > 1)
			Lines[lineCount -1].lifespan =
					LifeSpan - (lifeSpanPer * -(lineCount-1));
			else
				Lines[lineCount -1].lifespan =LifeSpan;
		}
		else
		{
			Lines[lineCount -1].lifespan = LifeSpan;
		}
	}
	public void update(float deltaTime)
	{
		_totalDeltaTime += deltaTime;
		if(_fadeAway)
		{
			// Example: LifeSpan 10 after 2.5 gives 0.75 on every channel, alpha included;
			// Color.mul clamps, so past LifeSpan the tint stays at zero.
			float per = (1 - (_totalDeltaTime / LifeSpan)) * 1.0f;
			_tint.set(Tint.r,Tint.g,Tint.b,Tint.a).mul(per);
		}



		if(!Finished){
			boolean isFinished = true;
			// Every line is updated each frame, because a line that has already finished returns
			// early; the collection finishes only when no line is still running.
			for(int i =0; i < Lines.length;i++)
			{
				Line line = Lines[i];
				line.update(deltaTime,false);
				if(isFinished && !line.finished)
					isFinished = false;
			}
			if(isFinished)
				Finished = true;
		}
		else if(_retract && !hasRetracted)
		{
			boolean isRetracted = true;
			for(Line line : Lines)
			{
				line.update(deltaTime,true);
				if(isRetracted && !line.hasRetracted)
					isRetracted = false;
			}
			if(isRetracted)
			{
				hasRetracted = true;
			}

		}
	}
	public void draw(Batch batch, float deltaTime)
	{
		// The faded tint applies to every line drawn in this call; nothing is drawn once the
		// forward phase and any retraction are complete.
		batch.setColor(_tint);
		if(!Finished) {
			for (int i = 0; i < Lines.length; i++) {
				Line line = Lines[i];
				line.Draw(batch, deltaTime);
			}
		}
		else if(_retract && !hasRetracted)
		{
			for(Line line : Lines)
			{
				line.Draw(batch, deltaTime, true);
			}
		}
	}

	/**
	 * Path units per line (LN_SIZE), bound of the random sideways target (LN_OFFSET_RANGE), and
	 * how quickly the offset follows its target per unit of path length (LN_MAX_OFFSET).
	 */
	private final static float LN_MAX_OFFSET = 0.002f;
	private final static float LN_OFFSET_RANGE = 500f;
	private final static float LN_SIZE = 4f;

	private float Rand(float min, float max)
	{
		// Uniform value from min up to, but not including, max.
		return MathUtils.random() * (max - min) + min;
	}
}
