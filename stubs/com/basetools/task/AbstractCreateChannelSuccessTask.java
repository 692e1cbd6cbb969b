package com.basetools.task;

/** Stand-in for a task type of the call plug-in's API (outside code, not part of this project). */
public abstract class AbstractCreateChannelSuccessTask {
    /** The new channel's id. */
    public abstract void run(String channel);
}
