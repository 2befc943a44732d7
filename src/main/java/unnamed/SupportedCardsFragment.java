/*
 * Shows a fixed list of supported access cards in a RecyclerView: two picture entries with a title
 * and description, followed by one text-only entry. onCreateView inflates the layout, and initView
 * fills supportCards before attaching the adapter. The inner adapter reads that same list for its
 * count, its view types and its data, so the list must not change without notifying the adapter.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.accesscard.SupportCardItem;

import java.util.ArrayList;

public class SupportedCardsFragment extends AccessCardBaseFragment {
    /**
     * Item type 0 means an image with a title and description; type 1 means a text-only row with
     * no bound data.
     */
    public final ArrayList<SupportCardItem> supportCards = new ArrayList<>();

    public final void loadSupportCards() {
        // Clearing first keeps the list at three items when the view is created again.
        supportCards.clear();
        supportCards.add(new SupportCardItem(0, R.drawable.access_card_support_card_1,
                getString(R.string.access_card_supported_card_title_1), getString(R.string.access_card_supported_card_desc_1)));
        supportCards.add(new SupportCardItem(0, R.drawable.access_card_support_card_2,
                getString(R.string.access_card_supported_card_title_2), getString(R.string.access_card_supported_card_desc_2)));
        supportCards.add(new SupportCardItem(1));
    }

    public final void initView(View view) {
        loadSupportCards();
        RecyclerView cardList = view.findViewById(R.id.rv_access_card_support);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        cardList.setLayoutManager(layoutManager);
        // The adapter has no list of its own and reads supportCards from the enclosing fragment.
        SupportCardAdapter adapter = new SupportCardAdapter(activity);
        cardList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        finishSafely();
        View rootView = inflater.inflate(R.layout.access_card_fragment_support, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public class SupportCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final Context context;

        public SupportCardAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only viewType 0 gets the image layout. Every other value, here 1, gets the text
            // layout, which onBindViewHolder leaves untouched.
            if (viewType == 0) {
                View v = LayoutInflater
                        .from(context)
                        .inflate(
                                R.layout.access_card_item_support_image,
                                parent, false);
                return new ImageTextViewHolder(v);
            } else {
                View v = LayoutInflater.from(context)
                        .inflate(R.layout.access_card_item_support_text,
                                parent, false);
                return new TextViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                int position) {
            SupportCardItem item = supportCards.get(position);
            if (item == null) {
                return;
            }
            // The cast holds because getItemViewType reports the same item type that chose the
            // holder. Other types need no binding.
            if (item.getItemType() == 0) {
                ImageTextViewHolder viewHolder =
                        (ImageTextViewHolder) holder;
                viewHolder.imageView
                        .setBackgroundResource(item.getImageResId());
                viewHolder.titleView.setText(item.getTitle());
                viewHolder.descView.setText(item.getDescription());
            }
        }

        @Override
        public int getItemViewType(int position) {
            // For the list built in loadSupportCards, this returns 0, 0 and 1 for positions 0 to
            // 2.
            return supportCards.get(position).getItemType();
        }

        @Override
        public int getItemCount() {
            return supportCards.size();
        }

        /**
         * Looks up the three child views once, so binding does not search the hierarchy each time.
         */
        public class ImageTextViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView titleView;
            public TextView descView;

            public ImageTextViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_access_card_support_item);
                titleView = itemView
                        .findViewById(R.id.tv_access_card_support_item_title);
                descView = itemView
                        .findViewById(R.id.tv_access_card_support_item_desc);
            }
        }

        /**
         * Holds no views, because the text row's content comes from its layout alone.
         */
        public class TextViewHolder extends RecyclerView.ViewHolder {

            public TextViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
