/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.exceptions;

import org.hp.systinet.localization.L10n;

/** Thrown by an event listener to abort the repository call that raised the event. */
public class EventVetoException extends RepositoryException {

    private static final long serialVersionUID = 1L;

    public EventVetoException(L10n message) {
        super(message);
    }

}
