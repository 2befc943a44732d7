/*
 * Data binding for the transit_card_history_group layout, exposing its title TextView and a
 * TransitHistoryInfo variable. The three-argument inflate passes the default binding component to
 * the four-argument one, which inflates the layout through ViewDataBinding.inflateInternal and
 * casts the result.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.vas.openloop.database.model.TransitHistoryInfo;

public abstract class TransitCardHistoryGroupBinding extends ViewDataBinding {

    public final TextView titleView;

    public TransitCardHistoryGroupBinding(Object obj, View view, int count, TextView view1)
    {
        super(obj, view, count);
        titleView = view1;
    }

    public static TransitCardHistoryGroupBinding inflate(LayoutInflater inflater1, ViewGroup viewGroup, boolean flag)
    {
        return inflate(inflater1, viewGroup, flag, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Method inflate is deprecated
     */
    @Deprecated
    public static TransitCardHistoryGroupBinding inflate(LayoutInflater inflater1, ViewGroup viewGroup, boolean flag, Object obj)
    {
        return (TransitCardHistoryGroupBinding)ViewDataBinding.inflateInternal(inflater1, R.layout.transit_card_history_group, viewGroup, flag, obj);
    }

    public abstract void setTransitHistoryInfo(TransitHistoryInfo transithistoryinfo);

    /**
     * Declared here but never written by this class; setTransitHistoryInfo is abstract and left to
     * a subclass.
     */
    public TransitHistoryInfo transitHistoryInfo;
}
