/*
 * Runs the player's side of a networked session, using a KryoNet client that first speaks the
 * lobby protocol and then switches to the game protocol. The constructor registers the lobby
 * message classes, attaches the lobby listener and connects by TCP to localhost at Network.port.
 * Once connected, the lobby listener sends the player's nickname and turns name-list and map
 * updates from the server into network events. A StartGame message queues the level-loading screen
 * and swaps in the game listener, which also registers the game message classes. Only one of the
 * two listeners is attached at a time.
 */
package com.ixrino.deadtd.Core.Game.Net;

import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.ixrino.deadtd.Core.Events.EventTypes;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Net.LoadLevelMultiScreen;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;

public class GameClient {
    Client client;
    String name;

    Listener listenerGame, listenerLobby;

    public GameClient() {
        // The two sizes are the KryoNet write buffer and object buffer in bytes, and they match
        // the server's values.
        client = new Client(116663, 116663);
        client.start();
        Network.registerLobby(client);
        setClientListenerLobby();

        // Connect in the background so the caller isn't blocked
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The timeout is 5000 ms. A failure is only printed, because the constructor
                    // has already returned to its caller.
                    client.connect(5000, "localhost", Network.port);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    void setClientListenerLobby() {
        if (client == null) return;
        MyGdxGame.Log(DebuggingTypes.None, "Client setting to Lobby Listener");
        if (listenerGame != null) client.removeListener(listenerGame);
        // Each listener is built once and then reused, so switching modes again re-adds the same
        // instance instead of creating a new one.
        if (listenerLobby == null) {
            listenerLobby = new Listener() {
                @Override
                public void connected(Connection connection) {
                    Network.RegisterName registerName = new Network.RegisterName();
                    registerName.name = MyGdxGame.Player.UserNickname;
                    // An empty nickname is replaced so the server, which rejects empty names,
                    // still gets a name it will store.
                    if (registerName.name.isEmpty()) {
                        registerName.name = "Unknown";
                    }
                    client.sendTCP(registerName);
                }


                @Override
                public void received(Connection connection, Object object) {

                    if (object instanceof Network.UpdateNames) {
                        Network.UpdateNames updateNames = (Network.UpdateNames) object;
                        MyGdxGame.Events.Network.RaiseEvent(EventTypes.NetworkUpdateClients, updateNames.names);
                        return;
                    }

                    if (object instanceof Network.MapChanged) {
                        Network.MapChanged mapChanged = (Network.MapChanged) object;
                        MyGdxGame.Events.Network.RaiseEvent(EventTypes.NetworkUpdateMap, mapChanged.name);
                        return;
                    }

                    if (object instanceof Network.StartGame) {
                        Network.StartGame startGame = (Network.StartGame) object;
                        // The screen change is stored in NextScreenAction rather than run on this
                        // listener's thread. The lambda captures the map name from the message.
                        MyGdxGame.Game.NextScreenAction = () ->  MyGdxGame.Game.setScreen(
                                new LoadLevelMultiScreen(MyGdxGame.Screen.Assets, startGame.mapName));


                        // This removes the lobby listener from inside its own callback, so later
                        // messages such as UpdateNames are no longer handled on this client.
                        setClientListenerGame();
                        return;
                    }
                }

                @Override
                public void disconnected(Connection connection) {
                    super.disconnected(connection);
                }
            };
        }
        client.addListener(listenerLobby);
    }

    void setClientListenerGame() {
        if (client == null) return;
        MyGdxGame.Log(DebuggingTypes.None, "Client setting to Game Listener");
        if (listenerLobby != null) client.removeListener(listenerLobby);
        Network.registerGame(client);
        if (listenerGame == null) {
            listenerGame = new Listener() {

                @Override
                public void connected(Connection connection) {
                    Network.RegisterName registerName = new Network.RegisterName();
                    registerName.name = MyGdxGame.Player.UserNickname;
                    if (registerName.name.isEmpty()) {
                        registerName.name = "Unknown";
                    }
                    client.sendTCP(registerName);
                }

                @Override
                public void disconnected(Connection connection) {
                    super.disconnected(connection);
                }

                @Override
                public void received(Connection connection, Object o) {

                }

            };
        }
        client.addListener(listenerGame);
    }
}
