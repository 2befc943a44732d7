/*
 * Checks that options were given, then gets the DynamiteFaceDetectorCreator component from the
 * MlKitContext singleton and asks it for a new face detector built from those options.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.mlkit.common.sdkinternal.MlKitContext;

public class FaceDetectorFactory {
    public static FaceDetector getFaceDetector(@RecentlyNonNull FaceDetectorOptions options) {
        Preconditions.checkNotNull(options, "You must provide a valid FaceDetectorOptions.");
        return MlKitContext.getInstance().get(DynamiteFaceDetectorCreator.class).newFaceDetector(options);
    }
}
