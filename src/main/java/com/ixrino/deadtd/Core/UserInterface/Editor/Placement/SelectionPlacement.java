package com.ixrino.deadtd.Core.UserInterface.Editor.Placement;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementObject;
import com.ixrino.deadtd.Core.UserInterface.Placement.TouchType;
import com.ixrino.deadtd.MyGdxGame;

/**
 * Provides a mechanism to select multiple objects on the map
 */
public class SelectionPlacement extends PlacementObject {

    private Vector2 start;
    private Sprite selectionSprite;

    /**
     * Draws a rubber-band box from the start point to the pointer and selects the objects inside
     * it on Run.
     */
    public SelectionPlacement(Vector2 start) {
        this.start = start;

        //Create sprite for the selection box
        selectionSprite = new Sprite(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("color_white"));
        selectionSprite.setPosition(start.x, start.y);
        // Translucent green tint over a white region; alpha 0.5 keeps the map visible beneath it.
        selectionSprite.setColor(0.25f, 0.5f, 0.25f, 0.5f);
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(selectionSprite);

        //This object is placing selection boxes.
        MyGdxGame.Screen.UiManager.CanSelectObjects = false;

        update(start.x, start.y, TouchType.Down);
    }

    @Override
    public void update(float locX, float locY, TouchType touchType) {
        //The selection box spans from the start point to the mouse point

        //Width and height of the selection box
        float x;
        float y;

        //Horizontal distance between start and mouse
        if (start.x > locX) {
            x = start.x - locX;
        } else {
            x = locX - start.x;
        }

        //Vertical distance between start and mouse
        if (start.y > locY) {
            y = start.y - locY;
        } else {
            y = locY - start.y;
        }

        Vector2 A = new Vector2(locX, locY); //Mouse point
        Vector2 C = new Vector2(start.x, start.y); //Will be the start point

        //Convert degrees to radians for following calculation
        float ROTATION = Helper.GetAngle(A, C) * MathUtils.degreesToRadians;

        //Midpoint between the mouse and the start point
        Vector2 P = Helper.FindPoint(
                A,
                -ROTATION,
                A.dst(C) / 2  //Half the distance between the mouse and the start point
        );

        selectionSprite.setSize(x, y);
        // Centring after sizing keeps the box between the two corners whichever way the drag runs.
        selectionSprite.setCenter(P.x, P.y);

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public CellSet getCells() {
        // No cells are selected in this mode, so callers must allow a null result.
        return null;
    }

    @Override
    public void draw() {

    }

    @Override
    public IAction Run(Object input) {
        //Just select objects. Some action is being performed with these objects
        MyGdxGame.Screen.UiManager.setObject(MyGdxGame.Screen.Assets.getObjects().GetObjectsContainedWithinRectangle(new XBounds(selectionSprite.getBoundingRectangle())));

        //No further actions to report at this point
        return null;
    }

    @Override
    public void clear() {
        //Clear out existing sprites
        MyGdxGame.Screen.UiManager.CanSelectObjects = true;
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.clear();
    }
}
