/*
 * Collects a map's name, author and description, copies accepted edits into the current XmlMap,
 * and uploads the map as a multipart form when the user accepts. show fills the fields from the
 * current map and runs isMapValid, hiding the accept button unless every pathing and wave check
 * passes. On accept, result requires a name and an author, then calls uploadMap. uploadMap writes
 * the map to a local file, calls writeFile to post it, and deletes that file only if writeFile set
 * uploadSucceeded, so writeFile must run before that check.
 */
package com.ixrino.deadtd.Core.UserInterface.Editor.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.google.common.io.Files;
import com.ixrino.deadtd.Core.Helpers.FontTypes;
import com.ixrino.deadtd.Core.Map.XmlMap;
import com.ixrino.deadtd.Core.UserInterface.Actors.Dialogs.xWindow;
import com.ixrino.deadtd.Core.UserInterface.Actors.ExtendedLabel;
import com.ixrino.deadtd.Core.UserInterface.Actors.xTable;
import com.ixrino.deadtd.Core.UserInterface.Editor.Properties.LabelEdit;
import com.ixrino.deadtd.Core.UserInterface.Editor.xEditorDialog;
import com.ixrino.deadtd.ExternalData;
import com.ixrino.deadtd.MyGdxGame;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class UploadMapDialog extends xEditorDialog
{
    // == VARIABLES ==
    LabelEdit lblEdit_MapName;
    LabelEdit lblEdit_MapAuthor;
    LabelEdit lblEdit_MapDescription;

    private ExtendedLabel label_error;

    /**
     * Reset to false at the start of each writeFile call and set to true only for a 2xx response;
     * uploadMap reads it right after the call to decide whether to delete the local file.
     */
    private boolean uploadSucceeded;


    // == CONSTRUCTOR ==
    public UploadMapDialog()
    {
        super("Upload Map");

        xTable t1 = new xTable(1, Color.WHITE, false);

        ExtendedLabel label = new ExtendedLabel("Information", Color.WHITE,
                MyGdxGame.LayoutProperties.EditorSmallTextSize);
        label.setAlignment(Align.center);
        t1.add(label).top().row();

        lblEdit_MapName = new LabelEdit("MapName", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
                "Name", null, Color.WHITE, null,null);
        lblEdit_MapName.AllowSpace = false;
        lblEdit_MapName.AllowEnter = false;
        lblEdit_MapName.AllowTab = false;
        lblEdit_MapName.AllowMiscCharacters = false;
        lblEdit_MapName.MaximumStringLength = 30;
        // Returns false for an empty name or for one already in ExternalData.LocalMaps, so the
        // name cannot clash with a local map.
        lblEdit_MapName.AcceptCondition = (text) ->
        {
            if(text.isEmpty())
                return false;

            if(ExternalData.LocalMaps.contains(text) )
                return false;

            return true;
        };
        // Copies the accepted name into the current map's Title; nothing is stored when no map is
        // loaded.
        lblEdit_MapName.AcceptAction = ()->
        {
            if(MyGdxGame.Screen.Assets.CurrentXmlMap != null)
                MyGdxGame.Screen.Assets.CurrentXmlMap.Title = lblEdit_MapName.getText();
        };

        lblEdit_MapAuthor = new LabelEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
                "Author", null, Color.WHITE, null,null);
        lblEdit_MapAuthor.AllowSpace = true;
        lblEdit_MapAuthor.MaximumStringLength = 30;
        lblEdit_MapAuthor.AcceptAction = ()->
        {
            if(MyGdxGame.Screen.Assets.CurrentXmlMap != null)
                MyGdxGame.Screen.Assets.CurrentXmlMap.Author = lblEdit_MapAuthor.getText();
        };

        lblEdit_MapDescription = new LabelEdit("", MyGdxGame.LayoutProperties.EditorSmallTextSize, Color.WHITE,
                "Description", null, Color.WHITE, null,null);
        lblEdit_MapDescription.AllowEnter = false;
        lblEdit_MapDescription.AllowSpace = true;
        lblEdit_MapDescription.AllowTab = false;
        lblEdit_MapDescription.AcceptAction = ()->
        {
            if(MyGdxGame.Screen.Assets.CurrentXmlMap != null)
                MyGdxGame.Screen.Assets.CurrentXmlMap.Description = lblEdit_MapDescription.getText();
        };

        t1.add(lblEdit_MapName).pad(5).fillX().row();
        t1.add(lblEdit_MapAuthor).pad(5).fillX().row();
        t1.add(lblEdit_MapDescription).pad(5).fillX().row();

        contentTable.add(t1).row();

        // The initial text is replaced on every show, either with isMapValid's message or with an
        // empty string.
        label_error = new ExtendedLabel("Error: Map is not valid!",Color.RED,18, FontTypes.expressway);
        contentTable.add(label_error).row();
    }

    // == METHODS ==
    public xWindow show(Stage parentStage, String mapName)
    {
        if(MyGdxGame.Screen.Assets.CurrentXmlMap != null)
        {
            // The stored Title wins and the mapName argument is only a fallback; a null author or
            // description leaves whatever those fields already held.
            if(MyGdxGame.Screen.Assets.CurrentXmlMap.Title != null) lblEdit_MapName.setText(MyGdxGame.Screen.Assets.CurrentXmlMap.Title);
            else lblEdit_MapName.setText(mapName);
            if(MyGdxGame.Screen.Assets.CurrentXmlMap.Author != null) lblEdit_MapAuthor.setText(MyGdxGame.Screen.Assets.CurrentXmlMap.Author);
            if(MyGdxGame.Screen.Assets.CurrentXmlMap.Description != null) lblEdit_MapDescription.setText(MyGdxGame.Screen.Assets.CurrentXmlMap.Description);
        }

        // An empty string means valid; any message hides the accept button so an invalid map
        // cannot be uploaded, and a valid map shows it again.
        String isvalid = isMapValid();
        if( isvalid.equals(""))
        {
            label_error.setText("");
            btnAccept.setVisible(true);
        }
        else
        {
            label_error.setText(isvalid);
            btnAccept.setVisible(false);
        }

        return super.show(parentStage);
    }

    @Override
    protected void result(Object object)
    {
        if(object instanceof Boolean)
        {
            boolean result = (boolean)object;
            if(result)
            {
                // An empty name or author opens a message dialog and returns before uploadMap, so
                // nothing is written or sent.
                if(lblEdit_MapName.getText().isEmpty() || lblEdit_MapAuthor.getText().isEmpty())
                {
                    MyGdxGame.Screen.UiManager.getDialog().show("Missing Information", "You cannot upload a map without a valid Level Name and Author!");
                    return;
                }
                uploadMap();
            }
        }

        super.result(object);
    }

    /**
     * Appends one line per failed check and returns an empty string only when all four checks
     * pass. The "ERROR(S):" header is added only with the spawn message; for example, no spawns
     * and no end location give "ERROR(S):\nMap has no valid spawn points!\nMap has no valid end
     * location!\n".
     */
    String isMapValid()
    {
        String message = "";

        int spawnCount = MyGdxGame.Screen.Assets.Pathing.SpawnObjects.values().size();
        if(spawnCount == 0) message += "" + "ERROR(S):\n" + "Map has no valid spawn points!\n";
        if( MyGdxGame.Screen.Assets.Pathing.EndLocation == null || MyGdxGame.Screen.Assets.Pathing.EndObject == null) message += "Map has no valid end location!\n";
        if(  MyGdxGame.Screen.Assets.Pathing.PathsAreValid() == false) message +=  "Map has invalid paths!\n";

        // Spawn groups are checked against the starting monster health taken from the wave
        // settings.
        if( MyGdxGame.Screen.Assets.Waves.MapInformationIsValidForSpawning(  MyGdxGame.Screen.Assets.Waves.Info.StartingMonsterHealth) == false) message +=  "Map has invalid spawn groups!\n";
        return message;
    }

    void uploadMap()
    {
        // Update
        MyGdxGame.Screen.Assets.CurrentXmlMap.update(lblEdit_MapName.getText());
        // LevelPath comes from the map's ID after update, so the file written and read next is
        // Levels/<ID>.xml; an ID of 42 gives Levels/42.xml.
        MyGdxGame.Screen.Assets.CurrentXmlMap.LevelPath = String.valueOf(MyGdxGame.Screen.Assets.CurrentXmlMap.ID);

        // Write Map.
        MyGdxGame.Screen.Assets.CurrentXmlMap.WriteMap();

        // Upload map.
        writeFile(MyGdxGame.Game.GetAccountID(), MyGdxGame.Screen.Assets.CurrentXmlMap);

        // Delete local file after a successful upload.
        if(uploadSucceeded)
        {
            // This is the same path writeFile read, so only the uploaded copy is removed.
            FileHandle file = Gdx.files.local("Levels/" + MyGdxGame.Screen.Assets.CurrentXmlMap.LevelPath + ".xml");
            file.delete();
        }

        // Re-read maps.
        ExternalData.ReadMapNames();
    }

    void writeFile(String userID, XmlMap map)
    {
        uploadSucceeded = false;

        // Grab file.
        String charset = StandardCharsets.UTF_8.name();
        // The file is read from Levels/<LevelPath>.xml, which uploadMap has just written.
        File file = Gdx.files.local("Levels/" + map.LevelPath + ".xml").file();

        // Set boundary.
        String boundary = Long.toHexString(System.currentTimeMillis());

        // Open connection.
        HttpURLConnection connection = null;
        try {connection = (HttpURLConnection)new URL(MyGdxGame.serverURL("https://maps.example/Upload.php")).openConnection();}
        catch (IOException e) {e.printStackTrace();}

        connection.setDoOutput(true);

        // The boundary in this header is what lets the server split the body into its parts.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        // The body is a "user" text part, then a "fileToUpload" part, then the closing delimiter.
        // Text goes through the writer and the file bytes through the raw stream, so the writer is
        // flushed before the bytes to keep the part headers ahead of the file contents.
        try ( OutputStream output = connection.getOutputStream(); OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());)
        {
            // Write 'user'
            writer.append("--" + boundary).append("\r\n");
            writer.append("Content-Disposition: form-data; name=\"user\"").append("\r\n");
            writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
            // The blank CRLF line separates the part's headers from its value, and the trailing
            // CRLF ends the value before the next boundary.
            writer.append("\r\n").append(userID).append("\r\n").flush();

            // Write file.
            writer.append("--" + boundary).append("\r\n");
            writer.append("Content-Disposition: form-data; name=\"fileToUpload\"; filename=\"" + file.getName() + "\"").append("\r\n");
            // The content type is guessed from the file name's extension.
            writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(file.getName())).append("\r\n");
            writer.append("Content-Transfer-Encoding: binary").append("\r\n");
            writer.append("\r\n");
            writer.flush();

            output.write(Files.toByteArray(file));
            output.flush();

            // The CRLF after the raw bytes ends the file part before the closing delimiter.
            writer.append("\r\n").flush();

            // The boundary followed by "--" marks the end of the multipart body.
            writer.append("--" + boundary + "--").flush();
            writer.append("\r\n").flush();

            // Integer division keeps only the status class: 201 / 100 = 2 counts as success, and
            // 404 / 100 = 4 does not.
            int responseCode = connection.getResponseCode();
            uploadSucceeded = responseCode / 100 == 2;

            System.out.println(responseCode);
        }
        catch (UnsupportedEncodingException e) {e.printStackTrace();}
        catch (IOException e) {e.printStackTrace();}
    }
}
