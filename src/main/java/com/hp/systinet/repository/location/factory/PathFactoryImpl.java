/*
 * Implements PathFactory by wrapping each string in a new PathImpl, with no caching, so every call
 * returns a fresh Path.
 */
package com.hp.systinet.repository.location.factory;

import com.hp.systinet.repository.location.Path;
import com.hp.systinet.repository.location.PathFactory;
import com.hp.systinet.repository.location.exception.PathSyntaxException;
import com.hp.systinet.repository.location.impl.PathImpl;

public final class PathFactoryImpl implements PathFactory {

    public Path newPath(String path) throws PathSyntaxException {
        return new PathImpl(path);
    }

}
