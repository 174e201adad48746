package com.obrazo.reception.dosell.repository.bluetooth.exception;

import com.obrazo.reception.dosell.repository.bluetooth.DosellState;

/**
 * A connection failure that already knows which DosellState it stands for; the manager publishes
 * that state instead of a plain disconnect.
 */
public class DosellException extends Exception {

    private final DosellState state;

    public DosellException(DosellState state) {
        // The state goes into the message so logs show which state the failure maps to.
        super("Dosell state: " + state);
        this.state = state;
    }

    public DosellState getState() {
        return state;
    }
}
