package com.ixrino.deadtd.Core.UserInterface;

/**
 * Supplier-style check that takes no argument; ConditionalAction uses it with Boolean.
 */
public interface Condition<T> {
    /**
     * When implemented in a derived class, contains conditional-based logic.
     */
    T compute();
}
