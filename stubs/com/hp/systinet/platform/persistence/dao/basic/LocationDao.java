/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.platform.persistence.dao.basic;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Finds artifacts by their "location", answered from the repository's store as (location, uuid)
 * pairs, at a date (null: the head).
 */
public class LocationDao {

    private RepositoryService repositoryService;

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    /** The artifacts located exactly at the path whose deleted flag is the given one. */
    public List<Pair<String, Uuid>> getArtifactsOnPath(String path, Date date, boolean deleted) {
        List<Pair<String, Uuid>> result = new ArrayList<Pair<String, Uuid>>();
        for (ArtifactBase art : repositoryService.getRevisions(date, false)) {
            if (path.equals(art.getStringProperty("location")) && art.is_deleted() == deleted) {
                result.add(new Pair<String, Uuid>(path, art.get_uuid()));
            }
        }
        return result;
    }

    /** The direct children, not deleted; those named ".something" only when includeHidden. */
    public List<Pair<String, Uuid>> getNonDeletedChildren(String path, Date date, boolean includeHidden) {
        String prefix = path.endsWith("/") ? path : path + "/";
        List<Pair<String, Uuid>> result = new ArrayList<Pair<String, Uuid>>();
        for (ArtifactBase art : repositoryService.getRevisions(date, false)) {
            String location = art.getStringProperty("location");
            if (!art.is_deleted() && isBelow(location, prefix) && location.indexOf('/', prefix.length()) < 0
                    && (includeHidden || !location.startsWith(".", prefix.length()))) {
                result.add(new Pair<String, Uuid>(location, art.get_uuid()));
            }
        }
        return result;
    }

    /** Whether any artifact lies strictly below the path. */
    public boolean isLocationUsedAnywhere(String path, boolean headOnly, boolean onlyUndeleted) {
        String prefix = path.endsWith("/") ? path : path + "/";
        for (ArtifactBase art : repositoryService.getRevisions(null, !headOnly)) {
            if (isBelow(art.getStringProperty("location"), prefix) && !(onlyUndeleted && art.is_deleted())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBelow(String location, String prefix) {
        return location != null && location.length() > prefix.length() && location.startsWith(prefix);
    }

}
