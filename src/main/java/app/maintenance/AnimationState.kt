/*
 * Two animation states, idle or mid-transition, with no data or behaviour.
 */
package app.maintenance

enum class AnimationState {
    ANIMATION_IDLE, ANIMATION_TRANSITIONING
}
