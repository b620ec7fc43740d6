/*
 * Retrofit service whose one GET call fetches a fixed JSON path, parsed into Classes.
 */
package com.welvaria.rdr2.retrofit;

import com.welvaria.rdr2.classes.Classes;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RequestInterface {
    @GET("/wallpaper/canada/red_dead/rdr2.json")
    Call<Classes> all();
}
