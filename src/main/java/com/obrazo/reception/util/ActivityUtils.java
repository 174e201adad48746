package com.obrazo.reception.util;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * ActivityUtils class for handling fragemnts and activites and their lifecycle.
 */
public class ActivityUtils {

    /**
     * Check if fragments are shown
     *
     * @param fragmentManager the FragmentManager which invoked this method
     * @return boolean with value {@code true} if there are shown fragments or {@code false} if there is not any
     */
    public static boolean isFragmentShown(FragmentManager fragmentManager) {
        // True when the manager holds any fragment at all, including ones that are hidden or not
        // visible.
        List<Fragment> fs = fragmentManager.getFragments();
        return !fragmentManager.getFragments().isEmpty();
    }

    /**
     * Replace fragment container with a new Fragment if no Fragment with the given tag exists.
     *
     * @param context         the Context whose {@link ClassLoader} loads the Fragment class
     * @param fragmentManager the FragmentManager which invoked this method
     * @param fragmentName    the name of the Fragment to be launched
     * @param containerId     the container id of the view where the Fragment should be launched
     * @param tag             the tag of the Fragment
     */
    public static void replaceNewFragment(Context context, FragmentManager fragmentManager, String fragmentName,
                                          int containerId, @Nullable String tag) {

        // An existing fragment with this tag makes the call a no-op, so repeated calls don't stack
        // copies. commit() only schedules the transaction, so the tag can be found only once it
        // has run.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            ClassLoader classLoader = context.getClassLoader();
            FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
            // fragmentName must be a fragment class name that this manager's FragmentFactory can
            // instantiate. The class is loaded through the context's ClassLoader.
            Fragment newFragment = fragmentFactory.instantiate(classLoader, fragmentName);
            replaceFragment(fragmentManager, newFragment, containerId, tag);
        }
    }


    /**
     * Replace fragment container with a new Fragment if no Fragment with the given tag exists.
     *
     * @param context         the Context whose {@link ClassLoader} loads the Fragment class
     * @param fragmentManager the FragmentManager which invoked this method
     * @param fragmentName    the name of the Fragment to be launched
     * @param containerId     the container id of the view where the Fragment should be launched
     * @param bundle          the arguments to be set in new Fragment
     * @param tag             the tag of the Fragment
     */
    public static void replaceNewFragment(Context context, FragmentManager fragmentManager, String fragmentName,
                                          int containerId, Bundle bundle, @Nullable String tag) {
        // Same rule as the overload without arguments: an existing tag means nothing is created or
        // replaced.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            ClassLoader classLoader = context.getClassLoader();
            FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
            Fragment newFragment = fragmentFactory.instantiate(classLoader, fragmentName);
            // Arguments must be set here, before the transaction is committed.
            newFragment.setArguments(bundle);
            replaceFragment(fragmentManager, newFragment, containerId, tag);
        }
    }

    /**
     * Replace fragment container with a new Fragment using the back stack if no Fragment with the given tag exists.
     *
     * @param context         the Context whose {@link ClassLoader} loads the Fragment class
     * @param fragmentManager the FragmentManager which invoked this method
     * @param fragmentName    the name of the Fragment to be launched
     * @param containerId     the container id of the view where the Fragment should be launched
     * @param bundle          the arguments to be set in new Fragment
     * @param tag             the tag of the Fragment
     */
    public static void replaceNewFragmentUsingBackStack(Context context, FragmentManager fragmentManager,
                                                        String fragmentName, int containerId, Bundle bundle,
                                                        @Nullable String tag) {
        // Only the tag is checked, so a fragment with the same tag that is already on the back
        // stack also blocks a new one.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            ClassLoader classLoader = context.getClassLoader();
            FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
            Fragment newFragment = fragmentFactory.instantiate(classLoader, fragmentName);
            newFragment.setArguments(bundle);
            // Pressing back pops this transaction and restores the container's previous fragment.
            replaceFragmentUseBackStack(fragmentManager, newFragment, containerId, tag);
        }
    }

    /**
     * Replace fragment layout without using the back stack.
     *
     * @param fragmentManager the FragmentManager which invoked this method
     * @param newFragment     the newFragment
     * @param containerId     the container id of the view where the Fragment should be launched
     * @param fragmentName    the tag of the Fragment to be launched
     */
    private static void replaceFragment(FragmentManager fragmentManager, Fragment newFragment, int containerId,
                                        String fragmentName) {

        // The fourth parameter is the tag, not a class name. Replace removes every fragment
        // currently in containerId.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerId, newFragment, fragmentName);
        // commit() throws IllegalStateException once the host has saved its state, so callers must
        // run before that.
        fragmentTransaction.commit();
    }

    /**
     * Replace fragment layout using back stack.
     *
     * @param fragmentManager the FragmentManager which invoked this method
     * @param newFragment     the newFragment
     * @param containerId     the container id of the view where the Fragment should be launched
     * @param fragmentName    the tag of the Fragment to be launched, also used as back stack name
     */
    private static void replaceFragmentUseBackStack(FragmentManager fragmentManager, Fragment newFragment,
                                                    int containerId, String fragmentName) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerId, newFragment, fragmentName);
        // The back stack entry uses the tag as its name, so it can be popped by that same string.
        fragmentTransaction.addToBackStack(fragmentName);
        fragmentTransaction.commit();
    }

    /**
     * Get the first visible fragment.
     *
     * @param fragmentManager the FragmentManager which invoked this method
     * @return the visible fragment
     */
    public static Fragment getVisibleFragment(FragmentManager fragmentManager) {
        // Returns the first visible fragment in the manager's list order, or null when none is
        // visible or the list is empty.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

}
