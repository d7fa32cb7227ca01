/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.events;

public enum EventType {
    CREATE, UPDATE, DELETE, UNDELETE, PURGE
}
