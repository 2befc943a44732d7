package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.samsungpay.gear.R;

public class StatementNoDataBinding extends StatementLayoutBinding {
    public static final ViewDataBinding.i sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags;

    static {
        // These ids map views to binding slots 1 to 3, and slot 0 holds the root layout.
        sViewsWithIds.put(R.id.solaris_statement_no_data, 1);
        sViewsWithIds.put(R.id.statement_scroll_view, 2);
        sViewsWithIds.put(R.id.scroll_content, 3);
    }

    public StatementNoDataBinding(ia0 bindingComponent, View root) {
        // 4 is the total number of bound views: the root plus the three ids above.
        this(bindingComponent, root,
                ViewDataBinding.x(bindingComponent, root, 4,
                        sIncludes, sViewsWithIds));
    }

    public StatementNoDataBinding(ia0 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[3]
                , (TextView) bindings[1]
                , (ScrollView) bindings[2]
        );
        // -1L marks every flag dirty until u() resets it to 0x1.
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        G(root);
        this.u();
    }

    // Nothing to bind; only the dirty flags are cleared.
    @Override
    public void i() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean s() {
        synchronized (this) {
            // Changes are pending while any flag bit is set.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void u() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        this.A();
    }

}
