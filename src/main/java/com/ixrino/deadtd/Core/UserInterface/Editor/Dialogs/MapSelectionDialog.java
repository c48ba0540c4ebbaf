/*
 * Gives the editor a small menu of three buttons: new map, load map and custom maps. Each button
 * shows the matching dialog held by the editor menu bar on the interface stage, then hides this
 * one.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs;

import com.badlogic.gdx.graphics.Color;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedTextImageButton;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiEditor;
import com.ixrino.deadtd.MyGdxGame;

public class MapSelectionDialog extends xEditorDialog
{
	ExtendedTextImageButton buttonNewMap;
	ExtendedTextImageButton buttonLoadMap;
	ExtendedTextImageButton buttonCustomMaps;
	
	public MapSelectionDialog()
	{
		super("Map Selection");
		
		// All three buttons share one width, one and a half times the standard dialog button
		// width.
		int buttonWidth = (int)(MyGdxGame.LayoutProperties.DialogButtonWidth*1.5f);
		buttonNewMap = new ExtendedTextImageButton("New Map",Color.WHITE,MyGdxGame.LayoutProperties.EditorSmallTextSize,FontTypes.expressway,buttonWidth,MyGdxGame.LayoutProperties.DialogButtonHeight,"button2");
		buttonNewMap.Checkable = false;
		buttonNewMap.Action = ()->
		{
			((UiEditor)MyGdxGame.Screen.UiManager).menuBar.newMapDialog.show(MyGdxGame.Screen.UiManager.getStageInterface());
			hide(false);
		};
		buttonLoadMap = new ExtendedTextImageButton("Load Map",Color.WHITE,MyGdxGame.LayoutProperties.EditorSmallTextSize,FontTypes.expressway,buttonWidth,MyGdxGame.LayoutProperties.DialogButtonHeight,"button2");
		buttonLoadMap.Checkable = false;
		buttonLoadMap.Action = ()->
		{
			((UiEditor)MyGdxGame.Screen.UiManager).menuBar.loadMapDialog.show(MyGdxGame.Screen.UiManager.getStageInterface());
			hide(false);
		};
		buttonCustomMaps = new ExtendedTextImageButton("Custom Maps",Color.WHITE,MyGdxGame.LayoutProperties.EditorSmallTextSize,FontTypes.expressway,buttonWidth,MyGdxGame.LayoutProperties.DialogButtonHeight,"button2");
		buttonCustomMaps.Checkable = false;
		buttonCustomMaps.Action = ()->
		{
			((UiEditor)MyGdxGame.Screen.UiManager).menuBar.loadCustomMapDialog.show(MyGdxGame.Screen.UiManager.getStageInterface());
			hide(false);
		};
		
		// Each button goes on its own row, so they stack vertically in this order.
		contentTable.add(buttonNewMap).row();
		contentTable.add(buttonLoadMap).row();
		contentTable.add(buttonCustomMaps).row();
	}
}
