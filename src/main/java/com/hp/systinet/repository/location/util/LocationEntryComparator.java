package com.hp.systinet.repository.location.util;

import com.hp.systinet.repository.location.LocationEntry;

import java.util.Comparator;

/**
 * Orders the entries of a collection listing.
 */
public interface LocationEntryComparator extends Comparator<LocationEntry> {
}
