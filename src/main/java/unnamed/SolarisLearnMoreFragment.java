/*
 * Shows a static "learn more" page for the card. onCreateView sets the action-bar title, inflates
 * the layout and calls initView, which fills four text blocks from format strings and, when a
 * stored image URL exists, fetches the card picture through Volley's ImageLoader. The Rx
 * subscription for that lookup is kept in disposables and cleared in onDestroyView.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

public class SolarisLearnMoreFragment extends Fragment {
    public final String tag = getClass().getSimpleName();
    /**
     * Holds subscriptions tied to the current view; clear rather than dispose keeps the container
     * usable if the view is created again.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public final void initView(View rootView) {
        ImageView imageView = rootView.findViewById(R.id.solaris_learn_more_card_image);
        ((TextView) rootView.findViewById(R.id.solaris_learn_more_title_of_paragh1))
                .setText(String.format(getString(R.string.solaris_learn_more_title_of_paragh1_text), getString(R.string.solaris_samsung_pay_card)));
        ((TextView) rootView.findViewById(R.id.solaris_learn_more_paragh1))
                .setText(String.format(getString(R.string.solaris_learn_more_paragh1_text), getString(R.string.solaris_samsung_pay_card), getString(R.string.solaris_card_issuer_name)));
        ((TextView) rootView.findViewById(R.id.solaris_learn_more_footer1))
                .setText(String.format(getString(R.string.solaris_learn_more_footer1_text), getString(R.string.solaris_card_issuer_name), getString(R.string.solaris_official_name_of_installment)));
        ((TextView) rootView.findViewById(R.id.solaris_learn_more_footer2))
                .setText(String.format(getString(R.string.solaris_learn_more_footer2_text), getString(R.string.solaris_samsung_pay_card)));
        // filter turns the Single into a Maybe, so an empty URL from SolarisPreferences completes
        // without calling loadCardImage.
        disposables.add(
                Single.just(SolarisPreferences.getInstance().getDummyImg())
                        .filter(SolarisLearnMoreFragment::isNotEmpty)
                        .subscribe(s -> loadCardImage(imageView, s))
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logVerbose(tag, "onCreate, SolarisStartLearnMoreFragment");
        ActionBarHelper actionBarHelper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        // The title is set only when the hosting activity provides an action-bar helper; the cast
        // requires a SpayBaseActivity host.
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitleText(String.format(getString(R.string.solaris_more_about), getString(R.string.solaris_samsung_pay_card)));
        }
        // Inflating with a null parent returns the layout's own root, which becomes the fragment
        // view.
        View rootView = View.inflate(inflater.getContext(), R.layout.solaris_start_learn_more_fragment, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    private void loadCardImage(final ImageView imageView, String imgUrl) {
        loadImage(imgUrl, getString(R.string.solaris_samsung_pay_card), imageView);
    }

    /**
     * Requests go through the shared loader from ImageLoaderProvider; the ImageView and its
     * description change only once a bitmap arrives.
     */
    public void loadImage(String imageUrl, final String contentDescription, final ImageView view) {
        ImageLoaderProvider.getImageLoader().get(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed load is only logged, so the image view keeps whatever the layout put
                // there.
                WpLogger.logDebug(SolarisLearnMoreFragment.this.tag, "onErrorResponse : " + volleyError.getLocalizedMessage());
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                Bitmap bitmap = imageContainer.getBitmap();
                // Volley's ImageLoader can call onResponse first with isImmediate true and no
                // bitmap when the image is not cached, so a null bitmap is skipped and the loaded
                // one follows in a later call.
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                    view.setContentDescription(contentDescription);
                }
            }
        });
    }
}
