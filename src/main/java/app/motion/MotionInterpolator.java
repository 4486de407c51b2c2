/*
 * Contract for time-driven motion: position per input, current velocity and a completion flag.
 */
package app.motion;

public interface MotionInterpolator{
    public boolean isFinished();
    public float getVelocity();
    public float getInterpolation(float input);
}
