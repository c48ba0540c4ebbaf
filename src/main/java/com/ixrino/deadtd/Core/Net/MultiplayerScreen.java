/*
 * Multiplayer lobby screen. From here the player can pick a level, start or stop a local
 * GameServer, start the game, or create a client to join a server, and the connected clients are
 * listed. Button actions first check Assets.Server, so those for the level and for starting the
 * game do nothing unless this machine is hosting. The screen registers with the network event list
 * when built and removes itself on dispose. Between those two calls, Notify refreshes the client
 * list and the selected level when the server reports changes.
 */
package com.ixrino.deadtd.Core.Net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.ixrino.deadtd.Assets.AssetContainer;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Events.GameEventListener;
import com.ixrino.deadtd.Core.Game.Net.GameServer;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Helpers.Helper;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.Screens.AbstractScreen;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Editor.ExtendedSelectBox;
import com.ixrino.deadtd.Core.UserInterface.Editor.xList;
import com.ixrino.deadtd.Core.UserInterface.Input.InputManager;
import com.ixrino.deadtd.Core.UserInterface.UIManagers.UiActionManager;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.util.ArrayList;

public class MultiplayerScreen extends AbstractScreen implements GameEventListener {
	ExtendedSelectBox sbLevels;
	ExtendedLabel lblClose;
	xList list;

	public MultiplayerScreen(AssetContainer assets) {
		super(assets);
		UiManager = new UiActionManager();
		Input = new InputManager(false);
		Input.AddInputProcessor(UiManager.stageScreen, 0);
		Input.setIgnoreInput(true);

		sbLevels = new ExtendedSelectBox("Levels");
		ArrayList<String> items = new ArrayList<String>();
		// Every entry of ExternalData.InternalMaps becomes a selectable level, in the same order.
		for (String s : ExternalData.InternalMaps) {
			items.add(s);
		}
		sbLevels.setItems(items);
		// Positions come from the window size at construction; there is no resize handling here,
		// so they are not recomputed later.
		sbLevels.setPosition(100, Gdx.graphics.getHeight() - 100);
		// Only a host pushes its choice to the server; on a client, the selection changes only
		// through NetworkUpdateMap.
		sbLevels.Action = () -> {
			if(Assets.Server == null) return;
			Assets.Server.setMap(sbLevels.selectBox.getSelected());
		};
		UiManager.stageScreen.addActor(sbLevels);
		ExtendedLabel lblStart = new ExtendedLabel("Start Game", Color.RED, 72, FontTypes.zrnic);
		lblStart.pack();
		// touchDown returns true because scene2d delivers touchUp only to a listener that accepted
		// the touchDown.
		lblStart.addListener(new InputListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (Assets.Server == null) return;
				Assets.Server.startGame();
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});
		// The label sits one label-width in from the left edge, just below the level box.
		lblStart.setPosition(lblStart.getWidth(), Gdx.graphics.getHeight() - 100 - lblStart.getHeight());
		UiManager.stageScreen.addActor(lblStart);

		String connectedString = MyGdxGame.Player.UserNickname;
		ExtendedLabel lblConnected = new ExtendedLabel(connectedString, Color.RED, 72, FontTypes.zrnic);
		lblConnected.pack();
		lblConnected.setPosition(Gdx.graphics.getWidth() / 2 - (lblConnected.getWidth() / 2), Gdx.graphics.getHeight() - lblConnected.getHeight());
		UiManager.stageScreen.addActor(lblConnected);

		// Toggles hosting: the first tap creates a GameServer and the next disconnects it. If the
		// server fails with an IOException, Server stays null and the label still says "Start
		// Server".
		final ExtendedLabel lblClose = new ExtendedLabel("Start Server", Color.RED, 72, FontTypes.zrnic);
		lblClose.pack();
		lblClose.addListener(new InputListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The release must land inside the label, so a press that is dragged off does not
				// toggle the server.
				if (Helper.InBounds(new Vector2(x, y), lblClose)) {
					if (Assets.Server != null) {
						Assets.Server.disconnect();
						Assets.Server = null;
						lblClose.setText("Start Server");
					} else {
						try {
							Assets.Server = new GameServer();
							lblClose.setText("Stop Server");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});
		lblClose.setPosition(lblClose.getWidth() / 2, 0);
		UiManager.stageScreen.addActor(lblClose);

		final ExtendedLabel lblJoin = new ExtendedLabel("Join Server", Color.RED, 72, FontTypes.zrnic);
		lblJoin.pack();
		lblJoin.addListener(new InputListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Each tap builds a new client and replaces any previous one in Assets.Client;
				// there is no bounds check here.
				Assets.Client = new com.ixrino.deadtd.Core.Game.Net.GameClient();
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});
		lblJoin.setPosition(Gdx.graphics.getWidth() - lblClose.getWidth(), 0);
		UiManager.stageScreen.addActor(lblJoin);

		// The list is 15 text-sizes wide and 20 tall, and sits against the right edge of the
		// window.
		list = new xList(null, MyGdxGame.LayoutProperties.EditorSmallTextSize,
				Color.BLACK, "Connected Clients", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
				1, null, MyGdxGame.LayoutProperties.EditorSmallTextSize * 15, MyGdxGame.LayoutProperties.EditorSmallTextSize * 20);
		list.setPosition(Gdx.graphics.getWidth() - MyGdxGame.LayoutProperties.EditorSmallTextSize * 15,
				MyGdxGame.LayoutProperties.EditorSmallTextSize * 20);
		UiManager.stageScreen.addActor(list);

		MyGdxGame.Events.Network.add(this);
	}

	/**
	 * The whole list is replaced by the names given, in order.
	 */
	public void updateConnectedClients(String[] names) {
		list.list.setItems(names);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		UiManager.DrawUI(delta);
	}

	@Override
	public void Notify(EventTypes event, Object data) {
		switch(event){
			case NetworkUpdateClients:
				updateConnectedClients((String[]) data);
				break;
			case NetworkUpdateMap:
				// A path that LoadMap cannot resolve returns null and leaves the selection as it
				// was. Otherwise the level named by LevelPath without ".xml" is selected, so
				// level1.xml selects level1.
				XmlMap map = XmlMap.LoadMap((String)data);
				// The host's map is shown as the selection, without a change event.
				if(map != null)
					sbLevels.setSelected(map.LevelPath.replace(".xml", ""), true);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Removing the listener stops network events from reaching a disposed screen.
		MyGdxGame.Events.Network.remove(this);
	}

	@Override
	public ScreenType type() {
		return ScreenType.None;
	}

	/**
	 * Returns null when no parameters are given; otherwise the first parameter must be the
	 * AssetContainer.
	 */
	public static MultiplayerScreen newInstance(Object... params) {
		if (params == null || params.length <= 0)
			return null;
		return new MultiplayerScreen((AssetContainer) params[0]);
	}
}
