package com.ixrino.deadtd;

import com.badlogic.gdx.AbstractInput;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ixrino.deadtd.Core.Screens.LevelSelection;
import com.ixrino.deadtd.desktop.DesktopLauncher;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Starts the real game once per test JVM in an LWJGL3 window (Xvfb under CI), with a fresh copy of assets/ as the
 * working directory (surefire runs the tests in target/test-run) and a scratch user.home, and runs test code on the
 * game's own thread.
 */
public class GameHarness
{
    /**
     * Set before any work, so a second start returns at once, even with the other developer flag.
     * The first start's settings hold for the whole JVM.
     */
    private static boolean started;

    public static synchronized void start(boolean developer) throws Exception
    {
        if (started)
            return;
        started = true;
        // This is the working directory itself. Everything under it is deleted and replaced by a
        // copy of assets/.
        Path work = new File("").getAbsoluteFile().toPath();
        // Without the basedir property, ../.. is taken as the project root, which matches running
        // in target/test-run.
        Path assets = Path.of(System.getProperty("basedir", "../.."), "assets").toAbsolutePath();
        clear(work);
        try (Stream<Path> files = Files.walk(assets))
        {
            // skip(1) drops the assets folder itself. walk lists each directory before its
            // contents, so copying a directory creates it, empty, before its files arrive.
            for (Path from : (Iterable<Path>) files.skip(1)::iterator)
                Files.copy(from, work.resolve(assets.relativize(from).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        // Set before the game thread starts, so anything the game saves under the home folder
        // lands in a new temporary folder.
        System.setProperty("user.home", Files.createTempDirectory("deadtd-home").toString());

        Thread game = new Thread(() -> DesktopLauncher.main(developer ? new String[] {"--developer"} : new String[0]), "game");
        // A daemon thread, so the JVM can exit after the tests while the game window is still
        // open.
        game.setDaemon(true);
        game.start();
        // start returns only once the level selection screen shows, and fails after 120 s.
        waitFor(() -> MyGdxGame.Screen instanceof LevelSelection, 120);
    }

    private static void clear(Path work) throws IOException
    {
        try (Stream<Path> files = Files.walk(work))
        {
            // Deepest paths come first, so each directory is already empty when it is deleted. The
            // working directory itself is kept.
            for (Path p : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator)
                if (!p.equals(work))
                    Files.delete(p);
        }
    }

    /** Runs the code on the game's thread between two frames and returns its result. */
    public static <T> T run(Callable<T> code) throws Exception
    {
        CompletableFuture<T> result = new CompletableFuture<>();
        // Gdx.app stays null until the launcher creates the application. This waits up to 1200 ×
        // 50 ms = 60 s and then carries on regardless.
        waitForApp();
        Gdx.app.postRunnable(() -> {
            try
            {
                // Any throwable, failed assertions included, is handed back to the calling thread,
                // where get wraps it in an ExecutionException.
                result.complete(code.call());
            }
            catch (Throwable t)
            {
                result.completeExceptionally(t);
            }
        });
        // A call that has not finished within 60 s ends in a TimeoutException.
        return result.get(60, TimeUnit.SECONDS);
    }

    public static void run(Runnable code) throws Exception
    {
        run(() -> {
            code.run();
            return null;
        });
    }

    /** Checks the condition on the game's thread each frame until it holds; fails after the given seconds. */
    public static void waitFor(BooleanSupplier condition, int seconds) throws Exception
    {
        // seconds * 1000L is computed as a long, so large timeouts cannot overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end)
        {
            // Polls only once the application exists. Each check is a round trip to the game
            // thread, so it also waits for a frame.
            if (Gdx.app != null && run(condition::getAsBoolean))
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met within " + seconds + " s");
    }

    private static void waitForApp() throws InterruptedException
    {
        for (int i = 0; i < 1200 && Gdx.app == null; i++)
            Thread.sleep(50);
    }

    /** Presses and releases the left mouse button over the actor's centre, through the stage's own input handling. */
    public static void click(Actor actor)
    {
        Stage stage = actor.getStage();
        // The actor's centre goes from local to stage to screen coordinates, because
        // Stage.touchDown takes screen coordinates (y down).
        Vector2 at = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        // Pointer 0 and button 0, the left button. Coordinates are truncated to whole pixels.
        stage.touchDown((int) at.x, (int) at.y, 0, 0);
        stage.touchUp((int) at.x, (int) at.y, 0, 0);
    }

    /** Presses and releases a key through the game's own input processor, as the keyboard does. */
    public static void key(int keycode)
    {
        // Calling the processor directly leaves Gdx.input's own key state untouched, so
        // isKeyPressed sees nothing held. The two-key form sets that state itself.
        Gdx.input.getInputProcessor().keyDown(keycode);
        Gdx.input.getInputProcessor().keyUp(keycode);
    }

    /** Presses and releases a key while a modifier key (e.g. Keys.SHIFT_LEFT) is held down, as Gdx.input sees it. */
    public static void key(int modifier, int keycode)
    {
        boolean[] pressed;
        try
        {
            // Reads AbstractInput's private pressedKeys array, so Gdx.input must be an
            // AbstractInput.
            Field field = AbstractInput.class.getDeclaredField("pressedKeys");
            field.setAccessible(true);
            pressed = (boolean[]) field.get(Gdx.input);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
        pressed[modifier] = true;
        try
        {
            key(keycode);
        }
        finally
        {
            // Released in finally, so a throwing handler cannot leave the modifier held for later
            // calls.
            pressed[modifier] = false;
        }
    }

    /** Presses and releases a mouse button at a screen position (y down) through the game's own input processor. */
    public static void tap(int screenX, int screenY, int button)
    {
        Gdx.input.getInputProcessor().touchDown(screenX, screenY, 0, button);
        Gdx.input.getInputProcessor().touchUp(screenX, screenY, 0, button);
    }

    /** The first visible label on the stage whose text is the given one, or null. */
    public static Label label(Stage stage, String text)
    {
        return label(stage.getRoot(), text);
    }

    /** The first visible label under the group (e.g. one dialog) whose text is the given one, or null. */
    public static Label label(Group group, String text)
    {
        for (Actor child : group.getChildren())
        {
            // A hidden child hides its whole subtree from the search.
            if (!child.isVisible())
                continue;
            // The search is depth-first in child order. contentEquals compares with the label's
            // text without building a String.
            if (child instanceof Label && text.contentEquals(((Label) child).getText()))
                return (Label) child;
            if (child instanceof Group)
            {
                Label found = label((Group) child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The stage of the current screen's user interface. */
    public static Stage stage() throws Exception
    {
        return run(() -> MyGdxGame.Screen.UiManager.stageScreen);
    }

    /** Waits for a visible label with the text on the current screen's stage and clicks it. */
    public static void click(String text) throws Exception
    {
        // The stage is read once. If the screen changes meanwhile, the wait and the click still
        // use the old stage.
        Stage stage = stage();
        waitFor(() -> label(stage, text) != null, 10);
        // The label is looked up again on the game thread, as the one seen by waitFor may have
        // been replaced since.
        run(() -> click(label(stage, text)));
    }

    /** Whether the current screen's stage shows a visible label with the text. */
    public static boolean shows(String text) throws Exception
    {
        Stage stage = stage();
        return run(() -> label(stage, text) != null);
    }

    /** A private field of a game object, to reach a widget that has no text to click. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception
    {
        // Walks up the superclasses with no end test, so a name found in no class ends in a
        // NullPointerException past Object. A subclass field hides a same-named field above it.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass())
            for (java.lang.reflect.Field f : c.getDeclaredFields())
                if (f.getName().equals(name))
                {
                    f.setAccessible(true);
                    return (T) f.get(owner);
                }
    }
}
