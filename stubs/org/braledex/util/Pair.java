package org.braledex.util;

/**
 * Stand-in for the maker's separate utility library, which no registry serves: an immutable pair
 * of two values.
 *
 * @param <F> type of the first value
 * @param <S> type of the second value
 */
public final class Pair<F, S> {

    private final F first;
    private final S second;

    private Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
