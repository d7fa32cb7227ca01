/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.sdm.generated.propertygroups;

/** An artifact that carries data and stands at a location. */
public interface DataAttachmentPropertiesGroup {

    Object getProperty(String name);

    void setStringProperty(String name, String value);

    /** The length of the data, set by the repository; null when there is none. */
    default Integer getDataLength() {
        return (Integer) getProperty("dataLength");
    }

    default void setName(String name) {
        setStringProperty("name", name);
    }

    default void setLocation(String location) {
        setStringProperty("location", location);
    }

}
