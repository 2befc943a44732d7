/*
 * Converts one ML Kit text element into a TextResult.Block, building the point list and its
 * bounding box from the source coordinates. When zzab.zza holds for the text or the language, ""
 * or "und" is used in its place.
 */
package unnamed;

import android.graphics.Point;

import com.google.android.gms.internal.mlkit_vision_text.zzab;
import com.google.android.gms.internal.mlkit_vision_text.zzr;
import com.google.android.gms.internal.mlkit_vision_text.zzu;

import java.util.List;

public final class TextResultConverter implements zzu {
    public static final zzu INSTANCE = new TextResultConverter();

    @Override
    public final Object zza(Object obj) {
        zzr source = (zzr) obj;
        List<Point> points = PointUtils.toPoints(source.zzb);
        return new TextResult.Block(zzab.zza(source.zzd) ? "" : source.zzd, PointUtils.toBoundingBox(points), points, zzab.zza(source.zzf) ? "und" : source.zzf);
    }
}
