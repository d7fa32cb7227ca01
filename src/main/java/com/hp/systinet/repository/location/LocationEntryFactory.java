/*
 * Builds location entries: collection or artifact entries from a path plus the artifact holding
 * it, and minimal entries from only an entry type and an id.
 */
package com.hp.systinet.repository.location;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.CollectionArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;

public interface LocationEntryFactory {

    LocationCollectionEntry createLocationCollectionEntry(LocationPath path, CollectionArtifact collectionArtifact);

    LocationArtifactEntry createLocationArtifactEntry(LocationPath path, ArtifactBase artifact);

    MinimalLocationEntry createMinimalLocationEntry(MinimalLocationEntry.EntryType entryType, Uuid id);

}
