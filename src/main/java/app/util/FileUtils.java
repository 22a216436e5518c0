/*
 * Resolves a Uri to a filesystem path. A file Uri is answered directly, and any other Uri by
 * asking the content resolver for the DATA column.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked or captured Uri into the path of its file.
 */
public class FileUtils {
    /**
     * A file Uri gives its path; a content Uri gives the file its provider records, or null when
     * it records none.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // A null cursor means the provider returned nothing for the query, and it yields null.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read. An empty cursor yields null, and a provider lacking the
            // column throws from getColumnIndexOrThrow.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
        } finally {
            // Closing in finally releases the cursor both on return and when an exception leaves
            // the try.
            cursor.close();
        }
    }
}
