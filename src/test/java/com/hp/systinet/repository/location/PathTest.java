/*
 * Unit-tests the path factories without Spring wiring: PathFactoryImpl parses strings, and
 * LocationPathFactoryImpl, given that factory, wraps paths with parameters. Covers segment
 * parsing, resolve against normalize, segment operations and URI building, the localized syntax
 * error, and how location paths keep and print their parameters.
 */
package com.hp.systinet.repository.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.platform.rest.uri.UriUtil;
import com.hp.systinet.repository.location.exception.PathSyntaxException;
import com.hp.systinet.repository.location.factory.LocationPathFactoryImpl;
import com.hp.systinet.repository.location.factory.PathFactoryImpl;

import java.net.URI;
import java.util.Date;

import org.junit.Test;

public class PathTest {

    private final PathFactory pathFactory = new PathFactoryImpl();

    private final LocationPathFactoryImpl locationPathFactory = new LocationPathFactoryImpl();

    {
        // The location factory needs its path factory before any location path is built; JUnit
        // makes a new instance per test, so this runs before each test.
        locationPathFactory.setPathFactory(pathFactory);
    }

    private Path path(String path) {
        return pathFactory.newPath(path);
    }

    @Test
    public void parsesSegmentsAndForms() {
        Path path = path("/a/./b/../c/");
        // Dot segments are kept as parsed, and the path is neither resolved nor normalized until
        // resolve removes them.
        assertArrayEquals(new String[] { "a", ".", "b", "..", "c" }, path.getSegments());
        assertTrue(path.isAbsolute() && path.hasTrailingSeparator());
        assertFalse(path.isResolved() || path.isNormalized());
        assertEquals("/a/./b/../c/", path.toString());
        assertEquals("/a/c/", path.resolve().toString());
        assertEquals("/a/c", path.resolve().removeTrailingSeparator().toString());
        // Doubled slashes leave no empty segment, so a//b is the relative a/b and //a/b equals
        // /a/b.
        assertEquals("a/b", path("a//b").toString());
        assertFalse(path("a//b").isAbsolute());
        assertTrue(path("/").isRoot());
        assertEquals(0, path("/").getSegmentCount());
        assertEquals("c", path("/a/b/c").getLastSegment());
        assertEquals(path("/a/b"), path("//a/b"));
    }

    @Test
    public void resolveFailsWhereNormalizeKeepsDotDot() {
        // resolve gives null when .. would climb above the start, as with /.. or ../a; normalize
        // keeps leading .. segments and reduces a/.. to a dot.
        assertNull(path("/..").resolve());
        assertEquals("/..", path("/..").normalize().toString());
        assertEquals("../../a", path("../../a").normalize().toString());
        assertNull(path("../a").resolve());
        assertEquals(".", path("a/..").normalize().toString());
        assertEquals("/", path("/a/../").resolve().toString());
    }

    @Test
    public void segmentOperations() {
        Path abc = path("/a/b/c");
        assertEquals("/a/b/c/d/e/", abc.append("d/e/").toString());
        assertEquals("/a", abc.removeLastSegments(2).toString());
        // Removing every segment of an absolute path gives the root, but on a relative path it
        // gives null.
        assertTrue(abc.removeLastSegments(3).isRoot());
        assertNull(path("a/b").removeLastSegments(2));
        assertEquals("b/c", abc.removeFirstSegments(1).toString());
        assertEquals("/a/b", abc.uptoSegment(2).toString());
        assertEquals(2, abc.matchingFirstSegments(path("/a/b/d")));
        assertTrue(path("/a/b").isPrefixOf(abc));
        // The root prefixes any absolute path, but a relative path never prefixes an absolute one,
        // even with matching segments.
        assertTrue(path("/").isPrefixOf(abc));
        assertFalse(path("a/b").isPrefixOf(abc));
        assertEquals("a/b/c", abc.makeRelative().toString());
        assertEquals("/a/b/", path("a/b").makeAbsolute().addTrailingSeparator().toString());
        // The root cannot take a trailing separator, so this returns null.
        assertNull(path("/").addTrailingSeparator());
        // A relative path replaces the last segment of the base URI and keeps its query; an
        // absolute one is also placed under the base's path, not at the host root.
        assertEquals(URI.create("http://h:8080/x/c?q=1"), path("c").toUri(URI.create("http://h:8080/x/y?q=1")));
        assertEquals(URI.create("http://h/x/c"), path("/c").toUri(URI.create("http://h/x/")));
    }

    @Test
    public void badSegmentIsRefusedWithLocalizedMessage() {
        try {
            // A backslash in a segment is refused at parse time; the message, ending in an
            // ellipsis, matches the text of the kept L10n message.
            path("/a/b\\c");
            fail();
        } catch (PathSyntaxException e) {
            assertEquals("Invalid path segment \"b\\c\" in /a/b\\c...", e.getMessage());
            assertEquals(e.getMessage(), e.getL10nMessage().getMessage());
        }
        assertFalse(path("/a").isValidSegment("x\\y"));
    }

    @Test
    public void locationPathsKeepTheirParameters() {
        Date date = new Date(1_700_000_000_000L);
        LocationPath historical = locationPathFactory.newLocationPath("/a/b/", "datetime", date);
        // The parameter object itself is kept, not a copy.
        assertSame(date, historical.getPathParameter("datetime"));
        // Parameters print in brackets, each followed by a comma, before the path, and derived
        // paths keep them; equality counts them, so the same path without datetime differs.
        assertEquals("[datetime = " + UriUtil.getDateTimeString(date) + ",]/a/b/", historical.toString());
        assertEquals("[datetime = 2023-11-14T22:13:20Z,]/a", historical.removeLastSegments(1).removeTrailingSeparator().toString());
        assertEquals(date, historical.append("c").getPathParameter("datetime"));
        assertEquals(historical, locationPathFactory.newLocationPath("/a/b/", "datetime", date));
        assertFalse(historical.equals(locationPathFactory.newLocationPath("/a/b/")));

        LocationPath withEnv = locationPathFactory.newLocationPath("/x", "env", new EnvironmentTransformation("prod", null));
        assertEquals("[env = prod,]/x", withEnv.toString());
        assertEquals("[]/x", locationPathFactory.newLocationPath(path("/x")).toString());
        assertSame(withEnv, withEnv.removeTrailingSeparator());
        assertEquals(1, withEnv.matchingFirstSegments(withEnv.append("y")));
    }

}
