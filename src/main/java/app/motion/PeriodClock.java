package app.motion;

/**
 * A curve fitted through keyframes: its position and slope at time t for the given dimension.
 */
public abstract class PeriodClock {
    public abstract double getPos(double t, int j);

    public abstract double getSlope(double t, int j);
}
