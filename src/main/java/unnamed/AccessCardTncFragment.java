/*
 * Shows the access-card terms and conditions as HTML in a single TextView, taking them from the
 * data source's LiveData scoped to the view lifecycle; when the terms arrive empty, the fragment
 * leaves through the activity's back press.
 */
package unnamed;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

public class AccessCardTncFragment extends AccessCardBaseFragment {
    public TextView tvContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        finishSafely();
        View view = inflater.inflate(R.layout.access_card_fragment_tnc, container, false);
        tvContent = view.findViewById(R.id.tv_access_card_tnc_content);

        // Observing with the view lifecycle owner removes the observer once the view is destroyed,
        // so tvContent is not written after onDestroyView.
        dataSource.getTermsAndConditions().observe(getViewLifecycleOwner(), AccessCardTncFragment.this::showContent);
        return view;
    }

    public final void showContent(String terms) {
        // Null or empty terms leave nothing to show, so the screen closes instead of showing blank
        // text.
        if (TextUtils.isEmpty(terms)) {
            activity.onBackPressed();
            return;
        }
        final Spanned content = Html.fromHtml(terms, Html.FROM_HTML_MODE_LEGACY);
        tvContent.setText(content);
    }
}
