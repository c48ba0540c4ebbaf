package com.ixrino.deadtd.Core.Screens;

import com.badlogic.gdx.scenes.scene2d.*;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ixrino.deadtd.GameHarness;
import com.ixrino.deadtd.MyGdxGame;
import org.junit.Test;
import com.badlogic.gdx.Gdx;

public class ScratchTest
{
    static void shot(String name) throws Exception {
        Thread.sleep(300);
        new ProcessBuilder("import","-window","root","/tmp/shots/"+name+".png").start().waitFor();
    }
    static void dump(Group g, String ind) {
        for (Actor a : g.getChildren()) {
            if (!a.isVisible()) continue;
            String t = a instanceof Label ? " '" + ((Label)a).getText() + "'" : "";
            System.out.println(ind + a.getClass().getSimpleName() + t);
            if (a instanceof Group) dump((Group)a, ind + " ");
        }
    }
    @Test
    public void explore() throws Exception
    {
        new java.io.File("/tmp/shots").mkdirs();
        GameHarness.start(false);
        Stage stage = GameHarness.run(() -> MyGdxGame.Screen.UiManager.stageScreen);
        GameHarness.waitFor(() -> GameHarness.label(stage, "Continue") != null, 10);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Continue")));
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "1")));
        GameHarness.waitFor(() -> GameHarness.label(stage, "Start") != null, 10);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(stage, "Start")));
        GameHarness.waitFor(() -> MyGdxGame.Screen instanceof WorldController && MyGdxGame.Screen.UiManager != null, 60);
        Thread.sleep(2000);
        shot("w1");
        Stage s2 = GameHarness.run(() -> MyGdxGame.Screen.UiManager.stageScreen);
        GameHarness.run(() -> GameHarness.click(GameHarness.label(s2, "No")));
        Thread.sleep(500);
        GameHarness.run(() -> GameHarness.key(com.badlogic.gdx.Input.Keys.NUMPAD_1));
        Thread.sleep(500);
        com.badlogic.gdx.math.Vector2 at = GameHarness.run(() -> MyGdxGame.Screen.UiManager.getStageMap().stageToScreenCoordinates(new com.badlogic.gdx.math.Vector2(5*64+32, 8*64+32)));
        System.out.println("AT " + at + " placement " + GameHarness.run(() -> MyGdxGame.Screen.UiManager.Placement.PlacementType));
        GameHarness.run(() -> Gdx.input.getInputProcessor().mouseMoved((int)at.x, (int)at.y));
        Thread.sleep(300);
        shot("w2");
        GameHarness.run(() -> GameHarness.tap((int)at.x, (int)at.y, 0));
        Thread.sleep(500);
        shot("w3");
        System.out.println("towers " + GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().size()) + " money " + GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Money));
        GameHarness.run(() -> GameHarness.click(MyGdxGame.Screen.UiManager.TableConfirm.btnConfirm));
        Thread.sleep(300);
        System.out.println("towers " + GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().size()) + " money " + GameHarness.run(() -> MyGdxGame.Screen.Assets.Waves.Money));
        GameHarness.run(() -> { MyGdxGame.getSettings().ConfirmBuild = false; });
        GameHarness.run(() -> GameHarness.click(((com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController)MyGdxGame.Screen.UiManager).tableBuildInfo.TableObjectList.getAllBuildButtons()[1].Button));
        Thread.sleep(300);
        System.out.println("after click placement " + GameHarness.run(() -> MyGdxGame.Screen.UiManager.Placement.PlacementType));
        shot("w4");
        com.badlogic.gdx.math.Vector2 b = GameHarness.run(() -> { var bt = ((com.ixrino.deadtd.Core.UserInterface.UIManagers.UiWorldController)MyGdxGame.Screen.UiManager).tableBuildInfo.TableObjectList.getAllBuildButtons()[0].Button; return bt.getStage().stageToScreenCoordinates(bt.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(bt.getWidth()/2, bt.getHeight()/2)));});
        com.badlogic.gdx.math.Vector2 c = GameHarness.run(() -> MyGdxGame.Screen.UiManager.getStageMap().stageToScreenCoordinates(new com.badlogic.gdx.math.Vector2(8*64+32, 8*64+32)));
        GameHarness.run(() -> Gdx.input.getInputProcessor().touchDown((int)b.x, (int)b.y, 0, 0));
        for (int i = 1; i <= 10; i++) { final int k = i; GameHarness.run(() -> Gdx.input.getInputProcessor().touchDragged((int)(b.x + (c.x-b.x)*k/10), (int)(b.y + (c.y-b.y)*k/10), 0)); System.out.println("drag " + k + " " + GameHarness.run(() -> MyGdxGame.Screen.UiManager.Placement.PlacementType + " " + MyGdxGame.Screen.UiManager.Placement.gridplacement));}
        GameHarness.run(() -> Gdx.input.getInputProcessor().touchUp((int)c.x, (int)c.y, 0, 0));
        Thread.sleep(300);
        System.out.println("after drag " + GameHarness.run(() -> MyGdxGame.Screen.UiManager.Placement.PlacementType + " " + MyGdxGame.Screen.UiManager.Placement.gridplacement) + " towers " + GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().size()));
        shot("w5");
        GameHarness.run(() -> Gdx.input.getInputProcessor().mouseMoved((int)c.x+3, (int)c.y));
        GameHarness.run(() -> GameHarness.tap((int)c.x+3, (int)c.y, 0));
        Thread.sleep(300);
        System.out.println("after tap " + GameHarness.run(() -> MyGdxGame.Screen.UiManager.Placement.PlacementType + " " + MyGdxGame.Screen.UiManager.Placement.gridplacement) + " towers " + GameHarness.run(() -> MyGdxGame.Screen.Assets.getObjects().Towers.getTowers().size()));
        shot("w6");
    }
}
