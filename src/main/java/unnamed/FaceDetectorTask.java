/*
 * Runs face detection on one frame through a detector provider, merges the results of its tracking
 * and non-tracking detectors, and reports each call to the ML Kit metric and latency loggers.
 * initialize loads the detectors and records whether the legacy path is in use. clearState
 * releases them and resets the shared enabled flag. detect times the call, combines the two result
 * lists, logs success or the error through logDetection, and rethrows failures. These three
 * methods are synchronized on the task, while the static enabled flag is shared by every instance.
 */
package unnamed;

import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Pair;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_vision_face.zzdk;
import com.google.android.gms.internal.mlkit_vision_face.zzdl;
import com.google.android.gms.internal.mlkit_vision_face.zzdm;
import com.google.android.gms.internal.mlkit_vision_face.zzij;
import com.google.android.gms.internal.mlkit_vision_face.zzip;
import com.google.android.gms.internal.mlkit_vision_face.zziq;
import com.google.android.gms.internal.mlkit_vision_face.zzis;
import com.google.android.gms.internal.mlkit_vision_face.zzjb;
import com.google.android.gms.internal.mlkit_vision_face.zzjc;
import com.google.android.gms.internal.mlkit_vision_face.zzkn;
import com.google.android.gms.internal.mlkit_vision_face.zzko;
import com.google.android.gms.internal.mlkit_vision_face.zzkq;
import com.google.android.gms.internal.mlkit_vision_face.zzkr;
import com.google.android.gms.internal.mlkit_vision_face.zzks;
import com.google.android.gms.internal.mlkit_vision_face.zzld;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import com.google.mlkit.common.sdkinternal.MlKitContext;

public final class FaceDetectorTask extends DetectionTask<List<DetectedFace>, ImageFrame> {
    public final FaceDetectionSettings options;
    public final zzkr latencyLogger;
    public final DetectorProvider detectorProvider;

    /**
     * Starts true, is set true again by clearState, and is set false only after a successful
     * detect has logged. Logs made before the first success since creation or the last clearState
     * therefore see true.
     */
    public static final AtomicBoolean enabled = new AtomicBoolean(true);
    public static final FrameMetadataHelper frameMetadata = FrameMetadataHelper.getInstance();
    public final zzkq metricLogger;
    public final InputTracker tracker;

    /**
     * Holds the value returned by loadDetectors. Logged with every event, and picks which of the
     * two latency event codes logDetection reports.
     */
    public boolean usingLegacy;

    public FaceDetectorTask(zzkq metricLogger, FaceDetectionSettings options, DetectorProvider detectorProvider) {
        super();
        this.tracker = new InputTracker();

        Preconditions.checkNotNull(options, "FaceDetectorOptions can not be null");
        this.options = options;
        this.metricLogger = metricLogger;
        this.detectorProvider = detectorProvider;
        zzkr logger = zzkr.zza(MlKitContext.getInstance().getApplicationContext());
        this.latencyLogger = logger;
    }

    @Override
    public final synchronized void initialize() throws CodedException {
        this.usingLegacy = this.detectorProvider.loadDetectors();
    }

    /**
     * Sets the face id of every face in the list to -1, in place.
     */
    public static void resetTrackingIds(List<DetectedFace> faces) {
        final Iterator<DetectedFace> iterator = faces.iterator();
        while (iterator.hasNext()) {
            DetectedFace face = iterator.next();
            face.setFaceId(-1);
        }
    }

    @Override
    public final synchronized void clearState() {
        this.detectorProvider.releaseDetectors();
        enabled.set(true);
    }

    @Override
    public final synchronized List<DetectedFace> detect(ImageFrame image) throws CodedException {
        long now = SystemClock.elapsedRealtime();
        // The tracker records the input frame before detection starts.
        this.tracker.track(image);

        try {
            Pair<List<DetectedFace>, List<DetectedFace>> results = this.detectorProvider.getDetectorResults(image);

            List<DetectedFace> trackingResults = results.first;
            List<DetectedFace> nonTrackingResults = results.second;
            // A missing list counts as zero results in the logged totals.
            int trackingResultsSize = trackingResults == null ? 0 : trackingResults.size();
            int nonTrackingResultsSzie = nonTrackingResults == null ? 0 : nonTrackingResults.size();

            List<DetectedFace> combinedResults;
            // Neither list means no detector ran, which is an error with code 13. Exactly one list
            // is returned unmerged. Both lists go through the overlap merge below.
            if (trackingResults == null && nonTrackingResults == null) {
                throw new CodedException("No detector is enabled", 13);
            } else if (trackingResults == null) {
                combinedResults = Preconditions.checkNotNull(nonTrackingResults);
            } else if (nonTrackingResults != null) {
                // A tracked face overlapping a non-tracked one by IoU > 0.6 takes over its tracking id
                Set<DetectedFace> uniqueResults = new HashSet<>();
                // The set removes duplicates by DetectedFace equality, and it gives up list order:
                // combinedResults comes out in set iteration order.
                uniqueResults.addAll(trackingResults);
                Iterator<DetectedFace> nonTrackingResultsIterator = nonTrackingResults.iterator();

                while (nonTrackingResultsIterator.hasNext()) {
                    DetectedFace face = nonTrackingResultsIterator.next();
                    boolean matchFound = false;

                    Iterator<DetectedFace> trackingResultsIterator = trackingResults.iterator();

                    while (trackingResultsIterator.hasNext()) {
                        DetectedFace trackingResult = trackingResultsIterator.next();
                        if (face.getBoundingBox() != null && trackingResult.getBoundingBox() != null) {
                            Rect faceBox = face.getBoundingBox();
                            Rect trackingResultBox = trackingResult.getBoundingBox();
                            // Rect.intersects is true only for overlaps of positive area, so the
                            // intersection computed below is always greater than zero.
                            if (Rect.intersects(faceBox, trackingResultBox)) {
                                // Overlap width times height from the inner edges. Boxes
                                // (0,0,10,10) and (1,0,11,10) overlap by 9 x 10 = 90, the union is
                                // 100 + 100 - 90 = 110, and IoU is about 0.82, a match. Boxes
                                // (0,0,10,10) and (5,0,15,10) give 50 / 150 = 0.33, no match.
                                double intersection = (Math.min(faceBox.right, trackingResultBox.right) - Math.max(faceBox.left, trackingResultBox.left))
                                        * (Math.min(faceBox.bottom, trackingResultBox.bottom) - Math.max(faceBox.top, trackingResultBox.top));
                                double union = (double) ((faceBox.right - faceBox.left) * (faceBox.bottom - faceBox.top)) + (trackingResultBox.right - trackingResultBox.left) * (trackingResultBox.bottom - trackingResultBox.top) - intersection;
                                double iou = intersection / union;
                                if (iou > 0.6D) {
                                    trackingResult.setTrackingId(face.getTrackingId());
                                    matchFound = true;
                                }
                            }
                        }
                        // Every tracking result is added on each pass, and the set keeps each one
                        // only once.
                        uniqueResults.add(trackingResult);
                    }

                    // A non-tracked face that matched no tracked face is kept as an extra result;
                    // a matched one is dropped in favour of the tracked face.
                    if (!matchFound) {
                        uniqueResults.add(face);
                    }
                }

                combinedResults = new ArrayList<>(uniqueResults);
            } else {
                combinedResults = Preconditions.checkNotNull(trackingResults);
            }

            // Logging happens before enabled is cleared, so the event for the first successful
            // call still records true.
            this.logDetection(zzip.NO_ERROR, now, image, nonTrackingResultsSzie, trackingResultsSize);
            enabled.set(false);
            return combinedResults;
        } catch (CodedException exception) {
            // Code 14 is logged as a missing model and every other code, including the 13 thrown
            // above, as an unknown error, with zero counts. The exception is then rethrown
            // unchanged.
            this.logDetection(exception.getCode() == 14 ? zzip.MODEL_NOT_DOWNLOADED : zzip.UNKNOWN_ERROR, now, image, 0, 0);
            throw exception;
        }
    }

    public final synchronized void logDetection(
            zzip error,
            long start,
            ImageFrame image,
            int nonTrackingResultsSize,
            int trackingResultsSize) {
        // Duration runs from the start of detect until logging, so it includes the merge step.
        long sessionLengthMs = SystemClock.elapsedRealtime() - start;
        // The per-call event is built inside a supplier handed to metricLogger, and enabled and
        // usingLegacy are read when the supplier runs, not when it is created.
        zzko supplier = () -> {
            zzjb frameData = new zzjb();

            zzij latencyData = new zzij();
            latencyData.zza(sessionLengthMs);
            latencyData.zzb(error);
            latencyData.zzc(FaceDetectorTask.enabled.get());
            latencyData.zzd(true);
            latencyData.zze(true);
            frameData.zza(latencyData.zzf());

            frameData.zzc(FaceOptionsConverter.convert(options));
            frameData.zzd(nonTrackingResultsSize);
            frameData.zze(trackingResultsSize);
            FrameMetadataHelper metadataHelper = frameMetadata;
            frameData.zzb(zzld.zza(metadataHelper.getSize(image), metadataHelper.getRotation(image)));

            zzjc metadata = frameData.zzf();
            zzis eventData = new zzis();
            eventData.zzc(usingLegacy);
            eventData.zzd(metadata);
            return zzks.zzc(eventData);
        };
        this.metricLogger.zza(supplier, zziq.ON_DEVICE_FACE_DETECT);

        // The aggregated record is built right away from the error, the enabled flag, frame size
        // and rotation, both result counts and the converted options. It is passed to metricLogger
        // with the duration.
        zzdl aggregatedDetectionData = new zzdl();
        aggregatedDetectionData.zza(error);
        aggregatedDetectionData.zzb(FaceDetectorTask.enabled.get());
        FrameMetadataHelper metadataHelper = frameMetadata;
        aggregatedDetectionData.zzc(zzld.zza(metadataHelper.getSize(image), metadataHelper.getRotation(image)));

        aggregatedDetectionData.zze(nonTrackingResultsSize);
        aggregatedDetectionData.zzf(trackingResultsSize);
        aggregatedDetectionData.zzd(FaceOptionsConverter.convert(this.options));
        zzdm meta = aggregatedDetectionData.zzg();
        // Receives the aggregated record, a duration and an error from metricLogger and wraps
        // them, with the legacy flag, into an event.
        zzkn supplier2 = (zzkn<zzdm>) (m, duration, error1) -> {
            zzis eventData = new zzis();
            eventData.zzc(usingLegacy);
            zzdk aggregatedData = new zzdk();
            aggregatedData.zzb(duration);
            aggregatedData.zza(m);
            aggregatedData.zzc(error1);
            eventData.zze(aggregatedData.zzd());
            return zzks.zzc(eventData);
        };

        this.metricLogger.zzb(meta, sessionLengthMs, zziq.AGGREGATED_ON_DEVICE_FACE_DETECTION, supplier2);
        // Selects 24303 when the legacy path is not in use and 24304 when it is, and reports the
        // error's code with start and end times.
        latencyLogger.zzb(true != usingLegacy ? 24303 : 24304, error.zza(), start, start + sessionLengthMs);
    }
}
