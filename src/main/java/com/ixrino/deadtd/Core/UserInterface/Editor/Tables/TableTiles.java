/*
 * Builds the tile brush side panel and turns its controls into settings on the shared
 * MyGdxGame.Screen.UiManager.Placement object. Two checkable image buttons, ground and path, act
 * as a pair. Checking one unchecks the other, writes TileIndex 0 or 15, sets the placement type
 * and shows the placement. Unchecking either one hides the placement again. The checkboxes write
 * AutoTile and PlacementType, and the select box writes BrushSize. The constructor builds the tile
 * buttons before the checkboxes, so updateTileImages must not read them. Its call to hidePlacement
 * is skipped while UiManager is still null.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Tables;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedCheckBox;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.Tables.TableWorldControllerSide;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.TableEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.xSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementTypes;
import com.ixrino.deadtd.MyGdxGame;

import java.util.Iterator;

public class TableTiles extends TableWorldControllerSide
{
    private xImageButton btnGroundTile;
    private xImageButton btnPathTile;
    private xSelectBox selectboxGroundTiles;
    private final String atlasRegionPrefixTile;
    private Table tableTileButtons;
    private Table tableBrushOptions;
    public ExtendedCheckBox cb_TileAutoPath;
    public ExtendedCheckBox cb_Continious;
    public ExtendedSelectBox selectBoxBrushSize;

    public TableTiles()
    {
        atlasRegionPrefixTile = "tile_";

        // Replaces the contents of the title table, which comes from the parent class, with this
        // panel's own title, buttons and options.
        tableTitle.clearChildren();
        TableEditor tableTitleInner = new TableEditor();
        ExtendedLabel lblTitle = new ExtendedLabel("Tile Brush", Color.BLACK, MyGdxGame.LayoutProperties.GameSidebarTitleTextSize, FontTypes.expressway);
        tableTitleInner.add(lblTitle).expandX().fillX().center().row();

        //Since we will be drawing the buttons from the atlas (and we will occasionally need to update them)
        //store these buttons in an internal table that can be cleared and re-added when necessary.
        tableTileButtons = new Table();
        // Runs before cb_Continious exists. That is fine because the button actions that read it
        // through setPlacement only run later, on user input.
        updateTileImages();

        tableTitleInner.add(tableTileButtons).top().center().row();

        tableBrushOptions = new Table();
        cb_TileAutoPath = new ExtendedCheckBox("Auto Path", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway), Color.BLACK);
        // Starts checked. Placement.AutoTile is only written when the user releases a touch on the
        // box.
        cb_TileAutoPath.setChecked(true);
        cb_TileAutoPath.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Returning true claims the touch, so scene2d delivers the matching touchUp to
                // this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Applies the change only when the release lands inside the checkbox, so a touch
                // dragged off the box and released elsewhere leaves AutoTile as it was.
                if(Helper.InBounds(new Vector2(x, y), cb_TileAutoPath))
                {
                    MyGdxGame.Screen.UiManager.Placement.AutoTile = cb_TileAutoPath.isChecked();
                }
            }
        });
        tableBrushOptions.add(cb_TileAutoPath).expandX().left().row();

        //this checkbox toggles between continuous and brush placement; it is only shown when not on desktop
        cb_Continious = new ExtendedCheckBox("Continuous", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.CheckboxTextSize, FontTypes.expressway), Color.BLACK);
        cb_Continious.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Applies the change only when the release lands inside the box. Checked selects
                // continuous tile placement, unchecked selects brush placement.
                if(Helper.InBounds(new Vector2(x, y), cb_Continious))
                {
                    if(cb_Continious.isChecked())
                        MyGdxGame.Screen.UiManager.Placement.PlacementType = PlacementTypes.ContinuousTilePlacement;
                    else
                        MyGdxGame.Screen.UiManager.Placement.PlacementType = PlacementTypes.BrushPlacement;
                }
            }
        });
        // Outside desktop the box is added to the layout. On desktop it is never shown and stays
        // unchecked, so setPlacement always picks BrushPlacement there.
        if(Gdx.app.getType() != Application.ApplicationType.Desktop)
            tableBrushOptions.add(cb_Continious).expandX().left().row();

        selectBoxBrushSize = new ExtendedSelectBox("Brush Size", false, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.WHITE);
        String[] selectBoxStrings = {"1x1", "2x2", "3x3", "4x4"};
        selectBoxBrushSize.setItems(true, selectBoxStrings);
        // Starts on "1x1". Placement.BrushSize is only written once the selection changes.
        selectBoxBrushSize.selectBox.setSelectedIndex(0);
        selectBoxBrushSize.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // Turns the zero-based index into a side length. For example, "3x3" is index 2,
                // which gives BrushSize 3.
                MyGdxGame.Screen.UiManager.Placement.BrushSize = selectBoxBrushSize.selectBox.getSelectedIndex() + 1;
            }
        });

        tableBrushOptions.add(selectBoxBrushSize).expandX().left();
        tableTitleInner.add(tableBrushOptions).expandX().fillX().center().row();

        super.add(tableTitleInner);
    }

    /**
     * Needs updateTileImages to have run, since both button fields are assigned there. The
     * constructor makes that call.
     */
    public void uncheckButtons()
    {
        btnPathTile.setChecked(false);
        btnGroundTile.setChecked(false);
    }

    private void populateTileStringImages()
    {
        Array<String> stringImages = new Array<>();
        Array<String> textureStatueImageRegions = new Array<>();
        Array groundAtlasRegions = new Array<>();
        Array pathAtlasRegions = new Array<>();

        //Loading tiles and separating them by type. The ground tiles are named by image number, like
        //Ground_0002 Ground_0010 etc... so the name will get passed to the tile to get the region.
        Iterator iterator = MyGdxGame.Screen.Assets.Environment.Entries.iterator();
        while(iterator.hasNext())
        {
            String s = (String) iterator.next();
            if(s.contains("Path"))
            {
                //grab the split texture regions here, limited to index 15 (the internal path tile index)
                pathAtlasRegions.add(MyGdxGame.Screen.Assets.Environment.getAtlasRegion(s).getSplitTextureRegions()[15]);
            }
            else if(s.contains("Ground_"))
                groundAtlasRegions.add(MyGdxGame.Screen.Assets.Environment.getAtlasRegion(s));

        }

        //Ground tiles -> that will be "0" index
        selectboxGroundTiles = new xSelectBox<>();
        selectboxGroundTiles.setItems(groundAtlasRegions);
        super.add(selectboxGroundTiles).row();
    }


    @Override
    public void setVisible(boolean visible)
    {
        // Each time the panel is shown, neither tile button starts out checked.
        super.setVisible(visible);

        if(visible)
        {
            //when opened, uncheck any tile button that might still be active.
            uncheckButtons();
        }

    }


    /**
     * Chooses the placement type from the continuous checkbox, then makes the placement visible.
     * The caller sets TileIndex first.
     */
    private void setPlacement()
    {
        if(cb_Continious.isChecked())
            MyGdxGame.Screen.UiManager.Placement.PlacementType = PlacementTypes.ContinuousTilePlacement;
        else
            MyGdxGame.Screen.UiManager.Placement.PlacementType = PlacementTypes.BrushPlacement;

        MyGdxGame.Screen.UiManager.Placement.setVisible(true);
    }

    /**
     * Placement is null-checked before it is hidden. Both tile buttons are unchecked either way.
     */
    private void hidePlacement()
    {
        if(MyGdxGame.Screen.UiManager.Placement != null)
            MyGdxGame.Screen.UiManager.Placement.setVisible(false);

        uncheckButtons();
    }

    public void updateTileImages()
    {
        // Removes the old buttons, then builds fresh ones into the same table and replaces both
        // button fields.
        tableTileButtons.clear();

        //each of these gets put into its own sub-table, to have a nice label above it which is much easier than managing our cell columns
        Table tableLeft = new Table();
        btnGroundTile = new xImageButton(MyGdxGame.Screen.Assets.Environment.getAtlasRegion(MyGdxGame.Screen.Assets.Tile.BaseTileString)
                , MyGdxGame.LayoutProperties.EditorTileButtonSize, MyGdxGame.LayoutProperties.EditorTileButtonSize, "button2");
        btnGroundTile.Checkable = true;
        // Unchecks the path button first, so at most one of the two stays checked. Checked means
        // ground tile index 0; unchecked hides the placement.
        btnGroundTile.Action = () ->
        {
            //we selected the ground tile, uncheck path
            btnPathTile.setChecked(false);

            if(btnGroundTile.isChecked())
            {
                MyGdxGame.Screen.UiManager.Placement.TileIndex = 0;
                setPlacement();
            }
            else
                hidePlacement();
        };
        tableLeft.add(new ExtendedLabel("Ground", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize)).expandX().center().row();
        tableLeft.add(btnGroundTile);

        Table tableRight = new Table();
        //Use a single tile (index 15) from the path tile atlas region for the button image.
        btnPathTile = new xImageButton(MyGdxGame.Screen.Assets.Environment.getAtlasRegion(MyGdxGame.Screen.Assets.Tile.PathTileString).getSplitTextureRegions()[15]
                        , MyGdxGame.LayoutProperties.EditorTileButtonSize, MyGdxGame.LayoutProperties.EditorTileButtonSize, "button2");
        btnPathTile.Checkable = true;
        // Mirrors the ground action. It unchecks the ground button, then either sets TileIndex 15
        // and shows placement, or hides placement.
        btnPathTile.Action = () ->
        {
            //Also uncheck the ground tile
            btnGroundTile.setChecked(false);

            if(btnPathTile.isChecked())
            {
                MyGdxGame.Screen.UiManager.Placement.TileIndex = 15;
                setPlacement();
            }
            else
                hidePlacement();

        };
        tableRight.add(new ExtendedLabel("Path", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize)).expandX().center().row();
        tableRight.add(btnPathTile);

        // The left cell is padded 10 on every side; the right cell only on its right side.
        tableTileButtons.add(tableLeft).pad(10);
        tableTileButtons.add(tableRight).padRight(10);

        //Whenever the tile buttons are rebuilt, also clear the placement brush.
        if(MyGdxGame.Screen.UiManager != null)  //UiManager may not exist yet
            hidePlacement();
    }
}
