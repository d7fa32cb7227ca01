/*
 * Exercises LocationService against a fresh wired repository per test. The tests cover creating
 * collections and the refusals, deleting only empty ones, lookups under access control, listings
 * that are sorted, filtered and read at a past instant through the datetime parameter, emptiness,
 * who holds a location, synchronization, copying, cache invalidation and URI parsing. Exact
 * refusal messages are asserted, so changing message texts breaks these tests.
 */
package com.hp.systinet.repository.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.repository.command.GetCommand;
import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.exceptions.AccessControlException;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.location.MinimalLocationEntry.EntryType;
import com.hp.systinet.repository.location.exception.AlreadyExistsException;
import com.hp.systinet.repository.location.exception.MissingParentException;
import com.hp.systinet.repository.location.exception.OutOfSyncException;
import com.hp.systinet.repository.location.impl.LocationServiceImpl;
import com.hp.systinet.repository.location.util.LocationEntryFilter;
import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class LocationServiceTest extends WiredModuleTestBase {

    @Test
    public void startGivesServiceWithListenersRegistered() {
        // Storing a file under /a/b must create /a/b as a collection, which works only once the
        // storage listeners are registered at start.
        assertTrue(context.getBean("locationService") instanceof LocationServiceImpl);
        storeFile("/a/b/f", "x");
        assertEquals(EntryType.COLLECTION, locationService.locationTakenBy(path("/a/b")).getEntryType());
    }

    @Test
    public void createsCollectionsWithOrWithoutParents() throws Exception {
        // Creating with parents as u1 makes u1 the owner of the new parents as well, as the /x/y
        // lookup shows.
        LocationCollectionEntry z = as("u1", () -> locationService.createCollection(path("/x/y/z"), true));
        assertEquals("z", z.getName());
        assertEquals("u1", z.getOwner());
        assertEquals("u1", locationService.getCollection(path("/x/y")).getOwner());
        // The path /x/./w/ is resolved and loses its trailing separator, so the entry prints as
        // /x/w.
        assertEquals("/x/w", locationService.createCollection(path("/x/./w/"), false).getLocationPath().getPath().toString());
    }

    @Test
    public void createCollectionRefusals() {
        locationService.createCollection(path("/x"), false);
        // A file with no data still takes its location and blocks collections at or below it.
        storeFile("/x/f", null);
        assertEquals("Location /x is already taken by a collection.", refusal(AlreadyExistsException.class,
                () -> locationService.createCollection(path("/x"), true)));
        assertEquals("Location /x/f cannot be used: it or its parent is taken by an artifact.",
                refusal(AlreadyExistsException.class, () -> locationService.createCollection(path("/x/f"), false)));
        assertEquals("Location /x/f/g cannot be used: it or its parent is taken by an artifact.",
                refusal(AlreadyExistsException.class, () -> locationService.createCollection(path("/x/f/g"), true)));
        assertEquals("The parent collection of /m/n does not exist.", refusal(MissingParentException.class,
                () -> locationService.createCollection(path("/m/n"), false)));
        // A path carrying a datetime parameter and a relative path are both rejected with
        // IllegalArgumentException.
        refusal(IllegalArgumentException.class,
                () -> locationService.createCollection(paths.newLocationPath("/h", "datetime", new Date()), true));
        refusal(IllegalArgumentException.class, () -> locationService.createCollection(path("rel"), true));
        // The failed /m/n attempt left nothing behind at /m.
        assertNull(locationService.locationTakenBy(path("/m")));
    }

    @Test
    public void deletesOnlyEmptyCollectionsAndNeverTheRoot() {
        locationService.createCollection(path("/d/e"), true);
        ArtifactBase file = storeFile("/d/e/f", "x");
        // A collection that holds a file is not deleted; the call returns false and the collection
        // stays.
        assertFalse(locationService.deleteCollection(path("/d/e")));
        assertNotNull(locationService.getCollection(path("/d/e")));
        // Once its file is deleted the collection counts as empty, so deletion now succeeds.
        repository.deleteArtifact(file.get_uuid());
        assertTrue(locationService.deleteCollection(path("/d/e")));
        assertNull(locationService.getCollection(path("/d/e")));
        // A second delete of the same path throws OutOfSyncException instead of returning false.
        assertEquals("There is no collection at /d/e; it may have been deleted meanwhile.",
                refusal(OutOfSyncException.class, () -> locationService.deleteCollection(path("/d/e"))));
        // /d became empty when /d/e went, so it deletes too; deleting the root is refused with
        // EventVetoException.
        assertTrue(locationService.deleteCollection(path("/d")));
        assertEquals("The root location cannot be deleted.",
                refusal(EventVetoException.class, () -> locationService.deleteCollection(path("/"))));
    }

    @Test
    public void looksUpWhatStandsAtAPath() throws Exception {
        locationService.createCollection(path("/g"), false);
        storeFile("/g/f", "x");
        as("u1", () -> storeFile("/g/u1", "x"));
        assertTrue(locationService.getLocationEntry(path("/g")) instanceof LocationCollectionEntry);
        // A trailing separator on the lookup path is dropped in the returned entry's path.
        LocationEntry file = locationService.getLocationEntry(path("/g/f/"));
        assertTrue(file instanceof LocationArtifactEntry);
        assertEquals("/g/f", file.getLocationPath().getPath().toString());
        // A path with nothing at it gives null, not an exception.
        assertNull(locationService.getLocationEntry(path("/g/none")));
        assertEquals(locationService.getLocationEntry(path("/g")).getId(), locationService.getCollection(path("/g")).getId());
        // u2 may read the file stored without a user switch but not u1's file, which throws
        // AccessControlException.
        assertNotNull(as("u2", () -> locationService.getLocationEntry(path("/g/f"))));
        as("u2", () -> refusal(AccessControlException.class, () -> locationService.getLocationEntry(path("/g/u1"))));
    }

    @Test
    public void listsEntriesSortedFilteredReadableAndAtAPastDate() throws Exception {
        LocationCollectionEntry l = locationService.createCollection(path("/l"), false);
        ArtifactBase b = storeFile("/l/b", "x");
        // then is the timestamp of a, so a view at that instant holds b and a but none of .hidden,
        // u1 and c, stored later.
        Date then = storeFile("/l/a", "x").get_revisionTimestamp();
        storeFile("/l/.hidden", "x");
        as("u1", () -> storeFile("/l/u1", "x"));
        locationService.createCollection(path("/l/c"), false);
        repository.deleteArtifact(b.get_uuid());

        // Without a comparator, entries follow the order they were stored in here, not their names
        // (the past listing gives b before a); hidden entries are skipped and u2 cannot see u1's
        // file.
        assertEquals(Arrays.asList("a", "c"), as("u2", () -> names(locationService.listCollectionEntries(l, null))));
        assertEquals(Arrays.asList("a", "u1", "c"), names(locationService.listCollectionEntries(l, null)));
        // A comparator that reverses names sorts files and collections together: u1, c, a.
        assertEquals(Arrays.asList("u1", "c", "a"), names(locationService.listCollectionEntries(l,
                (x, y) -> y.getName().compareTo(x.getName()))));
        LocationEntryFilter filesWithHidden = new LocationEntryFilter() {
            public boolean isIncludeHiddenEntries() {
                return true;
            }

            public boolean includeLocationEntry(LocationEntry entry) {
                return entry.getEntryType() == EntryType.ARTIFACT;
            }
        };
        // This filter admits hidden entries and keeps only artifacts, so c drops out and .hidden
        // appears.
        assertEquals(Arrays.asList("a", ".hidden", "u1"), names(locationService.listCollectionEntries(l, null, filesWithHidden)));

        LocationCollectionEntry past = locationService.getCollection(paths.newLocationPath("/l", "datetime", then));
        // Reading /l with a datetime parameter shows b, deleted since, and its entries carry that
        // same datetime.
        assertEquals(Arrays.asList("b", "a"), names(locationService.listCollectionEntries(past, null)));
        assertEquals(then, locationService.listCollectionEntries(past, null).get(0).getLocationPath().getPathParameter("datetime"));
    }

    @Test
    public void tellsWhetherACollectionIsEmptyNowAndThen() {
        LocationCollectionEntry e = locationService.createCollection(path("/e"), false);
        assertTrue(locationService.isEmpty(e));
        Date created = storeFile("/e/f", "x").get_revisionTimestamp();
        assertFalse(locationService.isEmpty(e));
        // One millisecond before the file's timestamp the collection was still empty; at exactly
        // that timestamp the file already counts.
        assertTrue(locationService.isEmpty(locationService.getCollection(paths.newLocationPath("/e", "datetime", new Date(created.getTime() - 1)))));
        assertFalse(locationService.isEmpty(locationService.getCollection(paths.newLocationPath("/e", "datetime", created))));
        locationService.createCollection(path("/e2"), false);
        // A hidden entry still makes its collection non-empty, though default listings skip it.
        Date hidden = storeFile("/e2/.h", "x").get_revisionTimestamp();
        assertFalse(locationService.isEmpty(locationService.getCollection(paths.newLocationPath("/e2", "datetime", hidden))));
    }

    @Test
    public void tellsWhoHoldsALocationAndWhatConflicts() throws Exception {
        ArtifactBase file = as("u1", () -> {
            locationService.createCollection(path("/t"), false);
            return storeFile("/t/f", "x");
        });
        // u2 may still ask who holds /t/f even though u1 stored it.
        MinimalLocationEntry holder = as("u2", () -> locationService.locationTakenBy(path("/t/f")));
        assertEquals(EntryType.ARTIFACT, holder.getEntryType());
        assertEquals(file.get_uuid(), holder.getId());
        assertEquals(EntryType.COLLECTION, locationService.locationTakenBy(path("/t")).getEntryType());
        assertNull(locationService.locationTakenBy(path("/t/none")));
        // Conflicts cover the path itself, anything beneath a file and the root; a new path under
        // a collection is free even with its parent missing.
        assertTrue(locationService.isConflictingLocation(path("/t/f")));
        assertTrue(locationService.isConflictingLocation(path("/t/f/x/y")));
        assertFalse(locationService.isConflictingLocation(path("/t/new/x")));
        assertTrue(locationService.isConflictingLocation(path("/")));
    }

    @Test
    public void tellsWhetherAnEntryIsInSync() {
        storeFile("/s", "x");
        LocationEntry entry = locationService.getLocationEntry(path("/s"));
        assertTrue(locationService.isSynchronized(entry));
        ArtifactBase stored = repository.getArtifact(new GetCommand(entry.getId(), (Date) null));
        // An in-place update (true) still makes the earlier entry stale; a fresh lookup is in sync
        // until the artifact is deleted.
        repository.updateArtifact(new UpdateCommand(stored, true));
        assertFalse(locationService.isSynchronized(entry));
        LocationEntry current = locationService.getLocationEntry(path("/s"));
        assertTrue(locationService.isSynchronized(current));
        repository.deleteArtifact(entry.getId());
        assertFalse(locationService.isSynchronized(current));
    }

    @Test
    public void copiesTheCollectionNotItsEntries() {
        LocationCollectionEntry source = locationService.createCollection(path("/src"), false);
        storeFile("/src/f", "x");
        // Copying makes a new collection with a new id and none of the source's entries; the
        // source keeps its file.
        LocationCollectionEntry copy = locationService.copyCollection(source, path("/dst"));
        assertEquals("dst", copy.getName());
        assertFalse(copy.getId().equals(source.getId()));
        assertEquals(Collections.emptyList(), locationService.listCollectionEntries(copy, null));
        assertEquals(1, locationService.listCollectionEntries(source, null).size());
        // The target /dst/./x/../copy/ is resolved to /dst/copy before use, and a lookup there
        // finds the copy.
        LocationCollectionEntry normalized = locationService.copyCollection(source, path("/dst/./x/../copy/"));
        assertEquals("/dst/copy", normalized.getLocationPath().getPath().toString());
        assertEquals(normalized.getId(), locationService.getCollection(path("/dst/copy")).getId());
        // A taken target and a missing target parent are both refused.
        refusal(AlreadyExistsException.class, () -> locationService.copyCollection(source, path("/dst")));
        refusal(MissingParentException.class, () -> locationService.copyCollection(source, path("/none/dst")));
    }

    @Test
    public void lookupsWorkAfterTheModelChanges() {
        // The model id is sys; invalidating the cache for it must not break later storing or
        // lookups.
        LocationServiceImpl service = context.getBean(LocationServiceImpl.class);
        assertEquals("sys", service.getModelId());
        service.invalidateCache(service.getModelId());
        storeFile("/after", "x");
        assertEquals(EntryType.ARTIFACT, locationService.getLocationEntry(path("/after")).getEntryType());
    }

    @Test
    public void turnsLocationUrisIntoPaths() {
        // Query parameters become path parameters: datetime as a Date, and env with ws as one
        // EnvironmentTransformation holding two Uuids.
        LocationPath uriPath = paths.fromUri("location/a/b?datetime=2023-11-14T22:13:20Z&env=prod&ws=w1,w2");
        assertEquals("/a/b", uriPath.getPath().toString());
        assertEquals(new Date(1_700_000_000_000L), uriPath.getPathParameter("datetime"));
        EnvironmentTransformation env = uriPath.getPathParameter("env");
        assertEquals("prod", env.getEnvironment());
        assertEquals(2, env.getWsUuids().size());
        // A leading slash before location is accepted and gives an empty parameter map without a
        // query; a part not under location gives null.
        assertTrue(paths.fromUri("/location/a").getParametersAsMap().isEmpty());
        assertNull(paths.fromUri("artifact/a"));
    }

}
