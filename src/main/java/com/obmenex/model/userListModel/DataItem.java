/*
 * Holds one user from the user list reply. Gson maps the JSON keys id, full_name, image, age and
 * gender onto read-only fields, and age is kept as text.
 */
package com.obmenex.model.userListModel;

import com.google.gson.annotations.SerializedName;

public class DataItem {

    @SerializedName("id")
    private int id;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("image")
    private String image;

    @SerializedName("age")
    private String age;

    @SerializedName("gender")
    private String gender;

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImage() {
        return image;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }
}
