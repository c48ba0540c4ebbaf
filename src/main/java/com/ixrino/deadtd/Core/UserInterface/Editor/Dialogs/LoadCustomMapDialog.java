package com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Screens.WorldEditor;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.CustomMapViewer;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the maps on the map server and opens the chosen one in the editor. The requests are
 * CustomMapViewer's and run on background threads; their results are applied on the render thread.
 */
public class LoadCustomMapDialog extends xEditorDialog
{

	private ExtendedSelectBox selectbox_Maps;
	private ExtendedLabel lblConnectionStatus;

	public LoadCustomMapDialog()
	{
		super("Custom Maps");

		contentTable.add(selectbox_Maps = new ExtendedSelectBox()).minWidth(MyGdxGame.LayoutProperties.EditorSmallButtonSize * 10).row();
		contentTable.add(lblConnectionStatus = new ExtendedLabel("", Color.WHITE, MyGdxGame.LayoutProperties.EditorSmallTextSize, FontTypes.expressway)).row();
	}

	@Override
	public xWindow show(Stage stage)
	{
		// The list is fetched again every time the dialog opens, so newly uploaded maps appear.
		lblConnectionStatus.setText("Connecting to Server");
		// The request runs on its own thread so the render thread keeps drawing; actors are only
		// touched through postRunnable.
		new Thread(() ->
		{
			try
			{
				ArrayList<String> ids = CustomMapViewer.requestMapIDs();
				Gdx.app.postRunnable(() ->
				{
					selectbox_Maps.setItems(ids, true);
					lblConnectionStatus.setText("Connection Successful!");
				});
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// On failure the list keeps whatever items it already held.
				Gdx.app.postRunnable(() -> lblConnectionStatus.setText("Failed to Connect to Server!"));
			}
		}).start();

		return super.show(stage);
	}

	@Override
	protected void result(Object res)
	{
		// Only a true result with a map selected loads; any other result just closes the dialog.
		if (res != null && res instanceof Boolean && ((Boolean) res) == true && selectbox_Maps.selectBox.getSelected() != null)
		{
			final String id = selectbox_Maps.selectBox.getSelected();

			MyGdxGame.Log(DebuggingTypes.UI, "Chosen: " + id);

			// The map is downloaded in the background; the editor screen is opened through the
			// game's next-screen hook, as LoadMapDialog does.
			new Thread(() ->
			{
				try
				{
					final XmlMap forMap = CustomMapViewer.requestMap(id);
					// NextScreenAction is set on the render thread; the screen changes only when
					// the game runs that action.
					Gdx.app.postRunnable(() -> MyGdxGame.Game.NextScreenAction = () ->
						MyGdxGame.Game.setScreen(new WorldEditor(MyGdxGame.Screen.Assets, forMap, id + ".xml")));
				}
				catch (IOException e)
				{
					// A failed download is only logged; the editor screen is not opened.
					e.printStackTrace();
				}
			}).start();
		}

		// Hides at once, before the download has finished.
		super.hide(null);
	}
}
