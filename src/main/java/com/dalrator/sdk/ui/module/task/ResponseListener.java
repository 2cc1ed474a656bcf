/*
 * Callers read the answer from the Task that comes back on either outcome.
 */
package com.dalrator.sdk.ui.module.task;

/**
 * Told with the task itself, which holds the answer.
 */
public interface ResponseListener {
	void onResponseSuccess(Task task);

	void onResponseFaild(Task task);
}
