/*
 * Names the lifecycle events: application creation, permission results, and matching sets of
 * create, start, resume, result, pause, stop, destroy, focus and back-press events for the game
 * activity and the SDK activity, plus game exit.
 */
package com.brirator.core.common.constant;

/**
 * 接口生命周期
 */
public enum LifecycleEventType {
    onApplicationCreate,

    onRequestPermissionsResult,

    onGameActivityCreate,
    onGameActivityStart,
    onGameActivityRestart,
    onGameActivityResume,
    onGameActivityResult,
    onGameActivityPause,
    onGameActivityStop,
    onGameActivityDestroy,
    onGameWindowFocusChanged,
    onGameActivityBackPressed,
    onGameExit,

    onSdkActivityCreate,
    onSdkActivityStart,
    onSdkActivityRestart,
    onSdkActivityResume,
    onSdkActivityResult,
    onSdkActivityPause,
    onSdkActivityStop,
    onSdkActivityDestroy,
    onSdkWindowFocusChanged,
    onSdkActivityBackPressed
}
