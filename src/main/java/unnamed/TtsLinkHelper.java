/*
 * Styles a TextView as a link by underlining it, giving it a ripple background, and appending a
 * link or button label from resources to its content description; a click starts an activity.
 * attach sets the context and linkType. setTarget builds the uri for the type, while setUri and
 * setIntent store their value directly; each of these three reinstalls the click listener. On a
 * click, the listener logs tracking data if any has been set, replaces the intent with one built
 * from uri unless linkType is 4, sets the action for the type, and starts the activity.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

public class TtsLinkHelper {

	public TextView textView;
	public Context context;
	public Intent intent;
	public Uri uri;
	// 1: web address, 2: e-mail, 3: phone number, 4: caller-supplied intent, 6: button
	public int linkType;
	public boolean tracked = false;
	public String trackCategory = null;
	public String trackAction = null;
	public long trackValue = -1;
	public String trackLabel = null;

	public TtsLinkHelper(TextView textView, int linkType) {
		attach(textView, linkType);
	}

	public final void attach(TextView textView, int linkType) {
		// A null view leaves context unset, so installClickListener later returns without
		// installing anything.
		if (textView != null) {
			this.textView = textView;
			this.context = textView.getContext();
			this.textView.setPaintFlags(this.textView.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);

			this.textView
					.setBackgroundResource(R.drawable.text_link_ripple_dark);
			this.linkType = linkType;
			String text = this.textView.getText().toString();
			// When the text is empty, the content description is left untouched.
			if (!TextUtils.isEmpty(text)) {
				if (linkType == 6) {
					this.textView.setContentDescription(text + ", "
							+ this.context.getResources().getString(R.string.button_tts));
				} else {
					this.textView.setContentDescription(text + ", "
							+ this.context.getResources().getString(R.string.link_tts));
				}
			}
		}
	}

	public void setTrackingInfo(String category, String action, long value,
			String label) {
		// Once tracked is set, every later click logs these values before launching.
		tracked = true;
		this.trackCategory = category;
		this.trackAction = action;
		this.trackValue = value;
		this.trackLabel = label;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
		installClickListener();
	}

	public final void installClickListener() {
		if (this.context == null) {
			return;
		}

		setClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SpayCommonUtils.isAvailableAfterDelay()) {
					if (tracked) {
						SpayCommonUtils.logBigData(trackCategory,
								trackAction, trackValue, trackLabel);
					}
					// For every type except 4, the stored intent is replaced by a new one carrying
					// uri, so setIntent only takes effect for type 4; type 6 gets data but no
					// action.
					if (linkType != 4) {
						intent = new Intent();
						intent.setData(uri);
					}

					switch (linkType) {
					case 3:
						intent.setAction(Intent.ACTION_DIAL);
						break;
					case 1:
						intent.setAction(Intent.ACTION_VIEW).addCategory(
								Intent.CATEGORY_BROWSABLE);
						intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
								| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
						break;
					case 2:
						intent.setAction(Intent.ACTION_SENDTO);
						break;
					}

					// Only ActivityNotFoundException is caught; its stack trace is printed and the
					// click does nothing further.
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

	public void setClickListener(View.OnClickListener listener) {
		if (this.textView != null) {
			this.textView.setOnClickListener(listener);
		}

	}

	/**
	 * Returns this for chaining; the content description built in attach keeps the old text.
	 */
	public TtsLinkHelper setText(int resId) {
		if (this.textView != null) {
			this.textView.setText(resId);
		}

		return this;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
		installClickListener();
	}

	public void setTarget(String path) {
		switch (this.linkType) {
		case 1:
			String httpPath = path;
			if (!httpPath.toLowerCase().startsWith("http")) {
				httpPath = "http://" + path;
			}
			uri = Uri.parse(httpPath);
			break;
		case 2:
			uri = Uri.parse("mailto:" + path).buildUpon().build();
			break;
		case 3:
			String tempPath = path;
			if (!tempPath.contains("tel:")) {
				tempPath = "tel:" + path;
			}
			uri = Uri.parse(tempPath);
			break;
		}

		installClickListener();
	}
}
