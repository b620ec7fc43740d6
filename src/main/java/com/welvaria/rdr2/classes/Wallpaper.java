package com.welvaria.rdr2.classes;

/**
 * One wallpaper of the server's list, read by Gson. thumbnail and image are URLs.
 */
public class Wallpaper {

    private String author;
    private String size;
    private String thumbnail;
    private String image;

    public String getAuthor() {
        return author;
    }

    public String getSize() {
        return size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getImage() {
        return image;
    }
}
