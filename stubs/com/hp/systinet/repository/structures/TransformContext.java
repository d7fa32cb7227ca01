/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.structures;

import java.util.HashMap;
import java.util.Map;

/** The transformations to apply to artifact data, by name. */
public class TransformContext {

    private final Map<String, Object> transformations = new HashMap<String, Object>();

    public void setTransformation(String name, Object transformation) {
        transformations.put(name, transformation);
    }

    public Object getTransformation(String name) {
        return transformations.get(name);
    }

}
