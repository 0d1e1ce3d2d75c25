/*
 * Checked exception with a single message constructor and no extra state or cause.
 */
package com.fentefen.catheworkouts.utilsCathe.exceptions;

public class CatheWorkoutBlenderTimeOutException extends Exception {

    public CatheWorkoutBlenderTimeOutException(String message) {

        super(message);
    }
}
