/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;

/** The artifact types of the data model; this stand-in knows the base type. */
public class ArtifactRegistry {

    public ArtifactDescriptor getArtifactDescriptor(String sdmName) {
        return "artifactBase".equals(sdmName) ? new ArtifactDescriptor("_uuid", "_owner", "_revision",
                "_revisionTimestamp", "_deleted") : null;
    }

}
