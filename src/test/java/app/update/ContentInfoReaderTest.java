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
    public static class P extends ContentProvider {
        static MatrixCursor cursor;
        static File file;
        static String[] columns = {"_size", "_display_name"};
        static Object[] row = {3L, "a.txt"};
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            cursor = new MatrixCursor(columns);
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
        P.file = File.createTempFile("abc", null);
        Files.writeString(P.file.toPath(), "abc");
        Robolectric.setupContentProvider(P.class, "t");
        var r = new ContentInfoReader(RuntimeEnvironment.getApplication().getContentResolver());
        Uri uri = Uri.parse("content://t/a");
        assertEquals(new Pair<>("a.txt", 3L), r.queryNameAndSize(uri));
        assertTrue(P.cursor.isClosed());
        assertEquals("text/plain", r.getMimeType(uri));
        try (InputStream in = r.openInputStream(uri)) { assertEquals("abc", new String(in.readAllBytes())); }
        assertEquals(new Pair<>(null, 0L), r.queryNameAndSize(Uri.parse("content://none/a")));
        P.columns = new String[] {"_size"};
        P.row = new Object[] {3L};
        assertEquals(new Pair<>(null, 3L), r.queryNameAndSize(uri));
        P.row = null;
        assertEquals(new Pair<>(null, 0L), r.queryNameAndSize(uri));
    }
}
