/*
 * Extends ToupleThree with an immutable fourth value. toString prints all four in parentheses, for
 * example (a, b, c, d).
 */
package ru.galrivo.util;

/**
 * Четыре значения, переданные вместе.
 */
public class ToupleFour<A, B, C, D> extends ToupleThree<A, B, C> {

    private final D fourth;

    public ToupleFour(A first, B second, C third, D fourth) {
        super(first, second, third);
        this.fourth = fourth;
    }

    public D getFourth() {return fourth;}

    @Override
    public String toString() {
        return "(" + getFirst() + ", " + getSecond() + ", " + getThird() + ", " + fourth + ")";
    }
}
