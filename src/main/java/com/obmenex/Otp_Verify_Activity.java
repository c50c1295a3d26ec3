/*
 * Checks the one-time code for the number passed in the mobileNo extra, and lets the user ask for
 * the code again. Both buttons build a call on the SMS service and pass it to callGateway, whose
 * boolean tells a verify from a resend. The gateway's JSON reply is judged by its type field. A
 * successful verify passes the number and the chosen gender on to Registration_Activity and closes
 * this screen; a successful resend only shows a toast.
 */
package com.obmenex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obmenex.api.APIService;
import com.obmenex.api.RbfApi;
import com.obmenex.app.R;
import com.obmenex.utils.AppUtils;
import com.obmenex.utils.ViewAnimUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks the code that the SMS gateway sent to the new number, and asks for the user's gender,
 * which registration needs.
 */
public class Otp_Verify_Activity extends AppCompatActivity {

    /**
     * Sent as the first argument of both verifyOTP and resendOTP.
     */
    private static final String SMS_AUTH_KEY = "YOUR_SMS_AUTH_KEY";

    /**
     * Taken from the intent, shown in the prompt, and sent with every gateway call.
     */
    private String mobileNo;
    private EditText otpEdit;
    private RadioGroup genderGroup;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_verify_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.textView_title)).setText("Verify your number");
        progressDialog = AppUtils.getProgressDialog(this);

        mobileNo = getIntent().getStringExtra("mobileNo");
        ((TextView) findViewById(R.id.mobileTxt)).setText("Enter the code sent to " + mobileNo);
        otpEdit = findViewById(R.id.otpEdit);
        genderGroup = findViewById(R.id.genderGroup);

        findViewById(R.id.verifyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed code is checked here and the same trimmed text is sent, so spaces
                // around the code never reach the gateway.
                if (otpEdit.getText().toString().trim().isEmpty()) {
                    AppUtils.mShowDialog(Otp_Verify_Activity.this, "Please enter the verification code.");
                } else {
                    AppUtils.hideSoftKeyboard(Otp_Verify_Activity.this);
                    callGateway(APIService.createSMSService(RbfApi.class).verifyOTP(SMS_AUTH_KEY, mobileNo, otpEdit.getText().toString().trim()), true);
                }
            }
        });
        findViewById(R.id.resendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend needs only the number, so there is no input check.
                callGateway(APIService.createSMSService(RbfApi.class).resendOTP(SMS_AUTH_KEY, mobileNo), false);
            }
        });
    }

    /***********************Function to hit API***************/
    private void callGateway(Call<ResponseBody> call, final boolean verify) {
        // The dialog cannot be cancelled (see AppUtils.getProgressDialog), so it blocks input
        // until onResponse or onFailure dismisses it.
        progressDialog.show();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // Any type other than "success", compared ignoring case, shows the gateway's
                    // message field. A missing type reads as "" and counts as a failure.
                    if (!json.optString("type").equalsIgnoreCase("success")) {
                        AppUtils.mShowDialog(Otp_Verify_Activity.this, json.optString("message"));
                    } else if (verify) {
                        // Any checked id other than femaleRadio gives "Male", and that includes no
                        // choice at all (-1).
                        String gender = genderGroup.getCheckedRadioButtonId() == R.id.femaleRadio ? "Female" : "Male";
                        startActivity(new Intent(Otp_Verify_Activity.this, Registration_Activity.class)
                                .putExtra("mobileNo", mobileNo).putExtra("gender", gender));
                        ViewAnimUtils.activityEnterTransitions(Otp_Verify_Activity.this);
                        // Finishing here means that going back from registration does not return
                        // to this screen.
                        finish();
                    } else {
                        Toast.makeText(Otp_Verify_Activity.this, "The code was sent again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A body that cannot be read or parsed as JSON ends up here and shows a
                    // general message instead.
                    e.printStackTrace();
                    AppUtils.mShowDialog(Otp_Verify_Activity.this, "Something went wrong. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog; no message is shown.
                progressDialog.dismiss();
            }
        });
    }
}
