/*
 * Strategy for fetching an artifact's content as ArtifactData, optionally shaped by an environment
 * transformation. The artifact is required, the environment optional, and the result may be null.
 */
package com.hp.systinet.repository.location.impl;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.repository.location.EnvironmentTransformation;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.ArtifactData;

public interface ArtifactDataGetter {

    @Nullable
    public ArtifactData getArtifactData(@NotNull ArtifactBase artifact,
            @Nullable EnvironmentTransformation environment);

}
