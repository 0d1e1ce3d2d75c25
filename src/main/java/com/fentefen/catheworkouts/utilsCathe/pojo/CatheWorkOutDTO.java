/*
 * A card's title, length, image URL and id, each kept as the string received.
 */
package com.fentefen.catheworkouts.utilsCathe.pojo;

/**
 * One workout card.
 */
public class CatheWorkOutDTO {

    private String title;
    /**
     * Text, not a number; SeriesWorkoutFragment copies it with getString.
     */
    private String length;
    /**
     * Private, so FavoriteWorkoutDTO can set it only through setImageURL.
     */
    private String imageURL;
    private String id;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
