package com.dalrator.sdk.ui.module.task;

/**
 * A request task as a ResponseListener gets it back.
 */
public interface Task {
}
