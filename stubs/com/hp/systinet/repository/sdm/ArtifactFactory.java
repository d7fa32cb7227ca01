/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.sdm;

/** Makes new, empty artifacts. */
public class ArtifactFactory {

    public <T extends ArtifactBase> T newArtifact(Class<T> artifactClass) {
        try {
            return artifactClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
