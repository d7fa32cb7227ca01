/*
 * Keeps a collection in the location tree in step with the location property of domain artifacts,
 * before each create, update or purge is stored. A create makes the collection for the new
 * location, and a purge removes the old one when it is empty. An update that changes the location
 * does both, creating first and then purging. Creation is skipped when the path conflicts, and
 * removal is skipped when the collection is missing or still holds entries.
 */
package com.hp.systinet.repository.location.support;

import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.location.LocationCollectionEntry;
import com.hp.systinet.repository.location.LocationPath;
import com.hp.systinet.repository.location.LocationPathFactory;
import com.hp.systinet.repository.location.LocationService;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.HpsoaDomainArtifact;

/**
 * The listener is responsible for the creation of the default location for domain artifacts.
 */
@EventListenerDescriptor(types = { EventType.CREATE, EventType.UPDATE, EventType.PURGE }, placement = EventPlacement.PRE, artifactSdmNames = { "hpsoaDomainArtifact" })
public class DefaultLocationForDomainListener extends LocationEventListenerAbstract {

    // Declared here with the same name as the inherited field; the overridden setter fills this
    // one, and the helpers below read it.
    LocationService locationService;

    LocationPathFactory locationPathFactory;

    private void createLocation(String path) {
        LocationPath locationPath = locationPathFactory.newLocationPath(path);
        if (!locationService.isConflictingLocation(locationPath)) {
            locationService.createCollection(locationPath, true);
        }
    }

    private void purgeLocation(String path) {
        LocationPath locationPath = locationPathFactory.newLocationPath(path);
        LocationCollectionEntry lce = locationService.getCollection(locationPath);
        if (lce != null && locationService.isEmpty(lce)) {
            locationService.deleteCollection(locationPath);
        }
    }

    // Example: an update from /a to /b creates /b and then removes /a only if nothing is left in
    // it; an update from null to /a only creates; equal values, including both null, do nothing.
    public RepositoryEvent onEvent(RepositoryEvent event) throws EventVetoException {
        HpsoaDomainArtifact newArtifact = (HpsoaDomainArtifact)event.getArtifact();
        HpsoaDomainArtifact oldArtifact = (HpsoaDomainArtifact)event.getStoredArtifact();
        if (EventType.CREATE.equals(event.getType())) {
            if (newArtifact.getR_location() != null) { // handle nulls in actions
                createLocation(newArtifact.getR_location());
            }
        } else if (EventType.UPDATE.equals(event.getType())) {
            // True exactly when the old and new locations differ, with null counted as a distinct
            // value; the two null-guarded halves avoid calling equals on null.
            if ((newArtifact.getR_location() != null && !newArtifact.getR_location().equals(oldArtifact.getR_location()))
                    || (oldArtifact.getR_location() != null && !oldArtifact.getR_location().equals(
                            newArtifact.getR_location()))) { // handle nulls in actions
                if (newArtifact.getR_location() != null) { // first create new location
                    createLocation(newArtifact.getR_location());
                }
                if (oldArtifact.getR_location() != null) { // then purge old location if it is empty
                    purgeLocation(oldArtifact.getR_location());
                }
            }
        } else { // PURGE
            if (oldArtifact.getR_location() != null) {
                purgeLocation(oldArtifact.getR_location());
            }
        }
        return event;
    }

    @Override
    public void setLocationService(LocationService locationService) {
        this.locationService = locationService;
    }

    @Override
    public void setLocationPathFactory(LocationPathFactory locationPathFactory) {
        this.locationPathFactory = locationPathFactory;
    }

}
