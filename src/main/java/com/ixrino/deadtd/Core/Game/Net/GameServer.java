/*
 * Hosts the session that GameClient joins, using a KryoNet server whose connections are
 * ClientConnection objects holding a name and a screen-loaded flag. The constructor attaches the
 * lobby listener and its message classes, then binds to Network.port and starts. In the lobby,
 * each connection may register one name. Every registration, and every departure of a named
 * client, broadcasts the full name list, and a newly named client is told the current map. setMap
 * loads and broadcasts a map. startGame sends StartGame with that map's path and switches the
 * server to the game listener and the game classes. disconnect shuts the server down and clears
 * the reference.
 */
package com.ixrino.deadtd.Core.Game.Net;

import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;
import java.util.ArrayList;

public class GameServer {
    public Server server;
    XmlMap map;

    Listener listenerGame, listenerLobby;

    public GameServer() throws IOException {

        // KryoNet calls newConnection for each accepted client, so every Connection passed to the
        // listeners is a ClientConnection and the casts below hold.
        server = new Server(116663, 116663) {
            protected Connection newConnection() {
                return new ClientConnection();
            }
        };

        // The listener and class registrations are in place before bind and start, so the first
        // client's messages are handled.
        setServerListenerLobby();

        try {
            // If the port is already taken, the server is shut down and the failure is passed on
            // to the caller, which keeps no server.
            server.bind(Network.port);
        } catch (IOException ex) {
            server.stop();
            server.close();
            server.dispose();
            throw ex;
        }
        // start runs KryoNet's update loop on its own thread, and the listener callbacks come from
        // that loop.
        server.start();

    }

    public void disconnect() { // Close and dispose the server
        MyGdxGame.Log(DebuggingTypes.None, "Server Disconnect");
        server.stop();
        server.close();
        try {
            server.dispose();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With server null, both listener-switching methods return at once.
        server = null;
    }



    void setServerListenerLobby() {
        if (server == null) return;
        MyGdxGame.Log(DebuggingTypes.None, "Switching Server to Lobby Listener");
        if (listenerGame != null) server.removeListener(listenerGame);
        Network.registerLobby(server);
        if (listenerLobby == null) { // Listener to update client information
            listenerLobby = new Listener() {

                public void received(Connection c, Object object) {
                    ClientConnection connection = (ClientConnection) c;

                    if (object instanceof Network.RegisterName) {
                        // A name is accepted only once per connection, so a repeated RegisterName
                        // cannot rename a client.
                        if (connection.name != null) return; // name already assigned
                        String name = ((Network.RegisterName) object).name;
                        if (name == null) return;
                        // For example, " Bob " is stored as "Bob", while input of only spaces
                        // trims to empty and is dropped, leaving the connection unnamed.
                        name = name.trim(); // clean up client input
                        if (name.length() == 0) return;

                        connection.name = name;
                        updateConnectedClients();

                        // A client that names itself before any map is set gets no map here; it
                        // hears of the map when setMap broadcasts.
                        if (map != null) {
                            Network.MapChanged mapChanged = new Network.MapChanged();
                            mapChanged.name = map.getLevelPath();
                            server.sendToTCP(connection.getID(), mapChanged);
                        }
                    }

                }

                public void disconnected(Connection c) {
                    ClientConnection connection = (ClientConnection) c;
                    // Only a connection that had registered a name causes a new name list to be
                    // sent when it leaves.
                    if (connection.name == null) return;
                    updateConnectedClients();
                }
            };
        }
        server.addListener(listenerLobby);
    }

    void setServerListenerGame() {
        if (server == null) return;
        MyGdxGame.Log(DebuggingTypes.None, "Switching Server to Game Listener");
        if (listenerLobby != null) server.removeListener(listenerLobby);
        // The game classes are added after the lobby ones, in the same order the client uses when
        // it switches.
        Network.registerGame(server);
        if (listenerGame == null) {
            listenerGame = new Listener() {

                public void received(Connection c, Object object) {
                    ClientConnection connection = (ClientConnection) c;

                    if (object instanceof Network.GameScreenLoaded) {
                        // The flag stays set on this connection, and each GameScreenLoaded message
                        // rechecks every connection currently open.
                        connection.GameLoaded = true;
                        Connection[] allConnections = server.getConnections();
                        ArrayList<String> listNames = new ArrayList<>(allConnections.length);
                        // Stop unless every client has loaded the game screen
                        for (int i = allConnections.length - 1; i >= 0; i--) {
                            ClientConnection clientConnection = (ClientConnection) allConnections[i];
                            if (clientConnection.GameLoaded == false) return;
                        }

                        return;
                    }

                    if (object instanceof Network.TowerBuilt) {
                        Network.TowerBuilt towerBuilt = (Network.TowerBuilt) object;
                        int id = connection.getID();
                        verifyTowerBuilt(id, towerBuilt);
                    }

                }

                public void disconnected(Connection c) {
                    ClientConnection connection = (ClientConnection) c;
                    if (connection.name == null) return;
                    updateConnectedClients();
                }
            };
        }
        server.addListener(listenerGame);
    }

    void updateConnectedClients() {
        Network.UpdateNames updateNames = new Network.UpdateNames();
        Connection[] allConnections = server.getConnections();
        ArrayList<String> listNames = new ArrayList<>(allConnections.length);
        // Names are collected in reverse connection order, so connections A, B, C give ["C", "B",
        // "A"]. An unnamed connection adds a null entry, and the list goes to every connection.
        for (int i = allConnections.length - 1; i >= 0; i--) {
            ClientConnection clientConnection = (ClientConnection) allConnections[i];
            listNames.add(clientConnection.name);
        }
        updateNames.names = listNames.toArray(new String[listNames.size()]);
        server.sendToAllTCP(updateNames);
    }

    public void setMap(String mapPath) {
        XmlMap newMap = XmlMap.LoadMap(mapPath);

        // If the map fails to load, the previous map stays and clients are not notified.
        if (newMap == null) return;
        map = newMap;
        updateClientsMapInformation();
    }

    void updateClientsMapInformation() {
        Network.MapChanged mapChanged = new Network.MapChanged();
        // This needs map to be non-null, which holds because setMap calls it only after assigning
        // map.
        mapChanged.name = map.getLevelPath();
        server.sendToAllTCP(mapChanged);
    }

    public void startGame() {
        // Without a map the call does nothing and the server stays in lobby mode.
        if (map == null) return;
        MyGdxGame.Log(DebuggingTypes.None, "Starting Game..");
        Network.StartGame startGameSignal = new Network.StartGame();
        startGameSignal.mapName = map.LevelPath;
        server.sendToAllTCP(startGameSignal);
        // StartGame is sent before the switch, so it is serialized with the lobby registrations
        // that the client still uses when it reads the message.
        setServerListenerGame();

    }
    boolean verifyTowerBuilt(int clientID, Network.TowerBuilt towerBuilt) {
        return true;

    }

    /**
     * Holds per-client state: name stays null until a valid RegisterName arrives, and GameLoaded
     * stays false until GameScreenLoaded arrives.
     */
    static class ClientConnection extends Connection {
        public String name;
        public boolean GameLoaded;

    }

}
