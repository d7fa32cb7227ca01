/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An artifact: named properties. The system ones start with "_" and are set by the repository.
 */
public abstract class ArtifactBase implements Cloneable {

    private final String sdmName;

    private Map<String, Object> properties = new LinkedHashMap<String, Object>();

    protected ArtifactBase(String sdmName) {
        this.sdmName = sdmName;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public String getStringProperty(String name) {
        return (String) properties.get(name);
    }

    public void setStringProperty(String name, String value) {
        properties.put(name, value);
    }

    public boolean isPropertyInitialized(String name) {
        return properties.containsKey(name);
    }

    public Uuid get_uuid() {
        return (Uuid) properties.get("_uuid");
    }

    public void set_uuid(Uuid uuid) {
        properties.put("_uuid", uuid);
    }

    public String get_artifactSdmName() {
        return sdmName;
    }

    public String get_owner() {
        return (String) properties.get("_owner");
    }

    public Integer get_revision() {
        return (Integer) properties.get("_revision");
    }

    public Date get_revisionTimestamp() {
        return (Date) properties.get("_revisionTimestamp");
    }

    public boolean is_deleted() {
        return Boolean.TRUE.equals(properties.get("_deleted"));
    }

    /** A copy with its own property map; the values themselves are shared. */
    @Override
    public ArtifactBase clone() throws CloneNotSupportedException {
        ArtifactBase copy = (ArtifactBase) super.clone();
        copy.properties = new LinkedHashMap<String, Object>(properties);
        return copy;
    }

}
