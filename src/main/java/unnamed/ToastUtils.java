/*
 * Builds a custom toast without showing it: the acc_toast layout with the given text, the launcher
 * icon when the layout has an icon view, and a dark gray rounded background with a thin black
 * border. makeToastFromResource only resolves a string resource first.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;

public class ToastUtils {
	public static void scaleTextSize(Context context, TextView tv) {
		float fontScale = context.getResources().getConfiguration().fontScale;
		// Only above a 1.3 font scale, the size is set in raw pixels to 64 / fontScale * 1.3; at a
		// scale of 2.0 that is 41.6 px.
		if (fontScale > 1.3f) {
			float resizeFontScale = 64f / fontScale;
			float fontSize = resizeFontScale * 1.3f;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		}
	}

	public static Toast makeToastFromResource(Context context, int resId, int duration) {
		CharSequence text = context.getText(resId);
		return makeAccessCardToast(context, text, duration);
	}

	public static Toast makeAccessCardToast(Context context, CharSequence text, int duration) {
		Context appContext = context.getApplicationContext();
		// The toast is tied to the application context, while inflation and drawables use the
		// caller's context and its theme.
		Toast toast = new Toast(appContext);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.acc_toast, null);
		TextView tv = view.findViewById(com.google.android.material.R.id.message);
		tv.setText(text);
		scaleTextSize(context, tv);
		ImageView icon = view.findViewById(com.google.android.material.R.id.icon);
		if (null != icon) {
			icon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher));
		}

		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.DKGRAY);
		float roundSize = 120;
		drawable.setCornerRadius(roundSize);
		drawable.setStroke(1, Color.BLACK);

		view.setBackground(drawable);
		toast.setView(view);
		toast.setDuration(duration);

		return toast;
	}
}
