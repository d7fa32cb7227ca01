/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.exceptions;

/** The current security context may not read an artifact. */
public class AccessControlException extends RepositoryException {

    private static final long serialVersionUID = 1L;

    public AccessControlException(String message) {
        super(message);
    }

}
