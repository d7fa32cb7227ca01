/*
 * Parses a string into a Path; bad syntax throws PathSyntaxException.
 */
package com.hp.systinet.repository.location;

import com.hp.systinet.repository.location.exception.PathSyntaxException;

public interface PathFactory {

    Path newPath(String path) throws PathSyntaxException;

}
