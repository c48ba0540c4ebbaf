/*
 * Labelled tile picker for either ground or path tiles: a caption sits above a button showing the
 * current tile's image. Pressing the button shows a TileImagePreview of the same kind. A tile
 * picked there comes back through the preview's Action into setImage, which updates tileString and
 * the icon.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.MyGdxGame;

import java.util.Objects;

public class TileImageButton extends xTable {

    public String tileString;
    private boolean Ground;
    private xImageButton btnTileImage;
    private TileImagePreview tileImagePreview;
    public ExtendedLabel label;

    public TileImageButton(boolean ground){
        Ground = ground;
        // Starts from the asset's default base or path tile name; the preview is built once here
        // and reused on every press.
        tileString = Ground ? MyGdxGame.Screen.Assets.Tile.BaseTileString : MyGdxGame.Screen.Assets.Tile.PathTileString;
        tileImagePreview = new TileImagePreview(Ground);
        tileImagePreview.Action = (image) ->{
            setImage(image);
        };

        String labelName = Ground ? "Ground" : "Pathing";
        label = new ExtendedLabel(labelName, Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
        label.setAlignment(Align.center);
        add(label).center().fill().expand().row();

        // Path tiles are shown by split region 15 of their atlas region and ground tiles by the
        // whole region; setImage and TileImagePreview pick the icon the same way.
        if(!Ground)
            btnTileImage = new xImageButton(MyGdxGame.Screen.Assets.Environment.getAtlasRegion(tileString).getSplitTextureRegions()[ 15 ], MyGdxGame.LayoutProperties.EditorTileButtonSize, MyGdxGame.LayoutProperties.EditorTileButtonSize, "button2");
        else
            btnTileImage = new xImageButton(MyGdxGame.Screen.Assets.Environment.getAtlasRegion(tileString), MyGdxGame.LayoutProperties.EditorTileButtonSize, MyGdxGame.LayoutProperties.EditorTileButtonSize, "button2");
        btnTileImage.Checkable = false;
        btnTileImage.Action = () ->{
            tileImagePreview.show(MyGdxGame.Screen.UiManager.stageScreen);
        };
        add(btnTileImage).fill().expand();
    }

    /**
     * Does nothing when the name equals the current one, null included; otherwise it stores the
     * name and swaps the icon.
     */
    public void setImage(String image){
        if(Objects.equals(this.tileString, image))
            return;
        tileString = image;
        if(!Ground)
            btnTileImage.setIcon(MyGdxGame.Screen.Assets.Environment.getAtlasRegion(tileString).getSplitTextureRegions()[ 15 ]);
        else
            btnTileImage.setIcon(MyGdxGame.Screen.Assets.Environment.getAtlasRegion(tileString));
    }
}
