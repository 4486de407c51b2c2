/*
 * Holds per-frame offset, scale and rotation amounts that the apply methods fill from tracks at
 * time t, then displaces a point in transformPoint. NavigationController inputs supply evaluate(t)
 * and AnimTrack inputs supply velocityAt(t), and a null track leaves its field unchanged. Call
 * reset and the apply methods before transformPoint, which reads all six fields.
 */
package app.motion;

/**
 * Applies x,y offsets, scale factors and rotation to points drawn at animation time
 */

public class PointTransformer {
    float scaleX, scaleY;
    float offsetX, offsetY;
    float rotation;
    float pivotRotation;
    public void transformPoint(float gx, float gy,int width,int height, float pt[]) {

        // pt is both input and output: its first two elements are read here and overwritten at the
        // end.
        float xt = pt[0];
        float yt = pt[1];
        // dislocate the movable part by the x and y offsets
        float x0 =  (gx - 0.5f) * 2 ;
        // Maps gx and gy from 0..1 to -1..1 around the centre, so 0 gives -1, 0.5 gives 0 and 1
        // gives 1.
        float y0=  (gy - 0.5f) * 2 ;

        xt = xt + offsetX;
        yt = yt + offsetY;

        // apply scale changes
        xt += x0 * scaleX ;
        yt += y0 * scaleY;

        // apply theta to the location
        float theta = (float) Math.toRadians(pivotRotation);
        // The pixel vector (x0*width, y0*height) is turned by 90 degrees plus pivotRotation and
        // scaled by rotation in radians: with gx 1, gy 0.5, width 100, pivot 0 and rotation 90, yt
        // grows by about 157.1.
        double sinThetaValue = Math.sin(theta);
        double cosThetaValue = Math.cos(theta);

        double phix0 = x0 * width;
        double phiy0 = y0 * height;
        double x1 = -phix0 * sinThetaValue - phiy0 * cosThetaValue;
        double y1 =  phix0 * cosThetaValue - phiy0 * sinThetaValue;
        float scale = (float) Math.toRadians(rotation);
        xt += ((float)x1 * scale);
        yt += ((float)y1 * scale);
        pt[0] = xt;
        pt[1] = yt;
    }

    public void reset(){
        // pivotRotation is not cleared here, so it keeps the last value set by applyRotationTrack.
        scaleX = scaleY =  0;
        offsetX = offsetY = 0;
        rotation = 0;
    }
    public void applyRotation(NavigationController track, float t) {
        if (track != null ) {
            rotation = track.evaluate(t);
        }
    }
    public void applyRotationTrack(AnimTrack track, float t) {
        if (track != null ) {
            // One track feeds both fields: its slope goes to rotation and its value to
            // pivotRotation.
            rotation = track.velocityAt(t);
            pivotRotation = track.valueAt(t);
        }
    }

    public void applyScale(NavigationController trackX, NavigationController trackY, float t) {
        if (trackX != null ) {

            scaleX = trackX.evaluate(t);
        }
        if (trackY != null ) {

            scaleY = trackY.evaluate(t);
        }
    }

    public void applyScaleTrack(AnimTrack trackX, AnimTrack trackY, float t) {

        if (trackX != null ) scaleX = trackX.velocityAt(t);
        if (trackY != null ) scaleY = trackY.velocityAt(t);
    }

    public void applyOffset(NavigationController trackX, NavigationController trackY, float t) {
        if (trackX != null ) {

            offsetX  = trackX.evaluate(t);
        }
        if (trackY != null ) {

            offsetY = trackY.evaluate(t);
        }
    }
    public void applyOffsetTrack(AnimTrack trackX, AnimTrack trackY, float t) {
        if (trackX != null ) {
            offsetX = trackX.velocityAt(t);
        }
        if (trackY != null ) {
            offsetY = trackY.velocityAt(t);
        }
    }

}
