/*
 * Checks the upload path of MainActivity: the tap on upload, the media permission request and its
 * outcomes, the video chooser, and the hand-off to EditorActivity. Helpers press upload and run
 * the main looper, answer the recorded permission request by calling onRequestPermissionsResult as
 * the system would, set whether the system asks for a rationale, and deliver a chooser result.
 * Each test grants or denies VIDEO itself, and the permission list per SDK level comes from
 * PermissionManager.getPermissions.
 */
package com.telmerex.videovelocity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.telmerex.videovelocity.activity.EditorActivity;
import com.telmerex.videovelocity.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import FileUtilities.PermissionManager;

/** Upload: the media permission, the video chooser and the hand-off to the editor. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The permission requested at the SDK level these tests run on; permissionsFollowTheSdk shows
     * older levels use storage permissions.
     */
    private static final String VIDEO = "android.permission.READ_MEDIA_VIDEO";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void upload() {
        activity.findViewById(R.id.upload_btn).performClick();
        // Running the main looper lets posted dialog and chooser work finish before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chooser the screen started, checked for the picker inside it. */
    private Intent assertChooserStarted() {
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("video/*", picker.getType());
        return chooser;
    }

    /** Answers the system's permission dialog. */
    private void answer(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{VIDEO}, request.requestedPermissions);
        if (granted) {
            // Granting before the result is delivered makes a later permission check agree with
            // the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(VIDEO);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started(String actionOrClass) {
        return TestVideos.started(activity, actionOrClass);
    }

    private void systemExplains(boolean explains) {
        // The rationale flag is what tells a denial that may be asked again from one that is
        // final.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(VIDEO, explains);
    }

    @Test
    public void uploadWithPermissionOpensChooser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(VIDEO);
        upload();
        // With the permission already held, no request is made and the chooser opens at once.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertChooserStarted();
    }

    @Test
    public void uploadAsksAndGrantedOpensChooser() {
        upload();
        answer(true);
        assertChooserStarted();
    }

    @Test
    public void deniedSaysSo() {
        upload();
        systemExplains(true);
        answer(false);
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        // When the system would still explain, the denial only toasts and settings are not opened.
        assertNull(started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
    }

    @Test
    public void permanentlyDeniedOpensSettings() {
        upload();
        answer(false);
        // A denial with no rationale is taken as final and opens the app details page for this
        // package.
        Intent settings = started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:com.telmerex.videovelocity", settings.getDataString());
    }

    /** The rationale is shown once; asked again after it and denied for good, the screen says where to allow it. */
    @Test
    public void rationaleExplainsThenAsksAgain() {
        systemExplains(true);
        upload();
        // When a rationale is due, the explaining dialog shows first and no request is made until
        // its positive button is pressed.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        systemExplains(false);
        answer(false);
        assertEquals(activity.getString(R.string.permission_denied_forever), ShadowToast.getTextOfLatestToast());
        // Once the rationale has been shown, a later final denial only toasts
        // permission_denied_forever instead of opening settings.
        assertNull(started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
    }

    @Test
    public void requesterIsReleasedWithItsScreen() {
        controller.pause().stop().destroy();
        // Destroying the screen marks the requester done, and a request through it afterwards
        // reaches no activity.
        assertTrue(activity.permissionManager.requester.isDone());
        activity.permissionManager.requester.requestPermissions();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    private Intent pick(Uri video) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(VIDEO);
        upload();
        Intent chooser = assertChooserStarted();
        // Delivers the chooser's result as the picker would, with the video as the data URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(video));
        return started(EditorActivity.class.getName());
    }

    @Test
    public void pickedFileOpensEditor() throws Exception {
        File video = TestVideos.make(activity.getCacheDir(), "clip.mp4", 1, false);
        Intent editor = pick(Uri.fromFile(video));
        assertEquals("clip.mp4", editor.getStringExtra("videoName"));
        assertEquals(Uri.fromFile(video).toString(), editor.getStringExtra("uri"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(Uri.fromFile(video).toString(), prefs.getString("videoPath", null));
        // The editor gets the file name and URI; the default preferences keep the URI and the size
        // in KiB, length / 1024.
        assertEquals(video.length() / 1024, prefs.getInt("videoSize", -1));
    }

    @Test
    public void pickedContentOpensEditor() throws Exception {
        File video = TestVideos.make(activity.getCacheDir(), "beach.mp4", 1, false);
        Robolectric.setupContentProvider(TestVideos.Provider.class, TestVideos.AUTHORITY);
        // The URI's path is the file path under the test provider's authority, and the editor
        // still receives the file name.
        Uri uri = Uri.parse("content://" + TestVideos.AUTHORITY + video.getPath());
        Intent editor = pick(uri);
        assertEquals("beach.mp4", editor.getStringExtra("videoName"));
        assertEquals(uri.toString(), editor.getStringExtra("uri"));
    }

    @Test
    public void cancelledChooserDoesNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(VIDEO);
        upload();
        // A cancelled chooser with no data starts nothing.
        shadowOf(activity).receiveResult(assertChooserStarted(), Activity.RESULT_CANCELED, null);
        assertNull(started(EditorActivity.class.getName()));
    }

    @Test
    public void permissionsFollowTheSdk() {
        int sdk = Build.VERSION.SDK_INT;
        try {
            assertArrayEquals(new String[]{VIDEO}, PermissionManager.getPermissions());
            // SDK_INT is rewritten by reflection to test levels 30 and 28, and restored in finally
            // so later tests see the real level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
            assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, PermissionManager.getPermissions());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                    PermissionManager.getPermissions());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
