/*
 * Vetoes every create, update, delete, purge and undelete of collection artifacts unless the call
 * came with the location service marker in its call context, so a direct repository call without
 * it is rejected before anything is stored.
 */
package com.hp.systinet.repository.location.support;

import com.hp.systinet.repository.events.EventListenerAbstract;
import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.location.impl.l10n.L10nLocation;

/**
 * <p>
 * Listener prevents direct access to collection artifact.
 * </p>
 * <p>
 * Operations that use location API service are allowed.
 * </p>
 */
@EventListenerDescriptor(artifactSdmNames = { "collectionArtifact" }, types = { EventType.UPDATE,
        EventType.CREATE, EventType.DELETE, EventType.PURGE, EventType.UNDELETE }, placement = EventPlacement.PRE)
public class LocationEventListenerAccess extends EventListenerAbstract {

    public RepositoryEvent onEvent(RepositoryEvent event) throws RepositoryException {
        // Only the presence of the key matters, not its value; the veto message receives the event
        // type as its argument, for example UPDATE.
        if (!event.getRepositoryCallContextData().containsKey(
                "pl-location.LocationService")) {
            throw new EventVetoException(new L10nLocation("collection.manipulation.not.allowed",
                    new Object[] { event.getType() }));
        }
        return event;
    }
}
