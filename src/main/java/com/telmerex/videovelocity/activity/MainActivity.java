package com.telmerex.videovelocity.activity;

import app.adapters.DelegatingCallback;
import app.callbacks.ResultHandler;
import app.callbacks2.MultiCallback;

import app.handlers.PermissionCallback;

import app.binding.ContinuationBinder;

import com.telmerex.videovelocity.R;
import com.telriro.premiumhelper.e_2;

import app.permissions.DenyCallback;
import app.permissions.GrantCallback;
import app.permissions.PermanentDenyCallback;
import app.permissions.PermissionChecker;
import app.permissions.PermissionRequester;
import app.permissions.RationaleHandler;

import app.base.BaseActivity;

import app.startup.AppInitializer;

import u12bi.uefi.pk;

import FileUtilities.PermissionManager;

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

/**
 * Entry screen: checks media permissions, then opens a video picker whose result goes to
 * pickerLauncher.
 */
public class MainActivity extends BaseActivity {
    public final Object host = new Object() {};
    public ActivityResultLauncher<Intent> pickerLauncher;
    public PermissionManager permissionManager;

    /**
     * For content URIs the name comes from the DISPLAY_NAME column. Otherwise, or when no row is
     * found, the last path segment is used, e.g. "/storage/a/b.mp4" gives "b.mp4".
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
        pk.process(this);
        AppInitializer.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        String[] permissions = PermissionManager.getPermissions();
        PermissionManager manager = new PermissionManager();
        // All requester callbacks are wired before the manager is stored, because uploadVideo
        // calls manager.requester.request() directly.
        PermissionRequester requester = new PermissionRequester(this, permissions);
        manager.requester = requester;

        Object host = this.host;
        ContinuationBinder binder = new ContinuationBinder(host);
        requester.rationaleHandler = new RationaleHandler();
        DelegatingCallback granted = new DelegatingCallback(host, 14);
        requester.onGranted = new GrantCallback(granted, 0);
        MultiCallback denied = new MultiCallback(5, manager, this);
        requester.onDenied = new DenyCallback(denied);
        PermissionCallback permRespCb = new PermissionCallback(7, manager, this);
        requester.onPermanentlyDenied = new PermanentDenyCallback(permRespCb);
        this.permissionManager = manager;

        // Result launchers must be registered during onCreate, before the activity reaches
        // STARTED.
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
     * Requests permissions if any one is missing; otherwise opens the picker. An empty permission
     * list counts as all granted.
     */
    public void uploadVideo(View view) {
        PermissionManager manager = this.permissionManager;
        String[] permsArray = PermissionManager.getPermissions();
        List<String> perms = Arrays.asList(permsArray);
        boolean allGranted = true;
        Iterator<String> it = perms.iterator();
        boolean flag;
        while (it.hasNext()) {
            String perm = it.next();
            // No Android 14+, o acesso parcial a midia tambem vale para READ_MEDIA_VIDEO
            if (!perm.equals("android.permission.READ_MEDIA_VIDEO")
                    || Build.VERSION.SDK_INT < 34
                    || !PermissionChecker.isGranted(this, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                if (!PermissionChecker.isGranted(this, perm)) {
                    flag = false;
                    allGranted = flag;
                    // The first missing permission stops the loop with allGranted false.
                    break;
                }
            }
            flag = true;
            allGranted = flag;
        }
        if (allGranted) {
            openVideoPicker();
        } else {
            manager.requester.request();
        }
    }

    /**
     * Picks the external collection when storage is mounted and the internal one otherwise, then
     * switches the action to ACTION_OPEN_DOCUMENT inside a chooser.
     */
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

        pickerLauncher.launch(wrapper);
        e_2.a_2.a().f();
    }
}
