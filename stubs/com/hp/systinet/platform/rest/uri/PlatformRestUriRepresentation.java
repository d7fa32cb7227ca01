/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.platform.rest.uri;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Date;
import java.util.List;

/** A parsed platform REST URI. */
public class PlatformRestUriRepresentation {

    public enum UriType { REST_NEW_LOCATION, OTHER }

    private final UriType uriType;

    private final String path;

    private final Date time;

    private final String environment;

    private final List<Uuid> wsUuids;

    public PlatformRestUriRepresentation(UriType uriType, String path, Date time, String environment,
            List<Uuid> wsUuids) {
        this.uriType = uriType;
        this.path = path;
        this.time = time;
        this.environment = environment;
        this.wsUuids = wsUuids;
    }

    public UriType getUriType() {
        return uriType;
    }

    /** For a location URI, the location without its leading separator. */
    public String getPath() {
        return path;
    }

    public Date getTime() {
        return time;
    }

    public String getEnvironment() {
        return environment;
    }

    public List<Uuid> getWsUuids() {
        return wsUuids;
    }

}
