/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.structures;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyGroupDescriptor;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Names the properties a get should load; the repository stand-in loads them all anyway. */
public class ArtifactPartSelector {

    private final Set<String> propertyNames;

    public ArtifactPartSelector(String propertyName) {
        this(Collections.singleton(propertyName));
    }

    public ArtifactPartSelector(PropertyGroupDescriptor descriptor) {
        this(descriptor.getPropertyNames());
    }

    public ArtifactPartSelector(ArtifactDescriptor descriptor) {
        this(descriptor.getPropertyNames());
    }

    private ArtifactPartSelector(Collection<String> propertyNames) {
        this.propertyNames = new LinkedHashSet<String>(propertyNames);
    }

    /** The union of both selectors. */
    public ArtifactPartSelector merge(ArtifactPartSelector other) {
        Set<String> union = new LinkedHashSet<String>(propertyNames);
        union.addAll(other.propertyNames);
        return new ArtifactPartSelector(union);
    }

}
