/*
 * Loads the sounds listed in a folder's Files.txt through an AssetManager and plays them by name,
 * with options to stop the previous sound and to drop rapid repeats. Load must be polled until it
 * returns true. The first call reads the file list. Later calls each ask the manager to load the
 * next sound it does not yet report as loaded. Once all are loaded, Load builds the Sounds map
 * keyed by file name without extension. play returns early until that map exists, and it records
 * the last sound, its name and its time for the stop and repeat rules.
 */
package com.ixrino.deadtd.Assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.TimeUtils;
import com.ixrino.deadtd.Core.Helpers.DebuggingTypes;
import com.ixrino.deadtd.MyGdxGame;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioContainer
{
    /**
     * This is also set true when the file list cannot be read, so callers stop polling Load, while
     * Sounds stays null.
     */
    public Boolean              IsLoaded                    = false;
    public              HashMap<String, Sound>    Sounds;
    /**
     * Sound.stop in libGDX stops every playing instance of that sound, so replaying the same name
     * also cuts off its earlier instances.
     */
    public              boolean                   StopLastSound          = true;
    /**
     * A sound with the same name as the last one is dropped if it comes within
     * MinimumRepeatingMilliseconds, e.g. "hit" played at 1000 ms and again at 1200 ms: 200 < 250,
     * so the second call is ignored.
     */
    public              boolean                   StopRepeating          = true;
    public              int                       MinimumRepeatingMilliseconds = 250;
    /**
     * Default volume for the one- and two-argument play overloads.
     */
    float volume        = 1.0f;
    String lastPlayedSoundName  = "";
    /**
     * Holds a timestamp in milliseconds, not an interval.
     */
    long   lastPlayedDelta = TimeUtils.millis();
    Sound    lastPlayedSound;
    private boolean                   queuedLoad;
    private boolean                   LoadedFileNames        = false;
    private final String                    Subfolder;
    private final String                    FilePath;
    public              ArrayList<String> FileNames;

    public AudioContainer(String subfolder)
    {
        queuedLoad = false;
        this.Subfolder = subfolder;
        // Prefix for every sound path, e.g. subfolder "Ui" gives "Audio/Ui/".
        FilePath = "Audio/" + subfolder + "/";
        FileNames = new ArrayList<>();
    }

    public void setVolume(float volume)
    {
        this.volume = volume;
    }

    public void play(String name)
    {
        // A pan of 0 takes the plain play(volume) path below.
        play(name, volume, 0);
    }

    public void play(String name, float pan)
    {
        play(name, volume, pan);
    }

    /**
     * The volume parameter shadows the field and applies to this call only.
     */
    public void play(String name, float volume, float pan)
    {
        // Sounds stays null when the file list could not be read
        if(!IsLoaded || Sounds == null)
            return;
        Sound sound = Sounds.get(name);

        if(sound == null)
            return;

        if(StopRepeating && lastPlayedSoundName.equals(name) && TimeUtils.timeSinceMillis(lastPlayedDelta) < MinimumRepeatingMilliseconds )
        {
            return;
        }

        if(StopLastSound && lastPlayedSound != null)
            this.lastPlayedSound.stop();

        // The three-argument play takes volume, pitch and pan; pitch 1 leaves the pitch unchanged.
        if(pan != 0)
            sound.play(volume, 1, pan);
        else
            sound.play(volume);

        // State is updated only when a sound actually plays, so skipped calls don't extend the
        // repeat window: calls every 200 ms play at 0, 400 and 800 ms.
        this.lastPlayedSound = sound;
        this.lastPlayedSoundName = name;
        this.lastPlayedDelta = TimeUtils.millis();

    }

    public boolean Load(AssetManager assetManager)
    {
        if(IsLoaded)
        {
            return true;
        }

        if(!LoadedFileNames)
        {
            // On success this call returns false, and file loading starts on the next poll.
            if(!LoadFileNames())
            {
                IsLoaded = true;
                return true;
            }

            return false;
        }

        for(String fileName : FileNames)
        {
            // The call returns at the first file not yet loaded, so one file is requested per poll
            // until every one is reported loaded.
            if(!assetManager.isLoaded(FilePath + fileName, Sound.class))
            {
                assetManager.load(FilePath + fileName, Sound.class);
                return false;
            }
        }

        Sounds = new HashMap<>();

        for(String fileName : FileNames)
        {
            Sound sound = assetManager.get(FilePath + fileName);
            // Strips known extensions to form the lookup key, e.g. "shot.ogg" becomes "shot".
            String name = fileName.replace(".mp3", "").replace(".ogg", "").replace(".wav", "");
            Sounds.put(name, sound);
        }

        IsLoaded = true;
        return true;
    }

    private boolean LoadFileNames()
    {
        FileHandle handle = Gdx.files.internal(FilePath + "/Files.txt");
        String[] fileNames;
        try
        {
            // Splits on "\n" or "\r\n" so CRLF files work, and skips empty lines.
            fileNames = handle.readString().split("\\r?\\n");
            // The list is cleared before refilling so a repeated read does not add duplicates.
            FileNames.clear();
            for(String fileName : fileNames)
            {
                if(!fileName.isEmpty())
                    FileNames.add(fileName);
            }

            LoadedFileNames = true;
            return true;
        }
        catch (Exception e)
        {
            // Any read failure leaves LoadedFileNames false and makes Load mark the container
            // loaded with no sounds.
            MyGdxGame.Log(DebuggingTypes.UI,"Failed to Load File Names for Audio Container " + this.Subfolder);
        }

        return false;
    }
}
