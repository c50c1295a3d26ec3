package com.obmenex.model.userProfileModel;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public String id;
        @SerializedName("full_name")
        public String fullName;
        public String image;
        public String age;
        public String gender;
        public String email;
        public String country;
        public String state;
        public String city;
        public String address;
        public String ethnicity;
        public String hairstyle;
        public String eyecolor;
        public String skincolor;
        public String language;
    }
}
