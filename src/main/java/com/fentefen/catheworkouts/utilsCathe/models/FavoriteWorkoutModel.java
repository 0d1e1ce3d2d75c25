/*
 * Same shape as CatheWorkOutModel but holds FavoriteWorkoutDTO cards; SeriesWorkoutFragment fills
 * one per series, taking the title from the series name.
 */
package com.fentefen.catheworkouts.utilsCathe.models;

import com.fentefen.catheworkouts.utilsCathe.pojo.FavoriteWorkoutDTO;

import java.util.ArrayList;

/**
 * One titled row of cards.
 */
public class FavoriteWorkoutModel {

    private String title;
    /**
     * Stored by reference and null until set.
     */
    private ArrayList<FavoriteWorkoutDTO> favoriteWorkoutDTOs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<FavoriteWorkoutDTO> getFavoriteWorkoutDTOs() {
        return favoriteWorkoutDTOs;
    }

    public void setFavoriteWorkoutDTOs(ArrayList<FavoriteWorkoutDTO> favoriteWorkoutDTOs) {
        this.favoriteWorkoutDTOs = favoriteWorkoutDTOs;
    }
}
