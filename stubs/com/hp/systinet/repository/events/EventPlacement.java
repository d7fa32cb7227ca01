/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.events;

/** Whether a listener runs before (and may veto) or after the change. */
public enum EventPlacement {
    PRE, POST
}
