package com.ixrino.deadtd.Core.Game.Net;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.EndPoint;

public class Network {
    static public final int port = 54555;

    // This registers objects that are going to be sent over the network.
    static public void registerLobby(EndPoint endPoint) {
        Kryo kryo = endPoint.getKryo();
        // Reset clears Kryo's graph state but keeps registrations, so the game set is added after
        // this one, in the same order on server and client.
        kryo.reset();
        kryo.register(RegisterName.class);
        // String[] is registered because UpdateNames carries an array of names.
        kryo.register(String[].class);
        kryo.register(UpdateNames.class);
        kryo.register(MapChanged.class);
        kryo.register(StartGame.class);
    }

    static public class RegisterName {
        public String name;
    }

    static public class UpdateNames {
        public String[] names;
    }

    static public class MapChanged {
        public String name;
    }

    static public class StartGame {
        public String mapName;
    }

    ////////////GAME/////////////
    static public void registerGame(EndPoint endPoint) {
        Kryo kryo = endPoint.getKryo();
        kryo.reset();
        kryo.register(GameScreenLoaded.class);
        kryo.register(TowerBuilt.class);
    }

    static public class GameScreenLoaded {
        public String name;

    }

    static public class TowerBuilt {
        public String type;
        public float x, y;
    }


}
