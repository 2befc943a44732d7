package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.mlkit.vision.face.internal.FaceDetectorImpl;

/** Creates {@link FaceDetectorImpl} instances. */
public final class FaceDetectorProvider {
  // Looks up the detector task for the given options.
  public final ProviderImpl factoryMap;
  // Handed on to every created detector.
  public final DetectorContext sharedContext;

  public final FaceDetectorImpl createDetector(tq0 options) {
    // Null options throw NullPointerException with this message.
    Preconditions.checkNotNull(options, "You must provide a valid FaceDetectorOptions.");
    // Each call creates a new detector; the task comes from factoryMap for these options, and
    // every detector shares sharedContext.
    return new FaceDetectorImpl(
        factoryMap.get(options), sharedContext, options, null);
  }

  public FaceDetectorProvider(ProviderImpl factoryMap, DetectorContext sharedContext) {
    this.factoryMap = factoryMap;
    this.sharedContext = sharedContext;
  }
}
