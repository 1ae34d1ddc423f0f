/* Stand-in for the maker's utility library class (not available): two values.
   Only the members the parts call. */
package com.mathworks.util;

public class Pair<A, B> {

    private final A fFirst;
    private final B fSecond;

    public Pair(A first, B second) {
        fFirst = first;
        fSecond = second;
    }

    public A getFirst() {
        return fFirst;
    }

    public B getSecond() {
        return fSecond;
    }
}
