/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.sdm.ArtifactBase;

/** Stores a changed artifact, in place (same revision) or as a new revision. */
public class UpdateCommand {

    private final ArtifactBase artifact;

    private final boolean updateInPlace;

    public UpdateCommand(ArtifactBase artifact, boolean updateInPlace) {
        this.artifact = artifact;
        this.updateInPlace = updateInPlace;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public boolean isUpdateInPlace() {
        return updateInPlace;
    }

}
