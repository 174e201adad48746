/*
 * Checked exception for an invalid time zone, so callers must catch or declare it; its four
 * constructors mirror those of Exception.
 */
package com.obrazo.reception.dosell.exception;

public class IllegalTimeZoneException extends Exception {

    public IllegalTimeZoneException(){
        super();
    }

    public IllegalTimeZoneException(String message){
        super(message);
    }

    public IllegalTimeZoneException(String message, Throwable cause){
        super(message, cause);
    }

    public IllegalTimeZoneException(Throwable cause){
        super(cause);
    }
}
