/*
 * A dialog that lists the map files in the local Levels folder and, on confirm, schedules a switch
 * to a new world-editor screen for the chosen map. The file list is rebuilt each time show is
 * called, so maps added since the last opening appear. The chosen name is kept in MapName, and the
 * screen change is handed to the game as NextScreenAction instead of being run at once.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Screens.WorldEditor;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadMapDialog extends xEditorDialog
{

	public String MapName;

	private ExtendedSelectBox selectbox_Maps;

	public LoadMapDialog()
	{
		super("Load Map");

		contentTable.add(selectbox_Maps = new ExtendedSelectBox()).row();
	}

	/**
	 * Any name containing .xml counts as a map. A length of 5 means a single character before
	 * .xml, such as 7.xml, so those entries are sorted separately and placed ahead of the longer
	 * names.
	 */
	private void updateFileList()
	{
		FileHandle[] flatMaps = Gdx.files.local("Levels").list();

		List<String> longFormat = new ArrayList<String>();
		List<String> shortFormat = new ArrayList<String>();

		for (FileHandle file : flatMaps)
		{
			String checkName = file.name().toLowerCase();

			if (checkName.contains(".xml"))
			{
				// it's a map
				if (checkName.length() == 5)
				{
					// Short file names are listed first

					shortFormat.add(file.name());
				}
				else
				{
					longFormat.add(file.name());
				}
			}
		}

		Collections.sort(shortFormat, ExternalData.stringComparator);
		Collections.sort(longFormat, ExternalData.stringComparator);

		longFormat.addAll(0, shortFormat);

		Array<String> mapArray = new Array<String>();

		for (int i = 0; i < longFormat.size(); i++)
		{
			mapArray.add(longFormat.get(i));
		}

		selectbox_Maps.setItems(mapArray, true);
	}

	@Override
	public xWindow show(Stage stage)
	{
		updateFileList();

		return super.show(stage);
	}

	@Override
	protected void result(Object res)
	{
		// Only a true result loads a map; any other result just closes the dialog.
		if (res != null && res instanceof Boolean && ((Boolean) res) == true)
		{
			// Load the MAP
			MapName = selectbox_Maps.selectBox.getSelected();

			MyGdxGame.Log(DebuggingTypes.UI, "Chosen: " + MapName);

			// The path is built from an internal handle as Levels/ followed by the chosen name,
			// even though the list was read from local storage.
			String getFilePart = Gdx.files.internal("Levels/" + MapName).path();

			final XmlMap forMap = new XmlMap(getFilePart);

			// The XmlMap is built now, while the editor screen is created only when the game runs
			// NextScreenAction.
			MyGdxGame.Game.NextScreenAction = () -> {
				// create a new Editor screen with this map data.

				MyGdxGame.Game.setScreen(new WorldEditor(MyGdxGame.Screen.Assets, forMap, MapName));
			};
		}

		super.hide(null);
	}
}
