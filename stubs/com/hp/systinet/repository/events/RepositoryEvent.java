/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.events;

import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.Map;

/** A change the repository is about to make. */
public class RepositoryEvent {

    private final EventType type;

    private final ArtifactBase artifact;

    private final ArtifactBase storedArtifact;

    private final UpdateCommand updateCommand;

    private final Map<String, Object> repositoryCallContextData;

    public RepositoryEvent(EventType type, ArtifactBase artifact, ArtifactBase storedArtifact,
            UpdateCommand updateCommand, Map<String, Object> repositoryCallContextData) {
        this.type = type;
        this.artifact = artifact;
        this.storedArtifact = storedArtifact;
        this.updateCommand = updateCommand;
        this.repositoryCallContextData = repositoryCallContextData;
    }

    public EventType getType() {
        return type;
    }

    /** The new state, which the repository stores once every listener has passed it. */
    public ArtifactBase getArtifact() {
        return artifact;
    }

    /** The stored state; null on create. */
    public ArtifactBase getStoredArtifact() {
        return storedArtifact;
    }

    /** Null unless the event is an update. */
    public UpdateCommand getUpdateCommand() {
        return updateCommand;
    }

    /** The call context of the call that raised the event. */
    public Map<String, Object> getRepositoryCallContextData() {
        return repositoryCallContextData;
    }

}
