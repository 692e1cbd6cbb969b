package com.basetools.task;

/** Stand-in for a task type of the call plug-in's API (outside code, not part of this project). */
public abstract class AbstractHeartbeatSuccessTask {
    /** The diamond balance the server reports. */
    public abstract void run(long diamondNum);
}
