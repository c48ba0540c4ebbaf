/*
 * Connects to a game server over KryoNet, sends the player's nickname, and handles what the server
 * sends back. When the server sends an UpdateGameState, it replies with a snapshot of the local
 * object manager. The server sends the map in three pieces: PropertiesCollection, WaveInfo and
 * MapInformation. Each piece is kept in a field, and checkMapInfo builds an XmlMap once all three
 * are present. A ResetMap clears all four fields. The connection is opened on a separate thread,
 * so the constructor returns before the client is connected.
 */
package com.ixrino.deadtd.Core.Net;

import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.ixrino.deadtd.Core.Game.Map.WaveInfo;
import com.ixrino.deadtd.Core.Game.PropertiesCollection;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.MyGdxGame;

import java.io.IOException;

public class GameClient {
    Client client;

    String name;
    PropertiesCollection properties;
    XmlMap map;
    WaveInfo waveInfo;
    Network.MapInformation mapInfo;

    public GameClient(){
        // KryoNet's write buffer and object buffer are both 116663 bytes, which caps how large one
        // serialized message can be.
        client = new Client(116663, 116663);
        client.start();
        // Registration happens before connecting, so RegisterName can already be serialized when
        // connected fires.
        Network.register(client);

        client.addListener(new Listener(){
            // The nickname is the first thing sent after connecting; an empty nickname is sent as
            // "test".
            public void connected(Connection connection) {
                Network.RegisterName registerName = new Network.RegisterName();
                registerName.name = MyGdxGame.Player.UserNickname;
                if(registerName.name.isEmpty()) registerName.name = "test";
                client.sendTCP(registerName);
            }

            // Each branch checks one message type; most of them return once handled.
            public void received(Connection connection, Object object) {
                //The server can send a temporary object containing a game state
                if (object instanceof Network.GameState) {
                    Network.GameState gameState = (Network.GameState)object;
                    System.out.println("Recieved Game State");
                    return;
                }
                // The reply carries this client's connection ID so the server can tell whose
                // objects these are.
                if(object instanceof Network.UpdateGameState){
                    Network.GameState sendBack = new Network.GameState();
                    sendBack.connectionID = client.getID(); //Allows the server to associate this state with this client
                    sendBack.objectManager = MyGdxGame.Screen.Assets.getObjects();
                    client.sendTCP(sendBack);
                    return;
                }

                if(object instanceof Network.UpdateNames){
                    for(String s : ((Network.UpdateNames) object).names)
                        System.out.println(s);
                    return;
                }

                if(object instanceof Network.StartMap){
                    return;
                }

                // After a reset, checkMapInfo builds nothing until a new PropertiesCollection,
                // WaveInfo and MapInformation have all arrived.
                if(object instanceof Network.ResetMap){
                    System.out.println("Resetting Map");
                    properties = null;
                    waveInfo = null;
                    mapInfo = null;
                    map = null;
                    return;
                }

                if(object instanceof Network.ChatMessage){
                    Network.ChatMessage chatMessage = (Network.ChatMessage)object;
                    System.out.println(chatMessage.text);
                    return;
                }

                // The three map pieces may arrive in any order; the map is built on the last one.
                // For example, with WaveInfo, then MapInformation, then PropertiesCollection, the
                // build happens on the PropertiesCollection.
                if(object instanceof PropertiesCollection){
                    PropertiesCollection temp = (PropertiesCollection) object;
                    System.out.println("Properties");
                    System.out.println(temp.getIsDefaultValues());
                    properties = temp;

                    checkMapInfo();
                }
                if(object instanceof WaveInfo){
                    WaveInfo temp = (WaveInfo)object;

                    System.out.println("WaveInfo");
                    System.out.println(temp.TotalWaves);

                    waveInfo = temp;

                    checkMapInfo();
                }
                // A whole XmlMap sent by the server is only logged, not stored in the map field.
                if(object instanceof XmlMap){
                    XmlMap temp = (XmlMap)object;
                    System.out.println("map");
                    System.out.println(temp.ID);
                }
                if(object instanceof Network.MapInformation){
                    Network.MapInformation temp = (Network.MapInformation) object;
                    System.out.println("map info");
                    System.out.println(temp.pathTile);
                    mapInfo = temp;
                    checkMapInfo();
                }

            }

            public void disconnected(Connection connection) {
                super.disconnected(connection);
            }
        });
        // connect blocks for up to 5000 ms, so it runs on its own thread; on failure the trace is
        // printed and the client stays unconnected.
        new Thread(new Runnable(){
            @Override
            public void run(){
                try {
                    client.connect(5000, "localhost", Network.port);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void requestObjectStates(){
        if(client == null) return;
        Network.RequestGameState request = new Network.RequestGameState();
        request.connectionID = client.getID();
        // The request always targets connection ID 2; any GameState that comes back is only logged
        // in received.
        request.targetID = 2;
        client.sendTCP(request);
    }

    /**
     * Returns early until all three parts are set. After that, every newly arriving piece rebuilds
     * the map from the current set.
     */
    void checkMapInfo(){
        if(properties == null || waveInfo == null || mapInfo == null){
            return;
        }
        map = new XmlMap(mapInfo.tiles, mapInfo.path, mapInfo.objs, mapInfo.baseTile, mapInfo.pathTile, waveInfo, properties,
                mapInfo.shader, mapInfo.shaderAlpha, mapInfo.author, mapInfo.title, mapInfo.description);
        System.out.println("XmlMap " + map.ID);
    }
}
