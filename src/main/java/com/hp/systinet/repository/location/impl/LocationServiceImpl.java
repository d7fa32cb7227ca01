/*
 * Maps hierarchical location paths onto repository artifacts, where a path holds at most one
 * non-deleted artifact and a collection artifact acts as a folder. Most public calls first check
 * and normalize the path, then look up (location, uuid) pairs through the location DAO and load
 * the artifacts through the repository service, using a lazily built part selector. Creating or
 * copying a collection checks that the path is free and that its parent is a collection,
 * optionally creating missing parents, and then stores the artifact while a marker key sits in the
 * repository call context. Occupancy checks run under the admin security context, and paths
 * carrying a "datetime" parameter are historical and rejected by every write.
 */
package com.hp.systinet.repository.location.impl;

import com.hp.systinet.lang.Executable;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.platform.persistence.dao.basic.LocationDao;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.GetCommand;
import com.hp.systinet.repository.exceptions.AccessControlException;
import com.hp.systinet.repository.location.LocationCollectionEntry;
import com.hp.systinet.repository.location.LocationEntry;
import com.hp.systinet.repository.location.LocationEntryFactory;
import com.hp.systinet.repository.location.LocationPath;
import com.hp.systinet.repository.location.LocationPathFactory;
import com.hp.systinet.repository.location.LocationService;
import com.hp.systinet.repository.location.MinimalLocationEntry;
import com.hp.systinet.repository.location.Path;
import com.hp.systinet.repository.location.exception.AlreadyExistsException;
import com.hp.systinet.repository.location.exception.MissingParentException;
import com.hp.systinet.repository.location.exception.OutOfSyncException;
import com.hp.systinet.repository.location.impl.l10n.L10nLocation;
import com.hp.systinet.repository.location.util.LocationEntryComparator;
import com.hp.systinet.repository.location.util.LocationEntryFilter;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.ArtifactTool;
import com.hp.systinet.repository.sdm.PropertyGroupRegistry;
import com.hp.systinet.repository.sdm.SdmCachingEntity;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyGroupDescriptor;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.CollectionArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang.Validate;

/**
 * Location service implementation.
 */
public final class LocationServiceImpl implements LocationService, SdmCachingEntity {
    private RepositoryService repositoryService;
    private ArtifactFactory artifactFactory;
    private LocationEntryFactory entryFactory;
    private LocationPathFactory pathFactory;
    /**
     * Security context that doAsAdmin runs occupancy lookups under, in place of the caller's
     * context.
     */
    private SecurityContext adminContext;
    private ArtifactTool artifactTool;
    private LocationDao locationDao;
    private PropertyGroupRegistry propertyGroupRegistry;
    private ArtifactRegistry artifactRegistry;
    /**
     * Cached selector of the artifact parts to load; built on first use by getArtifactPartSelector
     * and cleared by invalidateCache.
     */
    private ArtifactPartSelector artifactPartSelector;

    /**
     * Clears the cached selector for any model id, so the next load rebuilds it from the current
     * registries; synchronized together with the getter so a clear cannot interleave with a
     * rebuild.
     */
    public synchronized void invalidateCache(String modelId) {
        artifactPartSelector = null;
    }

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public void setArtifactRegistry(ArtifactRegistry artifactRegistry) {
        this.artifactRegistry = artifactRegistry;
    }

    public void setLocationDao(LocationDao locationDao) {
        this.locationDao = locationDao;
    }

    public void setEntryFactory(LocationEntryFactory entryFactory) {
        this.entryFactory = entryFactory;
    }

    public void setPropertyGroupRegistry(PropertyGroupRegistry propertyGroupRegistry) {
        this.propertyGroupRegistry = propertyGroupRegistry;
    }

    public void setArtifactFactory(ArtifactFactory artifactFactory) {
        this.artifactFactory = artifactFactory;
    }

    public void setPathFactory(LocationPathFactory pathFactory) {
        this.pathFactory = pathFactory;
    }

    public void setArtifactTool(ArtifactTool artifactTool) {
        this.artifactTool = artifactTool;
    }

    public void setAdminContext(SecurityContext adminContext) {
        this.adminContext = adminContext;
    }

    /**
     * Creates a fresh collection artifact at the path; the checks on the path and its parent, and
     * the optional creation of missing parents, happen in createCollectionInternal.
     */
    public LocationCollectionEntry createCollection(LocationPath locationPath, boolean createParent) throws AlreadyExistsException, AccessControlException {
        Validate.isTrue(locationPath.getPathParameter("datetime") == null, "passed path cannot be historical path");
        locationPath = safeNormalizePathRemoveTrailingSlashCheckAbsolute(locationPath);

        return createCollectionInternal(locationPath, createParent, new CollectionArtifactFactory() {
            public CollectionArtifact createCollectionArtifact() {
                return (CollectionArtifact) artifactFactory.newArtifact(CollectionArtifact.class);
            }
        });
    }

    /**
     * Returns true after deleting an empty collection, false and deletes nothing when it still has
     * content, and throws OutOfSyncException when no non-deleted artifact exists at the path.
     */
    public boolean deleteCollection(LocationPath collection) throws AccessControlException, OutOfSyncException {
        Validate.isTrue(collection.getPathParameter("datetime") == null, "passed path cannot be historical path");
        collection = safeNormalizePathRemoveTrailingSlashCheckAbsolute(collection);

        final ArtifactBase art = getNonDeletedArtifactOnPath(collection);
        // The collection is looked up before the null check, but it is only used when an artifact
        // was found.
        LocationCollectionEntry col = getCollection(collection);

        if (art != null) {
            // For a current path, isEmpty asks the DAO whether the location is used, counting head
            // and undeleted entries only.
            if (isEmpty(col)) {
                // Deletion goes through executeInRepository so the repository call carries the
                // location-service marker.
                return executeInRepository(new Executable<Boolean>() {
                    public Boolean execute() {
                        repositoryService.deleteArtifact(art.get_uuid());
                        return true;
                    }
                });
            } else {
                return false;
            }
        } else {
            throw new OutOfSyncException(new L10nLocation("location.already.deleted").arg(collection.getPath()));
        }
    }

    /**
     * Returns null when nothing occupies the path; otherwise the artifact found there is cast to a
     * collection artifact.
     */
    public LocationCollectionEntry getCollection(LocationPath path) throws AccessControlException {
        path = safeNormalizePathRemoveTrailingSlashCheckAbsolute(path);

        CollectionArtifact collectionArtifact = (CollectionArtifact) getNonDeletedArtifactOnPath(path);
        if (collectionArtifact == null) {
            return null;
        } else {
            return entryFactory.createLocationCollectionEntry(path, collectionArtifact);
        }
    }

    public LocationEntry getLocationEntry(LocationPath locPath) throws AccessControlException {
        locPath = safeNormalizePathRemoveTrailingSlashCheckAbsolute(locPath);
        ArtifactBase artifact = getNonDeletedArtifactOnPath(locPath);

        if (artifact == null)
            return null;
        // The entry kind is chosen by the artifact's SDM name: "collectionArtifact" gives a
        // collection entry, and any other name gives an artifact entry.
        if ("collectionArtifact".equals(artifact.get_artifactSdmName())) {
            return entryFactory.createLocationCollectionEntry(locPath, (CollectionArtifact) artifact);
        } else {
            return entryFactory.createLocationArtifactEntry(locPath, artifact);
        }
    }

    /**
     * True when the path itself is taken. Otherwise it walks up the ancestors, and the first
     * occupied one decides. Example: for /a/b/c with /a/b an artifact the result is true, while
     * with /a/b free and /a a collection the result is false.
     */
    public boolean isConflictingLocation(LocationPath locationPath) {
        Validate.isTrue(locationPath.getPathParameter("datetime") == null, "passed path should not be historical path");
        locationPath = safeNormalizePathRemoveTrailingSlashCheckAbsolute(locationPath);
        MinimalLocationEntry takenBy = locationTakenBy(locationPath);
        if (takenBy != null) {
            return true;
        }
        while (!locationPath.getPath().isRoot()) {
            locationPath = locationPath.newLocationPath(locationPath.getPath().removeLastSegments(1));
            takenBy = locationTakenBy(locationPath);
            if (takenBy == null) {
                continue;
            }
            if (takenBy.getEntryType() == MinimalLocationEntry.EntryType.ARTIFACT) {
                return true;
            } else if (takenBy.getEntryType() == MinimalLocationEntry.EntryType.COLLECTION) {
                return false;
            }
        }
        // Reached only when the walk hits the root without finding any occupied ancestor.
        throw new IllegalStateException("should not reach this place, FIXME!!");
    }

    /**
     * A historical collection is empty when the DAO lists no children at that time; a current
     * collection is checked with isLocationPathUsed, which rejects timesliced paths.
     */
    public boolean isEmpty(LocationCollectionEntry collection) throws AccessControlException, OutOfSyncException {
        LocationPath locationPath = collection.getLocationPath();
        // Requires an already resolved path, such as those produced by
        // safeNormalizePathRemoveTrailingSlashCheckAbsolute.
        Validate.isTrue(locationPath.getPath().isResolved());
        if (collection.getLocationPath().getPathParameter("datetime") != null) {
            return getChildPaths(locationPath).size() == 0;
        } else {
            return !isLocationPathUsed(locationPath, true, true); // head only, undeleted only
        }
    }

    /**
     * An entry is in sync when its path still holds an entry of the same type and, for
     * artifact-based entries, the same uuid with an equal optimistic-lock value. Any change to the
     * artifact therefore makes a held entry stale.
     */
    public boolean isSynchronized(LocationEntry locationEntry) {
        LocationEntry currLocEntry = getLocationEntry(locationEntry.getLocationPath());
        if (currLocEntry == null) {
            return false;
        }
        if (locationEntry.getEntryType() != currLocEntry.getEntryType()) {
            return false;
        }
        if (locationEntry instanceof ArtifactBasedLocationEntryImpl && currLocEntry instanceof ArtifactBasedLocationEntryImpl) {
            // check if OL's the same
            ArtifactBase art1 = ((ArtifactBasedLocationEntryImpl) locationEntry).getArtifact();
            ArtifactBase art2 = ((ArtifactBasedLocationEntryImpl) currLocEntry).getArtifact();

            return art1.get_uuid().equals(art2.get_uuid()) && artifactTool.getOptimisticLock(art1).getValue().equals(artifactTool.getOptimisticLock(art2).getValue());
        }

        // Entries of other implementations end here.
        throw new IllegalStateException("unsupported locationEntry implementation passed, FIXME");
    }

    public List<LocationEntry> listCollectionEntries(LocationCollectionEntry collection, LocationEntryComparator comparator) throws AccessControlException, OutOfSyncException {
        return listCollectionEntries(collection, comparator, null);
    }


    /**
     * A null filter lists only non-hidden entries, and a null comparator keeps the DAO's order;
     * sorting happens in place on the freshly built list.
     */
    public List<LocationEntry> listCollectionEntries(LocationCollectionEntry collection, LocationEntryComparator comparator, LocationEntryFilter filter) throws AccessControlException, OutOfSyncException {
        List<LocationEntry> retVal = getLocationEntriesInLocation(collection.getLocationPath(), filter);
        if (comparator != null) {
            Collections.sort(retVal, comparator);
        }
        return retVal;
    }

    /**
     * Runs the lookup with the admin security context, so the occupancy answer does not depend on
     * what the caller may read.
     */
    public MinimalLocationEntry locationTakenBy(LocationPath locationPath) {
        final LocationPath locPath = safeNormalizePathRemoveTrailingSlashCheckAbsolute(locationPath);
        return doAsAdmin(new Callable<MinimalLocationEntry>() {
            public MinimalLocationEntry call() throws Exception {
                return locationTakenByInternal(locPath);
            }
        });
    }

    /**
     * Copies only the collection artifact itself, not its children, and never creates parents. The
     * target must be free and its parent must already be a collection. The cast requires the entry
     * to come from this package's implementation.
     */
    public LocationCollectionEntry copyCollection(final LocationCollectionEntry entryToMove, LocationPath targetLocationPath) {
        Validate.isTrue(targetLocationPath.getPathParameter("datetime") == null, "cannot copy to historical path");
        targetLocationPath = safeNormalizePathRemoveTrailingSlashCheckAbsolute(targetLocationPath);
        final LocationCollectionEntryImpl collectionEntryToMove = (LocationCollectionEntryImpl) entryToMove;
        return createCollectionInternal(targetLocationPath, false, new CollectionArtifactFactory() {
            public CollectionArtifact createCollectionArtifact() {
                CollectionArtifact retVal;
                try {
                    retVal = (CollectionArtifact) collectionEntryToMove.getArtifact().clone();
                } catch (CloneNotSupportedException e) {
                    throw new InternalError("artifact MUST implement clone()");
                }
                // Clearing the cloned uuid makes the repository create a new artifact. Name and
                // location are overwritten later in createCollectionInternal.
                retVal.set_uuid(null);
                return retVal;
            }
        });
    }

    /**
     * Lists the children existing at the path's datetime (null for the current state), passing
     * true to the DAO flag that getArtifactsInLocation uses for includeHidden. Each child path
     * keeps the parent's parameters, so a historical parent yields historical children.
     */
    private List<LocationPath> getChildPaths(LocationPath locationPath) {
        List<Pair<String, Uuid>> childrenPaths = locationDao.getNonDeletedChildren(locationPath.getPath().toString(), (Date) locationPath.getPathParameter("datetime"), true);
        List<LocationPath> retVal = new ArrayList<LocationPath>(childrenPaths.size());
        for (Pair<String, Uuid> childPathUuid : childrenPaths) {
            retVal.add(pathFactory.newLocationPath(childPathUuid.getFirst(), locationPath.getParametersAsMap()));
        }
        return retVal;
    }

    /**
     * Only current paths are accepted, because the DAO check works on the path string and flags
     * alone, with no time.
     */
    private boolean isLocationPathUsed(LocationPath locationPath, boolean headOnly, boolean onlyUndeleted) {
        Validate.isTrue(locationPath.getPathParameter("datetime") == null, "cannot pass timesliced path to isLocationPathUsed()");
        return locationDao.isLocationUsedAnywhere(locationPath.getPath().toString(), headOnly, onlyUndeleted);
    }

    /**
     * Classifies the occupant by SDM name in the same way as getLocationEntry, returning just its
     * type and uuid.
     */
    private MinimalLocationEntry locationTakenByInternal(LocationPath locPath) {
        ArtifactBase art = getNonDeletedArtifactOnPath(locPath);

        if (art == null)
            return null;
        return entryFactory.createMinimalLocationEntry(art.get_artifactSdmName().equals("collectionArtifact") ?
                MinimalLocationEntry.EntryType.COLLECTION : MinimalLocationEntry.EntryType.ARTIFACT, art.get_uuid());
    }


    /**
     * Asks only for artifacts whose deleted flag is false; a result of none gives null, and more
     * than one is treated as a corrupt store.
     */
    private ArtifactBase getNonDeletedArtifactOnPath(LocationPath locPath) {
        List<ArtifactBase> arts = getArtifactsOnPath(locPath, Boolean.FALSE);
        if (arts.size() < 1)
            return null;
        if (arts.size() > 1)
            throw new IllegalStateException("inconsistent DB state, more entries with the same path present");
        return arts.get(0);
    }

    /**
     * Combines the parts of the "dataAttachmentProperties" property group with those of the
     * "artifactBase" descriptor, so loaded artifacts carry both.
     */
    private synchronized ArtifactPartSelector getArtifactPartSelector() {
        if (artifactPartSelector == null) {
            PropertyGroupDescriptor propertyGroupDescriptor =
                    propertyGroupRegistry.getPropertyGroupDescriptor("dataAttachmentProperties");
            ArtifactDescriptor artifactDescriptor = artifactRegistry.getArtifactDescriptor("artifactBase");
            artifactPartSelector = new ArtifactPartSelector(propertyGroupDescriptor);
            artifactPartSelector = artifactPartSelector.merge(new ArtifactPartSelector(artifactDescriptor));
        }
        return artifactPartSelector;
    }

    /**
     * A null datetime parameter queries the current state. Access control failures propagate here,
     * because a path lookup must not silently miss an occupant.
     */
    private List<ArtifactBase> getArtifactsOnPath(LocationPath locPath, Boolean deletedFlagValue) {
        Date date = locPath.getPathParameter("datetime");
        List<Pair<String, Uuid>> locationUuidPairs = locationDao.getArtifactsOnPath(locPath.getPath().toString(), date, deletedFlagValue);
        return getArtifactsWithUuids(locationUuidPairs, date, true);
    }

    /**
     * Hidden entries are fetched only when a filter asks for them. Each entry's path is rebuilt
     * from the artifact's "location" property, keeping the listed collection's parameters.
     */
    private List<LocationEntry> getLocationEntriesInLocation(LocationPath locationPath, LocationEntryFilter entryFilter) {
        List<ArtifactBase> arts = getArtifactsInLocation(locationPath, entryFilter != null && entryFilter.isIncludeHiddenEntries());
        List<LocationEntry> retVal = new LinkedList<LocationEntry>();

        for (ArtifactBase art : arts) {
            String location = art.getStringProperty("location");
            LocationPath entryLocationPath = pathFactory.newLocationPath(location, locationPath.getParametersAsMap());
            LocationEntry entry;
            if (art.get_artifactSdmName().equals("collectionArtifact")) {
                entry = entryFactory.createLocationCollectionEntry(entryLocationPath, (CollectionArtifact) art);
            } else {
                entry = entryFactory.createLocationArtifactEntry(entryLocationPath, art);
            }

            if (entryFilter != null && !entryFilter.includeLocationEntry(entry)) {
                continue;
            } else {
                retVal.add(entry);
            }
        }
        return retVal;
    }

    /**
     * Unlike path lookups, children the caller may not read are skipped without an exception.
     */
    private List<ArtifactBase> getArtifactsInLocation(LocationPath locationPath, boolean includeHidden) {
        Validate.isTrue(locationPath.getPath().isResolved());
        String normalizedPathStr = locationPath.getPath().toString();
        Date date = locationPath.getPathParameter("datetime");
        List<Pair<String, Uuid>> children = locationDao.getNonDeletedChildren(normalizedPathStr, date, includeHidden);
        return getArtifactsWithUuids(children, date, false);
    }

    /**
     * Checked exceptions from the callable are wrapped in RuntimeException, so callers see no
     * checked signature.
     */
    private <T> T doAsAdmin(Callable<T> callable) {
        try {
            return SecurityContext.doAs(adminContext, callable);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rejects relative paths and paths that fail to resolve, through Validate's
     * IllegalArgumentException, and returns a resolved path without a trailing separator that
     * keeps the original parameters.
     */
    private LocationPath safeNormalizePathRemoveTrailingSlashCheckAbsolute(LocationPath locPath) {
        Validate.isTrue(locPath.getPath().isAbsolute(), "given path MUST be absolute");
        Path normPath = locPath.getPath().resolve();
        Validate.notNull(normPath, "incorrect path passed, path normalization failed (" + locPath.getPath() + ")");
        return locPath.newLocationPath(normPath.removeTrailingSeparator());
    }

    /**
     * Loads each uuid at the given date with the cached part selector. Artifacts the repository
     * returns as null are dropped, and access errors are rethrown only when throwAccessCtrlExc is
     * true; otherwise those items are left out.
     */
    private List<ArtifactBase> getArtifactsWithUuids(List<Pair<String, Uuid>> locationUuidPairs, Date date, boolean throwAccessCtrlExc) {
        List<ArtifactBase> retVal = new LinkedList<ArtifactBase>();
        for (Pair<String, Uuid> locId : locationUuidPairs) {
            try {
                GetCommand getCommand = new GetCommand(locId.getSecond(), date);
                getCommand.setArtifactPartSelector(getArtifactPartSelector());
                ArtifactBase art = repositoryService.getArtifact(getCommand);
                if (art != null) {
                    retVal.add(art);
                }
            } catch (AccessControlException exc) {
                if (throwAccessCtrlExc) {
                    throw exc;
                }
            }
        }
        return retVal;
    }

    private LocationCollectionEntry createCollectionInternal(LocationPath locationPath, boolean createParent, CollectionArtifactFactory collectionArtifactFactory) {
        // The path itself must be free; the message tells whether an artifact or a collection
        // already holds it.
        MinimalLocationEntry takenBy = locationTakenBy(locationPath);
        if (takenBy != null) {
            if (takenBy.getEntryType() == MinimalLocationEntry.EntryType.ARTIFACT) {
                throw new AlreadyExistsException(new L10nLocation("location.taken.by.artifact").arg(locationPath.getPath()));
            } else if (takenBy.getEntryType() == MinimalLocationEntry.EntryType.COLLECTION) {
                throw new AlreadyExistsException(new L10nLocation("location.taken.by.collection").arg(locationPath.getPath()));
            } else {
                throw new AlreadyExistsException(new L10nLocation("already.exists").arg(locationPath));
            }
        }
        Path path = locationPath.getPath();

        // Parent check: a missing parent is either created or reported, a parent artifact is
        // rejected, and a parent collection lets creation proceed.
        LocationPath parentLocationPath = locationPath.newLocationPath(path.removeLastSegments(1));
        takenBy = locationTakenBy(parentLocationPath);
        if (takenBy == null) {
            if (createParent) {
                // Recursion walks up until it meets an existing collection. Example: creating
                // /a/b/c when only the root exists creates /a, then /a/b, then /a/b/c.
                createCollection(parentLocationPath, true);
            } else {
                throw new MissingParentException(new L10nLocation("missing.parent.of").arg(path));
            }
        } else if (takenBy.getEntryType() == MinimalLocationEntry.EntryType.ARTIFACT) {
            throw new AlreadyExistsException(new L10nLocation("location.taken.by.artifact").arg(path));
        }

        // The artifact's name is the last path segment and its location is the full normalized
        // path, which is what later lookups match on.
        final CollectionArtifact colArt = collectionArtifactFactory.createCollectionArtifact();
        colArt.setName(path.getLastSegment());
        colArt.setLocation(path.toString());
        CollectionArtifact createdArt = executeInRepository(new Executable<CollectionArtifact>() {
            public CollectionArtifact execute() {
                return (CollectionArtifact) repositoryService.createArtifact(colArt, null);
            }
        });

        return entryFactory.createLocationCollectionEntry(locationPath, createdArt);
    }

    /**
     * Return model ID.
     *
     * @return the model ID
     */
    public String getModelId() {
        // Model id "sys" matches the package of CollectionArtifact.
        return "sys";
    }

    /**
     * The marker key is placed in the repository call context for the duration of the callback and
     * removed in finally, so it never outlives the call, even when the callback throws.
     */
    private <E> E executeInRepository(Executable<E> callback) {
        repositoryService.getRepositoryCallContext().put("pl-location.LocationService", "pl-location.LocationService");
        try {
            return callback.execute();
        } finally {
            repositoryService.getRepositoryCallContext().remove("pl-location.LocationService");
        }
    }

    /**
     * Lets create and copy share createCollectionInternal while differing only in how the artifact
     * is first produced, either new or cloned.
     */
    private interface CollectionArtifactFactory {
        CollectionArtifact createCollectionArtifact();
    }
}
