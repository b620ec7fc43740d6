package com.welvaria.rdr2.classes;

import java.util.List;

/**
 * The JSON body that RequestInterface.all() returns: {"wallpapers": [...]}.
 */
public class Classes {

    private List<Wallpaper> wallpapers;

    public List<Wallpaper> getWallpapers() {
        return wallpapers;
    }
}
