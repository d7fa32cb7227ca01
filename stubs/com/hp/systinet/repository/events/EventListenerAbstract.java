/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.events;

/** A repository event listener, described by its EventListenerDescriptor. */
public abstract class EventListenerAbstract {

    public abstract RepositoryEvent onEvent(RepositoryEvent event);

}
