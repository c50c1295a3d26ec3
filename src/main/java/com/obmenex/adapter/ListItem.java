/*
 * Holds one user card and fills it in bind with the picture, the name and an "age, gender" line.
 * The dismiss button scrolls the RecyclerView one position past this card. The like button opens
 * ChatController for the user with name, gender, id and image extras. bind must run before any
 * click, because callChatActivity relies on the activity that bind stores.
 */
package com.obmenex.adapter;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmenex.ChatController;
import com.obmenex.api.APIService;
import com.obmenex.app.R;
import com.obmenex.model.userListModel.DataItem;

public class ListItem extends RecyclerView.ViewHolder {

    private ImageView userprofileImage;
    private TextView userNametxt, userAgetype;
    private AppCompatActivity appCompatActivity;
    private RecyclerView recyclerView;
    private ImageView imgDismiss, imgLike;

    public ListItem(View itemView) {
        super(itemView);

        userprofileImage = itemView.findViewById(R.id.userprofileImage);
        userNametxt = itemView.findViewById(R.id.userNametxt);
        userAgetype = itemView.findViewById(R.id.userAgetype);
        imgDismiss = itemView.findViewById(R.id.img_dismiss);
        imgLike = itemView.findViewById(R.id.img_like);
    }

    /**
     * Every bind replaces both click listeners, so a recycled holder always acts on its latest
     * item and position.
     */
    public void bind(DataItem dataItem, AppCompatActivity appCompatActivity, RecyclerView recyclerView, int position) {
        this.appCompatActivity = appCompatActivity;
        this.recyclerView = recyclerView;
        // The image is always treated as a file name under the user_profile upload path.
        ImageLoader.getInstance().displayImage(APIService.API_BASE_URL + "rbf/uploads/user_profile/" + dataItem.getImage(),
                userprofileImage);
        userNametxt.setText(dataItem.getFullName());
        // An age of 25 and a gender of "Female" display as "25, Female".
        userAgetype.setText(dataItem.getAge() + ", " + dataItem.getGender());

        imgDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A card bound at position 3 scrolls the list to position 4.
                recyclerView.smoothScrollToPosition(position + 1);
            }
        });

        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callChatActivity(dataItem);
            }
        });
    }

    private void callChatActivity(DataItem item) {
        Log.e("User", " Name " + item.getFullName());
        // The id is prefixed with "" so it is sent as a String extra. No age extra is added here.
        appCompatActivity.startActivity(new Intent(appCompatActivity, ChatController.class)
                .putExtra("name", item.getFullName())
                .putExtra("gender", item.getGender())
                .putExtra("id", "" + item.getId())
                .putExtra("image", item.getImage()));
    }

}
