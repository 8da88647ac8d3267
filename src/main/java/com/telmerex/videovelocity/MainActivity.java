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
    public final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    public b.a.e.c_2<Intent> videoPickerLauncher;

    @SuppressLint("NewApi")
    public static String getPathFromUri(Context context, Uri uri) {
        Uri contentUri;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                // A document id such as "primary:Movies/a.mp4" splits into "primary" and
                // "Movies/a.mp4", giving the external storage directory plus "/Movies/a.mp4".
                if ("primary".equalsIgnoreCase(parts[0])) {
                    if (parts.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + parts[1];
                    }
                    return Environment.getExternalStorageDirectory() + "/";
                }
                // Any other volume is located through the second external media dir. The result is
                // an empty string when there are fewer than two.
                File[] externalMediaDirs = context.getExternalMediaDirs();
                String path = "";
                if (externalMediaDirs.length > 1) {
                    String absolutePath = externalMediaDirs[1].getAbsolutePath();
                    // The volume root is everything before "Android", so
                    // "/storage/X/Android/media/app" plus "clip.mp4" gives "/storage/X/clip.mp4".
                    path = absolutePath.substring(0, absolutePath.indexOf("Android")) + parts[1];
                }
                return path;
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String[] projection = {"_display_name"};
                String displayName = null;
                try {
                    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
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
                } catch (IllegalArgumentException e) {
                    displayName = copyUriToFile(context, uri);
                }
                if (displayName != null) {
                    String storageDir = Environment.getExternalStorageDirectory().toString();
                    return storageDir + "/Download/" + displayName;
                }
                String documentId = DocumentsContract.getDocumentId(uri);
                // A "raw:" id carries an absolute path after the prefix.
                if (documentId.startsWith("raw:")) {
                    return documentId.replaceFirst("raw:", "");
                }
                // Any remaining id is parsed as a numeric download id, so a non-numeric id throws
                // NumberFormatException.
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId)), null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                String type = parts[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // A media type other than image, video or audio leaves contentUri null.
                    contentUri = "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{parts[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this authority the last path segment is returned as the path.
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    // Copies the content behind the uri into the app's files directory and returns the copy's path.
    public static String copyUriToFile(Context context, Uri uri) {
        String path;
        int lastIndexOf;
        String fileName = null;
        // 47 is '/', so "/document/clip.mp4" yields "clip.mp4". There is no copy when the uri, its
        // path or the slash is absent, or nothing follows the slash.
        if (!(uri == null || (path = uri.getPath()) == null || (lastIndexOf = path.lastIndexOf(47)) == -1)) {
            fileName = path.substring(lastIndexOf + 1);
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // A file with the same name in the files directory is overwritten.
        File file = new File(c.a.a.a.a_2.g(new StringBuilder().append(context.getFilesDir()), File.separator, fileName));
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                OutputStream outputStream = new FileOutputStream(file);
                copyStream(inputStream, outputStream);
                inputStream.close();
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when opening or copying failed.
        return file.getAbsolutePath();
    }

    @SuppressLint("IntentReset")
    public void pickVideo() {
        try {
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("video/*");
            // GET_CONTENT replaces the PICK action given to the constructor.
            intent.setAction("android.intent.action.GET_CONTENT");
            // Uses the launcher registered in onCreate, so it must not run before onCreate.
            this.videoPickerLauncher.a(Intent.createChooser(intent, "Select Video"), null);
        } catch (Exception e) {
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
        // Any failure of the update check is ignored, so the screen still loads.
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
        // The counter makes each registration key unique.
        String key = c.a.a.a.a_2.l("activity_rq#").append(q.getAndIncrement()).toString();
        h lifecycle = this.m_2;
        // Registration is only allowed before STARTED, which is why it happens in onCreate.
        if (lifecycle.b_4.compareTo(b.o.d_2.b_2.STARTED) >= 0) {
            throw new IllegalStateException("LifecycleOwner " + this
                    + " is attempting to register while current state is " + lifecycle.b_4
                    + ". LifecycleOwners must call register before they are STARTED.");
        }
        int requestCode = registry.d(key);
        // An existing container for the key is reused, so earlier observers stay attached.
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
        // Only answers the request code set in uploadVideo.
        if (requestCode == helper.requestCode) {
            // Stays denied when grantResults is empty, which happens when the request is
            // interrupted, or when any entry is non-zero. 0 is PERMISSION_GRANTED.
            boolean denied = true;
            if (grantResults.length > 0) {
                int length = grantResults.length;
                int index = 0;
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
                // The picker opens only when every requested permission was granted.
                if (!denied) {
                    ((PermissionCallback) helper.callback).activity.pickVideo();
                    return;
                }
            }
            PermissionCallback permissionCallback = (PermissionCallback) helper.callback;
            Objects.requireNonNull(permissionCallback);
        }
    }

    public void uploadVideo(View view) {
        // Storage permissions are requested only up to API 28. Newer versions open the picker
        // directly.
        if (Build.VERSION.SDK_INT <= 28) {
            PermissionHelper helper = this.permissionHelper;
            String[] required = this.permissions;
            PermissionCallback permissionCallback = new PermissionCallback(this);
            helper.activity = this;
            helper.requestCode = 123;
            helper.callback = permissionCallback;
            ArrayList missing = new ArrayList();
            for (String permission : required) {
                // 0 means granted, so only missing permissions are requested.
                if (!(b.i.c.a_2.a(helper.activity, permission) == 0)) {
                    missing.add(permission);
                }
            }
            String[] toRequest = (String[]) missing.toArray(new String[0]);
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

    /**
     * Copies in 2048-byte chunks until read returns -1. Both streams are closed even on failure,
     * and errors while closing are only printed.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[2048];
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 2048);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, 2048);
        try {
            while (true) {
                int read = bufferedInputStream.read(buffer, 0, 2048);
                if (read != -1) {
                    bufferedOutputStream.write(buffer, 0, read);
                } else {
                    break;
                }
            }
            bufferedOutputStream.flush();
        } finally {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the "_data" column of the first row. Returns null when the query gives no cursor or
     * no rows.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            return null;
        } catch (IllegalArgumentException e) {
            // No usable "_data" column; fall back to a private copy of the content.
            return copyUriToFile(context, uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void about(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * Prefers the provider's display name. Otherwise falls back to the text after the last '/' or,
     * if there is none, the whole path.
     */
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
        if (fileName == null) {
            String path = uri.getPath();
            int lastIndexOf = path.lastIndexOf(47);
            return lastIndexOf != -1 ? path.substring(lastIndexOf + 1) : path;
        }
        return fileName;
    }
}
