package com.dalbemex.serenityspa.customClasses;

import android.util.Patterns;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a form against its rules: required fields, a number field within an interval and an
 * email field. Each rule that fails puts its message on its field and calls its callback;
 * onValidationSuccessful is called only when all pass.
 */
public class FormValidator {

    public interface IFormValidation {
        void onRequiredFieldsError();

        void onIntervalFieldError();

        void onEmailValidationError();

        void onPasswordLengthError();

        void onValidationSuccessful();
    }

    private IFormValidation listener;

    private List<FVRequiredField> requiredFields = new ArrayList<>();
    private boolean showRequiredErrors;

    private EditText intervalField;
    private int intervalMin;
    private int intervalMax;
    private String intervalMessage;

    private EditText emailField;
    private EditText emailConfirmField;
    private String emailMessage;

    public FormValidator(IFormValidation listener) {
        this.listener = listener;
    }

    /**
     * @param showErrors whether an empty field shows its message as the field's error
     */
    public FormValidator setRequiredFields(List<FVRequiredField> fields, boolean showErrors) {
        this.requiredFields = fields;
        this.showRequiredErrors = showErrors;
        return this;
    }

    /**
     * The field, when it holds text, must hold a whole number from min to max.
     */
    public FormValidator setIntervalField(EditText field, int min, int max, String message) {
        this.intervalField = field;
        this.intervalMin = min;
        this.intervalMax = max;
        this.intervalMessage = message;
        return this;
    }

    /**
     * The field must hold an email address, and the confirmation field, when given, the same text.
     */
    public FormValidator setEmailField(EditText field, EditText confirmField, String message) {
        this.emailField = field;
        this.emailConfirmField = confirmField;
        this.emailMessage = message;
        return this;
    }

    public void validate() {
        boolean valid = true;

        // Messages of an earlier submit go; each rule that fails now puts its own back.
        if (emailField != null) emailField.setError(null);
        if (intervalField != null) intervalField.setError(null);
        for (FVRequiredField required : requiredFields) required.getField().setError(null);

        // The email rule runs before the required one, so an empty email field shows its
        // "required" message.
        if (emailField != null) {
            String email = emailField.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()
                    || (emailConfirmField != null && !email.equals(emailConfirmField.getText().toString().trim()))) {
                emailField.setError(emailMessage);
                listener.onEmailValidationError();
                valid = false;
            }
        }

        boolean requiredFilled = true;
        for (FVRequiredField required : requiredFields) {
            if (required.getField().getText().toString().trim().isEmpty()) {
                if (showRequiredErrors)
                    required.getField().setError(required.getMessage());
                requiredFilled = false;
            }
        }
        if (!requiredFilled) {
            listener.onRequiredFieldsError();
            valid = false;
        }

        if (intervalField != null && !intervalField.getText().toString().trim().isEmpty()
                && !isInInterval(intervalField.getText().toString().trim())) {
            intervalField.setError(intervalMessage);
            listener.onIntervalFieldError();
            valid = false;
        }

        if (valid)
            listener.onValidationSuccessful();
    }

    private boolean isInInterval(String number) {
        try {
            int value = Integer.parseInt(number);
            return value >= intervalMin && value <= intervalMax;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
