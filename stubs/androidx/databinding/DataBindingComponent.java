// Stand-in for androidx.databinding (data-binding runtime, not servable here): DataBindingComponent.
package androidx.databinding;

public interface DataBindingComponent {
}
