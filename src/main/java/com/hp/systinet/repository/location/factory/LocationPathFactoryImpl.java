/*
 * Builds LocationPath values from Path objects, from path strings with parameter maps, or from
 * platform REST URIs. String paths are parsed by the injected PathFactory. URI strings are parsed
 * by the injected PlatformRestUriParser, and the parsed result becomes a path plus optional
 * "datetime" and "env" parameters.
 */
package com.hp.systinet.repository.location.factory;

import com.hp.systinet.platform.rest.uri.PlatformRestUriParser;
import com.hp.systinet.platform.rest.uri.PlatformRestUriRepresentation;
import com.hp.systinet.repository.location.EnvironmentTransformation;
import com.hp.systinet.repository.location.LocationPath;
import com.hp.systinet.repository.location.LocationPathFactory;
import com.hp.systinet.repository.location.Path;
import com.hp.systinet.repository.location.PathFactory;
import com.hp.systinet.repository.location.exception.PathSyntaxException;
import com.hp.systinet.repository.location.impl.LocationPathImpl;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;

public class LocationPathFactoryImpl implements LocationPathFactory {

	private PathFactory pathFactory;
	private PlatformRestUriParser uriParser;

	public void setPathFactory(PathFactory pathFactory) {
		this.pathFactory = pathFactory;
	}

	public void setUriParser(PlatformRestUriParser uriParser) {
		this.uriParser = uriParser;
	}

	public LocationPath newLocationPath(Path path, Map<String, Object> pathParameters) {
		return new LocationPathImpl(path, pathParameters);
	}

	public LocationPath newLocationPath(String path, Map<String, Object> pathParameters) throws PathSyntaxException {
		return new LocationPathImpl(pathFactory.newPath(path), pathParameters);
	}

	public LocationPath newLocationPath(String path, String paramName, Object paramValue) throws PathSyntaxException {
		// Only the name is checked; a null value is stored under that name as-is.
		Validate.notNull(paramName);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put(paramName, paramValue);

		return newLocationPath(path, params);
	}

	public LocationPath newLocationPath(Path path) {
		return new LocationPathImpl(path, null);
	}

	/**
	 * Accepts the location part with or without a leading slash: "a/b" becomes "/a/b", then
	 * "platform/rest/a/b" before parsing.
	 */
	public LocationPath fromUri(String locationUriPart) {
		Validate.notNull(locationUriPart);

		if (!locationUriPart.startsWith("/")) {
			locationUriPart = "/" + locationUriPart;
		}

		locationUriPart = "platform/rest" + locationUriPart;

		PlatformRestUriRepresentation uri = uriParser.parseArtifactPlatformUri(locationUriPart);
		// Any URI that does not parse as the new-location type gives null rather than an
		// exception.
		if (uri.getUriType() != PlatformRestUriRepresentation.UriType.REST_NEW_LOCATION) {
			return null;
		}
		return fromUri(uri);
	}

	public LocationPath fromUri(PlatformRestUriRepresentation uri) {
		Map<String, Object> params = new HashMap<String, Object>();
		Path path = pathFactory.newPath("/" + uri.getPath());
		// Each parameter is added only when the URI supplies it, so a URI with neither a time nor
		// an environment yields an empty map.
		if (uri.getTime() != null) {
			params.put("datetime", uri.getTime());
		}
		if (uri.getEnvironment() != null) {
			// The environment and workspace uuids are bundled into one EnvironmentTransformation,
			// which artifact entries later read back under "env".
			params.put("env", new EnvironmentTransformation(uri.getEnvironment(), uri.getWsUuids()));
		}
		return newLocationPath(path, params);
	}


    public LocationPath newLocationPath(String path) throws PathSyntaxException {
        return new LocationPathImpl(pathFactory.newPath(path), null);
    }
}
