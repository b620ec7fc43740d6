package com.welvaria.rdr2.classes;

/**
 * One stored favourite: the row of DataBaseHandler's favourites table. isFav is "true" or
 * "false", and image holds the JPEG bytes the adapters compress.
 */
public class Favourites {

    private String ID;
    private String date;
    private String description;
    private String isFav;
    private byte[] image;
    private String link;
    private String lq_link;

    public Favourites(String ID, String date, String description, String isFav, byte[] image, String link, String lq_link) {
        this.ID = ID;
        this.date = date;
        this.description = description;
        this.isFav = isFav;
        this.image = image;
        this.link = link;
        this.lq_link = lq_link;
    }

    public String getID() {
        return ID;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getIsFav() {
        return isFav;
    }

    public byte[] getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getLq_link() {
        return lq_link;
    }
}
