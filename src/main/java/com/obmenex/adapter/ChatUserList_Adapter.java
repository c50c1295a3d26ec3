/*
 * Shows a list of chat partners built from Firebase snapshots. Each row gets the partner's name,
 * profile picture, last message and that message's time. Tapping the row opens ChatController with
 * the partner's details, and tapping the avatar opens UserProfile_Activity. The snapshot list is
 * stored as passed in, and getCount, getView and both click handlers read it directly, so the
 * caller's list has to match what the adapter was last told about.
 */
package com.obmenex.adapter;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmenex.ChatController;
import com.obmenex.UserProfile_Activity;
import com.obmenex.api.APIService;
import com.obmenex.app.R;
import com.obmenex.utils.MyUtils;
import com.obmenex.utils.ViewAnimUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class ChatUserList_Adapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private CircleImageView userprofileImage;
    private TextView userNametxt, chatmsgTxt, chatTimeTxt;
    private List<DataSnapshot> dataSnapshots;
    private AppCompatActivity appCompatActivity;

    public ChatUserList_Adapter(AppCompatActivity appCompatActivity, List<DataSnapshot> dataSnapshots) {
        this.appCompatActivity = appCompatActivity;
        this.dataSnapshots = dataSnapshots;
        layoutInflater = LayoutInflater.from(appCompatActivity);
    }

    @Override
    public int getCount() {
        return dataSnapshots.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSnapshots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, and the click listeners below capture this row's own
        // views and position.
        convertView = layoutInflater.inflate(R.layout.chat_user_list, parent, false);
        final CircleImageView userprofileImage = convertView.findViewById(R.id.userprofileImage);
        final TextView userNametxt = convertView.findViewById(R.id.userNametxt);
        TextView chatTimeTxt = convertView.findViewById(R.id.chatTimeTxt);
        TextView chatmsgTxt = convertView.findViewById(R.id.chatmsg_txt);
        // Concatenating with "" turns a missing userName into the text "null" instead of failing.
        userNametxt.setText("" + dataSnapshots.get(position).child("userName").getValue());
        if (dataSnapshots.get(position).child("userImage").getValue().toString().startsWith("http://")) {
            ImageLoader.getInstance().displayImage("" + dataSnapshots.get(position).child("userImage").getValue().toString(),
                    userprofileImage);
        } else {
            ImageLoader.getInstance().displayImage(APIService.API_BASE_URL + "rbf/uploads/user_profile/" + dataSnapshots.get(position).child("userImage").getValue(),
                    userprofileImage);
        }
        // If lastMessage is missing or not a map, or timeStamp is not numeric, the exception lands
        // in the catch. The message and time then stay blank; the row still opens the chat and
        // the profile.
        try {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) dataSnapshots.get(position).child("lastMessage").getValue();
            chatmsgTxt.setText((CharSequence) hashMap.get("message"));
            // Going through String.valueOf before Long.parseLong accepts timeStamp whether
            // Firebase stored it as a number or as numeric text.
            chatTimeTxt.setText(MyUtils.convertTime(Long.parseLong(String.valueOf(hashMap.get("timeStamp")))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ChatController always gets an age extra, and it falls back to "20" when the
                // snapshot has no age child.
                String age = "20";
                if (dataSnapshots.get(position).child("age").exists()) {
                    age = dataSnapshots.get(position).child("age").getValue().toString();
                }
                // The name comes from the row's TextView, so the chat opens with exactly the text
                // the row displayed.
                appCompatActivity.startActivity(new Intent(appCompatActivity, ChatController.class)
                        .putExtra("name", userNametxt.getText().toString())
                        .putExtra("gender", "" + dataSnapshots.get(position).child("gender").getValue().toString())
                        .putExtra("id", dataSnapshots.get(position).child("userId").getValue().toString() + "")
                        .putExtra("image", "" + dataSnapshots.get(position).child("userImage").getValue().toString())
                        .putExtra("age", "" + age)
                );
            }
        });

        userprofileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appCompatActivity.startActivity(new Intent(appCompatActivity, UserProfile_Activity.class)
                        .putExtra("type", "like")
                        .putExtra("userId", dataSnapshots.get(position).child("userId").getValue().toString() + "")
                );
                // The transition helper runs after startActivity so it applies to the profile
                // screen being entered.
                ViewAnimUtils.activityEnterTransitions(appCompatActivity);
            }
        });

        return convertView;
    }

}
