/*
 * Names the operations queued as TBQueue jobs, such as starting a session or posting behavior.
 */
package com.pelvilix.frameworktb.strategy;

public enum TBOperationList {
    UPDATE_VIDEO_OPERATION, POST_BEHAVIOR, SESSION_WITH_BEHAVIOR_DATA, SESSION_CONFIGURATION_UPDATED, SESSION_CONFIGURATION, START_SESSION;
}
