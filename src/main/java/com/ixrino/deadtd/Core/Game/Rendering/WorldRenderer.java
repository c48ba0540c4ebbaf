/*
 * Draws the game world each frame and owns the orthographic camera that views it. Render polls the
 * desktop camera keys and then runs two batch passes. renderPhaseOne draws the tilemap, placement
 * tiles, blood, spawn particles and the selection and range rings under the objects.
 * renderPhaseTwo draws path arrows, all game objects, bars, floating texts and particles, followed
 * by debug shapes and the editor grid. Other code feeds the renderer through the public lists and
 * Draw flags; bars are cleared after every pass, finished blood and texts are pruned, and the
 * other lists persist until dispose. Most camera changes pass through VerifyCameraPosition, which
 * clamps zoom and position and marks the light framebuffer for redrawing by setupLightTexture.
 */
package com.ixrino.deadtd.Core.Game.Rendering;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Map.Spawning.Wave;
import com.ixrino.deadtd.Core.Game.Objects.AbstractGameObject;
import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectCircle;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectLine;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectSubType;
import com.ixrino.deadtd.Core.Game.Objects.Heroes.Hero;
import com.ixrino.deadtd.Core.Game.Objects.ObjectTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitDragon;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitTypes;
import com.ixrino.deadtd.Core.Game.Pathing.Path;
import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Game.Tiles.SubCell;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.Core.UserInterface.Shortcuts.Shortcut;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorldRenderer {
    /**
     * Public, static and mutable, so every instance shares these arrow colours; the ground colour
     * is also passed to the arrow texture when it is built.
     */
    public static Color COLOR_PATH_GROUND = new Color(0f, 1f, .25f, 1f);
    public static Color COLOR_PATH_FLYING = new Color(1f, .33f, .33f, 1f);

    /**
     * Static, so one selection sprite is shared by all instances; the constructor and dispose both
     * null it, and getselectionTexture rebuilds it on next use.
     */
    static GameObjectTexture selectionTexture;
    /**
     * Set by setCircleTexture; while true, renderPhaseOne draws the range circle and
     * setupLightTexture may add a placement light.
     */
    public boolean drawCircleTexture;
    Shortcut shortcut_MoveDown;
    Shortcut shortcut_MoveLeft;
    Shortcut shortcut_MoveRight;
    Shortcut shortcut_MoveUp;
    Shortcut shortcut_ZoomIn;
    Shortcut shortcut_ZoomOut;
    private GameObjectTexture pathArrow;
    /**
     * Lazily built sprite shared by setCircleTexture and the hero range ring in renderPhaseOne, so
     * each use overwrites the size, position and colour left by the other.
     */
    private Sprite CircleTexture;
    private Sprite selectionArea;
    /**
     * Flags set from outside and read every frame; each one gates one overlay in the render
     * phases.
     */
    public boolean DrawRadius;
    public boolean DrawSelected;
    public boolean DrawEditorSelected;
    public boolean DrawHeroLocation;
    public boolean DrawSelectionArea;

    /**
     * Filled by outside code and drawn every frame until removed or until dispose; squares and
     * sprites draw in phase two over the objects, tiles in phase one under them.
     */
    public List<RenderedSquare> gridPlacement_Squares;
    public List<Sprite> gridPlacement_Sprites;
    public List<Sprite> gridPlacement_Tiles;
    public List<RenderedText> renderedTexts;
    /**
     * Objects queue themselves here to get a bar; renderPhaseTwo draws the list and then clears
     * it, so an object must be re-added every frame to keep its bar.
     */
    public List<AbstractGameObject> RenderGameObjectBars;
    /**
     * Effects are reset when complete, so they loop; nothing in this class removes them.
     */
    public List<ParticleEffect> renderedParticleEffects;
    /**
     * Each sprite is removed right after the frame in which it reports finished.
     */
    public List<BloodSprite> BloodSprites;
    /**
     * Together these decide whether setupLightTexture redraws: it skips only when
     * lightTextureSetup is true and the count is below 1. VerifyCameraPosition sets false and 2,
     * so a camera change gives two redraws (count 2 to 1, then 1 to 0) before skipping;
     * setCircleTexture clears only the flag, which gives one more redraw.
     */
    public boolean lightTextureSetup;
    public int lightTextureRenderCount;
    public boolean shouldRenderPathArrows;
    /**
     * Extra paths drawn in yellow whenever the list is non-empty, regardless of game speed or
     * editor settings.
     */
    public ArrayList<Path> debug_RenderPATHS;
    /**
     * Red marks the grid edges and middle lines, near-white the cell lines, grey the sub-cell
     * lines.
     */
    private Color gridLines_MiddleLineColor = Color.RED;
    private Color gridLines_CellColor = new Color(1f, 1f, 1f, .95f);
    private Color gridLines_SubcellColor = Color.GRAY;
    private Sprite selectionRadiusTexture;
    private Sprite HeroLocationTexture;

    /**
     * Starts with every overlay off and every queue empty; the sprites stay null until a getter
     * builds them from the shared UI atlas.
     */
    public WorldRenderer() {
        drawCircleTexture = false;
        CircleTexture = null;
        DrawRadius = false;
        DrawSelected = false;
        DrawEditorSelected = false;
        DrawHeroLocation = false;
        selectionTexture = null;
        selectionRadiusTexture = null;
        HeroLocationTexture = null;
        DrawSelectionArea = false;
        selectionArea = null;
        gridPlacement_Squares = new ArrayList<RenderedSquare>();
        gridPlacement_Sprites = new ArrayList<Sprite>();
        gridPlacement_Tiles = new ArrayList<Sprite>();
        renderedTexts = new ArrayList<RenderedText>();
        RenderGameObjectBars = new ArrayList<AbstractGameObject>();
        renderedParticleEffects = new ArrayList<ParticleEffect>();
        BloodSprites = new ArrayList<BloodSprite>();
        lightTextureSetup = false;
        lightTextureRenderCount = 0;
        shouldRenderPathArrows = true;
        debug_RenderPATHS = new ArrayList<Path>();
        // Shortcuts are only read on desktop; handleInput returns early on other platforms, so the
        // null shortcut fields are never touched there.
        if (Gdx.app.getType() == ApplicationType.Desktop) {
            setShortcuts();
        }
    }

    /**
     * Builds the circle sprite from the shared UI atlas on the first call and returns the same
     * instance afterwards.
     */
    public Sprite getCircleTexture() {
        if (CircleTexture == null) {
            CircleTexture = new Sprite(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("Selection"));
            CircleTexture.setColor(0f, 1f, 0f, 1f);
        }
        return CircleTexture;
    }

    /**
     * Sizes the circle to a diameter of 2*Range with its lower-left corner at Position minus
     * Range, which centres it on Position: Range 100 at (300, 200) gives a 200x200 sprite at (200,
     * 100). Also turns the circle on and forces one more light redraw.
     */
    public void setCircleTexture(Vector2 Position, int Range) {
        getCircleTexture().setSize(Range * 2, Range * 2);
        getCircleTexture().setPosition(Position.x - Range, Position.y - Range);
        getCircleTexture().setColor(0f, .75f, 0f, .25f);
        drawCircleTexture = true;
        lightTextureSetup = false;
    }

    /**
     * Applies the given colour after the default setup has run.
     */
    public void setCircleTexture(Vector2 Position, int Range, float r, float g, float b, float a) {
        setCircleTexture(Position, Range);
        getCircleTexture().setColor(r, g, b, a);
    }

    /**
     * Built on the first call from the shared UI atlas and kept in the static field.
     */
    public static GameObjectTexture getselectionTexture() {
        if (selectionTexture == null) {
            selectionTexture = new GameObjectTexture(
                    MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("selected"), true);
        }
        return selectionTexture;
    }

    public Sprite getHeroLocationTexture() {
        if (HeroLocationTexture == null) {
            HeroLocationTexture = new Sprite(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("Hero_Location"));
        }
        return HeroLocationTexture;
    }

    /**
     * Lazily built target-area sprite, reused on every later call.
     */
    public Sprite getSelectionAreaTexture() {
        if (selectionArea == null) {
            selectionArea = new Sprite(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("AreaTarget"));
        }
        return selectionArea;
    }

    /**
     * Uses the same centring as setCircleTexture: Range 50 at (80, 80) covers 30 to 130 on both
     * axes. renderPhaseOne switches the area off in each frame that it draws the hero marker,
     * unless the hero's skill asks for the circle again.
     */
    public void setSelectionAreaTexture(Vector2 Position, int Range) {
        getSelectionAreaTexture().setSize(Range * 2, Range * 2);
        getSelectionAreaTexture().setPosition(Position.x - Range, Position.y - Range);
        getSelectionAreaTexture().setColor(.75f, .75f, 0f, 1f);
        DrawSelectionArea = true;
    }

    /**
     * Lazily built translucent green ring used for selected objects when DrawRadius is on.
     */
    public Sprite getSelectionRadiusTexture() {
        if (selectionRadiusTexture == null) {
            selectionRadiusTexture = new Sprite(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("Selection"));
            selectionRadiusTexture.setColor(0f, .75f, 0f, .4f);
        }
        return selectionRadiusTexture;
    }

    /**
     * Built once and reused; the origin is set to the centre so the rotation in drawArrowsForPaths
     * turns each arrow around its middle.
     */
    private GameObjectTexture getPathArrow() {
        if (pathArrow == null) {
            pathArrow = new GameObjectTexture(
                    MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("patharrow2"), true,
                    COLOR_PATH_GROUND, .1666f);
            pathArrow.setOrigin(pathArrow.getWidth() / 2, pathArrow.getHeight() / 2);
        }
        return pathArrow;
    }

    /**
     * Draws one rotated arrow per path step, tinted with color, at the midpoint between a step's
     * centre and the next step's centre, pointing toward the next step. The loop stops at
     * stepCount - 3, so with 6 steps arrows are drawn for steps 0 to 3 and the segment from step 4
     * to step 5 gets none. arrowCellsPlaced spans all paths in one call, so where paths share a
     * cell only the first path's arrow is drawn; separate calls do not share the list.
     */
    private void drawArrowsForPaths(Batch spriteBatch, Collection<Path> paths,
                                    Color color, float minSpace) {
        spriteBatch.setColor(color);
        GameObjectTexture ArrowSprite = getPathArrow();
        // minSpace goes straight to the texture region lookup, and the resulting frame is used for
        // every arrow in the call.
        TextureRegion renderFrame = ArrowSprite.getTextureRegion(minSpace);
        float PathDegrees = 0;
        ArrayList<AbstractCell> arrowCellsPlaced = new ArrayList<>();

        for (Path p : paths) {
            // Paths with no step list are skipped.
            if (p.steps == null) {
                continue;
            }
            for (int i = 0; i < p.stepCount - 2; i++) {
                if (i < p.stepCount) {
                    AbstractCell Cell = p.steps.get(i);
                    if (arrowCellsPlaced.contains(Cell)) {
                        continue;
                    }
                    AbstractCell NextCell = p.steps.get(i + 1);
                    PathDegrees = Helper.GetAngle(Cell.WorldLocationCenter,
                            NextCell.WorldLocationCenter);

                    // Subtracting half the arrow size puts the arrow's centre on the midpoint;
                    // centres (0,0) and (32,0) with a 16x16 arrow draw it at (8,-8).
                    spriteBatch.draw(
                            renderFrame,
                            ((Cell.WorldLocationCenter.x + NextCell.WorldLocationCenter.x) * .5f)
                                    - (ArrowSprite.getWidth() / 2),
                            ((Cell.WorldLocationCenter.y + NextCell.WorldLocationCenter.y) * .5f)
                                    - (ArrowSprite.getHeight() / 2), ArrowSprite.getOriginX(),
                            ArrowSprite.getOriginY(), ArrowSprite.getWidth(),
                            ArrowSprite.getHeight(), ArrowSprite.getScaleX(),
                            ArrowSprite.getScaleY(), PathDegrees);
                    arrowCellsPlaced.add(Cell);
                }
            }
        }
        // Resets the batch tint so later draws are not coloured like the arrows.
        spriteBatch.setColor(Color.WHITE);
    }

    /**
     * Renders every light source into the FBO and binds the result for the ambient shader. Returns
     * false without drawing when nothing has invalidated the last result (see lightTextureSetup);
     * otherwise it redraws, decrements the count and returns true.
     */
    public boolean setupLightTexture() {
        if (lightTextureSetup && lightTextureRenderCount < 1) {
            return false;
        } else {
            // Render lighting to a texture
            MyGdxGame.Screen.Assets.TilemapRenderer.invalidateCache();
            // This blend adds each light onto what the framebuffer already holds; renderPhaseOne
            // restores normal alpha blending when it begins.
            MyGdxGame.Screen.Assets.getBatch().setBlendFunction(GL20.GL_SRC_COLOR, GL20.GL_ONE);
            MyGdxGame.Screen.Assets.FBO.begin();
            MyGdxGame.Screen.Assets.getBatch().setShader(MyGdxGame.Screen.Assets.getDefaultShader());
            // Clears the framebuffer so lights from the previous redraw do not remain.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            MyGdxGame.Screen.Assets.getBatch().begin();
            for (TowerObject Tower : MyGdxGame.Screen.Assets.getObjects().Towers.getTowers()) {
                Tower.drawLightTexture(MyGdxGame.Screen.Assets.getBatch());
            }
            MyGdxGame.Screen.Assets.getBatch().setColor(Color.WHITE);
            for (AbstractGameObject Object : MyGdxGame.Screen.Assets.getObjects().mapObjects) {
                // A map object is lit when it is drawn or when it asks for its light on its own.
                if (Object.getShouldDraw() || Object.getDrawLight()) {
                    Object.drawLightTexture(MyGdxGame.Screen.Assets.getBatch());
                }
            }
            if (MyGdxGame.Screen.Assets.getObjects().CurrentHero != null) {
                MyGdxGame.Screen.Assets.getObjects().CurrentHero.drawLightTexture(MyGdxGame.Screen.Assets.getBatch());
            }
            // light for placing a tower
            if (MyGdxGame.Screen.UiManager.Placement.gridplacement != null
                    && MyGdxGame.Screen.UiManager.Placement.PlacementObject != null) {
                if (drawCircleTexture) {
                    AbstractGameObject pObject = MyGdxGame.Screen.UiManager.Placement.PlacementObject;
                    Vector2 Center = null;
                    if (MyGdxGame.Screen.UiManager.Placement.gridplacement.getCells() != null
                            && !MyGdxGame.Screen.UiManager.Placement.gridplacement.getCells().isEmpty()) {
                        // The light centre starts at the first placement cell, or at the placement
                        // location when there are no cells, then shifts by half the object's size.
                        // A 64x64 object with range 100 at cell (320, 160) gets a 200-unit light
                        // spanning 252 to 452 by 92 to 292.
                        Center = MyGdxGame.Screen.UiManager.Placement.gridplacement.getCells().get(0).WorldLocation.cpy();
                    } else if (MyGdxGame.Screen.UiManager.Placement.gridplacement.Location != null) {
                        Center = MyGdxGame.Screen.UiManager.Placement.gridplacement.Location.cpy();
                    }
                    if (Center != null) {
                        Center.add(pObject.Width / 2f, pObject.Height / 2f);
                        float diameter = pObject.getRange() * 2;
                        MyGdxGame.Screen.Assets.getBatch().draw(MyGdxGame.Screen.Assets.Effects.getAtlasRegion("light"),
                                Center.x - pObject.getRange(),
                                Center.y - pObject.getRange(), diameter, diameter);

                    }
                }
            }

            // The batch must end before the FBO so its sprites are flushed into the framebuffer.
            MyGdxGame.Screen.Assets.getBatch().end();
            MyGdxGame.Screen.Assets.FBO.end();
            // From here on the batch and the tilemap sprite cache draw with the ambient shader for
            // the rest of the frame.
            MyGdxGame.Screen.Assets.getBatch().setShader(MyGdxGame.Screen.Assets.getAmbientShader());
            MyGdxGame.Screen.Assets.TilemapRenderer.getSpriteCache().setShader(
                    MyGdxGame.Screen.Assets.getAmbientShader());
            // The light texture sits on unit 1; switching back to unit 0 keeps later texture binds
            // from replacing it.
            MyGdxGame.Screen.Assets.FBO.getColorBufferTexture().bind(1);
            Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
            lightTextureSetup = true;
            lightTextureRenderCount -= 1;
            return true;
        }
    }

    /**
     * Runs once per frame: input, then the two batch passes, then text pruning, and last the debug
     * overlays, drawn with the shape renderer after both batches have ended.
     */
    public void Render(float deltaTime) {
        //Updates camera based on user input
        handleInput();

        renderPhaseOne(deltaTime);

        renderPhaseTwo(deltaTime);

        // this loops through rendered texts and removes fading out if done
        for (int i = renderedTexts.size() - 1; i >= 0; i--) {
            // Walking backwards means a removal never shifts an entry that has not been checked
            // yet.
            RenderedText text = renderedTexts.get(i);
            if (text.IsFinished()) {
                renderedTexts.remove(text);
            }
        }
        drawDebugging();
    }

    /**
     * First batch pass, drawn under the game objects: tilemap, placement tiles, blood, spawn
     * effects and the selection, hero and placement overlays.
     */
    private void renderPhaseOne(float deltaTime) {
        // The tilemap draws on its own before the batch begins.
        MyGdxGame.Screen.Assets.TilemapRenderer.render();

        MyGdxGame.Screen.Assets.getBatch().begin();
        // Resets the blend that setupLightTexture may have left additive.
        MyGdxGame.Screen.Assets.getBatch().setBlendFunction(GL20.GL_SRC_ALPHA,
                GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Render any grid placement tiles.
        if (!gridPlacement_Tiles.isEmpty()) {
            for (Sprite Texture : gridPlacement_Tiles) {
                Texture.draw(MyGdxGame.Screen.Assets.getBatch());
            }
        }

        // Render Blood and spawn effects
        int index;
        // Decrementing index after a removal re-checks the slot the next sprite slid into.
        for (index = 0; index < BloodSprites.size(); index++) {
            BloodSprite sprite = BloodSprites.get(index);
            sprite.draw(MyGdxGame.Screen.Assets.getBatch(), deltaTime);
            if (sprite.finished) {
                BloodSprites.remove(index);
                index--;
            }
        }

        // Draw the spawn effects
        drawSpawnEffects(deltaTime);

        // Draw Objects Radius.
        if (DrawRadius) {
            float Radius;
            Vector2 Location;
            // Towers use their range, heroes a fixed 48 and every other object half its width, so
            // a 40-wide object gets a 20-unit radius. Reaching a hero while the placement menu is
            // open ends the whole loop, so objects after it in the selection get no ring either.
            for (AbstractGameObject selectedObject : MyGdxGame.Screen.UiManager.getCurrentSelectedObjects()) {
                if (selectedObject.getObjectType() == ObjectTypes.Tower) {
                    Radius = ((TowerObject) selectedObject).Properties.Range.getValue();
                    Location = selectedObject.getBounds().Center;
                } else if (selectedObject.getObjectType() == ObjectTypes.Hero) {
                    if (MyGdxGame.Screen.UiManager.Placement.isVisible()) {
                        // Don't allow this to be rendered if the placement
                        // menu is open.
                        break;
                    } else {
                        Radius = 48;
                        Location = ((Hero) selectedObject).getBounds().Center;
                    }
                } else {
                    Radius = selectedObject.Width / 2f;
                    Location = selectedObject.getBounds().Center;
                }
                // The diameter is twice the radius and the corner is offset by the radius, which
                // centres the ring on the object.
                getSelectionRadiusTexture().setSize(Radius * 2, Radius * 2);
                getSelectionRadiusTexture().setPosition(Location.x - Radius, Location.y - Radius);
                getSelectionRadiusTexture().draw(MyGdxGame.Screen.Assets.getBatch());
            }
        }

        // Draw Actor Markers
        if (DrawHeroLocation && !MyGdxGame.Screen.UiManager.Placement.isVisible()) {
            // The marker and a yellow TargetRange ring follow the current hero; the ring reuses
            // the shared circle sprite and overwrites what setCircleTexture set on it.
            if (MyGdxGame.Screen.Assets.getObjects().CurrentHero != null) {
                Hero hero = MyGdxGame.Screen.Assets.getObjects().CurrentHero;
                VectorCell pos = hero.getCurrentLocation();
                getHeroLocationTexture().setCenter(pos.x, pos.y);
                getHeroLocationTexture().draw(MyGdxGame.Screen.Assets.getBatch());
                float TargetRange = hero.properties.TargetRange;
                //Render Range.
                getCircleTexture().setColor(1f, 1f, 0f, 0.15f);
                getCircleTexture().setSize(TargetRange * 2, TargetRange * 2);
                getCircleTexture().setPosition(pos.x - TargetRange, pos.y - TargetRange);
                getCircleTexture().draw(MyGdxGame.Screen.Assets.getBatch());
                // Cleared each frame and re-armed only while the hero's current skill wants a
                // target circle, so the area vanishes once the skill stops asking for it.
                DrawSelectionArea = false;
                if (hero.getCurrentSkill() != null
                        && hero.getCurrentSkill().shouldRenderSelectionCircle()) {
                    setSelectionAreaTexture(hero.getSkillLocation(),
                            (int) hero.getCurrentSkill().getRadius());
                }
            }
        }

        // Placement circle: while an object is being placed, the radar tower ranges are drawn in
        // orange under it first.
        if (drawCircleTexture) {
            if (MyGdxGame.Screen.UiManager.Placement.gridplacement != null
                    && MyGdxGame.Screen.UiManager.Placement.PlacementObject != null) {
                if (!MyGdxGame.Screen.Assets.getObjects().Towers.getRadarTowers().isEmpty()) {
                    // A new sprite is built in each frame that reaches this branch, then reused
                    // for all radar towers.
                    Sprite circle = new Sprite(
                            MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("Selection"));
                    //Render Range.
                    circle.setColor(.75f, .25f, 0f, .25f);
                    float diameter = 0;
                    for (TowerObject radarTower : MyGdxGame.Screen.Assets.getObjects().Towers.getRadarTowers()) {
                        diameter = radarTower.getRange() * 2;
                        circle.setSize(diameter, diameter);
                        circle.setPosition(
                                radarTower.getBounds().Center.x - radarTower.getRange(), radarTower.getBounds().Center.y - radarTower.getRange());
                        circle.draw(MyGdxGame.Screen.Assets.getBatch());
                    }
                }
            }
            // Render the circle
            getCircleTexture().setColor(0f, 1f, 0f, 0.45f);
            // The colour is set just before drawing, replacing whatever colour the shared sprite
            // last held.
            getCircleTexture().draw(MyGdxGame.Screen.Assets.getBatch());
        }

        // Only the first selected object is drawn with glow 0.015 and the rest with 0; each
        // outline is 5 units larger than its object.
        if (DrawSelected) {
            boolean g = false;
            float glow;
            for (AbstractGameObject selectedObject : MyGdxGame.Screen.UiManager.getCurrentSelectedObjects()) {
                getselectionTexture().setSize(selectedObject.Width + 5, selectedObject.Height + 5);
                getselectionTexture().setCenter(selectedObject.getBounds().Center.x, selectedObject.getBounds().Center.y);
                glow = (!g ? 0.015f : 0);
                getselectionTexture().Draw(MyGdxGame.Screen.Assets.getBatch(), glow);
                g = true;
            }
        }

        if (DrawSelectionArea) {
            getSelectionAreaTexture().draw(MyGdxGame.Screen.Assets.getBatch());
        }

        // Ends the first pass; renderPhaseTwo opens its own batch.
        MyGdxGame.Screen.Assets.getBatch().end();
    }

    /**
     * Second batch pass, over the first: path arrows, all game objects, then the overlays drawn on
     * top of them.
     */
    private void renderPhaseTwo(float deltaTime) {
        MyGdxGame.Screen.Assets.getBatch().begin();
        {
            // Draw enemy path arrows.
            if (shouldRenderPathArrows) {
                // draw paths arrows for:
                // ground paths : based on game settings in editor
                // flying path : after wave 10 if the current wave has flying units, or if always enabled
                // debug paths : always
                boolean renderGroundPaths = MyGdxGame.Screen.getSpeed() == 0
                        && (MyGdxGame.Screen.type() != AbstractScreen.ScreenType.Editor || MyGdxGame.getSettings().EditorDrawPaths);
                // Because && binds tighter than ||, flying paths show at speed 0 when either the
                // late-wave flying condition holds or AlwaysDrawFlyingPath is set; wave 11 with
                // flying units qualifies, while wave 5 qualifies only with the setting.
                boolean renderFlyingPaths = MyGdxGame.Screen.getSpeed() == 0
                        && (MyGdxGame.Screen.Assets.Waves.waveCounter > 10
                        && MyGdxGame.Screen.Assets.Waves.CurrentWave != null
                        && MyGdxGame.Screen.Assets.Waves.CurrentWave.ContainsFlying
                        || MyGdxGame.getSettings().AlwaysDrawFlyingPath);
                // Debug paths ignore game speed and editor settings.
                boolean debugPaths = !debug_RenderPATHS.isEmpty();
                // if there's anything to render
                if (renderGroundPaths || renderFlyingPaths || debugPaths) {
                    // scale the size of the arrows by how many we're drawing
                    int pathCount = 0;
                    if (renderGroundPaths) {
                        pathCount++;
                    }
                    if (renderFlyingPaths) {
                        pathCount++;
                    }
                    if (debugPaths) {
                        pathCount++;
                    }
                    float minSpace = 0;
                    // One group gives .05, two give .025 and three give .0125.
                    if (pathCount == 1) {
                        minSpace = .05f;
                    } else if (pathCount == 2) {
                        minSpace = .025f;
                    } else {
                        minSpace = .0125f;
                    }

                    // Each group gets its own call, so a cell shared by ground and flying paths
                    // can carry two arrows.
                    if (renderGroundPaths) {
                        drawArrowsForPaths(MyGdxGame.Screen.Assets.getBatch(),
                                MyGdxGame.Screen.Assets.Pathing.spawnGroundPaths.values(),
                                COLOR_PATH_GROUND, minSpace);
                    }
                    if (renderFlyingPaths) {
                        drawArrowsForPaths(MyGdxGame.Screen.Assets.getBatch(),
                                MyGdxGame.Screen.Assets.Pathing.spawnFlyingPaths.values(),
                                COLOR_PATH_FLYING, minSpace);
                    }
                    if (debugPaths) {
                        drawArrowsForPaths(MyGdxGame.Screen.Assets.getBatch(), debug_RenderPATHS,
                                Color.YELLOW, minSpace);
                    }

                }
            }
        }

        // Game Assets are rendered here.
        MyGdxGame.Screen.Assets.getObjects().Render(deltaTime, MyGdxGame.Screen.Assets.getBatch());
        // Draws any bars, alert messages, etc.
        MyGdxGame.Screen.Assets.getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // Blend and tint are reset so the overlays below start from normal alpha blending with no
        // tint, whatever the object render left behind.
        MyGdxGame.Screen.Assets.getBatch().setColor(Color.WHITE);

        // Placement squares and sprites draw over the objects.
        if (gridPlacement_Squares.size() > 0) {
            for (RenderedSquare Square : gridPlacement_Squares) {
                Square.Draw(MyGdxGame.Screen.Assets.getBatch());
            }
        }
        // Render any placement sprites
        if (!gridPlacement_Sprites.isEmpty()) {
            // Animated GameObjectTextures get the frame delta, or .025 when the delta is zero or
            // negative, so they still receive a positive step.
            for (Sprite Texture : gridPlacement_Sprites) {
                if (Texture instanceof GameObjectTexture) {
                    ((GameObjectTexture) Texture).Draw(MyGdxGame.Screen.Assets.getBatch(), deltaTime > 0 ? deltaTime : .025f);
                } else {
                    Texture.draw(MyGdxGame.Screen.Assets.getBatch());
                }
            }
        }

        // Editor selection boxes are rebuilt every frame from each object's position, size, origin
        // and angle.
        if (DrawEditorSelected) {
            RenderedSquare square;
            for (AbstractGameObject selectedObject : MyGdxGame.Screen.UiManager.getCurrentSelectedObjects()) {
                square = new RenderedSquare(selectedObject.position, selectedObject.Width, selectedObject.Height, selectedObject.OrginX, selectedObject.OrginY, selectedObject.angle, 0f, .25f, .50f, .35f);
                square.Draw(MyGdxGame.Screen.Assets.getBatch());
            }
        }

        // Bars last one frame: the list is emptied right after drawing.
        for (int index = 0; index < RenderGameObjectBars.size(); index++) {
            RenderGameObjectBars.get(index).DrawBar(MyGdxGame.Screen.Assets.getBatch());
        }
        RenderGameObjectBars.clear();
        if (!renderedTexts.isEmpty()) {
            // Texts are only drawn here; Render removes the finished ones after this pass.
            for (int index = 0; index < renderedTexts.size(); index++) {
                RenderedText text = renderedTexts.get(index);
                text.Draw(MyGdxGame.Screen.Assets.getBatch(), deltaTime);
            }
        }

        // Render Particles
        for (ParticleEffect effect : renderedParticleEffects) {
            effect.draw(MyGdxGame.Screen.Assets.getBatch(),
                    deltaTime > 0 ? deltaTime : .025f);
            if (effect.isComplete()) {
                effect.reset();
            }
        }

        MyGdxGame.Screen.Assets.getBatch().end();
    }

    /**
     * Draws particles only for the current wave's spawn points that are active; with no current
     * wave nothing is drawn.
     */
    private void drawSpawnEffects(float deltaTime) {
        Wave CurrentWave = MyGdxGame.Screen.Assets.Waves.CurrentWave;
        if (CurrentWave == null) {
            return;
        }
        for (int index = 0; index < CurrentWave.ActiveSpawnPoints.size(); index++) {
            Wave.SpawningPoint SpawnPoint = CurrentWave.ActiveSpawnPoints.get(index);
            if (SpawnPoint.getActive()) {
                // This will render if the spawn is active
                SpawnPoint.Spawn.drawParticle(MyGdxGame.Screen.Assets.getBatch(), deltaTime);
            }
        }
    }

    /**
     * Shape-renderer overlays drawn after both batches: object bounds and tile types when their
     * debug settings are on, then the tile grid in the editor or in the desktop developer build.
     */
    @SuppressWarnings("unused")
    private void drawDebugging() {
        if (MyGdxGame.getSettings().DebugDrawXBounds
                || MyGdxGame.getSettings().DebugDrawTiles
                || MyGdxGame.getSettings().DebugActors) {
            // Shapes use the camera's combined matrix so they line up with world coordinates, and
            // blending is enabled so translucent colours mix.
            MyGdxGame.Screen.Assets.getShape().setProjectionMatrix(
                    MyGdxGame.Screen.Assets.getCam().combined);
            Gdx.gl.glEnable(GL20.GL_BLEND);
            if (MyGdxGame.getSettings().DebugDrawXBounds) {
                MyGdxGame.Screen.Assets.getShape().begin(ShapeType.Line);
                for (Unit unit : MyGdxGame.Screen.Assets.getObjects().UnitPool.getAllUnits()) {
                    unit.getBounds().draw(MyGdxGame.Screen.Assets.getShape());
                }

                for (Effect effect : MyGdxGame.Screen.Assets.getObjects().Effects.getEffects()) {
                    // Line and circle effects draw their own shapes; other effects fall back to
                    // their bounds.
                    if (effect.Properties.SubType == EffectSubType.Line) {
                        EffectLine line = (EffectLine) effect;
                        line.line.draw(MyGdxGame.Screen.Assets.getShape());
                    } else if (effect.Properties.SubType == EffectSubType.Circle) {
                        EffectCircle circle = (EffectCircle) effect;
                        circle.draw(MyGdxGame.Screen.Assets.getShape());
                    } else {
                        effect.getBounds().draw(MyGdxGame.Screen.Assets.getShape());
                    }
                }
                for (TowerObject tower : MyGdxGame.Screen.Assets.getObjects().Towers.getTowers()) {
                    tower.getBounds().draw(MyGdxGame.Screen.Assets.getShape());
                }
                for (AbstractGameObject object : MyGdxGame.Screen.Assets.getObjects().mapObjects) {
                    object.getBounds().draw(MyGdxGame.Screen.Assets.getShape());
                }
                for (AbstractGameObject object : MyGdxGame.Screen.Assets.getObjects().droneObjects) {
                    object.getBounds().draw(MyGdxGame.Screen.Assets.getShape());
                }
                if (MyGdxGame.Screen.Assets.getObjects().CurrentHero != null) {
                    MyGdxGame.Screen.Assets.getObjects().CurrentHero.getBounds().draw(
                            MyGdxGame.Screen.Assets.getShape());
                }
                // Scenery bounds are included only in the editor.
                if (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor) {
                    for (AbstractGameObject object : MyGdxGame.Screen.Assets.getObjects().Scenery.values()) {
                        object.getBounds().draw(MyGdxGame.Screen.Assets.getShape());
                    }
                }
                MyGdxGame.Screen.Assets.getShape().end();
            }

            if (MyGdxGame.getSettings().DebugDrawTiles) {
                MyGdxGame.Screen.Assets.getShape().begin(ShapeType.Filled);
                // Draws filled squares for the sub-cells of the tile types chosen in
                // DebugDrawTileTypes.
                List<SubCell> cells = MyGdxGame.Screen.Assets.Tile.GetSubCellsOfTileType(MyGdxGame.getSettings().DebugDrawTileTypes);
                for (SubCell cell : cells) {
                    cell.getRenderedSquare().Draw(MyGdxGame.Screen.Assets.getShape());
                }
                MyGdxGame.Screen.Assets.getShape().end();
            }

            if (MyGdxGame.getSettings().DebugActors) {
                MyGdxGame.Screen.Assets.getShape().begin(ShapeType.Line);
                MyGdxGame.Screen.Assets.getShape().setColor(Color.GREEN);
                for (AbstractGameObject Actor : MyGdxGame.Screen.Assets.getObjects().getAllObjects()) {
                    if (Actor.getAllowSelection()) {
                        boolean allowSelection = Actor.AllowSelection;
                    }
                }
                MyGdxGame.Screen.Assets.getShape().end();
            }
            Gdx.gl.glDisable(GL20.GL_BLEND);

        }
        if (MyGdxGame.getSettings().EditorDrawGrid
                && (MyGdxGame.Screen.type() == AbstractScreen.ScreenType.Editor
                ||
                // Developer mode, while running desktop version.
                Gdx.app.getType() == ApplicationType.Desktop
                        && MyGdxGame.Game.DEVELOPER)) {
            // Integer halves mark the middle line; with 11 tiles across, the red middle line sits
            // at tile 5.
            int halfTileX = MyGdxGame.Screen.Assets.Tile.TotalTilesX / 2;
            int halfTileY = MyGdxGame.Screen.Assets.Tile.TotalTilesY / 2;
            MyGdxGame.Screen.Assets.getShape().setProjectionMatrix(MyGdxGame.Screen.Assets.getCam().combined);
            Gdx.gl.glEnable(GL20.GL_BLEND);
            // Render every tile.
            MyGdxGame.Screen.Assets.getShape().begin(ShapeType.Line);

            int subTileX = MyGdxGame.Screen.Assets.Tile.TileWidth / 2;
            int subTileY = MyGdxGame.Screen.Assets.Tile.TileHeight / 2;
            int y = 0;
            int linePosition;
            int subLinePosition;
            // Vertical lines
            for (int x = 0; x <= MyGdxGame.Screen.Assets.Tile.TotalTilesX; x++) {
                linePosition = MyGdxGame.Screen.Assets.Tile.TileWidth * x;

                subLinePosition = linePosition + subTileX;

                // The last line gets no sub line because it has no tile to its right.
                if (x == 0 || x == halfTileX || x == MyGdxGame.Screen.Assets.Tile.TotalTilesX) {
                    MyGdxGame.Screen.Assets.getShape().line(linePosition,
                            0, linePosition,
                            MyGdxGame.Screen.Assets.Tile.TotalHeight,
                            gridLines_MiddleLineColor, gridLines_MiddleLineColor);
                    // if this isn't the last vertical line
                    // draw a line for it's sub tile
                    if (x != MyGdxGame.Screen.Assets.Tile.TotalTilesX) {
                        MyGdxGame.Screen.Assets.getShape().line(subLinePosition,
                                0, subLinePosition,
                                MyGdxGame.Screen.Assets.Tile.TotalHeight,
                                gridLines_SubcellColor, gridLines_SubcellColor);
                    }
                } else {
                    MyGdxGame.Screen.Assets.getShape().line(linePosition,
                            0, linePosition,
                            MyGdxGame.Screen.Assets.Tile.TotalHeight,
                            gridLines_CellColor, gridLines_CellColor);
                    // draw its sub tile line
                    MyGdxGame.Screen.Assets.getShape().line(subLinePosition,
                            0, subLinePosition,
                            MyGdxGame.Screen.Assets.Tile.TotalHeight,
                            gridLines_SubcellColor, gridLines_SubcellColor);
                }
            }

            // Horizontal lines
            for (int x = 0; x <= MyGdxGame.Screen.Assets.Tile.TotalTilesY; x++) {
                // Same pattern as the vertical lines, with rows counted by x and spaced by
                // TileHeight.
                y = MyGdxGame.Screen.Assets.Tile.TileHeight * x;
                subLinePosition = y + subTileY;
                if (x == 0 || x == halfTileY || x == MyGdxGame.Screen.Assets.Tile.TotalTilesY) {
                    MyGdxGame.Screen.Assets.getShape().line(0, y,
                            MyGdxGame.Screen.Assets.Tile.TotalWidth, y,
                            gridLines_MiddleLineColor, gridLines_MiddleLineColor);
                    // if this isn't the last horizontal line
                    // draw a line for it's sub tile
                    if (x != MyGdxGame.Screen.Assets.Tile.TotalTilesY) {
                        MyGdxGame.Screen.Assets.getShape().line(0, subLinePosition,
                                MyGdxGame.Screen.Assets.Tile.TotalWidth, subLinePosition, gridLines_SubcellColor,
                                gridLines_SubcellColor);
                    }
                } else {
                    MyGdxGame.Screen.Assets.getShape().line(0, y,
                            MyGdxGame.Screen.Assets.Tile.TotalWidth, y,
                            gridLines_CellColor, gridLines_CellColor);
                    // draw it's sub tile line
                    MyGdxGame.Screen.Assets.getShape().line(0, subLinePosition,
                            MyGdxGame.Screen.Assets.Tile.TotalWidth, subLinePosition, gridLines_SubcellColor,
                            gridLines_SubcellColor);

                }
            }

            MyGdxGame.Screen.Assets.getShape().end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
    }

    /**
     * Debug helper that, inside one filled shape pass, lets the first flying unit draw its map
     * paths when it is a dragon.
     */
    private void drawCat() {
        MyGdxGame.Screen.Assets.getShape().setProjectionMatrix(MyGdxGame.Screen.Assets.getCam().combined);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        MyGdxGame.Screen.Assets.getShape().begin(ShapeType.Filled);
        if (!MyGdxGame.Screen.Assets.getObjects().UnitPool.getFlyingUnits().isEmpty()) {
            Unit unit = MyGdxGame.Screen.Assets.getObjects().UnitPool.getFlyingUnits().get(0);
            if (unit.Properties.UnitType == UnitTypes.Dragon) {
                UnitDragon dragon = (UnitDragon) unit;
                dragon.debugDrawMapPaths();
            }
        }
        MyGdxGame.Screen.Assets.getShape().end();
        Gdx.gl.glDisable(GL20.GL_BLEND);

    }

    /**
     * Reads the six camera shortcuts from settings by name; the constructor calls this only on
     * desktop.
     */
    public void setShortcuts() {
        shortcut_ZoomIn = new Shortcut(
                MyGdxGame.getSettings().getShortcutSetting("Shortcut_ZoomIn"));
        shortcut_ZoomOut = new Shortcut(
                MyGdxGame.getSettings().getShortcutSetting("Shortcut_ZoomOut"));
        shortcut_MoveUp = new Shortcut(
                MyGdxGame.getSettings().getShortcutSetting("Shortcut_CameraUp"));
        shortcut_MoveDown = new Shortcut(
                MyGdxGame.getSettings().getShortcutSetting("Shortcut_CameraDown"));
        shortcut_MoveLeft = new Shortcut(
                MyGdxGame.getSettings().getShortcutSetting("Shortcut_CameraLeft"));
        shortcut_MoveRight = new Shortcut(
                MyGdxGame.getSettings().getShortcutSetting("Shortcut_CameraRight"));
    }

    /**
     * Polled every frame, so holding a key pans 10 world units per frame or zooms by
     * CameraZoomSensitivity per frame, and each step is clamped at once.
     */
    private void handleInput() {
        if (Gdx.app.getType() != ApplicationType.Desktop) {
            return;
        }

        // The zoom-in key calls ZoomCamera(false) because lower zoom values show less of the map,
        // magnified.
        if (Gdx.input.isKeyPressed(shortcut_ZoomIn.Keycode)) {
            ZoomCamera(false);
        }
        if (Gdx.input.isKeyPressed(shortcut_ZoomOut.Keycode)) {
            ZoomCamera(true);
        }
        if (Gdx.input.isKeyPressed(shortcut_MoveLeft.Keycode)) {
            MyGdxGame.Screen.Assets.getCam().translate(-10, 0, 0);
            VerifyCameraPosition();
        }
        if (Gdx.input.isKeyPressed(shortcut_MoveRight.Keycode)) {
            MyGdxGame.Screen.Assets.getCam().translate(10, 0, 0);
            VerifyCameraPosition();
        }
        if (Gdx.input.isKeyPressed(shortcut_MoveDown.Keycode)) {
            MyGdxGame.Screen.Assets.getCam().translate(0, -10, 0);
            VerifyCameraPosition();
        }
        if (Gdx.input.isKeyPressed(shortcut_MoveUp.Keycode)) {
            MyGdxGame.Screen.Assets.getCam().translate(0, 10, 0);

            VerifyCameraPosition();
        }
    }

    /**
     * TranslateCamera uses these as the minimum step for any move past ±2: with 5 here a requested
     * step of 3 becomes 5, while with 2 every step passes through unchanged.
     */
    public int cameraMaxTranslateX = 2;
    public int cameraMaxTranslateY = 2;
    /**
     * Lowest zoom allowed by ZoomCamera, SetCameraZoom and VerifyCameraPosition.
     */
    final float minimumZoom = 0.50f;
    final float minimumOffsetChange = 2f;

    /**
     * Moves the camera part of the way to (x, y) on each call by dividing the offset by speed*120,
     * and can step zoom by 0.001 toward a target; zoom 0 leaves zoom alone. With the camera at
     * (100,100), target (400,250) and speed 1, the offsets are -2.5 and 1.25; TranslateCamera
     * flips X to 2.5 and moves right 2.5, and drops the Y step because it is within ±2.
     */
    public void MoveCameraTowardsLocation(float x, float y, float speed, float zoom) {
        OrthographicCamera camera = MyGdxGame.Screen.Assets.getCam();
        float cameraX = camera.position.x;
        float cameraY = camera.position.y;
        float screenSpeed = speed * 120f;
        // X is computed reversed because TranslateCamera negates it.
        float translateX = (cameraX - x) / screenSpeed;
        float translateY = (y - cameraY) / screenSpeed;
        TranslateCamera(translateX, translateY);
        if (zoom != 0 && camera.zoom != zoom) {
            if (camera.zoom < zoom) {
                // step the zoom up without passing the target
                if (camera.zoom + 0.001f >= zoom) {
                    SetCameraZoom(zoom);
                } else {
                    SetCameraZoom(camera.zoom + 0.001f);
                }
            } else {
                // step the zoom down without passing the target
                if (camera.zoom - 0.001f <= zoom) {
                    SetCameraZoom(zoom);
                } else {
                    SetCameraZoom(camera.zoom - 0.001f);
                }
            }

        }
    }

    public void MoveCameraTowardsLocation(float x, float y, float speed) {
        MoveCameraTowardsLocation(x, y, speed, 0);
    }

    /**
     * -1 marks that no previous call has been recorded.
     */
    private float lastCameraDistance = -1;
    private float lastCameraZoom = -1;

    /**
     * Arrival test meant to be polled each frame during a camera move. With a nonzero
     * ZoomDepsenitive it returns false while zoom is still changing and has not reached that
     * value. Otherwise it returns true when the distance is under 5, or when it changed by less
     * than 0.5 since the last call (the camera has stalled, as in 40.2 then 40.0); the stall case
     * resets the stored distance. The first call cannot hit the stall case, since -1 is at least 1
     * away from any distance.
     */
    public boolean CameraWithinDistanceToLocation(float x, float y, float ZoomDepsenitive) {
        float minimumDistance = 5f;
        OrthographicCamera camera = MyGdxGame.Screen.Assets.getCam();
        float Zoom = camera.zoom;
        float TempZoom = lastCameraZoom;
        // The zoom is recorded on every call, before the early return, so the next call compares
        // against it.
        lastCameraZoom = Zoom;
        if (ZoomDepsenitive != 0 && camera.zoom != ZoomDepsenitive && TempZoom != -1 && Zoom != TempZoom) {
            return false;
        }
        float dist = Vector2.dst(x, y, camera.position.x, camera.position.y);
        MyGdxGame.Log(DebuggingTypes.UI, "Camera distance " + dist);
        float Distancediff = Math.abs(dist - lastCameraDistance);

        if (lastCameraDistance == dist || Distancediff < .5f) {
            lastCameraDistance = -1;
            return true;
        }
        lastCameraDistance = dist;
        return (dist < minimumDistance);
    }

    public boolean CameraWithinDistanceToLocation(float x, float y) {
        return CameraWithinDistanceToLocation(x, y, 0);
    }

    /**
     * Applies a step in world units, with X given reversed. A step beyond ±150 on either axis is
     * ignored completely, including the position check and the event, and a step within ±2 on an
     * axis becomes 0 there. CameraMoved is raised even when both steps end up 0.
     */
    public void TranslateCamera(float x, float y) {
        if (x > 150 || x < -150 || y > 150 || y < -150) {
            return;
        }

        float translateX = 0;
        float translateY = 0;
        x = x * -1;

        if (x > 2 || x < -2) {
            if (x > 0) {
                translateX = Math.max(x, cameraMaxTranslateX);
            } else {
                translateX = Math.min(x, -cameraMaxTranslateX);
            }
        }

        if (y > 2 || y < -2) {
            if (y > 0) {
                translateY = Math.max(y, cameraMaxTranslateY);
            } else {
                translateY = Math.min(y, -cameraMaxTranslateY);
            }
        }

        MyGdxGame.Screen.Assets.getCam().translate(translateX, translateY);

        VerifyCameraPosition();

        MyGdxGame.Events.Game.RaiseEvent(EventTypes.CameraMoved);
    }

    /**
     * Returns early when the zoom is unchanged; otherwise VerifyCameraPosition clamps the new
     * value.
     */
    public void setZoom(float zoom) {
        if (MyGdxGame.Screen.Assets.getCam().zoom == zoom) {
            return;
        }
        MyGdxGame.Screen.Assets.getCam().zoom = zoom;
        VerifyCameraPosition();
    }

    /**
     * Zoom in is refused at or below minimumZoom, but one step can still take it below;
     * VerifyCameraPosition then clamps it back. The event is raised before that clamping.
     */
    public void ZoomCamera(boolean ZoomOut) {
        if (ZoomOut) {
            MyGdxGame.Screen.Assets.getCam().zoom += MyGdxGame.getSettings().CameraZoomSensitivity;
            MyGdxGame.Events.Game.RaiseEvent(EventTypes.CameraZoomedOut);
        } else {
            if (MyGdxGame.Screen.Assets.getCam().zoom <= minimumZoom) {
                return;
            }

            MyGdxGame.Screen.Assets.getCam().zoom -= MyGdxGame.getSettings().CameraZoomSensitivity;
            MyGdxGame.Events.Game.RaiseEvent(EventTypes.CameraZoomedIn);
        }
        VerifyCameraPosition();
    }

    /**
     * Clamps to minimumZoom and to the width-based limit MapWidth/viewportWidth;
     * VerifyCameraPosition then applies the height-based limit too, so the smaller of the two
     * upper limits wins.
     */
    public void SetCameraZoom(float zoom) {
        if (zoom <= this.minimumZoom) {
            zoom = this.minimumZoom;
        } else if (zoom >= MyGdxGame.Screen.Assets.MapWidth / MyGdxGame.Screen.Assets.getCam().viewportWidth) {
            zoom = MyGdxGame.Screen.Assets.MapWidth / MyGdxGame.Screen.Assets.getCam().viewportWidth;
        }
        MyGdxGame.Screen.Assets.getCam().zoom = zoom;
        VerifyCameraPosition();
    }

    /**
     * Skips all work when the camera is already at (x, y).
     */
    public void SetCameraPosition(float x, float y) {
        OrthographicCamera camera = MyGdxGame.Screen.Assets.getCam();
        if (camera.position.x == x && camera.position.y == y) {
            return;
        }
        camera.position.x = x;
        camera.position.y = y;
        VerifyCameraPosition();

    }

    /**
     * Clamps zoom to between minimumZoom and MapHeight/viewportHeight, then keeps the view on the
     * map. Once zoom is at most that height ratio, the visible height fits the map and Y needs
     * only the normal clamp.
     */
    public void VerifyCameraPosition() {
        // get the maximum zoom
        float maxZoom = MyGdxGame.Screen.Assets.MapHeight /
                MyGdxGame.Screen.Assets.getCam().viewportHeight;

        // clamp the zoom
        MyGdxGame.Screen.Assets.getCam().zoom = MathUtils.clamp(
                MyGdxGame.Screen.Assets.getCam().zoom,
                minimumZoom, maxZoom);

        // get the actual width/height of the view
        float viewportWidth = MyGdxGame.Screen.Assets.getCam().viewportWidth
                * MyGdxGame.Screen.Assets.getCam().zoom;
        float viewportHeight = MyGdxGame.Screen.Assets.getCam().viewportHeight
                * MyGdxGame.Screen.Assets.getCam().zoom;

        // A map narrower than the view keeps X between MapWidth - w/2 and w/2, so the whole map
        // stays visible: a map of 800 with a view of 1000 allows X from 300 to 500. Otherwise X
        // lies between w/2 and MapWidth - w/2, which keeps the view on the map.
        if (MyGdxGame.Screen.Assets.MapWidth < viewportWidth) {
            MyGdxGame.Screen.Assets.getCam().position.x = MathUtils
                    .clamp(MyGdxGame.Screen.Assets.getCam().position.x,
                            MyGdxGame.Screen.Assets.MapWidth
                                    - viewportWidth / 2f,
                            viewportWidth / 2f);
        } else {
            MyGdxGame.Screen.Assets.getCam().position.x = MathUtils
                    .clamp(MyGdxGame.Screen.Assets.getCam().position.x,
                            viewportWidth / 2f,
                            MyGdxGame.Screen.Assets.MapWidth
                                    - viewportWidth / 2f);
        }

        MyGdxGame.Screen.Assets.getCam().position.y = MathUtils
                .clamp(MyGdxGame.Screen.Assets.getCam().position.y,
                        viewportHeight / 2f,
                        MyGdxGame.Screen.Assets.MapHeight
                                - viewportHeight / 2f);

        // After the camera matrices update, the tilemap follows the new view and the light texture
        // is marked for two redraws.
        MyGdxGame.Screen.Assets.getCam().update();

        MyGdxGame.Screen.Assets.TilemapRenderer.setView(MyGdxGame.Screen.Assets.getCam());
        lightTextureSetup = false;
        lightTextureRenderCount = 2;
    }

    /**
     * Sets position and zoom together, forcing Z to 0, with one verification at the end.
     */
    public void SetCameraPosition(float x, float y, float zoom) {
        MyGdxGame.Screen.Assets.getCam().position.set(x, y, 0);
        MyGdxGame.Screen.Assets.getCam().zoom = zoom;
        VerifyCameraPosition();
    }

    /**
     * Writes the camera position and zoom to the log.
     */
    public void PrintCameraInfo() {
        OrthographicCamera camera = MyGdxGame.Screen.Assets.getCam();
        MyGdxGame.Log(DebuggingTypes.None,
                "Camera Position X: " + camera.position.x + " , Y: "
                        + camera.position.y + " , Z: " + camera.position.z);
        MyGdxGame.Log(DebuggingTypes.None, "Camera Zoom: " + camera.zoom);
    }

    public void resize(int x, int y) {
    }

    /**
     * Empties every queue, drops the lazily built sprites so their getters rebuild them on next
     * use, and switches every overlay off. selectionTexture is static, so nulling it here affects
     * every instance.
     */
    public void dispose() {
        gridPlacement_Squares.clear();
        gridPlacement_Sprites.clear();
        gridPlacement_Tiles.clear();
        renderedTexts.clear();
        RenderGameObjectBars.clear();
        renderedParticleEffects.clear();
        BloodSprites.clear();
        debug_RenderPATHS.clear();
        selectionRadiusTexture = null;
        selectionArea = null;
        HeroLocationTexture = null;
        selectionTexture = null;

        CircleTexture = null;

        lightTextureSetup = false;
        DrawRadius = false;
        DrawSelectionArea = false;
        DrawHeroLocation = false;
        DrawEditorSelected = false;
        DrawSelected = false;
        drawCircleTexture = false;
    }

}
