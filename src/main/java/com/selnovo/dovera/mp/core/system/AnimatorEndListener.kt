package com.selnovo.dovera.mp.core.system

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Animator listener for callers that only react to the end of an animation.
 */
abstract class AnimatorEndListener : AnimatorListenerAdapter() {
    abstract override fun onAnimationEnd(animation: Animator)
}
