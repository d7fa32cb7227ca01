/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.repository.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The events a listener is given: these types, at this placement, for these sdm names (empty: all). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventListenerDescriptor {

    EventType[] types();

    EventPlacement placement();

    String[] artifactSdmNames() default {};

}
