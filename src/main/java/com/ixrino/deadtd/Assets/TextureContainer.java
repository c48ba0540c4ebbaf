/*
 * Loads a texture atlas named after the container's type through an AssetManager and wraps each
 * region as an AssetTextureRegion keyed by name. A region gets a TextureInfo when the type's XML
 * file has a Texture element with that name. Load must be polled until it returns true: it parses
 * the XML into a map and a work list, then builds the regions. Each update call then takes one XML
 * entry and defines or redefines a named region from the region it points to. Clear releases
 * regions, the atlas and the collected page textures and resets flags so Load can run again.
 */
package com.ixrino.deadtd.Assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Rendering.TextureInfo;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TextureContainer
{
    public final AssetType                      Type;
    /**
     * Both filters are applied once to each distinct atlas page texture in getRegions; the
     * defaults are Linear for min and Nearest for mag.
     */
    protected   Texture.TextureFilter           FilterMin;
    protected   Texture.TextureFilter           FilterMag;
    /**
     * Maps region names to wrapped regions. Entries lists names in the order they were added.
     */
    public HashMap<String, AssetTextureRegion> AtlasRegions;
    public TextureAtlas                        textureAtlas;
    public Boolean                             IsLoaded     = false;
    public boolean                             Packed       = false;
    public boolean                             ShouldPack   = false;
    /**
     * Keyed by TextureInfo.Name, so a later XML entry with the same name replaces an earlier one
     * here, while both stay in the work list.
     */
    public HashMap<String, TextureInfo> TextureInfos;
    public Array<String>                Entries;
    /**
     * A work list that update consumes from the front; null makes getTextureInfo read the XML
     * again.
     */
    private List<TextureInfo>           textureInfo;
    private boolean checkedTextureInfos = false;
    private boolean queuedLoad = false;
    private final String filePath;

    /**
     * Distinct page textures gathered from the atlas; Clear disposes them.
     */
    private List<Texture> textures = new ArrayList<>();

    public List<Texture> getTextures()
    {
        return textures;
    }

    public TextureContainer(AssetType type)
    {
        this(type, Texture.TextureFilter.Linear, Texture.TextureFilter.Nearest);
    }

    public TextureContainer(AssetType type, Texture.TextureFilter min, Texture.TextureFilter mag)
    {
        this.Type = type;
        this.FilterMin = min;
        this.FilterMag = mag;
        // Built from Type.toString(); the XML description sits beside it with the same base name
        // and a .xml extension.
        this.filePath = "Textures/" + this.Type.toString() + ".pack";
    }

    private void loadTextureInfos()
    {
        TextureInfos = new HashMap<>();
        textureInfo = new ArrayList<>();
        FileHandle handle = Gdx.files.internal("Textures/" + this.Type.toString() + ".xml");
        // A missing XML file leaves both collections empty, so every region is built without info.
        if(handle.exists())
        {
            XmlReader xml = new XmlReader();
            try
            {
                XmlReader.Element root = xml.parse(handle);
                Array<XmlReader.Element> allDefs = root.getChildrenByName("Texture");
                for(int x = 0; x < allDefs.size; x++)
                {
                    XmlReader.Element texElement = allDefs.get(x);
                    TextureInfo texInfo = TextureInfo.readAssetTextureInfo(texElement);
                    TextureInfos.put(texInfo.Name, texInfo);
                    textureInfo.add(texInfo);
                }

            }
            catch (Exception e)
            {
                // A parse failure is logged, and entries read before it are kept.
                MyGdxGame.Log(DebuggingTypes.UI, e.getMessage());
            }

        }

        checkedTextureInfos = false;
    }

    /**
     * Fills only the list, not the map, when it is null (for example after Clear). It returns the
     * live list, so callers that remove items change it.
     */
    public List<TextureInfo> getTextureInfo()
    {

        if(this.textureInfo == null)
        {
            textureInfo = new ArrayList<>();
            FileHandle handle = Gdx.files.internal("Textures/" + this.Type.toString() + ".xml");
            if(handle.exists())
            {
                XmlReader xml = new XmlReader();
                try
                {
                    XmlReader.Element root = xml.parse(handle);
                    Array<XmlReader.Element> allDefs = root.getChildrenByName("Texture");
                    for(int x = 0; x < allDefs.size; x++)
                    {
                        XmlReader.Element texElement = allDefs.get(x);
                        TextureInfo texInfo = TextureInfo.readAssetTextureInfo(texElement);
                        textureInfo.add(texInfo);
                    }
                }
                catch (Exception e)
                {
                    MyGdxGame.Log(DebuggingTypes.None, e.getMessage());
                }

            }
        }


        return textureInfo;
    }

    public boolean update()
    {
        return update(false);
    }

    /**
     * Returns false while entries remain and true once the list is empty, e.g. three XML entries
     * give three false calls and then true.
     */
    public boolean update(boolean verbose)
    {
        List<TextureInfo> texInfos = getTextureInfo();

        if(!texInfos.isEmpty())
        {
            // Removing index 0 handles entries in XML order.
            TextureInfo info = texInfos.remove(0);
            if(info == null)
            {
                return true;
            }

            AssetTextureRegion source;
            // A non-empty Image copies another region under this entry's Name; otherwise the
            // region is rebuilt from itself with the info attached. An unknown source name falls
            // back to the Null.png texture.
            if(!Objects.equals(info.Image, ""))
            {
                source = getAtlasRegion(info.Image);
            }
            else
            {
                source = getAtlasRegion(info.Name);
            }

            setAtlasRegion(info.Name, source, info);

            return false;
        }
        else
        {
            return true;
        }
    }

    private void resetUpdateVariables()
    {
        checkedTextureInfos = false;
    }

    public void setAtlasRegion(String name, TextureRegion source, TextureInfo info)
    {
        // A name is added to Entries only when it is new, so replacing a region does not list it
        // twice.
        if(!AtlasRegions.containsKey(name))
            Entries.add(name);
        AtlasRegions.put(name, new AssetTextureRegion(source, name, info));
    }

    public AssetTextureRegion getAtlasRegion(String name)
    {
        if(containsKey(name))
            return AtlasRegions.get(name);

        // This fallback needs "Textures/Null.png" already loaded in the shared asset manager;
        // AssetManager.get throws for an asset that is not loaded.
        return new AssetTextureRegion((Texture) MyGdxGame.Screen.Assets.assetManager.get("Textures/Null.png"));
    }



    public boolean containsKey(String key)
    {
        return this.AtlasRegions.containsKey(key);
    }

    public boolean Load(AssetManager assetManager)
    {
        if(IsLoaded)
        {
            return true;
        }

        if(!queuedLoad)
        {
            assetManager.load(filePath, TextureAtlas.class);
            queuedLoad = true;
        }

        // This becomes true only after the manager has been updated elsewhere, so early polls
        // return false.
        if(assetManager.isLoaded(filePath))
        {
            textureAtlas = assetManager.get(filePath);
            resetUpdateVariables();
            // Must run before getRegions, which reads TextureInfos to attach info to regions.
            loadTextureInfos();
            AtlasRegions = new HashMap<>();
            Entries = new Array<>();
            getRegions();
            IsLoaded = true;
            return true;
        }

        return false;
    }



    public void Clear(AssetManager assetManager)
    {
        // Makes the next getTextureInfo re-read the XML.
        textureInfo = null;
        if(AtlasRegions != null)
        {
            for (AssetTextureRegion region : AtlasRegions.values())
            {
                region.splitTextureRegions = null;
                // Disposes each region's texture not owned by the asset manager directly, and the
                // textures list is disposed again below.
                if (!assetManager.containsAsset(region.getTexture()))
                    region.getTexture().dispose();
            }
            AtlasRegions.clear();
        }

        if(Entries != null)
        {
            Entries.clear();
        }

        if(textureAtlas != null)
        {
            if (assetManager.isLoaded(filePath))
            {
                assetManager.unload(filePath);
            }
        }

        // Lets the next Load queue the atlas again.
        queuedLoad = false;
        IsLoaded = false;

        Packed = false;
        ShouldPack = false;

        for (Texture texture : textures)
        {
            texture.dispose();
        }

        textures.clear();
    }

    private void getRegions()
    {
        for(TextureAtlas.AtlasRegion atlasRegion : this.textureAtlas.getRegions())
        {
            // Checks membership so each page texture is collected and filtered once, even when it
            // holds many regions.
            if(!getTextures().contains(atlasRegion.getTexture()))
            {
                getTextures().add(atlasRegion.getTexture());
                atlasRegion.getTexture().setFilter(FilterMin, FilterMag);
            }
            // Regions that share a name, such as indexed frames, add the name once per region.
            // findRegion returns the first of them, so they map to one region.
            Entries.add(atlasRegion.name);
            if(TextureInfos.containsKey(atlasRegion.name))
            {
                TextureInfo info = TextureInfos.get(atlasRegion.name);
                AtlasRegions.put(atlasRegion.name, new AssetTextureRegion(textureAtlas.findRegion(atlasRegion.name), atlasRegion.name, info));
            }
            else
            {
                AtlasRegions.put(atlasRegion.name, new AssetTextureRegion(textureAtlas.findRegion(atlasRegion.name), atlasRegion.name));
            }
        }



    }

}
