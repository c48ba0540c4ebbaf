package com.ixrino.deadtd.Core.Helpers;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.MyGdxGame;

import java.util.Comparator;

public class Helper {

    public static Comparator<String> stringComparator = new Comparator<String>() {
        @Override
        public int compare(String s, String s1) {
            return s.compareTo(s1);
        }

    };


    public static float GetAngle(Vector2 a, Vector2 b){
        return GetAngle(a.x, a.y, b.x, b.y);
    }


    public static float GetAngleRad(float x1, float y1, float x2, float y2) {
        return (float) Math.atan2(y2 - y1, x2 - x1);
    }

    public static float GetAngle(float x1, float y1, float x2, float y2) {
        // Swapped atan2 arguments give degrees clockwise from the positive y axis, so (0,0) to
        // (0,1) gives 0 and (0,0) to (1,0) gives 270.
        float angle = (float) ((Math.atan2(x1 - x2, y2 - y1)) * (180 / Math.PI));
        return angle < 0 ? angle + 360 : angle;
    }

    /**
     * The angle depends on which point is passed first, so ordering by height then x makes the
     * result the same whichever of the two points is the touch.
     */
    public static float GetAngleNormalized(Vector2 touchPos, Vector2 objectPos){
        //The lower point (or the left one at equal height) is always passed first
        if(objectPos.y > touchPos.y ){
            return Helper.GetAngle(touchPos.x, touchPos.y, objectPos.x, objectPos.y);

        }
        else if(objectPos.y < touchPos.y)
        {
            return Helper.GetAngle( objectPos.x, objectPos.y,touchPos.x, touchPos.y);

        }
        else if(objectPos.x < touchPos.x)
        {
            return  Helper.GetAngle(objectPos.x, objectPos.y, touchPos.x, touchPos.y);
        }
        else
        {
            return Helper.GetAngle(touchPos.x, touchPos.y, objectPos.x, objectPos.y);
        }

    }



    /**
     * If start equals end, totalDistance is 0 and the division yields NaN coordinates.
     */
    public static Vector2 CalculatePointFrom(Vector2 start, Vector2 end, float dist) {

        float x1, x2;
        float y1, y2;

        x1 = start.x;
        x2 = end.x;
        y1 = start.y;
        y2 = end.y;

        double dx = x2 - x1;
        double dy = y2 - y1;
        double totalDistance = Math.sqrt(dx * dx + dy * dy);

        // Point on the line from start through end, dist further than end
        double extendedDistance = totalDistance + dist;

        // Example: start (0,0), end (3,4), dist 5 gives totalDistance 5, extended 10, result
        // (6,8).
        double pointX = x1 + dx / totalDistance * extendedDistance;
        double pointY = y1 + dy / totalDistance * extendedDistance;

        return new Vector2((float) pointX, (float) pointY);
    }


    /**
     * Angle is in degrees, measured counterclockwise from the positive x axis.
     */
    public static Vector2 FindPointOnCircle( Vector2 center, float radius, float angle){
        double radAngle = angle * Math.PI / 180;
        double x = center.x + radius * Math.cos(radAngle);
        double y = center.y + radius * Math.sin(radAngle);
        return new Vector2((float)x,(float)y);
    }

    /***
     * Returns a point based on the parameters using cartesian coords
     * given point of origin, the angle, and the distance to the point to find
     * @param pOrigin Starting point
     * @param pAngle Angle to point
     * @param pDistance Distance to point away from origin
     * @return New point at the given angle and distance from the origin
     */
    public static Vector2 FindPoint(Vector2 pOrigin, float pAngle, float pDistance) {
        // Angle is in radians, with sin on x and cos on y, so 0 points up along +y; the origin is
        // copied, not changed.
        Vector2 vector = new Vector2();
        vector.x = (float) Math.sin(pAngle) * pDistance;
        vector.y = (float) Math.cos(pAngle) * pDistance;
        return pOrigin.cpy().add(vector);
    }

    /***
     * Returns a point based on the parameters using cartesian coords
     * given point of origin, the angle, and the distance to the point to find
     * @param pOriginX Starting point X
     * @param pOriginY Starting point Y
     * @param pAngle Angle to point
     * @param pDistance Distance to point away from origin
     * @return New point at the given angle and distance from the origin
     */
    public static Vector2 FindPoint(float pOriginX, float pOriginY, float pAngle, float pDistance){
        Vector2 vector = new Vector2();
        // MathUtils sin and cos use a lookup table, so results can differ slightly from the
        // Vector2 overload.
        vector.x = MathUtils.sin(pAngle) * pDistance;
        vector.y = MathUtils.cos(pAngle) * pDistance;
        return new Vector2(pOriginX+vector.x, pOriginY+vector.y);
    }

    /***
     * Get a point based on an angle iterated over maxIterations until a point inside the map boundaries is encountered or loops ends
     * @param pOriginX Starting point X
     * @param pOriginY Starting point Y
     * @param pAngle Angle to point
     * @param pDistance Distance to point away from origin
     * @param millIterationStepDistance Distance the tried distance shrinks towards over all iterations
     * @param maxIterations Max tries to generate a point before returning null
     * @param addMirror After a point isn't found of a particular angle and distance, try a mirrored angle for each iteration
     * @param extraBounds Extra space allowed around the map boundaries
     * @return First point found inside the bounds, or null if none was found
     */
    public static Vector2 FindValidPoint(float pOriginX, float pOriginY, float pAngle, float pDistance, float millIterationStepDistance, int maxIterations, boolean addMirror, float extraBounds){
        float height = MyGdxGame.Screen.Assets.MapHeight + extraBounds;
        float width = MyGdxGame.Screen.Assets.MapWidth + extraBounds;
        float currentDistance = pDistance;
        int iterations = 0;
        float lowerExtraBounds = -extraBounds;
        // Example: distance 100, minimum 20, 8 iterations gives step 10, trying 100, 90 and so on
        // down to 30.
        float distanceStep = (pDistance - millIterationStepDistance) / maxIterations;

        //Mirror angle points the opposite way (rotated by 180 degrees)
        float mirrorAngle = pAngle;
        // Works in degrees and wraps into 0..360 before converting back to radians.
        if(addMirror) {
            float convertTemp = (mirrorAngle * MathUtils.radiansToDegrees);
            convertTemp = convertTemp+180;
            if(convertTemp > 360){
                convertTemp -= 360;
            }else if(convertTemp < 0){
                convertTemp += 360;
            }
            mirrorAngle = convertTemp*MathUtils.degreesToRadians;
        }

        Vector2 point;
        while (iterations < maxIterations ){

            //Try the regular angle first before adding in a mirrored version to speed things up
            point = FindPoint(pOriginX, pOriginY, pAngle, currentDistance);

            // Bounds are inclusive and reach extraBounds past every map edge, including below
            // zero.
            if( point.x > width || point.x < lowerExtraBounds ){}//Bad
            else if(point.y > height || point.y < lowerExtraBounds){}//Bad
            else
            {
                return point;
            }

            if(addMirror){
                //Try the mirrored version if the straight angle wasn't found in bounds
                point = FindPoint(pOriginX, pOriginY, mirrorAngle, currentDistance);
                if( point.x > width || point.x < lowerExtraBounds ){}//Bad
                else if(point.y > height || point.y < lowerExtraBounds){}//Bad
                else
                {
                    return point;
                }
            }
            // The mirror is tried at the same distance before shrinking, so each iteration costs
            // at most two points.
            currentDistance -= distanceStep;
            iterations++;
        }
        return null;
    }



    public static Vector2 FindMidpoint(Vector2 v2, Vector2 v3){
        return new Vector2(v2.x,v2.y).add(v3.x,v3.y).scl(.5f);
    }

    public static float dst (float x, float y, float x2, float y2) {
        float x_d = x - x2;
        float y_d = y - y2;
        return (float)Math.sqrt(x_d * x_d + y_d * y_d);
    }

    public static float len (float x, float y) {
        return (float)Math.sqrt(x * x + y * y);
    }

    /***
     * Check if point is inside of actor's bounds (rectangle only). [0,0] is bottom left corner
     * @param pPoint is in local coordinates to the actor
     * @param pActor act on actor
     * @return true if the point lies inside the actor
     */
    public static boolean InBounds(Vector2 pPoint, Actor pActor){
        // Point is local, so the lower bounds are 0, not the actor position.
        if (pPoint.x < 0)
            return false;
        if (pPoint.y < 0)
            return false;
        if(pPoint.x > pActor.getX() + pActor.getWidth())
            return false;
        if(pPoint.y > pActor.getY() + pActor.getHeight())
            return false;

        // The final test is against width and height only; the checks above against x plus width
        // cannot reject anything this one would not.
        return pPoint.x <= pActor.getWidth() && pPoint.y <= pActor.getHeight();
    }

    public static boolean InBounds(float x, float y, float rectX, float rectY, float rectWidth, float rectHeight){
        // Edges are inclusive; a point on the border counts as inside.
        return ( (rectX <= x && rectX + rectWidth >= x && rectY <= y && rectY + rectHeight >= y ) ? true : false );
    }

    /**
     * Coordinates are in the actor parent's space, since they are compared with the actor
     * position.
     */
    public static boolean InBounds(float pX, float pY, Actor actor){
        return (( actor.getX() <= pX && actor.getX()+actor.getWidth() >= pX) && (actor.getY()<= pY && actor.getY()+ actor.getHeight() >= pY) );
    }

    /**
     * Same local check as the Vector2 overload, with arguments in the other order.
     */
    public static boolean InBounds(Actor actorToCheck, float pX, float pY){
        if(pX < 0)
            return false;
        if(pY < 0)
            return false;
        if(pX > ( actorToCheck.getX() + actorToCheck.getWidth() ) )
            return false;
        if(pY > ( actorToCheck.getY() + actorToCheck.getHeight() ) )
            return false;
        return (pX <= (actorToCheck.getWidth())) && (pY <= (actorToCheck.getHeight()));
    }

    public static boolean LineIntersectsLine(Vector2 l1p1, Vector2 l1p2, Vector2 l2p1, Vector2 l2p2) {
        return LineIntersectsLine(  l1p1.x, l1p1.y,
                                    l1p2.x, l1p2.y,
                                    l2p1.x, l2p1.y,
                                    l2p2.x, l2p2.y);
    }

    public static boolean LineIntersectsLine(Line line1, Vector2 l2p1, Vector2 l2p2) {
        return LineIntersectsLine(  line1.vectorStart.x, line1.vectorStart.y,
                                    line1.vectorEnd.x, line1.vectorEnd.y,
                                    l2p1.x, l2p1.y,
                                    l2p2.x, l2p2.y);
    }

    /**
     * Segment test: r and s are positions along each segment, with 0 to 1 meaning within it.
     */
    public static boolean LineIntersectsLine(float l1p1x, float l1p1y, float l1p2x, float l1p2y, float l2p1x, float l2p1y, float l2p2x, float l2p2y) {
        float q = (l1p1y - l2p1y) * (l2p2x - l2p1x) - (l1p1x - l2p1x) * (l2p2y - l2p1y);
        float d = (l1p2x - l1p1x) * (l2p2y - l2p1y) - (l1p2y - l1p1y) * (l2p2x - l2p1x);

        // Parallel or collinear segments always report false, even when they overlap.
        if( d == 0 )
        {
            return false;
        }

        float r = q / d;

        q = (l1p1y - l2p1y) * (l1p2x - l1p1x) - (l1p1x - l2p1x) * (l1p2y - l1p1y);
        float s = q / d;

        return !(r < 0 || r > 1 || s < 0 || s > 1);
    }


    public static void keepWithinStage (Actor actor) {
        if (actor.getStage() == null)
            throw new IllegalStateException("keepWithinStage cannot be used on Actor that doesn't belong to any stage. ");
        keepWithinStage(actor.getStage(), actor);
    }

    /**
     * With an orthographic camera the visible half extent is the stage half size divided by zoom,
     * centred on the camera.
     */
    public static void keepWithinStage (Stage stage, Actor actor) {
        Camera camera = stage.getCamera();
        if(camera instanceof OrthographicCamera) {
            OrthographicCamera orthographicCamera = (OrthographicCamera)camera;
            float parentWidth = stage.getWidth();
            float parentHeight = stage.getHeight();

            // Each side is clamped in turn, so an actor larger than the view ends with its bottom
            // or left edge pinned last.
            if(actor.getX(Align.right) - camera.position.x > parentWidth / 2 / orthographicCamera.zoom)
                actor.setPosition(camera.position.x + parentWidth / 2 / orthographicCamera.zoom, actor.getY(Align.right), Align.right);
            if(actor.getX(Align.left) - camera.position.x < -parentWidth / 2 / orthographicCamera.zoom)
                actor.setPosition(camera.position.x - parentWidth / 2 / orthographicCamera.zoom, actor.getY(Align.left), Align.left);
            if(actor.getY(Align.top) - camera.position.y > parentHeight / 2 / orthographicCamera.zoom)
                actor.setPosition(actor.getX(Align.top), camera.position.y + parentHeight / 2 / orthographicCamera.zoom, Align.top);
            if(actor.getY(Align.bottom) - camera.position.y < -parentHeight / 2 / orthographicCamera.zoom)
                actor.setPosition(actor.getX(Align.bottom), camera.position.y - parentHeight / 2 / orthographicCamera.zoom, Align.bottom);
        }
        else {
            // Fast version in case the camera isn't an OrthographicCamera

            if (actor.getParent() == stage.getRoot()) // Ignore this method if actor is in a group
            {
                float parentWidth = stage.getWidth();
                float parentHeight = stage.getHeight();

                if (actor.getX() < 0) actor.setX(0);
                if (actor.getRight() > parentWidth) actor.setX(parentWidth - actor.getWidth());
                if (actor.getY() < 0) actor.setY(0);
                if (actor.getTop() > parentHeight) actor.setY(parentHeight - actor.getHeight());
            }
        }
    }

    private static char[] suffixes = new char[]{'k','m','b','t'};

    public static String coolFormat(double n, int iteration) {
        return coolFormat((long)n, iteration);
    }

    /**
     * iteration indexes suffixes and starts at 0 for thousands; values in trillions and above
     * overflow the array.
     */
    public static String coolFormat(long l, int iteration) {
        // Integer division by 100 drops the last two digits, then dividing by 10.0 keeps one
        // decimal: 15300 gives 15.3 and then 15k.
        double d = (l / 100) / 10.0;
        boolean isRound = (d * 10) %10 == 0;//true if the decimal part is equal to 0 (then it's trimmed anyway)
        return (d < 1000? //this determines the class, i.e. 'k', 'm' etc
                ((d > 99.9 || isRound || (!isRound && d > 9.99)? //this decides whether to trim the decimals
                        (int) d * 10 / 10 : d + "" // (int) d * 10 / 10 drops the decimal
                )+""+suffixes[iteration])
                : coolFormat(d, iteration+1));

    }

    public static long randomIDcounter = 0;

    /**
     * Sequential, not random; not synchronized, so IDs are only unique when called from one
     * thread.
     */
    public static long getRandomID(){
        return randomIDcounter++;
    }

    public static float FULL_RADIAN = MathUtils.PI2;

    /**
     * Maps to the range 0 to 2π inclusive; an exact multiple of 2π above zero becomes 0, yet 2π
     * itself is left unchanged.
     */
    public static float NormalizeRadian(float radian) {
        if (radian < 0) {
            //Add enough full turns to bring the angle back into the positive range
            int loopCount = Math.abs((int) (radian / FULL_RADIAN));
            if (radian % FULL_RADIAN != 0) {
                loopCount += 1;
            }
            radian = radian + (FULL_RADIAN * loopCount);
        } else {
            if (radian > FULL_RADIAN) {
                radian -= Math.abs((int) (radian / FULL_RADIAN)) * FULL_RADIAN;
            }
        }
        return radian;
    }

    /**
     * The minimum size overrides the nine patch's own size, so layouts size the drawable to these
     * values.
     */
    public static Drawable getDrawable(NinePatch ninePatch, float pWidth, float pHeight){
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(ninePatch);
        ninePatchDrawable.setMinWidth(pWidth);
        ninePatchDrawable.setMinHeight(pHeight);
        return ninePatchDrawable;
    }

}
