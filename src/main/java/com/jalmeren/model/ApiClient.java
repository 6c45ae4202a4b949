/*
 * Gson wrapper whose exposed field holds the ClientInformation object found under the JSON key
 * data.
 */
package com.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiClient {
    @Expose
    @SerializedName("data")
    private ClientInformation data = null;

    public ClientInformation getData() {
        return data;
    }

    public void setData(ClientInformation data) {
        this.data = data;
    }
}
