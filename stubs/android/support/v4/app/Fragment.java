package android.support.v4.app;

/**
 * Stands in for the support library's android.support.v4.app.Fragment, which is not served. Glide
 * 3.x names it in an overload of Glide.with (and checks it with instanceof), so javac and the
 * runtime need the class; the app itself uses androidx fragments, so nothing is ever one of these.
 */
public class Fragment {
}
