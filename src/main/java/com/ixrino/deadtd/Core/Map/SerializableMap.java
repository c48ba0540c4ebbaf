package com.ixrino.deadtd.Core.Map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.ixrino.deadtd.Core.Game.Map.WaveInfo;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.PropertiesCollection;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/*
    This class is used to serialize a map to a file that can be stored and read back easily.
 */
public class SerializableMap implements Serializable
{
    /**
     * If this value changes, older .map files fail to deserialize. Read catches the resulting
     * IOException and returns null.
     */
    public static final long serialVersionUID = 1L;//keep this correct to properly read serialized files

    //the tiles used by this map
    public String BaseTile;
    public String PathTile;

    //the tile id of each cell
    public int[][] MapTiles;

    //store the objects located on the map (field name is part of the serialized form)
    public List<GameObjectInfo> Objects_2 = new ArrayList<>();

    //the wave info
    public WaveInfo waveInfo;

    //location on disk
    public String LevelPath;

    //the ambient color, and intensity level
    public Vector3 ShaderColor = new Vector3(1f, 1f, 1f);
    public float ShaderAlpha = 1f;

    //properties collection
    public transient PropertiesCollection Properties;

    //additional working properties to help with information
    private transient String levelName;
    /**
     * Transient caches are null after deserialization, so the getters rebuild them on first use.
     */
    private transient Integer levelNumber;

    //builds the map from the current game state
    public SerializableMap()
    {
        //set the map tiles
        this.BaseTile = MyGdxGame.Screen.Assets.Tile.BaseTileString;
        this.PathTile = MyGdxGame.Screen.Assets.Tile.PathTileString;

        this.MapTiles = new int[MyGdxGame.Screen.Assets.Tile.TotalTilesX][MyGdxGame.Screen.Assets.Tile.TotalTilesY];

        for(int x = 0; x < MyGdxGame.Screen.Assets.Tile.TotalTilesX; x++)
        {
            for(int y = 0; y <  MyGdxGame.Screen.Assets.Tile.TotalTilesY; y++)
            {
                this.MapTiles[x][y] = MyGdxGame.Screen.Assets.Tile.Cells[x][y].getTileId();
            }
        }

        //run through all of the objects and save them
        for (AbstractGameObject obj : MyGdxGame.Screen.Assets.getObjects().mapObjects)
        {
            Objects_2.add(obj.getGameObjectInfo());
        }

        //get the scenery objects
        for (AbstractGameObject obj : MyGdxGame.Screen.Assets.getObjects().Scenery.values())
        {
            Objects_2.add(obj.getGameObjectInfo());
        }

        //get the towers
        for (TowerObject t : MyGdxGame.Screen.Assets.getObjects().Towers.getTowers())
        {
            Objects_2.add(t.getGameObjectInfo());
        }

        //current hero object
        if (MyGdxGame.Screen.Assets.getObjects().CurrentHero != null)
        {
            Objects_2.add(MyGdxGame.Screen.Assets.getObjects().CurrentHero.getGameObjectInfo());
        }

        //waves info
        this.waveInfo = MyGdxGame.Screen.Assets.Waves.Info;

        //use the current map's level path
        this.LevelPath = MyGdxGame.Screen.Assets.CurrentMap != null ? MyGdxGame.Screen.Assets.CurrentMap.getLevelPath() : "";

        //get the ambient info
        ShaderColor.set(MyGdxGame.Screen.Assets.ambientColor);
        ShaderAlpha = MyGdxGame.Screen.Assets.ambientIntensity;

        //properties
        Properties = MyGdxGame.Screen.Assets.Properties.getIsDefaultValues() ? null : MyGdxGame.Screen.Assets.Properties;
    }

    //constructor to fully store the map
    public SerializableMap(int[][] tiles, String baseTile, String pathTile, List<GameObjectInfo> objects, WaveInfo waves, String LevelPath, PropertiesCollection properties)
    {
        this.MapTiles = tiles;
        this.BaseTile = baseTile;
        this.PathTile = pathTile;
        this.Objects_2 = objects;
        // Sorts the caller's list in place, by type name, then x, then y. Lists built from the
        // same objects in any order then compare equal, because list equality depends on order.
        Collections.sort(objects, ComparatorGameObject);
        this.waveInfo = waves;
        this.LevelPath = LevelPath;
        this.Properties = properties;
    }

    //extra constructor for shader values
    public SerializableMap(int[][] tiles, String baseTile, String pathTile, List<GameObjectInfo> objects, WaveInfo waves, String LevelPath, PropertiesCollection properties, Vector3 shaderValue, float shaderAlpha)
    {
        this.MapTiles = tiles;
        this.BaseTile = baseTile;
        this.PathTile = pathTile;
        this.Objects_2 = objects;
        Collections.sort(objects, ComparatorGameObject);
        this.waveInfo = waves;
        this.LevelPath = LevelPath;
        this.Properties = properties;

        //set the shader items
        this.ShaderColor = new Vector3(shaderValue.x, shaderValue.y, shaderValue.z);
        this.ShaderAlpha = shaderAlpha;
    }

    /*this method converts the xml file to a serialized map
     */
    public static void WriteMapFromXML(String FilePath)
    {
        XmlMap xMap = new XmlMap(FilePath);
        SerializableMap map = new SerializableMap(xMap.MapTiles,
                                                  xMap.BaseTile,
                                                  xMap.PathTile,
                                                  xMap.Objects,
                                                  xMap.waveInfo,
                                                  xMap.LevelPath,
                                                  null,
                                                  xMap.ShaderColor,
                                                  xMap.ShaderIntensity);

        // Every ".xml" in the path is replaced with ".map". Passing false means no properties file
        // is written.
        map.Write(Gdx.files.local(FilePath.replace(".xml", ".map")), false);
    }

    /*this method writes a serializable map to disk.
     */
    public void Write(FileHandle levelFile, boolean setLevelAsCurrent)
    {
        //attempt to write the properties file if it exists
        if (setLevelAsCurrent && this.Properties != null && !this.Properties.getIsDefaultValues())
        {
            //write a properties file for this level
            FileHandle pFile = Gdx.files.local(levelFile.nameWithoutExtension() + ".properties");
            if (!pFile.exists())
            {
                this.Properties.Write(pFile);
            }
        }

        OutputStream out = null;
        try
        {
            // false truncates any existing file instead of appending to it.
            out = levelFile.write(false);
        }
        catch (GdxRuntimeException ex)
        {
            ex.printStackTrace();
            // If the file cannot be opened, nothing is written and the caller gets no exception.
            return;
        }

        try
        {
            ObjectOutputStream outStream = new ObjectOutputStream(out);
            outStream.writeObject(this);
            outStream.flush();
            outStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /*This method reads a serializable map from disk.
     */
    public static SerializableMap Read(FileHandle mapFile, FileHandle properties)
    {
        InputStream in = null;
        try
        {
            in = mapFile.read();
        }
        catch (GdxRuntimeException ex)
        {
            ex.printStackTrace();
            return null;
        }

        SerializableMap map = null;
        try
        {
            ObjectInputStream inStream = new ObjectInputStream(in);
            // If this fails, map stays null and the properties file is ignored.
            map = (SerializableMap)inStream.readObject();
        }
        catch (IOException | ClassNotFoundException e)
        {
            e.printStackTrace();
        }

        //now check for the properties file
        if (map != null && properties.exists())
        {
            PropertiesCollection pCol = PropertiesCollection.Read(properties);
            if (pCol != null)
            {
                pCol.UpdateTowerProperties();
                map.Properties = pCol;
            }
        }

        return map;
    }

    public static SerializableMap Read(FileHandle mapFIle)
    {
        // The properties file is looked up in the local root by the map's name without extension,
        // matching the name Write uses.
        FileHandle properties = Gdx.files.local(mapFIle.nameWithoutExtension() + ".properties");
        if (properties.exists())
        {
            return Read(mapFIle, properties);
        }
        else
        {
            InputStream in = null;
            try
            {
                in = mapFIle.read();
            }
            catch (GdxRuntimeException ex)
            {
                ex.printStackTrace();
                return null;
            }

            try
            {
                ObjectInputStream inStream = new ObjectInputStream(in);
                return (SerializableMap)inStream.readObject();
            }
            catch (IOException | ClassNotFoundException e)
            {
                e.printStackTrace();
            }

            return null;
        }
    }

    //compare game objects by type, then x coordinate, then y coordinate
    static Comparator<GameObjectInfo> ComparatorGameObject = new Comparator<GameObjectInfo>()
    {
        @Override
        public int compare(GameObjectInfo o1, GameObjectInfo o2)
        {
          // Types are ordered by their name string, not by declaration order.
          int c = o1.Type.name().compareTo(o2.Type.name());

          if (c == 0)
          {
              //check the x position
              c = o1.Position.x < o2.Position.x ? -1 : o1.Position.x > o2.Position.x ? 1 : 0;

              if (c == 0)
              {
                  //check the y position
                  c = o1.Position.y < o2.Position.y ? -1 : o1.Position.y > o2.Position.y ? 1 : 0;

              }
              return c;
          }

          //different types
          return c;
        }
    };

    /**
     * this() captures the whole current game state first; only LevelPath is replaced afterwards.
     */
    public SerializableMap(String path)
    {
        //ensure the default constructor is called
        this();

        this.LevelPath = path;
    }

    /**
     *
     * @return the relative path from the project root directory to the level file, including a file extension
     */
    public String getLevelPath()
    {
        // "5" becomes "Levels/5.map" and "Levels/5.xml" becomes "Levels/5.map". Any path already
        // containing ".map" gets no second extension.
        String path = this.LevelPath;
        path = path.replace(".xml", ".map");
        if (!path.contains(".map"))
        {
            path += ".map";
        }

        if (!this.LevelPath.contains("Levels/"))
        {
            path = "Levels/" + path;
        }

        return path;
    }

    /**
     *
     * @return the level name, which is the level file path without the Levels/ directory and without the .map file extension.
     */
    public String getLevelName()
    {
        if (this.levelName == null)
        {
            // "Levels/7.map" gives "7". A null LevelPath gives an empty name, which is cached.
            this.levelName = this.LevelPath != null ? this.LevelPath.replace("Levels/", "").replace(".xml", "").replace(".map", "") : "";
        }

        return this.levelName;
    }

    /**
     *
     * @return the level number, which is the level file path without the Levels/ directory and without the .map file extension, converted to an integer.
     *         If there is no level to parse, zero is returned.
     */
    public Integer getLevelNumber()
    {
        if (this.levelNumber == null)
        {
            try
            {
                // "Levels/7.map" gives 7. A name that is not a number gives 0, and that result is
                // cached so parsing happens only once.
                this.levelNumber = Integer.valueOf(getLevelPath().replace("Levels/", "").replace(".map", ""));
            }
            catch (java.lang.NumberFormatException e)
            {
                this.levelNumber = 0;
            }
        }

        return this.levelNumber;
    }

    public Integer getWaveCount()
    {
        if (this.waveInfo == null)
        {
            // Without wave info the count comes from the level number: level 1 gives 5 waves,
            // level 4 gives 14, and an unparsed level (0) gives 2.
            return ((getLevelNumber() - 1) * 3 + 5);
        }
        else
        {
            return this.waveInfo.TotalWaves;
        }
    }

    public Integer getDifficulty()
    {
        if (this.waveInfo == null)
        {
            // Without wave info the difficulty is level number times 100, so level 3 gives 300 and
            // an unparsed level gives 0.
            return (getLevelNumber() * 100);
        }
        else
        {
            return this.waveInfo.StartingMonsterHealth;
        }
    }

    public Boolean IsValid()
    {
        //first check spawn and end
        boolean spawn = false;
        boolean end = false;
        Boolean val = false;

        // Only tileType is checked here. The loop stops once both a spawn and an end have been
        // seen.
        for(GameObjectInfo in : this.Objects_2)
        {
            if (spawn && end)
            {
                break;
            }

            switch(in.tileType)
            {
                case Spawn:
                    spawn = true;
                    break;
                case End:
                    end = true;
                    break;
            }
        }

        if (spawn && end)
        {
            //check waves
            if (waveInfo.TotalWaves <= 0)
            {
                //failed waves
                MyGdxGame.Log(DebuggingTypes.Wave, "Map Failure: No Wave Count");
                return val;
            }
            else
            {
                return true;
            }
        }
        else
        {
            //failed spawn or end check
            MyGdxGame.Log(DebuggingTypes.Wave, "Map Failure: Spawn Object: " + spawn + " -- End Object: " + end);
            return val;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        boolean val = true;
        SerializableMap that = (SerializableMap) o;

        if (this.BaseTile.equals(that.BaseTile) && this.PathTile.equals(that.PathTile) && this.waveInfo.equals(that.waveInfo))
        {
            if (Arrays.deepEquals(this.MapTiles, that.MapTiles))
            {
                // Objects.equals treats two null property collections as equal.
                if (this.Objects_2.equals(that.Objects_2) && Objects.equals(this.Properties, that.Properties))
                {
                    if (!this.LevelPath.equals(that.LevelPath))
                    {
                        val = false;
                    }
                }
                else
                {
                    val = false;
                }
            }
            else
            {
                val = false;
            }
        }
        else
        {
            val = false;
        }
        return val;
    }

    /**
     * Differs from hashCode only in case, so it is not the override used by hash-based
     * collections.
     */
    public int HashCode()
    {
        return Objects.hash(BaseTile, PathTile, LevelPath, waveInfo, MapTiles.length, MapTiles[0].length, Objects_2.hashCode(), Properties.hashCode());
    }

    @Override
    public int hashCode()
    {
        int[] arr = new int[this.Objects_2.size()];
        for (int x = 0; x < this.Objects_2.size() - 1; x++)
        {
            arr[x] = this.Objects_2.get(x).hashCode();
        }
        // Properties that are null or hold default values both hash as 0.
        return Objects.hash(Arrays.deepHashCode(MapTiles), BaseTile, PathTile, Arrays.hashCode(arr), waveInfo.hashCode(), Properties != null && !Properties.getIsDefaultValues() ? Properties.hashCode() : 0, Objects.hash(ShaderColor.x, ShaderColor.y, ShaderColor.z, ShaderAlpha));
    }
}
