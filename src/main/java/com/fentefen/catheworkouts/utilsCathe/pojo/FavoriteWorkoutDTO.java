package com.fentefen.catheworkouts.utilsCathe.pojo;

/**
 * One card. Gson fills title, length, image and id straight from search results, so those field
 * names are the server's keys; imageURL and mode are set by the fragments.
 */
public class FavoriteWorkoutDTO {

    private String title;
    private String length;
    private String imageURL;
    private String image;
    private String id;
    private String mode;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
