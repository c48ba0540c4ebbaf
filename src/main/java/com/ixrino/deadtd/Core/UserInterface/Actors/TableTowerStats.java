/*
 * Shows a tower's stats as stacked rows, each an icon next to a text button: DPS, fire rate,
 * targets, range and cost. The constructor builds all five rows once; each Update call clears the
 * table, refills only the rows the tower's values warrant and packs it to size. Tapping an icon
 * opens the shared dialog with that stat's localized name and description. The DPS icon is rebuilt
 * by checkDPSLabel whenever the damage type changes, so its image, text colour and dialog title
 * follow the current tower.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrino.deadtd.Core.Game.Objects.Towers.TowerProperties;
import com.ixrino.deadtd.Core.Helpers.DamageType;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

public class TableTowerStats extends Table {

    public xImageButton imageDPS;
    public ExtendedTextImageButton textDPS;
    private Table tableDPS;
    /**
     * Damage type the DPS row was last built for; starting at None means the first tower with any
     * other type triggers a rebuild.
     */
    private DamageType lastDamageType = DamageType.None;

    public xImageButton imageFireRate;
    public ExtendedTextImageButton textFireRate;
    private Table tableFireRate;

    public xImageButton imageRange;
    public ExtendedTextImageButton textRange;
    private Table tableRange;

    public xImageButton imageTargets;
    public ExtendedTextImageButton textTargets;
    private Table tableTargets;

    public xImageButton imageCost;
    public ExtendedTextImageButton textCost;
    private Table tableCost;

    public TableTowerStats() {
        // Text cells are three icons wide, e.g. an icon size of 32 gives 96 pixels.
        int nineWidth = MyGdxGame.LayoutProperties.GameSidebarTowerStatIconSize * 3;


        // DPS
        imageDPS = new xImageButton(
                MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("damage_normal"),
                MyGdxGame.LayoutProperties.GameSidebarTowerStatIconSize);
        textDPS = new ExtendedTextImageButton(
                MyGdxGame.Screen.Assets.getNinePatchDrawable("background_transparent",
                        nineWidth, MyGdxGame.LayoutProperties.GameSidebarTowerStatIconSize),
                "1000", Color.WHITE,
                MyGdxGame.LayoutProperties.GameSidebarTowerStatTextSize, FontTypes.zrnic);

        // This row starts with the generic DPS icon, which has no listener; checkDPSLabel replaces
        // it with a listened icon once a tower's damage type differs from lastDamageType.
        tableDPS = new Table();
        tableDPS.add(imageDPS);
        tableDPS.add(textDPS);

        // FIRE RATE
        imageFireRate = new xImageButton(
                MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_firerate"),
                MyGdxGame.LayoutProperties.GameSidebarTowerStatIconSize);
        // touchDown returns true so scene2d delivers the later touchUp to this listener; the
        // dialog opens only when Helper.InBounds accepts the release point, given in the icon's
        // local coordinates, so sliding off the icon before releasing opens nothing.
        imageFireRate.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(Helper.InBounds(new Vector2(x, y), imageFireRate)) {
                    MyGdxGame.Screen.UiManager.getDialog().show(
                            ExternalData.LocaleEntries.get("FireRate").Name,
                            ExternalData.LocaleEntries.get("FireRate").Description);
                }
            }
        });
        // Each stat text has its own fixed colour; only the DPS text colour changes later, per
        // damage type.
        textFireRate = new ExtendedTextImageButton(
                MyGdxGame.Screen.Assets.getNinePatchDrawable("background_transparent",
                        nineWidth, MyGdxGame.LayoutProperties.GameSidebarTowerStatIconSize),
                "1000", Color.FOREST,
                MyGdxGame.LayoutProperties.GameSidebarTowerStatTextSize, FontTypes.zrnic);

        tableFireRate = new Table();
        tableFireRate.add(imageFireRate);
        tableFireRate.add(textFireRate);


        // RANGE
        imageRange = new xImageButton(
                MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_range"),
                MyGdxGame.LayoutProperties.GameSidebarTowerStatIconSize);
        // Same press-and-release pattern as the fire-rate icon, using the "Range" locale entry.
        imageRange.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(Helper.InBounds(new Vector2(x, y), imageRange)) {
                    MyGdxGame.Screen.UiManager.getDialog().show(
                            ExternalData.LocaleEntries.get("Range").Name,
                            ExternalData.LocaleEntries.get("Range").Description);
                }
            }
        });
        textRange = new ExtendedTextImageButton(
                MyGdxGame.Screen.Assets.getNinePatchDrawable("background_transparent",
                        nineWidth, MyGdxGame.LayoutProperties.GameSidebarTowerStatIconSize),
                "1000", Color.RED,
                MyGdxGame.LayoutProperties.GameSidebarTowerStatTextSize, FontTypes.zrnic);

        tableRange = new Table();
        tableRange.add(imageRange);
        tableRange.add(textRange);


        // TARGETS
        imageTargets = new xImageButton(
                MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_targets"),
                MyGdxGame.LayoutProperties.GameSidebarTowerStatIconSize);
        // Same pattern for the "Targets" locale entry.
        imageTargets.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (Helper.InBounds(new Vector2(x, y), imageTargets)) {
                    MyGdxGame.Screen.UiManager.getDialog().show(
                            ExternalData.LocaleEntries.get("Targets").Name,
                            ExternalData.LocaleEntries.get("Targets").Description);
                }
            }
        });
        textTargets = new ExtendedTextImageButton(
                MyGdxGame.Screen.Assets.getNinePatchDrawable("background_transparent",
                        nineWidth, MyGdxGame.LayoutProperties.GameSidebarTowerStatIconSize),
                "1000", Color.ORANGE,
                MyGdxGame.LayoutProperties.GameSidebarTowerStatTextSize, FontTypes.zrnic);

        tableTargets = new Table();
        tableTargets.add(imageTargets);
        tableTargets.add(textTargets);


        // COST
        imageCost = new xImageButton(
                MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("diamond"),
                MyGdxGame.LayoutProperties.GameSidebarTowerStatIconSize);
        // Same pattern for the "Cost" locale entry.
        imageCost.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(Helper.InBounds(new Vector2(x, y), imageCost)) {
                    MyGdxGame.Screen.UiManager.getDialog().show(
                            ExternalData.LocaleEntries.get("Cost").Name,
                            ExternalData.LocaleEntries.get("Cost").Description);
                }
            }
        });
        textCost = new ExtendedTextImageButton(
                MyGdxGame.Screen.Assets.getNinePatchDrawable("background_transparent",
                        nineWidth, MyGdxGame.LayoutProperties.GameSidebarTowerStatIconSize),
                "1000", Color.GOLD,
                MyGdxGame.LayoutProperties.GameSidebarTowerStatTextSize, FontTypes.zrnic);

        tableCost = new Table();
        tableCost.add(imageCost);
        tableCost.add(textCost);
    }

    /**
     * Rows are re-added in a fixed order: DPS, fire rate and targets together only when DPS is
     * positive, then range when positive, then cost when showCost is true. A tower with zero DPS
     * and zero range and showCost false leaves the table empty.
     */
    public void Update(TowerProperties tower, boolean showCost) {
        // Removes the cells but keeps the row tables, which are reused across calls.
        this.clearChildren();

        if(tower.getDPS() > 0) {

            // Sets the DPS text and rebuilds the icon if the damage type changed.
            checkDPSLabel(tower);

            this.add(tableDPS)
                    .expandX()
                    .row();

            textFireRate.setText(tower.getFireRateString());
            this.add(tableFireRate)
                    .expandX()
                    .row();

            textTargets.setText(tower.getTargetsString());
            this.add(tableTargets)
                    .expandX()
                    .row();

        }

        if(tower.Range.getValue() > 0) {
            textRange.setText(tower.getRangeString());
            this.add(tableRange)
                    .expandX()
                    .row();
        }

        if(showCost) {
            // Formatting with %s just turns the cost into its string form.
            String tCost = String.format("%s", tower.getCost());
            textCost.setText(tCost);
            this.add(tableCost)
                    .expandX()
                    .row();
        }

        // Resizes the table to its preferred size, since the number of rows may have changed.
        this.pack();
    }

    /**
     * Variant for text supplied by the caller. A null DPS, fire-rate or targets string hides all
     * three rows together, a null range string hides the range row, and the cost row is always
     * shown.
     */
    public void Update(TowerProperties tower,
                       String dpsString,
                       String fireRateString,
                       String targetsString,
                       String rangeString) {
        this.clearChildren();

        if(tower.getDPS() > 0 && dpsString != null &&
                fireRateString != null && targetsString != null) {

            checkDPSLabel(tower);

            // Runs after checkDPSLabel so the caller's string overwrites the tower's own DPS text.
            textDPS.setText(dpsString);
            this.add(tableDPS)
                    .expandX()
                    .row();

            textFireRate.setText(fireRateString);
            this.add(tableFireRate)
                    .expandX()
                    .row();

            textTargets.setText(targetsString);
            this.add(tableTargets)
                    .expandX()
                    .row();

        }

        if(tower.Range.getValue() > 0 && rangeString != null) {
            textRange.setText(rangeString);
            this.add(tableRange)
                    .expandX()
                    .row();
        }


        String tCost = String.format("%s", tower.getCost());
        textCost.setText(tCost);
        this.add(tableCost)
                .expandX()
                .row();


        this.pack();
    }

    /**
     * The text is refreshed on every call, but icon, colour and listener are rebuilt only when the
     * damage type differs from the last one, so repeated updates for towers of the same type keep
     * the existing icon.
     */
    private void checkDPSLabel(TowerProperties tower) {
        textDPS.setText(tower.getDPSstring());

        if(tower.getDamageType() != lastDamageType) {
            lastDamageType = tower.getDamageType();
            // Clearing first lets the new icon go in before textDPS, keeping the icon-then-text
            // order.
            tableDPS.clearChildren();

            // Show correct DPS text color and adjust image
            textDPS.setTextColor(tower.getDamageColor());
            imageDPS = new xImageButton(tower.getDamageImage(),
                    MyGdxGame.LayoutProperties.GameSidebarTowerStatIconSize);
            imageDPS.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) { return true; }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // The check reads the imageDPS field, which points to the icon currently in
                    // the row.
                    if (Helper.InBounds(new Vector2(x, y), imageDPS)) {
                        String name = "";
                        // The title joins the localized damage-type name and the name of the
                        // "Damage" entry with a space.
                        name = DamageType.getLocaleString(lastDamageType);
                        name += " " + ExternalData.LocaleEntries.get("Damage").Name;
                        MyGdxGame.Screen.UiManager.getDialog().show(
                                name,
                                ExternalData.LocaleEntries.get("Damage").Description);
                    }
                }
            });

            tableDPS.add(imageDPS);
            tableDPS.add(textDPS);
        }
    }
}
