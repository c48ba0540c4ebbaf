/*
 * Defines the connection port and the message classes the game exchanges over KryoNet, and
 * registers with Kryo every class those messages can carry. register takes any EndPoint, so client
 * and server can share it. Kryo numbers classes in the order they are registered, so both sides
 * must run the same list for the IDs to match. The message classes only hold public fields. Some
 * carry nothing but their type; others carry names, chat text, a pair of connection IDs, a whole
 * ObjectManager, map tiles and metadata, or a properties collection.
 */
package com.ixrino.deadtd.Core.Net;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.EndPoint;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Assets.AssetType;
import com.ixrino.deadtd.Core.Game.Map.MapStats;
import com.ixrino.deadtd.Core.Game.Map.PreviousWave;
import com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnGroup;
import com.ixrino.deadtd.Core.Game.Map.Spawning.SpawnUnit;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.Action;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.ActionTypes;
import com.ixrino.deadtd.Core.Game.Map.WaveEvents.Event;
import com.ixrino.deadtd.Core.Game.Map.WaveInfo;
import com.ixrino.deadtd.Core.Game.Objects.CommandCenterObject;
import com.ixrino.deadtd.Core.Game.Objects.DamageRange;
import com.ixrino.deadtd.Core.Game.Objects.DroneProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.ChainingProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectRemovalTypes;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectSubType;
import com.ixrino.deadtd.Core.Game.Objects.Effects.IntersectionProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.LineProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.MultishotProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.SummonProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.TimeProperties;
import com.ixrino.deadtd.Core.Game.Objects.GameObjectInfo;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroAction;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroProperties;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.HeroSkill;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.TowerInteraction;
import com.ixrino.deadtd.Core.Game.Objects.ObjectManager;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Particles.ParticleProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TargetingTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.PassiveTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerPropertyTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.Armor;
import com.ixrino.deadtd.Core.Game.Objects.Units.BufferProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.CastingProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.SummonerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.SpecialTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitProperties;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitTypes;
import com.ixrino.deadtd.Core.Game.PropertiesCollection;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Game.Rendering.TextureProperties;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Game.UIBuildable;
import com.ixrino.deadtd.Core.Game.UpgradeProperties;
import com.ixrino.deadtd.Core.Helpers.DamageType;
import com.ixrino.deadtd.Core.Helpers.LocationOffset;
import com.ixrino.deadtd.Core.Helpers.ModFloat;
import com.ixrino.deadtd.Core.Helpers.RectLocationTypes;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Player.Heroes.HeroType;
import com.ixrino.deadtd.Core.Rendering.TextureInfo;
import com.ixrino.deadtd.Core.UserInterface.Placement.PlacementTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Network {
	/**
	 * Fixed port for the connection; both ends must use the same value, and nothing here reads it
	 * from settings.
	 */
	public static final int port = 54555;

	/**
	 * Must run on each endpoint before it connects or sends anything. When registration is
	 * required, a class missing from this list makes Kryo throw while writing any object that
	 * holds it.
	 */
	public static void register(EndPoint endPoint) {
		Kryo kryo = endPoint.getKryo();
		// Order is part of the protocol: each register call takes the next free ID. Inserting a
		// line in the middle shifts every later ID and breaks compatibility with a peer using the
		// old list, so new classes belong at the end.
		kryo.register(RegisterName.class);
		kryo.register(String[].class);
		kryo.register(UpdateNames.class);
		kryo.register(ChatMessage.class);
		// Both int[] and int[][] are needed because MapInformation.tiles is a 2D array, which Kryo
		// writes as an outer array of int[] rows.
		kryo.register(int[].class);
		kryo.register(int[][].class);
		// Containers are registered by raw class only, because generic element types are erased.
		// Each element's class must be registered on its own, as GameObjectInfo is for
		// MapInformation.objs.
		kryo.register(ArrayList.class);
		kryo.register(GameObjectInfo.class);
		kryo.register(Vector2.class);
		// Kryo's default enum serializer writes the constant's ordinal, so reordering the
		// constants in any enum registered here changes what a peer decodes.
		kryo.register(ObjectTypes.class);
        kryo.register(TileType.class);
        kryo.register(EffectRemovalTypes.class);
        kryo.register(EffectSubType.class);
        kryo.register(RectLocationTypes.class);
        kryo.register(IntersectionProperties.class);
        kryo.register(DamageRange.class);
        kryo.register(ModFloat.class);
        kryo.register(DamageType.class);
        kryo.register(TextureProperties.class);
        kryo.register(AssetType.class);
        kryo.register(ParticleProperties.class);
        kryo.register(MultishotProperties.class);
        kryo.register(SummonProperties.class);
        kryo.register(ChainingProperties.class);
        kryo.register(LineProperties.class);
        kryo.register(TimeProperties.class);
        kryo.register(HashMap.class);
        kryo.register(SpecialTypes.class);
        kryo.register(UnitBuffTypes.class);
        kryo.register(UnitBuffProperties.class);
        kryo.register(PassiveTypes.class);
        kryo.register(TowerPropertyTypes.class);
        kryo.register(TowerBuffTypes.class);
        kryo.register(TowerBuffProperties.class);
        kryo.register(EffectProperties.class);
        kryo.register(TargetingTypes.class);
        kryo.register(TowerTypes.class);
        kryo.register(TowerProperties.class);
        kryo.register(CastingProperties.class);
        kryo.register(BufferProperties.class);
        kryo.register(SummonerProperties.class);
        kryo.register(Armor.class);
        kryo.register(UnitTypes.class);
        kryo.register(UnitProperties.class);
        kryo.register(SpawnUnit.class);
        kryo.register(SpawnGroup.class);
        kryo.register(UIBuildable.class);
        kryo.register(UpgradeProperties.class);
        kryo.register(HeroType.class);
        kryo.register(PlacementTypes.class);
        kryo.register(TowerInteraction.class);
        kryo.register(HeroAction.class);
        kryo.register(HeroSkill.class);
        kryo.register(LocationOffset.class);
        kryo.register(HeroProperties.class);
        kryo.register(DroneProperties.class);
        kryo.register(PropertiesCollection.class);
        kryo.register(MapStats.class);
        kryo.register(PreviousWave.class);
        kryo.register(ActionTypes.class);
        kryo.register(Action.class);
        kryo.register(Event.class);
        kryo.register(WaveInfo.class);
        kryo.register(Vector3.class);
        kryo.register(XmlMap.class);
        kryo.register(MapInformation.class);
        kryo.register(MapProperties.class);
        kryo.register(ResetMap.class);
        kryo.register(StartMap.class);
        // Object[] is the backing array of a libGDX Array created without a component type, so it
        // is listed alongside Array.
        kryo.register(Object[].class);
        kryo.register(Array.class);
        kryo.register(CommandCenterObject.class);
        kryo.register(XBounds.class);
        kryo.register(float[].class);
        // Colour, texture, pixmap, file and animation types are registered so that any such values
        // held inside the serialized game state can be written field by field.
        kryo.register(Color.class);
        kryo.register(Texture.TextureWrap.class);
        kryo.register(Texture.TextureFilter.class);
        kryo.register(Pixmap.Format.class);
        kryo.register(Pixmap.class);
        kryo.register(Files.FileType.class);
        kryo.register(File.class);
        kryo.register(FileHandle.class);
        kryo.register(FileTextureData.class);
        kryo.register(TextureRegion[].class);
        kryo.register(TextureInfo.class);
        kryo.register(Texture.class);
        kryo.register(TextureRegion.class);
        kryo.register(AssetTextureRegion.class);
        kryo.register(Animation.class);
        kryo.register(GameObjectTexture.class);
        kryo.register(VectorCell.class);
        // ObjectManager is sent whole inside GameState. Serializing it walks its entire object
        // graph, so every class reachable from it must appear in this list.
        kryo.register(ObjectManager.class);
        kryo.register(GameState.class);
        kryo.register(RequestGameState.class);
        kryo.register(UpdateGameState.class);
	}
	
	/**
	 * Holds a single name string; Kryo sends the field as it is, including null.
	 */
	public static class RegisterName {
		public String name;
	}
	
	/**
	 * Carries a whole array of names in one message, which is why String[] is registered.
	 */
	public static class UpdateNames {
		public String[] names;
	}
	
	public static class ChatMessage {
		public String text;
	}

    /**
     * StartMap, UpdateGameState and ResetMap have no fields. The receiver tells them apart only by
     * their class, so the type is the entire message.
     */
    public static class StartMap {

    }

    public static class UpdateGameState {

    }

    public static class ResetMap {

    }

    /**
     * There is no constructor, so callers set both IDs after creating the object; an unset ID
     * stays 0.
     */
    public static class RequestGameState {
        public int connectionID;
        public int targetID;
    }

    /**
     * Serializing this copies the manager's full object graph, so the message grows with the
     * number of objects on the map.
     */
    public static class GameState {
        public int connectionID;
        public ObjectManager objectManager;
    }

    public static class MapInformation {
        /**
         * Kryo uses this empty constructor to create the object on the receiving side before it
         * fills in the fields.
         */
        public MapInformation() {

        }
        /**
         * Copies references, not contents: tiles and objs point at the XmlMap's own array and list
         * until Kryo writes them out.
         */
        public MapInformation(XmlMap map) {
            this.tiles = map.MapTiles;
            this.path = map.getLevelPath();
            this.objs = map.Objects;
            this.baseTile = map.BaseTile;
            this.pathTile = map.PathTile;
            this.shader = map.ShaderColor;
            this.shaderAlpha = map.ShaderIntensity;
            this.author = map.Author;
            this.title = map.Title;
            this.description = map.Description;
        }
        public int[][] tiles;
        public String path;
        public List<GameObjectInfo> objs;
        public String baseTile;
        public String pathTile;
        /**
         * The shader colour travels as a Vector3, with its intensity in the separate shaderAlpha
         * float.
         */
        public Vector3 shader;
        public float shaderAlpha;
        public String author;
        public String title;
        public String description;
    }

    /**
     * Wraps a PropertiesCollection so it can be sent as its own message, apart from the map
     * layout.
     */
    public static class MapProperties {
        public PropertiesCollection properties;
    }
}
