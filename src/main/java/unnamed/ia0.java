package unnamed;

import androidx.databinding.DataBindingComponent;

/**
 * Short name of {@link DataBindingComponent} used by the minified binding classes.
 */
public interface ia0 extends DataBindingComponent {
}
