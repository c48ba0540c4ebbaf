/*
 * Represents one line segment drawn as a stretched segment texture between two half-circle caps,
 * rotated by theta. update(deltaTime, retracting) drives one of three behaviours. A growing line
 * pushes its visible end out from the start, over lifespan or by speed. A moving line slides the
 * whole segment along its heading until it has covered moveRange. A retracting line pulls its
 * start toward its end. The derived geometry (unit direction, cached length, grown end) is kept in
 * fields that reset rebuilds, so one instance can be replayed on new points. Call update before
 * Draw, because Draw reads the grow percentage and end point that update sets.
 */
package com.ixrino.deadtd.Core.Helpers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.Effects.LineProperties;
import com.ixrino.deadtd.MyGdxGame;

public class Line
{
	/**
	 * These regions are loaded on first use from the Effects atlas by the getSprite methods below
	 * and are shared by every Line; once set, they are not reloaded.
	 */
	public static TextureRegion HalfCircle,HalfCircle2, LightningSegment;
	private Vector2 velocity;
	public Vector2 vectorStart = new Vector2();
	public Vector2 vectorEnd = new Vector2();
	public boolean moveLine;
	/**
	 * Full start-to-end distance, cached by the first getLength call while Bx/By still hold the
	 * full end; growth later moves Bx/By without changing it, and only reset zeroes it so it is
	 * measured again.
	 */
	private float _length;
	public float Ax, Ay, Bx, By;
	private float total_line_length;
	/**
	 * Start minus end, captured by the constructors, reset and setPoints; setPosition uses it to
	 * carry the end along with the start.
	 */
	private float xOffset = 0, yOffset = 0;
	public float Thickness = 0;
	/**
	 * lifespan is compared with _totalDeltaTime to finish the line; for a growing line, a value of
	 * 0 or less switches growth to advancing by Speed.
	 */
	public float _totalDeltaTime, lifespan,scale;
	public boolean finished = false, growLine = false, retractLine = false, hasRetracted = false;
	private boolean isRetracting = false;
	/**
	 * Fraction of _length a growing line currently shows, rising from 0 to 1; retraction counts it
	 * back down.
	 */
	private float _growPercentage = 0.0f;
	public float theta;
	/**
	 * Unit direction from start to end, used to place the grown end and to advance the start while
	 * retracting.
	 */
	private Vector2 vectorUnit;
	private float magnitude;
	/**
	 * Cached grown end coordinates; updateGrowPoint clears them each step so getEndX and getEndY
	 * recompute them from the new percentage.
	 */
	private Float growX, growY;
	public float moveRange= 0f;
	/**
	 * Path length a moving line has covered so far, compared with moveRange to finish it.
	 */
	private float distanceTraveled = 0;
	public LineProperties lineProperties;
	public Line()
	{

	}
	public Line(float ax,float ay,float bx,float by)
	{
		setStartPosition(ax,ay);
		setEndPosition(bx,by);
		xOffset = Ax-Bx;
		yOffset = Ay-By;
		lifespan = 100f;
		vectorUnit = new Vector2(bx - ax, by - ay);
		magnitude = (float) Math.sqrt(vectorUnit.x*vectorUnit.x + vectorUnit.y*vectorUnit.y);
		vectorUnit.x /= magnitude;
		vectorUnit.y /= magnitude;
		// Heading in degrees, the unit libGDX Batch.draw takes for rotation.
		theta = (float) Math.toDegrees(Math.atan2(By - Ay, Bx - Ax));
		// Scale maps the cap texture's height onto Thickness; Thickness is still 0 here, so the
		// thickness-taking constructors recompute scale after setting Thickness.
		scale = Thickness/MyGdxGame.Screen.Assets.Effects.getAtlasRegion("line_hc").getRegionHeight();
	}
	public Line(Vector2 sourcePosition, float angle, float lineRange,LineProperties lineInfo)
	{
		lineProperties = lineInfo;
		// A moving line keeps its own fixed Length and travels lineRange instead; otherwise the
		// line spans the whole range.
		total_line_length = lineInfo.Move ? lineInfo.Length : lineRange;
		// The angle is converted from degrees to radians and negated before Helper.FindPoint
		// places the end point.
		Vector2 vectorDest = Helper.FindPoint(sourcePosition, -(angle * 0.017453292f), total_line_length);
		Thickness = lineInfo.Thickness;
		setStartPosition(sourcePosition.x, sourcePosition.y);
		setEndPosition(vectorDest.x, vectorDest.y);
		xOffset = Ax-Bx;
		yOffset = Ay-By;
		lifespan = 10f;
		vectorUnit = new Vector2(Bx - Ax, By - Ay);
		magnitude = (float) Math.sqrt(vectorUnit.x*vectorUnit.x + vectorUnit.y*vectorUnit.y);
		vectorUnit.x /= magnitude;
		vectorUnit.y /= magnitude;
		theta = (float) Math.toDegrees(Math.atan2(By - Ay, Bx - Ax));
		scale = Thickness/MyGdxGame.Screen.Assets.Effects.getAtlasRegion("line_hc").getRegionHeight();

			growLine = lineInfo.Grow;
			retractLine = lineInfo.Retract;
			// A retract flag is dropped unless the line also grows. A growing line starts with its
			// visible end on the start point, while Bx/By still hold the full end for getLength.
			if(!growLine && retractLine)
			{
				retractLine = false;
			}
			if(growLine)
			{
				vectorEnd.set(Ax, Ay);
			}
		if(lineInfo.Move)
		{
			moveLine = true;
			moveRange = lineRange;
			startMoveX = Ax;
			startMoveY = Ay;

			// The velocity points from start to end; cos and sin already give unit length, so
			// multiplying by Speed gives the distance per time unit. Example: Speed 200 with a
			// 0.05 step moves both ends 10 units.
			float angleInRadians = (float) Math.atan2(By - startMoveY, Bx - startMoveX);
			float xSpeed = (float) Math.cos(angleInRadians);
			float ySpeed = (float) Math.sin(angleInRadians);
			this.getVelocity().set(xSpeed,ySpeed);
			if (getVelocity().len() > 0)
			{
				getVelocity().nor();
			}
			this.getVelocity().x *= lineInfo.Speed;
			this.getVelocity().y *= lineInfo.Speed;

		}

	}

	/**
	 * Created on first use, so a line that never moves never allocates a velocity vector.
	 */
	private Vector2 getVelocity() {
		if (velocity == null){
			velocity = new Vector2();
		}

		return velocity;

	}

	private float startMoveX, startMoveY;
	public Line(Vector2 a, Vector2 b)
	{
		this(a.x,a.y,b.x,b.y);
	}
	public Line(Vector2 a,Vector2 b,float thickness)
	{
		this(a.x,a.y,b.x,b.y);
		Thickness = thickness;
		scale = Thickness/MyGdxGame.Screen.Assets.Effects.getAtlasRegion("line_hc").getRegionHeight();
	}
	public Line(float ax,float ay,float bx,float by,float thickness)
	{
		this(ax,ay,bx,by);
		Thickness = thickness;
		scale = Thickness/MyGdxGame.Screen.Assets.Effects.getAtlasRegion("line_hc").getRegionHeight();
	}
	/**
	 * Example: start (0,0) and end (10,5) give offsets (-10,-5); setPosition(3,3) then puts the
	 * end at (13,8).
	 */
	public void setPosition(float x,float y)
	{
		setStartPosition(x,y);
		setEndPosition(x-xOffset, y-yOffset);

	}
	/**
	 * Clears every runtime flag, cache and counter so the line can be replayed on new points. Grow
	 * and retract settings and lifespan are kept, and a growing line again starts collapsed onto
	 * its start.
	 */
	public void reset(float ax, float ay, float bx, float by)
	{
		setStartPosition(ax,ay);
		setEndPosition(bx, by);
		isRetracting = false;
		_growPercentage = 0.0f;
		hasRetracted = false;
		growY = null;
		growX = null;
		vectorUnit.set(bx - ax, by - ay);
		magnitude = (float) Math.sqrt(vectorUnit.x*vectorUnit.x + vectorUnit.y*vectorUnit.y);
		vectorUnit.x /= magnitude;
		vectorUnit.y /= magnitude;
		distanceTraveled = 0;
		xOffset = Ax-Bx;
		yOffset = Ay-By;
		_totalDeltaTime = 0;
		finished = false;
		_length = 0;
		theta = (float) Math.toDegrees(Math.atan2(By - Ay, Bx - Ax));
		if(growLine)
		{
			vectorEnd.set(Ax,Ay);
		}
	}
	/**
	 * A moving line is rebuilt with its fixed Length and travels range. Its velocity is recomputed
	 * along the new heading, because reset(float...) leaves it alone.
	 */
	public void reset(Vector2 source, float angle, float range)
	{
		total_line_length = range;
		Vector2 vectorDest = Helper.FindPoint(source, -(angle * 0.017453292f),moveLine ? lineProperties.Length : range);
		reset(source.x, source.y, vectorDest.x, vectorDest.y);
		if(moveLine)
		{
			moveRange = range;
			startMoveX = Ax;
			startMoveY = Ay;

			float angleInRadians = (float) Math.atan2(By - startMoveY, Bx - startMoveX);
			float xSpeed = (float) Math.cos(angleInRadians);
			float ySpeed = (float) Math.sin(angleInRadians);
			this.getVelocity().set(xSpeed,ySpeed);

			if (getVelocity().len() > 0)
			{
				getVelocity().nor();
			}
			this.getVelocity().x *= lineProperties.Speed;
			this.getVelocity().y *= lineProperties.Speed;

		}
	}
	public void setPoints(Vector2 a, Vector2 b)
	{
		setStartPosition(a.x, a.y);
		setEndPosition(b.x,b.y);
		xOffset = Ax-Bx;
		yOffset = Ay-By;
	}
	public void setStartPosition(float x, float y)
	{
		Ax = x;
		Ay = y;
		vectorStart.set(x,y);
	}
	public void setEndPosition(float x, float y)
	{
		Bx = x;
		By = y;
		vectorEnd.set(x,y);
	}
	public float getStartX(){
		return Ax;
	}
	public float getStartY(){
		return Ay;
	}
	/**
	 * Example: with lifespan 10 and 2.5 elapsed, the percentage is 0.25, so a 100-unit line shows
	 * 25 units; that end is then written back into Bx/By.
	 */
	private void updateGrowPoint(float deltaTime)
	{
		//use total time
		if(lifespan > 0)
		{
			_growPercentage = _totalDeltaTime / lifespan;
		}
		else
		{
			//use speed
			_growPercentage += (lineProperties.Speed * deltaTime) /total_line_length;
		}
		//clear our cached values
		growX = null;
		growY = null;
		setEndPosition(getEndX(),getEndY());
	}
	/**
	 * For a growing line the end is the start plus the direction times the grown length, cached
	 * until the next updateGrowPoint; otherwise it is the stored end.
	 */
	public float getEndX()
	{
		if(growLine)
		{
			if(growX == null){

				growX = Ax + (vectorUnit.x * getLength());
			}
			return growX;
		}
		else
		{
			return Bx;
		}
	}
	public float getEndY()
	{
		if(growLine)
		{
			if(growY == null) {
				growY = Ay + (vectorUnit.y * getLength());
			}
			return growY;
		}
		else
		{
			return By;
		}
	}
	/**
	 * Both ends shift by the same step, so length and heading stay fixed; each step's distance
	 * adds to distanceTraveled.
	 */
	private void updateMovement(float deltaTime)
	{
		float dx = (getVelocity().x * deltaTime);
		float dy = (getVelocity().y * deltaTime);
		setStartPosition(Ax+dx,Ay+dy);
		setEndPosition(Bx+dx, By + dy);
		distanceTraveled += (float) Math.sqrt(dx*dx+dy*dy);
	}
	/**
	 * When not retracting, the line finishes once its lifespan is exceeded, its growth reaches 1,
	 * or a moving line covers moveRange; growth takes precedence over movement when both are set.
	 * When retracting, the first call zeroes the timer, then each step advances the start by Speed
	 * times deltaTime and lowers the percentage by that same share of total_line_length.
	 */
	public void update(float deltaTime, boolean retracting)
	{
		if(!retracting)
		{
			if (finished) return;
			_totalDeltaTime += deltaTime;
			if (lifespan > 0 && _totalDeltaTime > lifespan)
			{
				//done
				finished = true;
				return;
			}
			if (growLine)
			{
				updateGrowPoint(deltaTime);
				if (_growPercentage >= 1.0f)
				{
					//done
					finished = true;
					return;
				}
			}
			else if (moveLine)
			{
				updateMovement(deltaTime);
				//check
				if (distanceTraveled >= moveRange)
				{
					//done
					finished = true;
					return;
				}
			}

		}
		else
		{
			// A line that does not grow has nothing to pull back (the constructor drops its
			// retract, and a bolt's lines have no LineProperties), so it counts as retracted.
			if(!retractLine)
			{
				hasRetracted = true;
				return;
			}
			if(!isRetracting)
			{
				isRetracting = true;
				_totalDeltaTime = 0;
			}
			else if(hasRetracted)
			{
				return;
			}
			_totalDeltaTime += deltaTime;
			float disp = lineProperties.Speed * deltaTime;
			float change = (disp) / total_line_length;
			_growPercentage -= change;
			// The shown length is the full length times the remaining percentage; once it reaches
			// zero the line counts as both retracted and finished.
			if(_length *_growPercentage <= 0)
			{
				hasRetracted = true;
				finished = true;
				return;
			}

			setStartPosition(Ax + (vectorUnit.x * disp), Ay + (vectorUnit.y * disp));
		}
	}
	/**
	 * The segment is drawn from the start along theta, rotated about its left-middle point,
	 * getLength wide and Thickness high. The start cap is shifted back by its scaled width, and
	 * the end cap sits at the current, possibly grown, end.
	 */
	public void Draw(Batch batch, float deltaTime)
	{
		if(finished)return;
		Line line = this;
		float eWScale = scale * getSpriteHalfCircle().getRegionWidth();
		float cScale = Thickness;
			batch.draw(getSpriteLightningSegment(), line.getStartX(), line.getStartY(), 0f, (Thickness / 2), getLength(), Thickness, 1,1, theta);
		batch.draw(getSpriteHalfCircle(), line.getStartX() - eWScale, line.getStartY(), 0, Thickness/2, eWScale, cScale, 1,1, theta);
		batch.draw(getSpriteHalfCircle2(), line.getEndX(), line.getEndY(), 0, Thickness/2, eWScale, cScale, 1, 1, theta);
	}
	public void Draw(Batch batch, float deltaTime, boolean retracting)
	{
		if(!retracting){
			Draw(batch, deltaTime);
		}
		else
		{
			//Draw in reverse
			Line line = this;
			// While retracting, the length comes from the shrinking percentage; the caps sit at
			// the advancing start and at the fixed end Bx/By.
			float lineLength =  _length * _growPercentage;

			batch.draw(getSpriteLightningSegment(), line.getStartX(), line.getStartY(), 0f, (Thickness / 2), lineLength, Thickness, 1,1, theta);
			batch.draw(getSpriteHalfCircle(), line.getStartX(), line.getStartY(), 0, Thickness/2, scale * getSpriteHalfCircle().getRegionWidth(), Thickness, 1,1, theta);
			batch.draw(getSpriteHalfCircle2(), Bx, By, 0, Thickness/2, scale * getSpriteHalfCircle2().getRegionWidth(), Thickness, 1, 1, theta);
		}
	}
	/**
	 * A growing line returns only its grown share of the cached full length.
	 */
	public float getLength(){
		if(_length == 0){
			_length =(float) Math.sqrt((Ax -Bx) * (Ax -Bx) + (Ay - By) * (Ay - By));
		}
		if(growLine)
		{
			return _length * _growPercentage;
		}
		return _length;
	}
	/**
	 * White debug outline: small circles at both ends joined by a straight line.
	 */
	public void draw(ShapeRenderer shapeRenderer)
	{
		shapeRenderer.setColor(1, 1, 1, 1);
		shapeRenderer.circle(getStartX(), getStartY(), 1);
		shapeRenderer.circle(getEndX(), getEndY(), 1);
		shapeRenderer.line(getStartX(), getStartY(), getEndX(), getEndY());
	}
	private TextureRegion getSpriteLightningSegment(){
		if(LightningSegment == null)
		{
			LightningSegment = MyGdxGame.Screen.Assets.Effects.getAtlasRegion("line_segment");
		}
		return LightningSegment;
	}
	private TextureRegion getSpriteHalfCircle(){
		if(HalfCircle == null)
		{
			HalfCircle = MyGdxGame.Screen.Assets.Effects.getAtlasRegion("line_hc");
		}
		return HalfCircle;
	}
	private TextureRegion getSpriteHalfCircle2(){
		if(HalfCircle2 == null)
		{
			HalfCircle2 = MyGdxGame.Screen.Assets.Effects.getAtlasRegion("line_hc2");
		}
		return HalfCircle2;
	}
}
