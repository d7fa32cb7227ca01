/*
 * Location entry for a single artifact that adds content access. Data is fetched once through the
 * ArtifactDataGetter, using the "env" parameter of the entry's location path, and then cached. The
 * artifact's data length decides whether the file counts as empty.
 */
package com.hp.systinet.repository.location.impl;

import com.hp.systinet.repository.location.EnvironmentTransformation;
import com.hp.systinet.repository.location.LocationArtifactEntry;
import com.hp.systinet.repository.location.LocationPath;
import com.hp.systinet.repository.location.MinimalLocationEntry;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.propertygroups.DataAttachmentPropertiesGroup;
import com.hp.systinet.repository.structures.ArtifactData;

import org.apache.commons.lang.Validate;

public class LocationArtifactEntryImpl extends ArtifactBasedLocationEntryImpl implements LocationArtifactEntry {

    private ArtifactDataGetter artifactDataGetter;

    /**
     * A separate flag lets a null result be cached too, so the getter is not called again.
     */
    private boolean dataValid = false;

    private ArtifactData artifactData;

    public LocationArtifactEntryImpl(ArtifactBase artifact, DateGetter createDateGetter,
            DateGetter lastModificationDateGetter, ArtifactDataGetter artifactDataGetter, LocationPath path) {
        super(artifact, createDateGetter, lastModificationDateGetter, MinimalLocationEntry.EntryType.ARTIFACT, path);
        Validate.notNull(artifactDataGetter);

        this.artifactDataGetter = artifactDataGetter;
    }

    public synchronized ArtifactData getArtifactData() {
        if (!dataValid) {
            artifactData = artifactDataGetter.getArtifactData(getArtifact(),
                    (EnvironmentTransformation) getLocationPath().getPathParameter("env"));
            dataValid = true;
        }
        return artifactData;
    }

    public boolean isEmptyFile() {
        Integer dataLength = ((DataAttachmentPropertiesGroup) getArtifact()).getDataLength();
        // A missing length counts as empty, as does zero: null or 0 gives true, and 1 gives false.
        return dataLength == null ? true : (dataLength.intValue() < 1);
    }

    /**
     * Widens the inherited protected accessor to public.
     */
    @Override
    public ArtifactBase getArtifact() {
        return super.getArtifact();
    }

}
