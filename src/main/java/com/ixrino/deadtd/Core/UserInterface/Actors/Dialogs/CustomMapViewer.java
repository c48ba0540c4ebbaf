/*
 * Shows a paged browser of maps held on a remote map server and lets the player open one and start
 * it. On the first show, a background thread fetches the list of map IDs, and the row list is then
 * rebuilt on the render thread through posted runnables, five rows per page. Each row that has
 * only an ID downloads its map on its own thread, fills itself in once the shared Maps cache holds
 * that map, and queues a render of a preview image that is stored in the UI atlas. Clicking a
 * loaded row opens LevelInfoDialog, which shows the map's settings and the player's stats for it
 * and can hand the map to LoadLevelScreen.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.XmlReader;
import com.ixrino.deadtd.Assets.AssetTextureRegion;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Map.SerializableMap;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Player.LevelStats;
import com.ixrino.deadtd.Core.Rendering.MapImageFBO;
import com.ixrino.deadtd.Core.Screens.LoadLevelScreen;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.ImgButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.Editor.xScrollPane;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class CustomMapViewer extends xEditorDialog {

    /**
     * Page size used both to count pages in updateMapInfo and to slice MapIDs in updateListView.
     */
    private final int Max_Maps_Per_Page = 5;
    boolean _shouldRenderMapImages = true;

    /**
     * Server order of the IDs; updateListView indexes into it by page, so it must hold at least
     * TotalMaps entries.
     */
    ArrayList<String> MapIDs = new ArrayList<String>();
    /**
     * Cache from ID to downloaded map; a null value means the ID is known but its map has not
     * arrived yet. MapEntry threads fill it in and rows poll it from act.
     */
    HashMap<String, XmlMap> Maps = new HashMap<String, XmlMap>();
    /**
     * Recomputed from the key count of Maps, so an ID that the server lists twice counts once here
     * but appears twice in MapIDs.
     */
    int TotalMaps = 0;
    int TotalPages = 0;
    int CurrentPage = 0;
    /**
     * Set only after a successful ID fetch, so a failed fetch makes the next show try again while
     * a successful one reuses the cached list.
     */
    boolean mapIDsUpdated = false;
    boolean failedToConnect = false;
    /**
     * One dialog is created up front and reused for every row that is opened.
     */
    LevelInfoDialog LevelInfo;

    ImgButton btnPageRight, btnPageLeft;
    ExtendedLabel lblPageCount;
    Table tableMap;
    ExtendedLabel lblMapCount;
    ExtendedLabel lblConnectionStatus;

    /**
     * Builds three stacked sections in contentTable: the page arrows and page label at the top, a
     * vertically scrolling table of MapEntry rows, and a footer with the map count and the
     * connection status.
     */
    public CustomMapViewer() {
        super("Custom Maps");
        LevelInfo = new LevelInfoDialog();
        super.setFillParent(true);
        //Reset
        buttonTable.clearChildren();
        Table tableTop = new Table();
        {
            btnPageRight = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_rightarrow"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
            btnPageRight.Checkable = false;
            // The right arrow passes false (next page) and the left arrow passes true (previous
            // page), matching the flag in changeButtonPage.
            btnPageRight.Action = () -> CustomMapViewer.this.changeButtonPage(false);
            btnPageLeft = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_leftarrow"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
            btnPageLeft.Checkable = false;
            btnPageLeft.Action = () -> CustomMapViewer.this.changeButtonPage(true);

            // The placeholder text only sets the label's starting size; updateMapInfo and
            // changeButtonPage overwrite it.
            lblPageCount = new ExtendedLabel("Page 100/100", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
            Table tableControlButtons = new Table();
            tableControlButtons.add(btnPageLeft);
            tableControlButtons.add(lblPageCount).padLeft(5).padRight(5);
            tableControlButtons.add(btnPageRight);
            tableTop.add(tableControlButtons).expandX().fillX().right();
        }
        contentTable.add(tableTop).expandX().fillX().row();
        {
            tableMap = new Table();
            xScrollPane.ScrollPaneStyle scrollstyle = new xScrollPane.ScrollPaneStyle(MyGdxGame.Screen.Assets.getNinePatchDrawable("darkgray"), null, null, null, null);
            xScrollPane scrollPane = new xScrollPane(tableMap, scrollstyle);
            // Horizontal scrolling is disabled so rows stretch to the pane's width; only vertical
            // scrolling remains.
            scrollPane.setScrollingDisabled(true, false);
            contentTable.add(scrollPane).fill().expand().row();
        }
        {
            Table tableBottom = new Table();
            lblMapCount = new ExtendedLabel("Total Maps 1000", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
            tableBottom.add(lblMapCount).expandX().fillX().center();

            lblConnectionStatus = new ExtendedLabel("Connecting to Server", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
            tableBottom.add(lblConnectionStatus).expandX().fillX().center();

            // The footer is added without a row break because it is the last cell in contentTable.
            contentTable.add(tableBottom).expandX().fillX();
        }
    }

    /**
     * Moves one page in the requested direction, refreshes the arrow states and the label, then
     * rebuilds the rows for the new page.
     */
    void changeButtonPage(boolean left) {
        // Returns early at either end, so no rebuild happens when the arrow has nowhere to go.
        if (left && CurrentPage == 0) {
            return;
        } else if (!left && CurrentPage == TotalPages - 1) {
            return;
        }
        //Turn page..
        CurrentPage += left ? -1 : 1;
        // The clamps keep CurrentPage in range even when TotalPages is 0: moving right from page 0
        // first gives 1, the upper clamp lowers it to -1, and the lower clamp raises it back to 0.
        if (CurrentPage > TotalPages - 1) {
            CurrentPage = TotalPages - 1;
        }
        if (CurrentPage < 0) {
            CurrentPage = 0;
        }
        // Arrows are disabled at the first and last page; with 3 pages, page index 2 disables the
        // right arrow.
        this.btnPageLeft.setDisabled(CurrentPage == 0);
        this.btnPageRight.setDisabled(CurrentPage == TotalPages - 1);
        // CurrentPage is zero-based, so index 1 of 3 pages is shown as "Page 2 / 3".
        this.lblPageCount.setText("Page " + (CurrentPage + 1) + " / " + TotalPages);
        this.updateListView();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Runs on the background thread started by show; it replaces the ID list and adds every ID to
     * the cache with a null map, then marks the list as loaded.
     */
    void readMaps() throws IOException {
        ArrayList<String> ids = requestMapIDs();
        // Only MapIDs is cleared here, so maps already in the cache from an earlier fetch are
        // kept.
        MapIDs.clear();
        for (String line : ids) {
            MapIDs.add(line);
            // Putting null marks the ID as pending; a map already cached under the same ID is
            // overwritten with null and is downloaded again when its row is shown.
            Maps.put(line, null);
        }
        mapIDsUpdated = true;
    }

    /**
     * The IDs of all maps on the map server, one per line of GetMaps.php. Also used by the
     * editor's LoadCustomMapDialog.
     */
    public static ArrayList<String> requestMapIDs() throws IOException {
        // The request blocks until the server answers, so callers run it off the render thread; a
        // network or HTTP failure surfaces as an IOException.
        URL obj = new URL(MyGdxGame.serverURL("https://www.mapserver.example/GetMaps.php"));
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(obj.openStream()));
        String line;
        ArrayList<String> ids = new ArrayList<String>();
        // Each line of the response is taken as one ID without trimming or filtering, and each
        // line is also echoed to standard output.
        while ((line = bufferedReader.readLine()) != null) {
            ids.add(line);
            System.out.println(line);
        }
        bufferedReader.close();
        return ids;
    }

    /**
     * Called from a MapEntry download thread; storing the result in Maps is what the row's act
     * polls for.
     */
    void downloadMap(String id) throws IOException {
        this.Maps.put(id, requestMap(id));
    }

    /**
     * Downloads one map from the map server. Also used by the editor's LoadCustomMapDialog.
     */
    public static XmlMap requestMap(String id) throws IOException {
        // The ID is sent with ".xml" appended as the query value, and the same name is passed to
        // XmlMap.LoadMap as the level path.
        String url = MyGdxGame.serverURL("https://mapserver.example/GetMap.php?q=" + id + ".xml");
        XmlReader reader = new XmlReader();
        // The whole response stream is parsed as one XML document; a parse or network failure ends
        // the call without returning a map.
        XmlReader.Element element = reader.parse(new URL(url).openStream());
        return XmlMap.LoadMap(element, id + ".xml", false);
    }

    /**
     * Derives the map count and page count from the cache and resets the view to the first page;
     * it is posted to the render thread after readMaps succeeds.
     */
    void updateMapInfo() {
        this.TotalMaps = 0;
        for (String key : Maps.keySet()) {
            TotalMaps++;
        }
        this.lblMapCount.setText("Total Maps " + TotalMaps);
        //Update Total Pages
        TotalPages = TotalMaps / Max_Maps_Per_Page;
        if (TotalMaps % Max_Maps_Per_Page != 0) {
            TotalPages++;
        }
        // The arrow buttons are not updated here, so their disabled state stays as it was until a
        // page change.
        this.lblPageCount.setText("Page " + 1 + " / " + TotalPages);
        CurrentPage = 0;
    }

    /**
     * Rebuilds the visible rows for CurrentPage, releasing the preview buffers of the rows being
     * replaced.
     */
    void updateListView() {
        // Every child of tableMap is a MapEntry, because only MapEntry rows are added below; each
        // row's frame buffer is disposed before the row is dropped.
        for (Actor a : tableMap.getChildren()) {
            MapEntry entry = (MapEntry) a;
            entry.dispose();
        }
        tableMap.clearChildren();
        int start = CurrentPage * Max_Maps_Per_Page;
        // The end index is clamped to TotalMaps so the last page is short: on page index 2 with 12
        // maps, start is 10 and end is clamp(15, 10, 12) = 12, so rows 10 and 11 are built.
        int end = MathUtils.clamp(start + Max_Maps_Per_Page, start, this.TotalMaps);
        for (int i = start; i < end; i++) {
            String id = this.MapIDs.get(i);
            // A row built from a cached map fills itself in at once; a row built from an ID alone
            // starts its own download on its first act.
            if (this.Maps.containsKey(id) && this.Maps.get(id) != null) {
                MapEntry entry = new MapEntry(this.Maps.get(id));
                tableMap.add(entry).expandX().fillX().row();
            } else {
                MapEntry entry = new MapEntry(id);
                tableMap.add(entry).expandX().fillX().row();
            }
        }
        this._shouldRenderMapImages = true;
    }

    @Override
    public xWindow show(Stage stage) {
        if (this.mapIDsUpdated == false) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each label and table change is posted with Gdx.app.postRunnable so it
                        // runs on the render thread, while readMaps itself runs on this thread.
                        Gdx.app.postRunnable(() -> lblConnectionStatus.setText("Connecting to Server"));
                        readMaps();
                        // The map count, page count and rows are updated only after readMaps has
                        // returned, so updateListView sees the new MapIDs and TotalMaps.
                        Gdx.app.postRunnable(() -> {
                            lblConnectionStatus.setText("Connection Successful!");
                            updateMapInfo();
                            updateListView();
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The status label shows the failure, and mapIDsUpdated stays false so the
                        // next show retries the fetch.
                        failedToConnect = true;
                        Gdx.app.postRunnable(() -> lblConnectionStatus.setText("Failed to Connect to Server!"));

                    }
                }
            });
            t.start();
        }
        else {
            updateListView();
        }

        return super.show(stage);
    }

    @Override
    public void hide(Object object) {
        cleanUp();
        super.hide(object);
    }

    /**
     * Disposes every row's frame buffer and empties the row table; LevelInfoDialog also calls it
     * before leaving for a level.
     */
    protected void cleanUp() {
        for (Actor a : tableMap.getChildren()) {
            MapEntry entry = (MapEntry) a;
            entry.dispose();
        }
        tableMap.clearChildren();
    }

    /**
     * One list row for a map: it either starts with a full map or with an ID it downloads itself,
     * and it renders a preview icon once it has the map.
     */
    class MapEntry extends xTable {
        /**
         * Owned by this row until dispose, but LevelInfoDialog may create it or read its image
         * while the row is open in that dialog.
         */
        protected MapImageFBO FBO;
        protected String IconImageName;
        protected XmlMap Map;
        String mapID;
        boolean shouldRenderMap = false;
        /**
         * Set for ID-only rows; act clears it on the same frame that starts the download.
         */
        protected boolean ShouldUpdateMap = false;
        /**
         * Stays true from the start of a download until the downloaded map has been applied on the
         * render thread.
         */
        protected boolean ShouldUpdateData = false;

        protected Image imageMap = new Image(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_time")));
        ExtendedLabel lblName, lblAuthor, lblDescription, lblMapSize, lblCustomProperties;
        ImgButton btnViewMap;

        /**
         * Releases the preview buffer and drops the reference, so a second call does nothing.
         */
        protected void dispose() {
            if (this.FBO != null) {
                this.FBO.dispose();
            }
            this.FBO = null;
        }

        /**
         * Lays out the row left to right: icon with the name under it, author, description, size
         * and custom properties, and the view button. The name cell is as wide as the icon.
         */
        public MapEntry() {
            super(1, Color.WHITE, false);
            {
                Table tableName = new xTable(1, Color.LIGHT_GRAY, false);
                {
                    lblName = new ExtendedLabel("ID", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
                    lblName.setAlignment(Align.center);
                    lblName.setEllipsis(true);
                    tableName.add(lblName).width(this.imageMap.getWidth());
                }
                xTable tableCombined = new xTable(1, Color.WHITE, false);
                {
                    tableCombined.add(imageMap).row();
                    tableCombined.add(tableName).pad(1).align(Align.center).width(imageMap.getWidth()).row();
                }
                this.add(tableCombined).left();
                lblAuthor = new ExtendedLabel("Created By Someone", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
                lblDescription = new ExtendedLabel("Info?", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
                Table tableHeader = new Table();
                {
                    tableHeader.add(lblAuthor).expandX().left();
                }
                this.add(tableHeader).expand().fill().left();
                this.add(lblDescription).expand().fill().center();
                lblMapSize = new ExtendedLabel("Size (0x0)", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
                lblCustomProperties = new ExtendedLabel("Custom Properties: Maybe?", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway);
                Table tableSize = new Table();
                {
                    tableSize.add(lblMapSize).row();
                    tableSize.add(lblCustomProperties);
                }
                this.add(tableSize).expand().fill().right();
                this.btnViewMap = new ImgButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_new"), MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, MyGdxGame.LayoutProperties.EditorPropertiesButtonSize, "button2");
                btnViewMap.Action = () -> showLevelInfo();
                this.add(btnViewMap).right();
            }
            // Existing listeners are removed so the row's own click listener is the only one,
            // which makes a click anywhere on the row open the info dialog.
            this.clearListeners();
            this.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    showLevelInfo();
                }
            });
            this.toFront();
            //Get Icon Image...
            if (MyGdxGame.Screen.Assets.UI.containsKey(this.IconImageName)) {
                imageMap.setDrawable(new TextureRegionDrawable(MyGdxGame.Screen.Assets.UI.getAtlasRegion(this.IconImageName)));
            }
        }

        /**
         * Only the ID is known here; the labels keep their placeholder text until act applies the
         * downloaded map.
         */
        public MapEntry(String mapID) {
            this();
            this.mapID = mapID;
            this.ShouldUpdateMap = true;
        }

        /**
         * A row built from a cached map has no mapID, so its act never polls the cache.
         */
        public MapEntry(XmlMap map) {
            this();
            this.updateData(map);
        }

        /**
         * Does nothing until the map is present and no download or update is pending, because
         * LevelInfoDialog.show reads entry.Map directly.
         */
        void showLevelInfo() {
            //Show Level Information Screen...
            if (this.Map != null && !this.ShouldUpdateMap && !this.ShouldUpdateData) {
                LevelInfo.show(this);
            }
        }

        /**
         * Fills the labels from the map and picks the icon, either one cached in the UI atlas
         * under a name derived from the level path, or a placeholder plus a new frame buffer that
         * draw will render.
         */
        void updateData(XmlMap map) {
            this.Map = map;
            // The icon name comes from the level path: "abc.xml" becomes "Custom_abc_Icon", which
            // is the same key renderMap later stores in the UI atlas.
            this.IconImageName = "Custom_" + map.LevelPath.replace(".xml", "") + "_Icon";
            this.lblName.setText(map.Title != null ? map.Title : map.LevelPath);
            this.lblAuthor.setText("Author\r\n" + (map.Author != null ? map.Author : ""));
            this.lblDescription.setText(map.Description != null ? map.Description : "");
            // MapTiles is read as columns by rows, so the map needs at least one column; a 20 by
            // 15 grid shows "Size (20x15)".
            int width = map.MapTiles.length;
            int height = map.MapTiles[0].length;
            this.lblMapSize.setText("Size (" + width + "x" + height + ")");
            // Shows true only when the map has properties that differ from their defaults; a
            // missing Properties object shows false.
            this.lblCustomProperties.setText("Custom Properties: " + (map.Properties != null && !map.Properties.getIsDefaultValues()) );

            // A cached icon skips creating a frame buffer, so a map already rendered on an earlier
            // page visit is not rendered again.
            if (MyGdxGame.Screen.Assets.UI.containsKey(this.IconImageName)) {
                imageMap.setDrawable(new TextureRegionDrawable(MyGdxGame.Screen.Assets.UI.getAtlasRegion(this.IconImageName)));
            } else {
                imageMap.setDrawable(new TextureRegionDrawable(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("icon_speedometer")));
                this.FBO = new MapImageFBO(map, true, MyGdxGame.LayoutProperties.CustomLevelSelectionIconSize, MyGdxGame.LayoutProperties.CustomLevelSelectionIconSize);
                this.shouldRenderMap = true;
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            //Download Map or Continue Downloading...
            if (ShouldUpdateMap) {
                //Downloading
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            downloadMap(mapID);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The flags are flipped on this frame, so only one download thread starts per row.
                t.start();
                ShouldUpdateMap = false;
                ShouldUpdateData = true;
            } else if (ShouldUpdateData && Maps.get(this.mapID) != null) {
                //Update Data from Background Thread.
                this.updateData(Maps.get(this.mapID));
                this.ShouldUpdateData = false;
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            if (this.shouldRenderMap) {
                if (this.FBO != null && !this.FBO.RenderedMapImage) {
                    //Draw Map...
                    this.renderMap();
                }
                this.shouldRenderMap = false;
            }
        }

        /**
         * The render is handed to the screen as a render action instead of running inside draw. It
         * stores the result in the UI atlas under the row's icon name and then shows it on the
         * row.
         */
        public void renderMap() {
            Runnable action = () -> {
                FBO.Render();
                //Render Icon Image
                if (FBO.iconImage != null) {
                    FBO.iconImage.TextureInfo.Name = MapEntry.this.IconImageName;
                    // Storing the icon in the shared atlas is what lets later rows and page visits
                    // find it through containsKey.
                    MyGdxGame.Screen.Assets.UI.setAtlasRegion(MapEntry.this.IconImageName, FBO.iconImage, FBO.iconImage.TextureInfo);
                }
                // The image is looked up again by name, so the row shows whatever the atlas now
                // holds for that key, even when no new icon was produced.
                AssetTextureRegion image = MyGdxGame.Screen.Assets.UI.getAtlasRegion(MapEntry.this.IconImageName);
                if (image != null) {
                    //Update to render this image...
                    imageMap.setDrawable(new TextureRegionDrawable(image));
                }
            };
            MyGdxGame.Screen.AddRenderAction(action);

        }
    }

    /**
     * Detail window for one row's map, reused for every row; show fills it, Start hands the map to
     * LoadLevelScreen, and the close button only hides it.
     */
    protected class LevelInfoDialog extends xWindow {

        private MapEntry Entry;
        public SerializableMap Map;
        private ExtendedSelectBox sbDifficulty;
        /**
         * Set when the row had no ready preview; draw then builds and renders one over two frames.
         */
        private boolean shouldRenderMap = false;
        private xImageButton btnClose;
        private ExtendedLabel lblAuthor, lblDescription;
        private Image imageMap;
        private Table tableMapInfo;
        private ExtendedLabel lblDifficulty, lblWaves, lblMoney, lblLives;
        private Table tableMapStats;
        private ExtendedLabel lblStatsTotalTimesPlayed, lblStatsTotalTimesDefeated, lblStatsHighScore, lblStatsHighestEndless;
        private ExtendedTextImageButton bStart;

        public LevelInfoDialog() {
            super("", false);
            this.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("level_button_background", null, null, MyGdxGame.Screen.Assets.UI));
            this.setBorder(2, Color.WHITE, false);
            this.setMovable(false);
            this.setFadeBackground(true);
            // Half the screen width and the full height minus 128 pixels; show applies the same
            // size again, because it may change after construction.
            this.setSize(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() - 128);

            this.btnClose = new xImageButton(MyGdxGame.Screen.Assets.SharedUI.getAtlasRegion("ui_exit"), MyGdxGame.LayoutProperties.LevelSelectionDialogExitIconSize, MyGdxGame.LayoutProperties.LevelSelectionDialogExitIconSize, "button2");
            this.btnClose.SoundName = "Button_Cancel";
            this.btnClose.Action = () -> result(false);
            // The close button is placed at the right end of the title row, outside the table's
            // cell layout.
            this.btnClose.setPosition(this.getWidth() - this.btnClose.getWidth(), 0);

            this.titleLabel = new ExtendedLabel("MAP NAME", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogTitleTextSize, FontTypes.expressway);
            this.titleLabel.setAlignment(Align.center);
            this.titleLabel.pack();
            this.titleTable.clear();
            // The title cell spans the whole window width and is as tall as the close button.
            this.titleTable.add(this.titleLabel).center().expandX().fillX().width(this.getWidth()).height(MyGdxGame.LayoutProperties.LevelSelectionDialogExitIconSize);
            this.titleTable.addActor(this.btnClose);

            lblAuthor = new ExtendedLabel("By SomeoneRandomlyFromOutsideThisWorld22", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            lblAuthor.setAlignment(Align.center);
            lblAuthor.setEllipsis(true);
            lblAuthor.pack();
            this.contentTable.add(lblAuthor).center().width(this.getWidth()).row();

            lblDescription = new ExtendedLabel("Map Description", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            lblDescription.setAlignment(Align.center);
            lblDescription.setEllipsis(true);
            lblDescription.pack();
            this.contentTable.add(lblDescription).width(this.getWidth()).center().height(this.btnClose.getHeight()).row();

            imageMap = new Image();
            // The preview area is a square 40 percent of the screen height on a side: 432 pixels
            // on a 1080-pixel-high screen.
            int preferredSize = (int) (Gdx.graphics.getHeight() * 0.4);
            xTable tableImage = new xTable(1, Color.LIGHT_GRAY, false);
            tableImage.add(imageMap);
            this.contentTable.add(tableImage).width(preferredSize).height(preferredSize).center().row();

            tableMapInfo = new Table();
            lblDifficulty = new ExtendedLabel("Difficulty 500", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            lblWaves = new ExtendedLabel("Waves 30", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            lblMoney = new ExtendedLabel("Money 30", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            lblLives = new ExtendedLabel("Lives 30", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            tableMapInfo.add(lblDifficulty).center().expandX().row();
            tableMapInfo.add(lblMoney).center().expandX().row();
            tableMapInfo.add(lblLives).center().expandX().row();
            tableMapInfo.add(lblWaves).center().expandX().row();

            tableMapStats = new Table();
            lblStatsTotalTimesPlayed = new ExtendedLabel("Total Played 500", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            lblStatsTotalTimesDefeated = new ExtendedLabel("Total Defeat 500", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            lblStatsHighScore = new ExtendedLabel("High Score 500", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            lblStatsHighestEndless = new ExtendedLabel("Top Endless 500", Color.WHITE, MyGdxGame.LayoutProperties.LevelSelectionDialogInformationTextSize, FontTypes.expressway);
            tableMapStats.add(lblStatsTotalTimesPlayed).center().expandX().row();
            tableMapStats.add(lblStatsTotalTimesDefeated).center().expandX().row();
            tableMapStats.add(lblStatsHighScore).center().expandX().row();
            tableMapStats.add(lblStatsHighestEndless).center().expandX().row();

            xTable tableInfo = new xTable();
            tableInfo.add(tableMapInfo).expandX().fillX().center();
            tableInfo.add(tableMapStats).expandX().fillX().right();
            this.contentTable.add(tableInfo).expandX().fillX().row();

            // Six state drawables for the Start button, all at main menu item size; the pressed
            // image is used in three of the slots.
            Drawable[] drawables = new Drawable[]{
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_up", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_disabled", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_hover", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight),
                    MyGdxGame.Screen.Assets.getNinePatchDrawable("button2_down", MyGdxGame.LayoutProperties.MainMenuItemWidth, MyGdxGame.LayoutProperties.MainMenuItemHeight)
            };
            this.bStart = new ExtendedTextImageButton(ExternalData.LocaleEntries.get("Start").Description, Color.WHITE, MyGdxGame.LayoutProperties.MainMenuItemTextSize, FontTypes.expressway, drawables);
            this.bStart.SoundName = "LevelDialog_Select";
            this.bStart.Action = () -> result(true);
            this.buttonTable.add(this.bStart).expandX().center();
        }

        /**
         * Fills every label from the entry's map and the player's stats for it, then shows and
         * centres the window. The entry's map must already be loaded, which showLevelInfo ensures.
         */
        public xWindow show(MapEntry entry) {
            this.Entry = entry;
            // The map is converted once here, and that converted map is what the stats lookup, the
            // preview render and the level start use.
            this.Map = entry.Map.getSerializableMap();
            this.Map.getLevelNumber();
            this.titleLabel.setText(entry.Map.Title != null ? entry.Map.Title : entry.Map.LevelPath);
            this.lblAuthor.setText("By " + entry.Map.Author);
            this.lblDescription.setText(entry.Map.Description);
            this.lblDifficulty.setText(ExternalData.LocaleEntries.get("Difficulty") + ": " + this.Map.getDifficulty().toString());
            this.lblWaves.setText(ExternalData.LocaleEntries.get("Waves") + ": " + this.Map.getWaveCount().toString());
            this.lblMoney.setText(ExternalData.LocaleEntries.get("Money") + ": " + this.Map.waveInfo.StartingPoints.toString());
            this.lblLives.setText(ExternalData.LocaleEntries.get("Lives") + ": " + this.Map.waveInfo.StartingLife.toString());
            //Stats
            LevelStats stats = MyGdxGame.Stats.getLevelStats(this.Map);
            this.lblStatsTotalTimesPlayed.setText(String.format("Total Attempts %s", stats.TotalTimesPlayed));
            this.lblStatsTotalTimesDefeated.setText(String.format("Total Defeats %s", stats.TotalTimesDefeated));
            this.lblStatsHighScore.setText(String.format("High Score %s", stats.HighestScore));
            this.lblStatsHighestEndless.setText(String.format("Top Endless %s", stats.HighestEndless));
            //Image
            if (this.Entry.FBO != null && this.Entry.FBO.image != null) {
                this.imageMap.setDrawable(new TextureRegionDrawable(this.Entry.FBO.image));
                this.shouldRenderMap = false;
            } else {
                this.shouldRenderMap = true;
            }
            xWindow window = super.show(MyGdxGame.Screen.UiManager.stageScreen);
            window.setSize(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() - 128);
            // The window is centred horizontally with 64 pixels at the top and bottom: on
            // 1920x1080 it is 960x952 at x = 960 - 480 = 480, and 1080 - 952 = 128 pixels split
            // evenly.
            window.setPosition((int) ((Gdx.graphics.getWidth() / 2) - (window.getWidth() / 2)), 64);
            if( MyGdxGame.getSettings().EnableSound) {
                MyGdxGame.Screen.Assets.SoundsUI.play("LevelDialog_Show");
            }
            return window;
        }

        @Override
        protected void result(Object object) {
            if ((boolean) object) {
                //Start Select Level
                CustomMapViewer.this.cleanUp();
                MyGdxGame.Game.NextScreenAction = () -> MyGdxGame.Game.setScreen(new LoadLevelScreen(MyGdxGame.Screen.Assets, Map));
            }
            this.hide(null);
        }

        @Override
        public void hide(Action action) {
            super.hide(action);
            // Clears the preview so the dialog does not keep showing an image from a frame buffer
            // that cleanUp may dispose.
            this.imageMap.setDrawable(null);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            if (this.shouldRenderMap) {
                if (this.Entry.FBO == null) {
                    // The new frame buffer is stored on the entry, so the row disposes it along
                    // with its own resources.
                    this.Entry.FBO = new MapImageFBO(this.Map);
                } else {
                    this.Entry.FBO.Render();
                    //Update Image
                    this.imageMap.setDrawable(new TextureRegionDrawable(this.Entry.FBO.image));
                    this.shouldRenderMap = false;
                }
            }
        }
    }
}
