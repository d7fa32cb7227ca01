/*
 * Repository exception for an unparsable path that also keeps its L10n message for callers to
 * reread; PathTest checks that its text matches getMessage.
 */
package com.hp.systinet.repository.location.exception;

import com.hp.systinet.repository.exceptions.RepositoryException;

import org.hp.systinet.localization.L10n;

public class PathSyntaxException extends RepositoryException {

    private static final long serialVersionUID = 1L;

    private final L10n l10nMessage;

    public PathSyntaxException(L10n message) {
        super(message);
        this.l10nMessage = message;
    }

    public L10n getL10nMessage() {
        return l10nMessage;
    }

}
