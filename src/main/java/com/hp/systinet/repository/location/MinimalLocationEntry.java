package com.hp.systinet.repository.location;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * What stands at a location: its type and the id of the artifact that holds it.
 */
public interface MinimalLocationEntry {

    enum EntryType { COLLECTION, ARTIFACT }

    EntryType getEntryType();

    Uuid getId();

}
