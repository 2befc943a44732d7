/*
 * Runs text recognition through a recognizer created from a Dynamite module loaded with
 * PREFER_REMOTE. sync creates the recognizer lazily and keeps it in the recognizer field.
 * requestCard calls sync when that field is null, then runs the recognizer on one image and wraps
 * the outcome in a TextResult. close releases the recognizer and clears the field, so the next
 * request loads it again. While the module cannot be loaded, a download is requested once per
 * instance and requests fail with code 14; remote call failures become code 13.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.internal.mlkit_vision_text.zzle;
import com.google.android.gms.internal.mlkit_vision_text.zzlg;
import com.google.android.gms.internal.mlkit_vision_text.zzli;
import com.google.android.gms.internal.mlkit_vision_text.zzlq;

/**
 * Text recognizer that runs through the OCR optional module loaded with Dynamite.
 */

public final class DecoupledTextRecognizer implements CardRequestService {

  public final Context context;
  public zzlg recognizer;

  /**
   * Set after the first download request, so repeated failed loads within this instance do not
   * request the download again.
   */
  public boolean reported;

  public DecoupledTextRecognizer(Context context) {
    this.context = context;
  }

  @Override
  public final void sync() throws CodedException {
    if (recognizer != null) {
      return;
    }
    try {
      // If the module cannot be loaded, the field stays null and requestCard reports code 14
      // instead of running.
      recognizer = zzli.zza(
          DynamiteModule.load(context, DynamiteModule.PREFER_REMOTE, "com.google.android.gms.vision.ocr")
              .instantiate("com.google.android.gms.vision.text.mlkit.TextRecognizerCreator"))
          .zzd(ObjectWrapper.wrap(context));
      recognizer.zzd();
    } catch (DynamiteModule.LoadingException e) {
      // module not available yet; request it only once
      if (!reported) {
        ModuleLoadReporter.requestDownload(context, "ocr");
        reported = true;
      }
    } catch (RemoteException e) {
      throw new CodedException("Failed to init thin text recognizer.", 13, e);
    }
  }

  @Override
  public final void close() {
    if (recognizer == null) {
      return;
    }
    try {
      recognizer.zze();
    } catch (RemoteException e) {
      Log.e("DecoupledTextDelegate", "Failed to release thin text recognizer.", e);
    }

    recognizer = null;
  }

  @Override
  public final TextResult requestCard(InputImage image) throws CodedException {
    if (recognizer == null) {
      sync();
    }

    if (recognizer == null) {
      throw new CodedException("Waiting for the OCR optional module to be downloaded. Please wait.",14);
    } else {
      // Frame metadata is built from the image's own values, with the current elapsedRealtime as
      // its timestamp.
      zzle metadata = new zzle(image.f(), image.k(), image.g(), ImageMetadataUtil.convert(image.j()), SystemClock.elapsedRealtime());
      IObjectWrapper wrapper = FrameMetadataHelper.getInstance().wrap(image);

      try {
        zzlq result = Preconditions.checkNotNull(recognizer).zzf(wrapper, metadata);
        return new TextResult(result);
      } catch (RemoteException e) {
        throw new CodedException("Failed to run thin text recognizer.", 13, e);
      }
    }
  }
}
