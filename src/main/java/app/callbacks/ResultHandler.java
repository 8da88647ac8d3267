/*
 * Handles the video chooser's result on the main screen. The name is the last segment of the path
 * from PathUtils.getPath, with MainActivity.getFileName as the fallback. The Uri string goes to
 * EditorActivity and to the default shared preferences, together with the file's size.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.preference.PreferenceManager;

import com.telmerex.videovelocity.activity.EditorActivity;
import com.telmerex.videovelocity.activity.MainActivity;

import java.io.File;

import utils.PathUtils;

/**
 * The video chooser's result: resolves the video's name and path, stores them and opens the
 * editor.
 */
public final class ResultHandler implements ActivityResultCallback<ActivityResult>
{
    public final int type;
    public final MainActivity target;

    public ResultHandler(MainActivity target, int type)
    {
        this.type = type;
        this.target = target;
    }

    /**
     * Target must be the MainActivity that registered this callback. Nothing happens unless the
     * result is RESULT_OK with non-null data.
     */
    @Override
    public void onActivityResult(ActivityResult result)
    {
        MainActivity activity = target;

        if (result.getResultCode() == Activity.RESULT_OK)
        {
            Intent data = result.getData();
            if(data != null)
            {
                Uri video = data.getData();
                String videoName = "";
                String path = null;

                // Exceptions thrown by getPath itself land here too, for example
                // NumberFormatException for a non-numeric download id.
                try {
                    // Uri.parse of toString rebuilds an equal Uri from its string form.
                    path = PathUtils.getPath(activity.getApplicationContext(), Uri.parse(video.toString()));
                    // Starts empty so that a null path leaves no element to index.
                    String[] split = new String[0];
                    if (path != null)
                        split = path.split("/");
                    // Takes the last path segment, e.g. "/storage/clips/a.mp4" gives "a.mp4". With
                    // a null path the empty array makes this throw, and a null video already
                    // throws at toString; both go to the fallback below.
                    videoName = split[split.length-1];
                } catch (Exception e) {
                    // A failure here is only shown as a toast. videoName stays empty, and the
                    // editor still opens if the Uri is non-null.
                    try { videoName = activity.getFileName(video); }
                    catch (Exception exception) {
                        // The toast shows the second exception's text; the first exception is
                        // dropped.
                        Toast.makeText(activity, exception.toString(), Toast.LENGTH_SHORT).show();
                        exception.printStackTrace();
                    }
                }

                // A null Uri can still arrive here after both name lookups fail, so this check
                // keeps it away from the launch and the preference writes.
                if(video != null)
                {
                    Intent intent = new Intent(activity.getApplicationContext(), EditorActivity.class);
                    intent.putExtra("videoName", videoName);
                    intent.putExtra("uri", video.toString());
                    // The launch is only queued, so the preference writes below finish within this
                    // call before the editor is shown.
                    activity.startActivity(intent);

                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // videoPath holds the Uri string, not the resolved file path.
                    editor.putString("videoPath", video.toString());
                    // Stores the file's size in KB rounded down, e.g. 2100000 bytes give 2050.
                    // The key is left untouched when no path was resolved.
                    if(path != null)
                        editor.putInt("videoSize",Integer.parseInt(String.valueOf(new File(path).length()/1024)));
                    // File.length is 0 for a missing file, so a stale path stores a videoSize of
                    // 0. One apply commits both keys together.
                    editor.apply();
                }
            }
        }
    }
}
