/*
 * Previews and places a game object, most often a tower, on the grid while the user drags it. The
 * constructor sizes the footprint, adds preview sprites, treats towers still awaiting construction
 * as blocked and applies their stored paths. update clamps the point, picks the cells under it,
 * moves the object and sprites, and resets the validity flag. isValid checks tile types, path
 * connectivity and the optional condition, and keeps the affected paths. Run builds a copy of the
 * object carrying those paths and refreshes spawn paths, and clear undoes the temporary tile
 * types.
 */
package com.ixrino.deadtd.Core.UserInterface.Placement;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Pathing.AStarPathFinder;
import com.ixrino.deadtd.Core.Game.Pathing.Path;
import com.ixrino.deadtd.Core.Game.Rendering.RenderedSquare;
import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Game.Tiles.Cell;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Game.Tiles.NodeTypes;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.UserInterface.Editor.Actions.IAction;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GameObjectPlacement extends GridPlacement
{
    private CellSet additionalBlockedCells;

    public GameObjectPlacement(Vector2 screenClick, boolean snapToGrid, AbstractGameObject gameObject, PlacementCondition condition)
    {
        // The grid size is the texture width in 32-pixel cells, rounded and at least 1; a 70-pixel
        // texture gives Math.round(2.1875) = 2, and a 10-pixel one gives 1.
        super(screenClick, Math.max(1, Math.round(gameObject.getTexture().getWidth() / 32.0F)));
        this.Condition = condition;
        // These ranges truncate instead, so a 48-wide object gets xRange 1, and update then picks
        // only the single nearest subcell.
        xRange = (int) (gameObject.Width / 32.0F);
        yRange = (int) (gameObject.Height / 32.0F);
        SnapToGrid = snapToGrid;
        GameObject = gameObject;
        CheckFlyingPaths = gameObject.shouldUpdateFlyingPaths();

        // This first update runs before any sprite exists, so it positions only the object; radius
        // is still its field default 0 when draw runs here.
        update(screenClick.x, screenClick.y, TouchType.Down);

        //Add to drawing
        if (GameObject instanceof TowerObject)
        {
            towerObject = (TowerObject) GameObject;
            if (towerObject.Properties.TextureBaseInfo != null)
            {
                sprite = new Sprite(towerObject.getBaseImage());
                MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(sprite);
            }
            if (towerObject.Properties.TextureTurretInfo != null)
            {
                spriteTop = new Sprite(towerObject.getTexture());
                MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(spriteTop);
            }

            // Towers use their rounded range as the circle radius; other objects keep radius 0.
            radius = Math.round(towerObject.Properties.Range.getValue());
        }
        else
        {
            sprite = new Sprite(GameObject.getPlacementTexture());
            MyGdxGame.Screen.Assets.getRendering().gridPlacement_Sprites.add(sprite);
        }

        //Make paths avoid towers under construction
        for (int i = MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().size()-1; i >=0;  i--)
        {
            TowerObject tower = MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().get(i);
            // A tower with construction value 0 that is not an upgrade counts as blocking. Its
            // subcells join additionalBlockedCells for the pathing check in isValid, and plain
            // subcells take this object's tile type as a temporary type, which clear resets to
            // None.
            if (tower.Properties.getConstructionValue() == 0 && tower.Properties.UpgradedFrom == null)
            {
                for (AbstractCell subCell : tower.getSubCellSet())
                {
                    getAdditionalBlockedCells().add(subCell);
                    if (subCell.getNodeType() == NodeTypes.Subcell)
                    {
                        subCell.setTempTileType(GameObject.tileType);
                    }
                }

                if (tower.getPlacementUnfinishedPaths() != null)
                {
                    for (Path path : tower.getPlacementUnfinishedPaths())
                    {
                        // A path stored on several such towers is applied only once, keyed by its
                        // uuid.
                        if (!modifiedPaths.containsKey(path.uuid))
                        {
                            modifiedPaths.put(path.uuid, path);

                            path.applyPathToCells();
                        }
                    }
                }
            }
        }

        if (!CheckFlyingPaths)
        {
            IgnoredPathUUIDs.clear();
            for (Path path : MyGdxGame.Screen.Assets.Pathing.spawnFlyingPaths.values())
            {
                IgnoredPathUUIDs.add(path.uuid);
            }
        }
    }

    private CellSet getAdditionalBlockedCells()
    {
        // The set is created lazily, so the field stays null until a pending tower's subcell is
        // added.
        if (additionalBlockedCells == null)
        {
            additionalBlockedCells = new CellSet();
        }

        return additionalBlockedCells;
    }

    public GameObjectPlacement(Vector2 screenClick, boolean snapToGrid, AbstractGameObject gameObject)
    {
        this(screenClick, snapToGrid, gameObject, null);
    }

    /**
     * Circle radius drawn by draw; towers set it to their range in the constructor.
     */
    private Integer radius = 0;
    private int angleIncrease = 0;

    private boolean CheckFlyingPaths = false;
    protected boolean SnapToGrid = false;
    public int xRange = 0;
    public int yRange = 0;

    /**
     * The chosen object to be placed.
     */
    public AbstractGameObject GameObject;

    /**
     * Effected paths that placing this tower will cause.
     */
    private List<Path> effectedPaths;

    /**
     * Paths of pending towers keyed by uuid; isValid shows them as debug paths.
     */
    private HashMap<Long, Path> modifiedPaths = new HashMap<>();
    private ArrayList<Long> IgnoredPathUUIDs = new ArrayList<>();

    protected Sprite sprite;
    protected Sprite spriteTop;
    /**
     * Set back to true by every update and then decided by isValid; while it is false, draw paints
     * every cell red.
     */
    private boolean validplacement = true;
    private TowerObject towerObject;


    /**
     * Move the object to the cell selected.
     * @param x The x coordinate to get a cell based off of.
     * @param y The y coordinate to get a cell based off of.
     * @param touchType The touch type used to get to this point.
     */
    public void update(final float x, final float y, TouchType touchType)
    {
        float x1 = x;
        float y1 = y;

        //Keep location on map.
        if (x1 > MyGdxGame.Screen.Assets.Tile.TotalWidth) x1 = MyGdxGame.Screen.Assets.Tile.TotalWidth;
        if (x1 < 0) x1 = 0;
        if (y1 > MyGdxGame.Screen.Assets.Tile.TotalHeight) y1 = MyGdxGame.Screen.Assets.Tile.TotalHeight;
        if (y1 < 0) y1 = 0;

        // A footprint wider or taller than one cell takes the surrounding subcells from the tile
        // map; a 1x1 object reuses the set holding only the nearest subcell.
        if (xRange > 1 || yRange > 1)
        {
            SelectedCells = new CellSet(MyGdxGame.Screen.Assets.Tile.GetSurroundingSubCells(x1, y1, xRange, yRange, TileType.ALL_OPTS));
        }
        else
        {
            SelectedCells.clear();
            SelectedCells.add(MyGdxGame.Screen.Assets.Tile.GetNearestSubCellFromLocation(x1, y1));
        }

        // Multi-cell objects are anchored at the bottom-left cell of the set when it has one,
        // otherwise at the first cell.
        if (Size > 1 && SelectedCells.BL != null)
        {
            GameObject.SetPosition(SelectedCells.BL.WorldLocation.x, SelectedCells.BL.WorldLocation.y);
        }
        else
        {
            GameObject.SetPosition(SelectedCells.get(0).WorldLocation.x, SelectedCells.get(0).WorldLocation.y);
        }

        //Object User changed => must check it again.
        validplacement = true;

        // Paths from the previous position are dropped, so Run only uses paths that isValid found
        // at this position.
        this.effectedPaths = null;

        if (sprite != null)
        {
            if (towerObject != null)
            {
                //Tower
                if (spriteTop != null)
                {
                    // The sprites copy the positions that SetPosition gave the object's own
                    // images, so they have to move after the object does.
                    sprite.setPosition(towerObject.getBaseImage().getX(), towerObject.getBaseImage().getY());
                    spriteTop.setPosition(GameObject.getTexture().getX(), GameObject.getTexture().getY());
                }
                else
                {
                    sprite.setPosition(GameObject.getTexture().getX(), GameObject.getTexture().getY());
                }
            }
            else
            {
                //Other objects
                sprite.setPosition(GameObject.getTexture().getX(), GameObject.getTexture().getY());
            }
        }

        draw();
    }

    /**
     * Can the tower be placed at this location?
     * @return True if it can.
     */
    public boolean isValid()
    {
        // Debug paths start as the pending towers' paths and are replaced by the candidate paths
        // once any are found.
        MyGdxGame.Screen.Assets.getRendering().debug_RenderPATHS.clear();
        if (!modifiedPaths.isEmpty())
        {
            MyGdxGame.Screen.Assets.getRendering().debug_RenderPATHS.addAll(modifiedPaths.values());
        }

        //If the cells aren't buildable on then return false.
        if (this.SelectedCells.containsTileTypes(TileType.NonBuildable))
            return false;

        //Non-trap objects placed on path points must leave the paths valid.
        if (GameObject.tileType != TileType.Trap && SelectedCells.containsPathPoint(true, true))
        {
            //Check for connecting paths.
            List<Cell> connections = SelectedCells.getPathPoints(true, GameObject.shouldUpdateFlyingPaths());

            //Check each tile ID.
            List<Path> newPathEndPoints = new ArrayList<>();
            // effectedPaths collects the original paths whose clones are tested below.
            effectedPaths = new ArrayList<>();

            for (Cell cell : connections)
            {
                for (Path path : cell.getPaths(GameObject.shouldUpdateFlyingPaths()))
                {
                    // last is stepCount - 2, so both indices stay below the final step. With
                    // stepIndex 5 and stepCount 10 the loop visits steps 4 and 5, since pIndex 6
                    // is exclusive. When the cell is not among the steps, indexOf gives -1, both
                    // indices clamp to 0, and no step is visited.
                    int last = path.stepCount - 2;
                    int stepIndex = path.steps.indexOf(cell);

                    //Check a step in either direction.
                    int mIndex = (MathUtils.clamp(stepIndex - 1, 0, last));
                    int pIndex = (MathUtils.clamp(stepIndex + 1, 0, last));

                    for (int i = mIndex; i < pIndex; i++)
                    {
                        List<Path> stepPaths = path.steps.get(i).getPaths(GameObject.shouldUpdateFlyingPaths());
                        for (Path path2 : stepPaths)
                        {
                            // Flying paths are cloned only when the object affects flying paths.
                            if (!newPathEndPoints.contains(path2) && (!path2.Flying || GameObject.shouldUpdateFlyingPaths()))
                            {
                                Path newEndPoint = path2.clone();
                                newPathEndPoints.add(newEndPoint);

                                effectedPaths.add(path2);
                            }
                        }
                    }
                }
            }

            // The candidates are ordered by the Path.PathStep comparator before the pathfinder
            // sees them.
            Collections.sort(newPathEndPoints, Path.PathStep);

            if (!newPathEndPoints.isEmpty())
            {
                MyGdxGame.Screen.Assets.getRendering().debug_RenderPATHS.clear();
                MyGdxGame.Screen.Assets.getRendering().debug_RenderPATHS.addAll(newPathEndPoints);

                // The pathfinder checks the selected cells together with the cells of pending
                // towers, so those count as blocked too.
                CellSet selectedCellsWithExistingBlockedCells = new CellSet();
                selectedCellsWithExistingBlockedCells.addAll(this.SelectedCells);
                if (additionalBlockedCells != null)
                {
                    selectedCellsWithExistingBlockedCells.addAll(getAdditionalBlockedCells());
                }

                validplacement = AStarPathFinder.CheckCellIsValidForPathing(selectedCellsWithExistingBlockedCells,
                        GameObject.tileType, newPathEndPoints, false);
                // On success the clones replace effectedPaths so that Run stores them on the new
                // tower; on failure nothing is stored.
                if (!validplacement)
                {
                    effectedPaths = null;
                }
                else
                {
                    effectedPaths = newPathEndPoints;
                }
            }

            //Update the color.
            this.draw();
        }

        // The caller's condition runs only after the tile and path checks pass, and it is given
        // the bottom-left cell's world location.
        if (validplacement && this.Condition != null)
        {
            validplacement = Condition.compute(SelectedCells.BL.WorldLocation);
        }

        // A false result stays in the flag until the next update resets it.
        return validplacement;
    }


    /**
     * Draw the object & area affected
     */
    public void draw()
    {
        MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.clear();

        MyGdxGame.Screen.Assets.getRendering().drawCircleTexture = false;

        int length = SelectedCells.size();
        for (int t = 0; t < length; t++)
        {
            AbstractCell currentCell = SelectedCells.get(t);
            // Each cell is red when its tile is not buildable or the last check failed, and green
            // otherwise, both at 0.45 alpha.
            if (TileType.NonBuildable.contains(currentCell.tileType) || !this.validplacement) //Cant build here
            {
                MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.add(new RenderedSquare(currentCell.WorldLocation,
                        currentCell.Width, currentCell.Height,1,0,0,.45f));
            }
            else //Can build here
            {
                MyGdxGame.Screen.Assets.getRendering().gridPlacement_Squares.add(new RenderedSquare(currentCell.WorldLocation,
                        currentCell.Width, currentCell.Height,0,1,0,.45f));
            }

        }

        // The circle is centred half the object's width up and right of the first cell; a 64-wide
        // object at (320, 160) gets its circle at (352, 192).
        Vector2 newLocation = SelectedCells.get(0).WorldLocation.cpy();
        float adjustedRadiusPosition = GameObject.Width / 2.0F;
        newLocation.add( adjustedRadiusPosition, adjustedRadiusPosition);

        if (radius != null)
        {
            MyGdxGame.Screen.Assets.getRendering().setCircleTexture(newLocation, radius);
            MyGdxGame.Screen.Assets.getRendering().lightTextureSetup = false;
        }
    }

    /**
     * Place the object where it is.
     */
    @Override
    public IAction Run(final Object data)
    {
        //Place at the desired location
        AbstractCell cell = SelectedCells.BL != null ? SelectedCells.BL : SelectedCells.get(0);
        // The object is set on the bottom-left cell when the set has one, otherwise on the first
        // cell.
        VectorCell placementWorldLocation = cell.WorldLocation;
        GameObject.SetPosition(placementWorldLocation);

        //Copy so renderer and game don't have same reference
        GameObjectInfo newTowerInterface = new GameObjectInfo(GameObject);
        AbstractGameObject newObject = newTowerInterface.getAbstractGameObject();
        newObject.updateCellTypes();

        // Only towers carry paths, and each is cloned once more so the tower gets its own list.
        if (newObject.getObjectType() == ObjectTypes.Tower && effectedPaths != null)
        {
            //Store copies of the affected paths on the new object.
            ArrayList<Path> pathsCopy = new ArrayList<>();
            for (Path path : effectedPaths)
            {
                pathsCopy.add(path.clone());
            }

            newObject.setPlacementUnfinishedPaths(pathsCopy);
        }

        MyGdxGame.Screen.Assets.getObjects().BuildTower(newObject);

        // clear runs before spawn paths are rebuilt, so the pending towers' temporary tile types
        // are already back to None.
        this.clear();

        //Update the paths if this blocks a path.
        if (TileType.BlockingPath.contains(newObject.getTileType()))
        {
            // Spawn paths are rebuilt only for tile types that block paths, passing whether the
            // object affects flying paths.
            MyGdxGame.Screen.Assets.Pathing.updateSpawnPaths(true, newObject.shouldUpdateFlyingPaths(), AStarPathFinder.AllowPathReusing);
        }

        return null;
    }

    /**
     * When the user de-selects this tower placement.
     */
    public void clear()
    {
        // After the base cleanup, each plain subcell of a pending tower gets its temporary tile
        // type set back to None, undoing the constructor.
        super.clear();
        MyGdxGame.Screen.Assets.getRendering().drawCircleTexture = false;

        if (additionalBlockedCells != null)
        {
            for (AbstractCell subCell : getAdditionalBlockedCells())
            {
                if (subCell.getNodeType() == NodeTypes.Subcell)
                {
                    subCell.setTempTileType(TileType.None);
                }
            }
        }
    }
}
