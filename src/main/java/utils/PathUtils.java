/*
 * Resolves a picked Uri to a file path case by case. Document Uris are resolved by provider
 * authority (external storage, downloads, media), other content Uris through a _data query, and
 * file Uris by their own path; anything else gives null. Where a query rejects its column,
 * copyUriToFile copies the content into the app's files directory and that copy's path is used.
 * copyStream does the byte copying for copyUriToFile and closes both streams itself.
 */
package utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a chosen video's Uri into a file path.
 */
public final class PathUtils {
    /**
     * The annotation only silences lint's API-level warning; it checks nothing at run time.
     */
    @SuppressLint("NewApi")
    public static String getPath(Context context, Uri uri) {
        Uri contentUri;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // parts[0] is the volume id and parts[1] is the path on it. An id with nothing
                // after the colon leaves only parts[0].
                String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                // A document id such as "primary:Movies/a.mp4" splits into "primary" and
                // "Movies/a.mp4", giving the external storage directory plus "/Movies/a.mp4".
                if ("primary".equalsIgnoreCase(parts[0])) {
                    if (parts.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + parts[1];
                    }
                    // For example, the id "primary:" splits into just "primary", so the volume
                    // root with a trailing slash is returned.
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
                // _display_name is the name column of openable content.
                String[] projection = {"_display_name"};
                String displayName = null;
                try {
                    // An IllegalArgumentException from this query or from getColumnIndexOrThrow
                    // switches to copying the content.
                    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                            }
                        } catch (Throwable e) {
                            // On failure the cursor is closed and the error rethrown, with any
                            // close error attached as suppressed.
                            try {
                                cursor.close();
                            } catch (Throwable closeError) {
                                e.addSuppressed(closeError);
                            }
                            throw e;
                        }
                    }
                    // Closing here covers the success path; on failure the cursor was already
                    // closed above.
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (IllegalArgumentException e) {
                    // copyUriToFile may return null, which sends control on to the document-id
                    // checks below.
                    displayName = copyUriToFile(context, uri);
                }
                if (displayName != null) {
                    String storageDir = Environment.getExternalStorageDirectory().toString();
                    // For example, the name clip.mp4 gives the storage root plus
                    // "/Download/clip.mp4".
                    return storageDir + "/Download/" + displayName;
                }
                String documentId = DocumentsContract.getDocumentId(uri);
                // A "raw:" id carries an absolute path after the prefix.
                if (documentId.startsWith("raw:")) {
                    // For example, "raw:/sdcard/a.mp4" gives "/sdcard/a.mp4".
                    return documentId.replaceFirst("raw:", "");
                }
                // Any remaining id is parsed as a numeric download id, so a non-numeric id throws
                // NumberFormatException.
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId)), null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                // The id has the form type:row, so "video:42" picks the video table and _id 42.
                String type = parts[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // A media type other than image, video or audio leaves contentUri null.
                    contentUri = "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                }
                // The row id goes in as a selection argument rather than being spliced into the
                // selection text.
                return getDataColumn(context, contentUri, "_id=?", new String[]{parts[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this authority the last path segment is returned as the path.
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                return uri.getLastPathSegment();
            }
            // Other content Uris are asked for _data directly. If the column is rejected,
            // getDataColumn falls back to a copy.
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Reached for other schemes, and for document Uris whose authority matches none of the
        // three.
        return null;
    }

    // Copies the content behind the uri into the app's files directory and returns the copy's path.
    public static String copyUriToFile(Context context, Uri uri) {
        String path;
        int slash;
        String fileName = null;
        // "/document/clip.mp4" yields "clip.mp4". There is no copy when the uri, its
        // path or the slash is absent, or nothing follows the slash.
        if (!(uri == null || (path = uri.getPath()) == null || (slash = path.lastIndexOf('/')) == -1)) {
            fileName = path.substring(slash + 1);
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // A file with the same name in the files directory is overwritten.
        File file = new File(context.getFilesDir() + File.separator + fileName);
        try {
            // openInputStream can throw FileNotFoundException, an IOException caught below. A null
            // stream skips the copy.
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                OutputStream outputStream = new FileOutputStream(file);
                // copyStream closes both streams through its buffered wrappers, which close the
                // streams they wrap.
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

    /**
     * Returns the "_data" column of the first row. Returns null when the query gives no cursor or
     * no rows.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Null selection and arguments select every row; only the _data column is projected.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            return null;
        } catch (IllegalArgumentException e) {
            // No usable "_data" column; fall back to a private copy of the content.
            return copyUriToFile(context, uri);
        } finally {
            // finally runs after either return and after the fallback copy, so an open cursor is
            // always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies in 2048-byte chunks until read returns -1. Both streams are closed even on failure,
     * and errors while closing are only printed.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[2048];
        // Both wrappers use the same 2048 bytes as the chunk buffer.
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 2048);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, 2048);
        try {
            while (true) {
                // read may return fewer than 2048 bytes, so only that count is written. For
                // example, a 5000-byte input can arrive as 2048, 2048 and 904.
                int read = bufferedInputStream.read(buffer, 0, 2048);
                if (read != -1) {
                    bufferedOutputStream.write(buffer, 0, read);
                } else {
                    break;
                }
            }
            // Flushing inside the try lets a write error escape to the caller. The same error
            // raised during close would only be printed.
            bufferedOutputStream.flush();
        } finally {
            try {
                // Output closes before input, each in its own try, so a failure on one still
                // closes the other.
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
}
