/*
 * Checked exception holding just a message string; methods throwing it must declare it.
 */
package com.fentefen.catheworkouts.utilsCathe.exceptions;

public class CatheServerAccessIdException extends Exception {

    public CatheServerAccessIdException(String message) {

        super(message);
    }
}
