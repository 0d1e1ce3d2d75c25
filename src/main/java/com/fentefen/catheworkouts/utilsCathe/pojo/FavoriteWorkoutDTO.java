package com.fentefen.catheworkouts.utilsCathe.pojo;

/**
 * One card, a workout card that may also carry the server's image key and the section it came
 * from. Gson fills title, length, image and id straight from search results, so those field names
 * are the server's keys; imageURL and mode are set by the fragments.
 */
public class FavoriteWorkoutDTO extends CatheWorkOutDTO {

    /**
     * Has no setter, so only Gson fills it, and it stays null on cards the fragments build.
     */
    private String image;
    private String mode;

    public String getImage() {
        return image;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
