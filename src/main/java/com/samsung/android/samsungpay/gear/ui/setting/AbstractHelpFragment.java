/*
 * Shows a list of help entries and reports a tap to the hosting activity as the tapped item's key
 * string. During onCreateView a subclass fills `items` through setArrayList, addDebugMode may then
 * append two debug rows, and ItemAdapter draws each HelpItem with a one- or two-line layout chosen
 * by its ItemType. Row clicks go to the activity, which is cast to OnSelectedListener when the
 * view is created. onDestroyView drops the view, activity and listener references, and onResume
 * stores "home" as the current tag in HelpFragmentManager.
 */
package com.samsung.android.samsungpay.gear.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.samsungpay.gear.R;

import java.util.ArrayList;

import unnamed.CardHolderNameConfig;
import unnamed.HelpFragmentManager;
import unnamed.WpLogger;

public abstract class AbstractHelpFragment extends Fragment implements AdapterView.OnItemClickListener {
    public FragmentActivity mActivity;
    /**
     * Replaced by a new list on every onCreateView, and the adapter keeps this same instance, so
     * click positions index it directly.
     */
    public ArrayList<HelpItem> items;
    public OnSelectedListener listener = null;
    public View rootView;
    /**
     * Read only inside addDebugMode during onCreateView, so setDebugMode must be called before the
     * view is created to have any effect.
     */
    public boolean debugMode = false;

    /**
     * The view type of a row is its ItemType ordinal, so ListView only hands back a recycled view
     * that was built for the same type and holds the matching ViewHolder.
     */
    public static class ItemAdapter extends BaseAdapter {
        public ArrayList<HelpItem> items;

        public static class ViewHolder {
            public LinearLayout divider;
            public TextView subtitle;
            public TextView title;

            public ViewHolder() {
            }
        }

        public ItemAdapter(ArrayList<HelpItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public int getViewTypeCount() {
            // One view type per ItemType constant (five), which keeps every ordinal from
            // getItemViewType in the range 0 to 4 that ListView requires.
            return ItemType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            return this.items.get(position).getType().ordinal();
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            TextView title;
            TextView subtitle;
            LinearLayout divider;
            ViewHolder holder;
            Context context = parent.getContext();
            HelpItem helpItem = this.items.get(position);
            ItemType type = helpItem.getType();
            // A new row inflates the layout for its type and caches its child views in a
            // ViewHolder tag; a recycled row reads those views back from the tag instead of
            // looking them up again.
            if (v == null) {
                title = null;
                subtitle = null;
                divider = null;
                LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                if (type == ItemType.Item) {
                    v = inflater.inflate(R.layout.text_item, parent, false);
                    title = (TextView) v.findViewById(R.id.text);
                    divider = (LinearLayout) v.findViewById(R.id.divider);
                } else if (type == ItemType.ItemSub) {
                    v = inflater.inflate(R.layout.double_text_item, parent, false);
                    title = (TextView) v.findViewById(R.id.text);
                    subtitle = (TextView) v.findViewById(R.id.subtext);
                    divider = (LinearLayout) v.findViewById(R.id.divider);
                }
                holder = new ViewHolder();
                holder.title = title;
                holder.subtitle = subtitle;
                holder.divider = divider;
                if (v != null) {
                    v.setTag(holder);
                }
            } else {
                holder = (ViewHolder) v.getTag();
                title = holder.title;
                subtitle = holder.subtitle;
                divider = holder.divider;
            }
            if (type == ItemType.Item) {
                title.setText(helpItem.getTitle());
            } else if (type == ItemType.ItemSub) {
                title.setText(helpItem.getTitle());
                subtitle.setText(helpItem.getSubtitle());
            }
            // Background and divider depend on position: with three items, row 0 gets the top
            // background, row 1 the middle one, and row 2 the bottom one with its divider hidden;
            // a list of one item gets the single background and no divider.
            if (v != null) {
                if (this.items.size() == 1) {
                    v.setBackground(CardHolderNameConfig.getInstance().getDrawable(R.drawable.winset_list_background_single));
                    divider.setVisibility(View.GONE);
                } else if (position == 0) {
                    v.setBackground(CardHolderNameConfig.getInstance().getDrawable(R.drawable.winset_list_background_top));
                } else if (position == this.items.size() - 1) {
                    v.setBackground(CardHolderNameConfig.getInstance().getDrawable(R.drawable.winset_list_background_bottom));
                    divider.setVisibility(View.GONE);
                } else {
                    v.setBackground(CardHolderNameConfig.getInstance().getDrawable(R.drawable.winset_list_background));
                }
            }
            return v;
        }
    }

    /**
     * key is what reaches OnSelectedListener.onSelected; subtitle stays null with the
     * three-argument constructor and is only shown for ItemSub rows.
     */
    public static class HelpItem {
        public String key;
        public String subtitle;
        public String title;
        public ItemType type;

        public HelpItem(String title, String key, ItemType type) {
            this.title = title;
            this.key = key;
            this.type = type;
        }

        public HelpItem(String title, String subtitle, String key, ItemType type) {
            this.title = title;
            this.subtitle = subtitle;
            this.key = key;
            this.type = type;
        }

        public String getSubtitle() {
            return this.subtitle;
        }

        public String getKey() {
            return this.key;
        }

        public String getTitle() {
            return this.title;
        }

        public ItemType getType() {
            return this.type;
        }
    }

    public enum ItemType {
        Group,
        Item,
        ItemSub,
        ItemSwitch,
        ItemSubSwitch
    }

    public interface OnSelectedListener {
        void onSelected(String key);
    }

    /**
     * Subclasses add their entries to `items` here; it is called only when getActivity() returned
     * non-null.
     */
    public abstract void setArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mActivity = getActivity();
        if (this.mActivity != null) {
            if (this.mActivity.getActionBar() != null) {
                this.mActivity.getActionBar().setTitle(R.string.help_title);
            }
            this.mActivity.setTitle(R.string.help_title);
        }
        this.rootView = inflater.inflate(R.layout.help_main, container, false);
        // The hosting activity must implement OnSelectedListener, because onItemClick calls this
        // listener on every tap.
        this.listener = (OnSelectedListener) this.mActivity;
        this.items = new ArrayList<>();
        if (this.mActivity != null) {
            setArrayList();
        } else {
            WpLogger.logDebug("AbstractHelpFragment", "NULL activity");
        }
        // Runs after setArrayList, so the debug rows always come last in the list.
        addDebugMode();
        ((ListView) this.rootView.findViewById(R.id.help_listview)).setAdapter(new ItemAdapter(this.items));
        ((ListView) this.rootView.findViewById(R.id.help_listview)).setOnItemClickListener(this);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        if (this.rootView instanceof ViewGroup) {
            ((ViewGroup) this.rootView).removeAllViews();
        }
        this.rootView = null;
        if (this.mActivity != null) {
            this.mActivity = null;
        }
        if (this.listener != null) {
            this.listener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Sends the key of the tapped HelpItem, such as "faq", to the activity, which routes on
        // it.
        this.listener.onSelected(this.items.get(position).getKey());
    }

    @Override
    public void onResume() {
        // Keeps "home" as the stored tag while this list is visible, so HelpActivity.onCreate,
        // which routes to the stored tag, opens the home list again.
        HelpFragmentManager.getInstance().setFragmentTag("home");
        super.onResume();
    }

    public void setDebugMode(boolean state) {
        this.debugMode = state;
    }

    public void addDebugMode() {
        if (this.debugMode) {
            // These two keys are handled in HelpActivity.onSelected, which sends them home instead
            // when the activity was opened by a deep link.
            this.items.add(new HelpItem("Report bug (DEBUG)", "report_bug2", ItemType.Item));
            this.items.add(new HelpItem(this.mActivity.getResources().getString(R.string.gear_info_change_title), "change_gear_info", ItemType.Item));
        }
    }
}
