package com.dalrator.sdk.ui.stage.protocole;

/**
 * Marks the activity (stage) that hosts a module.
 */
public interface DalratorStageDelegate {
}
