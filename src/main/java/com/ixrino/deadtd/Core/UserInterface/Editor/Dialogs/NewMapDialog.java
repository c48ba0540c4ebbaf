/*
 * Editor dialog that gathers a name, author, description, width, height and two tile textures for
 * a fresh map, then rebuilds the editor's shared asset state from them. The constructor lays out
 * three sections in contentTable. show resets the tile images and proposes an unused map name
 * before displaying. result, on a true Boolean, copies author and description into the current XML
 * map, sets the editor's map name, rebuilds tiles, lighting, objects, placement bounds and
 * properties, and raises the new-map editor event; it hides the dialog at the end either way.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.LabelEdit;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.NumberEdit;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.TableEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.TileImageButton;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiEditor;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class NewMapDialog extends xEditorDialog {
    //region Fields
    private LabelEdit lblEdit_MapName;
    private LabelEdit lblEdit_MapAuthor;
    private LabelEdit lblEdit_MapDescription;
    private NumberEdit editNumber_Width;
    private NumberEdit editNumber_Height;

    private TileImageButton btnTileGround;
    private TileImageButton btnTilePath;
    //endregion Fields

    public NewMapDialog() {
        super("New Map");

        super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("editortable"));
        titleLabel.setColor(Color.BLACK);

        //region Information Fields
        TableEditor tableMapInfo = new TableEditor("Information");
        lblEdit_MapName = new LabelEdit("MapName", MyGdxGame.LayoutProperties.EditorSmallTextSize
                , Color.WHITE, "Map Name", null, Color.BLACK, null, null);
        // The name field gets no spaces, line breaks, tabs or misc characters and is capped at 30
        // characters; the name later becomes the editor's CurrentMapName.
        lblEdit_MapName.AllowSpace = false;
        lblEdit_MapName.AllowEnter = false;
        lblEdit_MapName.AllowTab = false;
        lblEdit_MapName.AllowMiscCharacters = false;
        lblEdit_MapName.MaximumStringLength = 30;
        // Returns false for an empty name or for one already listed in ExternalData.LocalMaps, so
        // only unused names pass this check.
        lblEdit_MapName.AcceptCondition = s -> {
            if (s.isEmpty())
                return false;
            return !ExternalData.LocalMaps.contains(s);
        };

        lblEdit_MapAuthor = new LabelEdit("PlayerWon", MyGdxGame.LayoutProperties.EditorSmallTextSize
                , Color.WHITE, "Map Author", null, Color.BLACK, null, null);
        lblEdit_MapAuthor.AllowSpace = true;
        lblEdit_MapAuthor.MaximumStringLength = 30;

        lblEdit_MapDescription = new LabelEdit("New Map, Who Dis?", MyGdxGame.LayoutProperties.EditorSmallTextSize
                , Color.WHITE, "Map Description", null, Color.BLACK, null, null);
        lblEdit_MapDescription.AllowEnter = false;
        lblEdit_MapDescription.AllowSpace = true;
        lblEdit_MapDescription.AllowTab = false;

        tableMapInfo.add(lblEdit_MapName).fillX().row();
        tableMapInfo.add(lblEdit_MapAuthor).fillX().row();
        tableMapInfo.add(lblEdit_MapDescription).fillX().row();
        contentTable.add(tableMapInfo).fillX().row();
        //endregion Information Fields

        //region Map Size
        TableEditor tableDensity = new TableEditor("Size");
        // Width starts at 20 and is bounded by UiEditor's minimum and maximum map width; height
        // below uses the same setup with the height limits.
        editNumber_Width = new NumberEdit(20, UiEditor.MapMinimumWidth, UiEditor.MapMaxWidth, 1
                , MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Width"
                , null, Color.BLACK, 8, null);
        // Enables the text field so a size can be typed as well as set through the control.
        editNumber_Width.textField.setDisabled(false);

        editNumber_Height = new NumberEdit(20, UiEditor.MapMinimumHeight, UiEditor.MapMaxHeight, 1
                , MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Height"
                , null, Color.BLACK, 8, null);
        editNumber_Height.textField.setDisabled(false);
        tableDensity.add(editNumber_Width).row();
        tableDensity.add(editNumber_Height).row();
        contentTable.add(tableDensity).fillX().row();
        //endregion

        //region Tiles
        btnTileGround = new TileImageButton(true);
        btnTileGround.label.setColor(Color.BLACK);
        btnTilePath = new TileImageButton(false);
        btnTilePath.label.setColor(Color.BLACK);

        xTable tableTextures = new xTable(1, Color.WHITE, false);
        ExtendedLabel lblTileTextures = new ExtendedLabel("Tile Textures", Color.BLACK, MyGdxGame.LayoutProperties.DialogTitleTextSize);
        lblTileTextures.setAlignment(Align.center);
        tableTextures.add(lblTileTextures).top().row();
        Table tableButtons = new Table();
        tableButtons.add(btnTileGround);
        tableButtons.add(btnTilePath);
        tableTextures.add(tableButtons).expand().top();

        contentTable.add(tableTextures).fillX().row();
        //endregion Tiles
    }

    @Override
    public xWindow show(Stage stage) {
        // Resets both tile buttons to default textures each time the dialog opens, so earlier
        // choices are not carried over.
        btnTileGround.setImage("Ground_Grass2");
        btnTilePath.setImage("PathRedBrick");

        // Picks "NewMap" or, if taken, the first free "NewMapN" counting up from 1; for example,
        // with NewMap and NewMap1 existing the loop tries NewMap1, then stops at NewMap2. The loop
        // has no upper bound and ends only on a free name.
        String newMapName = "NewMap";
        if (ExternalData.LocalMaps.contains(newMapName))
        {
            for (int i = 1; ; i++) {
                newMapName = "NewMap" + i;
                if (!ExternalData.LocalMaps.contains(newMapName))
                    break;
            }
        }

        lblEdit_MapName.setText(newMapName);
        return super.show(stage);
    }

    @Override
    protected void result(Object o) {
        // Only a Boolean true accepts; null, false or any other object skips straight to hiding.
        // The instanceof test already rules out null.
        if (o != null && o instanceof Boolean && (boolean) o) {
            // Description and author are copied only when an XML map is loaded and only when the
            // field is non-empty; an empty field keeps the existing value.
            if (MyGdxGame.Screen.Assets.CurrentXmlMap != null)
            {
                if (!lblEdit_MapDescription.getText().isEmpty())
                    MyGdxGame.Screen.Assets.CurrentXmlMap.Description = lblEdit_MapDescription.getText();
                if (!lblEdit_MapAuthor.getText().isEmpty())
                    MyGdxGame.Screen.Assets.CurrentXmlMap.Author = lblEdit_MapAuthor.getText();
            }

            ((UiEditor) MyGdxGame.Screen.UiManager).CurrentMapName = lblEdit_MapName.getText();
            // Size and tile strings are read here and passed to SetTileManager below.
            final int mapWidth = editNumber_Width.getValue();
            final int mapHeight = editNumber_Height.getValue();
            final String groundTile = btnTileGround.tileString;
            final String pathTile = btnTilePath.tileString;

            // Lighting is reset to full white ambient at intensity 1.
            MyGdxGame.Screen.Assets.ambientColor = new Vector3(1,1,1);
            MyGdxGame.Screen.Assets.ambientIntensity = 1;
            // Order matters: SetTileManager runs first, InitializeTileLayer is then called on
            // Assets.Tile, and the placement bounds further down read Tile.TotalTilesX and
            // TotalTilesY from that same tile object.
            MyGdxGame.Screen.Assets.SetTileManager(mapWidth, mapHeight, groundTile, pathTile);
            MyGdxGame.Screen.Assets.Tile.InitializeTileLayer();
            MyGdxGame.Screen.Assets.getObjects().Reset();

            // The placement area spans 64 units per tile, so a 20 by 20 map gives bounds of 1280
            // by 1280.
            MyGdxGame.Screen.UiManager.Placement.setBounds(0, 0, MyGdxGame.Screen.Assets.Tile.TotalTilesX * 64,
                    MyGdxGame.Screen.Assets.Tile.TotalTilesY * 64);
            MyGdxGame.Screen.Assets.Properties.ResetToDefaults();
            // The event is raised after every reset above, so listeners see the finished new map.
            MyGdxGame.Events.Editor.RaiseEvent(EventTypes.EditorNewMap);
        }
        // Hides the dialog whether or not the map was created.
        super.hide(null);
    }
}
