/*
 * Repository exception built from a localized message; LocationServiceTest expects it when
 * creating or copying onto a taken location.
 */
package com.hp.systinet.repository.location.exception;

import com.hp.systinet.repository.exceptions.RepositoryException;

import org.hp.systinet.localization.L10n;

public class AlreadyExistsException extends RepositoryException {

    private static final long serialVersionUID = 1L;

    public AlreadyExistsException(L10n message) {
        super(message);
    }

}
