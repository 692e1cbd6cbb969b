package com.basetools.task;

/** Stand-in for a task type of the call plug-in's API (outside code, not part of this project). */
public abstract class AbstractJoinChannelFailureTask {
    public abstract void run();
}
