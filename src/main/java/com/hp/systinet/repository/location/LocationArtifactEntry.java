package com.hp.systinet.repository.location;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.ArtifactData;

public interface LocationArtifactEntry extends LocationEntry {

    /**
     * The artifact's data, transformed for the environment of the entry's path; null when there
     * is none.
     */
    ArtifactData getArtifactData();

    boolean isEmptyFile();

    ArtifactBase getArtifact();

}
