/*
 * Abstract base whose valueAt and velocityAt read curve at the given time with a second argument
 * of 0. Its toString lists the first count time and value pairs after label, and both arrays hold
 * ten entries.
 */
package app.motion;

import java.text.DecimalFormat;

public abstract class AnimTrack {
    protected PeriodClock curve ;
    protected int times[] = new int[10];
    protected float values[] = new float[10];
    private int count;
    private String label;
    public float valueAt(float time) { return (float) curve.getPos(time,0); }
    public float velocityAt(float time) { return (float) curve.getSlope(time,0); }
    @Override
    public String toString(){
        String ret = label;
        // Values print with at most two decimals, so 0.456 shows as 0.46.
        java.text.DecimalFormat df = new java.text.DecimalFormat("##.##");
        for(int i = 0; i < count; i ++) {
            ret += "["+times[i] + " , " + df.format(values[i]) + "] " ;
        }
        return ret;
    }
}
