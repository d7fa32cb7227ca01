/*
 * Declares a path value whose operations, such as append, removing segments, resolve and
 * normalize, return a Path rather than altering this one. PathFactory parses strings into it, and
 * LocationPath wraps it with parameters.
 */
package com.hp.systinet.repository.location;

import java.net.URI;

/**
 * A path of segments separated by forward slashes, absolute or relative, with or without a
 * trailing separator.
 */
public interface Path {

    String getPathAsString();

    boolean isResolved();

    boolean isNormalized();

    Path addTrailingSeparator();

    Path append(String path);

    Path append(Path path);

    boolean hasTrailingSeparator();

    boolean isAbsolute();

    boolean isPrefixOf(Path anotherPath);

    boolean isRoot();

    boolean isValidSegment(String segment);

    String getLastSegment();

    Path makeAbsolute();

    Path makeRelative();

    Path removeFirstSegments(int count);

    Path removeLastSegments(int count);

    Path removeTrailingSeparator();

    String getSegment(int i);

    int getSegmentCount();

    String[] getSegments();

    URI toUri(URI baseUri);

    Path uptoSegment(int count);

    Path clone();

    /**
     * PathTest expects null when a .. segment would climb above the start, while normalize keeps
     * such segments.
     */
    Path resolve();

    Path normalize();

    int matchingFirstSegments(Path anotherPath);

}
