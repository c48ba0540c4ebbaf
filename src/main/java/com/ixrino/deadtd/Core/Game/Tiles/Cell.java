/*
 * Models one 64 by 64 map cell on the path layer: it classifies its path id into a coarse tile
 * type and splits itself into four sub-cells on a grid twice as fine. The id is read as a four-bit
 * corner mask. The inner TiledMapCell, created lazily by getPathCell, holds the four corners as
 * tile types and converts between mask and corners. When it commits an id, it writes the new id
 * into the shared map id grid and path tile layer and passes the corners down to the sub-cells as
 * their original types. Neighbor lookup and the layer update both go through
 * MyGdxGame.Screen.Assets.Tile, which must exist before those calls.
 */
package com.ixrino.deadtd.Core.Game.Tiles;

import com.ixrino.deadtd.MyGdxGame;

import java.util.EnumSet;
import java.util.List;

import static com.ixrino.deadtd.Core.Game.Tiles.TileType.*;

public class Cell extends AbstractCell {

    /**
     * Corner mask given to the constructor and never reassigned afterward, so getTileId keeps
     * returning it even after the TiledMapCell commits a different id.
     */
    int pathID = -1;
    public TileType OriginalCellTileType;
    /**
     * Always four entries, indexed 0 top left, 1 top right, 2 bottom left, 3 bottom right; the
     * getters and setTileId rely on this order.
     */
    public SubCell[] SubCells;

    /**
     * Filled on the first getNeighborCells call and then reused.
     */
    private List<AbstractCell> NeighborCells;


    public Cell(int x, int y, int pathID) {
        super(x, y, 64, 64);
        this.pathID = pathID;
        // Zero or negative ids mean no path. 15 is full; 1, 2, 4 and 8 (one corner) are corner; 3,
        // 5, 10 and 12 (both corners of one side) are half; any other positive id falls to
        // three-quarters.
        if (this.pathID > 0) {
            if (this.pathID == 15) {
                OriginalCellTileType = TileType.PathFull;
            } else if (this.pathID > 2 && this.pathID != 4 && this.pathID != 8) {
                if (this.pathID == 3 || this.pathID == 5 || this.pathID == 10 || this.pathID == 12) {
                    OriginalCellTileType = TileType.PathHalf;
                } else {
                    OriginalCellTileType = TileType.PathThreeQuarters;
                }
            } else {
                OriginalCellTileType = TileType.PathCorner;
            }
        } else {
            OriginalCellTileType = TileType.None;
        }
        // The computed type becomes the current tile type too, while OriginalCellTileType keeps
        // the classification.
        setTileType(OriginalCellTileType);

        // The returned array is indexed in the same corner order as SubCells.
        TileType[] subTypes = TileManager.getTileSubTypes(this.pathID);
        // Sub-cells sit on a doubled grid, so cell (3, 5) owns sub-cells x 6 to 7 and y 10 to 11,
        // with y + 1 as the top row.
        int bl = x * 2;
        int b = y * 2;
        SubCells = new SubCell[4];

        SubCells[2] = new SubCell(bl, b, subTypes[2], this);
        SubCells[3] = new SubCell(bl + 1, b, subTypes[3], this);
        SubCells[0] = new SubCell(bl, b + 1, subTypes[0], this);
        SubCells[1] = new SubCell(bl + 1, b + 1, subTypes[1], this);

    }

    @Override
    public int getTileId() {
        return pathID;
    }

    @Override
    public TileType getOriginalCellTileType() {
        return OriginalCellTileType;
    }

    /**
     * Null until getPathCell first runs.
     */
    public TiledMapCell PathCell;

    /**
     * Creates the corner model on first use as a pathing cell and loads the constructor id through
     * setTileID, which only refreshes the corners and does not touch the map. With id 0 the early
     * return skips the refresh; the new object already has TileID 0 and all corners None. With -1
     * no switch case matches, so the corners stay None.
     */
    public TiledMapCell getPathCell() {
        if (PathCell == null) {
            PathCell = new TiledMapCell(true);
            PathCell.setTileID(pathID);
        }
        return PathCell;
    }


    public SubCell getSubCellBottomLeft() {
        return SubCells[2];
    }

    public SubCell getSubCellBottomRight() {
        return SubCells[3];
    }

    public SubCell getSubCellTopRight() {
        return SubCells[1];
    }

    public SubCell getSubCellTopLeft() {
        return SubCells[0];
    }

    /**
     * True as soon as any of the four sub-cells has a current type in the set; an empty set always
     * gives false.
     */
    public boolean checkSubCellTileTypes(EnumSet<TileType> tileTypes) {
        for (SubCell aSubCell : SubCells) {
            if (tileTypes.contains(aSubCell.getTileType()))
                return true;
        }
        return false;
    }

    /**
     * The list is fetched once from the global tile manager and cached, so later map changes do
     * not refresh it.
     */
    public List<AbstractCell> getNeighborCells() {
        if (NeighborCells == null)
            NeighborCells = MyGdxGame.Screen.Assets.Tile.GetCornerAndCardinalCells(x, y);
        return NeighborCells;
    }

    /**
     * Non-static inner class: x, y and SubCells used below are the enclosing Cell's fields.
     */
    public class TiledMapCell {
        public TileType TOP_LEFT = TileType.None;
        public TileType TOP_RIGHT = TileType.None;

        public TileType BOTTOM_LEFT = TileType.None;
        public TileType BOTTOM_RIGHT = TileType.None;
        public int TileID;

        public int getTileID() {
            return TileID;
        }

        /**
         * Changes only the id and the corner fields, returning early when the id is unchanged;
         * setTileId below also writes the map and the sub-cells.
         */
        public void setTileID(int tileID) {
            if (TileID == tileID)
                return;


            TileID = tileID;

            updateTileTypeCorners();

        }

        // The tile id is a bitmask of the corners: 1 top left, 2 top right, 4 bottom left, 8 bottom right
        void updateTileTypeCorners() {
            // Ids outside 0 to 15 match no case, so the corners keep their previous values.
            // Example: 6 = 2 + 4 sets top right and bottom left and clears the other two.
            switch (TileID) {
                case 0:
                    TOP_LEFT = None;
                    TOP_RIGHT = None;

                    BOTTOM_LEFT = None;
                    BOTTOM_RIGHT = None;
                    break;
                case 1:
                    TOP_LEFT = TopLeft;
                    TOP_RIGHT = None;

                    BOTTOM_LEFT = None;
                    BOTTOM_RIGHT = None;
                    break;
                case 2:
                    TOP_LEFT = None;
                    TOP_RIGHT = TopRight;

                    BOTTOM_LEFT = None;
                    BOTTOM_RIGHT = None;
                    break;
                case 3:
                    TOP_LEFT = TopLeft;
                    TOP_RIGHT = TopRight;

                    BOTTOM_LEFT = None;
                    BOTTOM_RIGHT = None;
                    break;
                case 4:
                    TOP_LEFT = None;
                    TOP_RIGHT = None;

                    BOTTOM_LEFT = BottomLeft;
                    BOTTOM_RIGHT = None;
                    break;
                case 5:
                    TOP_LEFT = TopLeft;
                    TOP_RIGHT = None;

                    BOTTOM_LEFT = BottomLeft;
                    BOTTOM_RIGHT = None;
                    break;
                case 6:
                    TOP_LEFT = None;
                    TOP_RIGHT = TopRight;

                    BOTTOM_LEFT = BottomLeft;
                    BOTTOM_RIGHT = None;
                    break;
                case 7:
                    TOP_LEFT = TopLeft;
                    TOP_RIGHT = TopRight;

                    BOTTOM_LEFT = BottomLeft;
                    BOTTOM_RIGHT = None;
                    break;
                case 8:
                    TOP_LEFT = None;
                    TOP_RIGHT = None;

                    BOTTOM_LEFT = None;
                    BOTTOM_RIGHT = BottomRight;
                    break;
                case 9:
                    TOP_LEFT = TopLeft;
                    TOP_RIGHT = None;

                    BOTTOM_LEFT = None;
                    BOTTOM_RIGHT = BottomRight;
                    break;
                case 10:
                    TOP_LEFT = None;
                    TOP_RIGHT = TopRight;

                    BOTTOM_LEFT = None;
                    BOTTOM_RIGHT = BottomRight;
                    break;
                case 11:
                    TOP_LEFT = TopLeft;
                    TOP_RIGHT = TopRight;

                    BOTTOM_LEFT = None;
                    BOTTOM_RIGHT = BottomRight;
                    break;
                case 12:
                    TOP_LEFT = None;
                    TOP_RIGHT = None;

                    BOTTOM_LEFT = BottomLeft;
                    BOTTOM_RIGHT = BottomRight;
                    break;
                case 13:
                    TOP_LEFT = TopLeft;
                    TOP_RIGHT = None;

                    BOTTOM_LEFT = BottomLeft;
                    BOTTOM_RIGHT = BottomRight;
                    break;
                case 14:
                    TOP_LEFT = None;
                    TOP_RIGHT = TopRight;

                    BOTTOM_LEFT = BottomLeft;
                    BOTTOM_RIGHT = BottomRight;
                    break;
                case 15:
                    TOP_LEFT = TopLeft;
                    TOP_RIGHT = TopRight;

                    BOTTOM_LEFT = BottomLeft;
                    BOTTOM_RIGHT = BottomRight;
                    break;
            }
        }

        /**
         * Only when true does setTileId also push corners into the sub-cells; getPathCell always
         * passes true.
         */
        final boolean PathingCell;

        public TiledMapCell(boolean pathingCell) {
            PathingCell = pathingCell;
            // Id 0 agrees with the all-None corner defaults above, matching case 0.
            TileID = 0;
        }

        /**
         * Commits an id: stores it in MapTileIds at this cell's x, y, then swaps the layer tile to
         * PathTiles[tileId], so tileId must be a valid index into PathTiles. When a Set method
         * calls this, the corners already match the id, so setTileID only stores it. The sub-cells
         * are updated last, once the corner fields are final.
         */
        public void setTileId(int tileId) {
            MyGdxGame.Screen.Assets.Tile.MapTileIds[x][y] = tileId;
            MyGdxGame.Screen.Assets.Tile.PathTileLayer.getCell(x, y).setTile(MyGdxGame.Screen.Assets.Tile.PathTiles[tileId]);
            setTileID(tileId);
            if (PathingCell) {
                // Corner slots map to SubCells by the fixed index order: 2 bottom left, 3 bottom
                // right, 0 top left, 1 top right.
                SubCells[2].setOriginalTileType(BOTTOM_LEFT);
                SubCells[3].setOriginalTileType(BOTTOM_RIGHT);
                SubCells[0].setOriginalTileType(TOP_LEFT);
                SubCells[1].setOriginalTileType(TOP_RIGHT);
            }
        }

        /**
         * Each Set method changes one or two corners, rebuilds the id from all four and commits it
         * through setTileId, so the map layer and sub-cells follow at once.
         */
        public void SetTopLeft(boolean topLeft) {
            TOP_LEFT = topLeft
                    ? TopLeft
                    : None;
            setTileId(recalculateTileId());
        }

        public void SetTopRight(boolean topRight) {
            TOP_RIGHT = topRight
                    ? TopRight
                    : None;
            setTileId(recalculateTileId());
        }

        public void SetBottomRight(boolean bottomRight) {
            BOTTOM_RIGHT = bottomRight
                    ? BottomRight
                    : None;
            setTileId(recalculateTileId());
        }

        public void SetBottomLeft(boolean bottomLeft) {
            BOTTOM_LEFT = bottomLeft
                    ? BottomLeft
                    : None;
            setTileId(recalculateTileId());
        }

        public void SetBottom(boolean bottomLeft, boolean bottomRight) {
            BOTTOM_LEFT = bottomLeft
                    ? BottomLeft
                    : None;
            BOTTOM_RIGHT = bottomRight
                    ? BottomRight
                    : None;
            setTileId(recalculateTileId());
        }

        public void SetTop(boolean topLeft, boolean topRight) {
            TOP_LEFT = topLeft
                    ? TopLeft
                    : None;
            TOP_RIGHT = topRight
                    ? TopRight
                    : None;
            setTileId(recalculateTileId());
        }

        public void SetLeft(boolean topLeft, boolean bottomLeft) {
            TOP_LEFT = topLeft
                    ? TopLeft
                    : None;
            BOTTOM_LEFT = bottomLeft
                    ? BottomLeft
                    : None;
            setTileId(recalculateTileId());
        }

        public void SetRight(boolean topRight, boolean bottomRight) {
            TOP_RIGHT = topRight
                    ? TopRight
                    : None;
            BOTTOM_RIGHT = bottomRight
                    ? BottomRight
                    : None;
            setTileId(recalculateTileId());
        }

        /**
         * Previews the id SetBottom would commit. It swaps in the requested bottom corners, sums,
         * then restores the saved ones, so the fields, TileID and the map are unchanged afterward.
         * Example by the mask above: with TileID 3, CalculateBottom(true, false) gives 3 + 4 = 7.
         */
        public int CalculateBottom(boolean bottomLeft, boolean bottomRight) {
            TileType tempbl = BOTTOM_LEFT;
            TileType tempbr = BOTTOM_RIGHT;
            BOTTOM_LEFT = bottomLeft
                    ? BottomLeft
                    : None;
            BOTTOM_RIGHT = bottomRight
                    ? BottomRight
                    : None;
            int id = recalculateTileId();
            BOTTOM_LEFT = tempbl;
            BOTTOM_RIGHT = tempbr;
            return id;
        }

        /**
         * Same save, swap, sum and restore pattern as CalculateBottom, applied to the two top
         * corners.
         */
        public int CalculateTop(boolean topLeft, boolean topRight) {
            TileType temptl = TOP_LEFT;
            TileType temptr = TOP_RIGHT;
            TOP_LEFT = topLeft
                    ? TopLeft
                    : None;
            TOP_RIGHT = topRight
                    ? TopRight
                    : None;
            int id = recalculateTileId();
            TOP_LEFT = temptl;
            TOP_RIGHT = temptr;
            return id;
        }

        /**
         * Preview for the left side's two corners; nothing is committed.
         */
        public int CalculateLeft(boolean topLeft, boolean bottomLeft) {
            TileType temptl = TOP_LEFT;
            TileType tempbl = BOTTOM_LEFT;
            TOP_LEFT = topLeft
                    ? TopLeft
                    : None;
            BOTTOM_LEFT = bottomLeft
                    ? BottomLeft
                    : None;
            int id = recalculateTileId();
            TOP_LEFT = temptl;
            BOTTOM_LEFT = tempbl;
            return id;
        }

        /**
         * Preview for the right side's two corners; nothing is committed.
         */
        public int CalculateRight(boolean topRight, boolean bottomRight) {
            TileType temptr = TOP_RIGHT;
            TileType tempbr = BOTTOM_RIGHT;
            TOP_RIGHT = topRight
                    ? TopRight
                    : None;
            BOTTOM_RIGHT = bottomRight
                    ? BottomRight
                    : None;
            int id = recalculateTileId();
            TOP_RIGHT = temptr;
            BOTTOM_RIGHT = tempbr;
            return id;
        }

        /**
         * Single-corner preview: only top left is swapped and restored, so the other three corners
         * count at their current values.
         */
        public int CalculateTopLeft(boolean topLeft) {
            TileType temptl = TOP_LEFT;
            TOP_LEFT = topLeft
                    ? TopLeft
                    : None;
            int id = recalculateTileId();
            TOP_LEFT = temptl;
            return id;
        }

        /**
         * Single-corner preview for top right, same pattern.
         */
        public int CalculateTopRight(boolean topRight) {
            TileType temptr = TOP_RIGHT;
            TOP_RIGHT = topRight
                    ? TopRight
                    : None;
            int id = recalculateTileId();
            TOP_RIGHT = temptr;
            return id;
        }

        /**
         * Single-corner preview for bottom left, same pattern.
         */
        public int CalculateBottomLeft(boolean bottomLeft) {
            TileType tempbl = BOTTOM_LEFT;
            BOTTOM_LEFT = bottomLeft
                    ? BottomLeft
                    : None;
            int id = recalculateTileId();
            BOTTOM_LEFT = tempbl;
            return id;
        }

        /**
         * Single-corner preview for bottom right, same pattern.
         */
        public int CalculateBottomRight(boolean bottomRight) {
            TileType tempbr = BOTTOM_RIGHT;
            BOTTOM_RIGHT = bottomRight
                    ? BottomRight
                    : None;
            int id = recalculateTileId();
            BOTTOM_RIGHT = tempbr;
            return id;
        }

        /**
         * Rebuilds the id by summing each corner type's getValue. This is the inverse of
         * updateTileTypeCorners when those values equal the corner bits and None counts as zero.
         */
        public int recalculateTileId() {
            return TOP_LEFT.getValue()
                    + TOP_RIGHT.getValue()
                    + BOTTOM_LEFT.getValue()
                    + BOTTOM_RIGHT.getValue();
        }

    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public NodeTypes getNodeType() {
        return NodeTypes.Cell;
    }
}
