// Stand-in for android.databinding.DataBindingComponent, the interface that the data binding
// compiler generates to carry instance binding adapters. This app declares none, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}
