/*
 * Wraps the user list reply. data stays null when the JSON has no data key, and MainActivity
 * checks for that.
 */
package com.obmenex.model.userListModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserListResponse {

    @SerializedName("data")
    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }
}
