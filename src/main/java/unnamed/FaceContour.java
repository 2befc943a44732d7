/*
 * Pairs a contour type code with its list of points, and renders both through an ML Kit internal
 * string helper in toString.
 */
package unnamed;

import android.graphics.PointF;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.mlkit_vision_face.zzu;
import com.google.android.gms.internal.mlkit_vision_face.zzv;

import java.util.List;

public class FaceContour {
    public final List<PointF> points;
    public final int type;

    public FaceContour(int type, @RecentlyNonNull List<PointF> points) {
        this.type = type;
        // The list is stored as passed, not copied, so getPoints hands back the caller's own list
        // and later changes to it show through.
        this.points = points;
    }

    public List<PointF> getPoints() {
        return this.points;
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        zzu helper = zzv.zza("FaceContour");
        helper.zzd("type", this.type);
        helper.zza("points", this.points.toArray());
        return helper.toString();
    }
}
