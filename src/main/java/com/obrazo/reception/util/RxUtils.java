package com.obrazo.reception.util;

import com.obrazo.reception.log.ObrazoLogger;

import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;

/**
 * RXUtils class.
 */
public class RxUtils {


    /**
     * Configuration to log stages of some observable.
     *
     * @param logger ObrazoLogger logger used to log.
     * @param key    key used to log.
     * @param <T>    generic variable type.
     * @return Observable Transformer.
     */
    public static <T> ObservableTransformer<T, T> debugObservable(ObrazoLogger logger, String key) {
        // Byte arrays are logged as hex through toString(byte[]). The dispose line alone omits the
        // thread.
        return transformer -> transformer.doOnNext(o -> logger.trace("RXUtils " + key + " doOnNext, value:" +
                (o instanceof byte[] ? toString((byte[]) o) : o.toString()) +
                ",thread:" +
                Thread.currentThread())).doOnError(th -> logger.trace("RXUtils " + key + " doOnError, th:" + th +
                ",thread:" + Thread.currentThread())).doOnComplete(() -> logger.trace("RXUtils " + key + " doOnComplete" +
                ",thread:" + Thread.currentThread())).doOnSubscribe(disposable -> logger.trace("RXUtils " +
                key + " doOnSubscribe" +
                ",thread:" +
                Thread.currentThread())).doOnDispose(() -> logger.trace("RXUtils " + key + " doOnDispose"));
    }

    /**
     * Configuration to log stages of some single.
     *
     * @param logger ObrazoLogger logger used to log.
     * @param key    key used to log.
     * @param <T>    generic variable type.
     * @return Single Transformer.
     */
    public static <T> SingleTransformer<T, T> debugSingle(ObrazoLogger logger, String key) {
        // On error doOnEvent gets a null value, which is logged as an empty string. The error is
        // logged again by doOnError.
        return transformer -> transformer.doOnEvent((o, th) -> logger.trace("RXUtils " + key + " doOnEvent, value:" +
                (o != null ?
                        o instanceof byte[] ? toString((byte[]) o) : o.toString() :
                        "") + ",thread:" +
                Thread.currentThread())).doOnError(th -> logger.trace("RXUtils " + key + " doOnError, th:" + th +
                ",thread:" + Thread.currentThread()));
    }

    /**
     * Represent bytes array in String.
     *
     * @param myArray byte array.
     * @return String representation of byte array.
     */
    public static String toString(byte[] myArray) {
        // Each byte is two uppercase hex digits, with negative bytes taken as unsigned. For
        // example, {1, -1} gives "[01, FF]", and an empty array gives "[]".
        if (myArray == null) return "null";
        int iMax = myArray.length - 1;
        if (iMax == -1) return "[]";

        StringBuilder b = new StringBuilder();
        b.append('[');
        // There is no loop condition. The return on the last index ends it, and that index is
        // always reached because the array is non-empty here.
        for (int i = 0; ; i++) {
            b.append(String.format("%02X", myArray[i]));
            if (i == iMax) return b.append(']').toString();
            b.append(", ");
        }
    }

}
