/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.Date;

/** Asks for an artifact: its head, its state at a date, or a numbered revision. */
public class GetCommand {

    private final Uuid uuid;

    private final Date date;

    private final Integer revision;

    private ArtifactPartSelector artifactPartSelector;

    /** A null date asks for the head. */
    public GetCommand(Uuid uuid, Date date) {
        this(uuid, date, null);
    }

    public GetCommand(Uuid uuid, Integer revision) {
        this(uuid, null, revision);
    }

    private GetCommand(Uuid uuid, Date date, Integer revision) {
        this.uuid = uuid;
        this.date = date;
        this.revision = revision;
    }

    public Uuid getUuid() {
        return uuid;
    }

    public Date getDate() {
        return date;
    }

    public Integer getRevision() {
        return revision;
    }

    public void setArtifactPartSelector(ArtifactPartSelector artifactPartSelector) {
        this.artifactPartSelector = artifactPartSelector;
    }

}
