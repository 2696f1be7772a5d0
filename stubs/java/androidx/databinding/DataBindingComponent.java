// Stand-in for the AndroidX data binding library's androidx.databinding.DataBindingComponent, which
// the registry does not serve. The app binds no adapters through a component, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
