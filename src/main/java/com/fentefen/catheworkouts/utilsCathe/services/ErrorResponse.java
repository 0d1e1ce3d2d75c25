/*
 * Plain holder for an error reply: a status plus a nested code and message.
 */
package com.fentefen.catheworkouts.utilsCathe.services;

public class ErrorResponse {

    public String status;
    public Error error;

    public class Error {

        public String code;
        public String message;

    }

}
