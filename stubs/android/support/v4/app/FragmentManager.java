package android.support.v4.app;

/**
 * Stands in for the support library's android.support.v4.app.FragmentManager, which is not served.
 * Glide 3.x's RequestManagerRetriever names it in the support-fragment paths, so the runtime needs
 * the class to load Glide at all; the app's fragments are androidx ones, so those paths never run.
 */
public class FragmentManager {
}
