// Stand-in for the marketing push SDK's PopupViewInflater (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sdk.smp.R;
import com.samsung.android.sdk.smp.common.exception.InternalException;

import java.util.ArrayList;

/**
 * Fills a popup template (see PopupDisplayManager.getLayoutResID) from the message's data and
 * reports what the user does with it. The data carries "body_text", "image_path" (a decoded image
 * file), "web_url", "button_texts" and "link_uris" (one link per button).
 */
public class PopupViewInflater {

    public interface OnClickButtonListener {
        void onClickCloseButton();

        /** actions: the tapped button's link, one bundle each ("link", "index"). */
        void onClickButton(ArrayList<Bundle> actions);
    }

    public interface OnResultHandler {
        /** buttonTextAndLink: "body_text" and "link_uris" of the shown popup. */
        void displaySuccess(Bundle buttonTextAndLink);

        void displayFail(com.samsung.android.sdk.smp.common.constants.FeedbackEvent event, String detail);

        void displayFailButRetry();
    }

    public interface BackgroundBlurHandler {
        void bgOn();

        void bgOff();
    }

    private static final int[] BUTTON_IDS = {R.id.ppmt_pop_button1, R.id.ppmt_pop_button2};
    private static final int[] BUTTON_TEXT_IDS = {R.id.ppmt_pop_button1_text, R.id.ppmt_pop_button2_text};

    private final int mType;
    private final String mMid;
    private final WindowManager mWindowManager;
    private final OnClickButtonListener mClickListener;
    private final OnResultHandler mResultHandler;
    private final BackgroundBlurHandler mBlurHandler;
    private View mRoot;

    public PopupViewInflater(int type, String mid, WindowManager windowManager, OnClickButtonListener clickListener,
            OnResultHandler resultHandler, BackgroundBlurHandler blurHandler) {
        mType = type;
        mMid = mid;
        mWindowManager = windowManager;
        mClickListener = clickListener;
        mResultHandler = resultHandler;
        mBlurHandler = blurHandler;
    }

    public void inflateView(View root, Bundle data) throws InternalException.InvalidArgumentException,
            InternalException.ImageDecodingException, InternalException.NotSupportedTypeException {
        if (root == null || data == null) {
            throw new InternalException.InvalidArgumentException();
        }
        mRoot = root;
        CharSequence body = data.getCharSequence("body_text");
        String[] links = data.getStringArray("link_uris");
        String[] buttonTexts = data.getStringArray("button_texts");

        switch (mType) {
            case PopupDisplayManager.TYPE_TEXT_ONLY:
                setBody(root, body, true);
                break;
            case PopupDisplayManager.TYPE_IMAGE_ONLY:
                setImage(root, data.getString("image_path"));
                break;
            case PopupDisplayManager.TYPE_IMAGE_TEXT:
                setImage(root, data.getString("image_path"));
                setBody(root, body, true);
                break;
            case PopupDisplayManager.TYPE_WEB_VIEW:
                String url = data.getString("web_url");
                WebView webView = root.findViewById(R.id.ppmt_pop_webview);
                if (TextUtils.isEmpty(url) || webView == null) {
                    throw new InternalException.InvalidArgumentException();
                }
                webView.loadUrl(url);
                break;
            default:
                throw new InternalException.NotSupportedTypeException();
        }

        for (int i = 0; i < BUTTON_IDS.length; i++) {
            View button = root.findViewById(BUTTON_IDS[i]);
            if (button == null) {
                continue;
            }
            boolean shown = buttonTexts != null && i < buttonTexts.length;
            button.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (!shown) {
                continue;
            }
            TextView text = root.findViewById(BUTTON_TEXT_IDS[i]);
            if (text != null) {
                text.setText(buttonTexts[i]);
            }
            final int index = i;
            final String link = links != null && i < links.length ? links[i] : null;
            button.setOnClickListener(v -> {
                ArrayList<Bundle> actions = new ArrayList<>();
                Bundle action = new Bundle();
                action.putInt("index", index);
                action.putString("link", link);
                actions.add(action);
                mBlurHandler.bgOff();
                mClickListener.onClickButton(actions);
            });
        }
        View close = root.findViewById(R.id.ppmt_pop_close_btn);
        if (close != null) {
            close.setOnClickListener(v -> {
                mBlurHandler.bgOff();
                mClickListener.onClickCloseButton();
            });
        }

        mBlurHandler.bgOn();
        Bundle shown = new Bundle();
        shown.putCharSequence("body_text", body);
        shown.putStringArray("link_uris", links);
        mResultHandler.displaySuccess(shown);
    }

    /**
     * The screen size changed: the popup keeps its designed width but never exceeds the screen.
     */
    public void onConfigurationChnaged() {
        if (mRoot == null) {
            return;
        }
        View popup = mRoot.findViewById(R.id.ppmt_pop_layout);
        if (popup == null) {
            return;
        }
        ViewGroup.LayoutParams params = popup.getLayoutParams();
        if (params != null) {
            int screenWidth = mRoot.getResources().getDisplayMetrics().widthPixels;
            int designed = mRoot.getResources().getDimensionPixelSize(R.dimen.ppmt_pop_layout_width);
            params.width = Math.min(screenWidth, designed);
            popup.setLayoutParams(params);
        }
    }

    private static void setBody(View root, CharSequence body, boolean required) throws InternalException.InvalidArgumentException {
        TextView bodyView = root.findViewById(R.id.ppmt_pop_body_message);
        if (TextUtils.isEmpty(body) || bodyView == null) {
            if (required) {
                throw new InternalException.InvalidArgumentException();
            }
            return;
        }
        bodyView.setText(body);
    }

    private static void setImage(View root, String path) throws InternalException.ImageDecodingException,
            InternalException.InvalidArgumentException {
        ImageView imageView = root.findViewById(R.id.ppmt_pop_main_image);
        if (TextUtils.isEmpty(path) || imageView == null) {
            throw new InternalException.InvalidArgumentException();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new InternalException.ImageDecodingException();
        }
        imageView.setImageBitmap(bitmap);
    }
}
