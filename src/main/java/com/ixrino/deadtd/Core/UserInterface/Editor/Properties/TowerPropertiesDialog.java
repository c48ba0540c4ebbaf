/*
 * Builds the editor panel for tower property sets: a selector of tower entries across the top,
 * with sub-panels below for basic numbers, images, audio, upgrades, tower type and a live combat
 * preview. Selecting an entry stores a copy of it as a snapshot and passes the live map object to
 * every sub-panel, and their listeners write edits straight into that shared object. The live
 * object is compared with its snapshot when the selection moves on and again on hide(); any
 * difference sets the towers-modified flag and records a modified entry. The preview may install a
 * temporary command center and spawn point into the global pathing state, and hide() removes them
 * again.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Properties;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Assets.AssetType;
import com.ixrino.deadtd.Core.Game.Objects.CommandCenterObject;
import com.ixrino.deadtd.Core.Game.Objects.Effects.Effect;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectLine;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectProperties;
import com.ixrino.deadtd.Core.Game.Objects.Effects.EffectSubType;
import com.ixrino.deadtd.Core.Game.Objects.ObjectRenderFlags;
import com.ixrino.deadtd.Core.Game.Objects.SpawnObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TargetingTypes;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerBuffs.TowerBuffProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerObject;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerTypes;
import com.ixrino.deadtd.Core.Game.Objects.Units.Unit;
import com.ixrino.deadtd.Core.Game.Objects.Units.UnitBuffs.UnitBuffProperties;
import com.ixrino.deadtd.Core.Game.Rendering.GameObjectTexture;
import com.ixrino.deadtd.Core.Game.Rendering.TextureProperties;
import com.ixrino.deadtd.Core.Game.UIBuildable;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.Core.Helpers.XBounds;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.Dialogbox;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedCheckBox;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xAnimatedImage;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Editor.DialogSelectboxEditor;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedTextField;
import com.ixrino.deadtd.Core.UserInterface.Editor.GameObjectTextureLine;
import com.ixrino.deadtd.Core.UserInterface.Editor.GameObjectTextureParticle;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.xList;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Objects;

public class TowerPropertiesDialog extends TablePropertiesLayout {

    /**
     * Owning dialog, used to reach the tab strip (setTabButton, setCurrentTabButtonName), the
     * placed editor towers and the record of renamed tower types.
     */
    private PropertiesDialog propertiesDialog;
    /**
     * The very object held in Properties.Towers, not a copy, so every sub-panel edit changes the
     * stored data in place. show() sets it to null so that the next selection skips the
     * modification check.
     */
    private TowerProperties CurrentSelectedTowerProperties;
    /**
     * Copy of the selected entry, made with the TowerProperties copy constructor when the entry is
     * selected. It is compared with CurrentSelectedTowerProperties by equals to detect edits, and
     * it is the object handed to the tab button, which Revert later restores.
     */
    private TowerProperties LastSelectedTowerProperties;

    private EffectPreview effectPreview;

    private TowerPropertiesList towerPropertiesList;
    private TowerPropertiesInfo towerPropertiesInfo;
    private TowerPropertiesUpgrades towerPropertiesUpgrades;
    private TowerPropertiesImage towerPropertiesImage;
    private TowerPropertiesAudio towerPropertiesAudio;
    private TowerPropertiesTowerType towerType;

    /**
     * The sub-panels are built before any listener can fire. Panels that call effectPreview do so
     * only from listeners or from methods run after construction, so creating effectPreview last
     * is harmless.
     */
    public TowerPropertiesDialog(PropertiesDialog dialog) {
        propertiesDialog = dialog;

        towerPropertiesList = new TowerPropertiesList();
        towerPropertiesInfo = new TowerPropertiesInfo();
        towerPropertiesUpgrades = new TowerPropertiesUpgrades();
        towerType = new TowerPropertiesTowerType();
        towerPropertiesImage = new TowerPropertiesImage();
        towerPropertiesAudio = new TowerPropertiesAudio();
        effectPreview = new EffectPreview();

        // Audio and Upgrades are stacked in one column so the main row holds five columns: info,
        // image, audio/upgrades, tower type and preview.
        Table rightSideTopTable = new Table();
        rightSideTopTable.add(towerPropertiesAudio).padBottom(5f).row();
        rightSideTopTable.add(towerPropertiesUpgrades).expandX().fillX();

        Table mainTable = new Table();
        mainTable.add(towerPropertiesInfo).left().pad(MyGdxGame.LayoutProperties.EditorTableBorderSize + 1);
        mainTable.add(towerPropertiesImage).top().pad(MyGdxGame.LayoutProperties.EditorTableBorderSize + 1);
        mainTable.add(rightSideTopTable).top().pad(MyGdxGame.LayoutProperties.EditorTableBorderSize + 1);
        mainTable.add(towerType).top().pad(MyGdxGame.LayoutProperties.EditorTableBorderSize + 1);
        mainTable.add(effectPreview).top().pad(MyGdxGame.LayoutProperties.EditorTableBorderSize + 1);

        // The entry selector takes the full width on top, and the editors fill the remaining space
        // in a second row.
        super.add(towerPropertiesList).top().center().expandX().fillX().row();
        super.add(mainTable).left().fill().expand().row();
    }

    @Override
    public void show() {
        // Clearing the current object first means setSelectedTowerProperties sees a fresh start
        // and takes a new snapshot, instead of comparing against an object left over from a
        // previous visit.
        CurrentSelectedTowerProperties = null;

        towerPropertiesList.updatePropertiesList(true);
        // updatePropertiesList(true) keeps the select box's current item if it still exists, and
        // that item becomes the selected tower.
        setSelectedTowerProperties(towerPropertiesList.propertySelectionTable.selectBox.selectBox.getSelected());
    }

    @Override
    public void show(String propertyName) {
        CurrentSelectedTowerProperties = null;

        towerPropertiesList.updatePropertiesList(true);
        // Opens the panel on a named entry. The Revert action uses this path to reload the
        // restored snapshot without flagging it as modified.
        setSelectedTowerProperties(propertyName);
    }

    /**
     * Switches the edited entry and checks the outgoing one for edits. Example: with A selected,
     * the user changes A's Cost and then picks B. The snapshot of A no longer equals the live A,
     * so towersModified is set, A's Type is recorded as modified, and a fresh copy of B becomes
     * the snapshot. If the entries are equal, only the new snapshot is taken.
     */
    protected void setSelectedTowerProperties(String propertyName) {
        TowerProperties newProperties = MyGdxGame.Screen.Assets.Properties.Towers.get(propertyName);
        boolean modified_text = false;

        // Check if any modifications have been made to the current item.
        if (CurrentSelectedTowerProperties == null) {
            // First selection after show(): there is no previous entry to compare, so only the
            // snapshot is taken.
            LastSelectedTowerProperties = new TowerProperties(newProperties, null);
        } else if (!LastSelectedTowerProperties.equals(CurrentSelectedTowerProperties)) {
            // The live object differs from its snapshot, so the tower set is flagged as modified.
            // The modified entry is recorded under the Type of the tower that was edited.
            MyGdxGame.Screen.Assets.Properties.towersModified = true;
            addModifiedEntry(CurrentSelectedTowerProperties.Type);
            // Passed inverted to setTabButton below, so the tab button receives false whenever the
            // outgoing entry was flagged as modified.
            modified_text = true;

            // Store a copy of the newly selected properties.
            LastSelectedTowerProperties = new TowerProperties(newProperties, null);
        } else {
            // Store a copy of the newly selected properties.
            LastSelectedTowerProperties = new TowerProperties(newProperties, null);
        }

        // Assigned only after the comparison, because the comparison has to run against the
        // previously selected object.
        CurrentSelectedTowerProperties = newProperties;

        // Every sub-panel gets the same instance, so edits from different panels accumulate on one
        // object and are all seen by the next equals check.
        towerPropertiesInfo.setSelectedUnitProperties(CurrentSelectedTowerProperties);
        towerPropertiesUpgrades.setSelectedProperties(CurrentSelectedTowerProperties);
        towerPropertiesImage.setSelectedTowerProperties(CurrentSelectedTowerProperties);
        towerPropertiesAudio.setSelectedTowerProperties(CurrentSelectedTowerProperties);
        towerType.setSelectedTowerProperties(CurrentSelectedTowerProperties);
        effectPreview.setSelectedTowerProperties(CurrentSelectedTowerProperties);

        // Keeps the select box in step when the selection came from show(String) or a tab button
        // rather than from the box itself.
        towerPropertiesList.propertySelectionTable.selectBox.setSelected(propertyName, true);

        // The snapshot, not the live object, goes to the tab button; the Revert button later reads
        // it back as button.Properties.
        propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Tower, propertyName, LastSelectedTowerProperties, !modified_text);
    }

    @Override
    public void hide() {
        if (MyGdxGame.Screen.Assets.Properties.towersModified == false || isModified() == false) {
            // Check if any modifications have been made to the current item.
            if (LastSelectedTowerProperties == null) {
            } else if (!LastSelectedTowerProperties.equals(CurrentSelectedTowerProperties)) {
                addModifiedEntry(CurrentSelectedTowerProperties.Type);
                MyGdxGame.Screen.Assets.Properties.towersModified = true;
            }
        }

        // The temporary command center is undone in this order: its cell types are reset while the
        // end object is still set, then the end object, the command center reference, the end
        // location and any drone objects are cleared. This leaves pathing as it was before the
        // preview filled the empty slot.
        if (effectPreview.usingTempEndObject) {
            MyGdxGame.Screen.Assets.Pathing.EndObject.resetCellTypes();

            MyGdxGame.Screen.Assets.Pathing.setEndObject(null);
            MyGdxGame.Screen.Assets.getObjects().CommandCenter = null;
            MyGdxGame.Screen.Assets.Pathing.EndLocation = null;
            if (!MyGdxGame.Screen.Assets.getObjects().droneObjects.isEmpty()) {
                MyGdxGame.Screen.Assets.getObjects().droneObjects.clear();
            }
            effectPreview.usingTempEndObject = false;
        }

        if (effectPreview.usingTempSpawnPoint) {
            // The whole spawn list is cleared. It was empty before the preview added its single
            // temporary spawn.
            MyGdxGame.Screen.Assets.Pathing.SpawnLocations.clear();
            effectPreview.usingTempSpawnPoint = false;
        }

        // The preview narrowed the object manager to four render categories, so all categories are
        // turned back on.
        MyGdxGame.Screen.Assets.getObjects().setRenderingFlags(ObjectRenderFlags.ALL_OPTS);
    }

    //region Effect Preview
    class EffectPreview extends xTable {

        private EffectPreviewRender previewRender;
        ExtendedSelectBox sbFrameRate;
        ExtendedSelectBox sbMonsters;
        ExtendedCheckBox cbSound;
        ExtendedLabel lblTowerDamage;
        TowerObject towerObject;

        /**
         * The fixed time step passed to Update and Render on each draw; it does not use the real
         * frame time.
         */
        final float _DefaultDetlaTime = 0.01f;
        /**
         * Step per draw. The rate listener sets it to 0.01 plus 0.01 per index, so "1x" to "4x"
         * give 0.01, 0.02, 0.03 and 0.04.
         */
        float _deltaTimer = _DefaultDetlaTime;
        /**
         * False means the next draw re-places the tower, clears the effect, particle and unit
         * pools and adds the dummy units again. Selection changes, unit count changes and layout
         * moves reset it.
         */
        boolean initUpdate = false;

        /**
         * Set when an exception escapes Update or Render. The preview then draws only its
         * background until setSelectedTowerProperties clears the flag for a tower that is added to
         * the scene.
         */
        boolean ignoreRendering = false;
        boolean alreadyFailed = false;

        /**
         * Tell hide() which global pathing objects the preview created and has to remove.
         */
        boolean usingTempEndObject = false;
        boolean usingTempSpawnPoint = false;

        /**
         * Dummy unit instances that addUnits adds to the object manager. Their list order decides
         * which row each unit takes in getUnitPosition.
         */
        ArrayList<Unit> units;

        public EffectPreview() {
            super(1, Color.WHITE, false);

            super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"));

            sbFrameRate = new ExtendedSelectBox("Rate", true, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.WHITE);
            sbFrameRate.setItems(new String[]{"1x", "2x", "3x", "4x"});
            sbFrameRate.setSelectedIndex(0);
            sbFrameRate.selectBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    String selected = sbFrameRate.selectBox.getSelected();
                    int selectedIndex = sbFrameRate.selectBox.getSelectedIndex();
                    if (selected != null) {
                        // Example: picking "3x" gives index 2, so each draw advances the
                        // simulation by 0.01 + 0.02 = 0.03.
                        _deltaTimer = _DefaultDetlaTime + (0.01f * selectedIndex);
                    }
                }
            });
            sbMonsters = new ExtendedSelectBox("Units", true, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway, Color.WHITE);
            sbMonsters.setItems(new String[]{"1", "2", "3", "4"});
            sbMonsters.setSelectedIndex(2);
            sbMonsters.selectBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // The index is zero-based, so picking "3" gives index 2 and three units. The
                    // first unit is always a Crow and the rest are Zombies.
                    int unitCount = sbMonsters.selectBox.getSelectedIndex() + 1;

                    // A new list of new Unit objects replaces the old one. Clearing initUpdate
                    // makes the next draw clear the pool and add these units.
                    units = new ArrayList<>();

                    for (int i = 0; i < unitCount; i++) {
                        if (i == 0) {
                            // Units are created at cell (0, 0); addUnits moves them to their rows
                            // on the next draw.
                            units.add(new Unit(ExternalData.UnitProperties_2.get("Crow"), new VectorCell(0, 0), 1, false));
                        } else {
                            units.add(new Unit(ExternalData.UnitProperties_2.get("Zombie"), new VectorCell(0, 0), 1, false));
                        }
                    }

                    initUpdate = false;
                }
            });
            Table rateTable = new Table();
            rateTable.add(sbFrameRate).left().expand().fill();
            rateTable.add(sbMonsters).right().expand().fill();
            super.add(rateTable).expand().top().center().row();

            cbSound = new ExtendedCheckBox("Sounds", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.WHITE, "");
            cbSound.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Only the current tower is updated here. A tower created later reads the
                    // checkbox state itself in setSelectedTowerProperties.
                    if (towerObject != null) {
                        towerObject.setShouldPlaySound(cbSound.isChecked());
                    }
                }
            });
            super.add(cbSound).expand().top().center().row();

            previewRender = new EffectPreviewRender();
            // Fixed 300x200 area. Tower and unit positions are computed from this actor's bounds,
            // so its size decides where the dummies stand.
            super.add(previewRender).width(300).height(200).expand().fill().row();

            lblTowerDamage = new ExtendedLabel("Damage: 400,000", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.zrnic);
            lblTowerDamage.setEllipsis(true);
            super.add(lblTowerDamage).width(300);

            // Default set for the "3" chosen above. Here the Crow comes last, so it takes row 2,
            // whereas the listener puts the Crow first, in row 0.
            units = new ArrayList<>();
            units.add(new Unit(ExternalData.UnitProperties_2.get("Zombie"), new VectorCell(0, 0), 1, false));
            units.add(new Unit(ExternalData.UnitProperties_2.get("Zombie"), new VectorCell(0, 0), 1, false));
            units.add(new Unit(ExternalData.UnitProperties_2.get("Crow"), new VectorCell(0, 0), 1, false));
        }

        @Override
        protected void positionChanged() {
            super.positionChanged();
            effectPreview.initUpdate = false;
        }

        /**
         * Prepares the shared scene for a preview of the given properties. When no end object
         * exists, a 128x128 command center is placed at the origin. When no spawn exists, a 64x64
         * spawn is added at the origin. Both are flagged so hide() can undo them. All towers and
         * radar towers in the shared object manager are then cleared, and a new tower built from
         * the properties is added if it qualifies.
         */
        protected void setSelectedTowerProperties(TowerProperties properties) {

            if (MyGdxGame.Screen.Assets.Pathing.EndObject == null) {
                usingTempEndObject = true;
                // Add a temporary Command center to test towers.
                CommandCenterObject ccObject = new CommandCenterObject("CommandCenter", 128, 128);
                ccObject.SetPosition(0, 0);
                MyGdxGame.Screen.Assets.Pathing.setEndObject(ccObject);
            }

            if (MyGdxGame.Screen.Assets.Pathing.SpawnLocations.isEmpty()) {
                usingTempSpawnPoint = true;
                // Add a temporary spawn point to test towers.
                MyGdxGame.Screen.Assets.Pathing.SpawnLocations.add(new SpawnObject(0, 0, 64, 64));
            }

            // Clears the global tower lists so that only the preview tower takes part in the
            // simulated fight.
            MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().clear();
            MyGdxGame.Screen.Assets.getObjects().Towers.getRadarTowers().clear();

            // getTowerProperties builds the tower's own property set, and its Parent is pointed
            // back at the new tower.
            TowerProperties properties2 = TowerObject.getTowerProperties(properties, null);
            towerObject = new TowerObject(properties2);
            towerObject.Properties.Parent = towerObject;
            // Range is fixed at 400 for the preview, whatever value is being edited, so units at
            // the far side of the 300-wide area stay within reach.
            towerObject.Properties.Range.Set(400);
            // The tower's accumulated time is preset to one full fire interval; draw sets it again
            // during each re-initialisation.
            towerObject.setTotalDeltaTime(towerObject.Properties.RateOfFire.value);

            towerObject.setSoundPan(0.0f);
            towerObject.setShouldPlaySound(cbSound.isChecked());

            // Operator precedence makes this (type is neither Combat nor Trap) OR (an effect is
            // set). Buff and Debuff towers are always added; Combat and Trap towers only when they
            // have an effect. Otherwise no tower is added, and the render flags and init state
            // stay as they were.
            if (towerObject.Properties.TowerType != TowerTypes.Combat && towerObject.Properties.TowerType != TowerTypes.Trap || towerObject.Properties.getEffect() != null) {
                MyGdxGame.Screen.Assets.getObjects().AddNewObject(towerObject);

                // Only towers, effects, particles and units are drawn while the preview runs;
                // hide() restores the full set.
                MyGdxGame.Screen.Assets.getObjects().setRenderingFlags(EnumSet.of(ObjectRenderFlags.Towers, ObjectRenderFlags.Effects, ObjectRenderFlags.Particles, ObjectRenderFlags.Units));
                initUpdate = false;
                ignoreRendering = false;
                alreadyFailed = false;
            }
        }

        /**
         * The drawing surface of the preview. It tiles a dirt ground texture as its background,
         * and on every draw it steps and renders the shared object manager on top of it.
         */
        class EffectPreviewRender extends xTable {

            public EffectPreviewRender() {
                super(1, Color.WHITE, false);
                super.setBackground(new TiledDrawable(MyGdxGame.Screen.Assets.Environment.getAtlasRegion("Ground_Dirt2")));
                super.setSize(300, 200);
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
                // The background is drawn first, so the game objects rendered below appear over
                // the ground tiles in the same batch.
                super.draw(batch, parentAlpha);

                if (ignoreRendering) {
                    return;
                }

                // One-time layout after a selection or a move. The end location is set to the
                // center of the end object's cell when it is temporary or unset. The tower goes to
                // the left edge, centered vertically: with y=100, height 200 and tower height 64
                // it lands at 100+100-32 = 168. Its damage counter, targeting mode and fire timer
                // are reset.
                if (!initUpdate) {
                    if (usingTempEndObject || MyGdxGame.Screen.Assets.Pathing.EndLocation == null) {
                        MyGdxGame.Screen.Assets.Pathing.EndLocation = MyGdxGame.Screen.Assets.Pathing.EndObject.getPositionCell().WorldLocationCenter;
                    }

                    if (towerObject != null) {
                        towerObject.SetPosition(super.getX(), super.getY() + (super.getHeight() / 2) - (towerObject.Height / 2));
                        towerObject.DamageDealt = 0;
                        towerObject.Properties.setTargetingType(TargetingTypes.Close);
                        towerObject.setTotalDeltaTime(towerObject.Properties.RateOfFire.value);
                    }

                    // The map boundary is moved to just past the preview's top-right corner.
                    // Example: x=500 and width 300 give a boundary width of 500+300+10 = 810. This
                    // overwrites the global tile setting.
                    MyGdxGame.Screen.Assets.Tile.MapBoundaryWidth = (int) (super.getX() + super.getWidth() + 10);
                    MyGdxGame.Screen.Assets.Tile.MapBoundaryHeight = (int) (super.getY() + super.getHeight() + 10);
                    // If clearing the pools or adding units throws, initUpdate stays false, so the
                    // next draw tries the whole setup again.
                    try {
                        MyGdxGame.Screen.Assets.getObjects().Effects.Clear();
                        MyGdxGame.Screen.Assets.getObjects().Particles.Clear();
                        MyGdxGame.Screen.Assets.getObjects().UnitPool.Clear();
                        MyGdxGame.Screen.Assets.getObjects().UnitBuffPool.Clear();

                        addUnits();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                    initUpdate = true;
                }

                try {
                    // The simulation advances by _deltaTimer once per draw, so its speed follows
                    // the draw rate rather than wall time.
                    MyGdxGame.Screen.Assets.getObjects().Update(_deltaTimer);
                    MyGdxGame.Screen.Assets.getObjects().Render(_deltaTimer, batch);
                    lblTowerDamage.setText("Damage: " + towerObject.DamageDealt);

                    // If every unit has been removed from the pool, the same unit instances are
                    // added again so the preview keeps showing targets.
                    if (MyGdxGame.Screen.Assets.getObjects().UnitPool.getAllUnits().isEmpty()) {
                        addUnits();
                    }

                    alreadyFailed = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ignoreRendering = true;
                    return;
                }
                // Puts the batch back to standard alpha blending before the rest of the stage
                // continues drawing.
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            }

            /**
             * Adds each unit in the units list to the object manager, then arranges every unit in
             * the pool. Each unit is held still, faces 90 degrees and gets a maximum health of
             * Long.MAX_VALUE so that it survives sustained fire. xPositionRow counts the units in
             * pool order to pick each one's row.
             */
            private void addUnits() {
                int xPositionRow = 0;

                int unitCount = units.size();
                for (int i = 0; i < unitCount; i++) {
                    Unit unit = units.get(i);
                    MyGdxGame.Screen.Assets.getObjects().AddNewObject(unit);
                }

                for (Unit unit : MyGdxGame.Screen.Assets.getObjects().UnitPool.getAllUnits()) {
                    unit.ignoreMovement = true;
                    unit.SetPosition(getUnitPosition(unit, xPositionRow));
                    unit.SetRotation(90);
                    unit.MaximumHealth = Long.MAX_VALUE;
                    unit.setCurrentHealth(Long.MAX_VALUE);
                    xPositionRow++;
                }
            }

            /**
             * Returns a unit's stage position from its row. Example: area x=500, y=100, w=300,
             * h=200 and a 64x64 unit. Row 0 is at x=800-80=720, y=168 (centered). Row 1 is at
             * x=736, y=300-50-32=218. Row 2 is at x=736, y=200-50-32=118. Row 3 and later are at
             * x=736, y=168, the same height as row 0 but 16 pixels further right.
             */
            private VectorCell getUnitPosition(Unit unit, int row) {
                VectorCell position = null;

                switch (row) {
                    case 0:
                        position = new VectorCell(super.getX() + super.getWidth() - (unit.Width * 1.25f), super.getY() + (super.getHeight() / 2) - (unit.Height / 2));
                        break;
                    case 1:
                        position = new VectorCell(super.getX() + super.getWidth() - unit.Width, super.getY() + super.getHeight() - (super.getHeight() / 4) - (unit.Height / 2));
                        break;
                    case 2:
                        position = new VectorCell(super.getX() + super.getWidth() - unit.Width, super.getY() + (super.getHeight() / 2) - (super.getHeight() / 4) - (unit.Height / 2));
                        break;
                    default:
                        position = new VectorCell(super.getX() + super.getWidth() - unit.Width, super.getY() + (super.getHeight() / 2) - (unit.Height / 2));
                        break;
                }

                return position;
            }

        }
    }
    //endregion

    //region Tower Properties - Upgrades
    class TowerPropertiesUpgrades extends TableEditor {
        private xList list;

        public TowerPropertiesUpgrades() {
            super("Upgrades", "Tower_Upgrades");
            list = new xList(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, 1, "Tower_Upgrades", null, null);
            // Rebuilds Upgrades from the list items in display order, so moving items with the
            // up/down buttons also reorders the stored upgrades.
            list.ChangeAction = () -> {
                CurrentSelectedTowerProperties.Upgrades.clear();
                Iterator iterator = list.list.getItems().iterator();

                while (iterator.hasNext()) {
                    String string = (String) iterator.next();
                    CurrentSelectedTowerProperties.Upgrades.add(string);
                }

            };
            // Rejects an empty choice, "None" and any name already listed; libGDX Array.contains
            // with identity false compares by equals.
            list.AcceptCondition = () -> {
                String string = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
                return Boolean.valueOf(!string.isEmpty() && !string.equals("None") && !list.list.getItems().contains(string, false));
            };
            // Candidates are every tower type that is not already an upgrade and is not the tower
            // itself, which keeps a tower from naming itself as its own upgrade.
            list.setPropertiesAction = () -> {
                list.setProperties(null);
                ArrayList<String> types = new ArrayList();
                Iterator iterator = MyGdxGame.Screen.Assets.Properties.Towers.values().iterator();

                while (iterator.hasNext()) {
                    TowerProperties properties = (TowerProperties) iterator.next();
                    if (!CurrentSelectedTowerProperties.Upgrades.contains(properties.Type) && !CurrentSelectedTowerProperties.Type.equals(properties.Type)) {
                        types.add(properties.Type);
                    }
                }

                Collections.sort(types, ExternalData.stringComparator);
                this.list.setStrings(types);
            };
            // Opens the tower tab of the highlighted upgrade.
            list.setGotoAction(() -> propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Tower, list.list.getSelected()));
            this.list.setShowUpDownButtons(true);
            super.add(list).expandX();
        }

        /**
         * Fills the list from the tower's Upgrades in stored order; an empty list clears the
         * items.
         */
        protected void setSelectedProperties(TowerProperties properties) {
            if (!properties.Upgrades.isEmpty()) {
                Array strings = new Array();
                Iterator iterator = properties.Upgrades.iterator();

                while (iterator.hasNext()) {
                    String string = (String) iterator.next();
                    strings.add(string);
                }

                this.list.list.setItems(strings);
            } else {
                this.list.list.clearItems();
            }

        }
    }
    //endregion

    //region Tower Properties - Type
    class TowerPropertiesTowerType extends TableEditor {
        private ExtendedSelectBox selectBoxTowerTypes;
        private Table tableProjectile;
        private TowerDebuffs tableTowerDebuffs;
        private TowerBuffs tableTowerBuffs;
        private xAnimatedImage imageEffect;
        private SelectboxEdit SelectboxEdit_Projectile;

        private Table tableContent;

        public TowerPropertiesTowerType() {
            super("Tower Type");

            // The items are the enum constant names, sorted. The listener turns the choice back
            // into a value with valueOf, so the items must stay exact constant names.
            selectBoxTowerTypes = new ExtendedSelectBox("Tower Type", true);

            ArrayList<String> strings = new ArrayList<>();
            for (TowerTypes type : TowerTypes.values()) {
                strings.add(type.toString());
            }
            Collections.sort(strings, ExternalData.stringComparator);
            selectBoxTowerTypes.setItems(strings);
            selectBoxTowerTypes.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    String selected = selectBoxTowerTypes.selectBox.getSelected();
                    if (selected == null) {
                        return;
                    }
                    towerTypeChanged(TowerTypes.valueOf(selected));
                }
            });

            tableProjectile = new Table();
            tableTowerBuffs = new TowerBuffs();
            tableTowerDebuffs = new TowerDebuffs();

            imageEffect = new xAnimatedImage(Effect.GetTexture("Missile"));

            SelectboxEdit_Projectile = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Projectile", null, Color.BLACK, null, "Tower_Projectile");
            // Accepts a known effect name or "None", but not the value already set. Example:
            // Effect is null and the user picks "None"; "None".equals(null) is false, so the
            // choice is accepted and stores null again.
            SelectboxEdit_Projectile.AcceptCondition = () -> {
                String string = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
                if (string.isEmpty()) {
                    return false;
                }

                if (MyGdxGame.Screen.Assets.Properties.Effects.containsKey(string) || string.equals("None")) {
                    if (string.equals(CurrentSelectedTowerProperties.Effect)) {
                        return false;
                    }

                    return true;
                }

                return false;
            };
            SelectboxEdit_Projectile.AcceptAction = () -> {
                String string = SelectboxEdit_Projectile.getText();

                // "None" is stored as a null Effect; setSelectedTowerProperties turns null back
                // into "None" for display.
                if (string.equals("None")) {
                    CurrentSelectedTowerProperties.Effect = null;
                } else {
                    CurrentSelectedTowerProperties.Effect = string;
                }

                updateProjectileImage();
            };
            // A Trap tower may only use Static effects; other types may use every subtype. "None"
            // goes first, ahead of the sorted names.
            SelectboxEdit_Projectile.setPropertiesAction = () -> {
                SelectboxEdit_Projectile.setProperties(null);
                EnumSet<EffectSubType> set = EffectSubType.ALLVALUES;
                if (CurrentSelectedTowerProperties.TowerType == TowerTypes.Trap) {
                    set = EnumSet.of(EffectSubType.Static);
                }
                ArrayList<String> list = new ArrayList();
                Iterator iterator = MyGdxGame.Screen.Assets.Properties.Effects.values().iterator();

                while (iterator.hasNext()) {
                    EffectProperties effectProperties = (EffectProperties) iterator.next();
                    if (set.contains(effectProperties.SubType)) {
                        list.add(effectProperties.Name);
                    }
                }

                Collections.sort(list, ExternalData.stringComparator);
                list.add(0, "None");
                this.SelectboxEdit_Projectile.setStrings(list);
            };
            SelectboxEdit_Projectile.setGotoAction(() -> propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.Effect, SelectboxEdit_Projectile.getText()));
            tableProjectile.add(SelectboxEdit_Projectile).expandX().left().row();
            tableProjectile.add(imageEffect).expandX().center();

            super.add(selectBoxTowerTypes).expandX().center().row();
            tableContent = new Table();
            super.add(tableContent).expand().fill();
        }

        /**
         * Shows a picture of the chosen projectile, or hides the image when there is none. The
         * effect is built at the image's stage position with 64x64 bounds and a target 128 units
         * above. _effect is cleared before getEffect() is called. A particle effect gets a
         * particle texture; a line effect that is an EffectLine gets a line texture, in bolt form
         * when Bolt is set; anything else uses the effect's own texture.
         */
        private void updateProjectileImage() {
            if (CurrentSelectedTowerProperties.Effect == null) {
                imageEffect.setVisible(false);
                return;
            }

            imageEffect.setVisible(true);
            CurrentSelectedTowerProperties._effect = null;

            Vector2 point = imageEffect.localToStageCoordinates(new Vector2(imageEffect.getX(), imageEffect.getY()));

            Effect effect = EffectProperties.getEffect(CurrentSelectedTowerProperties.getEffect(), new XBounds(point.x, point.y, 64, 64, 0, null), new Vector2(point.x, point.y + 128), null);

            if (effect.Properties.particleProperties != null) {
                imageEffect.setTexture(new GameObjectTextureParticle(effect.Properties.particleProperties.getParticleEffect()));
            }
            else if (effect.Properties.lineProperties != null && effect instanceof EffectLine) {

                // The line runs 128 units straight up from a point 64 units left of the image's
                // right edge, in the image's own coordinates.
                Vector2 start = new Vector2(imageEffect.getX() + imageEffect.getWidth() - 64, imageEffect.getY());
                Vector2 end = new Vector2(imageEffect.getX() + imageEffect.getWidth() - 64, imageEffect.getY() + 128);

                if (effect.Properties.lineProperties.Bolt) {
                    imageEffect.setTexture(new GameObjectTextureLine(start, end, effect.Properties, true));
                }
                else {
                    imageEffect.setTexture(new GameObjectTextureLine(start, end, effect.Properties));
                }
            }
            else {
                imageEffect.setTexture(effect.getTexture());
            }
            // The preview is rebuilt so the tower fires with the newly chosen effect.
            effectPreview.setSelectedTowerProperties(CurrentSelectedTowerProperties);
        }

        /**
         * Fills the projectile picker with the sorted names of effects whose subtype is in the
         * set, with "None" first.
         */
        private void populateEffectsList(EnumSet<EffectSubType> subTypeSet) {
            ArrayList<String> strings = new ArrayList<>();
            for (EffectProperties eProperties : MyGdxGame.Screen.Assets.Properties.Effects.values()) {
                if (subTypeSet.contains(eProperties.SubType)) {
                    strings.add(eProperties.Name);
                }
            }

            Collections.sort(strings, ExternalData.stringComparator);
            strings.add(0, "None");
            SelectboxEdit_Projectile.setProperties(null);
            SelectboxEdit_Projectile.setStrings(strings);
        }

        /**
         * Swaps the type-specific sub-editor and writes the type into the live properties. Combat
         * and Trap both refill the picker with every subtype here; the Static-only limit for Traps
         * is applied when the picker's own list is built. A type not named in the switch leaves
         * the area empty.
         */
        private void towerTypeChanged(TowerTypes towerType) {

            tableContent.clearChildren();
            switch (towerType) {
                case Combat:
                case Trap:
                    //region Projectile
                    populateEffectsList(EffectSubType.ALLVALUES);
                    tableContent.add(tableProjectile).expandX().fillX();
                    //endregion
                    break;
                case Buff:
                    tableContent.add(tableTowerBuffs).expand().fill();
                    break;
                case Debuff:
                    tableContent.add(tableTowerDebuffs).expand().fill();
                    break;
            }

            CurrentSelectedTowerProperties.TowerType = towerType;
        }

        /**
         * Loads the type editor for a newly selected tower. The buff lists are filled before the
         * content area is rebuilt. SelectBox.setSelected only notifies listeners when the value
         * actually changes, so towerTypeChanged is called directly at the end to rebuild the
         * content for the new tower even when its type matches the previous one.
         */
        protected void setSelectedTowerProperties(TowerProperties properties) {
            selectBoxTowerTypes.selectBox.setSelected(properties.TowerType.toString());

            if (properties.Effect == null) {
                SelectboxEdit_Projectile.setText("None");
            } else {
                SelectboxEdit_Projectile.setText(properties.Effect);
            }

            tableTowerBuffs.setSelectedProperties(properties);
            tableTowerDebuffs.setSelectedProperties(properties);

            towerTypeChanged(properties.TowerType);
        }

        /**
         * Edits the unit buff names stored in UnitBuffs. It is shown only for Debuff towers.
         */
        class TowerDebuffs extends TableEditor {
            private xList list;

            public TowerDebuffs() {
                super(false);
                list = new xList(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, "Unit Buffs", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, 1, "Tower_UnitBuffs", null, null);
                // Rebuilds UnitBuffs from the list items in display order.
                list.ChangeAction = () -> {
                    CurrentSelectedTowerProperties.UnitBuffs.clear();
                    Iterator iterator = list.list.getItems().iterator();

                    while (iterator.hasNext()) {
                        String string = (String) iterator.next();
                        CurrentSelectedTowerProperties.UnitBuffs.add(string);
                    }

                };
                // Rejects an empty choice, "None" and names already in the list.
                list.AcceptCondition = () -> {
                    String string = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
                    return Boolean.valueOf(!string.isEmpty() && !string.equals("None") && !list.list.getItems().contains(string, false));
                };
                // Offers every known unit buff by name, sorted; nothing is excluded beyond the
                // duplicate check above.
                list.setPropertiesAction = () -> {
                    list.setProperties(null);
                    ArrayList<String> names = new ArrayList();
                    Iterator iterator = MyGdxGame.Screen.Assets.Properties.UnitBuffs.values().iterator();

                    while (iterator.hasNext()) {
                        UnitBuffProperties unitBuffProperties = (UnitBuffProperties) iterator.next();
                        names.add(unitBuffProperties.Name);
                    }

                    Collections.sort(names, ExternalData.stringComparator);
                    this.list.setStrings(names);
                };
                list.setGotoAction(() -> propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.UnitBuff, list.list.getSelected()));
                super.add(list).expandX();
            }

            /**
             * Fills the list from UnitBuffs, or clears it when there are none.
             */
            protected void setSelectedProperties(TowerProperties properties) {
                if (!properties.UnitBuffs.isEmpty()) {
                    Array strings = new Array();
                    Iterator iterator = properties.UnitBuffs.iterator();

                    while (iterator.hasNext()) {
                        String string = (String) iterator.next();
                        strings.add(string);
                    }

                    this.list.list.setItems(strings);
                } else {
                    this.list.list.clearItems();
                }

            }
        }

        /**
         * Edits the tower buff names stored in TowerBuffs. It is shown only for Buff towers.
         */
        class TowerBuffs extends TableEditor {
            private xList list;

            public TowerBuffs() {
                super(false);
                list = new xList(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, "Buffs", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, 1, "Tower_TowerBuffs", null, null);
                // Rebuilds TowerBuffs from the list items in display order.
                list.ChangeAction = () -> {
                    CurrentSelectedTowerProperties.TowerBuffs.clear();
                    Iterator iterator = list.list.getItems().iterator();

                    while (iterator.hasNext()) {
                        String string = (String) iterator.next();
                        CurrentSelectedTowerProperties.TowerBuffs.add(string);
                    }

                };
                list.AcceptCondition = () -> {
                    String string = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
                    return Boolean.valueOf(!string.isEmpty() && !string.equals("None") && !list.list.getItems().contains(string, false));
                };
                // Offers every known tower buff by name, sorted.
                list.setPropertiesAction = () -> {
                    list.setProperties(null);
                    ArrayList<String> names = new ArrayList();
                    Iterator iterator = MyGdxGame.Screen.Assets.Properties.TowerBuffs.values().iterator();

                    while (iterator.hasNext()) {
                        TowerBuffProperties towerBuffProperties = (TowerBuffProperties) iterator.next();
                        names.add(towerBuffProperties.Name);
                    }

                    Collections.sort(names, ExternalData.stringComparator);
                    this.list.setStrings(names);
                };
                list.setGotoAction(() -> propertiesDialog.propertiesLayout.setTabButton(PropertyTypes.TowerBuff, list.list.getSelected()));
                super.add(list).expandX();
            }

            /**
             * Fills the list from TowerBuffs, or clears it when there are none.
             */
            protected void setSelectedProperties(TowerProperties properties) {
                if (!properties.TowerBuffs.isEmpty()) {
                    Array strings = new Array();
                    Iterator iterator = properties.TowerBuffs.iterator();

                    while (iterator.hasNext()) {
                        String string = (String) iterator.next();
                        strings.add(string);
                    }

                    this.list.list.setItems(strings);
                } else {
                    this.list.list.clearItems();
                }

            }
        }
    }
    //endregion

    //region Tower Properties - Audio
    class TowerPropertiesAudio extends TableEditor {
        private SelectboxEdit selectboxEdit_Audio;
        private SelectboxEdit selectboxEdit_AudioShot;

        public TowerPropertiesAudio() {
            super("Audio");
            selectboxEdit_Audio = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Audio", null, Color.BLACK, null, "Tower_Audio");
            // Plays the highlighted cue so it can be heard before accepting; "None" and empty
            // choices are skipped.
            selectboxEdit_Audio.PreviewAction = () -> {
                String key = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
                if (!key.isEmpty() && !key.equals("None")) {
                    MyGdxGame.Screen.Assets.SoundsTowers.play(key);
                }
            };
            selectboxEdit_Audio.AcceptCondition = () -> {
                // Any non-empty choice is accepted, "None" included, because AcceptAction turns
                // "None" into an empty string.
                String key = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
                return !key.isEmpty();
            };
            selectboxEdit_Audio.AcceptAction = () -> {
                String newAudioCueValue = selectboxEdit_Audio.getText();
                if (newAudioCueValue.equals("None")) {
                    CurrentSelectedTowerProperties.Audio = "";
                } else {
                    CurrentSelectedTowerProperties.Audio = newAudioCueValue;
                }
            };
            selectboxEdit_Audio.setPropertiesAction = () -> {
                ArrayList<String> props = new ArrayList();
                // File names become cue keys by removing ".mp3", ".ogg" and ".wav"; for example
                // "hit.ogg" becomes "hit". replace removes the text wherever it appears in the
                // name.
                Iterator iterator = MyGdxGame.Screen.Assets.SoundsTowers.FileNames.iterator();

                while (iterator.hasNext()) {
                    String audioCue = (String) iterator.next();
                    audioCue = audioCue.replace(".mp3", "");
                    audioCue = audioCue.replace(".ogg", "");
                    audioCue = audioCue.replace(".wav", "");
                    props.add(audioCue);
                }

                Collections.sort(props, ExternalData.stringComparator);
                props.add(0, "None");
                this.selectboxEdit_Audio.setStrings(props);
            };

            selectboxEdit_AudioShot = new SelectboxEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Audio Shot", null, Color.BLACK, null, "Tower_AudioShot");
            selectboxEdit_AudioShot.PreviewAction = () -> {
                String key = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
                if (!key.isEmpty() && !key.equals("None")) {
                    MyGdxGame.Screen.Assets.SoundsTowers.play(key);
                }
            };
            selectboxEdit_AudioShot.AcceptCondition = () -> {
                String key = DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected();
                return !key.isEmpty();
            };
            selectboxEdit_AudioShot.AcceptAction = () -> {
                String string = selectboxEdit_AudioShot.getText();
                if (string.equals("None")) {
                    CurrentSelectedTowerProperties.AudioShot = "";
                } else {
                    CurrentSelectedTowerProperties.AudioShot = string;
                    // Only a real shot sound rebuilds the preview, so the new tower plays the
                    // chosen cue; choosing "None" just stores an empty string.
                    effectPreview.setSelectedTowerProperties(CurrentSelectedTowerProperties);
                }
            };
            selectboxEdit_AudioShot.setPropertiesAction = () -> {
                ArrayList<String> props = new ArrayList();
                Iterator iterator = MyGdxGame.Screen.Assets.SoundsTowers.FileNames.iterator();

                while (iterator.hasNext()) {
                    String audioCue = (String) iterator.next();
                    audioCue = audioCue.replace(".mp3", "");
                    audioCue = audioCue.replace(".ogg", "");
                    audioCue = audioCue.replace(".wav", "");
                    props.add(audioCue);
                }

                Collections.sort(props, ExternalData.stringComparator);
                props.add(0, "None");
                this.selectboxEdit_AudioShot.setStrings(props);
            };

            super.add(selectboxEdit_Audio).expandX().fillX().row();
            super.add(selectboxEdit_AudioShot).expandX().fillX().row();
        }

        /**
         * Audio and AudioShot must be non-null; isEmpty is called on them, and an empty string is
         * shown as "None".
         */
        protected void setSelectedTowerProperties(TowerProperties properties) {
            selectboxEdit_Audio.setText(properties.Audio.isEmpty() ? "None" : properties.Audio);
            selectboxEdit_AudioShot.setText(!properties.AudioShot.isEmpty() ? properties.AudioShot : "None");
        }
    }
    //endregion

    //region Tower Properties - Image
    class TowerPropertiesImage extends TableEditor {
        private dialogIconPicker iconPicker;
        private ExtendedSelectBox sbBaseImages;
        private ExtendedSelectBox sbTurretImages;

        private ColorEdit colorEdit_Base;
        private ColorEdit colorEdit_Turret;
        private ExtendedCheckBox checkBoxRotate;

        private xImageButton imageIcon;

        private xAnimatedImage imageBase;
        private xAnimatedImage imageTurret;

        private ExtendedLabel lblSize;
        private Stack stackImages;

        public TowerPropertiesImage() {
            super("Image");

            iconPicker = new dialogIconPicker();
            sbBaseImages = new ExtendedSelectBox("Base Image", true);
            sbTurretImages = new ExtendedSelectBox("Turret Image", true);

            ArrayList<String> bases = new ArrayList();
            ArrayList<String> turrets = new ArrayList();
            // Atlas entries are split by a case-insensitive "base" or "turret" prefix. Bases keep
            // their full name. Turrets are listed without "Turret_" (for example "Turret_Cannon3"
            // appears as "Cannon3") and get the prefix back when one is picked.
            for (String string : MyGdxGame.Screen.Assets.Towers.Entries) {
                if (string.toLowerCase().startsWith("base")) {
                    if (!bases.contains(string)) {
                        bases.add(string);
                    }
                } else if (string.toLowerCase().startsWith("turret")) {
                    if (!turrets.contains(string)) {
                        turrets.add(string.replace("Turret_", ""));
                    }
                }
            }
            Collections.sort(bases, ExternalData.stringComparator);
            bases.add(0, "None");
            sbBaseImages.setItems(bases);
            sbBaseImages.selectBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // "None" removes the base texture info, hides the image and disables tinting.
                    // Any other name either creates texture info tagged with the Towers asset type
                    // or renames the existing one, which keeps its color.
                    String selected = sbBaseImages.selectBox.getSelected();
                    if (selected != null) {
                        if (Objects.equals(selected, "None")) {
                            CurrentSelectedTowerProperties.TextureBaseInfo = null;
                            imageBase.setVisible(false);
                            colorEdit_Base.buttonEdit.setDisabled(true);
                            colorEdit_Base.setValue(0, 0, 0, 0);
                        } else {
                            if (CurrentSelectedTowerProperties.TextureBaseInfo == null) {
                                CurrentSelectedTowerProperties.TextureBaseInfo = new TextureProperties(selected);
                                CurrentSelectedTowerProperties.TextureBaseInfo.assetType = AssetType.Towers;
                            } else {
                                CurrentSelectedTowerProperties.TextureBaseInfo.Name = selected;
                            }
                            imageBase.setVisible(true);
                            colorEdit_Base.buttonEdit.setDisabled(false);
                            colorEdit_Base.setValue(CurrentSelectedTowerProperties.TextureBaseInfo.getColor());
                        }

                        updateTowerImage();
                    }
                }
            });

            Collections.sort(turrets, ExternalData.stringComparator);
            turrets.add(0, "None");
            sbTurretImages.setItems(turrets);
            sbTurretImages.selectBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    String selected = sbTurretImages.selectBox.getSelected();
                    if (selected != null) {
                        if (Objects.equals(selected, "None")) {
                            imageTurret.setVisible(false);
                            CurrentSelectedTowerProperties.TextureTurretInfo = null;
                            colorEdit_Turret.buttonEdit.setDisabled(true);
                            colorEdit_Turret.setValue(0, 0, 0, 0);
                        } else {
                            // Restores the prefix removed when the list was built, so the stored
                            // name matches the atlas entry.
                            selected = "Turret_" + selected;
                            if (CurrentSelectedTowerProperties.TextureTurretInfo == null) {
                                CurrentSelectedTowerProperties.TextureTurretInfo = new TextureProperties(selected);
                                CurrentSelectedTowerProperties.TextureTurretInfo.assetType = AssetType.Towers;
                            } else {
                                CurrentSelectedTowerProperties.TextureTurretInfo.Name = selected;
                            }
                            imageTurret.setVisible(true);
                            colorEdit_Turret.buttonEdit.setDisabled(false);
                            colorEdit_Turret.setValue(CurrentSelectedTowerProperties.TextureTurretInfo.getColor());
                        }

                        updateTowerImage();
                    }
                }
            });

            imageIcon = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_tower_cannon"), MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize, MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize);
            imageIcon.Checkable = false;
            // Opens the icon picker dialog on the screen stage.
            imageIcon.Action = () -> {
                iconPicker.show(MyGdxGame.Screen.UiManager.stageScreen);
            };

            Table iconTable = new Table();
            iconTable.add(new ExtendedLabel("Icon", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize)).expandX().center().row();
            iconTable.add(imageIcon).expandX().center();

            checkBoxRotate = new ExtendedCheckBox("Rotate Turret", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK);
            checkBoxRotate.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    CurrentSelectedTowerProperties.Rotate = checkBoxRotate.isChecked();
                }
            });

            colorEdit_Base = new ColorEdit(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, null, "Texture_Color");
            // Accepting a color stores it with Color.toString (hex form), clears _color so
            // getColor reads the new string, and redraws only the base image. ChangeAction below
            // stores the same values but runs the full updateTowerImage, which also rebuilds the
            // preview.
            colorEdit_Base.AcceptAction = () -> {
                Color color = colorEdit_Base.getValue();
                CurrentSelectedTowerProperties.TextureBaseInfo.color = color.toString();
                CurrentSelectedTowerProperties.TextureBaseInfo._color = null;
                imageBase.color = CurrentSelectedTowerProperties.TextureBaseInfo.getColor();
                imageBase.setTexture(TowerObject.GetTexture(CurrentSelectedTowerProperties.TextureBaseInfo.Name, CurrentSelectedTowerProperties.TextureBaseInfo.getColor(), CurrentSelectedTowerProperties.TextureBaseInfo.getScale()));
            };
            colorEdit_Base.ChangeAction = () -> {
                Color color = colorEdit_Base.getValue();
                CurrentSelectedTowerProperties.TextureBaseInfo.color = color.toString();
                CurrentSelectedTowerProperties.TextureBaseInfo._color = null;
                updateTowerImage();
            };
            colorEdit_Turret = new ColorEdit(null, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, null, "Texture_Color");
            // Same as the base color actions, applied to the turret texture.
            colorEdit_Turret.AcceptAction = () -> {
                Color color = colorEdit_Turret.getValue();
                CurrentSelectedTowerProperties.TextureTurretInfo.color = color.toString();
                CurrentSelectedTowerProperties.TextureTurretInfo._color = null;
                imageTurret.color = CurrentSelectedTowerProperties.TextureTurretInfo.getColor();
                imageTurret.setTexture(TowerObject.GetTexture(CurrentSelectedTowerProperties.TextureTurretInfo.Name, CurrentSelectedTowerProperties.TextureTurretInfo.getColor(), CurrentSelectedTowerProperties.TextureTurretInfo.getScale()));
            };
            colorEdit_Turret.ChangeAction = () -> {
                Color color = colorEdit_Turret.getValue();
                CurrentSelectedTowerProperties.TextureTurretInfo.color = color.toString();
                CurrentSelectedTowerProperties.TextureTurretInfo._color = null;
                updateTowerImage();
            };

            Table tblBaseImage = new Table();
            tblBaseImage.add(sbBaseImages).expandX().fillX().row();
            tblBaseImage.add(colorEdit_Base).expandX().fillX().row();

            Table tblTurretImage = new Table();
            tblTurretImage.add(sbTurretImages).expandX().fillX().row();
            tblTurretImage.add(colorEdit_Turret).expandX().fillX();

            lblSize = new ExtendedLabel("Size 64x64", Color.BLACK, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.zrnic);

            // The Stack draws the turret over the base, so the two images appear as one tower.
            stackImages = new Stack();
            imageBase = new xAnimatedImage(TowerObject.GetTexture("base_large_3"));
            stackImages.add(imageBase);
            imageTurret = new xAnimatedImage(TowerObject.GetTexture("Turret_Cannon3"));
            stackImages.add(imageTurret);

            Container<Stack> imageContainer = new Container<>();
            imageContainer.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"));
            imageContainer.setActor(stackImages);

            super.add(iconTable).center().expandX().fillX().row();
            super.add(tblBaseImage).expandX().fillX().padBottom(5f).row();
            super.add(tblTurretImage).expandX().fillX().padBottom(5f).row();
            super.add(checkBoxRotate).expandX().fillX().row();
            super.add(imageContainer).center().expand().row();
            super.add(lblSize).center();
        }

        /**
         * Loads the image editor for a tower. Selecting "None" fires the listener, which nulls the
         * texture info. The info is therefore saved first and put back afterwards, so a tower
         * whose texture is missing from the atlas list keeps its data. A known texture is selected
         * by name, and its color is loaded into the color editor and the image.
         */
        protected void setSelectedTowerProperties(TowerProperties properties) {

            if (properties.TextureBaseInfo == null || !sbBaseImages.selectBox.items.contains(properties.TextureBaseInfo.Name, false)) {
                TextureProperties storedBaseInfo = properties.TextureBaseInfo;
                sbBaseImages.selectBox.setSelected("None");
                properties.TextureBaseInfo = storedBaseInfo;
                colorEdit_Base.buttonEdit.setDisabled(true);
                imageBase.setVisible(false);
            } else {
                // _color is cleared before getColor, so the color is read again from the stored
                // string.
                properties.TextureBaseInfo._color = null;
                sbBaseImages.selectBox.setSelected(properties.TextureBaseInfo.Name);
                colorEdit_Base.setValue(properties.TextureBaseInfo.getColor());
                imageBase.setColor(properties.TextureBaseInfo.getColor());

                AssetTextureRegion region = MyGdxGame.Screen.Assets.Towers.getAtlasRegion(properties.TextureBaseInfo.Name);
                float scale = region.TextureInfo.Scale != null ? region.TextureInfo.Scale : 1.0f;
                scale = properties.TextureBaseInfo.Scale != null ? properties.TextureBaseInfo.Scale : 1.0f;
                colorEdit_Base.buttonEdit.setDisabled(false);
                imageBase.setVisible(true);
            }

            // Turret names are compared and selected without "Turret_", matching how the list was
            // built.
            if (properties.TextureTurretInfo == null || !sbTurretImages.selectBox.items.contains(properties.TextureTurretInfo.Name.replace("Turret_", ""), false)) {
                TextureProperties storedTurretInfo = properties.TextureTurretInfo;
                sbTurretImages.selectBox.setSelected("None");
                properties.TextureTurretInfo = storedTurretInfo;
                colorEdit_Turret.buttonEdit.setDisabled(true);
                imageTurret.setVisible(false);
            } else {
                properties.TextureTurretInfo._color = null;
                sbTurretImages.selectBox.setSelected(properties.TextureTurretInfo.Name.replace("Turret_", ""));
                colorEdit_Turret.setValue(properties.TextureTurretInfo.getColor());
                imageTurret.setColor(properties.TextureTurretInfo.getColor());

                colorEdit_Turret.buttonEdit.setDisabled(false);
                imageTurret.setVisible(true);
            }

            // The icon button shows the SharedUI atlas region named by Icon.
            imageIcon.setIcon(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(properties.Icon));
            imageIcon.pack();

            // Rotate is written back by the checkbox listener whenever this call changes the
            // checked state.
            checkBoxRotate.setChecked(properties.Rotate);
        }

        /**
         * Redraws the base and turret images from the current texture info. The size label shows
         * the base texture's size when there is a base, otherwise the turret's. Example: a 64x64
         * base and a 48x48 turret give "Size 64x64". With neither texture the label is left
         * unchanged. The preview is then rebuilt with the new look.
         */
        private void updateTowerImage() {
            boolean setText = false;
            GameObjectTexture texture = null;
            if (CurrentSelectedTowerProperties.TextureBaseInfo != null) {
                setText = true;
                imageBase.color = CurrentSelectedTowerProperties.TextureBaseInfo.getColor();

                texture = TowerObject.GetTexture(CurrentSelectedTowerProperties.TextureBaseInfo.Name, CurrentSelectedTowerProperties.TextureBaseInfo.getColor(), CurrentSelectedTowerProperties.TextureBaseInfo.getScale());

                imageBase.setTexture(texture);
                lblSize.setText("Size " + (int) texture.getWidth() + "x" + (int) texture.getHeight());
            }

            if (CurrentSelectedTowerProperties.TextureTurretInfo != null) {
                imageTurret.color = CurrentSelectedTowerProperties.TextureTurretInfo.getColor();

                texture = TowerObject.GetTexture(CurrentSelectedTowerProperties.TextureTurretInfo.Name, CurrentSelectedTowerProperties.TextureTurretInfo.getColor(), CurrentSelectedTowerProperties.TextureTurretInfo.getScale());

                imageTurret.setTexture(texture);

                if (!setText) {
                    lblSize.setText("Size " + (int) texture.getWidth() + "x" + (int) texture.getHeight());
                }
            }
            effectPreview.setSelectedTowerProperties(CurrentSelectedTowerProperties);
        }

        /**
         * Modal picker listing the SharedUI entries that start with "icon_", shown without that
         * prefix, with a live preview of the highlighted icon. Accepting stores the prefixed name
         * as the tower's Icon and updates the panel's icon button.
         */
        class dialogIconPicker extends xEditorDialog {
            private ExtendedSelectBox dialogSBIconNames;
            private xImageButton dialogImageIcon;

            public dialogIconPicker() {
                super("Select Icon");
                dialogSBIconNames = new ExtendedSelectBox("", true);

                ArrayList<String> strings = new ArrayList<>();
                for (String string : MyGdxGame.Screen.Assets.SharedUI.Entries) {
                    if (string.startsWith("icon_")) {
                        strings.add(string.replace("icon_", ""));
                    }
                }
                Collections.sort(strings, ExternalData.stringComparator);

                dialogSBIconNames.setItems(strings);
                dialogSBIconNames.selectBox.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        String selected = "icon_" + dialogSBIconNames.selectBox.getSelected();
                        if (selected != null) {
                            dialogImageIcon.setIcon(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(selected));
                            dialogImageIcon.pack();
                        }
                    }
                });

                dialogImageIcon = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_barracks"), MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize, MyGdxGame.LayoutProperties.GameSidebarBuildableIconSize);
                dialogImageIcon.Checkable = false;

                super.contentTable.add(dialogSBIconNames).expand().center().row();
                super.contentTable.add(dialogImageIcon).expand().center().row();

                btnAccept.Action = () -> {
                    CurrentSelectedTowerProperties.Icon = "icon_" + dialogSBIconNames.selectBox.getSelected();
                    imageIcon.setIcon(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion(CurrentSelectedTowerProperties.Icon));
                    imageIcon.pack();

                    result(true);
                };
            }

            @Override
            public xWindow show(Stage stage) {
                // Selects the tower's current icon each time the dialog opens, stripping the
                // prefix to match the list items.
                dialogSBIconNames.selectBox.setSelected(CurrentSelectedTowerProperties.Icon.replace("icon_", ""));
                return super.show(stage);
            }
        }
    }
    //endregion

    //region Tower Properties - List
    class TowerPropertiesList extends TableEditor {
        private TablePropertyList propertySelectionTable;

        public TowerPropertiesList() {
            super.setBorderSize(2);
            super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("mediumgray"));

            propertySelectionTable = new TablePropertyList("Tower Properties", PropertyTypes.Tower);
            // The default change listener is replaced so that every selection goes through
            // setSelectedTowerProperties, which runs the edit check on the outgoing entry.
            propertySelectionTable.selectBox.removeDefaultChangeListener();
            propertySelectionTable.selectBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    String selected = propertySelectionTable.selectBox.selectBox.getSelected();
                    if (selected == null) {
                        return;
                    }
                    setSelectedTowerProperties(selected);
                }
            });
            propertySelectionTable.Condition_Add = (String propertyName) -> {
                return !MyGdxGame.Screen.Assets.Properties.Towers.containsKey(propertyName);
            };
            // A new entry is a copy of the built-in "GunTower" template under the new name.
            // Selecting it fires the change listener, which checks the old entry and loads the new
            // one. The entry is recorded as Added.
            propertySelectionTable.Action_Add = (propertyName) -> {
                TowerProperties properties = new TowerProperties(ExternalData.TowerProperties_2.get("GunTower"), null);
                properties.Type = propertyName;

                MyGdxGame.Screen.Assets.Properties.Towers.put(propertyName, properties);
                updatePropertiesList(false);
                propertySelectionTable.selectBox.selectBox.setSelected(propertyName);

                addModifiedEntry(propertyName, TablePropertiesLayout.ModificationType.Added);
                MyGdxGame.Screen.Assets.Properties.towersModified = true;
            };
            propertySelectionTable.Condition_Copy = (String propertyName) -> {
                return !MyGdxGame.Screen.Assets.Properties.Towers.containsKey(propertyName);
            };
            propertySelectionTable.Action_Copy = (propertyName) -> {
                // The copy is taken from the live object, so it includes edits not yet saved.
                TowerProperties properties = new TowerProperties(CurrentSelectedTowerProperties, null);
                properties.Type = propertyName;

                MyGdxGame.Screen.Assets.Properties.Towers.put(propertyName, properties);
                updatePropertiesList(false);
                propertySelectionTable.selectBox.selectBox.setSelected(propertyName);

                addModifiedEntry(propertyName, TablePropertiesLayout.ModificationType.Added);
                MyGdxGame.Screen.Assets.Properties.towersModified = true;
            };
            // An entry that is still referenced cannot simply disappear. The user picks a
            // replacement from the other tower types; references are rewritten to it, then the
            // entry is removed. The accept condition refuses the entry's own name as its
            // replacement.
            propertySelectionTable.Action_Remove = (propertyName) -> {
                //Check if property has References
                if (checkPropertyHasReferences(propertyName)) {
                    DialogSelectboxEditor dialog = DialogSelectboxEditor.getInstance();
                    dialog.setProperties(null);
                    ArrayList<String> strings = getTowerTypeStrings();
                    strings.remove(propertyName);
                    dialog.setStrings(strings);

                    dialog.setContentString("The property has references in other objects." + '\n' + "Choose a replacement property to update the objects.");

                    dialog.show(MyGdxGame.Screen.UiManager.stageScreen, "Warning! Reference Update",
                        "None",
                        () -> {
                            updatePropertyReferences(propertyName, DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected());
                            removeProperty(propertyName);
                        },
                        () -> {
                            if (DialogSelectboxEditor.getInstance().selectBox.selectBox.getSelected().equals(propertyName)) {
                                return false;
                            }

                            return true;
                        }
                    );
                } else {
                    removeProperty(propertyName);
                }
            };
            propertySelectionTable.Action_ResetAll = (propertyName) -> {
                // Restores every tower to the defaults, then reloads the list while keeping the
                // current selection if it still exists.
                MyGdxGame.Screen.Assets.Properties.ResetTowerPropertiesToDefault();

                updatePropertiesList(true);
            };

            propertySelectionTable.buttonTest.Action = () -> {
                PropertiesDialog.PropertiesLayout.PropertiesTab.TabButton button = propertiesDialog.propertiesLayout.propertiesTab.getCurrentSelectedButton();
                // Logs whether the current tab's entry counts as modified.
                MyGdxGame.Log(DebuggingTypes.None, "Modified " + button.propertyName + " == " + button.isModified());
            };
            propertySelectionTable.buttonRevert.Action = () -> {
                PropertiesDialog.PropertiesLayout.PropertiesTab.TabButton button = propertiesDialog.propertiesLayout.propertiesTab.getCurrentSelectedButton();

                // Only entries whose tab reports a change can be reverted. After confirmation, the
                // snapshot replaces the live entry. If the entry was renamed since the snapshot,
                // references go back to the old name and the rename record is dropped. show(Type)
                // then reloads the entry without flagging it, because the current object is reset
                // first.
                if (button.isModified()) {
                    Runnable result = () -> {
                        // The tab button holds the stored copy of the properties.
                        TowerProperties properties = (TowerProperties) button.Properties;
                        if (!CurrentSelectedTowerProperties.Type.equals(properties.Type)) {
                            updatePropertyReferences(CurrentSelectedTowerProperties.Type, properties.Type);
                            propertiesDialog.towers_types_modified.remove(properties.Type);
                        }

                        // Removing the current view property.
                        MyGdxGame.Screen.Assets.Properties.Towers.remove(CurrentSelectedTowerProperties.Type);
                        removeModifiedEntry(CurrentSelectedTowerProperties.Type);

                        // Adding back the stored properties.
                        MyGdxGame.Screen.Assets.Properties.Towers.put(properties.Type, properties);

                        // Refreshing the property view tab.
                        TowerPropertiesDialog.this.show(properties.Type);
                    };

                    MyGdxGame.Screen.UiManager.getDialog().show("Revert Property", "Are you sure you want to revert the property " + CurrentSelectedTowerProperties.Type + " back to default values?", null, result, null, null, Dialogbox.ButtonLabels.YES_NO);
                }
            };

            super.add(propertySelectionTable);
        }

        /**
         * The items are the sorted Type names; keepSelection is passed to the select box to decide
         * whether its current item is kept.
         */
        protected void updatePropertiesList(boolean keepSelection) {
            propertySelectionTable.selectBox.setItems(getTowerTypeStrings(), keepSelection);
        }

        /**
         * Removes an entry and keeps the same list position selected, clamped to the new last
         * item. Example: removing the 5th of 5 items leaves 4, so index 4 becomes 3. With no
         * towers left, nothing is selected. The removal is recorded and the tower flag is set.
         */
        private void removeProperty(String propertyName) {
            int selectedIndex = propertySelectionTable.selectBox.selectBox.getSelectedIndex();

            MyGdxGame.Screen.Assets.Properties.Towers.remove(propertyName);
            updatePropertiesList(false);
            if (!MyGdxGame.Screen.Assets.Properties.Towers.isEmpty()) {
                if (propertySelectionTable.selectBox.selectBox.items.size <= selectedIndex) {
                    selectedIndex = propertySelectionTable.selectBox.selectBox.items.size - 1;
                }
                propertySelectionTable.selectBox.selectBox.setSelectedIndex(selectedIndex);
            }
            addModifiedEntry(propertyName, TablePropertiesLayout.ModificationType.Removed);

            MyGdxGame.Screen.Assets.Properties.towersModified = true;
        }

        /**
         * An entry counts as referenced when any tower lists it as an upgrade or any building list
         * item carries its name; the search stops at the first match.
         */
        protected boolean checkPropertyHasReferences(String propertyName) {
            Iterator<TowerProperties> towerIterator = MyGdxGame.Screen.Assets.Properties.Towers.values().iterator();
            while (towerIterator.hasNext()) {
                TowerProperties property = towerIterator.next();

                if (!property.Upgrades.isEmpty()) {
                    for (int i = property.Upgrades.size() - 1; i >= 0; i--) {
                        String ref = property.Upgrades.get(i);
                        if (ref.equals(propertyName)) {
                            return true;
                        }
                    }
                }
            }

            Iterator<UIBuildable> iterator = MyGdxGame.Screen.Assets.Properties.BuildingList.iterator();
            while (iterator.hasNext()) {
                UIBuildable item = iterator.next();

                if (item.Name.equals(propertyName)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Rewrites every use of a tower name to a new name and logs the count. Example: two towers
         * that upgrade to A plus one building entry named A give 3. The building list is written
         * back only when one of its items changed. If a placed editor tower uses the old type, the
         * rename is recorded so those towers can follow it.
         */
        protected void updatePropertyReferences(String propertyName, String newPropertyName) {
            int references = 0;

            // Properties
            Iterator<TowerProperties> towerIterator = MyGdxGame.Screen.Assets.Properties.Towers.values().iterator();
            while (towerIterator.hasNext()) {
                TowerProperties property = towerIterator.next();

                if (!property.Upgrades.isEmpty()) {
                    for (int i = property.Upgrades.size() - 1; i >= 0; i--) {
                        String ref = property.Upgrades.get(i);
                        if (ref.equals(propertyName)) {
                            property.Upgrades.set(i, newPropertyName);
                            references++;
                        }
                    }
                }
            }

            boolean savedFile = false;
            Iterator<UIBuildable> iterator = MyGdxGame.Screen.Assets.Properties.BuildingList.iterator();
            while (iterator.hasNext()) {
                UIBuildable item = iterator.next();

                if (item.Name.equals(propertyName)) {
                    savedFile = true;
                    item.Name = newPropertyName;
                    references++;
                }
            }
            if (savedFile) {
                MyGdxGame.Screen.Assets.Properties.setBuildingList(MyGdxGame.Screen.Assets.Properties.BuildingList);
            }

            // Editor
            for (TowerObject towerObject : propertiesDialog.towers) {
                // One record per type is enough, so the loop stops at the first placed tower of
                // that type.
                if (towerObject.Properties.Type.equals(propertyName)) {
                    propertiesDialog.towers_types_modified.put(propertyName, newPropertyName);
                    break;
                }
            }

            MyGdxGame.Log(DebuggingTypes.None, "Changed a total of " + references + " tower references!");
        }

        /**
         * Built from the Type fields rather than the map keys; the two agree because a rename
         * re-keys the map under the new Type.
         */
        protected ArrayList<String> getTowerTypeStrings() {
            ArrayList<String> strings = new ArrayList<>();
            for (TowerProperties properties : MyGdxGame.Screen.Assets.Properties.Towers.values()) {
                strings.add(properties.Type);
            }
            Collections.sort(strings, ExternalData.stringComparator);
            return strings;
        }
    }
    //endregion

    //region Tower Properties - Info
    class TowerPropertiesInfo extends TableEditor {
        private Table tblTowerPropertiesBasic;
        private Table tblTowerPropertiesCombat;
        private Table tblTowerPropertiesMisc;

        private ExtendedCheckBox checkboxAntiAir;
        private ExtendedCheckBox checkboxPathBlocking;

        //region Basic
        private NumberEdit editNumber_Cost;
        private NumberEdit editNumber_BuildTime;
        private LabelEdit lblEdit_Name;
        private LabelEdit lblEdit_Type;
        private LabelEdit lblEdit_Description;
        private ExtendedTextField tfType;
        private ExtendedTextField tfName;
        private ExtendedTextField tfDescription;
        //endregion

        //region Combat
        private NumberEdit editNumber_Range;
        private NumberEdit editNumber_FireRate;
        private NumberEdit editNumber_TotalTargets;
        private NumberEdit editNumber_MaximumTargets;
        //endregion

        public TowerPropertiesInfo() {
            super("Properties");

            super.setBorder(MyGdxGame.LayoutProperties.EditorTableBorderSize, MyGdxGame.LayoutProperties.EditorTableBorderColor, false);

            lblEdit_Type = new LabelEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Type", null, Color.BLACK, null, "Tower_Type");
            // A new type name must be non-empty and not used by another tower entry.
            lblEdit_Type.AcceptCondition = (String value) -> {
                if (value.isEmpty()) {
                    return false;
                } else {
                    if (MyGdxGame.Screen.Assets.Properties.Towers.containsKey(value)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            };
            // A rename updates references first, while uses of the old name are still present, and
            // then sets the Type. Next it removes the map entry under the old key and stores the
            // same object under the new key, refreshes the list and renames the open tab.
            lblEdit_Type.AcceptAction = () -> {
                String existingValue = CurrentSelectedTowerProperties.Type;
                String newValue = lblEdit_Type.getText();
                towerPropertiesList.updatePropertyReferences(existingValue, newValue);

                CurrentSelectedTowerProperties.Type = newValue;

                MyGdxGame.Screen.Assets.Properties.Towers.remove(existingValue);
                MyGdxGame.Screen.Assets.Properties.Towers.put(newValue, CurrentSelectedTowerProperties);

                towerPropertiesList.updatePropertiesList(true);
                towerPropertiesList.propertySelectionTable.selectBox.setSelected(newValue, true);

                propertiesDialog.propertiesLayout.setCurrentTabButtonName(newValue);
            };
            lblEdit_Name = new LabelEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Name", null, Color.BLACK, null, "Tower_Name");
            lblEdit_Name.AcceptCondition = (String value) -> {
                if (value.isEmpty()) {
                    return false;
                }

                return true;
            };
            lblEdit_Name.AcceptAction = () -> {
                String newValue = lblEdit_Name.getText();
                CurrentSelectedTowerProperties.Name = newValue;
            };
            lblEdit_Description = new LabelEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Description", null, Color.BLACK, null, "Tower_Description");
            lblEdit_Description.AllowEnter = true;
            lblEdit_Description.AllowSpace = true;
            lblEdit_Description.AllowTab = true;
            lblEdit_Description.AcceptCondition = (String value) -> {
                if (value.isEmpty()) {
                    return false;
                }

                return true;
            };
            lblEdit_Description.AcceptAction = () -> {
                String newValue = lblEdit_Description.getText();
                CurrentSelectedTowerProperties.Description = newValue;
            };
            editNumber_Cost = new NumberEdit(1, 0, 100000, 25, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Cost", null, Color.BLACK, null, "Tower_Cost");
            editNumber_Cost.AcceptAction = () -> {
                int value = editNumber_Cost.getValue();
                CurrentSelectedTowerProperties.Cost.value = value;
            };
            editNumber_BuildTime = new NumberEdit(1, 0, 1000, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Build Time", null, Color.BLACK, null, "Tower_BuildTime");
            editNumber_BuildTime.AcceptAction = () -> {
                int value = editNumber_BuildTime.getValue();
                // The whole number from the field is stored as a float build time.
                CurrentSelectedTowerProperties.BuildTime = value * 1f;
            };
            editNumber_Range = new NumberEdit(1, 1, 10000, 10, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Radius", null, Color.BLACK, null, "Tower_Range");
            editNumber_Range.AcceptAction = () -> {
                int value = editNumber_Range.getValue();
                // Range is edited as a whole number; the preview still fixes its own tower at 400.
                CurrentSelectedTowerProperties.Range.value = value * 1f;
            };
            editNumber_FireRate = new NumberEdit(100, 1, 120000, 100, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Rate of Fire", null, Color.BLACK, null, "Tower_RateOfFire");
            editNumber_FireRate.AcceptAction = () -> {
                int value = editNumber_FireRate.getValue();
                // The field shows the stored rate times 1000: entering 1500 stores 1.5, and a
                // stored 0.25 is shown as 250.
                CurrentSelectedTowerProperties.RateOfFire.value = value / 1000f;

                effectPreview.setSelectedTowerProperties(CurrentSelectedTowerProperties);
            };
            editNumber_TotalTargets = new NumberEdit(1, 1, 64, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Total Targets", null, Color.BLACK, null, "Tower_TotalTargets");
            editNumber_TotalTargets.AcceptAction = () -> {
                int value = editNumber_TotalTargets.getValue();
                CurrentSelectedTowerProperties.TotalTargets.value = value;

                effectPreview.setSelectedTowerProperties(CurrentSelectedTowerProperties);
            };
            editNumber_MaximumTargets = new NumberEdit(0, 0, 64, 1, MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Max Targets", null, Color.BLACK, null, "Tower_MaximumTargets");
            editNumber_MaximumTargets.AcceptAction = () -> {
                int value = editNumber_MaximumTargets.getValue();
                // 0 in the field means no limit and is stored as null; loading turns null back
                // into 0.
                CurrentSelectedTowerProperties.MaximumTargets = (value == 0) ? null : value;

                effectPreview.setSelectedTowerProperties(CurrentSelectedTowerProperties);
            };

            checkboxAntiAir = new ExtendedCheckBox("Anti-Air Only", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK, "Tower_AntiAirTower");
            checkboxAntiAir.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Written straight into the live properties each time the checkbox is toggled.
                    CurrentSelectedTowerProperties.AntiAirTower = checkboxAntiAir.isChecked();
                }
            });
            checkboxPathBlocking = new ExtendedCheckBox("Path Blocking", MyGdxGame.Screen.Assets.getFont(MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway), Color.BLACK, "Tower_PathBlocking");
            checkboxPathBlocking.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    CurrentSelectedTowerProperties.PathBlocking = checkboxPathBlocking.isChecked();
                }
            });

            tblTowerPropertiesBasic = new Table();
            tblTowerPropertiesBasic.add(lblEdit_Type).expandX().left().row();
            tblTowerPropertiesBasic.add(lblEdit_Name).expandX().left().row();
            tblTowerPropertiesBasic.add(lblEdit_Description).width(lblEdit_Description.getMinWidth()).left().row();
            tblTowerPropertiesBasic.add(editNumber_Cost).expandX().fillX().left().row();
            tblTowerPropertiesBasic.add(editNumber_BuildTime).expandX().fillX().left().row();

            tblTowerPropertiesBasic.add(editNumber_Range).expandX().fillX().left().row();
            tblTowerPropertiesBasic.add(editNumber_FireRate).expandX().fillX().left().row();
            tblTowerPropertiesBasic.add(editNumber_TotalTargets).expandX().fillX().left().row();
            tblTowerPropertiesBasic.add(editNumber_MaximumTargets).expandX().fillX().left().row();
            tblTowerPropertiesBasic.add(checkboxAntiAir).expandX().left().row();
            tblTowerPropertiesBasic.add(checkboxPathBlocking).expandX().left().row();

            super.add(tblTowerPropertiesBasic).pad(5f);
        }

        /**
         * Loads every field from the given properties. Fractional values are truncated, so a build
         * time of 2.7 shows as 2. The two checkboxes are set with programmatic change events
         * turned off, so loading a tower does not run their listeners.
         */
        protected void setSelectedUnitProperties(TowerProperties properties) {
            lblEdit_Type.setText(properties.Type);
            lblEdit_Name.setText(properties.Name);
            lblEdit_Description.setText(properties.Description);
            editNumber_Cost.setValue((int) properties.Cost.value);
            editNumber_BuildTime.setValue(properties.BuildTime.intValue());

            // Combat
            editNumber_Range.setValue((int) properties.Range.value);
            // The inverse of the rate conversion above: a stored 1.5 is shown as 1500.
            editNumber_FireRate.setValue((int) (properties.RateOfFire.value * 1000f));
            editNumber_TotalTargets.setValue((int) properties.TotalTargets.value);
            editNumber_MaximumTargets.setValue((properties.MaximumTargets != null) ? properties.MaximumTargets : 0);

            // Misc
            checkboxAntiAir.setProgrammaticChangeEvents(false);
            checkboxAntiAir.setChecked(properties.AntiAirTower);
            checkboxAntiAir.setProgrammaticChangeEvents(true);

            checkboxPathBlocking.setProgrammaticChangeEvents(false);
            checkboxPathBlocking.setChecked(properties.PathBlocking);
            checkboxPathBlocking.setProgrammaticChangeEvents(true);
        }
    }
    //endregion
}
