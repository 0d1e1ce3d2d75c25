/*
 * Checked exception that passes its message to Exception and adds nothing else.
 */
package com.fentefen.catheworkouts.utilsCathe.exceptions;

public class CatheWorkoutsTimeOutException extends Exception {

    public CatheWorkoutsTimeOutException(String message) {

        super(message);
    }
}
