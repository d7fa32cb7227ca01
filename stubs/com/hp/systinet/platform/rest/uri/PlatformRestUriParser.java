/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.platform.rest.uri;

import com.hp.systinet.platform.rest.uri.PlatformRestUriRepresentation.UriType;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Parses platform REST URIs. "platform/rest/location/<path>" is a location URI, optionally
 * followed by "?datetime=<UriUtil text>&env=<name>&ws=<uuid>,<uuid>"; any other is of another type.
 */
public class PlatformRestUriParser {

    private static final String LOCATION_PREFIX = "platform/rest/location/";

    public PlatformRestUriRepresentation parseArtifactPlatformUri(String uri) {
        int query = uri.indexOf('?');
        String path = query < 0 ? uri : uri.substring(0, query);
        if (!path.startsWith(LOCATION_PREFIX)) {
            return new PlatformRestUriRepresentation(UriType.OTHER, path, null, null, null);
        }
        Date time = null;
        String environment = null;
        List<Uuid> wsUuids = null;
        for (String parameter : query < 0 ? new String[0] : uri.substring(query + 1).split("&")) {
            String[] nameValue = parameter.split("=", 2);
            String value = URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8);
            if ("datetime".equals(nameValue[0])) {
                time = Date.from(Instant.parse(value));
            } else if ("env".equals(nameValue[0])) {
                environment = value;
            } else if ("ws".equals(nameValue[0])) {
                wsUuids = new ArrayList<Uuid>();
                for (String uuid : value.split(",")) {
                    wsUuids.add(new Uuid(uuid));
                }
            }
        }
        return new PlatformRestUriRepresentation(UriType.REST_NEW_LOCATION, path.substring(LOCATION_PREFIX.length()),
                time, environment, wsUuids);
    }

}
