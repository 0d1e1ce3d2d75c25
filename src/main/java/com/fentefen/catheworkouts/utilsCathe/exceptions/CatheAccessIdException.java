/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.fentefen.catheworkouts.utilsCathe.exceptions;

public class CatheAccessIdException extends Exception {

    public CatheAccessIdException(String message) {

        super(message);
    }
}
