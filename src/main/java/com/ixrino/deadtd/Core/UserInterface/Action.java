package com.ixrino.deadtd.Core.UserInterface;

/**
 * Callback that receives one argument and returns nothing.
 */
public interface Action<T> {
    /**
     * When implemented in a derived class, runs the action with the given parameter.
     */
    void run(T parameter);
}
