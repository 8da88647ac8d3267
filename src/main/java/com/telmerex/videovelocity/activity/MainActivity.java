/*
 * Start screen that opens a system video picker after checking media permissions. onCreate first
 * calls pk.process and AppInitializer.init, then sets the layout, connects a
 * MultiplePermissionsRequester to rationale, all-granted, denied and permanently-denied callbacks,
 * and registers pickerLauncher with ResultHandler. uploadVideo checks each needed permission and
 * either opens the picker at once or asks the requester, whose callbacks handle the answer.
 * openVideoPicker sends a chooser through pickerLauncher, so the chosen video comes back to
 * ResultHandler.
 */
package com.telmerex.videovelocity.activity;

import app.callbacks.ResultHandler;

import app.handlers.PermissionCallback;

import com.telmerex.videovelocity.R;
import com.telriro.permissions.MultiplePermissionsRequester;
import com.telriro.premiumhelper.e_2;

import app.permissions.DenyCallback;
import app.permissions.GrantCallback;
import app.permissions.PermanentDenyCallback;
import app.permissions.RationaleHandler;

import app.base.BaseActivity;

import app.startup.AppInitializer;

import u12bi.uefi.pk;

import FileUtilities.PermissionManager;

import permissionsupport.PermissionUtils;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends BaseActivity {
    public final Object host = new Object() {};
    public ActivityResultLauncher<Intent> pickerLauncher;
    public PermissionManager permissionManager;

    /**
     * For content URIs the display name is read from the provider; if that gives nothing, or the
     * URI has another scheme, the text after the last '/' of the path is used, so a path ending
     * "/Movies/clip.mp4" gives "clip.mp4".
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These two calls run before super.onCreate and before the layout is set.
        pk.process(this);
        AppInitializer.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // uploadVideo asks PermissionManager.getPermissions again, so both calls need to return
        // the same list for the check and the request to agree.
        String[] permissions = PermissionManager.getPermissions();
        PermissionManager manager = new PermissionManager();
        // All requester callbacks are wired before the manager is stored, because uploadVideo
        // calls manager.requester.requestPermissions() directly.
        MultiplePermissionsRequester requester = new MultiplePermissionsRequester(this, permissions);
        manager.requester = requester;

        requester.setRationaleCallback(new RationaleHandler());
        PermissionCallback granted = new PermissionCallback(14, manager, this);
        requester.setAllGrantedCallback(new GrantCallback(granted, 0));
        PermissionCallback denied = new PermissionCallback(5, manager, this);
        requester.setDeniedCallback(new DenyCallback(denied));
        PermissionCallback permRespCb = new PermissionCallback(7, manager, this);
        requester.setPermanentlyDeniedCallback(new PermanentDenyCallback(permRespCb));
        this.permissionManager = manager;

        // registerForActivityResult has to be called before the activity reaches STARTED, which
        // registering here in onCreate meets.
        this.pickerLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        new ResultHandler(this, 11));

    }

    public void about(View view) {
        Intent intent = new Intent(MainActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * A permission is passed over only when it is READ_MEDIA_VIDEO on API 34 or later and
     * READ_MEDIA_VISUAL_USER_SELECTED is held; any other missing permission stops the loop with
     * allGranted false. With an empty list the loop never runs and the picker opens.
     */
    public void uploadVideo(View view) {
        PermissionManager manager = this.permissionManager;
        String[] permsArray = PermissionManager.getPermissions();
        List<String> perms = Arrays.asList(permsArray);
        boolean allGranted = true;
        Iterator<String> it = perms.iterator();
        while (it.hasNext()) {
            String perm = it.next();
            // No Android 14+, o acesso parcial a midia tambem vale para READ_MEDIA_VIDEO
            if (!perm.equals("android.permission.READ_MEDIA_VIDEO")
                    || Build.VERSION.SDK_INT < 34
                    || !PermissionUtils.hasPermission(this, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                if (!PermissionUtils.hasPermission(this, perm)) {
                    allGranted = false;
                    break;
                }
            }
            // Reached only when the loop did not break, so allGranted can end false only through
            // the break above.
            allGranted = true;
        }
        if (allGranted) {
            openVideoPicker();
        } else {
            // The outcome comes back through the callbacks set on this requester in onCreate.
            manager.requester.requestPermissions();
        }
    }

    public void openVideoPicker() {
        Intent pickVideo;

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            pickVideo = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        } else {
            pickVideo = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.INTERNAL_CONTENT_URI);
        }

        pickVideo.setType("video/*");
        pickVideo.setAction(Intent.ACTION_OPEN_DOCUMENT);
        pickVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pickVideo.putExtra("return-data", true);
        Intent wrapper = Intent.createChooser(pickVideo, getString(R.string.choose_video_app));

        // The chosen video comes back to the ResultHandler registered in onCreate.
        pickerLauncher.launch(wrapper);
        e_2.a_2.a().f();
    }
}
