/*
 * Models a map spawn tile. While on the map it is listed in the pathing spawn locations, tracks
 * the sub-cells units can appear on and how many are open, and draws a looping particle and a
 * tinted light at its centre. The sub-cell array is built lazily by getSubCells() or set directly,
 * and the open-count and reset methods read it, so one of those must run first. Equality and
 * hashing use position and ID.
 */
package com.ixrino.deadtd.Core.Game.Objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.ixrino.deadtd.Core.Game.Pathing.Path;
import com.ixrino.deadtd.Core.Game.Tiles.AbstractCell;
import com.ixrino.deadtd.Core.Game.Tiles.SubCell;
import com.ixrino.deadtd.Core.Game.Tiles.TileType;
import com.ixrino.deadtd.Core.Helpers.VectorCell;
import com.ixrino.deadtd.MyGdxGame;

import java.util.List;

public class SpawnObject extends MapObject {
    private ParticleEffect particle;
    private SubCell[] SubCells;
    private final Color SpawnLightColor = Color.FIREBRICK;
    /**
     * Set from the array length when sub-cells are assigned or on add; it does not follow the
     * SpawnGroundOpen flags, which getAvailableSpawnPoints counts on demand.
     */
    public Integer AvailableSpawnPoints = 0;

    public SpawnObject(float x, float y, float width, float height) {
        super("Editor_Spawn", width, height);
        tileType = TileType.Spawn;
        SetPosition(x, y);
    }

    public SpawnObject(GameObjectInfo objectInfo) {
        super(objectInfo);
        tileType = TileType.Spawn;
        initParticle();
    }

    public SpawnObject(String staticTexture, float width, float height) {
        super(staticTexture, width, height);
        tileType = TileType.Spawn;

        initParticle();
    }

    public void setSubCells(SubCell[] subCells) {
        SubCells = subCells;
        this.AvailableSpawnPoints = subCells.length;
    }

    public SubCell[] getSubCells() {
        // Built once and cached; later the array changes only through setSubCells.
        if (SubCells == null) {
            List<SubCell> subCells = getSubCells(false);

            SubCells = new SubCell[subCells.size()];
            for (int i = 0; i < subCells.size(); i++) {
                SubCells[i] = subCells.get(i);
            }
        }

        return SubCells;
    }

    public int getAvailableSpawnPoints() {
        int count = 0;

        // Counts only sub-cells whose ground spawn is still open; 4 cells with one taken gives 3.
        for (SubCell subCell : SubCells) {
            if (subCell.SpawnGroundOpen) {
                count++;
            }
        }

        return count;
    }

    public void resetSubcellSpawning() {
        for (SubCell subCell : SubCells) {
            subCell.SpawnGroundOpen = true;
        }
    }

    @Override
    public void PositionChanged() {
        super.PositionChanged();
        if (particle != null) {
            // Keeps the particle at the tile's centre as it moves; the coordinate constructor
            // creates no particle, so the null check is needed.
            particle.setPosition(getBounds().Center.x, getBounds().Center.y);
        }
    }

    private void initParticle() {
        particle = new ParticleEffect(MyGdxGame.Screen.Assets.getParticleEffect("Spawn"));
        particle.setPosition(getBounds().Center.x, getBounds().Center.y);
    }

    public void drawParticle(Batch batch, float deltaTime) {

        // Restarted once complete so it loops; only the info and texture constructors create it,
        // so this needs one of those.
        particle.draw(batch, deltaTime);

        if (particle.isComplete()) {
            particle.reset();
        }

    }

    private boolean shouldDrawLight = false;

    @Override
    public boolean getDrawLight() {
        return shouldDrawLight;
    }

    public void setShouldDrawLight(boolean shouldDrawLight) {
    }

    @Override
    public void drawLightTexture(Batch batch) {
        // Copies the batch colour, tints the light with the spawn colour, then restores the copy
        // so later draws keep their own colour.
        Color startingColor = new Color(batch.getColor());

        if (!startingColor.equals(SpawnLightColor)) {
            batch.setColor(SpawnLightColor);
        }
        super.drawLightTexture(batch);
        batch.setColor(startingColor);
    }

    @Override
    public void OnAdd() {
        super.OnAdd();
        // Every added spawn joins SpawnLocations; AddSpawnObject is called only once a wave is
        // running or the starting wave counter is past 1.
        MyGdxGame.Screen.Assets.Pathing.SpawnLocations.add(this);

        // Going through getSubCells() builds the cached array if it is still missing.
        AvailableSpawnPoints = getSubCells().length;

        if (MyGdxGame.Screen.Assets.Waves.CurrentWave != null || MyGdxGame.Screen.Assets.Waves.startingWaveCounter > 1) {
            MyGdxGame.Screen.Assets.Pathing.AddSpawnObject(this);
        }
    }

    @Override
    public void OnRemoval() {
        super.OnRemoval();
        MyGdxGame.Screen.Assets.Pathing.SpawnLocations.remove(this);
    }

    @Override
    public TileType getTileType() {
        return super.getTileType();
    }

    public VectorCell getRandomLocation() {
        // Picks a uniform random entry from getSubCellSet(), both bounds inclusive, and returns
        // its world location.
        return (getSubCellSet().get(MathUtils.random(0, getSubCellSet().size() - 1))).WorldLocation;
    }

    public Integer getPathStepCount() {
        // Looks up the ground path stored for this spawn's position; with none it reports 0 steps.
        Path path = MyGdxGame.Screen.Assets.Pathing.spawnGroundPaths.get(position);
        if (path == null) return 0;

        return path.stepCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpawnObject that = (SpawnObject) o;

        if (!position.equals(that.position)) return false;
        // Equal only with the same class, position and ID.
        return getID() == that.getID();
    }

    @Override
    public int hashCode() {
        int result = position.hashCode();
        // Mixes the position hash with the ID cast to int, matching the fields equals compares.
        result = 31 * result + (int) getID();
        return result;
    }
}
