/*
 * Modal, fixed-position window that lists the environment atlas entries of one tile kind as image
 * buttons in a scrollable grid. Pressing a button passes that entry's name to Action, when one is
 * set, and then calls result(true). The constructor builds the buttons first and then lays them
 * into the grid, three per row.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Action;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.xImageButton;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.MyGdxGame;

public class TileImagePreview extends xWindow {

    /**
     * Receives the picked region name; when it is null, a press only calls result(true).
     */
    public Action<String> Action;
    /**
     * Parallel to imageStrings: button i shows entry i.
     */
    private xImageButton[] buttonImages;
    private Array<String> imageStrings;

    private xTable tableImages;
    private xScrollPane scrollPane;

    public TileImagePreview(boolean Ground) {
        super("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.BLACK, FontTypes.expressway);
        super.setMovable(false);
        super.setModal(true);

        initalizeImageButtons(Ground);
        tableImages = new xTable();
        scrollPane = new xScrollPane(tableImages);
        // Counts the buttons placed in the current row: the first two are added plainly and the
        // third ends the row, giving three columns. Seven buttons, for example, fill rows of 3, 3
        // and 1.
        int pad = 0;
        for(xImageButton image : buttonImages){
            if(pad < 2) {
                tableImages.add(image).pad(5);
                pad++;
            }else{
                tableImages.add(image).pad(5).row();
                pad=0;
            }
        }
        // The viewport is four tile buttons wide and four tall, so larger sets scroll inside it.
        contentTable.add(scrollPane).width(MyGdxGame.LayoutProperties.EditorTileButtonSize*4).height(MyGdxGame.LayoutProperties.EditorTileButtonSize*4);
    }

    private void initalizeImageButtons(boolean Ground) {

        imageStrings = new Array<>();
        // Path mode takes any entry name containing Path, and ground mode only names containing
        // Ground_. Names matching neither are skipped, and the kept names follow the iteration
        // order of Entries.
        for(String regionName : MyGdxGame.Screen.Assets.Environment.Entries) {
            if (!Ground && regionName.contains("Path")) {
                imageStrings.add(regionName);
            }
            else if (Ground && regionName.contains("Ground_")){
                imageStrings.add(regionName);
            }
        }

        buttonImages = new xImageButton[imageStrings.size];
        for(int i=0;i<buttonImages.length;i++){
            String imageString = imageStrings.get(i);
            if(Ground) {
                buttonImages[i] = new xImageButton(MyGdxGame.Screen.Assets.Environment.getAtlasRegion(imageString), MyGdxGame.LayoutProperties.EditorTileButtonSize, MyGdxGame.LayoutProperties.EditorTileButtonSize, "button2");
            }else{
                // Path entries show split region 15, the same icon TileImageButton uses.
                buttonImages[i] = new xImageButton(MyGdxGame.Screen.Assets.Environment.getAtlasRegion(imageString).getSplitTextureRegions()[ 15 ], MyGdxGame.LayoutProperties.EditorTileButtonSize, MyGdxGame.LayoutProperties.EditorTileButtonSize, "button2");
            }
            buttonImages[i].Checkable = false;
            // imageString is a fresh local on each iteration, so each lambda keeps its own entry
            // name.
            buttonImages[i].Action = () -> {
                if(Action != null)
                    Action.run(imageString);
                result(true);
            };
        }
    }
}
