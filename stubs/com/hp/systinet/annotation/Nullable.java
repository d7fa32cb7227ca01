/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.annotation;

import java.lang.annotation.Documented;

/** Documents whether a value may be null. */
@Documented
public @interface Nullable {
}
