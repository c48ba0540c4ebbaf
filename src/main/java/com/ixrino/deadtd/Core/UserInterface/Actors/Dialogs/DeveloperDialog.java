/*
 * Builds a movable developer window of buttons, each running one action on the shared game state:
 * restarting a wave, killing units, adding lives or money, forcing victory or defeat, saving the
 * map, slowing time, showing a popup, switching object rendering and moving the camera. Every
 * button is made non-checkable, so each acts as a plain press.
 */
package com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs;

import com.badlogic.gdx.graphics.Color;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Game.Map.Spawning.Wave;
import com.ixrino.deadtd.Core.Game.Map.WaveManager;
import com.ixrino.deadtd.Core.Game.Objects.ObjectRenderFlags;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.ScreenPosition;
import com.ixrino.deadtd.MyGdxGame;

import java.util.EnumSet;

public class DeveloperDialog extends xWindow {
	public DeveloperDialog() {
		
		super("Developer", true);
		ExtendedTextImageButton b;
		super.setMovable(true);
		super.setScreenPosition(ScreenPosition.Center);
		setBorderSize(5);
		setBorderColor(Color.BLACK);
		
		b = new ExtendedTextImageButton("Restart Wave");
		b.Checkable = false;
		b.Action = () -> { MyGdxGame.Screen.Assets.Waves.RestartLastWave();};
		// A button added with row() ends its table row, so most buttons sit in pairs; the save and
		// slow-motion buttons share one row of three and the render and camera buttons one row of
		// four.
		contentTable.add(b);
		
		b = new ExtendedTextImageButton("Kill All Units");
		b.Checkable = false;
		b.Action = () -> { MyGdxGame.Screen.Assets.Waves.KillAllUnits();};
		contentTable.add(b).row();
		
		b = new ExtendedTextImageButton("Add Life");
		b.Checkable = false;
		b.Action = () -> { MyGdxGame.Screen.Assets.Waves.AddValueToLives(25);};
		contentTable.add(b);
		
		b = new ExtendedTextImageButton("Add Money");
		b.Checkable = false;
		b.Action = () -> { MyGdxGame.Screen.Assets.Waves.AddValueToMoney(1000);};
		contentTable.add(b).row();
		
		b = new ExtendedTextImageButton("Victory");
		b.Checkable = false;
		// Counts every wave and sums each wave's money value into the level stats, so the victory
		// event sees a run where all waves were finished and all wave money earned.
		b.Action = () -> {
			int totalWaves = 0;
			int totalMoney = 0;
			for(Wave w : MyGdxGame.Screen.Assets.Waves.Waves)
			{
				totalMoney += w.getTotalMoneyValue();
				totalWaves++;
			}
			MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalWavesFinished = totalWaves;
			MyGdxGame.Screen.Assets.Waves.Info.Stats.TotalMoneyEarned = totalMoney;
			MyGdxGame.Screen.Assets.Waves.FinishedLevel = true;
			MyGdxGame.Events.Game.RaiseEvent(EventTypes.LevelVictory);};
		contentTable.add(b);
		
		b = new ExtendedTextImageButton("Defeat");
		b.Checkable = false;
		// FinishedLevel is cleared before LevelLost is raised, so listeners see an unfinished
		// level.
		b.Action = () -> { MyGdxGame.Screen.Assets.Waves.FinishedLevel = false; MyGdxGame.Events.Game.RaiseEvent(EventTypes.LevelLost);};
		contentTable.add(b).row();
		
		b = new ExtendedTextImageButton("Save Debug");
		b.Checkable = false;
		// Save Debug and Save Map differ only in the file name passed to SaveGame.
		b.Action = () -> WaveManager.SaveGame("SavedDebug.map");
		contentTable.add(b);
		
		b = new ExtendedTextImageButton("Save Map");
		b.Checkable = false;
		b.Action = () -> WaveManager.SaveGame("SavedGame.map");
		contentTable.add(b);
		
		b = new ExtendedTextImageButton("Slow Motion");
		b.Checkable = false;
		// Sets the screen speed to 0.05.
		b.Action = () -> {MyGdxGame.Screen.setSpeed(0.05f);};
		contentTable.add(b).row();
		
		b = new ExtendedTextImageButton("Popup");
		b.Checkable = false;
		b.Action = () -> {MyGdxGame.Screen.UiManager.getPopup().show("TEST BIG OLD TESTING STRING! TEST BIG OLD TESTING STRING! ");};
		contentTable.add(b);
		
		b = new ExtendedTextImageButton("--Money");
		b.Checkable = false;
		// Same call as Add Money with a negative amount, taking 500 away.
		b.Action = () -> { MyGdxGame.Screen.Assets.Waves.AddValueToMoney(-500);};
		contentTable.add(b).row();
		
		b = new ExtendedTextImageButton("UI Test");
		b.Checkable = false;
		b.Action = () -> {
	};
		contentTable.add(b).row();
		
		b = new ExtendedTextImageButton("Render On");
		b.Checkable = false;
		b.Action = () -> { MyGdxGame.Screen.Assets.getObjects().setRenderingFlags(ObjectRenderFlags.ALL_OPTS);};
		contentTable.add(b);
		
		b = new ExtendedTextImageButton("Render Off");
		b.Checkable = false;
		// Replaces the rendering flags with a set holding only None, where Render On passes
		// ALL_OPTS.
		b.Action = () -> {     EnumSet<ObjectRenderFlags> set = EnumSet.of(ObjectRenderFlags.None);
			MyGdxGame.Screen.Assets.getObjects().setRenderingFlags(set);};
		contentTable.add(b);
		
		b = new ExtendedTextImageButton("Camera");
		b.Checkable = false;
		b.Action = () -> {          //TEST
			MyGdxGame.Screen.Assets.getRendering().PrintCameraInfo();
	};
		contentTable.add(b);
		
		b = new ExtendedTextImageButton("Cam Move");
		b.Checkable = false;
		// Moves the camera to a fixed position, passing the value 16/9 as the third argument.
		b.Action = () -> {  MyGdxGame.Screen.Assets.getRendering().SetCameraPosition(1280, 1104, (16f/9f));
		};
		contentTable.add(b).row();
		
		b = new ExtendedTextImageButton("Test");
		b.Checkable = false;
		b.Action = () -> { };
		contentTable.add(b).row();
		
	}
}
