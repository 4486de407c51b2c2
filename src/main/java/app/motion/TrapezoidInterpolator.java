/*
 * Produces position and velocity from up to three phases whose velocity changes linearly over
 * accelTime, coastTime and decelTime, with phaseCount stopping after the first or second phase.
 * getInterpolation records the input time that getVelocity and isFinished reuse, so it must be
 * called first. reversed mirrors positions about origin and negates the velocity.
 */
package app.motion;

/**
 * Piecewise motion profile made of an acceleration, a coasting and a deceleration phase.
 */

public class TrapezoidInterpolator implements  MotionInterpolator {


    private boolean reversed = false ;
    private int phaseCount;
    private float startValue;
    private float endValue;
    private float coastStart;
    private float origin;
    private float coastDistance;
    private float startVelocity;
    private float endVelocity;
    private float coastTime;
    private float accelTime;
    private float decelTime;
    private boolean finished = false;
    private float elapsed;

    private float computePosition(float time) {

        finished = false;
        if (time <= accelTime) {
            // Position is the integral of velocityAt, with startValue as the velocity at time 0:
            // startValue 0, startVelocity 4 and accelTime 2 give 4·1·1/4 = 1 at time 1.
            return startValue * time + (startVelocity - startValue) * time * time / (accelTime * 2) ;
        }
        if ((phaseCount) == 1) {
            return coastStart;
        }
        time -= accelTime;
        if (time < (coastTime)) {
            return coastStart + startVelocity * time + (endVelocity-startVelocity) * time * time / (2 * coastTime) ;
        }
        if (phaseCount == 2) {
            return coastDistance;
        }
        time -= coastTime;
        if (time <= (decelTime)) {
            // Velocity falls linearly from endVelocity to 0, so this phase adds
            // endVelocity·decelTime/2 in total.
            return coastDistance + endVelocity * time - endVelocity * time*time / (2 * decelTime) ;
        }
        finished = true;
        return endValue;
    }

    @Override
    public boolean isFinished() {
        // Velocity and distance to endValue must both be within 0.00001 at the last time given to
        // getInterpolation; the computePosition call also rewrites the finished field.
        return Math.abs(getVelocity()) < 0.00001f && Math.abs(endValue - computePosition(elapsed)) < 0.00001f;
    }

    @Override
    public float getVelocity() {
        return reversed ? -velocityAt(elapsed) : velocityAt(elapsed);
    }

    public float velocityAt(float time) {
        if (time <= (accelTime)) {
            return startValue + (startVelocity - startValue) * time / (accelTime);
        }
        if ((phaseCount) == 1) {
            return 0f;
        }
        time -= accelTime;
        if (time < (coastTime)) {
            return startVelocity + (endVelocity-startVelocity) *time/ (coastTime) ;
        }
        if (phaseCount == 2) {
            return 0f;
        }
        time -= coastTime;
        if (time < decelTime) {
            return endVelocity - time * endVelocity/ decelTime;
        }

        return 0f;
    }


    @Override
    public float getInterpolation(float input) {
        float pos = computePosition(input);
        elapsed = input;
        return reversed ? origin - pos : origin + pos;
    }
}
