/*
 * Holds an environment name and a list of Uuid values, fixed at construction; toString yields the
 * name alone, as LocationPath printing shows.
 */
package com.hp.systinet.repository.location;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.List;

/**
 * The environment an artifact's data is transformed for, kept in a TransformContext under NAME.
 */
public class EnvironmentTransformation {

    public static final String NAME = "environment";

    private final String environment;

    private final List<Uuid> wsUuids;

    /**
     * Both values are kept as given; the list may be null, as PathTest passes it.
     */
    public EnvironmentTransformation(String environment, List<Uuid> wsUuids) {
        this.environment = environment;
        this.wsUuids = wsUuids;
    }

    public String getEnvironment() {
        return environment;
    }

    public List<Uuid> getWsUuids() {
        return wsUuids;
    }

    @Override
    public String toString() {
        return environment;
    }

}
