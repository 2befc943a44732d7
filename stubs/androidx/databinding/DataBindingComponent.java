/*
 * Stand-in for androidx.databinding.DataBindingComponent, which the data binding compiler
 * generates for each app (no package registry serves it). The generated interface has one getter
 * per class holding instance binding adapters; this app's adapters are all static, so it has none.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
