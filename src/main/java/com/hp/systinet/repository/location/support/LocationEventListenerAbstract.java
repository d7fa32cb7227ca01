/*
 * Common base for the location event listeners: it holds the injected location service, path
 * factory and repository service, and offers two checks that subclasses run before an artifact is
 * stored. One decides whether a path is free for a given artifact, and the other makes sure the
 * parent collection of a path exists. Both report failure by throwing a veto with a localized
 * message, which stops the repository operation.
 */
package com.hp.systinet.repository.location.support;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.events.EventListenerAbstract;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.location.LocationPath;
import com.hp.systinet.repository.location.LocationPathFactory;
import com.hp.systinet.repository.location.LocationService;
import com.hp.systinet.repository.location.MinimalLocationEntry;
import com.hp.systinet.repository.location.impl.l10n.L10nLocation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class LocationEventListenerAbstract extends EventListenerAbstract {

    private static final Log log = LogFactory.getLog(LocationEventListenerAbstract.class);

    /**
     * Shared selectors naming the "location" and "_deleted" parts, for subclasses to use.
     */
    protected static final ArtifactPartSelector PART_SELECTOR_LOCATION = new ArtifactPartSelector(
            "location");

    protected static final ArtifactPartSelector PART_SELECTOR_DELETED = new ArtifactPartSelector(
            "_deleted");

    protected LocationService locationService;

    protected LocationPathFactory locationPathFactory;

    protected RepositoryService repositoryService;

    public void setLocationService(LocationService locationService) {
        this.locationService = locationService;
    }

    public void setLocationPathFactory(LocationPathFactory locationPathFactory) {
        this.locationPathFactory = locationPathFactory;
    }

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    /**
     * Checks, whether the value of path attribute is available for the artifact uuid or not. It
     * might be in use by the artifact (in case of update). It is not used, if it is not used in the
     * location service. If in use by another artifact -> throw exception.
     * 
     * @param locationPath
     * @param uuid
     */
    protected final void checkPathAvailability(LocationPath locationPath, Uuid uuid) {
        log.debug("" + uuid + " --> " + locationPath);
        // A path held by no entry, or by the artifact with this uuid itself (as on an update that
        // keeps its location), is accepted; any other holder causes a veto.
        MinimalLocationEntry locEntry = locationService.locationTakenBy(locationPath);
        if (locEntry == null) {
            return;
        }
        if (locEntry.getId().equals(uuid)) {
            return;
        }
        // location taken by another object
        log.error("Artifact " + uuid + " cannot use location " + locationPath + "; this location is already in use by: "
                + locEntry.getId());
        throw new EventVetoException(new L10nLocation("already.exists").arg(locationPath));
    }

    /**
     * Only the immediate parent is checked: a free parent is created as a collection, a parent
     * held by a collection is left as it is, and a parent held by an artifact entry causes a veto.
     */
    protected final void assureParentExistence(LocationPath parentLocPath) {
        MinimalLocationEntry parentTakenBy = locationService.locationTakenBy(parentLocPath);
        if (parentTakenBy == null) {
            locationService.createCollection(parentLocPath, true);
        } else if (MinimalLocationEntry.EntryType.ARTIFACT == parentTakenBy.getEntryType()) {
            throw new EventVetoException(
                    new L10nLocation("parent.location.taken.by.artifact").arg(parentLocPath));
        }
    }

}
