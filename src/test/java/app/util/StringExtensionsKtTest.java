/*
 * Pins the behaviour of the string helpers: form-style URL encoding, whole-string e-mail matching,
 * the null-if helpers, http/https prefixing and anyNotNull.
 */
package app.util;

import static app.util.StringExtensionsKt.*;
import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringExtensionsKtTest {
    @Test public void urlEncodeUtf8() {
        // Mask 1 leaves the second argument at its default; the output shows UTF-8 form encoding,
        // with a space becoming a plus sign and é becoming two encoded bytes.
        assertEquals("a+b%26c", urlEncode$default("a b&c", null, 1, null));
        assertEquals("%C3%A9", urlEncode$default("é", null, 1, null));
    }

    @Test public void isEmailWhole() {
        assertTrue(isEmail("a.b@c.de"));
        assertFalse(isEmail("to a@c.de"));
    }

    @Test public void nullIfHelpers() {
        // Blank means whitespace only; a string that is not blank comes back untouched, leading
        // spaces included.
        assertNull(nullIfBlank(" \t"));
        assertNull(nullIfBlank(null));
        assertEquals(" a", nullIfBlank(" a"));
        assertNull(nullIfEmpty(""));
        assertEquals(" ", nullIfEmpty(" "));
        assertNull(nullIfEmptyCollection(List.of()));
        assertEquals(List.of(1), nullIfEmptyCollection(List.of(1)));
    }

    @Test public void httpPrefixes() {
        assertEquals("http://a.com", toHttp("a.com"));
        assertEquals("https://a.com", toHttp("https://a.com"));
        assertEquals("https://a.com", toHttps("a.com"));
        assertEquals("https://a.com/?to=http://b", toHttps("http://a.com/?to=http://b"));
        assertEquals("https://a.com", toHttps("https://a.com"));
    }

    @Test public void anyNonNull() {
        assertFalse(anyNotNull());
        assertFalse(anyNotNull(null, null));
        assertTrue(anyNotNull(null, 0));
    }
}
