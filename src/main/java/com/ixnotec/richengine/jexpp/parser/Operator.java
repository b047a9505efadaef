package com.ixnotec.richengine.jexpp.parser;

/**
 * A comparison operator of a guard expression, by its symbol.
 */
public class Operator {
    /**
     * Operator has no equals override, so two Operators with the same symbol are not equal.
     */
    private final String symbol;

    public Operator(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
