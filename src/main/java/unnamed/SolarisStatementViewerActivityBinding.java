package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for the solaris_statement_viewer_activity layout: the scrolled content that holds the
 * statement pages and the text shown when there is no statement. StatementNoDataBinding maps the
 * layout's views onto it.
 */
public abstract class SolarisStatementViewerActivityBinding extends ViewDataBinding {
    /** scroll_content: the pages are added here */
    public final LinearLayout scrollContent;
    /** solaris_statement_no_data */
    public final TextView noDataText;
    /** statement_scroll_view */
    public final ScrollView statementScrollView;

    public SolarisStatementViewerActivityBinding(Object bindingComponent, View root, int localFieldCount,
            LinearLayout scrollContent, TextView noDataText, ScrollView statementScrollView) {
        super(bindingComponent, root, localFieldCount);
        this.scrollContent = scrollContent;
        this.noDataText = noDataText;
        this.statementScrollView = statementScrollView;
    }

    /**
     * The layout declares no variables, so none is taken.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable field is bound, so a change never needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
