package com.hp.systinet.repository.location.support;

import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.location.LocationPath;
import com.hp.systinet.repository.location.exception.PathSyntaxException;
import com.hp.systinet.repository.location.impl.l10n.L10nLocation;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.CollectionArtifact;
import com.hp.systinet.repository.sdm.generated.propertygroups.DataAttachmentPropertiesGroup;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles attribute location on update and create event: <br>
 * 1) hande special value:: (resolves directory name and file name attributes) <br>
 * 2) checks that attribute location value doesn't end with separator char <br>
 * 3) checks that attribute location value starts with separator char <br>
 * 4) in update processing, check that location attribute didn't change <br>
 * 5) checks that attribute location value is available <br>
 * 6) create parent collections if not exist <br>
 */
@EventListenerDescriptor(types = { EventType.UPDATE, EventType.CREATE }, placement = EventPlacement.PRE)
public class LocationEventListenerCreateUpdate extends LocationEventListenerAbstract {

    public RepositoryEvent onEvent(RepositoryEvent event) throws EventVetoException {
        ArtifactBase art = event.getArtifact(); // artifact from event - new values
        Date from = null;
        // Only updates carry an update command; a create has none.
        boolean isUpdate = event.getUpdateCommand() != null;
        // For in-place updates, datetime placeholders resolve against the artifact's revision
        // timestamp. Otherwise no map is passed.
        if (isUpdate && event.getUpdateCommand().isUpdateInPlace()) {
            from = art.get_revisionTimestamp();
        }

        if (art instanceof DataAttachmentPropertiesGroup
                && art.isPropertyInitialized("location")) {

            // Deleted artifacts are skipped entirely: no resolution, validation or parent
            // creation.
            if (art.is_deleted()) {
                return event; // deleted artifacts must have the same location as they had.
            }

            String newLocationPathValue = art.getStringProperty("location");
            if (newLocationPathValue == null) {
                return event; // location is not used any longer, nothing to check
            }

            // 1) hande special value (resolves directory and file name)
            LocationPath locPath = createResolvedPath(from, newLocationPathValue);

            // 2) end without delimiter, start with delimiter
            if(!locPath.isAbsolute() || locPath.hasTrailingSeparator()){
                // The check runs on the resolved path, so "/a/" and "a/b" are both vetoed.
                throw new EventVetoException(new L10nLocation("invalid.path.separator").arg(locPath.getPath()));
            }

            // 3) check that attribute didn't change
            if (isUpdate && event.getUpdateCommand().isUpdateInPlace()) {
                // This compares the resolved new value with the stored text, which this listener
                // stores resolved.
                String oldLocationPathValue = event.getStoredArtifact().getStringProperty("location");
                if (!locPath.getPath().toString().equals(oldLocationPathValue)) {
                    throw new EventVetoException(new L10nLocation(
                            "update.inplace.location.change.not.allowed").arg(art.get_uuid()));
                }
                // In-place updates stop here. The location keeps its stored text, and availability
                // and parents are not checked again.
                art.setStringProperty("location", oldLocationPathValue);
                return event;
            }

            // updates virtual location (special values were resolved)
            art.setStringProperty("location", locPath.getPath()
                    .toString());

            // 4) checks that path is available
             checkPathAvailability(locPath, art.get_uuid());

            // Collections get no parent creation here. For other artifacts, "/a/b/c" ensures
            // "/a/b".
            if (!(art instanceof CollectionArtifact)) {

                // 5) create missing parent collections

                LocationPath parentLocPath = locPath.newLocationPath(locPath.getPath().removeLastSegments(1));
                assureParentExistence(parentLocPath);
            }
        }
        return event;
    }

    // The datetime entry is added only when a timestamp is given. A null resolution result and any
    // syntax error both end as a veto carrying the localized message.
    private LocationPath createResolvedPath(Date from, String newLocationPathValue) {
        Map<String, Object> map = null;
        if (from != null) {
            map = new HashMap<String, Object>();
            map.put("datetime", from); //NOI18N
        }
        try {
            LocationPath locPath = locationPathFactory.newLocationPath(newLocationPathValue, map);
            LocationPath resolvedPath = locPath.resolve();
            if (resolvedPath == null) {
                throw new PathSyntaxException(new L10nLocation("path.resolving.failed").arg(locPath.getPath()));
            }
            return resolvedPath;
        } catch (PathSyntaxException exc) {
            throw new EventVetoException(exc.getL10nMessage());
        }
    }
}
