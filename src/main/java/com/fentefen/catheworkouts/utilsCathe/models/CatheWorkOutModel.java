/*
 * Holds a row's title and its cards. The setter keeps the given list itself, so later changes to
 * that list show through the getter.
 */
package com.fentefen.catheworkouts.utilsCathe.models;

import com.fentefen.catheworkouts.utilsCathe.pojo.CatheWorkOutDTO;

import java.util.ArrayList;

/**
 * One titled row of workout cards.
 */
public class CatheWorkOutModel {

    private String title;
    /**
     * Null until setCatheWorkOutDTOs is called.
     */
    private ArrayList<CatheWorkOutDTO> catheWorkOutDTOs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<CatheWorkOutDTO> getCatheWorkOutDTOs() {
        return catheWorkOutDTOs;
    }

    public void setCatheWorkOutDTOs(ArrayList<CatheWorkOutDTO> catheWorkOutDTOs) {
        this.catheWorkOutDTOs = catheWorkOutDTOs;
    }
}
