/*
 * Gathers the game's shared rendering, audio, map and timing state into one object and builds most
 * GPU resources lazily through its get methods, keeping each in a field or map until a reset
 * disposes it. The constructor first calls initAssetManager, which queues the default textures and
 * every particle effect and reads all shader sources into static strings. It then sets up the
 * texture and audio containers, with volumes taken from the settings. ResetRendering disposes the
 * batch, shaders, skin, world renderer and shape renderer and clears the nine-patch caches, so the
 * next getter call rebuilds each one. SetTileManager builds the tile layer, the tile map renderer
 * and the path finder, and takes MapWidth and MapHeight from the tile totals.
 */
package com.ixrino.deadtd.Assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.TimeUtils;
import com.ixrino.deadtd.Core.Game.Map.WaveManager;
import com.ixrino.deadtd.Core.Game.Net.GameClient;
import com.ixrino.deadtd.Core.Game.Net.GameServer;
import com.ixrino.deadtd.Core.Game.Objects.ObjectManager;
import com.ixrino.deadtd.Core.Game.Pathing.AStarPathFinder;
import com.ixrino.deadtd.Core.Game.PropertiesCollection;
import com.ixrino.deadtd.Core.Game.Rendering.OrthoCachedTiledMapRenderer;
import com.ixrino.deadtd.Core.Game.Rendering.RenderedSquare;
import com.ixrino.deadtd.Core.Game.Rendering.WorldRenderer;
import com.ixrino.deadtd.Core.Game.Tiles.TileManager;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.LevelOutcome;
import com.ixrino.deadtd.Core.Helpers.Line;
import com.ixrino.deadtd.Core.Map.SerializableMap;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.HashMap;

public class AssetContainer {

    public GameServer Server;
    public GameClient Client;
    public SpriteBatch _batch;
    /**
     * The constructor replaces Fonts, SharedUI, Monsters, Towers, Effects and Environment with new
     * instances, so only UI and MonstersFlying keep the ones made here; SharedUI is rebuilt with a
     * Linear/Nearest filter pair.
     */
    public TextureContainer SharedUI = new TextureContainer(AssetType.SharedUI);
    public TextureContainer Monsters = new TextureContainer(AssetType.Monsters);
    public TextureContainer MonstersFlying = new TextureContainer(AssetType.MonstersFlying);
    public TextureContainer Towers = new TextureContainer(AssetType.Towers);
    public TextureContainer Effects = new TextureContainer(AssetType.Effects);
    public TextureContainer UI =  new TextureContainer(AssetType.UI);
    public TextureContainer Environment = new TextureContainer(AssetType.Environment);
    public TextureContainer Fonts = new TextureContainer(AssetType.Fonts, TextureFilter.Linear, TextureFilter.Linear);

    String lastPlayedMusicTrack = "";

	public ShapeRenderer _shape;
	public WaveManager Waves;
    public ObjectManager Objects;
	public TileManager Tile;
    public TextureContainer Hero;
	/**
	 * Hero and SoundsHero are never set in this class, which is why updateAudioLevels checks
	 * SoundsHero for null before using it.
	 */
	public AudioContainer SoundsHero;
	public AudioContainer SoundsUI;
	public AudioContainer SoundsGame;
	public AudioContainer SoundsTowers;
	public AudioContainer SoundsUnits;
	public Music MusicCurrentTrack;

	/**
	 * Both are set to 1024 by the constructor and replaced by the tile totals in SetTileManager;
	 * ResetRendering sizes the new camera from them.
	 */
	public Integer MapWidth;
	public Integer MapHeight;   
	
	/**
	 * resetShaders puts these back to white at intensity 1.
	 */
	public Vector3 ambientColor = new Vector3(1f,1f,1f);
	public float ambientIntensity = 1f;
	
	/**
	 * Drawables are keyed by the name alone, or by "name_minWidth_minHeight" when both minimums
	 * are given, while ninePatch is keyed by the name only and is shared across every atlas and
	 * size.
	 */
	private HashMap<String, NinePatchDrawable> ninePatchDrawables = new HashMap<String, NinePatchDrawable>();
	private HashMap<String, NinePatch> ninePatch = new HashMap<String, NinePatch>();

	/**
	 * Built on first call and rebuilt after ResetRendering, which disposes the renderer and clears
	 * this field.
	 */
	public WorldRenderer getRendering() {
		if (_rendering == null) {
			_rendering = new WorldRenderer();
		}
		return _rendering;
	}

	public void setRendering(WorldRenderer _rendering) {
		this._rendering = _rendering;
	}

	private WorldRenderer _rendering;
	private Skin skin;
	
	public ShaderProgram AmbientShader;
	public ShaderProgram DefaultShader;
	public ShaderProgram GrayscaleShader;
	public ShaderProgram OutlineShader;
	public ShaderProgram CheckerboardShader;
	public FrameBuffer FBO;
	
	public boolean EditorTestingMap = false;
	public boolean UsingLocalPath = false;
	private int mapLevel = 0;
	public LevelOutcome LastLevelOutcome = LevelOutcome.None;
	
	/**
	 * Read once in initAssetManager; each shader getter compiles VertexString together with one of
	 * the fragment strings, so these must be loaded before any getter runs.
	 */
	public static String VertexString;
	public static String AmbientShaderString;
	public static String DefaultShaderString;
	public static String GrayscaleShaderString;
	public static String OutlineShaderString;
	public static String CheckerboardShaderString;

	public OrthoCachedTiledMapRenderer TilemapRenderer;
	public AStarPathFinder Pathing;
	public PropertiesCollection Properties;
	public Texture NullTexture;

	public XmlMap CurrentXmlMap;
	public SerializableMap CurrentMap;
    private OrthographicCamera _cam;

	/**
	 * Set in nanoseconds; ResetRendering sets it to the current time so the first frame after a
	 * reset measures from the reset.
	 */
	protected long lastSystemTime = 0;

    public float CurrentTimeElapsed = 0;
	public AssetManager assetManager;
	
	/**
	 * assetManager.get only returns an asset whose queued load has finished, so the manager must
	 * have finished loading Null.png before the first call; later calls return the cached field.
	 */
	public Texture getNullTexture() {
		if (NullTexture == null) {
			NullTexture = assetManager.get("Textures/Null.png");
		}
		return NullTexture;
	}

	/**
	 * The "white" texture is created directly from the file rather than through assetManager;
	 * ResetRendering disposes the skin and clears it, so it is rebuilt on the next call.
	 */
	public Skin getSkin() {
		if (skin == null) {
			skin = new Skin();
			skin.add("white", new Texture("Textures/White.png"));
		}
		return skin;
	}

	/**
	 * Always reads from the SharedUI atlas, but the cache is shared with getNinePatchDrawable, so
	 * a name that was first created from another atlas returns that atlas's patch here.
	 */
	public NinePatch getNinePatch(String name) {
		if (!ninePatch.containsKey(name)) {
			NinePatch np = SharedUI.textureAtlas.createPatch(name);
			ninePatch.put(name, np);
			return np;
		}
		else {
			return ninePatch.get(name);
		}
	}

	public NinePatchDrawable getNinePatchDrawable(String name) {
		return getNinePatchDrawable(name, null, null);
	}

	public NinePatchDrawable getNinePatchDrawable(String name, Integer minWidth, Integer minHeight) {
		return getNinePatchDrawable(name, minWidth, minHeight, SharedUI);
	}

	/**
	 * For example, "panel" with 32 and 16 is cached under "panel_32_16". If only one minimum is
	 * null the key is the plain name and no minimum is set. The same NinePatch backs every size of
	 * one name, and atlas is only consulted the first time a name is seen.
	 */
	public NinePatchDrawable getNinePatchDrawable(String name, Integer minWidth, Integer minHeight, TextureContainer atlas) {
		String dict = name;
		if (minWidth != null && minHeight != null) {
			dict = name + "_" + minWidth + "_" + minHeight;
		}

		if (!ninePatchDrawables.containsKey(dict)) {
			NinePatch np;
			if (!ninePatch.containsKey(name)) {
				np = atlas.textureAtlas.createPatch(name);
				ninePatch.put(name, np);
			}
			else {
				np = ninePatch.get(name);
			}
			NinePatchDrawable npd = new NinePatchDrawable(np);
			if (minWidth != null && minHeight != null) {
				npd.setMinWidth(minWidth.intValue());
				npd.setMinHeight(minHeight.intValue());
			}
			ninePatchDrawables.put(dict, npd);
			return npd;
		}
		else {
			return ninePatchDrawables.get(dict);
		}

	}

	/**
	 * initAssetManager must run first because it creates the manager and reads the static shader
	 * strings. Each volume is the master volume times a category volume; for example 0.8 × 0.5
	 * gives 0.4.
	 */
	public AssetContainer() {
        initAssetManager();



        Fonts = new TextureContainer(AssetType.Fonts, TextureFilter.Linear, TextureFilter.Linear);
		SharedUI = new TextureContainer(AssetType.SharedUI, TextureFilter.Linear, TextureFilter.Nearest);
		Monsters = new TextureContainer(AssetType.Monsters);
		Towers = new TextureContainer(AssetType.Towers);
		Effects = new TextureContainer(AssetType.Effects);
		Environment = new TextureContainer(AssetType.Environment);
		SoundsUI = new AudioContainer("UI");
		SoundsUI.setVolume(MyGdxGame.getSettings().SoundVolume * MyGdxGame.getSettings().SoundVolumeInterface);
		SoundsGame = new AudioContainer("Game");
		SoundsGame.setVolume(MyGdxGame.getSettings().SoundVolume * MyGdxGame.getSettings().SoundVolumeEffects);
		SoundsTowers = new AudioContainer("Towers");
		SoundsTowers.setVolume(MyGdxGame.getSettings().SoundVolume * MyGdxGame.getSettings().SoundVolumeEffects);
		// Only the tower container gets these two settings; the others keep their defaults.
		SoundsTowers.StopLastSound = false;
		SoundsTowers.MinimumRepeatingMilliseconds = 250;
		SoundsUnits = new AudioContainer("Units");
		SoundsUnits.setVolume(MyGdxGame.getSettings().SoundVolume * MyGdxGame.getSettings().SoundVolumeEffects);
		MapWidth = MapHeight = 1024;
	}

	/**
	 * Any existing track is disposed first. When music volume is zero MusicCurrentTrack is left
	 * null.
	 */
	public void loadMusicTrack() {
		if (MusicCurrentTrack != null) {
			MusicCurrentTrack.dispose();
			MusicCurrentTrack = null;
		}
		if (MyGdxGame.getSettings().SoundVolumeMusic == 0) {
			// music is muted, so do nothing.
			return;
		}
		// The track is chosen by the type of the current screen: the Game screen plays Track1 and
		// every other screen plays the menu track.
		if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Game) {
			MusicCurrentTrack = Gdx.audio.newMusic(Gdx.files.internal("Audio/Music/Track1.mp3"));
		}
		else {
			MusicCurrentTrack = Gdx.audio.newMusic(Gdx.files.internal("Audio/Music/Menu.mp3"));
		}
		MusicCurrentTrack.setVolume(MyGdxGame.getSettings().SoundVolume * MyGdxGame.getSettings().SoundVolumeMusic);
		MusicCurrentTrack.play();
	}
	
	/**
	 * Uses the same master-times-category products as the constructor, so call this after the
	 * settings change to apply the new levels to every live container and to the current track.
	 */
	public void updateAudioLevels() {
		SoundsUI.setVolume(MyGdxGame.getSettings().SoundVolume * MyGdxGame.getSettings().SoundVolumeInterface);
		SoundsUnits.setVolume(MyGdxGame.getSettings().SoundVolume * MyGdxGame.getSettings().SoundVolumeEffects);
		SoundsTowers.setVolume(MyGdxGame.getSettings().SoundVolume * MyGdxGame.getSettings().SoundVolumeEffects);
		SoundsGame.setVolume(MyGdxGame.getSettings().SoundVolume * MyGdxGame.getSettings().SoundVolumeEffects);
		if (SoundsHero != null) {
			SoundsHero.setVolume(MyGdxGame.getSettings().SoundVolume * MyGdxGame.getSettings().SoundVolumeEffects);
		}
		if (MusicCurrentTrack != null)
			MusicCurrentTrack.setVolume(MyGdxGame.getSettings().SoundVolume * MyGdxGame.getSettings().SoundVolumeMusic);
	}

    /**
     * load only queues files, so nothing queued here can be read with get until the manager has
     * finished loading. Setting pedantic to false stops ShaderProgram from throwing when code sets
     * a uniform that a shader does not declare.
     */
    public void initAssetManager() {
        assetManager = new AssetManager(new InternalFileHandleResolver());
        loadDefaultTextures();
        LoadParticles(assetManager);

        ShaderProgram.pedantic = false;
        VertexString = Gdx.files.internal("Shaders/vertex.vert").readString();
        AmbientShaderString = Gdx.files.internal("Shaders/ambient.glsl").readString();
        DefaultShaderString = Gdx.files.internal("Shaders/default.glsl").readString();
        GrayscaleShaderString = Gdx.files.internal("Shaders/grayscale.glsl").readString();
        OutlineShaderString = Gdx.files.internal("Shaders/outline.glsl").readString();
        CheckerboardShaderString = Gdx.files.internal("Shaders/checkerboard.frag").readString();
    }

    public void loadDefaultTextures() {
        assetManager.load("Textures/Null.png", Texture.class);
        assetManager.load("Textures/White.png", Texture.class);
    }

    /**
     * The name maps to "Particles/" + name + ".p", for example "Fire" becomes "Particles/Fire.p",
     * so it must be one of the names queued from ExternalData.ParticleFiles, and that load must
     * have finished.
     */
    public ParticleEffect getParticleEffect(String name) {
        String fileName = "Particles/" + name + ".p";
        return assetManager.get(fileName);
    }

    /**
     * Every particle effect shares one parameter object, so all of them take their images from the
     * Effects.pack atlas.
     */
    public void LoadParticles(AssetManager assetManager) {
        ParticleEffectLoader.ParticleEffectParameter pep = new ParticleEffectLoader.ParticleEffectParameter();
        pep.atlasFile = "Textures/Effects.pack";
        for(String name : ExternalData.ParticleFiles) {
            String particleFile = "Particles/" + name + ".p";
            assetManager.load(particleFile, ParticleEffect.class, pep);
        }
    }

    public ObjectManager getObjects() {
        return Objects;
    }

    public void setObjects(ObjectManager objects) {
        Objects = objects;
    }

    public WaveManager getWaves() {
        return Waves;
    }

    public void setWaves(WaveManager waves) {
        Waves = waves;
    }

    public PropertiesCollection getProperties() {
        return Properties;
    }

    public void setProperties(PropertiesCollection properties) {
        Properties = properties;
    }

    /**
     * Records the level number, updates the played statistics and then loads the XML map named by
     * the level number as a string; for example, level 3 loads "3".
     */
    public void setCurrentMap(SerializableMap map) {
        CurrentMap = map;
        mapLevel = map.getLevelNumber();
        MyGdxGame.Stats.updateLevelStatsPlayed(map);
        CurrentXmlMap = XmlMap.LoadMap(map.getLevelNumber().toString());
    }

    public void setCurrentXmlMap(XmlMap map) {
        CurrentXmlMap = map;
    }

    public int getCurrentMapLevel() {
        return mapLevel;
    }

	public SpriteBatch getBatch() {
		if (_batch == null) {
			_batch = new SpriteBatch(8191); // max number of sprites per batch
			_batch.enableBlending();
		}
		return _batch;
	}

    /**
     * If no camera exists yet it is sized to the screen; ResetRendering and the array overload of
     * SetTileManager replace it with one sized to the map.
     */
    public OrthographicCamera getCam() {
        if(_cam == null) {
            _cam = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
        return _cam;
    }

	public void setCam(OrthographicCamera cam) {
		this._cam = cam;
	}

	public ShapeRenderer getShape() {
		if (_shape == null) {
			_shape = new ShapeRenderer();
		}
		return _shape;
	}

	/**
	 * Clears static render caches and the ID counter, gives the waves and properties new
	 * instances, and resets objects in place when they exist. Each GPU resource is disposed and
	 * its field is set to null so that its getter builds it again.
	 */
	public void ResetRendering() {
		MyGdxGame.Log(DebuggingTypes.Rendering, "Resetting Rendering");
		Helper.randomIDcounter = 0;
		RenderedSquare._spriteSquare = null;
		Line.HalfCircle = null;
		Line.HalfCircle2 = null;
		Line.LightningSegment = null;

		Waves = new WaveManager();
        if (Objects != null)
            Objects.Reset();
        else
            Objects = new ObjectManager();
		Properties = new PropertiesCollection();

		if (_batch != null) {
			_batch.dispose();
			_batch = null;
		}
		resetShaders();
		if (skin != null) {
			skin.dispose();
			skin = null;
		}
		// getRendering() creates a WorldRenderer if none exists, so this always disposes a live
		// instance; the field is then cleared so the next getRendering() builds a new one.
		getRendering().dispose();
		_rendering = null;
		if (_shape != null) {
			_shape.dispose();
			_shape= null;
		}
		// The new camera uses the current MapWidth and MapHeight, which are 1024 until
		// SetTileManager changes them.
		_cam = new OrthographicCamera(MapWidth, MapHeight);
		_cam.zoom = 1f;
		lastSystemTime = TimeUtils.nanoTime();
		ninePatch.clear();
		ninePatchDrawables.clear();
	}

	/**
	 * After a reset each shader getter compiles its program again on its next call.
	 */
	public void resetShaders() {
		MyGdxGame.Log(DebuggingTypes.Rendering, "Disposing of Shaders");
		if (DefaultShader != null) {
			DefaultShader.dispose();
			DefaultShader = null;
		}
		if (AmbientShader != null) {
			AmbientShader.dispose();
			AmbientShader = null;
		}
		if (GrayscaleShader != null) {
			GrayscaleShader.dispose();
			GrayscaleShader = null;
		}
		if (OutlineShader != null) {
			OutlineShader.dispose();
			OutlineShader = null;
		}
		if (CheckerboardShader != null) {
			CheckerboardShader.dispose();
			CheckerboardShader = null;
		}

		ambientColor.set(1,1,1);
		ambientIntensity = 1f;
	}
	
	/**
	 * Each shader getter compiles once and then returns the same program until resetShaders
	 * disposes it.
	 */
	public ShaderProgram getAmbientShader() {
		if (AmbientShader == null) {
			AmbientShader = new ShaderProgram(VertexString, AmbientShaderString);
		}
		return AmbientShader;
	}
	
	public ShaderProgram getDefaultShader() {
		if (DefaultShader == null) {
			DefaultShader = new ShaderProgram(VertexString, DefaultShaderString);
		}
		return DefaultShader;
	}

	public ShaderProgram getGrayscaleShader() {
		if (GrayscaleShader == null) {
			GrayscaleShader = new ShaderProgram(VertexString, GrayscaleShaderString);
		}
		return GrayscaleShader;
	}

	public ShaderProgram getOutlineShader() {
		if (OutlineShader == null) {
			OutlineShader = new ShaderProgram(VertexString, OutlineShaderString);
		}
		return OutlineShader;
	}

	public ShaderProgram getCheckerboardShader() {
		if (CheckerboardShader == null) {
			CheckerboardShader = new ShaderProgram(VertexString, CheckerboardShaderString);
		}
		return CheckerboardShader;
	}

	/**
	 * Map size comes from the tile manager, and a new camera of that size is set as the renderer's
	 * view.
	 */
	public void SetTileManager(int width, int height, String arrayName, String tileSet, int[][] tileArray) {
		Tile = new TileManager(width, height, arrayName, tileSet);
		Tile.InitializeTileLayer(tileArray);
		MapWidth = Tile.TotalWidth;
		MapHeight = Tile.TotalHeight;
		TilemapRenderer = new OrthoCachedTiledMapRenderer(Tile.tiledmap, 1f, 4000);
		
		TilemapRenderer.setBlending(true);
        _cam = new OrthographicCamera(MapWidth, MapHeight);
        _cam.zoom = 1f;
        TilemapRenderer.setView(_cam);
        Pathing = new AStarPathFinder();                
	}
	
	/**
	 * Unlike the array overload, this one reuses the current _cam field without resizing it to the
	 * new map.
	 */
	public void SetTileManager(int width, int height, String arrayName, String tileSet) {
		Tile = new TileManager(width, height, arrayName, tileSet);
		Tile.InitializeTileLayer();
		MapWidth = Tile.TotalWidth;
		MapHeight = Tile.TotalHeight;
		TilemapRenderer = new OrthoCachedTiledMapRenderer(Tile.tiledmap, 1f, 4000);
		TilemapRenderer.setBlending(true);
		TilemapRenderer.setView(_cam);
		Pathing = new AStarPathFinder();                
	}

	/**
	 * Converts the frame gap to seconds, with sub-millisecond parts dropped, and caps it at 0.015.
	 * For example, a 40 ms gap gives 0.04, which is capped to 0.015, while a 10 ms gap gives 0.01.
	 */
	public void updateTimeElapsed() {
		long thisTime = TimeUtils.nanoTime(); // Gets the current system time
		CurrentTimeElapsed = Math.min(0.015f, TimeUtils.nanosToMillis(thisTime - lastSystemTime)*0.001f); // Finds the time between this frame and the last frame and converts it to seconds, capped.
		lastSystemTime = thisTime; // Updates the last system time
	}

	/**
	 * Fonts are cached first by type and then by size, and the inner map for a type is created on
	 * first request.
	 */
	private HashMap<FontTypes, HashMap<Integer, BitmapFont>> fontHashMap = new HashMap<>();
	private HashMap<Integer, BitmapFont> getFontHashMap(FontTypes type) {
		if (fontHashMap.containsKey(type)) {
			return fontHashMap.get(type);
		}
		else {
			HashMap<Integer, BitmapFont> results = new HashMap<>();
			fontHashMap.put(type, results);
			return results;
		}
	}

	/**
	 * Returns the cached font for this type and size, or builds it once through
	 * getDistanceFieldFont and stores it in the same inner map.
	 */
	public BitmapFont getFont(int size, FontTypes fontType) {
		HashMap<Integer, BitmapFont> fontTypeLocal = getFontHashMap(fontType);
		if (fontTypeLocal.containsKey(size)) {
			return fontTypeLocal.get(size);
		}
		else {
			BitmapFont font = getDistanceFieldFont(size, fontType);
			fontHashMap.get(fontType).put(size, font);
			return font;
		}
	}

	/**
	 * Joins the type name and the size, for example a type named X at 24 gives "X24", then loads
	 * "Fonts/X24.fnt" with the Fonts atlas region of the same name, unflipped. The region comes
	 * from MyGdxGame.Screen.Assets rather than from this instance.
	 */
	public BitmapFont getDistanceFieldFont(Integer size, FontTypes fontType) {
		String fontFile = fontType.toString() + size.toString();
		String fileName = "Fonts/"  + fontFile + ".fnt";

		return new BitmapFont(Gdx.files.internal(fileName), MyGdxGame.Screen.Assets.Fonts.getAtlasRegion(fontFile), false);
	}
	

	
}
