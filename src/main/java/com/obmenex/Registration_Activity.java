/*
 * Collects a new user's profile, photo and birth date, checks them, and posts them as a multipart
 * form to the registration API. After that it routes by gender: for "Male" a Play billing purchase
 * must succeed and a subscribe call must return status 200 before MainActivity opens; otherwise
 * MainActivity opens at once. The photo comes from the camera or gallery, passes through an
 * optional ACTION_EDIT step, and ends as a compressed file in imageFile. A GoogleApiClient built
 * in onResume drives a location chain: onConnected, a permission check, a settings check, then a
 * delayed last-location lookup that is reverse-geocoded into mUserAddress. These callbacks share
 * state through fields that userRegister reads when the form is sent.
 */
package com.obmenex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.BillingProcessor.IBillingHandler;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obmenex.api.APIService;
import com.obmenex.api.RbfApi;
import com.obmenex.app.R;
import com.obmenex.utils.AppUtils;
import com.obmenex.utils.CommonUtils;
import com.obmenex.utils.ImageProcessing;
import com.obmenex.utils.MultiSelectSpinner;
import com.obmenex.utils.ViewAnimUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the billing handler and the GoogleApiClient callbacks itself, so purchase results and
 * connection events come back into this activity's methods.
 */
public class Registration_Activity extends AppCompatActivity implements
		IBillingHandler, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
	private EditText firstNameedit, lastNameedit, ageedit, emailedit, countryeedit, stateeedit, cityeedit;
	private Button continueBtn;
	private CircleImageView profileImage;
	private Uri mImageCaptureUri;
	/**
	 * Default used when the intent carries no mobileNo extra. It is compared case-insensitively
	 * with "Male" to pick the placeholder image, the stored isLogin value and whether a purchase
	 * follows registration.
	 */
	private String gender = "Men";
	private Toolbar toolbar;
	private TextView textView_title;
	private static final String TAG = "Registration_Activity";
	private Spinner ethnicitySpinner, hairSpinner, eyecolorSpinner,
			skincolorSpinner;
	/**
	 * Compressed profile photo, set only in onActivityResult; the Continue check requires it to be
	 * non-null before userRegister runs.
	 */
	private File imageFile;
	/**
	 * Request code for the fine-location request made in checkPermissions; its result always
	 * proceeds to getMyLocation, whatever was granted.
	 */
	private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 10003;
	/**
	 * Mobile number from the launching intent; it is sent with registration and is also the
	 * identifier passed to the subscribe call.
	 */
	private String userMobile = "";
	private static final int REQUEST_CAMERA_PERMISSION = 2;
	private Location mylocation;
    private GoogleApiClient googleApiClient;
    private static final int REQUEST_CHECK_SETTINGS_GPS = 10004;
	private MultiSelectSpinner languageSpinner;
	private BillingProcessor bp;
	/**
	 * Request code for the place picker opened from the country field.
	 */
	private int PLACE_PICKER_REQUEST = 1;
	private TextView msg_txt;
	private ProgressDialog progressDialog;
	/**
	 * Comma-joined names from the language spinner, so picks A and B give "A, B"; it changes only
	 * through the spinner listener.
	 */
	private String mSelectLang = "";
	/**
	 * Today's date, refreshed on each age-field click just before the date dialog is requested.
	 */
	private int year, month, day;
	/**
	 * Whole years between the chosen birth date and today, computed in showDate and sent as a
	 * field separate from the date text in ageedit.
	 */
	private String mUserAge = "";
	private FusedLocationProviderClient mFusedLocationClient;
	/**
	 * First address line from reverse geocoding; it stays empty when location or geocoding yields
	 * nothing and is still sent in that state.
	 */
	private String mUserAddress = "";

	/**
	 * The order matters because onRequestPermissionsResult reads only grantResults[0], the camera
	 * result.
	 */
	private static String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity_screen);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		textView_title = toolbar.findViewById(R.id.textView_title);
		textView_title.setText("Registration");
		// Shared progress dialog, shown by both network calls and dismissed on each of their
		// success, failure and exception paths.
		progressDialog = AppUtils.getProgressDialog(this);

		// One processor is built with the key string and initialized, then bp is replaced by a
		// second processor built with a null key; every later purchase and activity-result call
		// goes to the second one.
		bp = new BillingProcessor(this, "YOUR_PLAY_LICENSE_KEY", this);
		bp.initialize();
		bp = new BillingProcessor(this, null, this);
		initView();

		// gender and the placeholder image change only when a mobileNo extra exists; without it
		// gender stays "Men" and the layout's own image remains.
		if (getIntent() != null) {
			if (getIntent().getStringExtra("mobileNo") != null) {
				userMobile = getIntent().getStringExtra("mobileNo");
				gender = getIntent().getStringExtra("gender");

				// Any gender value other than "Male", ignoring case, shows the women image.
				if (gender.equalsIgnoreCase("Male")) {
					profileImage.setImageResource(R.mipmap.man);
				} else {
					profileImage.setImageResource(R.mipmap.women);
				}
			}
		}

		// A tap on the photo leads through the permission checks to the camera or gallery sheet.
		profileImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkPermission();
			}
		});

		continueBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order and only the first failure is shown: image, first name,
				// last name, age, email present, then email format. An empty gender fails silently
				// and shows no message.
				if(imageFile != null){
					if(!firstNameedit.getText().toString().isEmpty()){
						if(!lastNameedit.getText().toString().isEmpty()){
							if(!ageedit.getText().toString().isEmpty()){
								if(!emailedit.getText().toString().isEmpty()){
									if(AppUtils.isValidEmailAddress(emailedit, Registration_Activity.this)){
										if(!gender.isEmpty()){
                                            userRegister();
                                        }
									}else{
										AppUtils.mShowDialog(Registration_Activity.this, "Please enter valid email.");
									}
								}else{
									AppUtils.mShowDialog(Registration_Activity.this, "Please enter your email.");
								}
							}else{
								AppUtils.mShowDialog(Registration_Activity.this, "Please enter your age.");
							}
						}else{
							AppUtils.mShowDialog(Registration_Activity.this, "Please enter your last name.");
						}
					}else{
						AppUtils.mShowDialog(Registration_Activity.this, "Please enter your first name.");
					}
				}else{
					AppUtils.mShowDialog(Registration_Activity.this, "Please select profile image.");
				}
			}
		});

		String string = "By Creating an Account your are indicating that you have read and agreed to the Terms and Conditions";
		Spannable sb = new SpannableString(string);
		// The range 80 to 100 covers exactly the last 20 characters, "Terms and Conditions".
		// Editing the sentence moves the link unless these offsets change with it, here and in the
		// colour span below.
		sb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				startActivity(new Intent(Registration_Activity.this, Terms_Condition_Activity.class));
				ViewAnimUtils.activityEnterTransitions(Registration_Activity.this);
			}
		}, 80, 100, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// LinkMovementMethod is what routes taps to the ClickableSpan; without it the span is
		// drawn but does nothing.
		msg_txt.setMovementMethod(new LinkMovementMethod());
		sb.setSpan(new ForegroundColorSpan(Color.RED), 80, 100, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msg_txt.setText(sb);


		countryeedit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
				try {
					// Any failure to build or start the picker is only logged, and the field stays
					// unchanged.
					startActivityForResult(builder.build(Registration_Activity.this), PLACE_PICKER_REQUEST);
				} catch (Exception e) {
					Log.e("", e.getStackTrace().toString());
				}
			}
		});

		ageedit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Today's date is captured so that onCreateDialog can open the picker 20 years
				// back from it.
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
				setDate(v);
			}
		});

		// The none option is enabled and index 0 is selected at the start.
		languageSpinner.setItems(getResources().getStringArray(R.array.lang_array));
		languageSpinner.hasNoneOption(true);
		languageSpinner.setSelection(new int[]{0});
		languageSpinner.setListener(new MultiSelectSpinner.OnMultipleItemsSelectedListener() {
			@Override
			public void selectedStrings(List<String> strings) {
				// Only the names are kept; the indices callback below is left empty.
				mSelectLang = TextUtils.join(", ", strings);
			}

			@Override
			public void selectedIndices(List<Integer> indices) {

			}
		});
	}

	/**
	 * Binds every view field. It must run before onCreate reads the intent extras, because that
	 * step sets profileImage, and before any listener is attached.
	 */
	private void initView() {
		profileImage = findViewById(R.id.profile_image);
		firstNameedit = findViewById(R.id.firstNameedit);
		lastNameedit = findViewById(R.id.lastNameedit);
		ageedit = findViewById(R.id.ageedit);

		emailedit = findViewById(R.id.emailedit);
		ethnicitySpinner = findViewById(R.id.ethnicitySpinner);
		hairSpinner = findViewById(R.id.hairSpinner);
		eyecolorSpinner = findViewById(R.id.eyecolorSpinner);
		skincolorSpinner = findViewById(R.id.skincolorSpinner);
		languageSpinner = findViewById(R.id.languageSpinner);

		countryeedit = findViewById(R.id.countryeedit);
		stateeedit = findViewById(R.id.stateeedit);
		cityeedit = findViewById(R.id.cityeedit);

		continueBtn = findViewById(R.id.continue_btn);
		msg_txt = findViewById(R.id.msg_txt);
	}

    /**
     * Builds and connects a new client only when there is none or the current one is not
     * connected. enableAutoManage with id 0 ties the client to this activity. If building throws,
     * the exception is printed and googleApiClient keeps its old value.
     */
    private synchronized void setUpGClient() {
        if ((googleApiClient == null)||(!googleApiClient.isConnected())) {
            try {
                googleApiClient = new GoogleApiClient.Builder(this)
                        .enableAutoManage(this, 0, this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API).build();
                googleApiClient.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * MediaChoose Dialog
	 */
	public void showMediaDialog() {
		// Each of the three rows dismisses the sheet: camera dismisses before launching, gallery
		// after.
		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
		bottomSheetDialog.setContentView(R.layout.media_bottom_view);
		TextView cameraView = bottomSheetDialog.findViewById(R.id.camera);
		TextView galleryView = bottomSheetDialog.findViewById(R.id.gallery);
		TextView cancelView = bottomSheetDialog.findViewById(R.id.cancel_action);

		cameraView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomSheetDialog.dismiss();
				mOpenCamera();
			}
		});

		galleryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOpenGallery();
				bottomSheetDialog.dismiss();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomSheetDialog.dismiss();
			}
		});

		bottomSheetDialog.show();
	}

	/**
	 * Runtime permissions exist from API 23 onward, hence the strict test > 22.
	 */
	public boolean shouldAskPermissions() {
		return (Build.VERSION.SDK_INT > 22);
	}

	@TargetApi(23)
	public void askPermissions() {
        // If all three permissions are already held, the sheet opens at once; otherwise they are
        // requested and onRequestPermissionsResult opens the sheet.
        int hasCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writeExternalStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExternalStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && readExternalStorage == PackageManager.PERMISSION_GRANTED && writeExternalStorage == PackageManager.PERMISSION_GRANTED) {
            showMediaDialog();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA, REQUEST_CAMERA_PERMISSION);
        }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == REQUEST_CAMERA_PERMISSION) {

			// Only the first entry decides, which is CAMERA in PERMISSIONS_CAMERA order; the
			// storage results are not read.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showMediaDialog();

			} else {
				// Permission Denied
				Toast.makeText(getApplicationContext(), "PERMISSION DENIED",
						Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
			// Runs whatever the outcome of the request; getMyLocation checks fine location itself
			// and stops if it is still missing.
			getMyLocation();
		}

	}

	public void checkPermission() {
		// On API 22 and below, permissions are granted at install, so the sheet opens directly.
		if (shouldAskPermissions()) {
			askPermissions();
		} else {
			showMediaDialog();
		}
	}

	/** Open camera for choose image */
	private void mOpenCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to the EXTRA_OUTPUT file, a timestamped tmp_avatar_<millis>.jpg in the
		// external storage root. mImageCaptureUri keeps that URI so onActivityResult can find the
		// photo.
		mImageCaptureUri = Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), "tmp_avatar_"
						+ String.valueOf(System.currentTimeMillis()) + ".jpg"));
		try {
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					mImageCaptureUri);
			intent.putExtra("return-data", true);
			// Request code 1001 is matched in onActivityResult to start the edit step.
			startActivityForResult(intent, 1001);
			ViewAnimUtils.activityEnterTransitions(this);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	/** Open Gallery for choose image */
	private void mOpenGallery() {
		Intent picker = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 2 is matched in onActivityResult as the gallery result.
		startActivityForResult(picker, 2);
		ViewAnimUtils.activityEnterTransitions(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with this request code go to the billing processor first and reach super only if
		// it does not handle them. Every other code goes to super and then to the image branches
		// below.
		if (requestCode == 32459) {
			if (!bp.handleActivityResult(requestCode, resultCode, data))
				super.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			// Camera result: the captured file is offered to an image editor under request code
			// 5000. If no editor can be started, the catch block compresses the file and shows it
			// directly.
			if (requestCode == 1001 && resultCode == RESULT_OK) {
				try {
					Intent edit = new Intent(Intent.ACTION_EDIT);
					edit.setDataAndType(mImageCaptureUri, "image/*");
					edit.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivityForResult(edit, 5000);
				} catch (Exception e) {
					// No editor available: use the captured image directly
					try {
						String path = mImageCaptureUri.getPath();
						imageFile = new File(CommonUtils.compressImage(path));
						// The preview decodes the original capture, while imageFile holds the
						// compressed copy that will be uploaded.
						Bitmap mbitmap = BitmapFactory.decodeFile(mImageCaptureUri
								.getPath());

						Log.e("imageFile", " " + imageFile.getAbsolutePath());
						profileImage.setImageBitmap(mbitmap);
						e.printStackTrace();
					} catch (Exception pObj) {
						pObj.printStackTrace();
					}
				}

			} else if (requestCode == 2 && resultCode == RESULT_OK) {

				try {
					// Gallery result: the picked content URI replaces mImageCaptureUri, so the
					// fallback below can resolve it to a file path when no editor starts.
					mImageCaptureUri = data.getData();
					Intent edit = new Intent(Intent.ACTION_EDIT);
					edit.setDataAndType(mImageCaptureUri, "image/*");
					edit.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivityForResult(edit, 5000);
				} catch (Exception e) {
					String path = ImageProcessing.getPath(
							getApplicationContext(), mImageCaptureUri);
					imageFile = new File(CommonUtils.compressImage(path));
					Log.e("path  from gallery", "" + imageFile.getAbsolutePath());
					Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
					profileImage.setImageBitmap(bitmap);
					e.printStackTrace();
				}

			} else if (requestCode == 5000) {
				try {
					// Editor result: the returned URI is resolved to a path, compressed and shown.
					// If the editor returns no data, the exception is caught and imageFile keeps
					// its earlier value.
					mImageCaptureUri = data.getData();
					String path = ImageProcessing.getPath(
							getApplicationContext(), mImageCaptureUri);
					imageFile = new File(CommonUtils.compressImage(path));
					Log.e("path  from edit", "" + imageFile.getAbsolutePath());
					Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
					profileImage.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void userRegister() {
		// With no network, an indefinite snackbar is shown whose RETRY calls this method again.
		if (AppUtils.isNetworkAvailable(this)) {
			try {
				progressDialog.show();
				RbfApi apiService = APIService.createService(RbfApi.class);
				MultipartBody.Part body = null;
				// The image part is optional at this level, though the Continue check already
				// requires imageFile.
				if (imageFile != null) {
					RequestBody img = RequestBody.create(MediaType.parse("image/*"), imageFile);
					body = MultipartBody.Part.createFormData("image", imageFile.getName(), img);
				}

				// Each value becomes its own form part.
				RequestBody email = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(emailedit.getText().toString()));
				RequestBody firstName = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(firstNameedit.getText().toString().trim()));
				RequestBody lastName = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(lastNameedit.getText().toString().trim()));
				RequestBody userGender = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(gender));
				RequestBody country = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(countryeedit.getText().toString()));
				RequestBody state = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(stateeedit.getText().toString()));
				RequestBody city = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(cityeedit.getText().toString()));
				// Both the birth-date text (age) and the computed whole years (mAge) are sent.
				RequestBody age = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(ageedit.getText().toString()));
				RequestBody mAge = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(mUserAge));
				RequestBody language = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(mSelectLang));
				// A spinner with no selection returns null here; the toString call then throws
				// into the outer catch, which only dismisses the progress dialog.
				RequestBody ethnicity = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(ethnicitySpinner.getSelectedItem().toString()));
				RequestBody hair = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(hairSpinner.getSelectedItem().toString()));
				RequestBody eyeColor = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(eyecolorSpinner.getSelectedItem().toString()));
				RequestBody skinColor = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(skincolorSpinner.getSelectedItem().toString()));
				RequestBody mobileNo = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(userMobile));
				RequestBody mUAddress = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(mUserAddress));

				RequestBody deviceToken = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(FirebaseInstanceId.getInstance().getToken()));

				// Arguments are positional, so this order, including skinColor before eyeColor,
				// must match the parameters of RbfApi.userRegister.
				Call<ResponseBody> call = apiService.userRegister(deviceToken, mAge, mUAddress, email, firstName, lastName, userGender, country, state, city, ethnicity, hair, skinColor, eyeColor, age, language, mobileNo, body);
				call.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						try {
							progressDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response.body().string());
							// Status "503" carries a message to show. Any other status is treated
							// as success and must include a "data" object, or getJSONObject throws
							// into the catch below.
							if (jsonObject.optString("status").equalsIgnoreCase("503")) {
								AppUtils.mShowDialog(Registration_Activity.this, jsonObject.optString("message"));
							} else {
								JSONObject jsonObject1 = jsonObject.getJSONObject("data");
								// isLogin is "true" at once for non-male users but left empty for
								// male users until setUserSubscribe confirms. commit writes
								// synchronously, before the next screen starts.
								RBF_Application.getSharedPreferences().edit()
										.putString("connect", jsonObject1.optString("like_bonus") + " Connects")
										.putString("gender", jsonObject1.optString("gender"))
										.putString("userId", jsonObject1.optString("id"))
										.putString("name", jsonObject1.optString("full_name"))
										.putString("image", jsonObject1.optString("image"))
								.putString("isLogin", gender.equalsIgnoreCase("Male") ? "" : "true")
								.putString("age", jsonObject1.optString("age")).commit();
								if (gender.equalsIgnoreCase("Male")) {
									// Male users must buy this product; onProductPurchased then
									// calls setUserSubscribe.
									bp.purchase(Registration_Activity.this, "com.obmenex.purchased.s1.c2");
								} else {
									startActivity(new Intent(Registration_Activity.this, MainActivity.class));
									ViewAnimUtils.activityEnterTransitions(Registration_Activity.this);
									// finishAffinity closes this screen and those below it in the
									// task, so back does not return to registration.
									finishAffinity();
								}
							}
						} catch (Exception e) {
							progressDialog.dismiss();
							e.printStackTrace();
							AppUtils.mShowDialog(Registration_Activity.this, "Registration failed. Please try again.");
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						progressDialog.dismiss();
						AppUtils.mShowDialog(Registration_Activity.this, "Registration failed. Please try again.");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();
			}
		} else {

			Snackbar.make(continueBtn, "No, Internet Connection, Please try again.", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new OnClickListener() {
				@Override
				public void onClick(View v) {
					userRegister();
				}
			}).show();

		}

	}

	public void getAddress(double lat, double lng) {
		// Asks the geocoder for at most one match. With no match, or on IOException, mUserAddress
		// keeps its previous value. The lookup runs on the calling thread, here the main thread
		// through getLocation's success listener.
		try {
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
			if (addresses != null && addresses.size() > 0) {
				mUserAddress = addresses.get(0).getAddressLine(0);
				Log.d(TAG, "getAddress:  address" + mUserAddress);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBillingInitialized() {

	}

	@Override
	public void onPurchaseHistoryRestored() {

	}

	@Override
	public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

        // A successful purchase is the only path that leads a male user on to the subscribe call.
        setUserSubscribe();
	}

	@Override
	public void onBillingError(int errorCode, @Nullable Throwable error) {

	}

	/**
	 * Empty body: the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	public void setDate(View view) {
		// Uses the activity's managed-dialog mechanism; onCreateDialog builds the dialog for id
		// 999.
		showDialog(999);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 999) {
			// Opens 20 years before today, and setMaxDate blocks future dates; the 18-year limit
			// is enforced later, in showDate.
			DatePickerDialog dialog = new DatePickerDialog(this, myDateListener, year-20, month, day);
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
			return dialog;
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
			// DatePicker months are zero-based, so 1 is added here for the text and subtracted
			// again when building the calendar.
			showDate(selectedYear, selectedMonth+1, selectedDay);
		}
	};

	private void showDate(int year, int month, int day) {
		// calendar becomes the current moment minus 18 years. If the 18th birthday is tomorrow,
		// that point falls one day before the birth date, so before() is true and the date is
		// rejected. On the birthday itself, the current time is later than the birth date's
		// midnight, so the date is accepted.
		GregorianCalendar first = new GregorianCalendar(year, month - 1, day);
		Calendar calendar = new GregorianCalendar();
		calendar.add(Calendar.YEAR, -18);
		if (calendar.before(first)) {
			AppUtils.mShowDialog(this, "Age should be greater than 18 years");
		} else {
			try {
				// The text is written without zero padding, so month 7, day 4 gives "…-7-4"; the
				// yyyy-MM-dd parser still accepts single-digit fields.
				ageedit.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date strDate = sdf.parse(ageedit.getText().toString().trim());
				Calendar bday = getCalendar(strDate);
				Calendar today = getCalendar(new Date());

				// Example: for a birthday in month 10, day 5, checked in month 3, day 20,
				// diffMonth is positive. The birthday has not come yet this year, so one is taken
				// off the year gap. In the same month, only a birth day later than today's day
				// counts.
				int diffYear = today.get(Calendar.YEAR) - bday.get(Calendar.YEAR);
				int diffMonth = bday.get(Calendar.MONTH) - today.get(Calendar.MONTH);
				int diffDay = bday.get(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH);

				// Age in years
				if ((diffMonth > 0) || (diffMonth == 0 && diffDay > 0)) {
					diffYear--;
				}
				mUserAge = diffYear +"";
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static Calendar getCalendar(Date date) {
		// Calendar in the US locale; only YEAR, MONTH and DAY_OF_MONTH are read from it.
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.setTime(date);
		return cal;
	}

	private void mCheckLocation() {

		// Requests both location permissions only when neither is held, under request code 101;
		// onRequestPermissionsResult takes no branch for that code.
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(
					this,
					new String[] {
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION }, 101);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
        // The client is released on stop as well as on pause; the isConnected guard skips a client
        // already released in onPause.
        if ((googleApiClient != null)&&(googleApiClient.isConnected())) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
	}

	@Override
	public void onPause() {
		super.onPause();
        if ((googleApiClient != null)&&(googleApiClient.isConnected())) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
	public void onConnected(@Nullable Bundle bundle) {
		// Connecting starts the location chain: checkPermissions either requests fine location or
		// goes straight to getMyLocation.
		checkPermissions();

	}

	@Override
	protected void onResume() {
		super.onResume();
        // A client still connected at resume is released rather than reused. Otherwise a new one
        // is built, and its onConnected restarts the location chain.
        if ((googleApiClient != null)&&(googleApiClient.isConnected())) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        } else {
            setUpGClient();
        }
	}

	private void getMyLocation() {

		// Does nothing without a client. A client that is not connected triggers setUpGClient
		// instead, and without fine location nothing further happens. With both, it starts
		// high-accuracy updates and asks the settings API whether the device allows them.
		if (googleApiClient != null) {
			if (googleApiClient.isConnected()) {
				int permissionLocation = ContextCompat
						.checkSelfPermission(this,
								Manifest.permission.ACCESS_FINE_LOCATION);
				if (permissionLocation == PackageManager.PERMISSION_GRANTED) {
					mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
					LocationRequest locationRequest = new LocationRequest();
					locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

					LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
							.addLocationRequest(locationRequest);
					builder.setAlwaysShow(true);
					// The listener ignores every update; the address comes from getLocation
					// instead.
					LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, new LocationListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                }
                            });
					PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
					result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

						@Override
						public void onResult(LocationSettingsResult result) {
							final Status status = result.getStatus();
							switch (status.getStatusCode()) {
								// When the settings check succeeds, getLocation runs one second
								// later through a Handler on this thread.
								case LocationSettingsStatusCodes.SUCCESS:
									// All location settings are satisfied. The client
									// can initialize location
									// requests here.
									int permissionLocation = ContextCompat
											.checkSelfPermission(Registration_Activity.this, Manifest.permission.ACCESS_FINE_LOCATION);
									if (permissionLocation == PackageManager.PERMISSION_GRANTED) {
										mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												getLocation();
											}
										}, 1000);
									}
									break;
								case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
									// Location settings are not satisfied. But could be
									// fixed by showing the user
									// a dialog.
									try {
										// Show the dialog by calling
										// startResolutionForResult(),
										// and check the result in onActivityResult().
										status.startResolutionForResult(Registration_Activity.this, REQUEST_CHECK_SETTINGS_GPS);
									} catch (IntentSender.SendIntentException e) {
										//failed to show
									}
									break;
							}}
					});
				}
			}else {setUpGClient();}
		}
	}

	/**
	 * Returns early when neither location permission is held. A null last location, possible when
	 * none is cached, leaves mUserAddress unchanged.
	 */
	private void getLocation() {

		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		mFusedLocationClient.getLastLocation()
				.addOnSuccessListener(this, new OnSuccessListener<Location>() {
					@Override
					public void onSuccess(Location location) {
						if (location != null) {
							LatLng current = new LatLng(location
									.getLatitude(), location.getLongitude());
							getAddress(current.latitude, current.longitude);
						}
					}
				});

	}

	private void checkPermissions() {
		// The list only ever holds fine location. The request's result arrives in
		// onRequestPermissionsResult, which then calls getMyLocation.
		int permissionLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		List<String> listPermissionsNeeded = new ArrayList<>();
		if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
			if (!listPermissionsNeeded.isEmpty()) {
				ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
			}
		} else {
			getMyLocation();
		}
	}

	/**
	 * Sends subscription value "1" for userMobile. Only status "200" sets isLogin to "true" and
	 * opens MainActivity. Other statuses, parse errors and network failures only dismiss the
	 * progress dialog, leaving the user on this screen with isLogin empty.
	 */
	private void setUserSubscribe() {
		if (AppUtils.isNetworkAvailable(this)) {
			try {
				progressDialog.show();
				RbfApi apiService = APIService.createService(RbfApi.class);

				Call<ResponseBody> call = apiService.userSubscribe(userMobile, "1");
				call.enqueue(new Callback<ResponseBody>() {
					@SuppressLint("NewApi")
                    @Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						progressDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response.body().string());
							if (jsonObject.optString("status").equalsIgnoreCase("200")) {
                                RBF_Application.getSharedPreferences().edit().putString("isLogin", "true").commit();
								startActivity(new Intent(Registration_Activity.this, MainActivity.class));
								ViewAnimUtils.activityEnterTransitions(Registration_Activity.this);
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
			// Offline: an indefinite snackbar whose RETRY calls this method again, anchored to the
			// email field.
			Snackbar.make(emailedit, "No, Internet Connection, Please try again.", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new OnClickListener() {
				@Override
				public void onClick(View v) {
					setUserSubscribe();
				}
			}).show();
		}
	}
}
