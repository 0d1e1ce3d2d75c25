/*
 * Payload with the fixed action "update-favorites"; the caller sets userId and videoId.
 */
package com.fentefen.catheworkouts.utilsCathe.models;

public class FavouritesPostModel {
	public String action = "update-favorites";
	public String userId;
	public String videoId;
}
