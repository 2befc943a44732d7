/*
 * Holds scale, translation and rotation offsets, which the setters fill from curve samples taken
 * at a position; transformPoint then applies these offsets to a point in place. Each setter leaves
 * a field untouched when its curve is null. Every setter reads rateAt, and only
 * setRotationInterpolated also reads valueAt, which it stores as rotationX.
 */
package unnamed;

public class PointTransform {
    public float scaleX;
    public float scaleY;
    public float translateX;
    public float translateY;
    public float rotationY;
    public float rotationX;


    /**
     * Adds the translation to the point, then adds scale times the center's deviation from 0.5,
     * then adds a rotation term built from width and height. For example, a center of (0.5, 0.5)
     * gives a deviation of 0, so the result is just the point plus the translation.
     */
    public void transformPoint(float centerX, float centerY, int width, int height, float[] point) {
        float pointX = point[0];
        float pointY = point[1];
        // Maps the normalized position from [0, 1] to [-1, 1]
        float deviationX = (centerX - 0.5f) * 2.0f;
        float deviationY = (centerY - 0.5f) * 2.0f;
        float translatedX = pointX + this.translateX;
        float translatedY = pointY + this.translateY;
        float scaledX = translatedX + (this.scaleX * deviationX);
        float scaledY = translatedY + (this.scaleY * deviationY);
        float radians = (float) Math.toRadians(this.rotationX);
        float radians2 = (float) Math.toRadians(this.rotationY);
        double angle = radians;
        double rotatedX = -width * deviationX * Math.sin(angle);
        double offsetY = height * deviationY;
        // rotationY, converted to radians, scales the width/height offset vector that is rotated
        // by rotationX, so a rotationY of 0 leaves only translation and scale.
        point[0] = scaledX + (float) (rotatedX - Math.cos(angle) * offsetY) * radians2;
        point[1] = scaledY + radians2 * (float) (width * deviationX * Math.cos(angle) - offsetY * Math.sin(angle));
    }

    public void setRotationInterpolated(CycleCurve worldAngleX, float worldAngleY) {
        if (worldAngleX != null) {
            this.rotationY = worldAngleX.rateAt(worldAngleY);
            this.rotationX = worldAngleX.valueAt(worldAngleY);
        }
    }

    public void setScale(SplineCurve xSet, SplineCurve ySet, float scaleValue) {
        if (xSet != null) {
            this.scaleX = xSet.rateAt(scaleValue);
        }
        if (ySet != null) {
            this.scaleY = ySet.rateAt(scaleValue);
        }
    }

    public void setScaleInterpolated(CycleCurve xSet, CycleCurve ySet, float scaleValue) {
        if (xSet != null) {
            this.scaleX = xSet.rateAt(scaleValue);
        }
        if (ySet != null) {
            this.scaleY = ySet.rateAt(scaleValue);
        }
    }

    public void setTranslation(SplineCurve xSet, SplineCurve ySet, float scaleValue) {
        if (xSet != null) {
            this.translateX = xSet.rateAt(scaleValue);
        }
        if (ySet != null) {
            this.translateY = ySet.rateAt(scaleValue);
        }
    }

    public void setTranslationInterpolated(CycleCurve xSet, CycleCurve ySet, float scaleValue) {
        if (xSet != null) {
            this.translateX = xSet.rateAt(scaleValue);
        }
        if (ySet != null) {
            this.translateY = ySet.rateAt(scaleValue);
        }
    }

    /**
     * Zeroes scale, translation and rotationY before new curve samples are set.
     */
    public void reset() {
        this.scaleX = 0.0f;
        this.scaleY = 0.0f;
        this.translateX = 0.0f;
        this.translateY = 0.0f;
        this.rotationY = 0.0f;
    }

    public void setRotation(SplineCurve angleX, float angleY) {
        if (angleX != null) {
            this.rotationY = angleX.rateAt(angleY);
        }
    }


}
