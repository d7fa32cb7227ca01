/*
 * Common base for location entries backed by a repository artifact. The id and owner come from the
 * artifact, the name from the last segment of the location path, and the two dates from pluggable
 * DateGetter strategies. Each date is fetched on first request and kept, so its getter runs again
 * only while it keeps returning null. Equality compares the id and the last modification date, so
 * two entries for the same artifact at different modification times are not equal.
 */
package com.hp.systinet.repository.location.impl;

import com.hp.systinet.repository.location.LocationEntry;
import com.hp.systinet.repository.location.LocationPath;
import com.hp.systinet.repository.location.MinimalLocationEntry;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Date;

import org.apache.commons.lang.Validate;

public class ArtifactBasedLocationEntryImpl implements LocationEntry {

    private ArtifactBase artifact;

    private MinimalLocationEntry.EntryType entryType;

    private DateGetter createDateGetter;

    private DateGetter lastModificationDateGetter;

    private Date createDate;

    private Date lastModificationDate;

    private LocationPath path;

    public ArtifactBasedLocationEntryImpl(ArtifactBase artifact, DateGetter createDateGetter,
            DateGetter lastModificationDateGetter, MinimalLocationEntry.EntryType entryType, LocationPath path) {
        Validate.notNull(createDateGetter);
        Validate.notNull(artifact);
        Validate.notNull(entryType);
        Validate.notNull(path);
        // Only resolved paths are accepted; getName reads the last segment of this path as the
        // entry name.
        Validate.isTrue(path.getPath().isResolved());

        this.createDateGetter = createDateGetter;
        this.lastModificationDateGetter = lastModificationDateGetter;
        this.artifact = artifact;
        this.entryType = entryType;
        this.path = path;
    }

    public Date getCreateDate() {
        // A null result is not cached, so a null date is looked up again on the next call.
        if (createDate == null) {
            createDate = createDateGetter.getDate(artifact);
        }
        return createDate;
    }

    public Date getLastModificationDate() {

        if (lastModificationDate == null) {
            lastModificationDate = lastModificationDateGetter.getDate(artifact);
        }
        return lastModificationDate;
    }

    public MinimalLocationEntry.EntryType getEntryType() {
        return entryType;
    }

    public String getName() {
        return path.getPath().getLastSegment();
    }

    public String getOwner() {
        return artifact.get_owner();
    }

    public LocationPath getLocationPath() {
        return path;
    }

    public Uuid getId() {
        return artifact.get_uuid();
    }

    /**
     * Protected so subclasses can reach the artifact; LocationArtifactEntryImpl widens it to
     * public.
     */
    protected ArtifactBase getArtifact() {
        return artifact;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocationEntry)) {
            return false;
        }
        LocationEntry that = (LocationEntry) obj;
        // Both values must match, so comparing two entries can trigger the date getter of each
        // one.
        return getId().equals(that.getId()) && getLastModificationDate().equals(that.getLastModificationDate());
    }

    /**
     * Uses the id alone, which every equal LocationEntry shares.
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }

}
