package com.dalbemex.serenityspa.customClasses;

import android.widget.EditText;

/**
 * A field that FormValidator requires to be filled, with the message shown on it when empty.
 */
public class FVRequiredField {

    private EditText field;
    private String message;

    public FVRequiredField(EditText field, String message) {
        this.field = field;
        this.message = message;
    }

    public EditText getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }
}
