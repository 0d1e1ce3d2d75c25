package com.fentefen.catheworkouts.utilsCathe.models;

/**
 * Login form fields; the names are the form keys the server reads.
 */
public class PostDataModel {
    /**
     * Renaming either field changes the key the server receives.
     */
    public String logName;
    public String logPwd;
}
