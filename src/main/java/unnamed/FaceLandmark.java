/*
 * Holds a landmark type code and its position point in final fields; toString builds a labelled
 * text of both through a Play services string helper.
 */
package unnamed;

import android.graphics.PointF;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.mlkit_vision_face.zzu;
import com.google.android.gms.internal.mlkit_vision_face.zzv;

public class FaceLandmark {
    public final PointF position;
    public final int type;

    @Override
    @RecentlyNonNull
    public String toString() {
        zzu helper = zzv.zza("FaceLandmark");
        helper.zzd("type", this.type);
        helper.zza("position", this.position);
        return helper.toString();
    }

    /**
     * Argument order is type first, then position.
     */
    public FaceLandmark(int i, PointF pointF) {
        this.type = i;
        this.position = pointF;
    }
}
