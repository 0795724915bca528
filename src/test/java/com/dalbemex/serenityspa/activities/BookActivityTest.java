/*
 * Drives BookActivity as its callers open it and checks what the form shows and what it sends. The
 * open helpers build the intent from stubs/treatments.json or stubs/entities.json and start the
 * screen through AppTesting.launch. field, fill, pick and pickDate act on the form the way a user
 * would. send presses the book button and returns the parameters of the one booking that
 * ResortServer recorded. Each test starts with ResortServer running and the app online, because
 * AppTesting restarts both around every test; this matters for the test that stops the server.
 */
package com.dalbemex.serenityspa.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dalbemex.serenityspa.AppTesting;
import com.dalbemex.serenityspa.R;
import com.dalbemex.serenityspa.models.Entity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import stubs.ResortServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BookActivityTest extends AppTesting {

    private BookActivity open(int bookType) throws Exception {
        // Experience bookings are only opened from an entity, so they take the entity path. Normal
        // and voucher bookings take the service path by default.
        return open(bookType, bookType == BookActivity.BOOK_EXPERIENCE);
    }

    /** The form as ServicesActivity (normal, voucher) or EntityActivity (experience, voucher) opens it. */
    private BookActivity open(int bookType, boolean fromEntity) throws Exception {
        Intent intent = new Intent(context, BookActivity.class).putExtra("TITLE", "Thermal Oasis").putExtra("BOOK_TYPE", bookType);
        if (fromEntity) {
            // The first spa experience in entities.json, whose title the tests expect to be
            // "Sunset Ritual".
            intent.putExtra("ENTITY", (Serializable) entities(Entity.TYPE_SPA_EXPERIENCE).get(0));
        } else {
            // The first service of the first subcategory of the first treatment, which the tests
            // read back as "Thermal circuit" with service id 1001.
            intent.putExtra("SERVICE", (Serializable) treatments().get(0).getSubcategories().get(0).getServiceSet().get(0));
        }
        // launch holds back the requests the screen starts until it is resumed, so the form is
        // fully built when the test reads it.
        return launch(BookActivity.class, intent);
    }

    private static EditText field(BookActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static void fill(BookActivity activity, int id, String text) {
        field(activity, id).setText(text);
    }

    private static int visibility(BookActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void pick(BookActivity activity, int fieldId, int item) {
        // Clicking the field opens its popup. The item's click listener is then called directly,
        // as a tap on the shown menu would call it.
        activity.findViewById(fieldId).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
    }

    private static void pickDate(BookActivity activity, int fieldId, int year, int month, int day) {
        // The date picker's month is zero based. For example, (2027, 2, 5) ends up as "05/03/2027"
        // in the field.
        activity.findViewById(fieldId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so that whatever the dialog's positive click posted is handled
        // before the field is read.
        idle();
    }

    private static Map<String, String> send(BookActivity activity) throws InterruptedException {
        // Counted before the click, so the check below proves that exactly one new booking reached
        // the server.
        int before = ResortServer.bookings().size();
        activity.findViewById(R.id.bookBtn).performClick();
        // waitFor gives up after thirty seconds, and the test then fails with "timed out".
        waitFor(() -> visibility(activity, R.id.bookSuccessTextView) == View.VISIBLE);
        List<Map<String, String>> bookings = ResortServer.bookings();
        assertEquals(before + 1, bookings.size());
        // On success the form's scroll view is hidden and the success text is shown in its place.
        assertEquals(View.GONE, visibility(activity, R.id.bookScroll));
        return bookings.get(bookings.size() - 1);
    }

    @Test
    public void eachTypeShowsItsFields() throws Exception {
        // Each booking type hides the fields it doesn't use. Normal has no voucher or check-in
        // fields, experience has check-in and check-out but no voucher, and voucher has quantity
        // and gift fields but no date, country or gender.
        BookActivity normal = open(BookActivity.BOOK_NORMAL);
        assertEquals("Thermal Oasis", text(normal.getWindow().getDecorView(), R.id.subCategoryName));
        assertEquals("Thermal circuit", text(normal.getWindow().getDecorView(), R.id.serviceName));
        assertEquals("Pine Cliffs Resort - Albufeira", text(normal.getWindow().getDecorView(), R.id.resortChooser));
        assertEquals(View.VISIBLE, visibility(normal, R.id.dateField));
        assertEquals(View.GONE, visibility(normal, R.id.voucherName));
        assertEquals(View.GONE, visibility(normal, R.id.checkInLayout));

        BookActivity experience = open(BookActivity.BOOK_EXPERIENCE);
        assertEquals("Sunset Ritual", text(experience.getWindow().getDecorView(), R.id.serviceName));
        assertEquals(View.GONE, visibility(experience, R.id.voucherLayout));
        assertEquals(View.VISIBLE, visibility(experience, R.id.checkOutLayout));

        BookActivity voucher = open(BookActivity.BOOK_VOUCHER);
        assertEquals(View.VISIBLE, visibility(voucher, R.id.voucherQuantity));
        assertEquals(View.VISIBLE, visibility(voucher, R.id.text_giftTitle));
        assertEquals(View.GONE, visibility(voucher, R.id.dateField));
        assertEquals(View.GONE, visibility(voucher, R.id.countryLayout));
        assertEquals(View.GONE, visibility(voucher, R.id.genderLayout));
    }

    @Test
    public void pickersFillTheirFields() throws Exception {
        BookActivity activity = open(BookActivity.BOOK_NORMAL);

        // Month index 2 with day 5 is shown day first as 05/03/2027.
        pickDate(activity, R.id.dateField, 2027, 2, 5);
        assertEquals("05/03/2027", field(activity, R.id.dateField).getText().toString());

        activity.findViewById(R.id.hourField).performClick();
        PopupMenu hours = ShadowPopupMenu.getLatestPopupMenu();
        // Hours run from 09:00 to 18:00 in 15-minute steps, which gives 9 × 4 + 1 = 37 items.
        // Index i is 09:00 plus 15·i minutes, so index 4 is 10:00 and index 8 is 11:00.
        assertEquals(37, hours.getMenu().size());
        assertEquals("09:00", hours.getMenu().getItem(0).getTitle().toString());
        assertEquals("09:15", hours.getMenu().getItem(1).getTitle().toString());
        assertEquals("18:00", hours.getMenu().getItem(36).getTitle().toString());
        pick(activity, R.id.hourField, 4);
        assertEquals("10:00", field(activity, R.id.hourField).getText().toString());
        pick(activity, R.id.altHourField, 8);
        assertEquals("11:00", field(activity, R.id.altHourField).getText().toString());
        // Picking the alternative hour leaves the main hour field unchanged.
        assertEquals("10:00", field(activity, R.id.hourField).getText().toString());

        pick(activity, R.id.countryField, 0);
        // The expected country is read from the popup that was just used, so the test doesn't
        // depend on the order of the country list.
        assertEquals(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString(),
                field(activity, R.id.countryField).getText().toString());
        pick(activity, R.id.therapistField, 1);
        assertEquals("Female therapist", field(activity, R.id.therapistField).getText().toString());
        pick(activity, R.id.genderField, 2);
        assertEquals("Male", field(activity, R.id.genderField).getText().toString());
    }

    @Test
    public void validationPutsItsMessageOnEachFieldAndSendsNothing() throws Exception {
        int before = ResortServer.bookings().size();
        BookActivity normal = open(BookActivity.BOOK_NORMAL);
        // An empty form gets a message on every required field. The empty email field shows its
        // "required" message rather than the format message.
        normal.findViewById(R.id.bookBtn).performClick();
        assertEquals("Name is required", field(normal, R.id.nameField).getError().toString());
        assertEquals("Email is required", field(normal, R.id.emailField).getError().toString());
        assertEquals("Date is required", field(normal, R.id.dateField).getError().toString());
        assertEquals("Hour is required", field(normal, R.id.hourField).getError().toString());

        fill(normal, R.id.nameField, "Ana");
        // This text has no "@", so the field is filled but fails the email format rule.
        fill(normal, R.id.emailField, "guest.mail.example");
        normal.findViewById(R.id.bookBtn).performClick();
        assertEquals("Email is not valid", field(normal, R.id.emailField).getError().toString());
        // Filling the name removes the message it got on the earlier submit.
        assertNull(field(normal, R.id.nameField).getError());

        BookActivity voucher = open(BookActivity.BOOK_VOUCHER);
        fill(voucher, R.id.nameField, "Ana");
        fill(voucher, R.id.emailField, "ana@mail.example");
        // 101 is one above the voucher's upper limit of 100.
        fill(voucher, R.id.voucherQuantity, "101");
        voucher.findViewById(R.id.bookBtn).performClick();
        assertEquals("Quantity must be between 1 and 100", field(voucher, R.id.voucherQuantity).getError().toString());
        // The recipient name is required only on the voucher form.
        assertEquals("Recipient name is required", field(voucher, R.id.voucherName).getError().toString());
        assertNull(field(voucher, R.id.nameField).getError());

        // Runs the looper so that a request started by mistake would have had time to arrive
        // before the count is compared.
        idle();
        assertEquals(before, ResortServer.bookings().size());
    }

    @Test
    public void normalBookingSendsThePickedDateAndHours() throws Exception {
        BookActivity activity = open(BookActivity.BOOK_NORMAL);
        fill(activity, R.id.nameField, "Ana");
        fill(activity, R.id.emailField, "ana@mail.example");
        pickDate(activity, R.id.dateField, 2027, 2, 5);
        pick(activity, R.id.hourField, 4);
        pick(activity, R.id.therapistField, 1);
        pick(activity, R.id.genderField, 2);
        ((android.widget.CheckBox) activity.findViewById(R.id.marketingCheck)).setChecked(true);

        Map<String, String> booking = send(activity);

        assertEquals("1001", booking.get("service"));
        assertEquals("Ana", booking.get("name"));
        // The picked date and hour are sent together in one date value.
        assertEquals("05/03/2027 10:00", booking.get("date"));
        // No alternative hour is picked, yet alt_time carries the picked hour 10:00.
        assertEquals("10:00", booking.get("alt_time"));
        // Therapist item 1 ("Female therapist") is sent as "female", and gender item 2 ("Male") as
        // "male".
        assertEquals("female", booking.get("preference"));
        assertEquals("male", booking.get("gender"));
        assertEquals("true", booking.get("marketing"));
        assertEquals("false", booking.get("is_pregnant"));
    }

    @Test
    public void voucherAndExperienceBookingsSendTheirParameters() throws Exception {
        // A voucher opened from a service sends that service's id and entity_object 0. One opened
        // from an entity sends service 0 and the entity's object id, 6.
        for (boolean fromEntity : new boolean[]{false, true}) {
            BookActivity voucher = open(BookActivity.BOOK_VOUCHER, fromEntity);
            fill(voucher, R.id.nameField, "Ana");
            fill(voucher, R.id.emailField, "ana@mail.example");
            fill(voucher, R.id.voucherQuantity, "2");
            fill(voucher, R.id.voucherName, "Rui");
            Map<String, String> gift = send(voucher);
            assertEquals("2", gift.get("voucher_quantity"));
            assertEquals("Rui", gift.get("voucher_name"));
            assertEquals(fromEntity ? "0" : "1001", gift.get("service"));
            assertEquals(fromEntity ? "6" : "0", gift.get("entity_object"));
        }

        BookActivity experience = open(BookActivity.BOOK_EXPERIENCE);
        fill(experience, R.id.nameField, "Ana");
        fill(experience, R.id.emailField, "ana@mail.example");
        pickDate(experience, R.id.dateFieldCheckin, 2027, 0, 20);
        // Hour index 20 is 09:00 plus 300 minutes, which is 14:00.
        pick(experience, R.id.hourFieldCheckin, 20);
        Map<String, String> stay = send(experience);
        assertEquals("6", stay.get("entity_object"));
        assertEquals("20/01/2027 14:00", stay.get("checkin"));
        // An experience booking doesn't send voucher parameters.
        assertEquals(null, stay.get("voucher_quantity"));
    }

    @Test
    public void offlineBookingShowsASnackbar() throws Exception {
        BookActivity activity = open(BookActivity.BOOK_EXPERIENCE);
        // The network goes offline only after launch, so the screen has loaded before the click.
        setOnline(false);
        activity.findViewById(R.id.bookBtn).performClick();
        assertEquals("Please, connect to internet to send your booking", snackbar(activity));
        // Nothing is sent, so the form stays visible.
        assertEquals(View.VISIBLE, visibility(activity, R.id.bookScroll));
    }

    @Test
    public void failedBookingShowsTheFormAgainWithTheErrorMessage() throws Exception {
        BookActivity activity = open(BookActivity.BOOK_EXPERIENCE);
        fill(activity, R.id.nameField, "Ana");
        fill(activity, R.id.emailField, "ana@mail.example");
        // With the server stopped, the request fails. AppTesting restarts the server after this
        // test.
        ResortServer.stop();

        activity.findViewById(R.id.bookBtn).performClick();
        // The form is hidden as soon as the request starts, before any answer has come back.
        assertEquals(View.GONE, visibility(activity, R.id.bookScroll));
        waitFor(() -> visibility(activity, R.id.bookScroll) == View.VISIBLE);
        assertEquals(View.GONE, visibility(activity, R.id.bookSuccessTextView));
        assertEquals("The request failed. Please try again.", snackbar(activity));
    }
}
