/*
 * Holds three values of independent types in final fields that only the constructor sets. toString
 * prints them as (first, second, third), and a null element prints as null.
 */
package ru.galrivo.util;

/**
 * Три значения, переданные вместе.
 */
public class ToupleThree<A, B, C> {

    private final A first;
    private final B second;
    private final C third;

    public ToupleThree(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A getFirst() {return first;}

    public B getSecond() {return second;}

    public C getThird() {return third;}

    @Override
    public String toString() {
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
