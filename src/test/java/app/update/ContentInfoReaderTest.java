/*
 * Checks ContentInfoReader against a stub provider registered under the authority t. The name and
 * size come from the query's _display_name and _size columns, the MIME type from getType and the
 * bytes from openFile. The provider's static fields let the test change the returned cursor
 * between calls and check afterwards that the reader closed it.
 */
package app.update;

import static org.junit.Assert.*;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.*;
import java.nio.file.Files;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ContentInfoReaderTest {
    public static class TextFileProvider extends ContentProvider {
        /**
         * Holds the cursor from the latest query so the test can check that it was closed.
         */
        static MatrixCursor cursor;
        static File file;
        static String[] columns = {"_size", "_display_name"};
        static Object[] row = {3L, "a.txt"};
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            cursor = new MatrixCursor(columns);
            // A null row gives a cursor that has columns but no rows.
            if (row != null) cursor.addRow(row);
            return cursor;
        }
        public String getType(Uri u) { return "text/plain"; }
        public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test public void readsUri() throws Exception {
        TextFileProvider.file = File.createTempFile("abc", null);
        Files.writeString(TextFileProvider.file.toPath(), "abc");
        Robolectric.setupContentProvider(TextFileProvider.class, "t");
        var reader = new ContentInfoReader(RuntimeEnvironment.getApplication().getContentResolver());
        Uri uri = Uri.parse("content://t/a");
        assertEquals(new Pair<>("a.txt", 3L), reader.queryNameAndSize(uri));
        assertTrue(TextFileProvider.cursor.isClosed());
        assertEquals("text/plain", reader.getMimeType(uri));
        try (InputStream in = reader.openInputStream(uri)) { assertEquals("abc", new String(in.readAllBytes())); }
        // An authority with no provider is expected to give a null name and size 0 rather than
        // throw.
        assertEquals(new Pair<>(null, 0L), reader.queryNameAndSize(Uri.parse("content://none/a")));
        // query builds a new cursor on each call, so changing the static columns affects only
        // later queries.
        TextFileProvider.columns = new String[] {"_size"};
        TextFileProvider.row = new Object[] {3L};
        assertEquals(new Pair<>(null, 3L), reader.queryNameAndSize(uri));
        TextFileProvider.row = null;
        assertEquals(new Pair<>(null, 0L), reader.queryNameAndSize(uri));
    }
}
