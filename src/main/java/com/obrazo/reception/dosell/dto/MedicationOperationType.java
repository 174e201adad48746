/*
 * Int constants naming strip operations 0 to 3; SOURCE retention means the annotation is discarded
 * at compile time.
 */
package com.obrazo.reception.dosell.dto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MedicationOperationType {
    int INSERT_STRIP = 0;
    int SPLICE_STRIP = 1;
    int RELOAD_STRIP = 2;
    int UNLOAD_STRIP = 3;
}
