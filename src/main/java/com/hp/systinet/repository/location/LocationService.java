/*
 * Declares the operations on the location tree: creating, deleting, copying and looking up
 * collections, finding what stands at a path, listing a collection's entries with optional order
 * and filter, and checking conflicts and staleness.
 */
package com.hp.systinet.repository.location;

import com.hp.systinet.repository.location.util.LocationEntryComparator;
import com.hp.systinet.repository.location.util.LocationEntryFilter;

import java.util.List;

/**
 * A file-system-like tree of collections laid over the repository's artifacts.
 */
public interface LocationService {

    /**
     * With createParent false, a missing parent collection is refused with MissingParentException,
     * as LocationServiceTest expects.
     */
    LocationCollectionEntry createCollection(LocationPath locationPath, boolean createParent);

    boolean deleteCollection(LocationPath collection);

    LocationCollectionEntry getCollection(LocationPath path);

    LocationEntry getLocationEntry(LocationPath locPath);

    boolean isConflictingLocation(LocationPath locationPath);

    boolean isEmpty(LocationCollectionEntry collection);

    boolean isSynchronized(LocationEntry locationEntry);

    List<LocationEntry> listCollectionEntries(LocationCollectionEntry collection, LocationEntryComparator comparator);

    List<LocationEntry> listCollectionEntries(LocationCollectionEntry collection, LocationEntryComparator comparator,
            LocationEntryFilter filter);

    /**
     * Returns null when nothing stands at the path.
     */
    MinimalLocationEntry locationTakenBy(LocationPath locationPath);

    LocationCollectionEntry copyCollection(LocationCollectionEntry entryToMove, LocationPath targetLocationPath);

}
