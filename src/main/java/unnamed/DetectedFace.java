package unnamed;

import android.graphics.Rect;

/**
 * One face found in a camera frame: where it is, how sure the detector is, whether the eyes are
 * open, and the ids that follow the same face from frame to frame (-1 / null when not tracked).
 */
public class DetectedFace {
    /** Eyes count as open above this probability. */
    public static final float EYE_OPEN_THRESHOLD = 0.5f;

    public Rect boundingBox;
    public float confidence;
    /** Probability (0..1) that each eye is open; null when the detector could not tell. */
    public Float leftEyeOpenProbability;
    public Float rightEyeOpenProbability;
    public int faceId = -1;
    public Integer trackingId;

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public float getConfidence() {
        return confidence;
    }

    /**
     * Both eyes are open; unknown eyes do not count as open.
     */
    public boolean areEyesOpen() {
        return leftEyeOpenProbability != null && rightEyeOpenProbability != null
                && leftEyeOpenProbability > EYE_OPEN_THRESHOLD && rightEyeOpenProbability > EYE_OPEN_THRESHOLD;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public Integer getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(Integer trackingId) {
        this.trackingId = trackingId;
    }
}
