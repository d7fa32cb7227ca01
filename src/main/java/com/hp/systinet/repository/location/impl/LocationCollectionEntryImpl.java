/*
 * Location entry for a collection artifact. It differs from the base only by fixing the entry type
 * to COLLECTION and accepting only a CollectionArtifact, and it has no content getter.
 */
package com.hp.systinet.repository.location.impl;

import com.hp.systinet.repository.location.LocationCollectionEntry;
import com.hp.systinet.repository.location.LocationPath;
import com.hp.systinet.repository.location.MinimalLocationEntry;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.CollectionArtifact;

public class LocationCollectionEntryImpl extends ArtifactBasedLocationEntryImpl implements LocationCollectionEntry {

    public LocationCollectionEntryImpl(CollectionArtifact artifact, DateGetter createDateGetter,
            DateGetter lastModificationDateGetter, LocationPath path) {
        super(artifact, createDateGetter, lastModificationDateGetter, MinimalLocationEntry.EntryType.COLLECTION,
                path);
    }

}
