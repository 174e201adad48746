package com.obrazo.reception.command.exception;

/**
 * Thrown by a command when the server's answer can't be used as it should be.
 */
public class ParseErrorOfResponseException extends Exception {
}
