/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository;

import com.hp.systinet.repository.command.GetCommand;
import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.events.EventListenerAbstract;
import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.AccessControlException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.CollectionArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactData;
import com.hp.systinet.security.auth.SecurityContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The repository, in memory: every revision of every artifact, with its data. Each change raises a
 * PRE event first; a listener's veto aborts it with nothing stored. The admin context reads all,
 * any other context what it owns and what the admin owns.
 */
public class RepositoryService {

    /** Data as the repository keeps it; callers may hand data in the same form. */
    public record StoredData(String contentType, byte[] bytes) implements ArtifactData {

        public String getContentType() {
            return contentType;
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(bytes);
        }

    }

    private final Map<Uuid, List<ArtifactBase>> revisions = new LinkedHashMap<Uuid, List<ArtifactBase>>();

    private final Map<String, StoredData> data = new HashMap<String, StoredData>();

    private final ThreadLocal<Map<String, Object>> callContext = ThreadLocal.withInitial(HashMap::new);

    private List<EventListenerAbstract> listeners = new ArrayList<EventListenerAbstract>();

    private long lastTimestamp;

    /** An installed repository holds the root collection "/", owned by the admin. */
    public RepositoryService() {
        CollectionArtifact root = new CollectionArtifact();
        root.setLocation("/");
        root.set_uuid(new Uuid());
        root.setProperty("_owner", SecurityContext.ADMIN.getName());
        store(root, true);
    }

    public void setListeners(List<EventListenerAbstract> listeners) {
        this.listeners = listeners;
    }

    /** The context of the running call; events raised meanwhile carry it. */
    public Map<String, Object> getRepositoryCallContext() {
        return callContext.get();
    }

    public ArtifactBase createArtifact(ArtifactBase artifact, ArtifactData artifactData) {
        ArtifactBase art = copy(artifact);
        raise(EventType.CREATE, art, null, null);
        if (art.get_uuid() == null) {
            art.set_uuid(new Uuid());
        }
        art.setProperty("_owner", SecurityContext.getCurrent().getName());
        art.setProperty("_deleted", Boolean.FALSE);
        if (artifactData != null) {
            try {
                StoredData stored = new StoredData(artifactData.getContentType(),
                        artifactData.getInputStream().readAllBytes());
                data.put(art.get_uuid() + "/1", stored);
                art.setProperty("dataLength", stored.bytes().length);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return store(art, true);
    }

    public ArtifactBase getArtifact(GetCommand command) {
        List<ArtifactBase> history = revisions.get(command.getUuid());
        ArtifactBase found = null;
        if (history != null) {
            for (ArtifactBase revision : history) {
                if (command.getRevision() != null ? command.getRevision().equals(revision.get_revision())
                        : existsAt(revision, command.getDate())) {
                    found = revision;
                }
            }
        }
        if (found == null) {
            return null;
        }
        String user = SecurityContext.getCurrent().getName();
        String admin = SecurityContext.ADMIN.getName();
        if (!user.equals(admin) && !user.equals(found.get_owner()) && !admin.equals(found.get_owner())) {
            throw new AccessControlException(user + " may not read artifact " + found.get_uuid());
        }
        return copy(found);
    }

    /** The data of that revision, or null when it has none. */
    public ArtifactData getArtifactData(Uuid uuid, Integer revision) {
        return data.get(uuid + "/" + revision);
    }

    /** Stores the command's artifact, in place or as a new revision. */
    public ArtifactBase updateArtifact(UpdateCommand command) {
        ArtifactBase art = copy(command.getArtifact());
        raise(EventType.UPDATE, art, head(art.get_uuid()), command);
        return store(art, !command.isUpdateInPlace());
    }

    /** Stores a new revision marked deleted. */
    public void deleteArtifact(Uuid uuid) {
        setDeleted(uuid, true, EventType.DELETE);
    }

    public void undeleteArtifact(Uuid uuid) {
        setDeleted(uuid, false, EventType.UNDELETE);
    }

    /** Removes every revision of the artifact. */
    public void purgeArtifact(Uuid uuid) {
        ArtifactBase stored = head(uuid);
        raise(EventType.PURGE, stored, stored, null);
        revisions.remove(uuid);
        data.keySet().removeIf(key -> key.startsWith(uuid + "/"));
    }

    /**
     * For the location DAO: the state of each artifact at the date (null: the head), or, with
     * allRevisions, every revision up to the date.
     */
    public List<ArtifactBase> getRevisions(Date date, boolean allRevisions) {
        List<ArtifactBase> result = new ArrayList<ArtifactBase>();
        for (List<ArtifactBase> history : revisions.values()) {
            ArtifactBase state = null;
            for (ArtifactBase revision : history) {
                if (existsAt(revision, date)) {
                    state = revision;
                    if (allRevisions) {
                        result.add(revision);
                    }
                }
            }
            if (state != null && !allRevisions) {
                result.add(state);
            }
        }
        return result;
    }

    /** Whether the revision was stored by the date (null: the head, so any revision). */
    private static boolean existsAt(ArtifactBase revision, Date date) {
        return date == null || !revision.get_revisionTimestamp().after(date);
    }

    private void setDeleted(Uuid uuid, boolean deleted, EventType type) {
        ArtifactBase art = head(uuid);
        art.setProperty("_deleted", deleted);
        raise(type, art, head(uuid), null);
        store(art, true);
    }

    private ArtifactBase head(Uuid uuid) {
        List<ArtifactBase> history = revisions.get(uuid);
        return copy(history.get(history.size() - 1));
    }

    private void raise(EventType type, ArtifactBase art, ArtifactBase stored, UpdateCommand command) {
        RepositoryEvent event = new RepositoryEvent(type, art, stored, command, getRepositoryCallContext());
        for (EventListenerAbstract listener : listeners) {
            EventListenerDescriptor descriptor = listener.getClass().getAnnotation(EventListenerDescriptor.class);
            List<String> sdmNames = Arrays.asList(descriptor.artifactSdmNames());
            if (descriptor.placement() == EventPlacement.PRE && Arrays.asList(descriptor.types()).contains(type)
                    && (sdmNames.isEmpty() || sdmNames.contains(art.get_artifactSdmName()))) {
                event = listener.onEvent(event);
            }
        }
    }

    /** Timestamps strictly increase, so a date between two changes names one state. */
    private ArtifactBase store(ArtifactBase art, boolean newRevision) {
        List<ArtifactBase> history = revisions.computeIfAbsent(art.get_uuid(), uuid -> new ArrayList<ArtifactBase>());
        lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        Date now = new Date(lastTimestamp);
        art.setProperty("_lastModified", now);
        if (newRevision) {
            int revision = history.size() + 1;
            art.setProperty("_revision", revision);
            art.setProperty("_revisionTimestamp", now);
            StoredData previous = data.get(art.get_uuid() + "/" + history.size());
            if (previous != null) {
                data.put(art.get_uuid() + "/" + revision, previous);
            }
            history.add(art);
        } else {
            history.set(history.size() - 1, art);
        }
        return copy(art);
    }

    private static ArtifactBase copy(ArtifactBase artifact) {
        try {
            return artifact.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
