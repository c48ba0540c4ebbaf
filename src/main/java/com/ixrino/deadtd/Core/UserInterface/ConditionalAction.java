package com.ixrino.deadtd.Core.UserInterface;

/** Represents an action that is executed based on a condition. */
public class ConditionalAction {
    /** The condition required in order to run the action. If not implemented in a derived class,
     * the condition will always evaluate to true. */
    public Condition<Boolean> Condition;
    /** The action performed if the condition is met. */
    public Runnable Action;
    /** An optional action run by RunPreAction. */
    public Runnable PreAction;
    /** An optional action run by RunPostAction. */
    public Runnable PostAction;
    public boolean ranAction = false;
    public boolean ranPreAction = false;
    public boolean ranPostAction = false;
    /** If true the action will only be ran once. */
    public final boolean RunOnce;

    /**
     * The default condition always passes, so the action runs as soon as it is checked.
     */
    public ConditionalAction(boolean runOnce) {
        RunOnce = runOnce;
        Condition = () -> true;
    }

    /**
     * Action must be set before calling this. The flag is set only after Action returns, so it
     * stays false if Action throws.
     */
    public void Run() {
        Action.run();
        ranAction = true;
    }

    /**
     * The flag is set even when no PreAction exists, so callers can treat this stage as done
     * either way.
     */
    public void RunPreAction() {
        if (PreAction != null) {
            PreAction.run();
        }
        ranPreAction = true;
    }

    /**
     * As with RunPreAction, the flag is set even when there is no PostAction.
     */
    public void RunPostAction() {
        if (PostAction != null) {
            PostAction.run();
        }
        ranPostAction = true;
    }
}
