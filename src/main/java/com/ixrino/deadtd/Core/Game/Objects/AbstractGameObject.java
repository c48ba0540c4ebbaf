/*
 * Base class for objects placed on the tile map. It keeps position, size, origin and rotation, and
 * pushes every change through SetPosition, SetSize, SetOrgin or SetRotation into the collision
 * bounds, the main texture and any attached textures, so all of them stay aligned. Moving an
 * object clears its cached cell and sub-cell lookups and recomputes culling; on the editor screen,
 * changes also raise editor events. Objects are pooled: reset() returns one to a neutral hidden
 * state. Removal takes two steps: requestRemoval() flags the object and notifies the screen's
 * object collection, and OnRemoval() runs later. Subclasses override the empty hooks for
 * selection, damage, updates and drawing.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Assets.TextureContainer;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Pathing.Path;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTextureUnit;
import com.ixrino.deadtd.Core.Game.Rendering.TextureProperties;
import com.ixrino.deadtd.Core.Game.Tiles.Cell;
import com.ixrino.deadtd.Core.Game.Tiles.CellSet;
import com.ixrino.deadtd.Core.Game.Tiles.SubCell;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.DamageEffectType;
import com.ixrino.deadtd.Core.Helpers.DamageType;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public abstract class AbstractGameObject implements InterfaceGameObject, ICollisionTesting, Pool.Poolable {

    /**
     * Orders objects by image name using String.compareTo, so the sort is case-sensitive and
     * lexicographic.
     */
    public static Comparator<AbstractGameObject> ImageNameComparator = new Comparator<AbstractGameObject>() {

        @Override
        public int compare(AbstractGameObject o1, AbstractGameObject o2) {
            return o1.getObjectImageName().compareTo(o2.getObjectImageName());
        }
    };

    /**
     * Stays null until getID() first runs, which then assigns Helper.getRandomID() and keeps that
     * value.
     */
    protected Long id;
    private Vector2 velocity;
    private Color lightColor;

    /**
     * Created on first access. reset() only zeroes the velocity if it already exists.
     */
    public Vector2 getVelocity() {
        if (velocity == null) velocity = new Vector2();
        return velocity;
    }

    public float getWidth() {
        return Width;
    }

    public float getHeight() {
        return Height;
    }

    /**
     * Built on first use from the current position, size and angle. After that, the setters update
     * this same instance rather than replacing it.
     */
    public XBounds getBounds() {
        if (bounds == null)
            bounds = new XBounds(position.x, position.y, Width, Height, angle, this);
        return bounds;
    }
    /**
     * When no color was assigned, this returns libGDX's shared Color.WHITE instance itself, not a
     * copy.
     */
    public Color getColor() {
        if (_color == null) {
            _color = Color.WHITE;
        }
        return _color;
    }

    private AbstractGameObject parent;
    private Cell positioncell;

    public CellSet subCellSet;

    protected Color _color;
    private GameObjectTexture texture;

    private float _alpha = 1f;

    public float getAlpha() {
        return _alpha;
    }

    /**
     * The early return compares the raw argument, and the value is clamped to 0..1 afterwards, so
     * setAlpha(1.5f) stores 1.
     */
    public void setAlpha(float pAlpha) {
        if (_alpha == pAlpha)
            return;

        if (pAlpha < 0) pAlpha = 0;
        else if (pAlpha > 1) pAlpha = 1;

        this._alpha = pAlpha;

    }

    /**
     * The selection hooks fire only on a real change, so two calls with true run onSelection once.
     */
    public void setIsSelected(boolean pSelected) {
        if (IsSelected == pSelected)
            return;

        IsSelected = pSelected;

        if (IsSelected)
            onSelection();
        else onDeslection();

    }

    public boolean IsSelected = false;
    public boolean AllowSelection = true; //controls whether the object can be selected
    public boolean IsHighlighted = false; //used for temporary selection display
    public boolean IsValid = true; //used to display if the object is valid or not (layed) in editor etc
    public int CollectionIndex = 0;

    /**
     * Set by SetSize to the larger of width and height, for example 48 for a 32x48 object.
     */
    private float _biggestDimension = 0f;
    protected float _scale = 1f;

    private boolean culled = false;
    private boolean shoulddraw = true;
    private boolean shouldPlaySound = false;
    private float soundPan = 0f;
    public boolean Removed = false;
    /**
     * Set only by requestRemoval() and cleared only by reset(); getShouldDraw() hides the object
     * while it is set.
     */
    private boolean _requestedRemoval = false;
    private boolean _shouldRequestRemoval = false;

    protected TextureContainer textureContainer = null;

    public long ConfirmedKills = 0;
    public long DamageDealt = 0;

    public boolean getAllowSelection() {
        return AllowSelection;
    }

    @Override
    public long getID() {
        if (id == null) {
            id = Helper.getRandomID();
        }
        return id;
    }

    public void onSelection() {

    }

    public void onDeslection() {

    }

    public boolean getCanSelectMultipleObjects() {
        return true;
    }

    public void reset() {
        reset(false);
    }

    /**
     * SetPosition(0, 0) first copies the old position into LastPosition, so LastPosition is zeroed
     * again afterwards to leave no stale previous position. Selection, size, tile type and
     * attached textures are left as they are.
     */
    public void reset(boolean BounceRemoval) {
        if (velocity != null)
            velocity.set(0, 0);

        SetPosition(0, 0);
        LastPosition.set(0, 0);
        SetRotation(0);
        setShouldDraw(false);

        parent = null;
        IsValid = false;
        IsHighlighted = false;
        CollectionIndex = 0;

        Removed = false;
        _requestedRemoval = false;
        _shouldRequestRemoval = false;


    }


    public AbstractGameObject() {

    }

    /**
     * Size is applied before origin. Because the origin is still (0,0) at that point, SetSize
     * skips its recentring, and the texture's own origin is what ends up being used.
     */
    public AbstractGameObject(String objectName, String TextureName) {
        this();

        this.objectname = objectName;
        this.objectImageName = TextureName;


        SetSize(getTexture().getWidth(), getTexture().getHeight());
        SetOrgin(getTexture().getOriginX(), getTexture().getOriginY());

    }

    public AbstractGameObject(String objectName, String TextureName, boolean setSizeFromTexture) {
        this(objectName, TextureName);
    }

    /**
     * The explicit width and height replace the size taken from the texture.
     */
    public AbstractGameObject(String objectName, String TextureName, boolean setSizeFromTexture, float width, float height) {
        this(objectName, TextureName);

        SetSize(width, height);
        getTexture().setsize(width, height);
    }

    public AbstractGameObject(String textureName, boolean setSizeFromTexture) {
        this();

        this.objectImageName = textureName;

        SetSize(getTexture().getWidth(), getTexture().getHeight());
        SetOrgin(getTexture().getOriginX(), getTexture().getOriginY());
    }

    /**
     * Container, scale and color are assigned before the texture size is read.
     */
    public AbstractGameObject(TextureProperties properties, boolean setSizeFromTexture) {
        this();

        setTextureContainer(properties.getTextureContainer());
        _scale = properties.getScale();
        this.objectImageName = properties.Name;

        _color = properties.getColor();

        SetSize(getTexture().getWidth(), getTexture().getHeight());

        SetOrgin(getTexture().getOriginX(), getTexture().getOriginY());

    }

    /**
     * Here the origin is set before the size. If both texture origin components are non-zero,
     * SetSize replaces the origin with the centre: a 64x32 texture with origin (10,10) ends with
     * origin (32,16). LastPosition is set to the start position so the object does not appear to
     * have moved from (0,0).
     */
    public AbstractGameObject(String objectName, String TextureName, Vector2 startPosition) {

        this();
        this.objectname = objectName;
        this.objectImageName = TextureName;

        SetOrgin(getTexture().getOriginX(), getTexture().getOriginY());
        SetSize(getTexture().getWidth(), getTexture().getHeight());

        SetPosition(startPosition);


        LastPosition.set(startPosition);
    }

    public AbstractGameObject(String objectName, String TextureName, Vector2 startPosition, boolean setSizeFromtexture) {
        this(objectName, TextureName, startPosition);
    }

    /**
     * Copies the other object's angle, position, and texture size and origin, but not its names or
     * type. The bounds are then rebuilt, offset by this texture's origin and with rotation 0,
     * which replaces the bounds that SetRotation and SetPosition had just adjusted.
     */
    public AbstractGameObject(AbstractGameObject toCopy) {
        this();

        SetRotation(toCopy.angle);
        SetPosition(toCopy.position);
        SetSize(toCopy.getTexture().getWidth(), toCopy.getTexture().getHeight());
        SetOrgin(toCopy.getTexture().getOriginX(), toCopy.getTexture().getOriginY());
        this.LastPosition.set(position);

        bounds = new XBounds(position.x + getTexture().getOriginX(), position.y + getTexture().getOriginY(), getTexture().getWidth(),
                getTexture().getHeight(), 0, this);
    }

    /**
     * A Width or Height of 0 or less in the info falls back to the texture value per axis: with
     * info 0x128 and a 64x64 texture, the size becomes 64x128. The origin is set before the size,
     * so the same centre recentring can apply.
     */
    public AbstractGameObject(GameObjectInfo info) {
        this();

        objecttype = info.Type;
        objectname = info.ObjectName;
        objectImageName = info.Image;
        Name = info.Name;
        tileType = info.tileType;
        Group = info.Group;
        SetRotation(info.Angle);
        SetOrgin(getTexture().getOriginX(), getTexture().getOriginY());
        SetSize(info.Width > 0 ? info.Width : getTexture().getWidth(), info.Height > 0 ? info.Height : getTexture().getHeight());

        SetPosition(info.Position);

    }

    public AbstractGameObject(GameObjectInfo info, boolean setSizeFromtexture) {
        this(info);
    }

    /**
     * The explicit width and height override both the info size and the texture size.
     */
    public AbstractGameObject(GameObjectInfo info, boolean setSizeFromtexture, float width, float height) {
        this(info, setSizeFromtexture);

        SetSize(width, height);

    }


    /**
     * Single Euler step: a velocity of (100,0) with deltaTime 0.016 moves x by 1.6.
     */
    public void UpdateLocation(float deltaTime) {
        SetPosition(position.x + getVelocity().x * deltaTime, position.y + getVelocity().y * deltaTime);
    }

    /**
     * The order matters. LastPosition must be saved before position is overwritten. Bounds must
     * move before UpdateTexturePositions, which reads getBounds(). PositionChanged runs last, so
     * cache clearing and culling see the new position.
     */
    public void SetPosition(float x, float y) {
        LastPosition.set(position);
        position.set(x, y);
        getBounds().setposition(x, y);
        getTexture().setPosition(x, y);
        UpdateTexturePositions();
        PositionChanged();
    }

    public void SetPosition(Vector2 pos) {
        SetPosition(pos.x, pos.y);
    }

    /**
     * Nulling the caches makes getPositionCell and getSubCellSet recompute lazily for the new
     * location.
     */
    public void PositionChanged() {

        subCellSet = null; //reset cellset
        positioncell = null; //reset position cell

        UpdateCulled();

        if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor) {
            MyGdxGame.Events.Editor.RaiseEvent(EventTypes.GameObjectPositionChanged, this);
        }
    }

    /**
     * Uses the cell indices held by the VectorCell position. When these fall outside the grid, the
     * nearest cell to the raw coordinates is used instead. The result is cached until the next
     * position change.
     */
    public Cell getPositionCell() {
        if (positioncell == null) {
            if (MyGdxGame.Screen.Assets.Tile.IsValidCellLocation(position.CellX, position.CellY)) {
                positioncell = MyGdxGame.Screen.Assets.Tile.Cells[position.CellX][position.CellY];
            } else {
                positioncell = (Cell) MyGdxGame.Screen.Assets.Tile.GetNearestCellFromLocation(position.x, position.y);
            }
        }
        return positioncell;
    }

    /**
     * Setting the same size returns early, so no SizeChanged event is raised. The origin is
     * recentred only when both of its components are non-zero: an origin of (16,16) resized to
     * 64x48 becomes (32,24), while an origin with a zero component is kept.
     */
    public void SetSize(float width, float height) {
        if (Width == width && Height == height)
            return;

        Width = width;
        Height = height;

        _biggestDimension = width < height ? height : width;

        if (OrginX != 0 && OrginY != 0) {
            SetOrgin(Width / 2f, Height / 2f);
        }

        getBounds().setsize(width, height);
        getTexture().setsize(width, height);

        SizeChanged();
    }

    /**
     * Unlike PositionChanged, this raises the editor event without checking the screen type.
     */
    public void SizeChanged() {

        MyGdxGame.Events.Editor.RaiseEvent(EventTypes.GameObjectSizeChanged, this);
    }

    public float getBiggestDimension() {
        return _biggestDimension;
    }

    public void setBiggestDimension(float n) {
        _biggestDimension = n;
    }

    public float getRotation() {
        return angle;
    }

    /**
     * Wraps by a single turn only: 370 becomes 10 and -30 becomes 330, but 730 stays at 370.
     */
    public void SetRotation(float rotation) {
        if (rotation >= 360) {
            rotation = rotation - 360;
        } else if (rotation < 0) {
            rotation = rotation + 360;
        }

        this.angle = rotation;
        getTexture().setRotation(this.angle);
        getBounds().setRotation(this.angle);

        RotationChanged();
    }

    public void RotationChanged() {
        MyGdxGame.Events.Editor.RaiseEvent(EventTypes.GameObjectRotationChanged, this);
    }


    public boolean IsFacing(AbstractGameObject Other) {
        return IsFacing(Other.getBounds().Center);
    }

    /**
     * Tests against the angle from this object's bounds centre to the point, with a 45 degree
     * tolerance.
     */
    public boolean IsFacing(Vector2 Other) {
        return IsFacing(this.angle, Helper.GetAngle(getBounds().Center, Other), 45);
    }

    /**
     * The second test handles wrap-around for angles in 0..360: 350 against 10 gives a difference
     * of 340, which is at least 360-45, so the result is true.
     */
    public boolean IsFacing(float angle1, float angle2, float tolerance) {
        float diff = Math.abs(angle1 - angle2);
        return (diff <= tolerance || diff >= (360 - tolerance));
    }

    /**
     * Pushes the origin into both the texture and the bounds so that drawing and collision rotate
     * about the same point.
     */
    public void SetOrgin(float x, float y) {
        this.OrginX = x;
        this.OrginY = y;
        getTexture().setOrigin(x, y);
        getBounds().setOrgin(x, y);
        OrginChanged();
    }

    public void OrginChanged() {

    }

    public float getScale() {
        return _scale;
    }

    public void setScale(float scale) {
        this._scale = scale;
    }

    /**
     * Built from getSubCells(false), so it is anchored at position rather than at the centre. It
     * is cached until PositionChanged clears it.
     */
    public CellSet getSubCellSet() {
        if (subCellSet == null) {
            subCellSet = new CellSet();
            for (SubCell cell : getSubCells(false)) {
                subCellSet.add(cell);
            }
        }
        return subCellSet;
    }

    /**
     * Each tile holds 2x2 sub cells of 32 units. The start index is clamped into the sub-cell
     * grid, and the count per axis is floor(size/32), so an object narrower than 32 on either axis
     * covers no cells and gets an empty list.
     */
    public List<SubCell> getSubCells(boolean UseCenter) {

        VectorCell cellpositon = position;

        if (UseCenter)
            cellpositon = getBounds().Center;

        List<SubCell> cells = new ArrayList<>();
        int cellx = MathUtils.clamp(cellpositon.SubCellX, 0, (MyGdxGame.Screen.Assets.Tile.TotalTilesX * 2) - 1);
        int celly = MathUtils.clamp(cellpositon.SubCellY, 0, (MyGdxGame.Screen.Assets.Tile.TotalTilesY * 2) - 1);
        int xEnd = 0;
        int yEnd = 0;

        // sub cells are 32 units wide
        if (Width >= 32) {
            // The count is trimmed so the last index stays inside the grid. With 20 tiles there
            // are 40 sub cells: cellx 38 and width 128 give xEnd 4, and 38+4 > 40 trims it to 2,
            // covering 38 and 39.
            xEnd = ((int) Width / 32);
            //fix width overrun
            if (cellx + xEnd > (MyGdxGame.Screen.Assets.Tile.TotalTilesX * 2)) {
                int cellxtemp = cellx + xEnd;
                xEnd = (MyGdxGame.Screen.Assets.Tile.TotalTilesX * 2) - cellx;
            }
        }


        if (Height >= 32) {
            yEnd = ((int) Height / 32);

            //fix height overrun
            if (celly + yEnd > (MyGdxGame.Screen.Assets.Tile.TotalTilesY * 2)) {
                int cellytemp = celly + yEnd;
                yEnd = (MyGdxGame.Screen.Assets.Tile.TotalTilesY * 2) - celly;
            }
        }


        for (int xx = 0; xx < xEnd; xx++) {
            for (int yy = 0; yy < yEnd; yy++) {
                cells.add(MyGdxGame.Screen.Assets.Tile.SubCells[cellx + xx][celly + yy]);
            }
        }

        return cells;
    }


    public TileType getTileType() {
        return tileType;
    }

    /**
     * The hook runs only when the type actually changes.
     */
    public void setTileType(TileType newetype) {
        if (tileType == newetype) {
            return;
        }
        tileType = newetype;

        onTileTypeChanged();

    }

    public void onTileTypeChanged() {

    }

    /**
     * Stamps this object's tile type onto every covered sub cell. TileType.None leaves the cells
     * untouched.
     */
    public void updateCellTypes() {

        if (getTileType() == TileType.None) {
            return;
        }

        getSubCellSet().setTileTypeofAllCells(getTileType());

    }

    /**
     * Counterpart to updateCellTypes, applied to the same cached sub-cell set.
     */
    public void resetCellTypes() {
        getSubCellSet().resetTileTypeofAllCells();
    }

    public boolean shouldUpdateFlyingPaths() {
        return false;
    }

    protected ArrayList<Path> placementUnfinishedPaths;

    public void setPlacementUnfinishedPaths(ArrayList<Path> paths) {
        this.placementUnfinishedPaths = paths;
    }

    public ArrayList<Path> getPlacementUnfinishedPaths() {
        return this.placementUnfinishedPaths;
    }

    public boolean getIsCulled() {
        return culled;
    }

    /**
     * Culling applies only outside the editor and only when the object collection enables it. The
     * test is an axis-aligned overlap using position as the lower-left corner plus Width and
     * Height, ignoring rotation. Touching edges count as visible: with a view spanning x 0..800,
     * an object at x 810 is culled.
     */
    public void UpdateCulled(Rectangle View) {

        if (MyGdxGame.Screen.type() != AbstractScreen.ScreenType.Editor &&
                MyGdxGame.Screen.Assets.getObjects().getShouldCull()) {
            culled = !(position.x <= (View.x + View.width)
                    && position.y <= (View.y + View.height)
                    && position.x + getWidth() >= View.x
                    && position.y + getHeight() >= View.y);
        } else culled = false;

    }

    public void UpdateCulled() {

        UpdateCulled(MyGdxGame.Screen.Assets.TilemapRenderer.viewBounds);

    }


    public void setShouldDraw(boolean yes) {
        shoulddraw = yes;
    }

    /**
     * Drawing requires all three: not culled, no removal requested, and the draw flag set.
     */
    public boolean getShouldDraw() {
        return !getIsCulled() && !hasRequestedRemoval() && shoulddraw;
    }



    public void setShouldPlaySound(boolean pShouldPlay) {
        this.shouldPlaySound = pShouldPlay;
    }

    public boolean getShouldPlaySound() {
        return shouldPlaySound;
    }

    public void setSoundPan(float Xposition) {
        this.soundPan = Xposition;

    }

    public float getSoundPan() {
        return soundPan;
    }

    public void Draw(GameObjectTexture tex, Batch batch, float parentAlpha) {

        tex.Draw(batch, parentAlpha, angle, false);

    }

    public void Draw(Batch batch, float parentAlpha, Color color) {

        getTexture().Draw(batch, parentAlpha, angle, color.r, color.g, color.b, color.a);

    }

    public void Draw(Batch batch, float parentAlpha, float r, float g, float b, float a) {

        getTexture().Draw(batch, parentAlpha, angle, r, g, b, a);

    }

    public void Draw(GameObjectTexture tex, Batch batch, float parentAlpha, Color color) {

        tex.Draw(batch, parentAlpha, angle, color);

    }

    public void Draw(GameObjectTexture tex, Batch batch, float parentAlpha, float r, float g, float b, float a) {

        tex.Draw(batch, parentAlpha, angle, r, g, b, a);

    }

    public void Draw(Batch batch, float parentalpha) {

        getTexture().Draw(batch, parentalpha, angle);

    }

    public void Draw(Batch batch) {

        getTexture().Draw(batch, 0, angle);

    }

    public boolean Update(float deltaTime) {

        return true;
    }

    public void DrawBar(Batch batch) {

    }

    public void ApplyHit() {

    }

    public boolean ApplyDamage(DamageRange Range, float DamageAmount, DamageEffectType EffectType) {
        return false;
    }

    public boolean ApplyDamage(DamageType Damagetype, float DamageAmount) {
        return false;
    }

    public boolean isComplete() {
        return false;
    }

    /**
     * Collision is delegated entirely to XBounds.overlaps, so it follows the bounds' rotation and
     * origin.
     */
    public boolean Intersects(AbstractGameObject other) {

        return getBounds().overlaps(other.getBounds());
    }


    @Override
    public void OnRemoval() {
        if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor) {
            MyGdxGame.Events.Editor.RaiseEvent(EventTypes.GameObjectRemoved);
        }
    }

    @Override
    public void isValidUnit(Unit unit) {

    }

    @Override
    public boolean onIntersection(Unit unit) {
        return true;
    }

    /**
     * Cell types are stamped before the editor is notified, so listeners see the map already
     * updated.
     */
    public void OnAdd() {
        updateCellTypes();
        if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor) {
            MyGdxGame.Events.Editor.RaiseEvent(EventTypes.GameObjectAdded);
        }
    }

    @Override
    public boolean shouldTestIntersection() {
        return true;
    }

    @Override
    public boolean shouldCheckUnits() {
        return false;
    }

    public boolean hasRequestedRemoval() {
        return _requestedRemoval;
    }

    public void setShouldRequestRemoval(boolean remove) {
        _shouldRequestRemoval = remove;
    }

    public boolean getShouldRequestRemoval() {
        return _shouldRequestRemoval;
    }

    /**
     * The flag is set before the collection is notified, so getShouldDraw() is already false
     * during ObjectRemovalRequested. There is no guard, so each call notifies the collection
     * again.
     */
    public void requestRemoval() {
        _requestedRemoval = true;

        MyGdxGame.Screen.Assets.getObjects().ObjectRemovalRequested(this);
        onRemovalRequest();
    }

    public void onRemovalRequest() {

    }

    /**
     * These fields are public, but writing them directly bypasses the setters that keep the
     * bounds, texture and cell caches in step.
     */
    public float angle = 0;
    public float OrginX = 0, OrginY = 0;
    public float Width = 0, Height = 0;
    public VectorCell position = new VectorCell();
    protected VectorCell LastPosition = new VectorCell();
    public String Name = "", Group = "";

    //what type of object this is
    protected ObjectTypes objecttype;

    protected String objectname;

    protected String objectImageName = "";

    public TileType tileType = TileType.None;

    public XBounds bounds;

    public boolean isValidForTargeting() {
        return true;
    }

    public boolean isLightObject() {
        return false;
    }

    public GameObjectTexture getTexture() {
        return texture;
    }

    public TextureContainer getTextureContainer() {
        return textureContainer;
    }

    public void setTextureContainer(TextureContainer container) {
        this.textureContainer = container;
    }

    public GameObjectTexture getPlacementTexture() {
        return getTexture();
    }

    public ObjectTypes getObjectType() {
        return objecttype;
    }

    public String getObjectImageName() {
        return objectImageName;
    }

    public void setObjectImageName(String ImageName) {

        this.objectImageName = ImageName;

    }

    public String getObjectName() {
        return objectname;
    }

    public void setObjectName(String name) {
        this.objectname = name;
    }

    /**
     * Shows the position in 64-unit grid units. The whole-number check is done on the raw
     * coordinate rather than the divided value, so x=96 prints "1" (1.5 truncated), while x=96.5
     * prints "1.5".
     */
    public String getEditorObjectName() {
        String xtext = "";
        String ytext = "";

        if (position.x % 1 != 0) {

            xtext = String.format("%.1f", position.x / 64f);

        } else {
            xtext = String.format("%d", ((int) (position.x / 64f)));
        }

        if (position.y % 1 != 0) {
            ytext = String.format("%.1f", position.y / 64f);

        } else {
            ytext = String.format("%d", ((int) (position.y / 64f)));
        }

        return getObjectName() + " [" + xtext + "," + ytext + "]";
    }

    public Integer getCost() {
        return 0;
    }

    public Integer getSellingCost() {
        return 0;
    }

    public AbstractProperties getProperties() {
        return null;
    }

    public String getDescription() {
        return "";
    }

    public String getIcon() {
        return "";
    }

    public boolean getDrawLight() {
        return false;
    }

    private float range = 64f;

    public float getRange() {
        return Width;
    }

    public void setRange(float Range) {
        this.range = Range;
    }

    public void setLightColor(Color pColor) {
        lightColor = pColor;
    }

    public Color getLightColor() {
        return lightColor;
    }

    /**
     * The light is a square of side 1.5 times getRange(), which returns Width, centred on the
     * bounds: a width of 64 gives a 96x96 light.
     */
    public void drawLightTexture(Batch batch) {

        final float lightsize = getRange() * 1.5f;

        AssetTextureRegion texture = MyGdxGame.Screen.Assets.Effects.getAtlasRegion("light");
        batch.draw(texture, getBounds().Center.x - lightsize / 2f, getBounds().Center.y - lightsize / 2f, lightsize, lightsize);
    }

    public List<GameObjectTextureUnit> texturesBottom = new ArrayList<>();
    public List<GameObjectTextureUnit> texturesTop = new ArrayList<>();

    /**
     * The unit goes into the top or bottom list according to textureInfo.Top. A unit already in
     * that list is ignored, and a new one is positioned against the current bounds as it is added.
     */
    public void AddTexture(GameObjectTextureUnit RelativeTextureUnit, TextureProperties textureInfo) {
        if (textureInfo.Top) {
            if (texturesTop.contains(RelativeTextureUnit)) return;
            RelativeTextureUnit.updatePosition(getBounds());
            texturesTop.add(RelativeTextureUnit);
        } else {
            if (texturesBottom.contains(RelativeTextureUnit)) return;
            RelativeTextureUnit.updatePosition(getBounds());
            texturesBottom.add(RelativeTextureUnit);
        }
    }

    public void RemoveTexture(GameObjectTextureUnit RelativeTextureUnit, boolean Top) {
        if (Top)
            texturesTop.remove(RelativeTextureUnit);
        else texturesBottom.remove(RelativeTextureUnit);
    }

    /**
     * Called from SetPosition so attached textures follow the object's bounds.
     */
    public void UpdateTexturePositions() {
        if (!texturesBottom.isEmpty())
            for (int i = 0; i < texturesBottom.size(); i++) {
                texturesBottom.get(i).updatePosition(getBounds());
            }

        if (!texturesTop.isEmpty())
            for (int i = 0; i < texturesTop.size(); i++) {
                texturesTop.get(i).updatePosition(getBounds());
            }

    }

    /**
     * Units are drawn in insertion order. Whether they appear above or below the main texture
     * depends on when the caller invokes this.
     */
    public void drawTopTextures(Batch batch, float parentalpha) {
        if (!texturesTop.isEmpty()) {
            for (int i = 0; i < texturesTop.size(); i++) {
                texturesTop.get(i).Draw(batch, parentalpha);
            }
        }
    }

    public void drawBottomTextures(Batch batch, float parentalpha) {
        if (!texturesBottom.isEmpty()) {
            for (int i = 0; i < texturesBottom.size(); i++) {
                texturesBottom.get(i).Draw(batch, parentalpha);
            }
        }
    }

    public AbstractGameObject getParent() {
        return parent;
    }

    public void setParentObject(AbstractGameObject parent) {
        this.parent = parent;
    }

    public GameObjectInfo getGameObjectInfo() {
        return new GameObjectInfo(this);
    }

    /**
     * getPositionCell is called twice, but the second call returns the cached cell.
     */
    public String getDebugString() {
        String s = "Name: " + getObjectName() + "\n";
        s += "Type: " + getObjectType() + "\n";
        s += "Location " + position.toString() + " " + "Cell: " + getPositionCell().x + "," + getPositionCell().y;
        s += "" + "\n";
        return s;
    }


    /**
     * For Map objects the name is matched by substring, and "Spawn" is checked first, so a name
     * containing both "Spawn" and "End" yields a SpawnObject. Types without a case return null.
     */
    public static AbstractGameObject getAbstractGameObject(ObjectTypes type, String name) {

        switch (type) {
            case Scenery:
                return new SceneryObject(name);
            case Tower:
                return new TowerObject(name);
            case Building:
                return new BuildingObject(name);
            case CommandCenter:
                return new CommandCenterObject(name, 64f, 64f);
            case Map:
                if (name.contains("Spawn")) {
                    return new SpawnObject(name, 32f, 32f);
                } else if (name.contains("End")) {
                    return new CommandCenterObject(name, 64f, 64f);
                } else {
                    return new MapObject(name, 64f, 64f);
                }

        }

        return null;
    }

    /**
     * Compares type, object name, tile type and exact float position, size and angle. The id, Name
     * and Group are not compared.
     */
    public boolean equalsOther(AbstractGameObject obj) {
        boolean equal = false;

        if (getObjectType() != obj.getObjectType()) {
            return false;
        }

        if (!Objects.equals(getObjectName(), obj.getObjectName())) {
            return false;
        }

        if (getTileType() != obj.getTileType()) {
            return false;
        }

        if ((position.x == obj.position.x) && (position.y == obj.position.y)) {
            if ((Width == obj.Width) && (Height == obj.Height)) {
                if (angle == obj.angle) {
                    equal = true;
                }

            }
        }

        return equal;
    }

}
