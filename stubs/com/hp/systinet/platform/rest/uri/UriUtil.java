/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.platform.rest.uri;

import java.time.format.DateTimeFormatter;
import java.util.Date;

public final class UriUtil {

    private UriUtil() {
    }

    /** The date as UTC ISO-8601 text, such as 2026-12-17T19:39:58.123Z. */
    public static String getDateTimeString(Date date) {
        return DateTimeFormatter.ISO_INSTANT.format(date.toInstant());
    }

}
