/*
 * Runs one booking form in three modes chosen by the BOOK_TYPE extra: a normal treatment booking,
 * an experience enquiry with check-in and check-out times, or a gift voucher order. initUI finds
 * the views and hides the fields a mode does not use. loadPickers builds one date dialog and one
 * hour popup that several fields share, and onClick records in type which field opened them so
 * their callbacks know where to write. Pressing book checks the mode's required fields through
 * FormValidator, whose success callback builds that mode's POST parameters and sends them with
 * RequestTask. onSuccess or onError then swaps the progress bar for the confirmation text or for
 * the form.
 */
package com.dalbemex.serenityspa.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.adapters.ResortChooserAdapter;
import com.dalbemex.serenityspa.customClasses.FVRequiredField;
import com.dalbemex.serenityspa.customClasses.FormValidator;
import com.dalbemex.serenityspa.managers.SPM;
import com.dalbemex.serenityspa.models.Entity;
import com.dalbemex.serenityspa.models.Service;
import com.dalbemex.serenityspa.tasks.RequestTask;
import com.dalbemex.serenityspa.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own form-validation, request and date-set listener, and as the click listener for
 * every tappable view set up in initUI.
 */
public class BookActivity extends BaseActivity implements FormValidator.IFormValidation, RequestTask.IRequestListener, DatePickerDialog.OnDateSetListener {

    private static final String TAG = "BookActivity";

    /**
     * Values for the BOOK_TYPE extra; EntityActivity passes BOOK_EXPERIENCE or BOOK_VOUCHER, and a
     * missing extra falls back to BOOK_NORMAL.
     */
    public static final int BOOK_NORMAL = 0;
    public static final int BOOK_EXPERIENCE = 1;
    public static final int BOOK_VOUCHER = 2;


    // ATTRS
    private ScrollView mBookScroll;
    private ProgressBar mProgressBar;
    /**
     * Holds one of the BOOK_* constants read in onCreate; initUI, onClick and
     * onValidationSuccessful all branch on it.
     */
    private int bookType;


    private EditText nameField;
    private EditText emailField;
    private EditText tlmField;
    private EditText mVoucherName;
    private EditText mVoucherQtField;
    private EditText countryField;
    private EditText dateField;
    private EditText hourField;
    private EditText altHourField;
    private EditText therapistField;
    private EditText roomField;
    private EditText genderField;
    private CheckBox pregnantCheck;
    private CheckBox under18Check;
    private EditText messageField;
    private CheckBox marketingCheck;
    private LinearLayout voucherLayout;

    private RelativeLayout mAltHourLayout;
    private RelativeLayout mTherapistLayout;
    private RelativeLayout mCountryLayout;
    private RelativeLayout mGenderLayout;

    private Button bookBtn;
    private TextView subCategoryName;
    private TextView resortChooser;
    private TextView serviceName;
    private ImageView closeBtn;
    private SweetAlertDialog dialog;
    private TextView mBookSuccessText;

    // POPUP
    private PopupMenu countryPopup;
    private PopupMenu hourPopup;
    private PopupMenu therapistPopup;
    private PopupMenu genderPopup;

    private TextView mGiftTitle;

    private EditText dateFieldCheckin;
    private EditText dateFieldCheckout;
    private EditText hourFieldCheckin;
    private EditText hourFieldCheckout;
    private LinearLayout checkoutLayout;
    private LinearLayout checkinLayout;

    private DatePickerDialog datePickerDialog;
    private Service service;
    private Entity mEntity;
    /**
     * Set by onClick just before the shared date dialog or hour popup opens, and read by their
     * callbacks to choose the field that receives the value.
     */
    private DATETIME_TYPES type;
    private boolean isAltHour = false;

    /**
     * Submitted values for gender and therapist preference; they stay empty strings, and are sent
     * that way, until the user picks from the matching popup.
     */
    private String mGenderChoice = "";
    private String mTherapistChoice = "";
    private String[] genderValues;
    private Boolean validateVouchers = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Service arrives as a Serializable extra and the entity as a Parcelable; at least one
        // must be present, because the title line below falls back to the entity when service is
        // null.
        this.service = (Service) getIntent().getSerializableExtra("SERVICE");
        this.mEntity = getIntent().getParcelableExtra("ENTITY");
        this.bookType = getIntent().getIntExtra("BOOK_TYPE",BOOK_NORMAL);
        Utils.trackGoogleAnalytics("Open Book Activity", getApplication());
        // initUI must run before the setText calls below, since it is what assigns the view fields
        // they use.
        initUI();

        this.subCategoryName.setText(getIntent().getStringExtra("TITLE"));
        this.serviceName.setText(this.service != null ? this.service.getTitle() : this.mEntity.getTitle());
        // The stored resort is treated as 1-based: a stored 1 selects element 0 of
        // ResortChooserAdapter.mAllResorts.
        this.resortChooser.setText(ResortChooserAdapter.mAllResorts.get(SPM.getResort(this)-1));
        this.genderValues = getResources().getStringArray(R.array.gender_values);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_book;
    }

    private void initUI() {
        // The success text and the progress bar start hidden; they appear only after a booking
        // request has been sent.
        mBookSuccessText = findViewById(R.id.bookSuccessTextView);
        mBookSuccessText.setVisibility(View.GONE);
        mBookScroll = findViewById(R.id.bookScroll);
        mProgressBar = findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.GONE);

        mVoucherName = findViewById(R.id.voucherName);
        mVoucherQtField = findViewById(R.id.voucherQuantity);
        mGenderLayout = findViewById(R.id.genderLayout);
        mCountryLayout = findViewById(R.id.countryLayout);
        mTherapistLayout = findViewById(R.id.therapistLayout);
        mAltHourLayout = findViewById(R.id.altHourLayout);

        mGiftTitle = findViewById(R.id.text_giftTitle);

        dateFieldCheckin = findViewById(R.id.dateFieldCheckin);
        dateFieldCheckout = findViewById(R.id.dateFieldCheckout);
        hourFieldCheckin = findViewById(R.id.hourFieldCheckin);
        hourFieldCheckout = findViewById(R.id.hourFieldCheckout);
        checkoutLayout = findViewById(R.id.checkOutLayout);
        checkinLayout = findViewById(R.id.checkInLayout);

        resortChooser = findViewById(R.id.resortChooser);
        subCategoryName = findViewById(R.id.subCategoryName);
        serviceName = findViewById(R.id.serviceName);

        nameField = findViewById(R.id.nameField);
        emailField = findViewById(R.id.emailField);
        tlmField = findViewById(R.id.tlmField);
        countryField = findViewById(R.id.countryField);
        dateField = findViewById(R.id.dateField);
        hourField = findViewById(R.id.hourField);
        altHourField = findViewById(R.id.altHourField);
        therapistField = findViewById(R.id.therapistField);
        roomField = findViewById(R.id.roomField);
        genderField = findViewById(R.id.genderField);
        pregnantCheck = findViewById(R.id.pregnantCheck);
        under18Check = findViewById(R.id.under18Check);
        messageField = findViewById(R.id.messageField);
        messageField.requestFocus();
        marketingCheck = findViewById(R.id.marketingCheck);
        bookBtn = findViewById(R.id.bookBtn);
        closeBtn = findViewById(R.id.closeBtn);
        voucherLayout = findViewById(R.id.voucherLayout);


        // The pickers are anchored to hourField, countryField, therapistField and genderField, so
        // those views must already be found at this point.
        loadPickers();

        // Experience mode keeps the date, hour and check-in/check-out rows and drops only the
        // voucher and gift views.
        if(this.bookType == BookActivity.BOOK_EXPERIENCE) {
            mGiftTitle.setVisibility(View.GONE);
            voucherLayout.setVisibility(View.GONE);
            mVoucherQtField.setVisibility(View.GONE);
            mVoucherName.setVisibility(View.GONE);
        }
        else if(this.bookType == BookActivity.BOOK_VOUCHER) {
            mVoucherQtField.setVisibility(View.VISIBLE);
            mVoucherName.setVisibility(View.VISIBLE);
            mGiftTitle.setVisibility(View.VISIBLE);

            tlmField.setVisibility(View.GONE);
            mCountryLayout.setVisibility(View.GONE);

            hourField.setVisibility(View.GONE);
            dateField.setVisibility(View.GONE);
            mAltHourLayout.setVisibility(View.GONE);
            checkinLayout.setVisibility(View.GONE);
            checkoutLayout.setVisibility(View.GONE);

            mTherapistLayout.setVisibility(View.GONE);
            mGenderLayout.setVisibility(View.GONE);
            roomField.setVisibility(View.GONE);
            genderField.setVisibility(View.GONE);
            pregnantCheck.setVisibility(View.GONE);
            under18Check.setVisibility(View.GONE);
        }
        else {
            mGiftTitle.setVisibility(View.GONE);
            mVoucherQtField.setVisibility(View.GONE);
            mVoucherName.setVisibility(View.GONE);
            checkinLayout.setVisibility(View.GONE);
            checkoutLayout.setVisibility(View.GONE);
        }

        // Every tap is routed to this activity's onClick, which tells the views apart by id.
        dateField.setOnClickListener(this);
        dateFieldCheckin.setOnClickListener(this);
        dateFieldCheckout.setOnClickListener(this);
        hourFieldCheckin.setOnClickListener(this);
        hourFieldCheckout.setOnClickListener(this);
        hourField.setOnClickListener(this);
        countryField.setOnClickListener(this);
        altHourField.setOnClickListener(this);
        therapistField.setOnClickListener(this);
        genderField.setOnClickListener(this);
        bookBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    private void setDebugData() {
        nameField.setText("Alex");
        emailField.setText("guest@mail.example");
        dateField.setText("01/08/2016");
        hourField.setText("10:15");
    }

    private void loadPickers() {

        Calendar cal = Calendar.getInstance();

        // One dialog, opened on today's date, serves the date, check-in and check-out fields;
        // onDateSet uses type to decide which of them gets the result.
        this.datePickerDialog = new DatePickerDialog(this, this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        // The hour entries are the strings Utils builds from the 09:00 and 18:00 bounds with a
        // 15-minute step; this one popup, anchored to hourField, fills four different fields.
        this.hourPopup = new PopupMenu(this, this.hourField);
        for(String h : Utils.listOfDateByAddingValue("09:00","18:00",Calendar.MINUTE,15)) {
            this.hourPopup.getMenu().add(h);
        }
        this.hourPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // onClick always sets type before showing this popup, so it names the field that
                // opened it.
                switch (type) {
                    case NORMAL:
                        hourField.setText(menuItem.getTitle());
                        break;
                    case ALTHOUR:
                        BookActivity.this.altHourField.setText(menuItem.getTitle());
                        break;
                    case CHECKOUT:
                        BookActivity.this.hourFieldCheckout.setText(menuItem.getTitle());
                        break;
                    case CHECKIN:
                        BookActivity.this.hourFieldCheckin.setText(menuItem.getTitle());
                        break;
                }
                return true;
            }
        });

        this.countryPopup = new PopupMenu(this, this.countryField);
        for(String c : Utils.getAllCountries()) {
            this.countryPopup.getMenu().add(c);
        }
        this.countryPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                countryField.setText(menuItem.getTitle());
                return true;
            }
        });

        // Item ids are the array indexes i, so getItemId() in the listener can index an array of
        // values that runs parallel to these titles.
        this.therapistPopup = new PopupMenu(this, this.therapistField);
        String[] therapistValues = getResources().getStringArray(R.array.therapist_choices);
        for(int i = 0; i < therapistValues.length; i++) {
            this.therapistPopup.getMenu().add(i, i, i, therapistValues[i]);
        }
        this.therapistPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                therapistField.setText(menuItem.getTitle());
                mTherapistChoice = getResources().getStringArray(R.array.gender_values)[menuItem.getItemId()];
                return true;
            }
        });

        this.genderPopup = new PopupMenu(this, this.genderField);
        // Titles from gender_choices are what the user sees, while the value at the same index in
        // gender_values is what gets submitted, so the two arrays must line up by position.
        String[] genderTitleValues = getResources().getStringArray(R.array.gender_choices);
        for(int i = 0; i < genderTitleValues.length; i++) {
            this.genderPopup.getMenu().add(i, i, i, genderTitleValues[i]);
        }
        this.genderPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                genderField.setText(menuItem.getTitle());
                mGenderChoice = getResources().getStringArray(R.array.gender_values)[menuItem.getItemId()];
                return true;
            }
        });
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Builds a dd/MM/yyyy string with zero padding; DatePicker months are zero-based, so day 5
        // and month 0 give "05/01/" followed by the year.
        String date = "";
        date += day < 10 ? "0" + day : day;
        date += "/";
        date += (month+1) < 10 ? "0" + (month+1) : (month+1);
        date += "/";
        date += year;
        // Only the three date targets are handled here, because the date dialog is never opened
        // with ALTHOUR. The error is cleared only on dateField, the one date field that appears in
        // the required list.
        switch (this.type) {
            case NORMAL:
                dateField.setText(date);
                dateField.setError(null);
                break;
            case CHECKIN:
                this.dateFieldCheckin.setText(date);
                break;
            case CHECKOUT:
                this.dateFieldCheckout.setText(date);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the click to BaseActivity first, then matches the view id against each field; the
        // date and hour branches set type before showing the shared picker.
        super.onClick(v);
        if(v.getId() == closeBtn.getId())
            this.finish();
        else if(v.getId() == dateField.getId()) {
            this.type = DATETIME_TYPES.NORMAL;
            this.datePickerDialog.show();
        } else if(v.getId() == this.dateFieldCheckin.getId()) {
            this.type = DATETIME_TYPES.CHECKIN;
            this.datePickerDialog.show();
        } else if(v.getId() == this.dateFieldCheckout.getId()) {
            this.type = DATETIME_TYPES.CHECKOUT;
            this.datePickerDialog.show();
        } else if(v.getId() == hourField.getId()) {
            this.type = DATETIME_TYPES.NORMAL;
            this.hourPopup.show();
        } else if(v.getId() == this.hourFieldCheckin.getId()) {
            this.type = DATETIME_TYPES.CHECKIN;
            this.hourPopup.show();
        }else if(v.getId() == altHourField.getId()) {
            this.type = DATETIME_TYPES.ALTHOUR;
            this.hourPopup.show();
        } else if(v.getId() == this.hourFieldCheckout.getId()) {
            this.type = DATETIME_TYPES.CHECKOUT;
            this.hourPopup.show();
        }else if(v.getId() == countryField.getId())
            this.countryPopup.show();
        else if(v.getId() == therapistField.getId())
            this.therapistPopup.show();
        else if(v.getId() == genderField.getId())
            this.genderPopup.show();
        else if(v.getId() == bookBtn.getId()) {
            // With no connection the form is not validated at all; a snackbar explains why.
            if(!Utils.isNetworkAvailable(this)) {
                Snackbar.make(findViewById(android.R.id.content), R.string.book_no_internet, Snackbar.LENGTH_SHORT).show();
            }
            else {
                // Name and email are required in every mode. The branches below add quantity and
                // recipient for vouchers, or date and hour for normal bookings, and experience
                // mode adds nothing.
                ArrayList<FVRequiredField> requiredFields = new ArrayList<FVRequiredField>() {
                    {
                        add(new FVRequiredField(nameField, getString(R.string.book_name_required)));
                        add(new FVRequiredField(emailField, getString(R.string.book_email_required)));
                    }
                };

                if(this.bookType == BOOK_VOUCHER) {
                    validateVouchers = true;
                    requiredFields.add(new FVRequiredField(mVoucherQtField, getString(R.string.book_voucher_qt_required)));
                    requiredFields.add(new FVRequiredField(mVoucherName, getString(R.string.book_voucher_to_offer_required)));
                }
                else if(this.bookType == BOOK_NORMAL) {
                    requiredFields.add(new FVRequiredField(dateField, getString(R.string.book_date_required)));
                    requiredFields.add(new FVRequiredField(hourField, getString(R.string.book_hour_required)));
                }

                // The chain registers the required-field, interval (bounds 1 and 100 on the
                // voucher quantity) and email checks. validate() then reports through this
                // activity's IFormValidation callbacks, and onValidationSuccessful is the one that
                // starts the request.
                new FormValidator(this).
                        setRequiredFields(requiredFields,true).
                        setIntervalField(mVoucherQtField,1,100,getString(R.string.book_voucher_qt_amount)).
                        setEmailField(emailField,null,getString(R.string.book_email_not_valid)).
                        validate();
            }
        }
    }

    /**
     * These failure callbacks only write a debug log line; this class takes no other action when
     * validation fails.
     */
    @Override
    public void onIntervalFieldError() {
        Log.d(TAG, "INTERVAL FIELD ERROR");
    }

    @Override
    public void onRequiredFieldsError() {
        Log.d(TAG, "requiredFields error");
    }

    @Override
    public void onPasswordLengthError() {

    }

    @Override
    public void onEmailValidationError() {
        Log.d(TAG, "email validate errro");
    }

    @Override
    public void onValidationSuccessful() {
        // Used only when an experience or voucher form leaves the date empty. The current moment
        // is then sent in the same "dd/MM/yyyy HH:mm" shape that a picked date plus hour produces,
        // for example "05/01/" plus the year, a space and "10:15".
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        final Date today = new Date();

        HashMap<String,String> params = null;

        // Each mode sends its own key set. Ids default to "0" when the service or entity is
        // absent, and checkboxes are sent as "true" or "false".
        if(this.bookType == BOOK_NORMAL) {
            params = new HashMap<String, String>() {
                {
                    put("service",service != null ? service.getId()+"" : "0");
                    put("entity_object",mEntity != null ? mEntity.getId()+"" : "0");
                    put("name", nameField.getText().toString());
                    put("email", emailField.getText().toString());
                    put("phone", tlmField.getText().toString());
                    put("nationality", countryField.getText().toString());
                    put("date", dateField.getText().toString() + " " + hourField.getText().toString());
                    // An empty alternative hour falls back to the main hour, so alt_time is filled
                    // whenever an hour was chosen.
                    put("alt_time", altHourField.getText().toString().isEmpty() ? hourField.getText().toString() : altHourField.getText().toString());
                    put("preference", mTherapistChoice);
                    put("room", roomField.getText().toString());
                    put("gender", mGenderChoice);
                    put("is_pregnant", pregnantCheck.isChecked()+"");
                    put("is_under_18", under18Check.isChecked()+"");
                    put("message", messageField.getText().toString());
                    put("marketing", marketingCheck.isChecked()+"");
                }
            };
        }
        else if(this.bookType == BOOK_EXPERIENCE) {
            params = new HashMap<String, String>() {
                {
                    put("entity_object", mEntity != null ? mEntity.getId()+"" : "0");
                    put("name", nameField.getText().toString());
                    put("email", emailField.getText().toString());
                    put("phone", tlmField.getText().toString());
                    // An empty date is replaced by the current time; otherwise the date and hour
                    // are joined by a space.
                    put("date", dateField.getText().toString().isEmpty() ? dateFormatter.format(today) : dateField.getText().toString() + " " + hourField.getText().toString());
                    put("alt_time", altHourField.getText().toString().isEmpty() ? hourField.getText().toString() : altHourField.getText().toString());
                    put("message", messageField.getText().toString());
                    put("marketing", marketingCheck.isChecked()+"");
                    // Check-in and check-out are each sent as date, a space, then hour, so
                    // untouched fields give a single space.
                    put("checkin", dateFieldCheckin.getText().toString() + " " + hourFieldCheckin.getText().toString());
                    put("checkout", dateFieldCheckout.getText().toString() + " " + hourFieldCheckout.getText().toString());
                }
            };
        }
        else if(this.bookType == BOOK_VOUCHER) {
            params = new HashMap<String, String>() {
                {
                    put("service",service != null ? service.getId()+"" : "0");
                    put("entity_object",mEntity != null ? mEntity.getId()+"" : "0");
                    put("name", nameField.getText().toString());
                    put("email", emailField.getText().toString());
                    put("message", messageField.getText().toString());
                    put("date", dateField.getText().toString().isEmpty() ? dateFormatter.format(today) : dateField.getText().toString() + " " + hourField.getText().toString());
                    put("marketing", marketingCheck.isChecked()+"");
                    put("voucher_quantity", mVoucherQtField.getText().toString());
                    put("voucher_name", mVoucherName.getText().toString());
                }
            };
        }

        // The form is hidden and the progress bar shown while the request runs; onSuccess or
        // onError below sets the final view.
        new RequestTask(this,RequestTask.BOOK).setPostParams(params).setRequestListener(this).execute();
        mProgressBar.setVisibility(View.VISIBLE);
        mBookScroll.setVisibility(View.GONE);
    }


    /**
     * Names the field that the shared date dialog or hour popup writes to.
     */
    private enum DATETIME_TYPES {
        NORMAL, ALTHOUR, CHECKIN, CHECKOUT
    }

    @Override
    public void onSuccess(JSONObject response) {
        // On success the form stays hidden and only the confirmation text is shown.
        mBookSuccessText.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(int code) {
        // On failure the form comes back with its entries still in place so the user can try
        // again, and Utils turns the error code into the message shown.
        mBookScroll.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        Snackbar.make(findViewById(android.R.id.content), Utils.getServerErrorByCode(this,code), Snackbar.LENGTH_SHORT).show();
    }
}
