/*
 * Holds a slash-separated path as an array of segments plus absolute and trailing-separator flags,
 * and tracks whether it is resolved and normalized. Every constructor runs init, which checks each
 * segment through appendSegment and sets those flags as segments arrive; the one-shot setters
 * throw if a field is set twice. Operations return new instances, or this when nothing changes, so
 * an instance is never changed after init. normalize and resolve rebuild the segments through
 * normalizeSegments and doNormalizeAppend, and the string form is built lazily and cached.
 */
package com.hp.systinet.repository.location.impl;

import com.hp.systinet.repository.location.Path;
import com.hp.systinet.repository.location.exception.PathSyntaxException;
import com.hp.systinet.repository.location.impl.l10n.L10nLocation;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * Path class which provides assume-normalized behavior, but allows not-normalized 
 * paths to be created. It has its own normalize and resolve methods to assure normalized or resolved forms of any kind.
 */
public final class PathImpl implements Path {
	private final static String DOTDOT_STR = "..";
	private final static String DOT_STR = ".";
	/**
	 * Used only to size the StringBuffer in getPathCorrespondingToSegmentsStatic, as this many
	 * characters per segment.
	 */
	private final static int EXPECTED_SEGMENT_LENGTH = 10;

	
	/**
	 * Cached string form; it stays null until getPathAsString first builds it.
	 */
	private String pathAsString;
	private String[] segments;
	/**
	 * Boxed so that setAbsolute and setHasTrailingSlash can detect an earlier assignment by
	 * checking for null.
	 */
	private Boolean absolute;
	private Boolean hasTrailingSeparator;
	private Boolean resolved;
	private Boolean normalized;
	
	/**
	 *  Creates new <code>Path</code> from string. It must not be <code>null</code> 
	 * @param path <code>String</code> representation of new path. Forward slashes (<tt>'/'</tt>), as used in URIs, must be used to separate the component of the path.
	 */
	public PathImpl(String path) {
		Validate.notNull(path);
		Validate.notEmpty(path, "paths MUST NOT be empty Strings");
		// Empty segments are dropped, so "//a///b/" yields [a, b], and "/" yields no segments at
		// all.
		String[] segs = decomposeToSegments(path);
		boolean absolute = path.startsWith("/");
		// The trailing flag is kept only when segments exist, so "/" becomes the root without a
		// trailing separator.
		init(segs, absolute, segs.length > 0 && path.endsWith("/"));
	}
	
	public String getPathAsString() {
		// Caching is possible because segments and flags never change after init.
		if (pathAsString == null)
			pathAsString = getPathCorrespondingToSegmentsStatic(segments, absolute, hasTrailingSeparator);
		return pathAsString;	
	}
	

	public boolean isResolved() {
		return resolved;
	}

	public boolean isNormalized() {
		return normalized;
	}

	public Path addTrailingSeparator() {
		// The root has no segments, so this returns null rather than a path.
		if (getSegmentCount() == 0)
			return null;
		if (hasTrailingSeparator())
			return this;
		else
			return new PathImpl(segments, isAbsolute(), true);
	}

	public Path append(String path) {
		PathImpl appendPath = new PathImpl(path);
		return append(appendPath);
	}


	/**
	 * The other path's segments are appended as suffix segments and its absolute flag is ignored,
	 * so "/a/" plus "/b" gives "/a/b". The trailing separator comes from the argument, or is kept
	 * from this path when the argument is the root. init recomputes the flags, so appending "../x"
	 * marks the result unresolved.
	 */
	public Path append(Path path) {
		return new PathImpl(segments, isAbsolute(),
				path.hasTrailingSeparator() || (hasTrailingSeparator() && path.isRoot()), path.getSegments());
	}

	public boolean hasTrailingSeparator() {
		return hasTrailingSeparator;
	}

	public boolean isAbsolute() {
		return absolute;
	}

	public boolean isPrefixOf(Path anotherPath) {
		// The root is a prefix of any absolute path; otherwise segments are compared pairwise and
		// trailing separators are ignored, so "/a" is a prefix of "/a/b/", but "a" is not a prefix
		// of "/a".
		if (isRoot() && anotherPath.isAbsolute())
			return true;
		if (isAbsolute() != anotherPath.isAbsolute())
			return false;
		String thisSegments[] = getSegments();
		String thatSegments[] = anotherPath.getSegments();
		if (thisSegments.length > thatSegments.length)
			return false;
		for (int i = 0; i < thisSegments.length; i++)
			if (!thisSegments[i].equals(thatSegments[i]))
				return false;
		return true;
	}

	
	public boolean isRoot() {
		return (segments.length == 0) && absolute;
	}

	
	public boolean isValidSegment(String segment) {
		return PathImpl.isValidSegmentStatic(segment);
	}

	
	public String getLastSegment() {
		return ((segments.length == 0) ? null : segments[segments.length - 1]);
	}
	

	public Path makeAbsolute() {
		if (isAbsolute())
			return this;
		return new PathImpl(segments, true, hasTrailingSeparator.booleanValue());
	}

	
	public Path makeRelative() {
		if (!isAbsolute())
			return this;
		if (isRoot())
			return null;
		return new PathImpl(segments, false, hasTrailingSeparator.booleanValue());
	}

	
	public Path removeFirstSegments(int count) {
		Validate.isTrue(count >= 0, "count must be positive or zero");
		if (count == 0)
			return this;
		if (count >= segments.length)
			return null;
		// Example: "/a/b/c" with count 1 gives the relative path "b/c". The result is relative
		// whatever this path is, and it keeps the trailing flag.
		String newSegs[] = new String[segments.length - count];
		for (int i = 0; i < newSegs.length; i++)
			newSegs[i] = segments[count + i];
		// note that the segments are normalized from the lexical point of view
		// removing first count segments cannot change them to be non normalized
		return new PathImpl(newSegs, false, hasTrailingSeparator.booleanValue());
	}

	
	public Path removeLastSegments(int count) {
		Validate.isTrue(count >= 0, "count must be non-negative integer");
		if (count == 0)
			return this;
		// Removing every segment leaves the root for an absolute path; a relative path cannot be
		// empty, so null is returned.
		if (count >= segments.length) {
			if (isAbsolute())
				return new PathImpl(new String[0], true, false);
			else
				return null;
		}
		// The trailing flag is kept, so "/a/b/" with count 1 gives "/a/".
		String newSegs[] = new String[segments.length - count];
		for (int i = 0; i < newSegs.length; i++)
			newSegs[i] = segments[i];
		return new PathImpl(newSegs, isAbsolute(), hasTrailingSeparator.booleanValue());
	}

	
	public Path removeTrailingSeparator() {
		if (!hasTrailingSeparator)
			return this;
		return new PathImpl(segments, isAbsolute(), false);			
	}

	public String getSegment(int i) {
		Validate.isTrue(i >= 0, "i must be non-negative integer");	// no special support for negative numbers
		if (i < segments.length)
			return segments[i];
		else
			return null;
	}

	public int getSegmentCount() {
		return segments.length;
	}

	
	public String[] getSegments() {
		// The array is copied so callers cannot alter this path's segments.
		final String[] retVal = new String[segments.length];
		System.arraycopy(segments, 0, retVal, 0, segments.length);
		return retVal;
	}

	
	public URI toUri(URI baseUri) {
		Validate.notNull(baseUri);
		String newPath = baseUri.getPath();
		String pathAsString = getPathAsString();
		// With an empty base path or "/", a relative path gets a leading slash. Otherwise the
		// base's last segment is dropped unless the base ends with "/", and this path goes in its
		// place. Examples: base "/x/y" with "a" or "/a" gives "/x/a", and base "/x/" with "a"
		// gives "/x/a". An absolute path is therefore placed under the base directory rather than
		// replacing it.
		if ((newPath == null) || (newPath.length() == 0) || newPath.equals("/"))
			newPath = (isAbsolute() ? "" : "/") + pathAsString;
		else if (newPath.endsWith("/"))
			if (isAbsolute())
				newPath = newPath.substring(0, newPath.length() - 1)
				          + pathAsString;
			else
				newPath = newPath + pathAsString;
		else
			if (isAbsolute())
				newPath = newPath.substring(0, newPath.lastIndexOf('/'))
				          + pathAsString;
			else
				newPath = newPath.substring(0, newPath.lastIndexOf('/'))
				          + '/' + pathAsString;
		try {
			// Scheme, user info, host, port, query and fragment are copied from the base, and only
			// the path is replaced.
			return new URI(baseUri.getScheme(), baseUri.getUserInfo(),
						   baseUri.getHost(), baseUri.getPort(),
						   newPath, baseUri.getQuery(), baseUri.getFragment());
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	
	public Path uptoSegment(int count) {
		Validate.isTrue(count >= 0, "count must be non-negative integer");
		// A count of 0 keeps no segments, so the rules of removeLastSegments apply: the root for
		// absolute paths, null for relative ones.
		if (count == 0)
			if (isAbsolute())
				return new PathImpl(new String[0], true, false);
			else
				return null;
		
		if (count >= segments.length)
			return this;
		String newSegs[] = new String[count];
		for (int i = 0; i < newSegs.length; i++)
			newSegs[i] = segments[i];
		return new PathImpl(newSegs, isAbsolute(), hasTrailingSeparator());
	}

	
	public PathImpl clone() {
		// The flags for resolved and normalized are recomputed by init from the segments, not
		// copied.
		return new PathImpl(segments, absolute.booleanValue(), hasTrailingSeparator.booleanValue());
	}

	
	public String toString() {
		return getPathAsString();
	}

	
	public Path resolve() {
		if (isResolved())
			return this;
		// normalizeSegments returns null when a ".." has nothing left to remove or the result is
		// an empty relative path. So "a/../b" gives "b", "/a/.." gives the root with its trailing
		// flag cleared, and both "../a" and "a/.." give null.
		final String[] normSegs = PathImpl.normalizeSegments(isAbsolute(), segments, true);
		if (normSegs == null)
			return null;
		return new PathImpl(normSegs, this.isAbsolute(), normSegs.length == 0 ? false : hasTrailingSeparator());
	}

	
	// this method should not, in fact, ever fail!
	public Path normalize() {
		if (isNormalized())
			return this;
		// With resolve false, a ".." that has nothing to remove is kept, so "../a/./b" becomes
		// "../a/b".
		String[] normSegs = PathImpl.normalizeSegments(isAbsolute(), segments, false);
		// init rejects empty relative paths, so a relative path that collapses completely, such as
		// "a/..", becomes ".".
		if ((normSegs.length == 0) && !absolute)
			normSegs = new String[] { DOT_STR };
		return new PathImpl(normSegs, isAbsolute(), normSegs.length == 0 ? false : hasTrailingSeparator());
	}

	// counts the leading segments equal in both paths
	public int matchingFirstSegments(Path anotherPath) {
		int i;
		// The loop is bounded by the shorter path. Example: "/a/b/c" against "a/b/x" gives 2,
		// because absoluteness is ignored.
		final int sentinel = getSegmentCount() > anotherPath.getSegmentCount() ? anotherPath.getSegmentCount() : getSegmentCount(); 
		String[] segs2 = anotherPath.getSegments();
		for (i = 0; i < sentinel; i++) {
			String seg = segments[i];
			String seg2 = segs2[i];
			if (!seg.equals(seg2))
				break;
		}
		return i;
	}

// ---- Private Static Methods - - - - - - - - - - - - - - - - - - - - - - - -
	
	private static String getPathCorrespondingToSegmentsStatic(
			String[] segments, boolean absolute,
			boolean hasTrailingSlash) {
		StringBuffer sb = new StringBuffer(EXPECTED_SEGMENT_LENGTH * segments.length);
		boolean prependSlash;
		// The root is the only case that yields "/" alone. Otherwise segments are joined with "/",
		// a leading slash is added for absolute paths, and a trailing slash is added when asked.
		if ((segments.length == 0) && absolute)
			return "/";
		prependSlash = absolute;
		for (int i = 0; i < segments.length; i++) {
			if (prependSlash)
				sb.append("/");
			sb.append(segments[i]);
			prependSlash = true;
		}
		if (hasTrailingSlash)
			sb.append("/");
		return sb.toString();
	}

	/**
	 * Applies one segment to the result list. It returns false only in resolve mode, when the path
	 * cannot be resolved, and it throws IllegalArgumentException for an invalid segment.
	 */
	private static boolean doNormalizeAppend(List<String> resultingSegments,
			boolean absolute, String newSeg, String lookAhead, boolean resolve) {
		if (newSeg.length() == 0)		// "//"
			return true;
		if (newSeg.equals(DOT_STR)) {	// '.' - do not append, only if it is the only segment...
			// we must keep possible leading '.' in relative paths during normalization
			if (((resultingSegments.size() == 0) && (lookAhead == null) && !absolute) && resolve)
				return false;	// for ordinary paths must be resolved
		} else {
			Validate.isTrue(isValidSegmentStatic(newSeg), "invalid path segment passed: " + newSeg);
			if (newSeg.equals(DOTDOT_STR)) {	// ".."
				// A ".." removes the previous segment unless the list is empty or already ends in
				// "..". In that case resolve fails, and normalize keeps the "..".
				if ((resultingSegments.size() != 0)
						&& (!resultingSegments.get(
								resultingSegments.size() - 1)
								.equals(DOTDOT_STR)))
					resultingSegments.remove(resultingSegments
							.size() - 1);
				else
					if (resolve)
						return false;
					else
						resultingSegments.add(newSeg);
			} else			// normal segment
				resultingSegments.add(newSeg);
		}	
		return true;
	}

	
	private static String[] normalizeSegments(boolean absolute, String[] segments, boolean resolve) {
		List<String> resultingSegments = new LinkedList<String>();
		for (int i = 0; i < segments.length; i++) {
			String currSeg = segments[i];
			// The following segment is passed as a look-ahead so that doNormalizeAppend can tell
			// whether a "." is the last segment.
			String nextSeg = (i+1 < segments.length) ? segments[i+1] : null;
			if (!doNormalizeAppend(resultingSegments, absolute, currSeg, nextSeg, resolve))
				return null;
		}
		// more over if the path is not absolute it also cannot be empty for resolved paths
		if (resolve && (resultingSegments.size() == 0) && !absolute)
			return null;
		return resultingSegments.toArray(new String[resultingSegments.size()]);
	}

	
	private static String[] decomposeToSegments(String unNormalizedPath) {
		Validate.notNull(unNormalizedPath);
	    // Splitting does not reject backslashes; init checks each segment afterwards and reports
	    // any invalid one.
	    String[] segments = unNormalizedPath.split("/");
		List<String> resultingSegments = new LinkedList<String>();
		for (int i = 0; i < segments.length; i++) {
			String currSeg = segments[i];
			// lexical check for empty segments (double slashes) - this skipps them
			if (currSeg.length() == 0)
				continue;
			resultingSegments.add(currSeg);
		}
		return resultingSegments.toArray(new String[resultingSegments.size()]);
	}

	private static boolean isValidSegmentStatic(String segment) {
		// A valid segment is non-null and non-empty and contains neither '/' nor '\\'. "." and
		// ".." are valid.
		return segment != null && segment.length() > 0 && segment.indexOf('/') == -1 && segment.indexOf('\\') == -1;
	}
	
	
// ---- Private Non-Static Methods - - - - - - - - - - - - - - - - - - - - - -
	
	private void setSegments(String[] segments) {
		Validate.notNull(segments);
		// Each of these setters may run once per instance, which keeps init from running twice.
		Validate.isTrue(this.segments == null);
		this.segments = segments;
	}

	private void setAbsolute(boolean absolute) {
		Validate.isTrue(this.absolute == null);
		this.absolute = absolute;
	}
	

	private void setHasTrailingSlash(Boolean hasTrailingSlash) {
		Validate.isTrue(this.hasTrailingSeparator == null);
		this.hasTrailingSeparator = hasTrailingSlash;
	}

	private PathImpl(String[] segments, boolean absolute,
			boolean hasTrailingSlash, String ... suffixSegments) {
		init(segments, absolute, hasTrailingSlash, suffixSegments);
	}

	private void init(String[] segments, boolean absolute,
			boolean hasTrailingSlash, String ... suffixSegments) {
		Validate.notNull(segments);
		int suffSegsLength = suffixSegments != null ? suffixSegments.length : 0;
		setAbsolute(absolute);
		setHasTrailingSlash(hasTrailingSlash);
		// Both flags start true and are cleared only by appendSegment or by the leading-"." check
		// below.
		setResolved(true);
		setNormalized(true);
		// An empty path is legal only as the absolute root; an empty relative path throws here.
		if ((segments.length == 0) && (suffixSegments.length == 0)) {
			if (!absolute)
				throw new IllegalArgumentException("cannot create empty relative path");
			setSegments(new String[0]);	
			return;
		}			
		List<String> newSegs = new ArrayList<String>(segments.length + suffSegsLength);
		for (int i = 0; i < segments.length; i++) {
			appendSegment(newSegs, segments[i]);
		}
		for (int j = 0; j < suffixSegments.length; j++) {
			appendSegment(newSegs, suffixSegments[j]);
		}
		// A leading "." is unnormalized if more segments follow or the path is absolute. So "./a"
		// and "/." are unnormalized, and "." alone is normalized.
		if (newSegs.get(0).equals(DOT_STR) && ((newSegs.size() > 1) || absolute)) {
			setNormalized(false);
		}
		String[] segsArray = newSegs.toArray(new String[newSegs.size()]);
		setSegments(segsArray);
	}

	private void appendSegment(List<String> segments, String newSegment) {
		// The message includes the path built so far followed by the bad segment, to show where it
		// occurred.
		if (!isValidSegment(newSegment)) {
			String pathStr = getPathCorrespondingToSegmentsStatic(segments.toArray(new String[segments.size()]), absolute.booleanValue(), true) + newSegment + "...";
			throw new PathSyntaxException(new L10nLocation("invalid.path.segment")
					.arg(pathStr).arg(newSegment));
		}
		// Any ".." makes the path unresolved. It is unnormalized only if it follows a segment that
		// is not "..", so "../../a" is normalized but "a/.." is not.
		if (newSegment.equals(DOTDOT_STR)) {
			setResolved(false);
			if (!segments.isEmpty() && !segments.get(segments.size() - 1).equals(DOTDOT_STR)) {	// simple resolution possible
				setNormalized(false);
			}
		}
		// Any "." makes the path unresolved, and it is unnormalized unless it comes first.
		if (newSegment.equals(DOT_STR)) {
			setResolved(false);
			if (!segments.isEmpty()) {
				setNormalized(false);
			}
		}
		segments.add(newSegment);
	}


	private void setResolved(boolean resolved) {
		this.resolved = resolved;
	}

	private void setNormalized(boolean normalized) {
		this.normalized = normalized;
	}

	public int hashCode() {
		// Paths that are equal have the same segments and flags, so they have the same string form
		// and the same hash.
		return getPathAsString().hashCode();
	}


	
	/**
	 * Any Path implementation can be equal to this one. Absoluteness, the trailing separator and
	 * every segment must match, and the resolved and normalized flags are not compared.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof Path))
			return false;
		Path other = (Path) obj;
		if (other.isAbsolute() != isAbsolute())
			return false;
		if (other.hasTrailingSeparator() != hasTrailingSeparator.booleanValue())
			return false;
		String[] segments2 = other.getSegments();
		if (segments2.length != segments.length)
			return false;
		for (int i = 0; i < segments2.length; i++)
			if (!segments[i].equals(segments2[i]))
				return false;
		return true;
	}


}
