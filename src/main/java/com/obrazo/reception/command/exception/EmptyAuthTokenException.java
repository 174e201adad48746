package com.obrazo.reception.command.exception;

/**
 * Thrown by a command that needs the stored auth token when there is none, so no request is sent.
 */
public class EmptyAuthTokenException extends Exception {
}
