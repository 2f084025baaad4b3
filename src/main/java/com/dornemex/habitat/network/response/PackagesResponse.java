/*
 * Gson target for a packages reply: the JSON array under "transportUnits" is exposed through
 * getPackages().
 */
package com.dornemex.habitat.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackagesResponse {

    @SerializedName("transportUnits")
    private List<com.dornemex.habitat.model.Package> packages;

    public List<com.dornemex.habitat.model.Package> getPackages() {
        return packages;
    }
}
