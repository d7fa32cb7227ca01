package com.hp.systinet.repository.location.util;

import com.hp.systinet.repository.location.LocationEntry;

/**
 * Chooses the entries of a collection listing.
 */
public interface LocationEntryFilter {

    /**
     * Whether entries whose name starts with "." are listed.
     */
    boolean isIncludeHiddenEntries();

    boolean includeLocationEntry(LocationEntry entry);

}
