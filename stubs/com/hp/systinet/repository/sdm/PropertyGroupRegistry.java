/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.PropertyGroupDescriptor;

/** The property groups of the data model; this stand-in knows the data attachment group. */
public class PropertyGroupRegistry {

    public PropertyGroupDescriptor getPropertyGroupDescriptor(String name) {
        return "dataAttachmentProperties".equals(name) ? new PropertyGroupDescriptor("location", "name",
                "dataLength") : null;
    }

}
