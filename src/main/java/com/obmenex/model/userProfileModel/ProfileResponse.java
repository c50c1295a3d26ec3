/*
 * Maps the profile reply to a message and a data object. Only full_name is renamed with
 * @SerializedName; the other Data fields take their JSON keys from their own names, so renaming
 * one of them changes which key it reads.
 */
package com.obmenex.model.userProfileModel;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("full_name")
        public String fullName;
        public String image;
        public String age;
        public String gender;
        public String country;
        public String state;
        public String city;
        public String ethnicity;
        public String hairstyle;
        public String eyecolor;
        public String skincolor;
        public String language;
    }
}
