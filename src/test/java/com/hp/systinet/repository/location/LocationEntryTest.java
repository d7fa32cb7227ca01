/*
 * Checks the entries the location service returns for stored files. One test ties name, owner, id
 * and dates to the stored artifact and shows that an update yields a new, unequal entry while
 * repeated lookups stay equal. The other reads file data, with placeholders filled for the
 * environment named in the path and left raw without one, and covers empty and absent data.
 */
package com.hp.systinet.repository.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.repository.command.GetCommand;
import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.sdm.ArtifactBase;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;

public class LocationEntryTest extends WiredModuleTestBase {

    /**
     * Reads the whole data stream as UTF-8; when getArtifactData is null this throws
     * NullPointerException, so the absent-data case is asserted directly instead.
     */
    private static String text(LocationArtifactEntry entry) throws Exception {
        return new String(entry.getArtifactData().getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void readsNameOwnerIdAndDates() throws Exception {
        ArtifactBase file = as("u1", () -> storeFile("/n/f", "x"));
        LocationEntry entry = locationService.getLocationEntry(path("/n/f"));
        assertEquals("f", entry.getName());
        assertEquals("u1", entry.getOwner());
        assertEquals(file.get_uuid(), entry.getId());
        assertEquals(file.get_revisionTimestamp(), entry.getCreateDate());
        assertEquals(file.get_revisionTimestamp(), entry.getLastModificationDate());

        // A non-in-place update (false) makes revision 2, so the creation date stays the first
        // revision's timestamp while the modification date moves on.
        repository.updateArtifact(new UpdateCommand(file, false));
        LocationEntry updated = locationService.getLocationEntry(path("/n/f"));
        assertEquals(Integer.valueOf(2), repository.getArtifact(new GetCommand(file.get_uuid(), (Date) null)).get_revision());
        assertEquals(file.get_revisionTimestamp(), updated.getCreateDate());
        assertTrue(updated.getLastModificationDate().after(entry.getLastModificationDate()));
        // Equality follows the revision: the old entry differs, but two lookups of the current one
        // are equal and hash alike, leaving one set element.
        assertFalse(updated.equals(entry));
        assertEquals(updated, locationService.getLocationEntry(path("/n/f")));
        assertEquals(1, new HashSet<LocationEntry>(Arrays.asList(updated, locationService.getLocationEntry(path("/n/f")))).size());
    }

    @Test
    public void readsDataForThePathsEnvironment() throws Exception {
        storeFile("/n/f", "Hello ${env}");
        storeFile("/n/empty", "");
        storeFile("/n/none", null);
        LocationArtifactEntry file = (LocationArtifactEntry) locationService.getLocationEntry(paths.fromUri("location/n/f?env=test"));
        assertEquals("Hello test", text(file));
        assertEquals("text/plain", file.getArtifactData().getContentType());
        assertFalse(file.isEmptyFile());
        assertEquals("Hello ${env}", text((LocationArtifactEntry) locationService.getLocationEntry(path("/n/f"))));
        assertTrue(((LocationArtifactEntry) locationService.getLocationEntry(path("/n/empty"))).isEmptyFile());
        LocationArtifactEntry none = (LocationArtifactEntry) locationService.getLocationEntry(path("/n/none"));
        assertTrue(none.isEmptyFile());
        assertNull(none.getArtifactData());
    }

}
