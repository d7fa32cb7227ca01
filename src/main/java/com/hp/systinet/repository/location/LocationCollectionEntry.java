/*
 * Marker for location entries that are collections; it adds no methods.
 */
package com.hp.systinet.repository.location;

public interface LocationCollectionEntry extends LocationEntry {
}
