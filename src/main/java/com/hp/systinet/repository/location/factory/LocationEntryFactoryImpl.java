/*
 * Builds location entries for collections and artifacts, and gives each entry shared strategy
 * objects for its create date, last modification date and content. Each of the three getters is
 * created lazily under the factory's lock, so every entry from one factory instance shares the
 * same getter objects. Those getters reach the repository service, artifact tool and data
 * transform service through the enclosing factory, and they use them only when an entry asks for a
 * date or for data. The services are injected through setters marked @Required for Spring wiring.
 * Minimal entries carry only a type and an id and use no service.
 */
package com.hp.systinet.repository.location.factory;

import com.hp.systinet.repository.DataTransformService;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.GetCommand;
import com.hp.systinet.repository.location.EnvironmentTransformation;
import com.hp.systinet.repository.location.LocationArtifactEntry;
import com.hp.systinet.repository.location.LocationCollectionEntry;
import com.hp.systinet.repository.location.LocationEntryFactory;
import com.hp.systinet.repository.location.LocationPath;
import com.hp.systinet.repository.location.MinimalLocationEntry;
import com.hp.systinet.repository.location.impl.ArtifactDataGetter;
import com.hp.systinet.repository.location.impl.DateGetter;
import com.hp.systinet.repository.location.impl.LocationArtifactEntryImpl;
import com.hp.systinet.repository.location.impl.LocationCollectionEntryImpl;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactTool;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.CollectionArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactData;
import com.hp.systinet.repository.structures.TransformContext;

import java.io.InputStream;
import java.util.Date;

import org.springframework.beans.factory.annotation.Required;

public class LocationEntryFactoryImpl implements LocationEntryFactory {

    private RepositoryService repositoryService;

    private ArtifactTool artifactTool;

    private DataTransformService dataTransformService;

    /**
     * Cached getter instances; each stays null until the first call to its matching accessor.
     */
    private DateGetter createDateGetter;

    private DateGetter lastModificationDateGetter;

    private ArtifactDataGetter artifactDataGetter;

    /**
     * CreateDateGetter treats the timestamp of revision 1 as the create date. For a later
     * revision it fetches revision 1 from the repository, and it returns null if that fetch gives
     * null.
     */
    private class CreateDateGetter implements DateGetter {
        public Date getDate(ArtifactBase artifact) {
            // Revision 1 uses its own timestamp without a second fetch. Revision 3, for example,
            // triggers a GetCommand for the same uuid at revision 1.
            if (artifact.get_revision().intValue() != 1) {
                artifact = repositoryService.getArtifact(new GetCommand(
                        artifact.get_uuid(), Integer.valueOf(1)));
            }
            // The artifact can be null here only when the revision-1 fetch returned null, because
            // the original was already dereferenced above.
            return artifact != null ? artifact.get_revisionTimestamp() : null;
        }

    }

    /**
     * LastModificationDateGetter takes the last modification date from the artifact's
     * optimistic-lock value, not from its revision timestamp.
     */
    private class LastModificationDateGetter implements DateGetter {

        public Date getDate(ArtifactBase artifact) {
            // The lock value is read on every call; any caching happens in the entry that holds
            // this getter.
            return artifactTool.getOptimisticLock(artifact).getValue();
        }

    }

    /**
     * TransformedArtifactDataGetter returns null when the repository has no data for this uuid and
     * revision. Otherwise it wraps the data so that its content passes through the data transform
     * service with the given environment.
     */
    private class TransformedArtifactDataGetter implements ArtifactDataGetter {

        public ArtifactData getArtifactData(ArtifactBase artifact, EnvironmentTransformation environment) {
            final ArtifactData artifactData = repositoryService.getArtifactData(artifact.get_uuid(),
                    artifact.get_revision());
            if (artifactData == null) {
                return null;
            }

            // The content type passes straight through, and only the stream is transformed.
            return new ArtifactData(){

                // Holds the transformed stream after the first successful call, so later calls
                // return that same stream instead of transforming again.
                private InputStream inputStream;

                public String getContentType() {
                    return artifactData.getContentType();
                }

                public InputStream getInputStream() {
                    if (inputStream != null) {
                        return inputStream;
                    }
                    // This local shadows the field; the field is set only once the transform
                    // service has produced a stream.
                    InputStream inputStream = artifactData.getInputStream();
                    // A null raw stream is passed on as null and leaves the field unset, so the
                    // next call reads the repository data again.
                    if (inputStream == null) {
                        return null;
                    }
                    // The environment, which may be null, goes into the context under
                    // EnvironmentTransformation.NAME for the transform service to read.
                    TransformContext transformContext = new TransformContext();
                    transformContext.setTransformation(EnvironmentTransformation.NAME, environment);
                    this.inputStream = dataTransformService.transformArtifactData(inputStream, artifact,
                            transformContext);
                    return this.inputStream;
                }

            };

        }

    }

    /**
     * Being synchronized, concurrent first calls create one CreateDateGetter rather than two; the
     * same holds for the two accessors below.
     */
    public synchronized DateGetter getCreateDateGetter() {
        if (createDateGetter == null) {
            createDateGetter = new CreateDateGetter();
        }
        return createDateGetter;
    }

    public synchronized DateGetter getLastModificationDateGetter() {
        if (lastModificationDateGetter == null) {
            lastModificationDateGetter = new LastModificationDateGetter();
        }
        return lastModificationDateGetter;
    }

    public synchronized ArtifactDataGetter getArtifactDataGetter() {
        if (artifactDataGetter == null) {
            artifactDataGetter = new TransformedArtifactDataGetter();
        }
        return artifactDataGetter;
    }

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Required
    public void setArtifactTool(ArtifactTool artifactTool) {
        this.artifactTool = artifactTool;
    }

    @Required
    public void setDataTransformService(DataTransformService dataTransformService) {
        this.dataTransformService = dataTransformService;
    }

    public LocationCollectionEntry createLocationCollectionEntry(LocationPath path, CollectionArtifact collectionArtifact) {
        // Collection entries get only the two date getters; only artifact entries receive a data
        // getter.
        return new LocationCollectionEntryImpl(collectionArtifact, getCreateDateGetter(), getLastModificationDateGetter(),
                path);
    }

    public LocationArtifactEntry createLocationArtifactEntry(LocationPath path, ArtifactBase artifact) {
        return new LocationArtifactEntryImpl(artifact, getCreateDateGetter(), getLastModificationDateGetter(),
                getArtifactDataGetter(), path);
    }

    /**
     * Returns an anonymous entry that echoes the given type and id, with no repository lookup and
     * no null checks.
     */
    public MinimalLocationEntry createMinimalLocationEntry(final MinimalLocationEntry.EntryType entryType, final Uuid id) {
        return new MinimalLocationEntry(){

            public MinimalLocationEntry.EntryType getEntryType() {
                return entryType;
            }

            public Uuid getId() {
                return id;
            }

        };
    }

}
