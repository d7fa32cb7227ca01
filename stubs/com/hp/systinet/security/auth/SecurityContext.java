/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.security.auth;

import java.util.concurrent.Callable;

/** Who a call runs as. Outside any doAs the admin context is current. */
public class SecurityContext {

    public static final SecurityContext ADMIN = new SecurityContext("admin");

    private static final ThreadLocal<SecurityContext> CURRENT = ThreadLocal.withInitial(() -> ADMIN);

    private final String name;

    public SecurityContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static SecurityContext getCurrent() {
        return CURRENT.get();
    }

    /** Runs the callable as the context, then restores the previous one. */
    public static <T> T doAs(SecurityContext context, Callable<T> callable) throws Exception {
        SecurityContext previous = CURRENT.get();
        CURRENT.set(context);
        try {
            return callable.call();
        } finally {
            CURRENT.set(previous);
        }
    }

}
