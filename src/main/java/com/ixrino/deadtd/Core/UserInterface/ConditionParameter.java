package com.ixrino.deadtd.Core.UserInterface;

/**
 * Predicate over one argument of type S.
 */
public interface ConditionParameter<S> {
    /**
     * When implemented in a derived class, contains conditional-based logic.
     */
    boolean compute(S parameter);
}
