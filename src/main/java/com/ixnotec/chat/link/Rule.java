package com.ixnotec.chat.link;

import functional.ValueSupplier;

/**
 * Pairs a condition with the action to run when the condition holds.
 */
public class Rule<T> {
    public ValueSupplier<Boolean> condition;
    public ValueSupplier<Boolean> process;

    public Rule(ValueSupplier<Boolean> condition, ValueSupplier<Boolean> process) {
        this.condition = condition;
        this.process = process;
    }
}
