package com.hp.systinet.repository.location;

import java.util.Map;

/**
 * A path with parameters, such as "datetime" (a Date) and "env" (an EnvironmentTransformation).
 * The Path methods are delegated and their results keep the parameters.
 */
public interface LocationPath {

    Path getPath();

    <T> T getPathParameter(String parameterName);

    Map<String, Object> getParametersAsMap();

    LocationPath newLocationPath(Path path);

    LocationPath addTrailingSeparator();

    LocationPath append(String path);

    LocationPath append(Path path);

    String getLastSegment();

    String getSegment(int index);

    int getSegmentCount();

    String[] getSegments();

    boolean hasTrailingSeparator();

    boolean isAbsolute();

    boolean isResolved();

    boolean isNormalized();

    boolean isRoot();

    LocationPath makeAbsolute();

    LocationPath makeRelative();

    int matchingFirstSegments(LocationPath anotherPath);

    LocationPath resolve();

    LocationPath normalize();

    LocationPath removeFirstSegments(int count);

    LocationPath removeLastSegments(int count);

    LocationPath removeTrailingSeparator();

    LocationPath uptoSegment(int count);

}
