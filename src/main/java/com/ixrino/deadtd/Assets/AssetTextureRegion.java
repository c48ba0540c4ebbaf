/*
 * Extends a texture region with a name and texture info, and when both split dimensions are set it
 * can cut the region into equal frames. The frames are cut once and kept as a flat array in row
 * order, and the width and height are read once and then cached.
 */
package com.ixrino.deadtd.Assets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ixrino.deadtd.Core.Rendering.TextureInfo;

public class AssetTextureRegion extends TextureRegion {

    public String Name = "";
    public TextureInfo TextureInfo;
    public boolean CanSplit = false;
    TextureRegion[] splitTextureRegions;
    /**
     * -1 means the value has not been read yet; once cached, it is not updated if the region's
     * bounds change later.
     */
    private int regionWidth = -1;
    private int regionHeight = -1;

    public TextureInfo getTextureInfo() {
        return TextureInfo;
    }

    /**
     * CanSplit is computed again each time the info is replaced.
     */
    public void setTextureInfo(TextureInfo textureInfo) {
        TextureInfo = textureInfo;
        CanSplit = TextureInfo.SplitHeight != null && TextureInfo.SplitWidth != null;
    }

    /**
     * Leaves TextureInfo null and CanSplit false.
     */
    public AssetTextureRegion(){

    }

    public AssetTextureRegion(Texture t) {
        super(t);
        this.TextureInfo = new TextureInfo();
    }

    public AssetTextureRegion(TextureRegion textureRegion) {
        super(textureRegion);
        this.TextureInfo = new TextureInfo();
    }

    public AssetTextureRegion(TextureRegion textureRegion, TextureInfo textureInfo) {
        super(textureRegion);
        this.TextureInfo = textureInfo;
        CanSplit = TextureInfo.SplitHeight != null && TextureInfo.SplitWidth != null;
    }

    public int RegionWidth() {
        if (regionWidth == -1) {
            int width = super.getRegionWidth();
            regionWidth = width;
        }
        return regionWidth;
    }

    public int RegionHeight() {
        if (regionHeight == -1) {
            regionHeight = super.getRegionHeight();
        }
        return regionHeight;
    }

    public AssetTextureRegion(TextureRegion textureRegion, String name) {
        this (textureRegion);
        this.Name = name;
    }

    public AssetTextureRegion(TextureRegion textureRegion, String name, TextureInfo textureInfo) {
        this (textureRegion, textureInfo);
        this.Name = name;
    }

    /**
     * Returns null unless both split sizes are set. For example, a 128×64 region split at 32×32
     * gives 2 rows of 4, which are flattened row by row into 8 frames. A single row is stored as
     * the row array itself, and split drops any partial remainder at the edges.
     */
    public TextureRegion[] getSplitTextureRegions() {
        if (!CanSplit) {
            return null;
        }
        if (splitTextureRegions != null)
            return splitTextureRegions;
        TextureRegion[][] tempTextures = split(TextureInfo.SplitWidth.intValue(), TextureInfo.SplitHeight.intValue());
        if(tempTextures.length > 1){
            // flatten the rows into a single array
            splitTextureRegions = new TextureRegion[tempTextures.length * tempTextures[0].length];
            int index = 0;
            for(int i = 0; i < tempTextures.length; i++){
                for(int j = 0; j < tempTextures[i].length; j++){
                    splitTextureRegions[index] = tempTextures[i][j];
                    index++;
                }
            }
            return splitTextureRegions;
        } else {
            splitTextureRegions = tempTextures[0];
            return splitTextureRegions;
        }
    }
}
