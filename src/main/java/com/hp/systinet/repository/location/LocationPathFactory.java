/*
 * Creates LocationPath objects from a Path or a path string, with no parameters, one named
 * parameter or a whole map; the string forms may throw PathSyntaxException.
 */
package com.hp.systinet.repository.location;

import com.hp.systinet.platform.rest.uri.PlatformRestUriRepresentation;
import com.hp.systinet.repository.location.exception.PathSyntaxException;

import java.util.Map;

public interface LocationPathFactory {

    LocationPath newLocationPath(Path path, Map<String, Object> pathParameters);

    LocationPath newLocationPath(String path, Map<String, Object> pathParameters) throws PathSyntaxException;

    LocationPath newLocationPath(String path, String paramName, Object paramValue) throws PathSyntaxException;

    LocationPath newLocationPath(Path path);

    LocationPath newLocationPath(String path) throws PathSyntaxException;

    /**
     * LocationServiceTest expects null for a part not under location, and turns its datetime, env
     * and ws query parameters into path parameters.
     */
    LocationPath fromUri(String locationUriPart);

    LocationPath fromUri(PlatformRestUriRepresentation uri);

}
