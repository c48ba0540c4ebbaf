/*
 * Implements the map editor's Map Properties window: a resize panel with a live map thumbnail,
 * name, author and description fields, base and path tile pickers, and an ambient shader picker.
 * show() calls update() to copy the current map state from MyGdxGame.Screen.Assets and UiEditor
 * into the widgets and to build a fresh MapImageFBO. draw() then renders that FBO over several
 * frames and installs the thumbnail once the FBO reports it is done. The shader picker previews
 * colours on the WorldEditor screen while the dialog is open. result() applies the edits on Save,
 * or restores the shader captured at show time otherwise, and then disposes the FBO and hides the
 * window.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Rendering.MapImageFBO;
import com.ixrino.deadtd.Core.Rendering.RenderingFBO;
import com.ixrino.deadtd.Core.Screens.WorldEditor;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.NumberEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.LabelEdit;
import com.ixrino.deadtd.Core.UserInterface.Editor.TileImageButton;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiEditor;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lays out the resize panel in contentTable beside a shared panel of details, tiles and shader,
 * with Save and Cancel in buttonTable. All reads and writes go through the static MyGdxGame.Screen
 * state.
 */
public class MapPropertiesDialog extends xWindow {
    /**
     * Holds four per-side tile offsets chosen with arrow buttons. A positive heightTop or
     * widthRight adds rows or columns on that side. heightBottom and widthLeft count the other
     * way, so negative values grow the map at the bottom and left. result() passes all four to
     * Tile.Resize.
     */
    private class MapResize extends xTable
    {
        /**
         * A value label above a horizontal pair of arrow buttons. The owning MapResize assigns
         * each button's Action, and updateLabels writes the label text.
         */
        private class LeftRightButtons extends xTable
        {
            private ExtendedLabel label = new ExtendedLabel("999", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);

            private xImageButton buttonLeft;
            private xImageButton buttonRight;

            public LeftRightButtons()
            {
                super.add(label).row();

                Table table = new Table();
                buttonLeft = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_leftarrow"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
                table.add(buttonLeft);
                buttonLeft.Checkable = false;
                buttonRight = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_rightarrow"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
                table.add(buttonRight);
                buttonRight.Checkable = false;

                super.add(table);
            }
        }

        /**
         * A right-aligned value label beside a vertical stack of up and down arrows, used above
         * and below the thumbnail.
         */
        private class UpDownButtons extends xTable
        {
            private ExtendedLabel label = new ExtendedLabel("999", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);

            private xImageButton buttonUp;
            private xImageButton buttonDown;

            public UpDownButtons()
            {
                label.setAlignment(Align.right);
                // Gives the label a fixed width of two text sizes, so the arrow column stays in
                // place when the value changes length.
                super.add(label).align(Align.right).width(MyGdxGame.LayoutProperties.EditorSmallTextSize * 2).expandX().right();

                Table table = new Table();
                buttonUp = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_uparrow"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
                table.add(buttonUp).row();
                buttonUp.Checkable = false;

                buttonDown = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_downarrow"), MyGdxGame.LayoutProperties.EditorSmallButtonSize, MyGdxGame.LayoutProperties.EditorSmallButtonSize, "button2");
                table.add(buttonDown).row();
                buttonDown.Checkable = false;

                super.add(table);
            }
        }
        /**
         * Shows a thumbnail of the current map plus a yellow outline of the size after resizing.
         * Each tile counts as ResizeFactor (12) pixels before the thumbnail is scaled to fit its cell.
         */
        private class MapImage extends xTable {
            /**
             * Outline texture, rebuilt lazily in draw whenever it is null. setImage and
             * resizeChanged clear it so that the next frame picks up the new rectWidth and
             * rectHeight.
             */
            public TextureRegion rectangle;
            private Image imageLevel;
            /**
             * True once setImage has installed the thumbnail for the current fbo. render() clears
             * it, so after a newly built fbo finishes, the dialog's draw calls setImage again
             * instead of keeping the old image.
             */
            private boolean renderMapImage = false;
            private MapImageFBO fbo;
            private Sprite sprite;

            private int rectWidth = 0;
            private int rectHeight = 0;

            private final int ResizeFactor = 12;

            public MapImage() {
                super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"));
            }

            /**
             * Called by the dialog's draw on each frame while fbo.RenderedMapImage is still false.
             */
            private void render() {
                fbo.Render();
                renderMapImage = false;
            }

            /**
             * Replaces the cell content with an Image of the finished FBO. The sprite is sized at
             * 12 pixels per tile, so 40 by 30 tiles gives 480 by 360, and Scaling.fit then fits it
             * to the cell while keeping that aspect ratio. The outline starts at the current map
             * size, which matches offsets of zero.
             */
            private void setImage() {
                renderMapImage = true;

                super.clearChildren();

                sprite = new Sprite(fbo.image);
                sprite.setSize(MyGdxGame.Screen.Assets.Tile.TotalTilesX * ResizeFactor, MyGdxGame.Screen.Assets.Tile.TotalTilesY * ResizeFactor);

                imageLevel = new Image(new SpriteDrawable(sprite), Scaling.fit);
                super.add(imageLevel);

                rectangle = null;
                rectWidth = MyGdxGame.Screen.Assets.Tile.TotalTilesX * ResizeFactor;
                rectHeight = MyGdxGame.Screen.Assets.Tile.TotalTilesY * ResizeFactor;
            }

            private void resizeChanged() {
                // With 40 columns, widthLeft -2 and widthRight 3, the map becomes 45 columns and
                // rectWidth = 480 + (3 + 2) * 12 = 540. Subtracting widthLeft is what makes a
                // negative left offset widen the outline.
                rectWidth = Math.round(MyGdxGame.Screen.Assets.Tile.TotalTilesX * ResizeFactor + (widthRight + widthLeft * -1) * ResizeFactor);
                rectHeight = Math.round(MyGdxGame.Screen.Assets.Tile.TotalTilesY * ResizeFactor + (heightTop + heightBottom * -1) * ResizeFactor);

                rectangle = null;
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Creating the outline here means it is made only once per size change, and only
                // after the thumbnail exists.
                if (rectangle == null && imageLevel != null) {
                    rectangle = RenderingFBO.GetRectangle(rectWidth, rectHeight, Color.YELLOW, 1, Color.CLEAR);
                }

                super.draw(batch, parentAlpha);

                if (rectangle != null && imageLevel != null) {
                    // Ratio between the shown thumbnail width and its unscaled pixel width. For
                    // example, a 480-pixel sprite shown 384 wide gives 0.8, which scales both the
                    // offset and the outline size.
                    float scale = imageLevel.getImageWidth() / (MyGdxGame.Screen.Assets.Tile.TotalTilesX * ResizeFactor);
                    // Runs after super.draw, so the outline sits on top of the thumbnail and uses
                    // the sprite position from this frame. It is offset from the lower-left corner
                    // by widthLeft and heightBottom tiles. Negative offsets push the corner
                    // outside the thumbnail to show added space; positive ones pull it inside to
                    // show cropped space.
                    batch.draw(rectangle,
                            sprite.getX() + widthLeft * ResizeFactor * scale,
                            sprite.getY() + heightBottom * ResizeFactor * scale,
                            rectWidth * scale, rectHeight * scale
                    );
                }
            }
        }

        /**
         * Per-side growth limits, set in update() to half the room left below UiEditor's maximum.
         * Shrinking is bounded only by the minimum-size check in the add methods.
         */
        private int maxTileIncreasementWidth = 0;
        private int maxTileIncreasementHeight = 0;

        private UpDownButtons topButtons;
        private LeftRightButtons leftButtons;
        private MapImage mapImage;
        private LeftRightButtons rightButtons;
        private UpDownButtons bottomButtons;

        protected ExtendedLabel labelHeight;
        protected ExtendedLabel labelWidth;

        /**
         * Tile counts per side, reset to zero in update() and read by result(). They are boxed, so
         * update() must run before any arithmetic on them or any comparison with 0.
         */
        public Integer heightBottom;
        public Integer heightTop;
        public Integer widthLeft;
        public Integer widthRight;

        public MapResize() {
            super(2, Color.WHITE, false);

            ExtendedLabel label = new ExtendedLabel("Map Resize", Color.WHITE, MyGdxGame.LayoutProperties.DialogTitleTextSize, FontTypes.expressway);
            label.setAlignment(Align.center);
            super.add(label).expandX().fillX().align(Align.center).center().row();


            topButtons = new UpDownButtons();
            // Up adds a row at the top and down removes one.
            topButtons.buttonUp.Action = () -> heightTopAddValue(1);
            topButtons.buttonDown.Action = () -> heightTopAddValue(-1);

            Table table = new Table();
            table.add(topButtons);
            super.add(table).row();

            Table table1 = new Table();
            leftButtons = new LeftRightButtons();
            // The left arrow passes -1, which widens the map on the left because widthLeft counts
            // negatively.
            leftButtons.buttonLeft.Action = () -> widthLeftAddValue(-1);
            leftButtons.buttonRight.Action = () -> widthLeftAddValue(1);

            table1.add(leftButtons);

            mapImage = new MapImage();
            // The thumbnail cell asks for 512 by 512 but may expand with the table.
            table1.add(mapImage).width(512).height(512).expand().fill().center();

            rightButtons = new LeftRightButtons();
            table1.add(rightButtons);
            // The right arrow widens the map on the right; the left arrow narrows it.
            rightButtons.buttonLeft.Action = () -> widthRightAddValue(-1);
            rightButtons.buttonRight.Action = () -> widthRightAddValue(1);

            super.add(table1).row();

            bottomButtons = new UpDownButtons();
            // Up passes +1, which removes a bottom row; down passes -1, which adds one.
            bottomButtons.buttonUp.Action = () -> heightBottomAddValue(1);
            bottomButtons.buttonDown.Action = () -> heightBottomAddValue(-1);

            Table table2 = new Table();
            table2.add(bottomButtons).expandY().fillY().bottom().row();

            super.add(table2).row();

            Table table3 = new Table();
            // The placeholder sizes are replaced with the real map size in update().
            table3.add(labelHeight = new ExtendedLabel("Height 128", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway)).expand().left();
            table3.add(labelWidth = new ExtendedLabel("Width 128", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway)).expand().right();

            super.add(table3).expand().fill().row();
        }

        /**
         * Computes the height after the step and rejects it if it falls outside UiEditor's minimum
         * or maximum, then rejects growth past the per-side limit. For example, with 30 rows,
         * heightTop 2 and heightBottom -1, pressing up gives 30 + 2 + 1 + 1 = 34 rows. With a
         * limit of 2 the second test rejects it, since 2 + 1 > 2.
         */
        private void heightTopAddValue(int add) {
            int newValue = MyGdxGame.Screen.Assets.Tile.TotalTilesY + heightTop - heightBottom + add;

            if (newValue > UiEditor.MapMaxHeight || newValue < UiEditor.MapMinimumHeight)
                return;

            if (heightTop + add > maxTileIncreasementHeight) return;
            heightTop += add;
            sizeValueChanged();
        }

        /**
         * Mirror of heightTopAddValue with the sign flipped: add is subtracted from the height.
         * The limit test is against -maxTileIncreasementHeight because bottom growth is negative.
         */
        private void heightBottomAddValue(int add) {
            int newValue = MyGdxGame.Screen.Assets.Tile.TotalTilesY + heightTop - heightBottom - add;

            if (newValue > UiEditor.MapMaxHeight || newValue < UiEditor.MapMinimumHeight)
                return;

            if (heightBottom + add < -maxTileIncreasementHeight) return;
            heightBottom += add;
            sizeValueChanged();
        }

        /**
         * Same rules as the bottom side, applied to columns: a negative widthLeft widens the map,
         * and the limit is checked against -maxTileIncreasementWidth.
         */
        private void widthLeftAddValue(int add) {
            int newValue = MyGdxGame.Screen.Assets.Tile.TotalTilesX - widthLeft + widthRight - add;

            if (newValue > UiEditor.MapMaxWidth || newValue < UiEditor.MapMinimumWidth)
                return;

            if (widthLeft + add < -maxTileIncreasementWidth) return;
            widthLeft += add;
            sizeValueChanged();
        }

        /**
         * Same rules as the top side, applied to columns: a positive widthRight widens the map up
         * to maxTileIncreasementWidth.
         */
        private void widthRightAddValue(int add) {
            int newValue = MyGdxGame.Screen.Assets.Tile.TotalTilesX - widthLeft + widthRight + add;

            if (newValue > UiEditor.MapMaxWidth || newValue < UiEditor.MapMinimumWidth)
                return;

            if (widthRight + add > maxTileIncreasementWidth) return;
            widthRight += add;
            sizeValueChanged();
        }

        /**
         * Only refreshes the side labels and the outline. The map itself is not changed until Save
         * reaches result().
         */
        private void sizeValueChanged() {
            updateLabels();
            mapImage.resizeChanged();
        }

        private void updateLabels() {
            bottomButtons.label.setText(heightBottom.toString());
            topButtons.label.setText(heightTop.toString());

            leftButtons.label.setText(widthLeft.toString());
            rightButtons.label.setText(widthRight.toString());
        }

        /**
         * Resets the panel for the current map. It shows the current size, builds a new
         * MapImageFBO from the tile ids, object list and tile strings, and recomputes the growth
         * limits. It is called from show() and from the dialog's draw when no FBO exists yet.
         */
        private void update() {
            labelHeight.setText("Height " + MyGdxGame.Screen.Assets.Tile.TotalTilesY);
            labelWidth.setText("Width " + MyGdxGame.Screen.Assets.Tile.TotalTilesX);

            mapImage.fbo = new MapImageFBO(MyGdxGame.Screen.Assets.Tile.MapTileIds, MyGdxGame.Screen.Assets.getObjects().getGameObjectInfoList(),
                    MyGdxGame.Screen.Assets.Tile.PathTileString, MyGdxGame.Screen.Assets.Tile.BaseTileString);

            // Integer division halves the room and rounds down. With a maximum of 64 and 41 rows,
            // (64 - 41) / 2 = 11, so the two sides together can add at most 22 rows.
            maxTileIncreasementHeight = (UiEditor.MapMaxHeight - MyGdxGame.Screen.Assets.Tile.TotalTilesY) / 2;
            maxTileIncreasementWidth = (UiEditor.MapMaxWidth - MyGdxGame.Screen.Assets.Tile.TotalTilesX) / 2;

            // Zero offsets mean no resize; result() skips resizing while all four stay zero.
            heightTop = heightBottom = widthLeft = widthRight = 0;

            updateLabels();
        }
    }

    // Map Details

    private LabelEdit lblEdit_MapName;
    private LabelEdit lblEdit_MapAuthor;
    private LabelEdit lblEdit_MapDescription;

    // Tile Panel

    private TileImageButton btnTileGround;
    private TileImageButton btnTilePath;

    // Shader Picker

    private ShaderPicker shaderPicker;

    // Shared Panels

    public ExtendedSelectBox listBaseTiles;
    public ExtendedSelectBox listPathTiles;

    // Map Resize

    public MapResize mapResize;


    Vector3 orignal_cam = new Vector3();

    /**
     * Builds the layout once. Values are filled in by update() each time show() runs.
     */
    public MapPropertiesDialog() {
        super("Map Properties");

        super.setMovable(false);
        super.setScreenPosition(ScreenPosition.Center);
        // Half the screen width and the full height less 128 pixels, read from the screen size at
        // construction time.
        super.setSize(Gdx.graphics.getWidth()  / 2, Gdx.graphics.getHeight() - 128);

        mapResize = new MapResize();
        contentTable.add(mapResize).center().expand().fill();

        // Map Details Panel

        xTable panelMapDetails = new xTable(1, Color.WHITE, false);
        ExtendedLabel labelMapDetails = new ExtendedLabel("Information", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize);
        labelMapDetails.setAlignment(Align.center);
        panelMapDetails.add(labelMapDetails).top().row();

        // The name field turns off spaces, Enter, Tab and the misc-character option, and caps the
        // length at 30.
        lblEdit_MapName = new LabelEdit("MapName", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Name", null, Color.WHITE, null, null);
        lblEdit_MapName.AllowSpace = false;
        lblEdit_MapName.AllowEnter = false;
        lblEdit_MapName.AllowTab = false;
        lblEdit_MapName.AllowMiscCharacters = false;
        lblEdit_MapName.MaximumStringLength = 30;
        // Rejects an empty name and any name already listed in ExternalData.LocalMaps.
        lblEdit_MapName.AcceptCondition = (String name) -> {
            if (name.isEmpty())
                return false;
            if (ExternalData.LocalMaps.contains(name)) {
                return false;
            }

            return true;
        };

        lblEdit_MapAuthor = new LabelEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Author", null, Color.WHITE, null, null);
        lblEdit_MapAuthor.AllowSpace = true;
        lblEdit_MapAuthor.MaximumStringLength = 30;

        lblEdit_MapDescription = new LabelEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Description", null, Color.WHITE, null, null);
        lblEdit_MapDescription.AllowEnter = false;
        lblEdit_MapDescription.AllowSpace = true;
        lblEdit_MapDescription.AllowTab = false;

        panelMapDetails.add(lblEdit_MapName).pad(5).fillX().row();
        panelMapDetails.add(lblEdit_MapAuthor).pad(5).fillX().row();
        panelMapDetails.add(lblEdit_MapDescription).pad(5).fillX().row();

        // Tile Panel
        xTable panelTileStuff = new xTable(1, Color.WHITE, false);
        ExtendedLabel label = new ExtendedLabel("Tile Textures", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize);
        label.setAlignment(Align.center);
        panelTileStuff.add(label).top().row();

        // Tiles

        Table panelTiles = new Table();

        // btnTileGround and btnTilePath hold the chosen tileString values, which result() compares
        // with the map's current base and path tiles.
        btnTileGround = new TileImageButton(true);
        panelTiles.add(btnTileGround);
        btnTilePath = new TileImageButton(false);
        panelTiles.add(btnTilePath);

        panelTileStuff.add(panelTiles).expand().top();


        // Shader Picker Panel

        shaderPicker = new ShaderPicker();

        // Shared Panel - Everything except Map Resize

        xTable sharedPanel = new xTable(2, Color.LIGHT_GRAY, false);
        sharedPanel.add(panelMapDetails).expand().row();
        sharedPanel.add(panelTileStuff).expand().row();
        sharedPanel.add(shaderPicker).row();

        contentTable.add(sharedPanel).expand().fill();

        // Six nine-patch states shared by both dialog buttons; the down image fills three of the
        // slots.
        Drawable[] buttons = new Drawable[] {
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_up",
                        MyGdxGame.LayoutProperties.DialogButtonWidth,
                        MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down",
                        MyGdxGame.LayoutProperties.DialogButtonWidth,
                        MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_disabled",
                        MyGdxGame.LayoutProperties.DialogButtonWidth,
                        MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_hover",
                        MyGdxGame.LayoutProperties.DialogButtonWidth,
                        MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down",
                        MyGdxGame.LayoutProperties.DialogButtonWidth,
                        MyGdxGame.LayoutProperties.DialogButtonHeight),
                MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down",
                        MyGdxGame.LayoutProperties.DialogButtonWidth,
                        MyGdxGame.LayoutProperties.DialogButtonHeight)};
        ExtendedTextImageButton button;
        {
            button = new ExtendedTextImageButton("Save", Color.WHITE, MyGdxGame.LayoutProperties.DialogButtonTextSize, FontTypes.expressway, buttons);
            button.Checkable = false;
            // Save reports Boolean true and Cancel reports null, the two cases result() tells
            // apart.
            button.Action = () -> result(true);
        }
        ExtendedTextImageButton button2;
        {
            button2 = new ExtendedTextImageButton("Cancel", Color.WHITE, MyGdxGame.LayoutProperties.DialogButtonTextSize, FontTypes.expressway, buttons);
            button2.Checkable = false;
            button2.Action = () -> result(null);
        }

        buttonTable.add(button);
        buttonTable.add(button2);
    }

    /**
     * On Save, applies the panels in order: name and file, metadata, resize, tiles, then shader.
     * It then invalidates the tile cache, writes the map and raises EditorMapModified as needed.
     * On any other value it restores the shader that was current when the dialog opened, undoing
     * the live preview.
     */
    @Override
    protected void result(Object object) {
        if (object != null && object instanceof Boolean && (boolean) object == true) {
            boolean overwrite = false;
            String newName = lblEdit_MapName.getText();
            boolean metadataModified = false;
            // Map Name
            if (!newName.equals(((UiEditor)MyGdxGame.Screen.UiManager).CurrentMapName) && MyGdxGame.Screen.Assets.CurrentXmlMap != null) { // Name changed: delete the old map file

                // When the name changed, the old file is deleted. overwrite records whether the
                // deletion succeeded, and only then is the map written under the new name further
                // down.
                FileHandle handle = MyGdxGame.Screen.Assets.CurrentXmlMap.getFileHandle();
                if (handle != null)
                    overwrite = handle.delete();
            }

            ((UiEditor)MyGdxGame.Screen.UiManager).CurrentMapName = newName;

            // Author and description are always copied to the map. They count as a change only
            // when the new text is non-empty and differs from a non-null old value, so clearing a
            // field does not by itself raise the modified event.
            if (MyGdxGame.Screen.Assets.CurrentXmlMap != null) {
                // Metadata
                String newString = lblEdit_MapAuthor.getText();
                if (!newString.isEmpty() && MyGdxGame.Screen.Assets.CurrentXmlMap.Author != null && !MyGdxGame.Screen.Assets.CurrentXmlMap.Author.equals(newString)) {
                    metadataModified = true;
                }
                MyGdxGame.Screen.Assets.CurrentXmlMap.Author = newString;

                newString = lblEdit_MapDescription.getText();
                if (!newString.isEmpty() && MyGdxGame.Screen.Assets.CurrentXmlMap.Description != null && !MyGdxGame.Screen.Assets.CurrentXmlMap.Description.equals(newString)) {
                    metadataModified = true;
                }
                MyGdxGame.Screen.Assets.CurrentXmlMap.Description = newString;

                MyGdxGame.Screen.Assets.CurrentXmlMap.Title = newName;
            }

            // Resize Check

            boolean sizeModified = false;

            // Any nonzero offset triggers a resize. Tile.Resize receives the offsets in left,
            // right, top, bottom order.
            if (mapResize.heightBottom != 0 || mapResize.heightTop != 0 || mapResize.widthLeft != 0 || mapResize.widthRight != 0) {
                MyGdxGame.Screen.Assets.Tile.Resize(mapResize.widthLeft, mapResize.widthRight, mapResize.heightTop, mapResize.heightBottom);

                MyGdxGame.Screen.Assets.MapWidth = MyGdxGame.Screen.Assets.Tile.TotalWidth;
                MyGdxGame.Screen.Assets.MapHeight = MyGdxGame.Screen.Assets.Tile.TotalHeight;

                // Placement bounds use 64 pixels per tile, the same factor used for the object
                // shift below.
                MyGdxGame.Screen.UiManager.Placement.setBounds(0, 0, MyGdxGame.Screen.Assets.Tile.TotalTilesX * 64, MyGdxGame.Screen.Assets.Tile.TotalTilesY * 64);

                // widthLeft -3 (three columns added on the left) gives addX = 192, moving every
                // object three tiles right so it keeps its place on the old tiles. heightBottom 2
                // gives addY = -128.
                int addX = mapResize.widthLeft * -1 * 64;
                int addY = mapResize.heightBottom * -1 * 64;

                // Objects to drop are collected in a separate list and removed in one call after
                // the loop.
                List<AbstractGameObject> obj = new ArrayList<AbstractGameObject>();
                for (AbstractGameObject s : MyGdxGame.Screen.Assets.getObjects().getAllObjects()) {
                    s.SetPosition(s.position.x + addX, s.position.y + addY);
                    // Objects are shifted first and only then tested against the new tile bounds,
                    // so anything pushed outside the resized map is collected and removed. Objects
                    // exactly on the far edge (Cell == TotalTiles) lie outside too, so the test uses
                    // >= rather than >.
                    if (s.position.CellX < 0 || s.position.CellX >= MyGdxGame.Screen.Assets.Tile.TotalTilesX ||
                            s.position.CellY < 0 || s.position.CellY >= MyGdxGame.Screen.Assets.Tile.TotalTilesY)
                        obj.add(s);
                }

                MyGdxGame.Screen.Assets.getObjects().RemoveObjects(obj);

                sizeModified = true;
            }

            // Base Tile Check

            boolean tileModified = false;

            // Objects.equals accepts a null tile string on either side. A new base tile updates
            // both the stored string and the BaseTile texture from the Environment atlas.
            if (!Objects.equals(MyGdxGame.Screen.Assets.Tile.BaseTileString, btnTileGround.tileString)) {
                tileModified = true;
                MyGdxGame.Screen.Assets.Tile.BaseTileString = btnTileGround.tileString;

                MyGdxGame.Screen.Assets.Tile.BaseTile.setTextureRegion(MyGdxGame.Screen.Assets.Environment.getAtlasRegion(btnTileGround.tileString));
            }

            // Path Tile Check

            if (!Objects.equals(MyGdxGame.Screen.Assets.Tile.PathTileString, btnTilePath.tileString)) {
                tileModified = true;

                // A path tile change goes through UpdatePathTileTextures instead of a direct
                // assignment.
                MyGdxGame.Screen.Assets.Tile.UpdatePathTileTextures(btnTilePath.tileString);
            }

            ((UiEditor)MyGdxGame.Screen.UiManager).updateTileImages();

            // Shader Check

            boolean shaderColorModified = false;

            // The new values are compared component by component with the stored ambient values
            // before the assignment below overwrites them.
            Vector3 newShaderColor = shaderPicker.getShaderColor();
            float newShaderAlpha = shaderPicker.getShaderAlpha();

            if (MyGdxGame.Screen.Assets.ambientColor.x != newShaderColor.x || MyGdxGame.Screen.Assets.ambientColor.y != newShaderColor.y || MyGdxGame.Screen.Assets.ambientColor.z != newShaderColor.z)
                shaderColorModified = true;
            if (newShaderAlpha != MyGdxGame.Screen.Assets.ambientIntensity)
                shaderColorModified = true;

            MyGdxGame.Screen.Assets.ambientColor = newShaderColor;
            MyGdxGame.Screen.Assets.ambientIntensity = newShaderAlpha;

            ((WorldEditor) MyGdxGame.Screen).setNewShaderColor(shaderPicker.getShaderColor(), shaderPicker.getShaderAlpha());

            // The tile cache is rebuilt only when the tiles or the map size changed.
            if (tileModified || sizeModified)
                MyGdxGame.Screen.Assets.TilemapRenderer.invalidateCache();
            if (overwrite)
                XmlMap.WriteMap(newName);

            // The modified event is raised once if any of the five flags is set.
            if (overwrite || metadataModified || tileModified || sizeModified || shaderColorModified)
                MyGdxGame.Events.Editor.RaiseEvent(EventTypes.EditorMapModified);
        } else
            ((WorldEditor)MyGdxGame.Screen).setNewShaderColor(shaderPicker.originalShader);

        mapResize.mapImage.fbo.dispose();
        hide(null);
    }

    /**
     * Every hide releases the thumbnail FBO; update() builds a new one on the next show.
     */
    @Override
    public void hide(Object fadeTime) {
        super.hide(fadeTime);

        mapResize.mapImage.fbo.dispose();
    }

    /**
     * Copies the current state into the widgets. Author and description are overwritten only when
     * the map and the value exist; otherwise the fields keep the text they already held.
     */
    private void update() {

        // Map Details
        if (MyGdxGame.Screen.Assets.CurrentXmlMap != null) {
            if (MyGdxGame.Screen.Assets.CurrentXmlMap.Author != null)
                lblEdit_MapAuthor.setText(MyGdxGame.Screen.Assets.CurrentXmlMap.Author);
            if (MyGdxGame.Screen.Assets.CurrentXmlMap.Description != null)
                lblEdit_MapDescription.setText(MyGdxGame.Screen.Assets.CurrentXmlMap.Description);
        }

        lblEdit_MapName.setText(((UiEditor)MyGdxGame.Screen.UiManager).CurrentMapName);

        // Tile Panel
        btnTileGround.setImage(MyGdxGame.Screen.Assets.Tile.BaseTileString);
        btnTilePath.setImage(MyGdxGame.Screen.Assets.Tile.PathTileString);

        shaderPicker.update();

       // Runs last and creates the FBO that draw then renders.
       mapResize.update();
    }

    /**
     * update() runs before super.show, so the widgets are filled before the window appears.
     */
    @Override
    public xWindow show(Stage stage) {
        update();

        return super.show(stage);
    }

    /**
     * Drives the thumbnail across frames. While the FBO is not finished, it calls render on each
     * frame. The first frame after it finishes installs the image once, turns
     * Screen.IgnoreRendering off and sets lightTextureRenderCount to 2. If no FBO exists, update()
     * creates one and rendering starts on the next frame.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (mapResize.mapImage.fbo != null) {
            if (!mapResize.mapImage.fbo.RenderedMapImage)
                mapResize.mapImage.render();
            else if (!mapResize.mapImage.renderMapImage) {
                mapResize.mapImage.setImage();
                MyGdxGame.Screen.IgnoreRendering = false;
                MyGdxGame.Screen.Assets.getRendering().lightTextureRenderCount = 2;
            }
        } else
            mapResize.update();

        super.draw(batch, parentAlpha);
    }

    /**
     * Edits ambient colour and intensity as four percentages from 0 to 100, with presets. Every
     * change is sent to the WorldEditor as a live preview.
     */
    class ShaderPicker extends xTable {
        /**
         * Presets in the same order as the first four names, with alpha holding intensity. Night's
         * 0.32, 0.32, 0.64 at 0.7 matches the 32, 32, 64 and 70 set in the listener.
         */
        Color[] defaultColors = {
                new Color(1, 1, 1, 1),
                new Color(0.32f, 0.32f, 0.64f, 0.7f),
                new Color(1f, 0.4f, 0.4f, 0.7f),
                new Color(0.5f, 0.5f, 0.8f, 0.9f)
        };

        /**
         * Five names for four presets; index 4, Custom, has no colour.
         */
        String[] defaultColorNames = {
                "Day",
                "Night",
                "Blood",
                "FullMoon",
                "Custom"
        };

        /**
         * Snapshot of ambient colour and intensity taken in update(); the non-Save path of
         * result() restores it.
         */
        protected Color originalShader = new Color(1, 1, 1, 1);

        ExtendedSelectBox selectBoxDefaults = new ExtendedSelectBox("Shader", true, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.WHITE, 8);

        NumberEditor numberEditor_Red;
        NumberEditor numberEditor_Green;
        NumberEditor numberEditor_Blue;
        NumberEditor numberEditor_Alpha;

        public ShaderPicker() {
            super(1, Color.WHITE, false);

            selectBoxDefaults.setItems(defaultColorNames);

            selectBoxDefaults.addListener(new ChangeListener() {
                @Override
                public void changed (ChangeListener.ChangeEvent event, Actor actor) {

                    // Index 4 (Custom) has no case, so choosing it leaves the editors as they are.
                    if (selectBoxDefaults.selectBox.getSelectedIndex() >= 0) {

                        switch (selectBoxDefaults.selectBox.getSelectedIndex()) {
                            case 0: // Day
                                numberEditor_Red.setValue(100);
                                numberEditor_Green.setValue(100);
                                numberEditor_Blue.setValue(100);
                                numberEditor_Alpha.setValue(100);
                                shaderChanged();
                                break;
                            case 1: // Night
                                numberEditor_Red.setValue(32);
                                numberEditor_Green.setValue(32);
                                numberEditor_Blue.setValue(64);
                                numberEditor_Alpha.setValue(70);
                                shaderChanged();
                                break;
                            case 2: // Blood
                                numberEditor_Red.setValue(100);
                                numberEditor_Green.setValue(40);
                                numberEditor_Blue.setValue(40);
                                numberEditor_Alpha.setValue(70);
                                shaderChanged();
                                break;
                            case 3: // Full Moon
                                numberEditor_Red.setValue(50);
                                numberEditor_Green.setValue(50);
                                numberEditor_Blue.setValue(80);
                                numberEditor_Alpha.setValue(90);
                                shaderChanged();
                                break;
                        }
                    }
                }
            });

            // Each editor runs from 0 to 100 in steps of 1 with typing off, and every change calls
            // shaderChanged.
            numberEditor_Red = new NumberEditor();
            numberEditor_Red.maxValue = 100;
            numberEditor_Red.minValue = 0;
            numberEditor_Red.incrementValue = 1;
            numberEditor_Red.setTyping(false);
            numberEditor_Red.ValueChangeAction = () -> shaderChanged();
            Table tableRed = new Table();
            tableRed.add(new ExtendedLabel("Red", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize)).row();
            tableRed.add(numberEditor_Red);

            numberEditor_Green = new NumberEditor();
            numberEditor_Green.maxValue = 100;
            numberEditor_Green.minValue = 0;
            numberEditor_Green.incrementValue = 1;
            numberEditor_Green.setTyping(false);
            numberEditor_Green.ValueChangeAction = () -> shaderChanged();
            Table tableGreen = new Table();
            tableGreen.add(new ExtendedLabel("Green", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize)).row();
            tableGreen.add(numberEditor_Green);

            numberEditor_Blue = new NumberEditor();
            numberEditor_Blue.maxValue = 100;
            numberEditor_Blue.minValue = 0;
            numberEditor_Blue.incrementValue = 1;
            numberEditor_Blue.setTyping(false);
            numberEditor_Blue.ValueChangeAction = () -> shaderChanged();
            Table tableBlue = new Table();
            tableBlue.add(new ExtendedLabel("Blue", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize)).row();
            tableBlue.add(numberEditor_Blue);

            numberEditor_Alpha = new NumberEditor();
            numberEditor_Alpha.maxValue = 100;
            numberEditor_Alpha.minValue = 0;
            numberEditor_Alpha.incrementValue = 1;
            numberEditor_Alpha.setTyping(false);
            numberEditor_Alpha.ValueChangeAction = () -> shaderChanged();
            Table tableAlpha = new Table();
            tableAlpha.add(new ExtendedLabel("Alpha", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize)).row();
            tableAlpha.add(numberEditor_Alpha);

            super.add(selectBoxDefaults).fillX().row();
            super.add(tableRed).row();
            super.add(tableGreen).row();
            super.add(tableBlue).row();
            super.add(tableAlpha).row();
        }

        /**
         * Picks the matching preset by comparing each default with the current colour, using
         * intensity as alpha, and falls back to Custom. It then shows each value as a truncated
         * percentage, so an intensity of 0.705 shows as 70.
         */
        public void update() {
            boolean isDefault = false;
            originalShader.set( MyGdxGame.Screen.Assets.ambientColor.x,  MyGdxGame.Screen.Assets.ambientColor.y,  MyGdxGame.Screen.Assets.ambientColor.z,  MyGdxGame.Screen.Assets.ambientIntensity);
            for (int a = 0; a < defaultColors.length; a ++) {
                if (defaultColors[a].equals(originalShader)) {
                    selectBoxDefaults.setSelectedIndex(a); // Default
                    isDefault = true;
                    break;
                }
            }

            if (!isDefault) {
                selectBoxDefaults.setSelectedIndex(4); // Custom
            }

            numberEditor_Red.setValue((int)( MyGdxGame.Screen.Assets.ambientColor.x * 100));
            numberEditor_Green.setValue((int)( MyGdxGame.Screen.Assets.ambientColor.y * 100));
            numberEditor_Blue.setValue((int)( MyGdxGame.Screen.Assets.ambientColor.z * 100));
            numberEditor_Alpha.setValue((int)( MyGdxGame.Screen.Assets.ambientIntensity * 100));
        }

        /**
         * Converts the percentages back to the 0 to 1 range, so 64 becomes 0.64. It returns a new
         * Vector3 on each call, which result() stores as ambientColor on Save.
         */
        private Vector3 getShaderColor() {
            float red = ((float) numberEditor_Red.currentValue / 100);
            float green = ((float) numberEditor_Green.currentValue / 100);
            float blue = ((float) numberEditor_Blue.currentValue / 100);

            return new Vector3(red, green, blue);
        }

        /**
         * Same conversion for intensity: 70 becomes 0.7.
         */
        private float getShaderAlpha() {
            return ((float) numberEditor_Alpha.currentValue / 100);
        }

        /**
         * Sends the current editor values to WorldEditor.setNewShaderColor as a preview; result()
         * copies them into Assets only on Save.
         */
        private void shaderChanged() {
            ((WorldEditor)MyGdxGame.Screen).setNewShaderColor(getShaderColor(), getShaderAlpha());
        }
    }
}
