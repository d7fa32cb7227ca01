/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.lang;

/** A piece of work that returns a result. */
public interface Executable<T> {

    T execute();

}
