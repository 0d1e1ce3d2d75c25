/*
 * Checked exception built from a message only; no cause or extra fields are kept.
 */
package com.fentefen.catheworkouts.utilsCathe.exceptions;

public class DataUnavailableException extends Exception {

    public DataUnavailableException(String message) {

        super(message);
    }
}
