/*
 * Stand-in for the data-binding runtime's DataBindingComponent. The app's bindings take
 * one and pass it on; nothing here uses it.
 */
package android.databinding;

public interface DataBindingComponent {
}
