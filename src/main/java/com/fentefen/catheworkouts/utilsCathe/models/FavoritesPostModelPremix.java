/*
 * Payload with the fixed action "update-premix-favorites"; the caller fills in userId and
 * premixId.
 */
package com.fentefen.catheworkouts.utilsCathe.models;

public class FavoritesPostModelPremix {
	public String action = "update-premix-favorites";
	public String userId;
	public String premixId;
}
