package com.ixrino.deadtd.desktop;

import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.ixrino.deadtd.MyGdxGame;

import java.util.Arrays;

public class DesktopLauncher
{
    public static void main(String[] args)
    {
        // The developer start (--developer) opens the level editor and the developer tools.
        boolean developer = Arrays.asList(args).contains("--developer");
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Tower-defence game");
        // The layout is sized for the display, as MyGdxGame.setFullScreen(false) sizes the window.
        DisplayMode display = Lwjgl3ApplicationConfiguration.getDisplayMode();
        // The window is windowed, but as large as the whole display.
        config.setWindowedMode(display.width, display.height);
        // Desktop has no Play Games, so it passes null as the PlayServices.
        new Lwjgl3Application(new MyGdxGame(developer, null), config);
    }
}
