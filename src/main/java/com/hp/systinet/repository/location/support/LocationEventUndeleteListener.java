/*
 * Before an artifact is undeleted, checks that its stored location is still free for it and that
 * the parent collection exists, creating the parent when missing. Artifacts without a location
 * pass unchanged.
 */
package com.hp.systinet.repository.location.support;

import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.location.LocationPath;
import com.hp.systinet.repository.location.exception.PathSyntaxException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.propertygroups.DataAttachmentPropertiesGroup;

/**
 * Checks, whether a deleted artifact can be undeleted or not.
 *
 */
@EventListenerDescriptor(types = { EventType.UNDELETE }, placement = EventPlacement.PRE)
public class LocationEventUndeleteListener extends LocationEventListenerAbstract {

    public RepositoryEvent onEvent(RepositoryEvent event) throws EventVetoException {
        ArtifactBase art = event.getStoredArtifact();
        if (art instanceof DataAttachmentPropertiesGroup) {
            String locationPath = art.getStringProperty("location");
            if (locationPath != null) {

                LocationPath locPath = null;
                try {
                    // The stored path is parsed with no value map, so no datetime is supplied for
                    // special values; a syntax error becomes a veto.
                    locPath = locationPathFactory.newLocationPath(locationPath, null);//no restoring for deleted artifacts
                } catch (PathSyntaxException exc) {
                    throw new EventVetoException(exc.getL10nMessage());
                }

                checkPathAvailability(locPath, art.get_uuid());
                // The root has no parent to ensure, so processing ends here after the availability
                // check.
                if (locPath.isRoot()) {
                    return event;
                }
                // Dropping the last segment gives the parent path; assureParentExistence creates
                // it if free or vetoes if an artifact holds it.
                LocationPath parentLocPath = locPath.removeLastSegments(1);
                assureParentExistence(parentLocPath);
            }
        }
        return event;
    }
}
