/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.sdm.properties;

import java.io.Serializable;
import java.util.UUID;

/** An artifact's identity. */
public final class Uuid implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    /** A new random uuid. */
    public Uuid() {
        this(UUID.randomUUID().toString());
    }

    public Uuid(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Uuid && value.equals(((Uuid) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }

}
