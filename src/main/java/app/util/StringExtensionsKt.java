/*
 * Static helpers for strings and collections: mapping empty or blank values to null, URL encoding,
 * email matching, and adding or upgrading an http scheme.
 */
package app.util;

import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;

import kotlin.text.StringsKt;

public final class StringExtensionsKt {
    public static final boolean anyNotNull(final Object... items) {
        for (final Object item : items) {
            if (item != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * When bit 0 of mask is set, the encoding defaults to UTF-8; the marker argument is not read.
     */
    public static /* synthetic */ String urlEncode$default(final String str, String encoding, final int mask, final Object marker) {
        if ((mask & 0x1) != 0x0) {
            encoding = "UTF-8";
        }
        return urlEncode(str, encoding);
    }

    public static final String urlEncode(final String str, final String encoding) {
        try {
            return URLEncoder.encode(str, encoding);
        } catch (final UnsupportedEncodingException e) {
            // The checked exception is rethrown unchanged; the throw keyword only satisfies the
            // compiler, as sneakyThrow never returns normally.
            throw StringExtensionsKt.<RuntimeException>sneakyThrow(e);
        }
    }

    public static final boolean isEmail(final String str) {
        return Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    /**
     * Whitespace-only text such as "  " counts as blank and gives null, while nullIfEmpty keeps
     * it.
     */
    public static final <T extends CharSequence> T nullIfBlank(final T sequence) {
        if (sequence == null || StringsKt.isBlank(sequence)) {
            return null;
        }
        return sequence;
    }

    public static final <T extends CharSequence> T nullIfEmpty(final T sequence) {
        if (sequence == null || sequence.length() == 0) {
            return null;
        }
        return sequence;
    }

    /**
     * The collection must be non-null; an empty one gives null, and any other is returned as is.
     */
    public static final <T, C extends Collection<? extends T>> C nullIfEmptyCollection(final C collection) {
        if (collection.isEmpty()) {
            return null;
        }
        return collection;
    }

    public static final String toHttp(final String str) {
        return (StringsKt.startsWith(str, "http", false) || StringsKt.startsWith(str, "https", false)) ? str : ("http://" + str);
    }

    public static final String toHttps(final String str) {
        if (StringsKt.startsWith(str, "https", false)) {
            return str;
        }
        if (StringsKt.startsWith(str, "http", false)) {
            return StringsKt.replaceFirst(str, "http", "https", false);
        }
        return "https://" + str;
    }

    // Rethrows the given exception unchanged without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
