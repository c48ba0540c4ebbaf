/*
 * Draws a map's ground, path tiles and objects into an off-screen frame buffer and keeps the
 * result as a TextureRegion, optionally with a smaller icon copy. A constructor takes tiles and
 * objects from either an XmlMap or a SerializableMap and resolves the path and ground textures.
 * Render then does all the drawing and must run before image or iconImage are used, and
 * RenderedMapImage marks whether it has run. Path tile sheets are cut into 64-pixel cells once and
 * cached statically by name for all instances. dispose releases the frame buffer and the image's
 * texture.
 */
package com.ixrino.deadtd.Core.Rendering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Map.SerializableMap;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.MyGdxGame;

import java.util.HashMap;
import java.util.List;

public class MapImageFBO {

    private Integer ResizeFactor = 1;
    /**
     * Scale applied to the 64-pixel tile size and to object sizes and positions. Render lowers it
     * until the map fits the screen and keeps the lowered value for later calls.
     */
    public float ResizePercentage = 1f;
    public boolean DrawIcon = false;
    /**
     * Pixel size of iconImage when DrawIcon is set.
     */
    private int IconWidth = 256, IconHeight = 256;
    /**
     * Column count (first index of mapTiles) and row count (second index).
     */
    public int totalX = 0;
    public int totalY = 0;

    public FrameBuffer FBO;

    public SerializableMap MAP;
    /**
     * Tile values indexed [column][row]; each value is an index into the flattened path tile
     * sheet.
     */
    protected int [][] mapTiles;
    protected List<GameObjectInfo> gameObjects;

    public TextureRegion image;
    public AssetTextureRegion iconImage;
    /**
     * Set true at the end of Render, and false by the constructors and dispose.
     */
    public boolean RenderedMapImage;

    private TextureRegion[] tileTexturesPath;
    private TextureRegion tileTextureGround;

    /**
     * Shared across instances, so each sheet is split and flipped only once, and every caller
     * receives the same cached arrays and regions.
     */
    private static HashMap<String, TextureRegion[]> tileTextures;
    /**
     * Splits the named atlas region into 64x64 cells and flattens them row by row, so on a sheet
     * four cells wide index 5 is row 1, column 1. Each cell is flipped vertically before caching.
     */
    public static TextureRegion[] getTileTextures(String tileTexturesName){
        if(tileTextures == null)
            tileTextures = new HashMap<String, TextureRegion[]>();
        if(tileTextures.containsKey(tileTexturesName))
            return tileTextures.get(tileTexturesName);
        else{
            TextureRegion[][] tmp = MyGdxGame.Screen.Assets.Environment.getAtlasRegion(tileTexturesName).split(64, 64);
            TextureRegion[] arr = new TextureRegion[tmp.length * tmp[0].length];
            int i = 0;
            for (int j = 0; j < tmp.length; j++) {
                TextureRegion[] temp = tmp[j];
                for (int k = 0; k < temp.length; k++) {
                    TextureRegion region = temp[k];
                    region.flip(false,true);
                    arr[i] = region;
                    i++;
                }
            }
            tileTextures.put(tileTexturesName,arr);
            return arr;
        }
    }
    /**
     * Leaves the ambient shader unchanged, unlike the SerializableMap constructor.
     */
    public MapImageFBO(int[][] mapTiles, List<GameObjectInfo> gameObjects, String pathTexture, String groundTexture){
        this.mapTiles = mapTiles;
        totalX = this.mapTiles.length;
        totalY = this.mapTiles[0].length;
        this.gameObjects = gameObjects;
        RenderedMapImage = false;

        tileTexturesPath = getTileTextures(pathTexture);
        tileTextureGround = MyGdxGame.Screen.Assets.Environment.getAtlasRegion(groundTexture);
    }
    public MapImageFBO(XmlMap map, boolean drawIcon, int iconWidth, int iconHeight) {
        this(map.MapTiles, map.Objects, map.PathTile, map.BaseTile);
        DrawIcon = drawIcon;
        IconWidth = iconWidth;
        IconHeight = iconHeight;
    }
    public MapImageFBO(SerializableMap map){
        this.MAP = map;
        mapTiles = MAP.MapTiles;
        totalX = MAP.MapTiles.length;
        totalY = MAP.MapTiles[0].length;
        gameObjects = MAP.Objects_2;
        RenderedMapImage = false;
        tileTexturesPath = getTileTextures(map.PathTile);
        tileTextureGround = MyGdxGame.Screen.Assets.Environment.getAtlasRegion(map.BaseTile);

        // Points the ambient shader's lightmap sampler at texture unit 1, sets its ambient colour
        // from the map's shader colour and alpha, and sets its resolution to the current screen
        // size.
        MyGdxGame.Screen.Assets.getAmbientShader().setUniformi("u_lightmap", 1);
        MyGdxGame.Screen.Assets.getAmbientShader().setUniformf("ambientColor", map.ShaderColor.x, map.ShaderColor.y, map.ShaderColor.z, map.ShaderAlpha);
        MyGdxGame.Screen.Assets.getAmbientShader().setUniformf("resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }
    public MapImageFBO(SerializableMap map, boolean drawIcon, int iconWidth, int iconHeight) {
        this(map);
        DrawIcon = drawIcon;
        IconWidth = iconWidth;
        IconHeight = iconHeight;
    }

    /**
     * Draws the whole map into the frame buffer at a tile size that fits the screen, then reads
     * the result back into image, and into iconImage when DrawIcon is set.
     */
    public void Render()
	{
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // A screen-sized camera centred at half the screen gives pixel coordinates with the origin
        // at the bottom-left.
        OrthographicCamera cam = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        cam.position.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0);
        cam.update(true);
        MyGdxGame.Screen.Assets.getBatch().setProjectionMatrix(cam.combined);


        // Example: a 30x20 map on a 1280x720 screen starts at 64-pixel tiles, which is 1920x1280.
        // The loop lowers the scale by 0.01 until about 0.57, where tiles round to 36 pixels and
        // the image is 1080x720.
        int finalXSize = Math.round(64 * ResizePercentage);
        float finalHeight = totalY * finalXSize;
        float finalWidth = totalX * finalXSize;
        // Shrink the tile size until the whole map fits on screen
        if(finalHeight > Gdx.graphics.getHeight() || finalWidth > Gdx.graphics.getWidth())
            while(finalHeight > Gdx.graphics.getHeight() || finalWidth > Gdx.graphics.getWidth()){
                ResizePercentage -= .01f;
                finalXSize = Math.round(64 * ResizePercentage);
                finalHeight = Math.round(totalY * finalXSize);
                finalWidth = Math.round(totalX * finalXSize);
            }
        else{
            finalXSize = Math.round(64 * ResizePercentage);
            finalHeight = Math.round(totalY * finalXSize);
            finalWidth = Math.round(totalX * finalXSize);
        }

        MyGdxGame.Screen.Assets.getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // A null shader makes the batch use its default shader for this pass.
        MyGdxGame.Screen.Assets.getBatch().setShader(null);
        // Created once at the current screen size and reused by later calls until dispose.
        if(FBO == null)
            FBO = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        FBO.begin();
        // Clears to fully transparent, so any area left undrawn stays see-through in the read-back
        // image.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        MyGdxGame.Screen.Assets.getBatch().enableBlending();
        MyGdxGame.Screen.Assets.getBatch().begin();

        // Each cell draws the ground texture and then the path texture on top. Row 0 is placed at
        // the top, since y counts down from finalHeight.
        for(int j = 0; j < totalX; j++)
            for (int i = 0; i < totalY; i++) {
                TextureRegion textureBase = tileTextureGround;
                MyGdxGame.Screen.Assets.getBatch().draw(textureBase, finalXSize * j, finalHeight - i * finalXSize - finalXSize, finalXSize, finalXSize);

                int type = mapTiles[j][i];
                TextureRegion textureRegion = tileTexturesPath[type];

                MyGdxGame.Screen.Assets.getBatch().draw(textureRegion, finalXSize * j, finalHeight - i * finalXSize - finalXSize, finalXSize, finalXSize);
            }
        // Scenery gets its own first pass so all other objects appear above it. Looping over a
        // copied array keeps the loop independent of changes to the list.
        for (GameObjectInfo object : gameObjects.toArray(new GameObjectInfo[gameObjects.size()])) {
            if(object.Type != ObjectTypes.Scenery)
                continue;
            float width = object.Width * ResizePercentage;
            float height = object.Height *ResizePercentage;
            float posX = object.Position.x * ResizePercentage;
            // Positions scale with ResizePercentage. Y is flipped against the image height and
            // lowered by half the object height plus one tile.
            float posY = finalHeight - object.Position.y * ResizePercentage - height / 2 - finalXSize;

            AssetTextureRegion textureRegion = object.getAssetTextureRegion();
            Sprite sprite;
            // A splittable texture uses its first frame. Either way the sprite is flipped
            // vertically, like the tile cells.
            if(textureRegion.CanSplit) {
                sprite = new Sprite(textureRegion.getSplitTextureRegions()[0]);
                sprite.flip(false,true);
            }
            else{
                sprite = new Sprite(textureRegion);
                sprite.flip(false,true);
            }
            sprite.setSize(width, height);
            sprite.setOrigin(width / 2, height / 2);
            // Equals 360 minus the angle (90 becomes 270), which reverses the rotation direction.
            sprite.setRotation((object.Angle - 360) * -1);
            sprite.setPosition(posX, posY);
            sprite.draw(MyGdxGame.Screen.Assets.getBatch());
        }

        for (GameObjectInfo object : gameObjects.toArray(new GameObjectInfo[gameObjects.size()])) {
            // Heroes are never drawn, and scenery was drawn in the previous pass.
            if(object.Type == ObjectTypes.Hero || object.Type == ObjectTypes.Scenery)
                continue;
            float width = object.Width * ResizePercentage;
            float height = object.Height *ResizePercentage;
            float posX = object.Position.x * ResizePercentage;
            float posY = finalHeight - object.Position.y * ResizePercentage - height / 2 - finalXSize;

            AssetTextureRegion textureRegion = null;
            // Map objects are drawn only for spawn tiles. They appear as a square monster icon one
            // scaled tile wide, raised by half the object's original height.
            if(object.Type == ObjectTypes.Map){
                if(object.tileType != TileType.Spawn)
                    continue;
                textureRegion = MyGdxGame.Screen.Assets.UI.getAtlasRegion("icon_monster");
                width = 64 * ResizePercentage;
                posY += height / 2;
                height = width;
            }
            // Blocking buildings are left out of the image.
            if(object.Type == ObjectTypes.Building && object.tileType == TileType.Blocking)
                continue;

            if(textureRegion == null)
                textureRegion = object.getAssetTextureRegion();

            // Towers draw their base texture and then their turret texture, each only when
            // configured, at the object's size and rotation.
            if(object.Type==ObjectTypes.Tower)
            {
                TowerProperties towerProperties = MyGdxGame.Screen.Assets.Properties.Towers.get(object.ObjectName);
                if(towerProperties.TextureBaseInfo != null){
                    GameObjectTexture gameObjectTexture = TowerObject.GetTexture(towerProperties.TextureBaseInfo.Name, towerProperties.TextureBaseInfo.getColor(), towerProperties.TextureBaseInfo.getScale());
                    gameObjectTexture.setSize(width, height);
                    gameObjectTexture.setOrigin(width / 2, height / 2);
                    gameObjectTexture.setRotation((object.Angle - 360) * -1);
                    gameObjectTexture.setPosition(posX, posY);
                    gameObjectTexture.draw(MyGdxGame.Screen.Assets.getBatch());
                }
                if(towerProperties.TextureTurretInfo != null) {
                    GameObjectTexture gameObjectTexture = TowerObject.GetTexture(towerProperties.TextureTurretInfo.Name, towerProperties.TextureTurretInfo.getColor(), towerProperties.TextureTurretInfo.getScale());
                    gameObjectTexture.setSize(width, height);
                    gameObjectTexture.setOrigin(width / 2, height / 2);
                    gameObjectTexture.setRotation((object.Angle - 360) * -1);
                    gameObjectTexture.setPosition(posX, posY);
                    gameObjectTexture.draw(MyGdxGame.Screen.Assets.getBatch());
                }
            }else{
                Sprite sprite;
                if(textureRegion.CanSplit) {
                    sprite = new Sprite(textureRegion.getSplitTextureRegions()[0]);
                    sprite.flip(false,true);
                }
                else{
                    sprite = new Sprite(textureRegion);
                    sprite.flip(false,true);
                }
                sprite.setSize(width, height);
                sprite.setOrigin(width / 2, height / 2);
                sprite.setRotation((object.Angle - 360) * -1);
                sprite.setPosition(posX, posY);
                sprite.draw(MyGdxGame.Screen.Assets.getBatch());
            }
        }

        MyGdxGame.Screen.Assets.getBatch().end();

        // Ending the batch first flushes its draws into the frame buffer. The read-back covers
        // only the map area, 1080x720 in the example above.
        image = RenderingFBO.GetFrameBufferedImage((int) finalWidth, (int) finalHeight, false);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The icon pass clears the buffer, draws image scaled to IconWidth by IconHeight at the
        // origin, reads that corner back and flips it vertically.
        if(DrawIcon) {
            MyGdxGame.Screen.Assets.getBatch().begin();
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            MyGdxGame.Screen.Assets.getBatch().draw(image, 0,0, IconWidth, IconHeight);
            MyGdxGame.Screen.Assets.getBatch().end();

            TextureRegion iconImg = RenderingFBO.GetFrameBufferedImage(IconWidth, IconHeight, false);
            iconImg.flip(false,true);
            TextureInfo textureInfo = new TextureInfo();
            iconImage = new AssetTextureRegion(iconImg, textureInfo);
        }

        // The icon pass runs before this, so it is drawn into and read from the same frame buffer.
        FBO.end();

        RenderedMapImage = true;
    }

    /**
     * Disposes the frame buffer and the image's texture and clears RenderedMapImage, so Render
     * must run again before image is used.
     */
    public void dispose(){
        if(FBO != null){
            FBO.dispose();
            FBO = null;
        }
        if(image != null){
            image.getTexture().dispose();
            image = null;
        }
        RenderedMapImage = false;
    }
}
