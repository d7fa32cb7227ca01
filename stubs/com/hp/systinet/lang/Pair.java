/* Stand-in for the host platform, which is not part of this module. */
package com.hp.systinet.lang;

/** Two values held together. */
public class Pair<F, S> {

    private final F first;

    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }

}
