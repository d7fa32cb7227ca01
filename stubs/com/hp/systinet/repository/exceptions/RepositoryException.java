/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.exceptions;

import org.hp.systinet.localization.L10n;

/** A refused or failed repository call; its message is the localized text. */
public class RepositoryException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RepositoryException(L10n message) {
        super(message.getMessage());
    }

    protected RepositoryException(String message) {
        super(message);
    }

}
