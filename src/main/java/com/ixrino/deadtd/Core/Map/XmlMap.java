/*
 * Holds one level's data (tile grid, placed objects, wave setup, properties, shader tint and
 * author/title/description) and moves it between XML files under Levels/ and the live game state
 * in MyGdxGame.Screen.Assets. For reading, the static LoadMap overloads normalise a path, parse
 * the XML and build a fresh instance, whose fields the file-based constructors then copy into
 * themselves. For writing, update snapshots the live Assets state into the fields, WriteMap
 * serialises them to local storage, and ExternalData.ReadMapNames is then called to refresh the
 * map list. The instance LoadMap goes the other way and pushes the fields into Assets. Every path
 * except the file-parsing ones reads the static Assets singleton, so it must already be set up.
 */
package com.ixrino.deadtd.Core.Map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.ixrino.deadtd.Core.Game.Map.WaveInfo;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.PropertiesCollection;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class XmlMap {
    /**
     * Default is white at intensity 1; on load, each channel is overridden only when the Shader
     * element carries that attribute.
     */
    public Vector3 ShaderColor = new Vector3(1f,1f,1f);
    public float ShaderIntensity = 1f;
    /**
     * When loaded from a FileHandle, LevelPath holds only the file name (mapFile.name()), for
     * example "Forest.xml", not a directory path.
     */
    public String PathTile,BaseTile,LevelPath, Author, Title, Description;
    /**
     * LoadMap and update sort this list with SerializableMap.ComparatorGameObject, which fixes the
     * order that hashCode sees; the no-argument constructor leaves it unsorted.
     */
    public List<GameObjectInfo>Objects;
    /**
     * Indexed [x][y], where x runs over the width (TotalTilesX, the "Width" attribute) and y over
     * the height.
     */
    public int[][] MapTiles;
    public WaveInfo waveInfo;
    public PropertiesCollection Properties;
    /**
     * Set only by update, from hashCode, so it reflects the content at the moment of that
     * snapshot.
     */
    public int ID;


    public String getLevelPath(){
        // Example: "Forest.map" becomes "Levels/Forest.xml", and "Levels/Forest.xml" stays as it
        // is. This check is case-sensitive, while the static normalisers compare in lower case.
        String path = LevelPath.replace(".map", ".xml");
        if(!LevelPath.contains("Levels/"))
            path = "Levels/" + path;

        return path;
    }

    /**
     * Looks only in local storage, never internal, and returns null instead of a handle to a
     * missing file, so callers must check for null.
     */
    public FileHandle getFileHandle(){
        String filePath = getLevelPath();
        FileHandle mapHandle = Gdx.files.local(filePath);
        if(!mapHandle.exists()) return null;
        return mapHandle;
    }

    /**
     * Snapshots the running game. Tile ids come from Cells[x][y].getTileId(), while update reads
     * Tile.MapTileIds. Wave info is stored by reference, not cloned. Author, Title and Description
     * stay null and the shader stays white.
     */
    public XmlMap(){
        BaseTile = MyGdxGame.Screen.Assets.Tile.BaseTileString;
        PathTile = MyGdxGame.Screen.Assets.Tile.PathTileString;
        MapTiles = new int[MyGdxGame.Screen.Assets.Tile.TotalTilesX][MyGdxGame.Screen.Assets.Tile.TotalTilesY];
        for(int x =0;x<MyGdxGame.Screen.Assets.Tile.TotalTilesX;x++){
            for(int y = 0;y<MyGdxGame.Screen.Assets.Tile.TotalTilesY;y++){
                MapTiles[x][y] = MyGdxGame.Screen.Assets.Tile.Cells[x][y].getTileId();
            }
        }
        Objects = new ArrayList<>();
        // Order here is map objects, scenery, then towers, with no sort, so hashCode of this
        // instance depends on that order.
        for(AbstractGameObject go : MyGdxGame.Screen.Assets.getObjects().mapObjects){
            Objects.add(go.getGameObjectInfo());
        }
        for(AbstractGameObject go : MyGdxGame.Screen.Assets.getObjects().Scenery.values()){
            Objects.add(go.getGameObjectInfo());
        }
        for (TowerObject go : MyGdxGame.Screen.Assets.getObjects().Towers.getTowers()) {
            Objects.add(go.getGameObjectInfo());
        }
        waveInfo = MyGdxGame.Screen.Assets.Waves.Info;
        // Empty string when no map is current, never null, so update can call isEmpty on it.
        LevelPath = MyGdxGame.Screen.Assets.CurrentMap != null ? MyGdxGame.Screen.Assets.CurrentMap.getLevelPath() : "";
        Properties = MyGdxGame.Screen.Assets.Properties;
    }

    public XmlMap(FileHandle mapFile){
        // If parsing fails, the early return leaves MapTiles, Objects, waveInfo and Properties
        // null and the shader at its defaults.
        XmlMap map = LoadMap(mapFile);
        if (map == null) return;
        LevelPath = map.LevelPath;
        Author = map.Author;
        Description = map.Description;
        Title = map.Title;

        MapTiles = map.MapTiles;
        Objects = map.Objects;
        BaseTile = map.BaseTile;
        PathTile = map.PathTile;
        ShaderColor = map.ShaderColor;
        ShaderIntensity = map.ShaderIntensity;

        waveInfo = map.waveInfo;
        Properties = map.Properties;
    }

    /**
     * The path is normalised before lookup. For example, "Forest.map" becomes "Levels/Forest.xml".
     * The internal (bundled) file is tried first, then the local one. If neither exists, only a
     * log line is written and the fields keep their initial values, as they do when the file
     * cannot be read.
     */
    public XmlMap(String levelPath, boolean actualPath) {
        if(!levelPath.toLowerCase().contains("levels/")) levelPath = "Levels/" + levelPath;
        if(levelPath.toLowerCase().endsWith(".map")) levelPath = levelPath.replace(".map","");
        if(!levelPath.toLowerCase().endsWith(".xml")) levelPath = levelPath + ".xml";

        FileHandle mapFile = Gdx.files.internal(levelPath);
        if(!mapFile.exists()){
            mapFile = Gdx.files.local(levelPath);
            if(!mapFile.exists()){
                MyGdxGame.Log(DebuggingTypes.UI, "Could not find file in local or internal! " + levelPath);
            }else {
                // The field copy below is repeated in three places (here, the else branch and the
                // FileHandle constructor), so a new field has to be added to each.
                XmlMap map = LoadMap(mapFile, actualPath);
                if (map == null) return;
                LevelPath = map.LevelPath;
                Author = map.Author;
                Description = map.Description;
                Title = map.Title;

                MapTiles = map.MapTiles;
                Objects = map.Objects;
                BaseTile = map.BaseTile;
                PathTile = map.PathTile;
                ShaderColor = map.ShaderColor;
                ShaderIntensity = map.ShaderIntensity;

                waveInfo = map.waveInfo;
                Properties = map.Properties;
            }
        }else {
            XmlMap map = LoadMap(mapFile, actualPath);
            if (map == null) return;
            LevelPath = map.LevelPath;
            Author = map.Author;
            Description = map.Description;
            Title = map.Title;

            MapTiles = map.MapTiles;
            Objects = map.Objects;
            BaseTile = map.BaseTile;
            PathTile = map.PathTile;
            ShaderColor = map.ShaderColor;
            ShaderIntensity = map.ShaderIntensity;

            waveInfo = map.waveInfo;
            Properties = map.Properties;
        }


    }

    /**
     * Tiles, objects, wave info and properties are kept by reference. Only the shader colour is
     * copied into a new Vector3, because update changes ShaderColor in place and would otherwise
     * also change the caller's vector.
     */
    public XmlMap(int[][] tiles, String levelPath, List<GameObjectInfo> objects, String baseTile, String pathTile, WaveInfo info,
                  PropertiesCollection properties, Vector3 shaderColor, float shaderIntensity, String author, String title, String description){

        Author = author;
        Title =title;
        Description = description;
        LevelPath = levelPath;
        MapTiles = tiles;
        Objects = objects;
        BaseTile = baseTile;
        PathTile = pathTile;
        ShaderColor = new Vector3(shaderColor.x, shaderColor.y, shaderColor.z);
        ShaderIntensity = shaderIntensity;
        waveInfo = info;
        Properties = properties;
    }

    /**
     * Passing false means the Properties element is read from the file.
     */
    public XmlMap(String levelPath) {
        this(levelPath, false);
    }

    /**
     * Properties is assigned by reference, so later edits to Assets.Properties also show through
     * this instance. Objects are reset before being initialised from the list. Spawn paths are
     * built only when Pathing has an end object after that step. Waves are reset with waveInfo
     * before Initialize(true) runs.
     */
    public void LoadMap(){
        MyGdxGame.Screen.Assets.Properties = Properties;
        MyGdxGame.Screen.Assets.getObjects().Reset();
        MyGdxGame.Screen.Assets.getObjects().Initalize(Objects);
        if( MyGdxGame.Screen.Assets.Pathing.EndObject !=null){
            MyGdxGame.Screen.Assets.Pathing.initializeSpawnPaths();
        }
        MyGdxGame.Screen.Assets.Waves.Reset(waveInfo);
        MyGdxGame.Screen.Assets.Waves.Initialize(true);
    }

    /**
     * Fields are passed by reference; Author, Title, Description and ID are not part of the
     * serialisable form.
     */
    public SerializableMap getSerializableMap(){
        return new SerializableMap(MapTiles, BaseTile, PathTile, Objects, waveInfo, LevelPath, Properties, ShaderColor, ShaderIntensity);
    }

    /**
     * Rebuilds every field from live state. moveTo, when not null, renames the level first.
     * LevelPath must not be null here because isEmpty is called on it. Metadata is copied from
     * CurrentXmlMap only when that map exists and the value is non-empty; otherwise this instance
     * keeps its own.
     */
    public void update(String moveTo){
        if(moveTo != null) {
            LevelPath = moveTo;
        }
        if(MyGdxGame.Screen.Assets.CurrentXmlMap != null) {
            if(MyGdxGame.Screen.Assets.CurrentXmlMap.Author != null && !MyGdxGame.Screen.Assets.CurrentXmlMap.Author.isEmpty()) {
                Author = MyGdxGame.Screen.Assets.CurrentXmlMap.Author;
            }
            if(!LevelPath.isEmpty()) {
                // Example: LevelPath "Forest.xml" gives Title "Forest". The current map's Title is
                // used only when LevelPath is empty.
                Title = LevelPath.replace(".xml", "");
            }else {
                if (MyGdxGame.Screen.Assets.CurrentXmlMap.Title != null && !MyGdxGame.Screen.Assets.CurrentXmlMap.Title.isEmpty()){
                    Title = MyGdxGame.Screen.Assets.CurrentXmlMap.Title;
                }

            }
            if(MyGdxGame.Screen.Assets.CurrentXmlMap.Description != null && !MyGdxGame.Screen.Assets.CurrentXmlMap.Description.isEmpty()) {
                Description = MyGdxGame.Screen.Assets.CurrentXmlMap.Description;
            }

        }
        // set() reuses this instance's own Vector3 instead of aliasing Assets.ambientColor, so
        // later ambient changes do not leak into the snapshot.
        this.ShaderColor.set(MyGdxGame.Screen.Assets.ambientColor.x, MyGdxGame.Screen.Assets.ambientColor.y, MyGdxGame.Screen.Assets.ambientColor.z);
        this.ShaderIntensity =MyGdxGame.Screen.Assets.ambientIntensity;
        this.BaseTile = MyGdxGame.Screen.Assets.Tile.BaseTileString;
        this.PathTile = MyGdxGame.Screen.Assets.Tile.PathTileString;
        MapTiles = new int[MyGdxGame.Screen.Assets.Tile.TotalTilesX][MyGdxGame.Screen.Assets.Tile.TotalTilesY];
        for(int x =0;x<MyGdxGame.Screen.Assets.Tile.TotalTilesX;x++){
            for(int y = 0;y<MyGdxGame.Screen.Assets.Tile.TotalTilesY;y++){
                MapTiles[x][y] = MyGdxGame.Screen.Assets.Tile.MapTileIds[x][y];
            }
        }
        // clone() and the PropertiesCollection copy below keep later in-game edits from changing
        // this snapshot or its ID.
        waveInfo = MyGdxGame.Screen.Assets.Waves.Info.clone();
        // Objects are added as map objects, towers, then scenery. This differs from the
        // no-argument constructor, but the sort that follows sets the final order either way.
        Objects = new ArrayList<>();

        for(AbstractGameObject go : MyGdxGame.Screen.Assets.getObjects().mapObjects){
            GameObjectInfo i = new GameObjectInfo(go);
            Objects.add(i);
        }
        for (AbstractGameObject go : MyGdxGame.Screen.Assets.getObjects().Towers.getTowers()) {
            GameObjectInfo i = new GameObjectInfo(go);
            Objects.add(i);
        }
        for(AbstractGameObject go : MyGdxGame.Screen.Assets.getObjects().Scenery.values()){
            GameObjectInfo i = new GameObjectInfo(go);
            Objects.add(i);
        }
        Collections.sort(Objects, SerializableMap.ComparatorGameObject);
        Properties = new PropertiesCollection(MyGdxGame.Screen.Assets.Properties);

        // Computed last because hashCode reads the tiles, objects, waves, properties and shader
        // set above.
        this.ID = this.hashCode();
        MyGdxGame.Log(DebuggingTypes.None, "ID: " + ID);
    }

    public static XmlMap LoadMap(FileHandle mapFile) {
        return LoadMap(mapFile, false);
    }

    /**
     * reader.parse sits outside the try block in the Element overload, so a parse failure here
     * reaches the caller instead of returning null.
     */
    public static XmlMap LoadMap(FileHandle mapFile, boolean actualPath){

        XmlReader reader = new XmlReader();
        XmlReader.Element element =  reader.parse(mapFile);
        // name() drops the directory, so the map's LevelPath becomes the bare file name.
        return LoadMap(element, mapFile.name(), actualPath);

    }

    /**
     * Expects a Level element with optional Author/Title attributes, an optional Description and
     * Shader, and required TileInfo, WaveInfo and Objects children. Any exception inside the try,
     * such as a missing TileInfo or Objects node or a non-numeric value, is printed and yields
     * null instead of a partial map.
     */
    public static XmlMap LoadMap(XmlReader.Element element, String filePath, boolean actualPath){

        Vector3 shaderColor = new Vector3(1,1,1);
        float shaderIntensity = 1f;
        List<GameObjectInfo> objects = new ArrayList<>();
        try {

            String author = element.hasAttribute("Author") ? element.getAttribute("Author") : null;
            String title = element.hasAttribute("Title") ? element.getAttribute("Title") : null;
            XmlReader.Element descriptionNode = element.getChildByName("Description");
            String description = descriptionNode != null ? descriptionNode.getText(): null;

            XmlReader.Element shader = element.getChildByName("Shader");
            if (shader != null) {
                // Attribute names match in either case, "A" sets the intensity, and unknown
                // attributes are ignored.
                for (ObjectMap.Entry<String, String> entry : shader.getAttributes().entries()) {

                    switch (entry.key) {
                        case "r":
                        case "R":
                            shaderColor.x = Float.valueOf(entry.value);
                            break;
                        case "g":
                        case "G":
                            shaderColor.y = Float.valueOf(entry.value);
                            break;
                        case "b":
                        case "B":
                            shaderColor.z = Float.valueOf(entry.value);
                            break;
                        case "a":
                        case "A":
                            shaderIntensity = Float.valueOf(entry.value);
                            break;
                    }
                }
            }

            XmlReader.Element tileInfo = element.getChildByName("TileInfo");
            Iterator<ObjectMap.Entry<String, String>> iter = tileInfo.getAttributes().entries().iterator();
            String baseTile = "", pathTile = "";
            // If Width or Height is missing, it stays 0 and the grid is created empty without
            // reading any rows.
            int totalX=0, totalY=0;

            while(iter.hasNext()){
                ObjectMap.Entry<String, String> entry = iter.next();

                switch (entry.key){
                    case "BaseTile":
                        baseTile = entry.value;
                        break;
                    case "PathTile":
                        pathTile = entry.value;
                        break;
                    case  "Width":
                        totalX = Integer.valueOf(entry.value);
                        break;
                    case "Height":
                        totalY = Integer.valueOf(entry.value);
                        break;
                }
            }


            int [][]mapTileIds = new int[totalX][totalY];

            for(int x = 0;x<totalX;x++){
                // Rows are read by position: the x-th child of TileInfo is column x, and its y-th
                // child is tile y. For example, Width=2 and Height=3 read children 0 and 1, each
                // with three Tile elements. Extra children are ignored; too few throw, and the
                // method returns null.
                XmlReader.Element tileRow = tileInfo.getChild(x);

                for(int y = 0; y< totalY;y++){
                    // A missing or non-numeric id throws NumberFormatException, which the catch
                    // below turns into a null result.
                    Integer tileId = Integer.valueOf(tileRow.getChild(y).getAttribute("id"));
                    mapTileIds[x][y] = tileId;
                }

            }

            WaveInfo info = WaveInfo.ReadXML(element.getChildByName("WaveInfo"));

            XmlReader.Element objectsNode = element.getChildByName("Objects");

            objects = new ArrayList<>();
            for (int j = 0; j < objectsNode.getChildCount();j++){
                XmlReader.Element objElement = objectsNode.getChild(j);
                objects.add(new GameObjectInfo(objElement));
            }
            // Sorted with the same comparator as update so that a loaded map and a fresh snapshot
            // of the same content order their objects alike.
            Collections.sort(objects, SerializableMap.ComparatorGameObject);

            // With actualPath true, Properties is left null; otherwise it is read from the
            // Properties child.
            PropertiesCollection properties = actualPath ? null : PropertiesCollection.ReadXML(element.getChildByName("Properties"));


            return new XmlMap(mapTileIds, filePath, objects, baseTile, pathTile, info, properties,shaderColor, shaderIntensity,author, title, description );
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Example: "Desert" becomes "Levels/Desert.xml". The prefix check ignores case, so
     * "levels/Desert" keeps its prefix. Internal storage is tried before local, the FileHandle
     * overload is always used with actualPath false, and the result is null when neither file
     * exists.
     */
    public static XmlMap LoadMap(String levelPath) {

        if(!levelPath.toLowerCase().contains("levels/")) levelPath = "Levels/" + levelPath;
        if(levelPath.toLowerCase().endsWith(".map")) levelPath = levelPath.replace(".map","");
        if(!levelPath.toLowerCase().endsWith(".xml")) levelPath = levelPath + ".xml";


        FileHandle mapFile = Gdx.files.internal(levelPath);
        if(!mapFile.exists()){
            mapFile = Gdx.files.local(levelPath);
            if(!mapFile.exists()){
                MyGdxGame.Log(DebuggingTypes.UI, "Could not find file in local or internal! " + levelPath);
                return null;
            }else {
                return LoadMap(mapFile);
            }
        }else {
            return LoadMap(mapFile);
        }
    }

    /**
     * Adds only the prefix, no extension. actualPath chooses internal or local storage, but the
     * FileHandle overload it calls passes false, so Properties is still read from the file.
     */
    public static XmlMap LoadMap(String levelPath, boolean actualPath) {

        if (!levelPath.toLowerCase().contains("levels/"))
            levelPath = "Levels/" + levelPath;

        if (actualPath)
            return LoadMap(Gdx.files.internal(levelPath));
        else
            return LoadMap(Gdx.files.local(levelPath));
    }

    /**
     * Writes the same layout that LoadMap reads: Level with its attributes, then Description,
     * Shader, TileInfo with one Tiles row per column, WaveInfo, Objects and, unless at defaults,
     * Properties. Author and Title are written before any child so that they land on the opening
     * Level tag.
     */
    public void WriteMap(){
        StringWriter writer = new StringWriter();
        XmlWriter xmlWriter = new XmlWriter(writer);
        try {
            xmlWriter.element("Level");
            if(Author != null && !Author.isEmpty())
                xmlWriter.attribute("Author", Author);
            if(Title != null && !Title.isEmpty())
                xmlWriter.attribute("Title", Title);
            if(Description != null && !Description.isEmpty())
                xmlWriter.element("Description", Description);

            xmlWriter.element("Shader")
                    .attribute("R", ShaderColor.x)
                    .attribute("G", ShaderColor.y)
                    .attribute("B", ShaderColor.z)
                    .attribute("A", ShaderIntensity);
            // Closes Shader so that TileInfo is written as its sibling instead of its child.
            xmlWriter.pop();

            xmlWriter.element("TileInfo")
                    .attribute("BaseTile", BaseTile)
                    .attribute("PathTile", PathTile)
                    .attribute("Width", MapTiles.length)
                    .attribute("Height", MapTiles[0].length);

            for(int x = 0; x< MapTiles.length;x++){
                xmlWriter.element("Tiles");

                for(int y = 0; y < MapTiles[x].length;y++) {
                    // Each Tile is closed right away so that the next one is a sibling within the
                    // same Tiles row.
                    xmlWriter.element("Tile").attribute("id", MapTiles[x][y]).pop();
                }
                xmlWriter.pop();
            }

            // Closes TileInfo so that WaveInfo is written directly under Level.
            xmlWriter.pop();
            waveInfo.WriteXML(xmlWriter);

            xmlWriter.element("Objects");
            for(GameObjectInfo info : Objects){
                info.WriteXML(xmlWriter);
            }
            xmlWriter.pop();
            if(!Properties.getIsDefaultValues()) {
                Properties.WriteXML(xmlWriter);
            }

            xmlWriter.pop();

            // LevelPath is appended to "Levels/" as a bare name, matching the bare file name that
            // LoadMap stores.
            String path = LevelPath;
            if(!path.toLowerCase().endsWith(".xml"))
                path = path + ".xml";

            FileHandle fileHandle = Gdx.files.local("Levels/" + path);
            // false overwrites any existing file; the map list is refreshed afterwards so that a
            // new level becomes visible.
            fileHandle.writeString(writer.toString(), false);
            writer.close();
            xmlWriter.close();

            ExternalData.ReadMapNames();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Serialises the live game directly, without an instance or a snapshot, in the same layout as
     * WriteMap. Objects are written as map objects, towers, then scenery, unsorted, and metadata
     * is written only when a current map exists.
     */
    public static void WriteMap(String levelName){

        if(!levelName.toLowerCase().endsWith(".xml")) levelName = levelName + ".xml";
        StringWriter writer = new StringWriter();
        XmlWriter xmlWriter = new XmlWriter(writer);
        try {
            xmlWriter.element("Level");
            if(MyGdxGame.Screen.Assets.CurrentXmlMap != null) {
                if (MyGdxGame.Screen.Assets.CurrentXmlMap.Author != null && !MyGdxGame.Screen.Assets.CurrentXmlMap.Author.isEmpty())
                    xmlWriter.attribute("Author", MyGdxGame.Screen.Assets.CurrentXmlMap.Author);
                if (MyGdxGame.Screen.Assets.CurrentXmlMap.Title != null && !MyGdxGame.Screen.Assets.CurrentXmlMap.Title.isEmpty())
                    xmlWriter.attribute("Title", MyGdxGame.Screen.Assets.CurrentXmlMap.Title);
                if (MyGdxGame.Screen.Assets.CurrentXmlMap.Description != null && !MyGdxGame.Screen.Assets.CurrentXmlMap.Description.isEmpty())
                    xmlWriter.element("Description", MyGdxGame.Screen.Assets.CurrentXmlMap.Description);
            }
            xmlWriter.element("Shader")
                    .attribute("R", MyGdxGame.Screen.Assets.ambientColor.x)
                    .attribute("G", MyGdxGame.Screen.Assets.ambientColor.y)
                    .attribute("B", MyGdxGame.Screen.Assets.ambientColor.z)
                    .attribute("A", MyGdxGame.Screen.Assets.ambientIntensity);
            xmlWriter.pop();

            xmlWriter.element("TileInfo")
                    .attribute("BaseTile", MyGdxGame.Screen.Assets.Tile.BaseTileString)
                    .attribute("PathTile", MyGdxGame.Screen.Assets.Tile.PathTileString)
                    .attribute("Width", MyGdxGame.Screen.Assets.Tile.TotalTilesX)
                    .attribute("Height",  MyGdxGame.Screen.Assets.Tile.TotalTilesY);

            for(int x = 0; x< MyGdxGame.Screen.Assets.Tile.TotalTilesX;x++){
                xmlWriter.element("Tiles");

                for(int y = 0; y < MyGdxGame.Screen.Assets.Tile.TotalTilesY;y++) {
                    xmlWriter.element("Tile").attribute("id", MyGdxGame.Screen.Assets.Tile.MapTileIds[x][y]).pop();
                }
                xmlWriter.pop();
            }

            xmlWriter.pop();
            MyGdxGame.Screen.Assets.Waves.Info.WriteXML(xmlWriter);

            xmlWriter.element("Objects");
            for(AbstractGameObject o :MyGdxGame.Screen.Assets.getObjects().mapObjects){
                GameObjectInfo info = new GameObjectInfo(o);
                info.WriteXML(xmlWriter);
            }
            for(AbstractGameObject o :MyGdxGame.Screen.Assets.getObjects().Towers.getTowers()){
                GameObjectInfo info = new GameObjectInfo(o);
                info.WriteXML(xmlWriter);
            }
            for(AbstractGameObject o: MyGdxGame.Screen.Assets.getObjects().Scenery.values()){
                GameObjectInfo info = new GameObjectInfo(o);
                info.WriteXML(xmlWriter);
            }
            xmlWriter.pop();

            if(!MyGdxGame.Screen.Assets.Properties.getIsDefaultValues())
                MyGdxGame.Screen.Assets.Properties.WriteXML(xmlWriter);

            xmlWriter.pop();

            // levelName is placed under Levels/ in local storage, with ".xml" added above when
            // missing.
            FileHandle fileHandle = Gdx.files.local("Levels/" + levelName);
            fileHandle.writeString(writer.toString(), false);
            writer.close();
            xmlWriter.close();

            ExternalData.ReadMapNames();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only local files are deleted; bundled internal levels are never touched. A missing file or a
     * failed delete is only logged, and the caller gets no result.
     */
    public static void DeleteMap(String levelPath){

        if(!levelPath.toLowerCase().contains("levels/")) levelPath = "Levels/" + levelPath;
        if(levelPath.toLowerCase().endsWith(".map")) levelPath = levelPath.replace(".map","");
        if(!levelPath.toLowerCase().endsWith(".xml")) levelPath = levelPath + ".xml";

        FileHandle mapFile = Gdx.files.local(levelPath);

        if(mapFile.exists()){
            boolean result = mapFile.delete();
            if(!result){
                MyGdxGame.Log(DebuggingTypes.UI, "Could not delete file! " + levelPath);
            }
        }else {
            MyGdxGame.Log(DebuggingTypes.UI, "Could not find file in local! " + levelPath);
        }


    }


    /**
     * Combines the tile grid, tile names, per-object hashes in list order, waves, properties (0
     * when at defaults) and shader values. Author, Title, Description, LevelPath and ID are left
     * out, so renaming a level keeps its ID. Objects, waveInfo and Properties must not be null.
     */
    @Override
    public int hashCode() {
        int []hashes = new int[Objects.size()];
        for (int i = 0; i < Objects.size();i++) {
            hashes[i] = Objects.get(i).hashCode();
        }

        return java.util.Objects.hash(Arrays.deepHashCode(MapTiles),
                BaseTile, PathTile, Arrays.hashCode(hashes), waveInfo.hashCode(),
                Properties.getIsDefaultValues() ? 0 : Properties.hashCode(),
                java.util.Objects.hash(ShaderColor.x, ShaderColor.y, ShaderColor.z,ShaderIntensity));
    }
}
