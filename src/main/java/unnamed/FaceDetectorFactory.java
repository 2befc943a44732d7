package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;

public class FaceDetectorFactory {
    public static FaceDetector getFaceDetector(@RecentlyNonNull FaceDetectorOptions options) {
        Preconditions.checkNotNull(options, "You must provide a valid FaceDetectorOptions.");
        return Dependency2.getInstance().getProvider(DynamiteFaceDetectorCreator.class).newFaceDetector(options);
    }
}
