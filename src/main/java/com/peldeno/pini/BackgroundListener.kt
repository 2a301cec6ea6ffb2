/*
 * Keeps a foreground/background flag for the app, updated by lifecycle callbacks once this
 * observer is registered on a lifecycle. ON_START and ON_RESUME mark the foreground, ON_STOP marks
 * the background, and ON_PAUSE only logs.
 */
package com.peldeno.pini

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.peldeno.pini.connectivity.DebugLogger

object BackgroundListener : LifecycleObserver {

    /**
     * Starts true, so the app counts as background until the first ON_START or ON_RESUME arrives.
     */
    private var inBackground = true
    /**
     * Set on the first ON_START and never reset here.
     */
    private var hasStarted = false

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToOnStop() {
        DebugLogger.log("BackgroundListener: onMoveToOnStop--> App in Background")
        inBackground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToOnStart() {
        DebugLogger.log("BackgroundListener: onMoveToOnStart--> App in Front")
        inBackground = false
        hasStarted = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onMoveToOnResume() {
        DebugLogger.log("BackgroundListener: onMoveToOnResume--> App in Front")
        inBackground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    internal fun onMoveToOnPause() {
        DebugLogger.log("BackgroundListener: onMoveToOnPause--> App in Background")
    }

}
