/*
 * Converts between the GraphQL Date scalar and ZonedDateTime: decoding parses the raw value's
 * text, and encoding writes the value with its offset as a GraphQL string.
 */
package app.util.core.common.apollo;

import com.apollographql.apollo.api.CustomTypeAdapter;
import com.apollographql.apollo.api.CustomTypeValue;

import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Reads and writes the Date scalar as ISO-8601 text.
 */
public final class DateTimeTypeAdapter implements CustomTypeAdapter<ZonedDateTime> {

    @Override
    public ZonedDateTime decode(final CustomTypeValue<?> value) {
        // ZonedDateTime.parse needs text with an offset and optionally a bracketed zone id;
        // anything else throws DateTimeParseException.
        return ZonedDateTime.parse(value.value.toString());
    }

    @Override
    public CustomTypeValue<?> encode(final ZonedDateTime value) {
        // ISO_OFFSET_DATE_TIME drops any region id, so a value in a named zone is sent with its
        // offset only.
        return new CustomTypeValue.GraphQLString(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value));
    }
}
