/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.sdm.desc;

import java.util.Arrays;
import java.util.List;

/** Names the properties of one propertyGroup type of the data model. */
public class PropertyGroupDescriptor {

    private final List<String> propertyNames;

    public PropertyGroupDescriptor(String... propertyNames) {
        this.propertyNames = Arrays.asList(propertyNames);
    }

    public List<String> getPropertyNames() {
        return propertyNames;
    }

}
