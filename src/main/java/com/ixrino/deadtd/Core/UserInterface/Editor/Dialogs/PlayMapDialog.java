/*
 * Lets the editor test the current map in play mode from a chosen starting wave. show caps the
 * wave picker at TotalWaves from Assets.Waves.Info and resets it to 1. result, on a true Boolean
 * and a valid map, writes the map under CurrentMapName, builds a SerializableMap and, when
 * starting past wave 1, fills its wave info from up to 50 earlier waves. It then stores a switch
 * to LoadLevelScreen in Game.NextScreenAction.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.ixrino.deadtd.Core.Game.Map.WaveInfo;
import com.ixrino.deadtd.Core.Map.SerializableMap;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Screens.LoadLevelScreen;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.NumberEdit;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiEditor;
import com.ixrino.deadtd.MyGdxGame;

public class PlayMapDialog extends xEditorDialog {
    NumberEdit editNumber_StartingWave;

    public PlayMapDialog()
    {
        super("Play Map");

        super.setBackground(MyGdxGame.Screen.Assets.getNinePatchDrawable("editortable"));
        titleLabel.setColor(Color.BLACK);

        // The upper bound of 10 is replaced by the map's total wave count each time update runs.
        editNumber_StartingWave = new NumberEdit(1, 1, 10, 1
                , MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE, "Starting Wave"
                , null, Color.BLACK, 8, null);

        contentTable.add(editNumber_StartingWave).expandX().fillX().row();
    }

    private void update()
    {
        // The maximum follows the current map's wave count, and the value returns to 1 on every
        // open.
        editNumber_StartingWave.setMaximumValue(MyGdxGame.Screen.Assets.Waves.Info.TotalWaves);
        editNumber_StartingWave.setValue(1);
    }

    @Override
    public xWindow show(Stage stage) {
        update();
        return super.show(stage);
    }

    @Override
    protected void result(Object o) {
        if (o != null && o instanceof Boolean && (boolean)o)
        {
            // An invalid map returns here before super.hide, so the dialog stays open.
            if (!((UiEditor)MyGdxGame.Screen.UiManager).isMapValid())
                return;

            final String mapName = ((UiEditor)MyGdxGame.Screen.UiManager).CurrentMapName;
            XmlMap.WriteMap(mapName);

            //Create a Serializable copy of the map
            final SerializableMap map = new SerializableMap(mapName);
            map.LevelPath = "Levels/" + mapName;

            //Build the wave info starting up to 50 waves before the chosen wave.
            final int startWave = editNumber_StartingWave.getValue();
            if (startWave > 1) {
                // Example: starting wave 70 gives loadWave 20 and initializes waves 20 to 69;
                // starting wave 30 gives -20, which clamp raises to 1, covering waves 1 to 29.
                int loadWave = startWave - 50;
                loadWave = MathUtils.clamp(loadWave, 1, loadWave);
                WaveInfo info = MyGdxGame.Screen.Assets.Waves.Initialize(loadWave, startWave - 1);
                map.waveInfo.PreviousWaves = info.PreviousWaves;
                map.waveInfo.CurrentWave = startWave;
                // Points are the starting points plus the money value of those waves. Starting at
                // wave 1 leaves map.waveInfo as constructed.
                map.waveInfo.CurrentPoints = info.StartingPoints.intValue() + info.TotalMoneyValue.intValue();
                map.waveInfo.CurrentLife = info.StartingLife;
            }

            // The screen change is stored as an action here; EditorTestingMap is set just before
            // LoadLevelScreen is created.
            MyGdxGame.Game.NextScreenAction = () -> {
                //Switch to play screen
                MyGdxGame.Screen.Assets.EditorTestingMap = true;
                MyGdxGame.Game.setScreen(new LoadLevelScreen(MyGdxGame.Screen.Assets, map));
            };
        }

        super.hide(null);
    }
}
