/*
 * Payload with the fixed action "update-workout-favorites"; the caller sets userId and workoutId.
 */
package com.fentefen.catheworkouts.utilsCathe.models;

public class FavouritesPostModelSharedworkouts {
 public String action = "update-workout-favorites";
 public String userId;
 public String workoutId;
}
