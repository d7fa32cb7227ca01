/*
 * Pairs a Path with a read-only copy of named parameters, such as "datetime" and "env". Each path
 * operation delegates to the Path and rewraps the result through newLocationPath. That method
 * keeps the same parameters and returns this instance when the path is unchanged. Equality and the
 * hash code cover both the path and the parameters.
 */
package com.hp.systinet.repository.location.impl;

import com.hp.systinet.platform.rest.uri.UriUtil;
import com.hp.systinet.repository.location.LocationPath;
import com.hp.systinet.repository.location.Path;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LocationPathImpl implements LocationPath {

	private Path path;
	private Map<String, Object> parameters;

	public LocationPathImpl(Path path, Map<String, Object> parameters) {
		this.path = path;

		// The map is copied and then wrapped, so later changes to the caller's map do not reach
		// this path; a null map becomes an empty one.
		if (parameters != null) {
			this.parameters = Collections.unmodifiableMap(new HashMap<String, Object>(parameters));
		} else {
			this.parameters = Collections.emptyMap();
		}
	}

	public Path getPath() {
		return this.path;
	}

	@SuppressWarnings("unchecked")
	public <T> T getPathParameter(String parameterName) {
		return (T) parameters.get(parameterName);
	}


	public Map<String, Object> getParametersAsMap() {
		return parameters;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer(20 * parameters.size() + 63);
		sb.append("[");
		// Parameters come first inside brackets, each followed by a comma, then the path's own
		// string form is appended.
		for (Map.Entry<String, Object> mapEntry : parameters.entrySet()) {
			sb.append(mapEntry.getKey()).append(" = ").append(getParamStrValue(mapEntry.getValue())).append(",");
		}
		sb.append("]").append(path.toString());
		return sb.toString();
	}

	private String getParamStrValue(Object paramValue) {
		// Dates use UriUtil's date-time format; any other value uses its toString.
		if (paramValue instanceof Date) {
			return UriUtil.getDateTimeString((Date) paramValue);
		} else {
			return paramValue.toString();
		}
	}

	public LocationPath newLocationPath(Path path) {
		// A null path from a delegate yields null rather than a LocationPath.
		if (path == null) {
			return null;
		}

		// An equal path returns this to avoid a copy. Otherwise an empty parameter map is passed
		// as null, which the constructor turns back into an empty map.
		if (this.path.equals(path)) {
			return this;
		} else {
			return new LocationPathImpl(path, parameters.isEmpty() ? null : parameters);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof LocationPath)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		LocationPath locPath2 = (LocationPath)obj;
		return (locPath2.getPath().equals(getPath()) && locPath2.getParametersAsMap().equals(getParametersAsMap()));
	}

	@Override
	public int hashCode() {
		// Combines both fields, so paths that are equal with equal parameters hash alike, as
		// equals requires.
		return parameters.hashCode() + (path.hashCode() * 19);
	}

	/* Path DELEGATES */
	public LocationPath addTrailingSeparator() {
		// Checking first means an unchanged path returns this without building a new Path.
		if (getPath().hasTrailingSeparator())
			return this;
		return newLocationPath(getPath().addTrailingSeparator());
	}

	public LocationPath append(String path) {
		return newLocationPath(getPath().append(path));
	}

	public LocationPath append(Path path) {
		return newLocationPath(getPath().append(path));
	}

	public String getLastSegment() {
		return getPath().getLastSegment();
	}

	public String getSegment(int index) {
		return getPath().getSegment(index);
	}

	public int getSegmentCount() {
		return getPath().getSegmentCount();
	}

	public String[] getSegments() {
		return getPath().getSegments();
	}

	public boolean hasTrailingSeparator() {
		return getPath().hasTrailingSeparator();
	}

	public boolean isAbsolute() {
		return getPath().isAbsolute();
	}

	public boolean isResolved() {
		return getPath().isResolved();
	}

	public boolean isNormalized() {
		return getPath().isNormalized();
	}

	public boolean isRoot() {
		return getPath().isRoot();
	}

	public LocationPath makeAbsolute() {
		if (getPath().isAbsolute())
			return this;
		return newLocationPath(getPath().makeAbsolute());
	}

	public LocationPath makeRelative() {
		if (!getPath().isAbsolute())
			return this;
		return newLocationPath(getPath().makeRelative());
	}

	public int matchingFirstSegments(LocationPath anotherPath) {
		// Compares only the underlying paths; the parameters of both sides are ignored.
		return getPath().matchingFirstSegments(anotherPath.getPath());
	}

	public LocationPath resolve() {
		return newLocationPath(getPath().resolve());
	}

	public LocationPath normalize() {
		return newLocationPath(getPath().normalize());
	}

	public LocationPath removeFirstSegments(int count) {
		// The parameters carry over unchanged to the shortened path.
		return newLocationPath(getPath().removeFirstSegments(count));
	}

	public LocationPath removeLastSegments(int count) {
		return newLocationPath(getPath().removeLastSegments(count));
	}

	public LocationPath removeTrailingSeparator() {
		if (!getPath().hasTrailingSeparator())
			return this;
		return newLocationPath(getPath().removeTrailingSeparator());
	}

	public LocationPath uptoSegment(int count) {
		return newLocationPath(getPath().uptoSegment(count));
	}

}
