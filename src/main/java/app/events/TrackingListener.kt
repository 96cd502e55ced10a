package app.events

import android.view.View

/** Told when a tracked view's animation starts or is cancelled. */
interface TrackingListener {
    fun onAnimationStart(view: View)
    fun onAnimationCancel(view: View)
}

/** An event delivered to a tracking listener. */
interface TrackingEvent
