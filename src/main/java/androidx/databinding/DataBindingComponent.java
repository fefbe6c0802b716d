package androidx.databinding;

/** The app's binding component; it has no binding adapter instances. Normally generated. */
public interface DataBindingComponent {
}
