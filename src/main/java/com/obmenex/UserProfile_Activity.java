/*
 * Loads another user's profile from the server when the screen opens and fills the image and text
 * views with it. The like button sends a like from the stored user id to the user shown here. Both
 * requests are asynchronous Retrofit calls: a reply updates the views or shows a dialog, and a
 * failed call is ignored.
 */
package com.obmenex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmenex.api.APIService;
import com.obmenex.api.RbfApi;
import com.obmenex.app.R;
import com.obmenex.model.userProfileModel.ProfileResponse;
import com.obmenex.utils.AppUtils;
import com.obmenex.utils.ViewAnimUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Another user's profile (extras userId and type), with a like button. */
public class UserProfile_Activity extends AppCompatActivity {

    /**
     * userId is used by both requests; type is passed unchanged to getUserLike.
     */
    private String userId, type;
    private TextView nameTxt, detailsTxt;
    private ImageView profileImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.textView_title)).setText("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userId = getIntent().getStringExtra("userId");
        type = getIntent().getStringExtra("type");
        profileImage = findViewById(R.id.profileImage);
        nameTxt = findViewById(R.id.nameTxt);
        detailsTxt = findViewById(R.id.detailsTxt);
        findViewById(R.id.likeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeUser();
            }
        });
        // The profile is requested only after the views are bound, so the callback can fill them.
        getProfile();
    }

    /***********************Function to hit API***************/
    private void getProfile() {
        APIService.createService(RbfApi.class).getUserProfile(userId).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                ProfileResponse profile = response.body();
                // No body shows a fixed message. A body without data shows the server's own
                // message instead.
                if (profile == null || profile.getData() == null) {
                    AppUtils.mShowDialog(UserProfile_Activity.this, profile == null ? "The profile could not be loaded." : profile.getMessage());
                    return;
                }
                ProfileResponse.Data data = profile.getData();
                // The image field holds only a file name, which is joined to the base URL and the
                // uploads path.
                ImageLoader.getInstance().displayImage(APIService.API_BASE_URL + "rbf/uploads/user_profile/" + data.image, profileImage);
                nameTxt.setText(data.fullName);
                // Fields are joined as they arrive, so a null field appears as the text "null".
                // For example, age "25" and gender "Female" start the text as "25, Female".
                detailsTxt.setText(data.age + ", " + data.gender
                        + "\nFrom: " + data.city + ", " + data.state + ", " + data.country
                        + "\nLanguages: " + data.language
                        + "\nEthnicity: " + data.ethnicity + "\nHair: " + data.hairstyle
                        + "\nEyes: " + data.eyecolor + "\nSkin: " + data.skincolor);
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
            }
        });
    }

    private void likeUser() {
        // The liker is the logged-in user from preferences, and the liked user is the one shown
        // here.
        String myId = RBF_Application.getSharedPreferences().getString("userId", "");
        APIService.createService(RbfApi.class).getUserLike(myId, userId, type).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The server's message is shown as it is. A body that cannot be read or parsed
                    // is only logged.
                    AppUtils.mShowDialog(UserProfile_Activity.this, new JSONObject(response.body().string()).optString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ViewAnimUtils.activityExitTransitions(this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
