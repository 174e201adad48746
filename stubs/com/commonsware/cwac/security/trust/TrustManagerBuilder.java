/*
 * Stands in for com.commonsware.cwac.security.trust.TrustManagerBuilder, which is not served: only
 * the calls the app makes, useDefault() and buildArray().
 */
package com.commonsware.cwac.security.trust;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Collects trust managers and hands them out as the array SSLContext.init takes.
 */
public class TrustManagerBuilder {
    private final ArrayList<TrustManager> trustManagers = new ArrayList<>();

    /**
     * Adds the platform's own trust managers, which trust the system's certificate authorities.
     */
    public TrustManagerBuilder useDefault() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        trustManagers.addAll(Arrays.asList(factory.getTrustManagers()));
        return this;
    }

    public TrustManager[] buildArray() {
        return trustManagers.toArray(new TrustManager[0]);
    }
}
