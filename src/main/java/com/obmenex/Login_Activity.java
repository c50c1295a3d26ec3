/*
 * Logs a user in by phone number and sends them to the main screen, to OTP verification or to a
 * subscription purchase. The continue button calls userLogin with the chosen country code plus the
 * typed number. A 503 status sends a random four-digit SMS code and opens Otp_Verify_Activity; any
 * other status stores the returned profile in shared preferences. Male users without a
 * subscription get a dialog whose Ok button starts a purchase, and the purchase callback runs
 * setUserSubscribe, which marks them logged in. Every request shows the shared progress dialog and
 * dismisses it in both callbacks.
 */
package com.obmenex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.iid.FirebaseInstanceId;
import com.hbb20.CountryCodePicker;
import com.obmenex.api.APIService;
import com.obmenex.api.RbfApi;
import com.obmenex.app.R;
import com.obmenex.utils.AppUtils;
import com.obmenex.utils.ViewAnimUtils;

import java.security.SecureRandom;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login_Activity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    private CountryCodePicker ccp;
    private EditText editTextCarrierNumber;
    private Button continueBtn;
    private ProgressDialog progressDialog;
    /**
     * This activity is the billing processor's handler, so a purchase started from mShowDialog
     * reports back to onProductPurchased.
     */
    private BillingProcessor bp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_screen);
        // The processor is created and initialized in onCreate, before the login flow can reach
        // the purchase dialog.
        bp = new BillingProcessor(this,
                "YOUR_LICENSE_KEY",
                this);
        bp.initialize();
        initView();

        // One progress dialog is shared by all three requests.
        progressDialog = AppUtils.getProgressDialog(this);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here; the number is sent as typed, after the country
                // code.
                if (!editTextCarrierNumber.getText().toString().isEmpty()) {
                    AppUtils.hideSoftKeyboard(Login_Activity.this);
                    userLogin();
                } else {
                    Snackbar.make(continueBtn, "Please enter your mobile number.", Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }

    /************* initialization of views********************/
    private void initView() {
        ccp = findViewById(R.id.ccp);
        editTextCarrierNumber = findViewById(R.id.editText_carrierNumber);
        continueBtn = findViewById(R.id.continue_btn);
    }

    /***********************Function to hit API***************/
    private void userLogin() {
        if (AppUtils.isNetworkAvailable(this)) {
            try {
                progressDialog.show();
                RbfApi service = APIService.createService(RbfApi.class);
                // The phone argument joins the country code with plus and the typed digits, so
                // "+91" and "9876543210" become "+919876543210". The Firebase token is sent with
                // it.
                Call<ResponseBody> call = service.userLogin(FirebaseInstanceId.getInstance().getToken(), ccp.getSelectedCountryCodeWithPlus() + editTextCarrierNumber.getText().toString());
                call.enqueue(new Callback<ResponseBody>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The dialog is dismissed before parsing, so it also closes when the body
                        // fails to parse and the catch runs.
                        progressDialog.dismiss();
                        try {


                            JSONObject json = new JSONObject(response.body().string());
                            // Status 503 is the only path to SMS verification. Any other status is
                            // read as a profile under "data"; if "data" is missing, getJSONObject
                            // throws and the failure dialog is shown.
                            if (json.optString("status").equalsIgnoreCase("503")) {
                                userSendLogin();
                            } else {
                                JSONObject jsonObject = json.getJSONObject("data");
                                // The comparison ignores case. Any other gender, including an
                                // empty one, takes the else branch.
                                if (jsonObject.optString("gender").equalsIgnoreCase("Male")) {
                                    // Male users are saved with isLogin empty; only
                                    // setUserSubscribe later sets it to "true". commit writes
                                    // synchronously, before the next screen or dialog appears.
                                    RBF_Application.getSharedPreferences().edit().putString("connect", jsonObject.optString("like_bonus") + " Connects").putString("gender", jsonObject.optString("gender")).putString("userId", jsonObject.optString("id")).putString("name", jsonObject.optString("full_name")).putString("image", jsonObject.optString("image")).putString("isLogin", "").commit();
                                    // Only the exact string "0" blocks entry. Any other value,
                                    // including a missing field, opens MainActivity.
                                    if (jsonObject.optString("is_subscribed").equalsIgnoreCase("0")) {
                                        mShowDialog(Login_Activity.this, "Sorry, you have not subscribe plan. Please subscribe plan than used the app.");
                                    } else {
                                        startActivity(new Intent(Login_Activity.this, MainActivity.class));
                                        ViewAnimUtils.activityEnterTransitions(Login_Activity.this);
                                        // finishAffinity closes this activity and those below it
                                        // in the task, so Back does not return to login.
                                        finishAffinity();
                                    }
                                } else {
                                    // Other genders are saved with isLogin "true" and their age,
                                    // and go straight in with no subscription check.
                                    RBF_Application.getSharedPreferences().edit().putString("connect", jsonObject.optString("like_bonus") + " Connects").putString("gender", jsonObject.optString("gender")).putString("userId", jsonObject.optString("id")).putString("name", jsonObject.optString("full_name")).putString("image", jsonObject.optString("image")).putString("isLogin", "true").putString("age", jsonObject.optString("age")).commit();
                                    startActivity(new Intent(Login_Activity.this, MainActivity.class));
                                    ViewAnimUtils.activityEnterTransitions(Login_Activity.this);
                                    finishAffinity();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.mShowDialog(Login_Activity.this, "Login failed. Please try again.");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only closes the progress dialog; no message is shown.
                        progressDialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        } else {
            // The indefinite snackbar stays until RETRY runs userLogin again.
            Snackbar.make(continueBtn, "No, Internet Connection, Please try again.", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userLogin();
                }
            }).show();
        }
    }

    private void userSendLogin() {
        if (AppUtils.isNetworkAvailable(this)) {
            try {
                progressDialog.show();
                // nextInt(10000) gives 0 to 9999, and %04d pads it to four digits, so 42 becomes
                // "0042".
                String code = String.format("%04d", new SecureRandom().nextInt(10000));
                RbfApi service = APIService.createSMSService(RbfApi.class);
                // The same code goes into both the message text and the last argument. This
                // request is built with createSMSService instead of createService.
                Call<ResponseBody> call = service.sendOTP("YOUR_SMS_AUTH_KEY", "Your verification code is " + code, "RBFSMS", ccp.getSelectedCountryCodeWithPlus() + editTextCarrierNumber.getText().toString(), "4", "" + code);
                call.enqueue(new Callback<ResponseBody>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            // Success means a "type" field equal to "success"; any other result
                            // shows the response's "message". The OTP screen gets the full number
                            // as mobileNo, and this activity stays open beneath it.
                            if (json.optString("type").equalsIgnoreCase("success")) {
                                startActivity(new Intent(Login_Activity.this, Otp_Verify_Activity.class).putExtra("mobileNo", ccp.getSelectedCountryCodeWithPlus() + editTextCarrierNumber.getText().toString()));
                                ViewAnimUtils.activityEnterTransitions(Login_Activity.this);
                            } else {
                                AppUtils.mShowDialog(Login_Activity.this, json.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.mShowDialog(Login_Activity.this, "The code could not be sent. Please try again.");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressDialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        } else {
            Snackbar.make(continueBtn, "No, Internet Connection, Please try again.", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RETRY here runs userLogin, so the login request is repeated and reaches
                    // userSendLogin again only on a 503.
                    userLogin();
                }
            }).show();
        }
    }

    /***********************Function to show Alert Dialog***************/
    private void mShowDialog(AppCompatActivity context, String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setIcon(R.mipmap.app_icon);
        builder1.setTitle(context.getResources().getString(R.string.app_name));
        builder1.setMessage(message);
        builder1.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The purchase result comes back through onProductPurchased, which calls
                        // setUserSubscribe.
                        bp.purchase(Login_Activity.this, "com.obmenex.purchased.s1.c2");
                    }
                });

        builder1.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alert11 = builder1.create();
        TextView messageTxt = alert11.findViewById(context.getResources().getIdentifier("alertMessage", "id", "android"));
        if (messageTxt != null) {
            messageTxt.setTextColor(Color.BLACK);
        }
        alert11.show();
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        setUserSubscribe();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    /***********************Function to hit API***************/
    private void setUserSubscribe() {
        if (AppUtils.isNetworkAvailable(this)) {
            try {
                progressDialog.show();
                RbfApi service = APIService.createService(RbfApi.class);
                // The number is rebuilt from the picker and the input field, which still hold what
                // was entered at login.
                Call<ResponseBody> call = service.userSubscribe(ccp.getSelectedCountryCodeWithPlus() + editTextCarrierNumber.getText().toString(), "1");
                call.enqueue(new Callback<ResponseBody>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            // Only status "200" sets isLogin to "true" and opens MainActivity.
                            // Other statuses and parse errors leave the user on this screen with
                            // no message.
                            if (json.optString("status").equalsIgnoreCase("200")) {
                                RBF_Application.getSharedPreferences().edit().putString("isLogin", "true").commit();
                                startActivity(new Intent(Login_Activity.this, MainActivity.class));
                                ViewAnimUtils.activityEnterTransitions(Login_Activity.this);
                                finishAffinity();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressDialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        } else {
            Snackbar.make(editTextCarrierNumber, "No, Internet Connection, Please try again.", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RETRY repeats only the subscription request, not the purchase.
                    setUserSubscribe();
                }
            }).show();
        }
    }
}
