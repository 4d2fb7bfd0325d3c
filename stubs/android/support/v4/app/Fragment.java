package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment type, which ARouter's compiler (1.5.2) looks up by name to tell a
 * fragment route; an AndroidX build's jetifier rewrites that lookup to androidx.fragment.app.Fragment. Nothing in
 * the app uses it.
 */
public class Fragment {
}
