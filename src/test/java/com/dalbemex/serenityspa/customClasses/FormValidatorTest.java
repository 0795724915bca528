/*
 * Tests FormValidator through a listener that records the name of each callback in calls, so the
 * order of reported errors can be asserted. Each validate call builds a new validator over the
 * same three fields: name and email are required, quantity must lie in 1..100, and email must be
 * an address that optionally matches a confirmation field. The EditTexts persist within a test, so
 * text set before one run carries into the next.
 */
package com.dalbemex.serenityspa.customClasses;

import android.widget.EditText;

import com.dalbemex.serenityspa.AppTesting;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FormValidatorTest extends AppTesting {

    /**
     * JUnit creates a new instance for each test, so calls and the fields start empty every time.
     */
    private final List<String> calls = new ArrayList<>();
    private final EditText name = new EditText(context);
    private final EditText email = new EditText(context);
    private final EditText quantity = new EditText(context);

    private final FormValidator.IFormValidation listener = new FormValidator.IFormValidation() {
        @Override
        public void onRequiredFieldsError() {
            calls.add("required");
        }

        @Override
        public void onIntervalFieldError() {
            calls.add("interval");
        }

        @Override
        public void onEmailValidationError() {
            calls.add("email");
        }

        @Override
        public void onPasswordLengthError() {
            calls.add("password");
        }

        @Override
        public void onValidationSuccessful() {
            calls.add("success");
        }
    };

    /**
     * showErrors decides whether the required-field messages are written onto the EditTexts. A
     * null confirmEmail still lets a valid form succeed.
     */
    private void validate(boolean showErrors, EditText confirmEmail) {
        new FormValidator(listener)
                .setRequiredFields(Arrays.asList(new FVRequiredField(name, "name?"), new FVRequiredField(email, "email?")), showErrors)
                .setIntervalField(quantity, 1, 100, "1..100")
                .setEmailField(email, confirmEmail, "not an email")
                .validate();
    }

    @Test
    public void onlyAFormThatPassesEveryRuleSucceeds() {
        name.setText("Ana");
        email.setText("ana@mail.example");
        // The first run passes with quantity still empty, so an empty interval field is not an
        // error. The second run passes at 100, so the upper bound is inclusive.
        validate(true, null);
        quantity.setText("100");
        validate(true, null);
        assertEquals(Arrays.asList("success", "success"), calls);
        assertNull(name.getError());
    }

    @Test
    public void emptyRequiredFieldsGetTheirMessageWhenAsked() {
        // With every field empty, a single run reports the email error before the required-fields
        // error. Because showErrors is false, no message is set on the fields.
        validate(false, null);
        assertNull(name.getError());
        assertEquals(Arrays.asList("email", "required"), calls);

        validate(true, null);
        assertEquals("name?", name.getError().toString());
        assertEquals("email?", email.getError().toString());
    }

    @Test
    public void theIntervalFieldMustHoldAWholeNumberInRange() {
        name.setText("Ana");
        email.setText("ana@mail.example");
        // "0" and "101" fall just outside the inclusive bounds, and "two" is not a number; each
        // reports only the interval error.
        for (String wrong : new String[]{"0", "101", "two"}) {
            quantity.setText(wrong);
            validate(true, null);
            assertEquals("1..100", quantity.getError().toString());
        }
        assertEquals(Arrays.asList("interval", "interval", "interval"), calls);
    }

    @Test
    public void theEmailMustBeAnAddressMatchingItsConfirmation() {
        name.setText("Ana");
        // "ana@mail", which has no dot in its domain, is rejected as an address.
        email.setText("ana@mail");
        validate(true, null);
        assertEquals("not an email", email.getError().toString());

        email.setText("ana@mail.example");
        EditText confirm = new EditText(context);
        confirm.setText("rui@mail.example");
        // A well-formed address that differs from its confirmation also reports the email error.
        validate(true, confirm);
        assertEquals(Arrays.asList("email", "email"), calls);
    }
}
