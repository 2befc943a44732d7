/*
 * Abstract contextual action mode in which subclasses supply the title, subtitle, custom view,
 * menu and lifecycle (finish, invalidate). The base class keeps only a caller-set tag object and a
 * title-optional flag. A Callback receives the create, prepare, item-click and destroy events for
 * a mode, together with its Menu.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionMode {
    public boolean titleOptional;
    public Object tag;

    public abstract void finish();

    public abstract View getCustomView();

    public Object getTag() {
        return this.tag;
    }

    public abstract Menu getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    /**
     * Returns the flag stored by setTitleOptional, which is false until it is set.
     */
    public boolean isTitleOptional() {
        return this.titleOptional;
    }

    public abstract void invalidate();

    public abstract boolean isUiFocusable();

    public abstract void setCustomView(View view);

    public void setTag(Object obj) {
        this.tag = obj;
    }

    public abstract void setSubtitle(int i);

    public abstract void setSubtitle(CharSequence charSequence);

    public void setTitleOptional(boolean optional) {
        this.titleOptional = optional;
    }

    public abstract void setTitle(int i);

    public abstract void setTitle(CharSequence charSequence);

    /**
     * Create and prepare each receive the mode's Menu, item clicks receive the clicked MenuItem,
     * and destroy receives only the mode.
     */
    public interface Callback {
        boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem);

        boolean onCreateActionMode(ActionMode actionMode, Menu menu);

        void onDestroyActionMode(ActionMode actionMode);

        boolean onPrepareActionMode(ActionMode actionMode, Menu menu);
    }
}
