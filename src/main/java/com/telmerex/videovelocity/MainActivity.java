/*
 * Lets the user pick a video through a system chooser, first requesting storage write and read
 * permissions on API 28 and below. onCreate starts an update check whose failures are ignored,
 * creates the permission helper, and registers the picker's result callback to produce
 * videoPickerLauncher, which pickVideo needs. uploadVideo either opens the picker at once or
 * requests the missing permissions. onRequestPermissionsResult then reopens the picker only when
 * every permission was granted. getFileName derives a display name for a picked Uri.
 */
package com.telmerex.videovelocity;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultRegistry$1;

import b.b.c.g;
import b.o.h;

import c.d.b.d.a.h.d_2;
import c.d.b.d.a.h.o;
import c.video.app.PermissionCallback;
import c.video.app.UpdateCheckListener;
import c.video.app.VideoPickedCallback;
import c.video.app.util.PermissionHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

public class MainActivity extends g {
    public PermissionHelper permissionHelper;
    /**
     * Checked by uploadVideo only on API 28 and below; on newer versions the picker opens without
     * them.
     */
    public final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Stays null until the end of onCreate, so calling pickVideo earlier would throw a
     * NullPointerException.
     */
    public b.a.e.c_2<Intent> videoPickerLauncher;

    @SuppressLint("IntentReset")
    public void pickVideo() {
        try {
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("video/*");
            // The action is overwritten, so the intent actually sent is GET_CONTENT filtered to
            // video types.
            intent.setAction("android.intent.action.GET_CONTENT");
            this.videoPickerLauncher.a(Intent.createChooser(intent, "Select Video"), null);
        } catch (Exception e) {
            // If the first launch throws, the same request is retried with the external video
            // collection as its data Uri.
            Intent fallbackIntent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            fallbackIntent.setType("video/*");
            fallbackIntent.setAction("android.intent.action.GET_CONTENT");
            this.videoPickerLauncher.a(Intent.createChooser(fallbackIntent, "Select Video"), null);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        o task;
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Any exception from the update check is swallowed so the screen still opens.
        try {
            c.d.b.d.a.a.b_2 updateManager = c.d.b.c.a_2.e(this);
            task = updateManager.a();
            task.b(d_2.a, new UpdateCheckListener(this, updateManager));
        } catch (Exception e) {
        }
        this.permissionHelper = new PermissionHelper();
        c.d.b.c.a_2.T(this);

        // Register the video picker's result callback with the activity result registry.
        b.a.e.h.c_2 contract = new b.a.e.h.c_2();
        VideoPickedCallback callback = new VideoPickedCallback(this);
        b.a.e.e registry = this.r_2;
        String key = c.a.a.a.a_2.l("activity_rq#").append(q.getAndIncrement()).toString();
        h lifecycle = this.m_2;
        // Registration is refused once the lifecycle reaches STARTED or later, which is why it
        // runs in onCreate.
        if (lifecycle.b_4.compareTo(b.o.d_2.b_2.STARTED) >= 0) {
            throw new IllegalStateException("LifecycleOwner " + this
                    + " is attempting to register while current state is " + lifecycle.b_4
                    + ". LifecycleOwners must call register before they are STARTED.");
        }
        int requestCode = registry.d(key);
        // Reuses an existing container for this key so observers accumulate; otherwise creates one
        // bound to this lifecycle.
        b.a.e.e.c_2 container = registry.d.get(key);
        if (container == null) {
            container = new b.a.e.e.c_2(lifecycle);
        }
        ActivityResultRegistry$1 observer = new ActivityResultRegistry$1(registry, key, callback, contract);
        container.a.a(observer);
        container.b.add(observer);
        registry.d.put(key, container);
        this.videoPickerLauncher = new b.a.e.d_2(registry, key, requestCode, contract);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        PermissionHelper helper = this.permissionHelper;
        // Only handles results for the code that uploadVideo stores on the helper (123).
        if (requestCode == helper.requestCode) {
            boolean denied = true;
            if (grantResults.length > 0) {
                int length = grantResults.length;
                int index = 0;
                // denied stays true if any entry is nonzero (0 means granted). For example, {0,
                // -1} stops at index 1 and stays denied, while {0, 0} runs past the end and clears
                // it. An empty array, as after a cancelled request, also counts as denied.
                while (true) {
                    if (index >= length) {
                        denied = false;
                        break;
                    } else if (grantResults[index] != 0) {
                        break;
                    } else {
                        index++;
                    }
                }
                if (!denied) {
                    ((PermissionCallback) helper.callback).activity.pickVideo();
                    return;
                }
            }
            // On denial the picker is not opened; only a null check runs.
            PermissionCallback permissionCallback = (PermissionCallback) helper.callback;
            Objects.requireNonNull(permissionCallback);
        }
    }

    public void uploadVideo(View view) {
        if (Build.VERSION.SDK_INT <= 28) {
            PermissionHelper helper = this.permissionHelper;
            String[] required = this.permissions;
            PermissionCallback permissionCallback = new PermissionCallback(this);
            helper.activity = this;
            helper.requestCode = 123;
            helper.callback = permissionCallback;
            ArrayList missing = new ArrayList();
            for (String permission : required) {
                // Collects only the permissions not yet granted, so the request asks just for
                // those.
                if (!(b.i.c.a_2.a(helper.activity, permission) == 0)) {
                    missing.add(permission);
                }
            }
            String[] toRequest = (String[]) missing.toArray(new String[0]);
            // With nothing missing the picker opens immediately. Otherwise the request goes out
            // with code 123, and its answer arrives in onRequestPermissionsResult.
            if (toRequest.length == 0) {
                ((PermissionCallback) helper.callback).activity.pickVideo();
                return;
            } else {
                b.i.b.b_2.b(helper.activity, toRequest, 123);
                return;
            }
        } else {
            pickVideo();
        }
    }

    public void about(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public String getFileName(Uri uri) {
        String fileName = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    }
                } catch (Throwable e) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // Falls back to the text after the last '/' (character 47). For example,
        // "/storage/videos/clip.mp4" gives "clip.mp4", and a path with no slash is returned whole.
        if (fileName == null) {
            String path = uri.getPath();
            int lastIndexOf = path.lastIndexOf(47);
            return lastIndexOf != -1 ? path.substring(lastIndexOf + 1) : path;
        }
        return fileName;
    }
}
