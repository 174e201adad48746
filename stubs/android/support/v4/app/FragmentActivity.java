package android.support.v4.app;

/**
 * Stands in for the support library's android.support.v4.app.FragmentActivity, which is not
 * served. Glide 3.x names it in an overload of Glide.with and in an instanceof check of the
 * context it is given; the app's activities are androidx ones, so nothing is ever one of these.
 * Like the real class it is an Activity, which Glide's bytecode relies on when it is verified.
 */
public class FragmentActivity extends android.app.Activity {
}
