package com.telmerex.videovelocity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import utils.PathUtils;

/** How a chosen video's Uri becomes a path. */
@RunWith(RobolectricTestRunner.class)
public class PathUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A provider that knows every file by its "_data" column, as the media store does. */
    public static final class DataProvider extends TestVideos.Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{"/storage/emulated/0/DCIM/" + (args == null ? uri.getLastPathSegment() : args[0]) + ".mp4"});
            return cursor;
        }
    }

    private void documentsProvider(String authority) {
        ResolveInfo info = new ResolveInfo();
        info.providerInfo = new ProviderInfo();
        info.providerInfo.authority = authority;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
    }

    @Test
    public void plainUris() {
        assertEquals("/sdcard/a.mp4", PathUtils.getPath(context, Uri.parse("file:///sdcard/a.mp4")));
        assertEquals("clip.mp4", PathUtils.getPath(context, Uri.parse("content://com.google.android.apps.photos.content/x/clip.mp4")));
        Robolectric.setupContentProvider(DataProvider.class, "media");
        assertEquals("/storage/emulated/0/DCIM/7.mp4", PathUtils.getPath(context, Uri.parse("content://media/external/video/media/7")));
        assertNull(PathUtils.getPath(context, Uri.parse("https://example.com/a.mp4")));
    }

    @Test
    public void documentUris() {
        documentsProvider("com.android.externalstorage.documents");
        documentsProvider("com.android.providers.downloads.documents");
        documentsProvider("com.android.providers.media.documents");
        Robolectric.setupContentProvider(DataProvider.class, "media");
        String storage = Environment.getExternalStorageDirectory().toString();

        assertEquals(storage + "/Movies/a.mp4", PathUtils.getPath(context,
                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Movies/a.mp4")));
        assertEquals("/sdcard/Download/b.mp4", PathUtils.getPath(context,
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:/sdcard/Download/b.mp4")));
        assertEquals("/storage/emulated/0/DCIM/12.mp4", PathUtils.getPath(context,
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:12")));
    }

    @Test
    public void contentWithoutDataIsCopied() throws Exception {
        File video = TestVideos.make(context.getCacheDir(), "copy.mp4", 1, false);
        Robolectric.setupContentProvider(TestVideos.Provider.class, TestVideos.AUTHORITY);
        String path = PathUtils.getPath(context, Uri.parse("content://" + TestVideos.AUTHORITY + video.getPath()));
        assertEquals(new File(context.getFilesDir(), "copy.mp4").getPath(), path);
        assertEquals(video.length(), new File(path).length());
    }
}
