/*
 * Tests the repository listeners that keep locations consistent when artifacts are created,
 * updated, deleted, undeleted or purged through the repository instead of the location service.
 * Refusals arrive as EventVetoException, and their exact messages are asserted. Cases cover parent
 * creation, bad and taken locations, moves, undelete, the protected root, collections that only
 * the location service may change, and the collection kept for a domain's location.
 */
package com.hp.systinet.repository.location.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.hp.systinet.repository.command.GetCommand;
import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.location.WiredModuleTestBase;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.CollectionArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.HpsoaDomainArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Date;

import org.junit.Test;

public class LocationListenersTest extends WiredModuleTestBase {

    /**
     * Shorthand for refusal with EventVetoException, the type every listener refusal here takes.
     */
    private String veto(Runnable call) {
        return refusal(EventVetoException.class, call);
    }

    @Test
    public void storingAFileCreatesItsParents() throws Exception {
        as("u1", () -> storeFile("/a/b/f", "x"));
        // Parents created for a file belong to the user who stored it.
        assertEquals("u1", locationService.getCollection(path("/a")).getOwner());
        assertNotNull(locationService.getCollection(path("/a/b")));
        // The stored location property is resolved, so /a/./b/../g is saved as /a/g.
        assertEquals("/a/g", storeFile("/a/./b/../g", "x").getStringProperty("location"));
    }

    @Test
    public void createAndUpdateRefuseBadOrTakenLocations() {
        ArtifactBase file = storeFile("/a/f", "x");
        // A location must be absolute, have no trailing separator, resolve without climbing above
        // the root and hold only valid segments; the taken messages print the LocationPath with
        // its empty parameter brackets.
        assertEquals("Location a/b must start with a separator and must not end with one.", veto(() -> storeFile("a/b", "x")));
        assertEquals("Location /b/ must start with a separator and must not end with one.", veto(() -> storeFile("/b/", "x")));
        assertEquals("Path /.. cannot be resolved.", veto(() -> storeFile("/..", "x")));
        assertEquals("Invalid path segment \"x\\y\" in /a/x\\y...", veto(() -> storeFile("/a/x\\y", "x")));
        assertEquals("Location []/a/f is already taken.", veto(() -> storeFile("/a/f", "y")));
        assertEquals("Parent location []/a/f is taken by an artifact.", veto(() -> storeFile("/a/f/g", "x")));
        // None of the refused stores left a collection at /b.
        assertNull(locationService.locationTakenBy(path("/b")));

        file.setStringProperty("location", "/a/moved");
        // An in-place update (true) may not move the artifact; a normal update may, and creates
        // the missing parent /c.
        assertEquals("An in-place update cannot change the location of artifact " + file.get_uuid() + ".",
                veto(() -> repository.updateArtifact(new UpdateCommand(file, true))));
        file.setStringProperty("location", "/c/moved");
        repository.updateArtifact(new UpdateCommand(file, false));
        assertEquals(file.get_uuid(), locationService.locationTakenBy(path("/c/moved")).getId());
        assertNotNull(locationService.getCollection(path("/c")));
    }

    @Test
    public void undeleteRecreatesParentsUnlessTheLocationWasTaken() {
        ArtifactBase file = storeFile("/u/v/f", "x");
        repository.deleteArtifact(file.get_uuid());
        // The parents are removed after the delete, so undelete must recreate them; they are empty
        // because deleted files do not count.
        locationService.deleteCollection(path("/u/v"));
        locationService.deleteCollection(path("/u"));
        repository.undeleteArtifact(file.get_uuid());
        assertNotNull(locationService.getCollection(path("/u/v")));
        assertEquals(file.get_uuid(), locationService.getLocationEntry(path("/u/v/f")).getId());

        repository.deleteArtifact(file.get_uuid());
        // Once another file takes the location, undeleting the first one is vetoed.
        storeFile("/u/v/f", "other");
        assertEquals("Location []/u/v/f is already taken.", veto(() -> repository.undeleteArtifact(file.get_uuid())));
    }

    @Test
    public void theRootCannotBeDeletedOrPurged() {
        // The id of the root collection comes from locationTakenBy; deleting or purging it through
        // the repository is vetoed.
        Uuid root = locationService.locationTakenBy(path("/")).getId();
        assertEquals("The root location cannot be deleted.", veto(() -> repository.deleteArtifact(root)));
        assertEquals("The root location cannot be deleted.", veto(() -> repository.purgeArtifact(root)));
    }

    @Test
    public void collectionsChangeOnlyThroughTheLocationService() {
        CollectionArtifact direct = new CollectionArtifact();
        direct.setLocation("/direct");
        // Each repository operation on a collection artifact is vetoed, with the operation's name
        // in the message.
        assertEquals("A collection cannot be changed directly (CREATE); use the location service.",
                veto(() -> repository.createArtifact(direct, null)));
        Uuid k = locationService.createCollection(path("/k"), false).getId();
        ArtifactBase stored = repository.getArtifact(new GetCommand(k, (Date) null));
        assertEquals("A collection cannot be changed directly (UPDATE); use the location service.",
                veto(() -> repository.updateArtifact(new UpdateCommand(stored, false))));
        assertEquals("A collection cannot be changed directly (DELETE); use the location service.",
                veto(() -> repository.deleteArtifact(k)));
        assertEquals("A collection cannot be changed directly (PURGE); use the location service.",
                veto(() -> repository.purgeArtifact(k)));
        // Deleting through the location service is allowed, after which a repository undelete is
        // refused as well.
        locationService.deleteCollection(path("/k"));
        assertEquals("A collection cannot be changed directly (UNDELETE); use the location service.",
                veto(() -> repository.undeleteArtifact(k)));
    }

    @Test
    public void keepsADomainsDefaultLocation() {
        HpsoaDomainArtifact domain = new HpsoaDomainArtifact();
        // A domain's r_location gets a collection; moving the domain while that collection is
        // empty moves it and removes the old one.
        domain.setR_location("/domains/d1");
        HpsoaDomainArtifact stored = (HpsoaDomainArtifact) repository.createArtifact(domain, null);
        assertNotNull(locationService.getCollection(path("/domains/d1")));

        stored.setR_location("/domains/d2");
        stored = (HpsoaDomainArtifact) repository.updateArtifact(new UpdateCommand(stored, false));
        assertNotNull(locationService.getCollection(path("/domains/d2")));
        assertNull(locationService.getCollection(path("/domains/d1")));

        // Once d2 holds a file, moving to d3 leaves d2 in place; purging the domain then removes
        // only d3.
        storeFile("/domains/d2/f", "x");
        stored.setR_location("/domains/d3");
        stored = (HpsoaDomainArtifact) repository.updateArtifact(new UpdateCommand(stored, false));
        assertNotNull(locationService.getCollection(path("/domains/d2")));

        repository.purgeArtifact(stored.get_uuid());
        assertNull(locationService.getCollection(path("/domains/d3")));
        assertNotNull(locationService.getCollection(path("/domains/d2")));
    }

}
