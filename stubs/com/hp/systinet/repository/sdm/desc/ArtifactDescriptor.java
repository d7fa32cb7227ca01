/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.sdm.desc;

import java.util.Arrays;
import java.util.List;

/** Names the properties of one artifact type of the data model. */
public class ArtifactDescriptor {

    private final List<String> propertyNames;

    public ArtifactDescriptor(String... propertyNames) {
        this.propertyNames = Arrays.asList(propertyNames);
    }

    public List<String> getPropertyNames() {
        return propertyNames;
    }

}
