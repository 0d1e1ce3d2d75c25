package com.fentefen.catheworkouts.utilsCathe.pojo;

/**
 * Request holder that the screens create; it carries no fields yet.
 */
public class PostDataDTO {
}
