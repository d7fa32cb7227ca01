/*
 * Vetoes deleting or purging any artifact whose stored location is the root path "/"; artifacts
 * without the location property group, with no location, or with any other path pass through
 * unchanged.
 */
package com.hp.systinet.repository.location.support;

import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.location.impl.l10n.L10nLocation;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.propertygroups.DataAttachmentPropertiesGroup;

/**
 * Prevents from delete / purge root location.
 */
@EventListenerDescriptor(types = { EventType.DELETE, EventType.PURGE }, placement = EventPlacement.PRE)
public class LocationEventDeletePurgeListener extends LocationEventListenerAbstract {

    public RepositoryEvent onEvent(RepositoryEvent event) throws EventVetoException {
        ArtifactBase dbArt = event.getStoredArtifact();
        if (dbArt instanceof DataAttachmentPropertiesGroup) {
            String locationPath = dbArt.getStringProperty("location");
            if (locationPath != null) {
                // Only the exact string "/" counts as root; the listener runs before the
                // operation, so throwing here stops it with a localized message.
                if ("/".equals(locationPath)) { // root
                    throw new EventVetoException(new L10nLocation("root.location.cannot.be.deleted"));
                }
            }
        }
        return event;
    }
}
