package app.update;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class ContentInfoReader {

    private final ContentResolver contentResolver;

    public ContentInfoReader(final ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * With a null or empty cursor the result is (null, 0), and a missing column gives null or 0.
     * Only the first row is read; the cursor is closed on every path.
     */
    public final Pair<String, Long> queryNameAndSize(final Uri uri) {
        try (final Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            if (cursor == null) {
                return TuplesKt.to(null, 0L);
            }
            // These are the standard openable-column names for display name and size.
            final int nameIndex = cursor.getColumnIndex("_display_name");
            final int sizeIndex = cursor.getColumnIndex("_size");
            if (!cursor.moveToFirst()) {
                return TuplesKt.to(null, 0L);
            }
            return TuplesKt.to(nameIndex < 0 ? null : cursor.getString(nameIndex), sizeIndex < 0 ? 0L : cursor.getLong(sizeIndex));
        }
    }

    public final InputStream openInputStream(final Uri uri) throws FileNotFoundException {
        return contentResolver.openInputStream(uri);
    }

    public final String getMimeType(final Uri uri) {
        return contentResolver.getType(uri);
    }

}
