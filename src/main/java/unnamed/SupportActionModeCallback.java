/*
 * Declares callbacks for a support ActionMode starting and finishing, and for supplying one.
 */
package unnamed;

public interface SupportActionModeCallback {
   void onSupportActionModeFinished(ActionMode actionMode);

   void onSupportActionModeStarted(ActionMode actionMode);

   ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback);
}
