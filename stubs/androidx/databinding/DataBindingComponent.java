// Stand-in for androidx.databinding.DataBindingComponent (made by the data binding compiler, which does
// not run here); no binding adapters are used, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
