/*
 * Shows and edits up to five call-forwarding priorities for a phone extension, each with a number
 * list, a timeout, week days and either a 24h flag or an open and close time, and saves them
 * through the host activity's API client. onResume loads the settings into the PriorityResponse
 * held in priorityResponse, and setDataIntoView copies it into the widgets. The update button
 * copies the widgets back into that same object, runs the validators, and sends the whole object
 * as JSON unless a timeout, timetable or day check failed. Checkbox listeners installed in
 * onCreateView keep each row's enabled state in step with its priority box and its 24h box, and
 * setDataIntoView relies on those listeners firing when it calls setChecked. Both requests show a
 * progress overlay from start to finish, and every callback returns at once when the fragment no
 * longer has an activity.
 */
package vm.voicemailtel.app.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.animation.ProgressOverlay;
import vm.voicemailtel.app.api.ApiResponse;
import vm.voicemailtel.app.object.PriorityResponse;
import vm.voicemailtel.app.ui.CallRoutingDetailActivity;
import vm.voicemailtel.app.util.ExtensionScheduleUtil;

/**
 * Registered as the item-selected listener of all twenty time spinners, but both callbacks at the
 * end of the class are empty, so a spinner choice has no effect until a save reads the selected
 * item.
 */
public class ForwardExternalFragment extends Fragment implements
    AdapterView.OnItemSelectedListener{
  /**
   * Reassigned from getActivity() at the start of each request and used only to reach its
   * apiClient; the cast throws ClassCastException if the fragment is hosted by any other activity.
   */
  private CallRoutingDetailActivity callRoutingDetailActivity;
  /**
   * Save button; its click handler is attached in onCreateView and calls
   * setExtensionForwardNumber, so nothing is sent to the server unless it is tapped.
   */
  private Button updateForwardExternal;
  // Priority fields
  private CheckBox priorityOne;
  private CheckBox priorityTwo;
  private CheckBox priorityThree;
  private CheckBox priorityFour;
  private CheckBox priorityFive;
  // Priority One Fields;
  private EditText priorityOneNumber;
  /**
   * Timeout text for the row, kept as a string: the save copies it into the model unchanged, and
   * validateTimeOutField accepts one or two characters other than "0" and "00".
   */
  private EditText priorityOneTimeOut;
  private CheckBox priorityOneMon;
  private CheckBox priorityOneTue;
  private CheckBox priorityOneWed;
  private CheckBox priorityOneThur;
  private CheckBox priorityOneFri;
  private CheckBox priorityOneSat;
  private CheckBox priorityOneSun;
  /**
   * When checked, the four time spinners of the row are moved to their first item and disabled,
   * and the save then writes the open flag as true instead of reading times.
   */
  private CheckBox priorityOne24h;
  /**
   * The four time spinners of a row; the hour spinners of all rows share one adapter and the
   * minute spinners another, both built in setSpinnerValues.
   */
  private Spinner priorityOneFromHours;
  private Spinner priorityOneFromMinutes;
  private Spinner priorityOneToHours;
  private Spinner priorityOneToMinute;
  // Priority Two Fields;
  private EditText priorityTwoNumber;
  private EditText priorityTwoTimeOut;

  private CheckBox priorityTwoMon;
  private CheckBox priorityTwoTue;
  private CheckBox priorityTwoWed;
  private CheckBox priorityTwoThur;
  private CheckBox priorityTwoFri;
  private CheckBox priorityTwoSat;
  private CheckBox priorityTwoSun;
  private CheckBox priorityTwo24h;
  private Spinner priorityTwoFromHours;
  private Spinner priorityTwoFromMinutes;
  private Spinner priorityTwoToHours;
  private Spinner priorityTwoToMinute;
  // Priority Three Fields;
  private EditText priorityThreeNumber;
  private EditText priorityThreeTimeOut;

  private CheckBox priorityThreeMon;
  private CheckBox priorityThreeTue;
  private CheckBox priorityThreeWed;
  private CheckBox priorityThreeThur;
  private CheckBox priorityThreeFri;
  private CheckBox priorityThreeSat;
  private CheckBox priorityThreeSun;
  private CheckBox priorityThree24h;
  private Spinner priorityThreeFromHours;
  private Spinner priorityThreeFromMinutes;
  private Spinner priorityThreeToHours;
  private Spinner priorityThreeToMinute;
  // Priority Four Fields;
  private EditText priorityFourNumber;
  private EditText priorityFourTimeOut;

  private CheckBox priorityFourMon;
  private CheckBox priorityFourTue;
  private CheckBox priorityFourWed;
  private CheckBox priorityFourThur;
  private CheckBox priorityFourFri;
  private CheckBox priorityFourSat;
  private CheckBox priorityFourSun;
  private CheckBox priorityFour24h;
  private Spinner priorityFourFromHours;
  private Spinner priorityFourFromMinutes;
  private Spinner priorityFourToHours;
  private Spinner priorityFourToMinute;
  // Priority Five Fields;
  private EditText priorityFiveNumber;
  private EditText priorityFiveTimeOut;

  private CheckBox priorityFiveMon;
  private CheckBox priorityFiveTue;
  private CheckBox priorityFiveWed;
  private CheckBox priorityFiveThur;
  private CheckBox priorityFiveFri;
  private CheckBox priorityFiveSat;
  private CheckBox priorityFiveSun;
  private CheckBox priorityFive24h;
  private Spinner priorityFiveFromHours;
  private Spinner priorityFiveFromMinutes;
  private Spinner priorityFiveToHours;
  private Spinner priorityFiveToMinute;

  /**
   * Model shared by load and save: null until the first successful load, replaced by each later
   * load, and edited in place by each save, which then serialises the whole object. Edits written
   * by a save that later fails validation stay in this object until the next load replaces it.
   */
  private PriorityResponse priorityResponse;

  /**
   * Builds the form and wires its listeners before any data exists. Every listener is in place
   * before onResume starts the load, so the setChecked calls in setDataIntoView reach them and let
   * them set the enabled state of each row.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.forward_external_number_fragment, container, false);
    // Binds every widget field; the adapter and listener setup below dereferences those fields and
    // would throw NullPointerException on one left unbound.
    setViewWidgets(view);
    // Gives the twenty time spinners their hour and minute lists before any data arrives, so
    // setDataIntoView can later select positions in them.
    setSpinnerValues();
    updateForwardExternal.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Saving runs first and the keyboard is hidden afterwards whatever the save decided,
        // including when it returned early or marked fields.
        setExtensionForwardNumber();
        // getView() is the view returned by onCreateView; its window token tells the input manager
        // which window's keyboard to close.
        InputMethodManager inputManager = (InputMethodManager) getActivity()
            .getSystemService(getActivity()
                    .INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
      }
    });
    // Priority 1
    priorityOne.setOnCheckedChangeListener(new CompoundButton
        .OnCheckedChangeListener() {
      // Runs on a user tap and also on setChecked from code, but only when the checked state
      // actually changes; setting the box to the state it already has calls nothing.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The time spinners stay disabled while 24h is checked, because the save reads them
        // whenever they are enabled.
        if (isChecked) {
          // Number and timeout become editable again with whatever text they held while disabled,
          // since disabling never cleared them.
          priorityOneNumber.setEnabled(true);
          priorityOneTimeOut.setEnabled(true);


          // Example: with the 24h box checked, isChecked() gives true, so each time spinner gets
          // setEnabled(false) even while the rest of the row is being enabled.
          priorityOneFromHours.setEnabled(!priorityOne24h.isChecked());


          priorityOneFromMinutes.setEnabled(!priorityOne24h.isChecked());


          priorityOneToHours.setEnabled(!priorityOne24h.isChecked());


          priorityOneToMinute.setEnabled(!priorityOne24h.isChecked());


          // The day boxes and the 24h box are enabled unconditionally; their checked states are
          // not touched, so the row reappears with its earlier choices.
          priorityOneMon.setEnabled(true);
          priorityOneTue.setEnabled(true);
          priorityOneWed.setEnabled(true);
          priorityOneThur.setEnabled(true);
          priorityOneFri.setEnabled(true);
          priorityOneSat.setEnabled(true);
          priorityOneSun.setEnabled(true);
          priorityOne24h.setEnabled(true);
        } else {
          // Unchecking locks the whole row, time spinners included, without clearing any text, day
          // or selection, so checking the box again restores the same values on screen.
          priorityOneNumber.setEnabled(false);
          priorityOneTimeOut.setEnabled(false);


          priorityOneFromHours.setEnabled(false);


          priorityOneFromMinutes.setEnabled(false);


          priorityOneToHours.setEnabled(false);


          priorityOneToMinute.setEnabled(false);


          priorityOneMon.setEnabled(false);
          priorityOneTue.setEnabled(false);
          priorityOneWed.setEnabled(false);
          priorityOneThur.setEnabled(false);
          priorityOneFri.setEnabled(false);
          priorityOneSat.setEnabled(false);
          priorityOneSun.setEnabled(false);
          priorityOne24h.setEnabled(false);
        }

      }
    });
    // Priority 2
    priorityTwo.setOnCheckedChangeListener(new CompoundButton
        .OnCheckedChangeListener() {
      // Same enable and disable rules as the first priority listener, for the second row; the five
      // priority listeners are copies of each other, so a change to one belongs in all five.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
          priorityTwoNumber.setEnabled(true);
          priorityTwoTimeOut.setEnabled(true);


          priorityTwoFromHours.setEnabled(!priorityTwo24h.isChecked());


          priorityTwoFromMinutes.setEnabled(!priorityTwo24h.isChecked());


          priorityTwoToHours.setEnabled(!priorityTwo24h.isChecked());


          priorityTwoToMinute.setEnabled(!priorityTwo24h.isChecked());


          priorityTwoMon.setEnabled(true);
          priorityTwoTue.setEnabled(true);
          priorityTwoWed.setEnabled(true);
          priorityTwoThur.setEnabled(true);
          priorityTwoFri.setEnabled(true);
          priorityTwoSat.setEnabled(true);
          priorityTwoSun.setEnabled(true);
          priorityTwo24h.setEnabled(true);
        } else {
          priorityTwoNumber.setEnabled(false);
          priorityTwoTimeOut.setEnabled(false);


          priorityTwoFromHours.setEnabled(false);


          priorityTwoFromMinutes.setEnabled(false);


          priorityTwoToHours.setEnabled(false);


          priorityTwoToMinute.setEnabled(false);


          priorityTwoMon.setEnabled(false);
          priorityTwoTue.setEnabled(false);
          priorityTwoWed.setEnabled(false);
          priorityTwoThur.setEnabled(false);
          priorityTwoFri.setEnabled(false);
          priorityTwoSat.setEnabled(false);
          priorityTwoSun.setEnabled(false);
          priorityTwo24h.setEnabled(false);
        }

      }
    });
    // Priority 3
    priorityThree.setOnCheckedChangeListener(new CompoundButton
        .OnCheckedChangeListener() {
      // Third row copy of the listener; it reads the third row's 24h box when deciding the time
      // spinners.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
          priorityThreeNumber.setEnabled(true);
          priorityThreeTimeOut.setEnabled(true);


          priorityThreeFromHours.setEnabled(!priorityThree24h.isChecked());


          priorityThreeFromMinutes.setEnabled(!priorityThree24h.isChecked());


          priorityThreeToHours.setEnabled(!priorityThree24h.isChecked());


          priorityThreeToMinute.setEnabled(!priorityThree24h.isChecked());


          priorityThreeMon.setEnabled(true);
          priorityThreeTue.setEnabled(true);
          priorityThreeWed.setEnabled(true);
          priorityThreeThur.setEnabled(true);
          priorityThreeFri.setEnabled(true);
          priorityThreeSat.setEnabled(true);
          priorityThreeSun.setEnabled(true);
          priorityThree24h.setEnabled(true);
        } else {
          priorityThreeNumber.setEnabled(false);
          priorityThreeTimeOut.setEnabled(false);


          priorityThreeFromHours.setEnabled(false);


          priorityThreeFromMinutes.setEnabled(false);


          priorityThreeToHours.setEnabled(false);


          priorityThreeToMinute.setEnabled(false);


          priorityThreeMon.setEnabled(false);
          priorityThreeTue.setEnabled(false);
          priorityThreeWed.setEnabled(false);
          priorityThreeThur.setEnabled(false);
          priorityThreeFri.setEnabled(false);
          priorityThreeSat.setEnabled(false);
          priorityThreeSun.setEnabled(false);
          priorityThree24h.setEnabled(false);
        }

      }
    });
    // Priority 4
    priorityFour.setOnCheckedChangeListener(new CompoundButton
        .OnCheckedChangeListener() {
      // Fourth row copy, reading the fourth row's 24h box for its time spinners.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
          priorityFourNumber.setEnabled(true);
          priorityFourTimeOut.setEnabled(true);


          priorityFourFromHours.setEnabled(!priorityFour24h.isChecked());


          priorityFourFromMinutes.setEnabled(!priorityFour24h.isChecked());


          priorityFourToHours.setEnabled(!priorityFour24h.isChecked());


          priorityFourToMinute.setEnabled(!priorityFour24h.isChecked());


          priorityFourMon.setEnabled(true);
          priorityFourTue.setEnabled(true);
          priorityFourWed.setEnabled(true);
          priorityFourThur.setEnabled(true);
          priorityFourFri.setEnabled(true);
          priorityFourSat.setEnabled(true);
          priorityFourSun.setEnabled(true);
          priorityFour24h.setEnabled(true);
        } else {
          priorityFourNumber.setEnabled(false);
          priorityFourTimeOut.setEnabled(false);


          priorityFourFromHours.setEnabled(false);


          priorityFourFromMinutes.setEnabled(false);


          priorityFourToHours.setEnabled(false);


          priorityFourToMinute.setEnabled(false);


          priorityFourMon.setEnabled(false);
          priorityFourTue.setEnabled(false);
          priorityFourWed.setEnabled(false);
          priorityFourThur.setEnabled(false);
          priorityFourFri.setEnabled(false);
          priorityFourSat.setEnabled(false);
          priorityFourSun.setEnabled(false);
          priorityFour24h.setEnabled(false);
        }
      }
    });
    // Priority 5
    priorityFive.setOnCheckedChangeListener(new CompoundButton
        .OnCheckedChangeListener() {
      // Fifth row copy, reading the fifth row's 24h box for its time spinners.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
          priorityFiveNumber.setEnabled(true);
          priorityFiveTimeOut.setEnabled(true);


          priorityFiveFromHours.setEnabled(!priorityFive24h.isChecked());


          priorityFiveFromMinutes.setEnabled(!priorityFive24h.isChecked());


          priorityFiveToHours.setEnabled(!priorityFive24h.isChecked());


          priorityFiveToMinute.setEnabled(!priorityFive24h.isChecked());


          priorityFiveMon.setEnabled(true);
          priorityFiveTue.setEnabled(true);
          priorityFiveWed.setEnabled(true);
          priorityFiveThur.setEnabled(true);
          priorityFiveFri.setEnabled(true);
          priorityFiveSat.setEnabled(true);
          priorityFiveSun.setEnabled(true);
          priorityFive24h.setEnabled(true);
        } else {
          priorityFiveNumber.setEnabled(false);
          priorityFiveTimeOut.setEnabled(false);


          priorityFiveFromHours.setEnabled(false);


          priorityFiveFromMinutes.setEnabled(false);


          priorityFiveToHours.setEnabled(false);


          priorityFiveToMinute.setEnabled(false);


          priorityFiveMon.setEnabled(false);
          priorityFiveTue.setEnabled(false);
          priorityFiveWed.setEnabled(false);
          priorityFiveThur.setEnabled(false);
          priorityFiveFri.setEnabled(false);
          priorityFiveSat.setEnabled(false);
          priorityFiveSun.setEnabled(false);
          priorityFive24h.setEnabled(false);
        }
      }
    });
    // 24h priority 1
    priorityOne24h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Checking 24h first moves each time spinner back to its first item and then disables it, so
      // a later uncheck shows the first item rather than the earlier choice and the times must be
      // picked again. Example: 08:30 to 17:00 selected, 24h checked, then unchecked, leaves all
      // four spinners on their first item.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          priorityOneFromHours.setSelection(0);
          priorityOneFromMinutes.setSelection(0);
          priorityOneToHours.setSelection(0);
          priorityOneToMinute.setSelection(0);
          priorityOneFromHours.setEnabled(false);
          priorityOneFromMinutes.setEnabled(false);
          priorityOneToHours.setEnabled(false);
          priorityOneToMinute.setEnabled(false);
        } else {
          // Unchecking re-enables the four spinners without reading the priority box;
          // setDataIntoView checks the priority box afterwards and lets that listener settle the
          // rest of the row.
          priorityOneFromHours.setEnabled(true);
          priorityOneFromMinutes.setEnabled(true);
          priorityOneToHours.setEnabled(true);
          priorityOneToMinute.setEnabled(true);
        }
      }
    });
// 24h priority 2
    priorityTwo24h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Second row copy of the 24h listener, with the same reset-then-disable order.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          priorityTwoFromHours.setSelection(0);
          priorityTwoFromMinutes.setSelection(0);
          priorityTwoToHours.setSelection(0);
          priorityTwoToMinute.setSelection(0);
          priorityTwoFromHours.setEnabled(false);
          priorityTwoFromMinutes.setEnabled(false);
          priorityTwoToHours.setEnabled(false);
          priorityTwoToMinute.setEnabled(false);
        } else {
          priorityTwoFromHours.setEnabled(true);
          priorityTwoFromMinutes.setEnabled(true);
          priorityTwoToHours.setEnabled(true);
          priorityTwoToMinute.setEnabled(true);
        }
      }
    });
// 24h priority 3
    priorityThree24h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Third row copy of the 24h listener.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          priorityThreeFromHours.setSelection(0);
          priorityThreeFromMinutes.setSelection(0);
          priorityThreeToHours.setSelection(0);
          priorityThreeToMinute.setSelection(0);
          priorityThreeFromHours.setEnabled(false);
          priorityThreeFromMinutes.setEnabled(false);
          priorityThreeToHours.setEnabled(false);
          priorityThreeToMinute.setEnabled(false);
        } else {
          priorityThreeFromHours.setEnabled(true);
          priorityThreeFromMinutes.setEnabled(true);
          priorityThreeToHours.setEnabled(true);
          priorityThreeToMinute.setEnabled(true);
        }
      }
    });
// 24h priority Four
    priorityFour24h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Fourth row copy of the 24h listener.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          priorityFourFromHours.setSelection(0);
          priorityFourFromMinutes.setSelection(0);
          priorityFourToHours.setSelection(0);
          priorityFourToMinute.setSelection(0);
          priorityFourFromHours.setEnabled(false);
          priorityFourFromMinutes.setEnabled(false);
          priorityFourToHours.setEnabled(false);
          priorityFourToMinute.setEnabled(false);
        } else {
          priorityFourFromHours.setEnabled(true);
          priorityFourFromMinutes.setEnabled(true);
          priorityFourToHours.setEnabled(true);
          priorityFourToMinute.setEnabled(true);
        }
      }
    });
// 24h priority Five
    priorityFive24h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Fifth row copy of the 24h listener.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          priorityFiveFromHours.setSelection(0);
          priorityFiveFromMinutes.setSelection(0);
          priorityFiveToHours.setSelection(0);
          priorityFiveToMinute.setSelection(0);
          priorityFiveFromHours.setEnabled(false);
          priorityFiveFromMinutes.setEnabled(false);
          priorityFiveToHours.setEnabled(false);
          priorityFiveToMinute.setEnabled(false);
        } else {
          priorityFiveFromHours.setEnabled(true);
          priorityFiveFromMinutes.setEnabled(true);
          priorityFiveToHours.setEnabled(true);
          priorityFiveToMinute.setEnabled(true);
        }
      }
    });
    // The returned view holds no server data yet; the form is filled only when the load started in
    // onResume succeeds.
    return view;
  }

  /**
   * Reloads from the server every time the fragment resumes, so coming back to the screen replaces
   * priorityResponse and refills the form from it.
   */
  @Override
  public void onResume() {
    super.onResume();
    getExtensionForwardNumber();
  }

  /**
   * Returns a fresh fragment with no arguments; all of its state comes from the load in onResume.
   */
  public static Fragment getInstance() {
    return new ForwardExternalFragment();
  }

  // Update the external number for the phone extension
  private void setExtensionForwardNumber() {
    // Nothing can be saved until a load has given the priorities to send.
    if (priorityResponse == null) {
      // Returning here also skips every validator, so a tap before the first load finishes shows
      // no marks and sends nothing.
      return;
    }
    // Set false by any check below that marks the form.
    boolean valid = true;
    // Priority one
    if (priorityOne.isChecked() == true) {
      // A failing number toasts and sets an error on the field inside validateNumberField; the
      // rest of this row is then neither copied into the model nor checked.
      if ((validateNumberField(priorityOneNumber) == true)) {
        // open mirrors the 24h box; the row's time fields in the model are overwritten below only
        // when the spinners are enabled, so with 24h on they keep their loaded values.
        priorityResponse.priorityOne.getTimeTable()
            .getTime().open = priorityOne24h.isChecked();
        // The number text is stored as typed, commas and any spaces or dashes included;
        // validateNumberField counted only its digits.
        priorityResponse.priorityOne.number = priorityOneNumber.getText
            ().toString();
        priorityResponse.priorityOne.timeOut = priorityOneTimeOut.getText
            ().toString();

        // Each day flag is copied from its box even when no day is checked; validateDays judges
        // that afterwards and stops the save if so.
        priorityResponse.priorityOne.getTimeTable()
            .mon = priorityOneMon.isChecked();
        priorityResponse.priorityOne.getTimeTable()
            .tue = priorityOneTue.isChecked();
        priorityResponse.priorityOne.getTimeTable()
            .wed = priorityOneWed.isChecked();
        priorityResponse.priorityOne.getTimeTable()
            .thu = priorityOneThur.isChecked();
        priorityResponse.priorityOne.getTimeTable()
            .fri = priorityOneFri.isChecked();
        priorityResponse.priorityOne.getTimeTable()
            .sat = priorityOneSat.isChecked();
        priorityResponse.priorityOne.getTimeTable()
            .sun = priorityOneSun.isChecked();

        // The from-hours spinner stands for all four: the listeners and setDataIntoView always
        // enable and disable the four spinners of a row together, so testing one is enough.
        if (priorityOneFromHours.isEnabled() == true) {
          priorityResponse.priorityOne.getTimeTable().getTime().fromHour =
              priorityOneFromHours.getSelectedItem()
                  .toString();
          priorityResponse.priorityOne
              .getTimeTable().getTime().fromMinute = priorityOneFromMinutes
              .getSelectedItem().toString();
          priorityResponse.priorityOne.getTimeTable().getTime().toHour =
              priorityOneToHours.getSelectedItem().toString();

          priorityResponse.priorityOne.getTimeTable().getTime().toMinute =
              priorityOneToMinute.getSelectedItem().toString();
        }
        // &= on booleans evaluates its right side even when valid is already false, so all three
        // validators run and each marks its own fields. Example: timeout empty and no day checked
        // gives two toasts and two marks, and valid ends false.
        valid &= validateTimeOutField(priorityOneTimeOut);
        // The validators run after the model has been written; a mark stops the whole save below.
        valid &= validateTimetable(priorityOne24h, priorityOneFromHours,
            priorityOneFromMinutes, priorityOneToHours, priorityOneToMinute, 1);
        // The trailing number only labels the toast text, here "Priority 1".
        valid &= validateDays(priorityOneMon, priorityOneTue, priorityOneWed,
            priorityOneThur, priorityOneFri,
            priorityOneSat, priorityOneSun, 1);
      }

    } else {
      priorityOne.setChecked(false);
      // Only number and timeout are cleared; the row's days, 24h flag and times stay in the model
      // as they were loaded or last saved.
      priorityResponse.priorityOne.number = null;
      priorityResponse.priorityOne.timeOut = null;
    }
    // Priority two
    if (priorityTwo.isChecked() == true) {
      // The second row follows the same steps as the first, writing into priorityTwo of the same
      // model.
      if ((validateNumberField(priorityTwoNumber) == true)) {
        priorityResponse.priorityTwo.getTimeTable()
            .getTime().open = priorityTwo24h.isChecked();
        priorityResponse.priorityTwo.number = priorityTwoNumber.getText()
            .toString();
        priorityResponse.priorityTwo.timeOut = priorityTwoTimeOut.getText()
            .toString();

        priorityResponse.priorityTwo.getTimeTable()
            .mon = priorityTwoMon.isChecked();
        priorityResponse.priorityTwo.getTimeTable()
            .tue = priorityTwoTue.isChecked();
        priorityResponse.priorityTwo.getTimeTable()
            .wed = priorityTwoWed.isChecked();
        priorityResponse.priorityTwo.getTimeTable()
            .thu = priorityTwoThur.isChecked();
        priorityResponse.priorityTwo.getTimeTable()
            .fri = priorityTwoFri.isChecked();
        priorityResponse.priorityTwo.getTimeTable()
            .sat = priorityTwoSat.isChecked();
        priorityResponse.priorityTwo.getTimeTable()
            .sun = priorityTwoSun.isChecked();

        if (priorityTwoFromHours.isEnabled() == true) {
          priorityResponse.priorityTwo.getTimeTable().getTime().fromHour =
              priorityTwoFromHours.getSelectedItem()
                  .toString();
          priorityResponse.priorityTwo
              .getTimeTable().getTime().fromMinute = priorityTwoFromMinutes
              .getSelectedItem().toString();
          priorityResponse.priorityTwo.getTimeTable().getTime().toHour =
              priorityTwoToHours.getSelectedItem().toString();

          priorityResponse.priorityTwo.getTimeTable().getTime().toMinute =
              priorityTwoToMinute.getSelectedItem().toString();
        }
        // Same three validators for the second row; their toasts name Priority 2.
        valid &= validateTimeOutField(priorityTwoTimeOut);
        valid &= validateTimetable(priorityTwo24h, priorityTwoFromHours,
            priorityTwoFromMinutes, priorityTwoToHours, priorityTwoToMinute, 2);
        valid &= validateDays(priorityTwoMon, priorityTwoTue, priorityTwoWed,
            priorityTwoThur, priorityTwoFri,
            priorityTwoSat, priorityTwoSun, 2);
      }
    } else {
      priorityTwo.setChecked(false);
      priorityResponse.priorityTwo.number = null;
      priorityResponse.priorityTwo.timeOut = null;
    }
    // Priority three
    if (priorityThree.isChecked() == true) {
      // From the third row on, the number and timeout are written before the open flag, which
      // changes nothing since the model is not read in between.
      if ((validateNumberField(priorityThreeNumber) == true)) {
        priorityResponse.priorityThree.number = priorityThreeNumber.getText()
            .toString();
        priorityResponse.priorityThree.timeOut = priorityThreeTimeOut
            .getText().toString();

        priorityResponse.priorityThree.getTimeTable()
            .mon = priorityThreeMon.isChecked();
        priorityResponse.priorityThree.getTimeTable()
            .tue = priorityThreeTue.isChecked();
        priorityResponse.priorityThree.getTimeTable()
            .wed = priorityThreeWed.isChecked();
        priorityResponse.priorityThree.getTimeTable()
            .thu = priorityThreeThur.isChecked();
        priorityResponse.priorityThree.getTimeTable()
            .fri = priorityThreeFri.isChecked();
        priorityResponse.priorityThree.getTimeTable()
            .sat = priorityThreeSat.isChecked();
        priorityResponse.priorityThree.getTimeTable()
            .sun = priorityThreeSun.isChecked();
        priorityResponse.priorityThree.getTimeTable()
            .getTime().open = priorityThree24h.isChecked();

        if (priorityThreeFromHours.isEnabled() == true) {
          priorityResponse.priorityThree.getTimeTable().getTime().fromHour =
              priorityThreeFromHours.getSelectedItem()
                  .toString();
          priorityResponse.priorityThree
              .getTimeTable().getTime().fromMinute = priorityThreeFromMinutes
              .getSelectedItem().toString();
          priorityResponse.priorityThree.getTimeTable().getTime().toHour =
              priorityThreeToHours.getSelectedItem().toString();

          priorityResponse.priorityThree.getTimeTable().getTime().toMinute =
              priorityThreeToMinute.getSelectedItem().toString();
        }
        // Third row validators; any mark here stops the save for all five rows, because they share
        // one valid flag.
        valid &= validateTimeOutField(priorityThreeTimeOut);
        valid &= validateTimetable(priorityThree24h, priorityThreeFromHours,
            priorityThreeFromMinutes, priorityThreeToHours,
            priorityThreeToMinute, 3);
        valid &= validateDays(priorityThreeMon, priorityThreeTue, priorityThreeWed,
            priorityThreeThur, priorityThreeFri,
            priorityThreeSat, priorityThreeSun, 3);
      }

    } else {
      priorityThree.setChecked(false);
      priorityResponse.priorityThree.number = null;
      priorityResponse.priorityThree.timeOut = null;
    }
    // Priority Four
    if (priorityFour.isChecked() == true) {
      // Fourth row, with the same steps and the same shared valid flag.
      if ((validateNumberField(priorityFourNumber) == true)) {

        priorityResponse.priorityFour.number = priorityFourNumber.getText
            ()
            .toString();
        priorityResponse.priorityFour.timeOut = priorityFourTimeOut
            .getText().toString();

        priorityResponse.priorityFour.getTimeTable()
            .mon = priorityFourMon.isChecked();
        priorityResponse.priorityFour.getTimeTable()
            .tue = priorityFourTue.isChecked();
        priorityResponse.priorityFour.getTimeTable()
            .wed = priorityFourWed.isChecked();
        priorityResponse.priorityFour.getTimeTable()
            .thu = priorityFourThur.isChecked();
        priorityResponse.priorityFour.getTimeTable()
            .fri = priorityFourFri.isChecked();
        priorityResponse.priorityFour.getTimeTable()
            .sat = priorityFourSat.isChecked();
        priorityResponse.priorityFour.getTimeTable()
            .sun = priorityFourSun.isChecked();
        priorityResponse.priorityFour.getTimeTable()
            .getTime().open = priorityFour24h.isChecked();

        if (priorityFourFromHours.isEnabled() == true) {
          priorityResponse.priorityFour.getTimeTable().getTime().fromHour =
              priorityFourFromHours.getSelectedItem()
                  .toString();
          priorityResponse.priorityFour
              .getTimeTable().getTime().fromMinute = priorityFourFromMinutes
              .getSelectedItem().toString();
          priorityResponse.priorityFour.getTimeTable().getTime().toHour =
              priorityFourToHours.getSelectedItem().toString();

          priorityResponse.priorityFour.getTimeTable().getTime().toMinute =
              priorityFourToMinute.getSelectedItem().toString();
        }
        // Fourth row validators; their toasts name Priority 4.
        valid &= validateTimeOutField(priorityFourTimeOut);
        valid &= validateTimetable(priorityFour24h, priorityFourFromHours,
            priorityFourFromMinutes, priorityFourToHours,
            priorityFourToMinute, 4);
        valid &= validateDays(priorityFourMon, priorityFourTue, priorityFourWed,
            priorityFourThur, priorityFourFri,
            priorityFourSat, priorityFourSun, 4);
      }
    } else {
      priorityFour.setChecked(false);
      priorityResponse.priorityFour.number = null;
      priorityResponse.priorityFour.timeOut = null;
    }
    // Priority Five
    if (priorityFive.isChecked() == true) {
      // Fifth row, with the same steps as the others.
      if ((validateNumberField(priorityFiveNumber) == true)) {

        priorityResponse.priorityFive.number = priorityFiveNumber.getText
            ()
            .toString();
        priorityResponse.priorityFive.timeOut = priorityFiveTimeOut
            .getText().toString();

        priorityResponse.priorityFive.getTimeTable()
            .mon = priorityFiveMon.isChecked();
        priorityResponse.priorityFive.getTimeTable()
            .tue = priorityFiveTue.isChecked();
        priorityResponse.priorityFive.getTimeTable()
            .wed = priorityFiveWed.isChecked();
        priorityResponse.priorityFive.getTimeTable()
            .thu = priorityFiveThur.isChecked();
        priorityResponse.priorityFive.getTimeTable()
            .fri = priorityFiveFri.isChecked();
        priorityResponse.priorityFive.getTimeTable()
            .sat = priorityFiveSat.isChecked();
        priorityResponse.priorityFive.getTimeTable()
            .sun = priorityFiveSun.isChecked();
        priorityResponse.priorityFive.getTimeTable()
            .getTime().open = priorityFive24h.isChecked();
        // The time spinners are only read while enabled
        if (priorityFiveFromHours.isEnabled() == true) {
          priorityResponse.priorityFive.getTimeTable().getTime().fromHour =
              priorityFiveFromHours.getSelectedItem()
                  .toString();
          priorityResponse.priorityFive
              .getTimeTable().getTime().fromMinute = priorityFiveFromMinutes
              .getSelectedItem().toString();
          priorityResponse.priorityFive.getTimeTable().getTime().toHour =
              priorityFiveToHours.getSelectedItem().toString();

          priorityResponse.priorityFive.getTimeTable().getTime().toMinute =
              priorityFiveToMinute.getSelectedItem().toString();
        }
        // Example for the fifth row: timeout "30", 24h checked and Monday checked pass all three
        // checks, leaving valid as it was.
        valid &= validateTimeOutField(priorityFiveTimeOut);
        valid &= validateTimetable(priorityFive24h, priorityFiveFromHours,
            priorityFiveFromMinutes, priorityFiveToHours,
            priorityFiveToMinute, 5);
        valid &= validateDays(priorityFiveMon, priorityFiveTue, priorityFiveWed,
            priorityFiveThur, priorityFiveFri,
            priorityFiveSat, priorityFiveSun, 5);
      }
    } else {
      priorityFive.setChecked(false);
      // An unchecked fifth row is cleared the same way as the other four.
      priorityResponse.priorityFive.number = null;
      priorityResponse.priorityFive.timeOut = null;
    }

    // The request is sent only when no check above marked the form. A priority whose number fails
    // keeps the values it was loaded with, and an unchecked one goes out with a null number and
    // timeout.
    if (valid) {
      // toJsonObject yields a String holding the whole model, all five priorities, so every row is
      // sent in one request even when only one of them changed.
      sendExtensionForwardNumber(priorityResponse.toJsonObject());
    }
  }

  /**
   * Set the number for forwarding phone extension
   */
  private void sendExtensionForwardNumber(final String jsonObject) {
    // Cast again at each request, as the load does, to reach the activity's apiClient.
    callRoutingDetailActivity = (CallRoutingDetailActivity) getActivity();
    // The library calls onStart first, then onSuccess or onFailure, then onFinish, so the overlay
    // shown at the start is hidden at the end on each path.
    AsyncHttpResponseHandler response = new AsyncHttpResponseHandler() {
      @Override
      public void onStart() {
        // The screen may be closed or turned by now, with nothing left to update.
        if (getActivity() == null) return;
        ProgressOverlay.getInstance(getActivity()).show();
        super.onStart();
      }

      // A successful save changes nothing on screen, because the form already shows what was sent.
      // A refused one is reported with the server's message.
      @Override
      public void onSuccess(int statusCode, String content) {
        if (getActivity() == null) return;
        try {
          // The body is parsed into the same wrapper type the load uses; only its success flag and
          // error are read here, and the object it carries is not used.
          ApiResponse<PriorityResponse> saveResponse = new ApiResponse<>(content, PriorityResponse.class);
          if (!saveResponse.isSuccess()) {
            Toast.makeText(getActivity(), saveResponse.getError().getMessage(), Toast.LENGTH_LONG).show();
          }
        } catch (IOException e) {
          // A body that cannot be parsed is only printed; no toast appears, and onFinish still
          // hides the overlay.
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(Throwable error, String content) {
        if (getActivity() == null) return;
        // A transport failure gets a fixed message, unlike a refused save, which shows the
        // server's own message.
        Toast.makeText(getActivity(), "Error communicating with the server", Toast.LENGTH_LONG).show();
        ProgressOverlay.getInstance(getActivity()).hide();
      }

      @Override
      public void onFinish() {
        if (getActivity() == null) return;
        // Runs after both success and failure, so the overlay is hidden on every path, including a
        // parse error.
        ProgressOverlay.getInstance(getActivity()).hide();
      }
    };
    // Returns at once; the form stays as it is until the callbacks above run.
    callRoutingDetailActivity.apiClient.setExtensionForwardNumber
        (jsonObject,
            response);
  }

  /**
   *
   * validate the timetable selected on the form and
   * mark missing or invalid open and close times
   */
  private boolean validateTimetable(CheckBox twentyFour, Spinner fromHours,
                                    Spinner
                                        fromMinutes, Spinner toHours,
                                    Spinner toMinutes, int priorityNumber) {
    // getSelectedView() returns the view the spinner shows for its current item; with
    // android.R.layout.simple_spinner_item that is a TextView, which the casts and the colour and
    // error calls below need.
    TextView textViewFromHours = (TextView) fromHours.getSelectedView();
    TextView textViewFromMinutes = (TextView) fromMinutes.getSelectedView();
    TextView textViewToHours = (TextView) toHours.getSelectedView();
    TextView textViewToMinutes = (TextView) toMinutes.getSelectedView();
    // Starts true; any failed time check below sets it false, and nothing sets it back.
    boolean valid = true;
    // Not 24h: every time spinner needs a value
    if (twentyFour.isChecked() == false) {
      // All four checks share one pattern: compare the selected text with "hh" or "mm", and on a
      // match toast with the priority number, colour the shown item red and give it an error;
      // otherwise paint it black and clear the error.
      if (fromHours.getSelectedItem().toString() == "hh") {
        // Toast the user
        Toast.makeText(getActivity(), "Select Open Hour or set " +
            "timetable to 24h for Priority " +
            priorityNumber +
            ".", Toast.LENGTH_LONG).show();
        textViewFromHours.setTextColor(Color.RED);
        textViewFromHours.setError("");
        valid = false;
      } else {
        // Resetting colour and error here means a row corrected since the last save loses its red
        // mark on the next save.
        textViewFromHours.setTextColor(Color.BLACK);
        textViewFromHours.setError(null);
      }
      if (fromMinutes.getSelectedItem().toString() == "mm") {
        // Toast the user
        Toast.makeText(getActivity(), "Select Open Minutes or set timetable" +
            " to 24h for Priority " +
            priorityNumber +
            ".", Toast.LENGTH_LONG).show();
        textViewFromMinutes.setTextColor(Color.RED);
        textViewFromMinutes.setError("");
        valid = false;
      } else {
        textViewFromMinutes.setTextColor(Color.BLACK);
        textViewFromMinutes.setError(null);
      }
      if (toHours.getSelectedItem().toString() == "hh") {
        // Toast the user
        Toast.makeText(getActivity(), "Select Close Hour or set " +
            "timetable to 24h for Priority " +
            priorityNumber + ".", Toast.LENGTH_LONG).show();
        textViewToHours.setTextColor(Color.RED);
        textViewToHours.setError("");
        valid = false;
      } else {
        textViewToHours.setTextColor(Color.BLACK);
        textViewToHours.setError(null);
      }
      if (toMinutes.getSelectedItem().toString() == "mm") {
        // Toast the user
        Toast.makeText(getActivity(), "Select Close Minutes or set timetable" +
            " to 24h for Priority " +
            priorityNumber + ".", Toast.LENGTH_LONG).show();
        textViewToMinutes.setTextColor(Color.RED);
        textViewToMinutes.setError("");
        valid = false;
      } else {
        textViewToMinutes.setTextColor(Color.BLACK);
        textViewToMinutes.setError(null);
      }
      String fromHour = fromHours.getSelectedItem().toString();
      String toHour = toHours.getSelectedItem().toString();
// the open hour has to come before the close hour
      // Only hours are compared, and equal hours fail too. From 08 to 17 passes, but 09:00 to
      // 09:30 is marked because both hours are 09. parseInt reads a leading zero as decimal, so
      // "09" gives 9.
      if (fromHour != "hh" && toHour != "hh"
          && Integer.parseInt(fromHour) >= Integer.parseInt(toHour)) {
        // Toast the user
        Toast.makeText(getActivity(), "Open hour must be bigger than Close " +
            "Hour for Priority " +
            priorityNumber + ".", Toast.LENGTH_LONG).show();
        // The order mark goes on the open-hour view, the same view the first check marks.
        textViewFromHours.setTextColor(Color.RED);
        textViewFromHours.setError("");
        valid = false;
      } else {
        textViewFromHours.setTextColor(Color.BLACK);
        textViewFromHours.setError(null);
      }
      // 24h: clear the time errors
    } else {
      // With 24h on, none of the time checks run and all four shown items go back to black with no
      // error, so marks left by an earlier save without 24h disappear.
      textViewFromHours.setTextColor(Color.BLACK);
      textViewFromHours.setError(null);
      textViewFromMinutes.setTextColor(Color.BLACK);
      textViewFromMinutes.setError(null);
      textViewToHours.setTextColor(Color.BLACK);
      textViewToHours.setError(null);
      textViewToMinutes.setTextColor(Color.BLACK);
      textViewToMinutes.setError(null);
    }
    // Separate from the result: when 24h is off and all four spinners match the "hh" and "mm"
    // literals, an extra toast appears and the 24h box itself gets an error, pointing to the other
    // way of filling the row; valid is not changed here.
    if (!(twentyFour.isChecked() == true) && fromHours.getSelectedItem()
        .toString() == "hh" && fromMinutes.getSelectedItem().toString() == "mm" &&
        toHours.getSelectedItem().toString() == "hh" && toMinutes.getSelectedItem()
        .toString() == "mm") {
      Toast.makeText(getActivity(), "Select Open Hour or set timetable " +
          "to 24h for Priority " + priorityNumber +
          ".", Toast.LENGTH_LONG).show();
      twentyFour.setError("Error");
    } else {
      // Cleared in every other case, including whenever 24h is checked.
      twentyFour.setError(null);
    }

    // False when a time is marked, which stops the save.
    return valid;
  }

  /**
   * validate the days of the week is selected on the form
   */
  private boolean validateDays(CheckBox mon, CheckBox tue, CheckBox wed, CheckBox thu, CheckBox
      fri,
                               CheckBox sat, CheckBox sun, int priorityNumber) {
    // Check of days is selected
    if (mon.isChecked() == false && tue.isChecked() == false && wed.isChecked() ==
        false
        && thu.isChecked() == false && fri.isChecked() == false && sat.isChecked() ==
        false &&
        sun.isChecked() == false) {
      // Toast the user
      Toast.makeText(getActivity(), "Please select days for Priority " + priorityNumber
          + ".", Toast.LENGTH_LONG)
          .show();
      // The Monday box alone carries the mark for the whole week; it is cleared at the next save
      // that finds any day checked.
      mon.setError("Error");
      return false;
    } else {
      mon.setError(null);
    }
    // Reached when at least one of the seven boxes is checked, whether or not they are enabled.
    return true;
  }

  /**
   * Accepts a comma-separated list in which every part has 10 to 15 digits. Example:
   * "5551234567,555 765 4321" splits into two parts of 10 digits each and passes;
   * "5551234567,12345" fails on the second part. The first failing part stops the loop, sets the
   * error on the field and shows one toast.
   */
  private boolean validateNumberField(EditText numberField) {
    // the field may hold several numbers separated by commas
    String phone = numberField.getText().toString();
    // split drops trailing empty strings, so "5551234567," leaves one part and passes, while an
    // empty part between two commas has 0 digits and fails.
    String[] parts = phone.split(",");

    // Checked on the raw text, so a field holding only spaces is not empty here and fails the
    // digit count instead.
    if (phone.length() == 0) {
      numberField.setError("Please enter a number.");
      // Toast the user
      Toast.makeText(getActivity(), "Please enter a number. ",
          Toast.LENGTH_LONG).show();
      return false;
    } else {
      // Parts are checked in order, and no later part is looked at once one fails.
      for (String number : parts) {
        // check the number field contains the minimum ang max number of digit
        if (hasCorrectDigitNumber(number) == false) {
          numberField.setError("The number field should have minimum 10 digits" +
              " and a maximum of 15.");
          // Toast the user
          Toast.makeText(getActivity(), "The number field should have minimum 10 digits" +
              " and a maximum of 15. ",
              Toast.LENGTH_LONG).show();
          return false;
        }
      }
    }
    return true;
  }

  /**
   * check the number field contains the minimum ang max number of digit
   */
  private boolean hasCorrectDigitNumber(String number) {
    // Counts only the characters '0' to '9'; everything else is skipped, so separators, brackets
    // and a leading + do not count toward the limit.
    int counter = 0;
    for (int i = 0; i < number.length(); i++) {
      char c = number.charAt(i);
      if (c > 57 || c < 48) { //ASC II 0~9
        continue;
      }
      counter++;
    }
    // Example: "+1 (555) 123-4567" has 11 digits and passes; "555-1234" has 7 and fails, as does
    // any part with more than 15 digits.
    return counter >= 10 && counter <= 15;
  }

  /**
   * validate the time out of the form, if is not
   * set the user should enter the timeout
   */
  private boolean validateTimeOutField(EditText timeOut) {

    // The text is judged as typed, with no trimming.
    String timeOutValue = timeOut.getText().toString();
    boolean valid = true;

    // Length over 2 fails, so "120" is rejected while "45" passes; the characters themselves are
    // not examined here.
    if (timeOutValue.length() > 2) {
      timeOut.setError("The Time Out field should have maximum 2 digits.");
      // Toast the user
      Toast.makeText(getActivity(), "The Time Out field should have maximum 2 digits. ",
          Toast.LENGTH_LONG).show();
      valid = false;
    }
    // Empty text fails this check alone: it has length 0 and does not start with "0".
    if (timeOutValue.length() == 0) {
      timeOut.setError("Please enter the timeout.");
      // Toast the user
      Toast.makeText(getActivity(), "Please enter the timeout. ",
          Toast.LENGTH_LONG).show();
      valid = false;

    }

    // Zero is caught in its two spellings, "0" and "00"; "05" passes because it is two characters
    // long and is not "00". Each input fails at most one of the three checks, so at most one toast
    // comes from this method.
    if ((timeOutValue.startsWith("0") && timeOutValue.length() == 1) || (timeOutValue.equals("00"))) {
      timeOut.setError("Timeout can not be 0.");
      // Toast the user
      Toast.makeText(getActivity(), "Timeout can not be 0. ",
          Toast.LENGTH_LONG).show();
      valid = false;

    }
    // False when the timeout is marked, which stops the save.
    return valid;
  }

  /**
   * Load the external phone numbers and fill the form with them
   */
  private void getExtensionForwardNumber() {
    // Cast here as well, since the load runs on each resume and can come before any save.
    callRoutingDetailActivity = (CallRoutingDetailActivity) getActivity();
    AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
      @Override
      public void onStart() {
        if (getActivity() == null) return;
        ProgressOverlay.getInstance(getActivity()).show();
        super.onStart();
      }

      @Override
      public void onSuccess(int statusCode, String content) {
        if (getActivity() == null) return;
        try {
          // The keyboard is hidden as soon as a response arrives, before the body is parsed or
          // judged.
          InputMethodManager inputManager = (InputMethodManager) getActivity()
              .getSystemService(getActivity().INPUT_METHOD_SERVICE);
          inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
          ApiResponse<PriorityResponse> apiResponse = new ApiResponse<>(content,
              PriorityResponse.class);
          // A parse failure throws IOException, which is printed and shown. priorityResponse and
          // the form then keep their previous state, as they do for a refused load.
          if (!apiResponse.isSuccess()) return;
          // Replacing the field discards any edits a failed save left in the old object.
          priorityResponse = apiResponse.getObject();
          // The form is filled from the object now held in the field, so later saves edit the same
          // object the screen was built from.
          setDataIntoView(priorityResponse);
        } catch (IOException e) {
          e.printStackTrace();
          // Shows the exception's message briefly; the overlay is still hidden by onFinish.
          Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Throwable error, String content) {
        if (getActivity() == null) return;
        // A failed load shows no message: the overlay is hidden and the form keeps what it held,
        // with priorityResponse unchanged and possibly still null, in which case saves keep
        // returning early.
        ProgressOverlay.getInstance(getActivity()).hide();
      }

      @Override
      public void onFinish() {
        if (getActivity() == null) return;
        ProgressOverlay.getInstance(getActivity()).hide();
      }
    };
    // The request carries no body; the response fills the form later through the callbacks above.
    callRoutingDetailActivity.apiClient.getExtensionForwardNumber(asyncHttpResponseHandler);
  }

  /**
   * Copies each of the five priorities into its row, one block per row with the same shape. An
   * empty number turns the row off; otherwise the row is turned on and its timeout, days, 24h flag
   * and, without 24h, its times are restored. The order inside each block matters because
   * setChecked on the 24h box and on the priority box fires the listeners from onCreateView, and
   * the lines after them settle what those listeners did.
   */
  private void setDataIntoView(PriorityResponse priorityResponse) {
    //Priority one
    priorityOneNumber.setText(priorityResponse.getPriorityOne().getNumber());
    // An empty number is what marks a priority as unused here; any other value turns the row on,
    // whatever its timeout or days hold.
    if (priorityOneNumber.getText().length() == 0) {
      // If number field is empty disable the priority
      priorityOne.setChecked(false);
      // These explicit disables cover a priority box that was already unchecked, where
      // setChecked(false) fires no listener; the row's timeout text, days and 24h state on screen
      // are left as they were.
      priorityOneNumber.setEnabled(false);
      priorityOneTimeOut.setEnabled(false);
      priorityOneFromHours.setEnabled(false);
      priorityOneFromMinutes.setEnabled(false);
      priorityOneToHours.setEnabled(false);
      priorityOneToMinute.setEnabled(false);
      priorityOne24h.setEnabled(false);
      priorityOneMon.setEnabled(false);
      priorityOneTue.setEnabled(false);
      priorityOneWed.setEnabled(false);
      priorityOneThur.setEnabled(false);
      priorityOneFri.setEnabled(false);
      priorityOneSat.setEnabled(false);
      priorityOneSun.setEnabled(false);
    } else {
      priorityOneNumber.setText(priorityResponse.getPriorityOne().getNumber());
      priorityOneTimeOut.setText(priorityResponse.getPriorityOne().getTimeOut());
      // When this changes the 24h box its listener runs now: checked moves the four spinners to
      // their first item and disables them, unchecked enables them.
      priorityOne24h.setChecked(priorityResponse.getPriorityOne().getTimeTable().getTime()
          .getOpen());
      //Setting the Week days
      priorityOneMon.setChecked(priorityResponse.getPriorityOne().getTimeTable().isMon());
      priorityOneTue.setChecked(priorityResponse.getPriorityOne().getTimeTable().isTue());
      priorityOneWed.setChecked(priorityResponse.getPriorityOne().getTimeTable().isWed());
      priorityOneThur.setChecked(priorityResponse.getPriorityOne().getTimeTable().isThu());
      priorityOneFri.setChecked(priorityResponse.getPriorityOne().getTimeTable().isFri());
      priorityOneSat.setChecked(priorityResponse.getPriorityOne().getTimeTable().isSat());
      priorityOneSun.setChecked(priorityResponse.getPriorityOne().getTimeTable().isSun());
      // When 24h is checked disable the time spinners
      if (priorityOne24h.isChecked() == true) {
        // setChecked(true) fires the priority listener, which enables every field but the time
        // spinners while 24h is on. They are disabled after this call as well.
        priorityOne.setChecked(true);
        priorityOneFromHours.setEnabled(false);
        priorityOneFromMinutes.setEnabled(false);
        priorityOneToHours.setEnabled(false);
        priorityOneToMinute.setEnabled(false);
      } else {
        // The 24h box was set above, so its listener has already run and cannot move the loaded
        // times selected below; the priority listener only changes enabled states.
        priorityOne.setChecked(true);
        // getIntValueForSpinnerPosition turns the stored text into the index given to
        // setSelection; every row's spinners use the same hour and minute lists.
        priorityOneFromHours.setSelection(priorityResponse.getPriorityOne().getTimeTable().getTime
            ().getIntValueForSpinnerPosition(priorityResponse.getPriorityOne().getTimeTable()
                .getTime().getFromHour()));
        priorityOneFromMinutes.setSelection(priorityResponse.getPriorityOne().getTimeTable()
            .getTime().getIntValueForSpinnerPosition(priorityResponse.getPriorityOne()
                .getTimeTable().getTime().getFromMinute()));
        priorityOneToHours.setSelection(priorityResponse.getPriorityOne().getTimeTable().getTime
            ().getIntValueForSpinnerPosition(priorityResponse.getPriorityOne().getTimeTable()
                .getTime().getToHour()));
        priorityOneToMinute.setSelection(priorityResponse.getPriorityOne().getTimeTable().getTime
            ().getIntValueForSpinnerPosition(priorityResponse.getPriorityOne().getTimeTable()
                .getTime().getToMinute()));
      }
    }
    //Priority two
    priorityTwoNumber.setText(priorityResponse.getPriorityTwo().getNumber());
    // Second row, with the same order of steps as the first.
    if (priorityTwoNumber.getText().length() == 0) {
      // If number field is empty disable the priority
      priorityTwo.setChecked(false);
      priorityTwoNumber.setEnabled(false);
      priorityTwoTimeOut.setEnabled(false);
      priorityTwoFromHours.setEnabled(false);
      priorityTwoFromMinutes.setEnabled(false);
      priorityTwoToHours.setEnabled(false);
      priorityTwoToMinute.setEnabled(false);
      priorityTwo24h.setEnabled(false);
      priorityTwoMon.setEnabled(false);
      priorityTwoTue.setEnabled(false);
      priorityTwoWed.setEnabled(false);
      priorityTwoThur.setEnabled(false);
      priorityTwoFri.setEnabled(false);
      priorityTwoSat.setEnabled(false);
      priorityTwoSun.setEnabled(false);
    } else {
      priorityTwoNumber.setText(priorityResponse.getPriorityTwo().getNumber());
      priorityTwoTimeOut.setText(priorityResponse.getPriorityTwo().getTimeOut());
      // As in the first row, setting the 24h box here may run its listener before the priority box
      // is touched.
      priorityTwo24h.setChecked(priorityResponse.getPriorityTwo().getTimeTable().getTime()
          .getOpen());
      //Setting the Week days
      priorityTwoMon.setChecked(priorityResponse.getPriorityTwo().getTimeTable().isMon());
      priorityTwoTue.setChecked(priorityResponse.getPriorityTwo().getTimeTable().isTue());
      priorityTwoWed.setChecked(priorityResponse.getPriorityTwo().getTimeTable().isWed());
      priorityTwoThur.setChecked(priorityResponse.getPriorityTwo().getTimeTable().isThu());
      priorityTwoFri.setChecked(priorityResponse.getPriorityTwo().getTimeTable().isFri());
      priorityTwoSat.setChecked(priorityResponse.getPriorityTwo().getTimeTable().isSat());
      priorityTwoSun.setChecked(priorityResponse.getPriorityTwo().getTimeTable().isSun());
      // When 24h is checked disable the time spinners
      if (priorityTwo24h.isChecked() == true) {
        // The first row's 24h path repeated for the second: the priority listener enables the row,
        // and the four spinners are disabled again after it.
        priorityTwo.setChecked(true);
        priorityTwoFromHours.setEnabled(false);
        priorityTwoFromMinutes.setEnabled(false);
        priorityTwoToHours.setEnabled(false);
        priorityTwoToMinute.setEnabled(false);
      } else {
        // Priority box first, then the loaded times, as in the first row.
        priorityTwo.setChecked(true);
        priorityTwoFromHours.setSelection(priorityResponse.getPriorityTwo().getTimeTable().getTime
            ().getIntValueForSpinnerPosition(priorityResponse.getPriorityTwo().getTimeTable()
                .getTime().getFromHour()));
        priorityTwoFromMinutes.setSelection(priorityResponse.getPriorityTwo().getTimeTable()
            .getTime().getIntValueForSpinnerPosition(priorityResponse.getPriorityTwo()
                .getTimeTable().getTime().getFromMinute()));
        priorityTwoToHours.setSelection(priorityResponse.getPriorityTwo().getTimeTable().getTime
            ().getIntValueForSpinnerPosition(priorityResponse.getPriorityTwo().getTimeTable()
                .getTime().getToHour()));
        priorityTwoToMinute.setSelection(priorityResponse.getPriorityTwo().getTimeTable().getTime
            ().getIntValueForSpinnerPosition(priorityResponse.getPriorityTwo().getTimeTable()
                .getTime().getToMinute()));
      }
    }
    //Priority Three
    priorityThreeNumber.setText(priorityResponse.getPriorityThree().getNumber());
    // Third row, with the same order of steps.
    if (priorityThreeNumber.getText().length() == 0) {
      // If number field is empty disable the priority
      priorityThree.setChecked(false);
      priorityThreeNumber.setEnabled(false);
      priorityThreeTimeOut.setEnabled(false);
      priorityThreeFromHours.setEnabled(false);
      priorityThreeFromMinutes.setEnabled(false);
      priorityThreeToHours.setEnabled(false);
      priorityThreeToMinute.setEnabled(false);
      priorityThree24h.setEnabled(false);
      priorityThreeMon.setEnabled(false);
      priorityThreeTue.setEnabled(false);
      priorityThreeWed.setEnabled(false);
      priorityThreeThur.setEnabled(false);
      priorityThreeFri.setEnabled(false);
      priorityThreeSat.setEnabled(false);
      priorityThreeSun.setEnabled(false);
    } else {
      priorityThreeNumber.setText(priorityResponse.getPriorityThree().getNumber());
      priorityThreeTimeOut.setText(priorityResponse.getPriorityThree().getTimeOut());
      // May run the third row's 24h listener before its priority box is set.
      priorityThree24h.setChecked(priorityResponse.getPriorityThree().getTimeTable().getTime()
          .getOpen());
      //Setting the Week days
      priorityThreeMon.setChecked(priorityResponse.getPriorityThree().getTimeTable().isMon());
      priorityThreeTue.setChecked(priorityResponse.getPriorityThree().getTimeTable().isTue());
      priorityThreeWed.setChecked(priorityResponse.getPriorityThree().getTimeTable().isWed());
      priorityThreeThur.setChecked(priorityResponse.getPriorityThree().getTimeTable().isThu());
      priorityThreeFri.setChecked(priorityResponse.getPriorityThree().getTimeTable().isFri());
      priorityThreeSat.setChecked(priorityResponse.getPriorityThree().getTimeTable().isSat());
      priorityThreeSun.setChecked(priorityResponse.getPriorityThree().getTimeTable().isSun());
      // When 24h is checked disable the time spinners
      if (priorityThree24h.isChecked() == true) {
        priorityThree.setChecked(true);
        priorityThreeFromHours.setEnabled(false);
        priorityThreeFromMinutes.setEnabled(false);
        priorityThreeToHours.setEnabled(false);
        priorityThreeToMinute.setEnabled(false);
      } else {
        // Priority box first, then the loaded times for the third row.
        priorityThree.setChecked(true);
        priorityThreeFromHours.setSelection(priorityResponse.getPriorityThree().getTimeTable()
            .getTime
                ().getIntValueForSpinnerPosition(priorityResponse.getPriorityThree()
                .getTimeTable().getTime().getFromHour()));
        priorityThreeFromMinutes.setSelection(priorityResponse.getPriorityThree().getTimeTable()
            .getTime().getIntValueForSpinnerPosition(priorityResponse.getPriorityThree()
                .getTimeTable().getTime().getFromMinute()));
        priorityThreeToHours.setSelection(priorityResponse.getPriorityThree().getTimeTable()
            .getTime
                ().getIntValueForSpinnerPosition(priorityResponse.getPriorityThree()
                .getTimeTable().getTime().getToHour()));
        priorityThreeToMinute.setSelection(priorityResponse.getPriorityThree().getTimeTable()
            .getTime().getIntValueForSpinnerPosition(priorityResponse.getPriorityThree()
                .getTimeTable().getTime().getToMinute()));
      }
    }
    //Priority Four
    priorityFourNumber.setText(priorityResponse.getPriorityFour().getNumber());
    // Fourth row, with the same order of steps.
    if (priorityFourNumber.getText().length() == 0) {
      // If number field is empty disable the priority
      priorityFour.setChecked(false);
      priorityFourNumber.setEnabled(false);
      priorityFourTimeOut.setEnabled(false);
      priorityFourFromHours.setEnabled(false);
      priorityFourFromMinutes.setEnabled(false);
      priorityFourToHours.setEnabled(false);
      priorityFourToMinute.setEnabled(false);
      priorityFour24h.setEnabled(false);
      priorityFourMon.setEnabled(false);
      priorityFourTue.setEnabled(false);
      priorityFourWed.setEnabled(false);
      priorityFourThur.setEnabled(false);
      priorityFourFri.setEnabled(false);
      priorityFourSat.setEnabled(false);
      priorityFourSun.setEnabled(false);
    } else {
      priorityFourNumber.setText(priorityResponse.getPriorityFour().getNumber());
      priorityFourTimeOut.setText(priorityResponse.getPriorityFour().getTimeOut());
      // May run the fourth row's 24h listener before its priority box is set.
      priorityFour24h.setChecked(priorityResponse.getPriorityFour().getTimeTable().getTime()
          .getOpen());
      //Setting the Week days
      priorityFourMon.setChecked(priorityResponse.getPriorityFour().getTimeTable().isMon());
      priorityFourTue.setChecked(priorityResponse.getPriorityFour().getTimeTable().isTue());
      priorityFourWed.setChecked(priorityResponse.getPriorityFour().getTimeTable().isWed());
      priorityFourThur.setChecked(priorityResponse.getPriorityFour().getTimeTable().isThu());
      priorityFourFri.setChecked(priorityResponse.getPriorityFour().getTimeTable().isFri());
      priorityFourSat.setChecked(priorityResponse.getPriorityFour().getTimeTable().isSat());
      priorityFourSun.setChecked(priorityResponse.getPriorityFour().getTimeTable().isSun());
      // When 24h is checked disable the time spinners
      if (priorityFour24h.isChecked() == true) {
        priorityFour.setChecked(true);
        priorityFourFromHours.setEnabled(false);
        priorityFourFromMinutes.setEnabled(false);
        priorityFourToHours.setEnabled(false);
        priorityFourToMinute.setEnabled(false);
      } else {
        // Priority box first, then the loaded times for the fourth row.
        priorityFour.setChecked(true);
        priorityFourFromHours.setSelection(priorityResponse.getPriorityFour().getTimeTable()
            .getTime().getIntValueForSpinnerPosition(priorityResponse.getPriorityFour()
                .getTimeTable().getTime().getFromHour()));
        priorityFourFromMinutes.setSelection(priorityResponse.getPriorityFour().getTimeTable()
            .getTime().getIntValueForSpinnerPosition(priorityResponse.getPriorityFour()
                .getTimeTable().getTime().getFromMinute()));
        priorityFourToHours.setSelection(priorityResponse.getPriorityFour().getTimeTable().getTime
            ().getIntValueForSpinnerPosition(priorityResponse.getPriorityFour().getTimeTable()
                .getTime().getToHour()));
        priorityFourToMinute.setSelection(priorityResponse.getPriorityFour().getTimeTable()
            .getTime().getIntValueForSpinnerPosition(priorityResponse.getPriorityFour()
                .getTimeTable().getTime().getToMinute()));
      }
    }
    //Priority Five
    priorityFiveNumber.setText(priorityResponse.getPriorityFive().getNumber());
    // Fifth row, with the same order of steps.
    if (priorityFiveNumber.getText().length() == 0) {
      // If number field is empty disable the priority
      priorityFive.setChecked(false);
      priorityFiveNumber.setEnabled(false);
      priorityFiveTimeOut.setEnabled(false);
      priorityFiveFromHours.setEnabled(false);
      priorityFiveFromMinutes.setEnabled(false);
      priorityFiveToHours.setEnabled(false);
      priorityFiveToMinute.setEnabled(false);
      priorityFive24h.setEnabled(false);
      priorityFiveMon.setEnabled(false);
      priorityFiveTue.setEnabled(false);
      priorityFiveWed.setEnabled(false);
      priorityFiveThur.setEnabled(false);
      priorityFiveFri.setEnabled(false);
      priorityFiveSat.setEnabled(false);
      priorityFiveSun.setEnabled(false);
    } else {
      priorityFiveNumber.setText(priorityResponse.getPriorityFive().getNumber());
      priorityFiveTimeOut.setText(priorityResponse.getPriorityFive().getTimeOut());
      // May run the fifth row's 24h listener before its priority box is set.
      priorityFive24h.setChecked(priorityResponse.getPriorityFive().getTimeTable().getTime()
          .getOpen());
      //Setting the Week days
      priorityFiveMon.setChecked(priorityResponse.getPriorityFive().getTimeTable().isMon());
      priorityFiveTue.setChecked(priorityResponse.getPriorityFive().getTimeTable().isTue());
      priorityFiveWed.setChecked(priorityResponse.getPriorityFive().getTimeTable().isWed());
      priorityFiveThur.setChecked(priorityResponse.getPriorityFive().getTimeTable().isThu());
      priorityFiveFri.setChecked(priorityResponse.getPriorityFive().getTimeTable().isFri());
      priorityFiveSat.setChecked(priorityResponse.getPriorityFive().getTimeTable().isSat());
      priorityFiveSun.setChecked(priorityResponse.getPriorityFive().getTimeTable().isSun());
      // When 24h is checked disable the time spinners
      if (priorityFive24h.isChecked() == true) {
        priorityFive.setChecked(true);
        priorityFiveFromHours.setEnabled(false);
        priorityFiveFromMinutes.setEnabled(false);
        priorityFiveToHours.setEnabled(false);
        priorityFiveToMinute.setEnabled(false);
      } else {
        // Priority box first, then the loaded times for the fifth row.
        priorityFive.setChecked(true);
        priorityFiveFromHours.setSelection(priorityResponse.getPriorityFive().getTimeTable()
            .getTime().getIntValueForSpinnerPosition(priorityResponse.getPriorityFive()
                .getTimeTable().getTime().getFromHour()));
        priorityFiveFromMinutes.setSelection(priorityResponse.getPriorityFive().getTimeTable()
            .getTime().getIntValueForSpinnerPosition(priorityResponse.getPriorityFive()
                .getTimeTable().getTime().getFromMinute()));
        priorityFiveToHours.setSelection(priorityResponse.getPriorityFive().getTimeTable().getTime
            ().getIntValueForSpinnerPosition(priorityResponse.getPriorityFive().getTimeTable()
                .getTime().getToHour()));
        priorityFiveToMinute.setSelection(priorityResponse.getPriorityFive().getTimeTable()
            .getTime().getIntValueForSpinnerPosition(priorityResponse.getPriorityFive()
                .getTimeTable().getTime().getToMinute()));
      }
    }
  }

  /**
   * Binds each field to its view by id; the casts throw ClassCastException if the layout declares
   * a view with another widget type. The five priority boxes bind to ids validateOne to
   * validateFive, and the Thur fields bind to ids ending in Thu.
   */
  private void setViewWidgets(View view) {
    updateForwardExternal = (Button) view.findViewById(R.id.updateForwardExternal);
    // Priority fields
    priorityOne = (CheckBox) view.findViewById(R.id.validateOne);
    priorityTwo = (CheckBox) view.findViewById(R.id.validateTwo);
    priorityThree = (CheckBox) view.findViewById(R.id.validateThree);
    priorityFour = (CheckBox) view.findViewById(R.id.validateFour);
    priorityFive = (CheckBox) view.findViewById(R.id.validateFive);
    // Priority One Fields;

    priorityOneNumber = (EditText) view.findViewById(R.id.priorityOneNumber);
    priorityOneTimeOut = (EditText) view.findViewById(R.id.priorityOneTimeOut);
    priorityOne24h = (CheckBox) view.findViewById(R.id.priorityOne24h);

    priorityOneMon = (CheckBox) view.findViewById(R.id.priorityOneMon);
    priorityOneTue = (CheckBox) view.findViewById(R.id.priorityOneTue);
    priorityOneWed = (CheckBox) view.findViewById(R.id.priorityOneWed);
    priorityOneThur = (CheckBox) view.findViewById(R.id.priorityOneThu);
    priorityOneFri = (CheckBox) view.findViewById(R.id.priorityOneFri);
    priorityOneSat = (CheckBox) view.findViewById(R.id.priorityOneSat);
    priorityOneSun = (CheckBox) view.findViewById(R.id.priorityOneSun);

    priorityOneFromHours = (Spinner) view.findViewById(R.id.priorityOneFromHours);
    priorityOneFromMinutes = (Spinner) view.findViewById(R.id.priorityOneFromMinutes);
    priorityOneToHours = (Spinner) view.findViewById(R.id.priorityOneToHours);
    priorityOneToMinute = (Spinner) view.findViewById(R.id.priorityOneToMinutes);
    // Priority Two Fields;
    priorityTwoNumber = (EditText) view.findViewById(R.id.priorityTwoNumber);
    priorityTwoTimeOut = (EditText) view.findViewById(R.id.priorityTwoTimeOut);


    priorityTwo24h = (CheckBox) view.findViewById(R.id.priorityTwo24h);

    priorityTwoMon = (CheckBox) view.findViewById(R.id.priorityTwoMon);
    priorityTwoTue = (CheckBox) view.findViewById(R.id.priorityTwoTue);
    priorityTwoWed = (CheckBox) view.findViewById(R.id.priorityTwoWed);
    priorityTwoThur = (CheckBox) view.findViewById(R.id.priorityTwoThu);
    priorityTwoFri = (CheckBox) view.findViewById(R.id.priorityTwoFri);
    priorityTwoSat = (CheckBox) view.findViewById(R.id.priorityTwoSat);
    priorityTwoSun = (CheckBox) view.findViewById(R.id.priorityTwoSun);

    priorityTwoFromHours = (Spinner) view.findViewById(R.id.priorityTwoFromHours);
    priorityTwoFromMinutes = (Spinner) view.findViewById(R.id.priorityTwoFromMinutes);
    priorityTwoToHours = (Spinner) view.findViewById(R.id.priorityTwoToHours);
    priorityTwoToMinute = (Spinner) view.findViewById(R.id.priorityTwoToMinutes);
    // Priority Three Fields;
    priorityThreeNumber = (EditText) view.findViewById(R.id.priorityThreeNumber);
    priorityThreeTimeOut = (EditText) view.findViewById(R.id.priorityThreeTimeOut);


    priorityThree24h = (CheckBox) view.findViewById(R.id.priorityThree24h);

    priorityThreeMon = (CheckBox) view.findViewById(R.id.priorityThreeMon);
    priorityThreeTue = (CheckBox) view.findViewById(R.id.priorityThreeTue);
    priorityThreeWed = (CheckBox) view.findViewById(R.id.priorityThreeWed);
    priorityThreeThur = (CheckBox) view.findViewById(R.id.priorityThreeThu);
    priorityThreeFri = (CheckBox) view.findViewById(R.id.priorityThreeFri);
    priorityThreeSat = (CheckBox) view.findViewById(R.id.priorityThreeSat);
    priorityThreeSun = (CheckBox) view.findViewById(R.id.priorityThreeSun);

    priorityThreeFromHours = (Spinner) view.findViewById(R.id.priorityThreeFromHours);
    priorityThreeFromMinutes = (Spinner) view.findViewById(R.id.priorityThreeFromMinutes);
    priorityThreeToHours = (Spinner) view.findViewById(R.id.priorityThreeToHours);
    priorityThreeToMinute = (Spinner) view.findViewById(R.id.priorityThreeToMinutes);
    // Priority Four Fields;
    priorityFourNumber = (EditText) view.findViewById(R.id.priorityFourNumber);
    priorityFourTimeOut = (EditText) view.findViewById(R.id.priorityFourTimeOut);

    priorityFour24h = (CheckBox) view.findViewById(R.id.priorityFour24h);

    priorityFourMon = (CheckBox) view.findViewById(R.id.priorityFourMon);
    priorityFourTue = (CheckBox) view.findViewById(R.id.priorityFourTue);
    priorityFourWed = (CheckBox) view.findViewById(R.id.priorityFourWed);
    priorityFourThur = (CheckBox) view.findViewById(R.id.priorityFourThu);
    priorityFourFri = (CheckBox) view.findViewById(R.id.priorityFourFri);
    priorityFourSat = (CheckBox) view.findViewById(R.id.priorityFourSat);
    priorityFourSun = (CheckBox) view.findViewById(R.id.priorityFourSun);

    priorityFourFromHours = (Spinner) view.findViewById(R.id.priorityFourFromHours);
    priorityFourFromMinutes = (Spinner) view.findViewById(R.id.priorityFourFromMinutes);
    priorityFourToHours = (Spinner) view.findViewById(R.id.priorityFourToHours);
    priorityFourToMinute = (Spinner) view.findViewById(R.id.priorityFourToMinutes);
    // Priority Five Fields;
    priorityFiveNumber = (EditText) view.findViewById(R.id.priorityFiveNumber);
    priorityFiveTimeOut = (EditText) view.findViewById(R.id.priorityFiveTimeOut);

    priorityFive24h = (CheckBox) view.findViewById(R.id.priorityFive24h);

    priorityFiveMon = (CheckBox) view.findViewById(R.id.priorityFiveMon);
    priorityFiveTue = (CheckBox) view.findViewById(R.id.priorityFiveTue);
    priorityFiveWed = (CheckBox) view.findViewById(R.id.priorityFiveWed);
    priorityFiveThur = (CheckBox) view.findViewById(R.id.priorityFiveThu);
    priorityFiveFri = (CheckBox) view.findViewById(R.id.priorityFiveFri);
    priorityFiveSat = (CheckBox) view.findViewById(R.id.priorityFiveSat);
    priorityFiveSun = (CheckBox) view.findViewById(R.id.priorityFiveSun);

    priorityFiveFromHours = (Spinner) view.findViewById(R.id.priorityFiveFromHours);
    priorityFiveFromMinutes = (Spinner) view.findViewById(R.id.priorityFiveFromMinutes);
    priorityFiveToHours = (Spinner) view.findViewById(R.id.priorityFiveToHours);
    priorityFiveToMinute = (Spinner) view.findViewById(R.id.priorityFiveToMinutes);

  }

  // Set value to the spinner hours and minutes
  private void setSpinnerValues() {
    // Two adapters are built once and shared: adapterHours backs all ten hour spinners and
    // adapterMinutes all ten minute spinners, so a given position means the same item in every
    // row.
    ArrayAdapter adapterHours = new ArrayAdapter(getActivity(),
        android.R.layout.simple_spinner_item, ExtensionScheduleUtil
        .getListHours());
    // simple_spinner_item draws the closed spinner and simple_spinner_dropdown_item each entry of
    // the open list; validateTimetable casts the closed view to TextView.
    adapterHours.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ArrayAdapter adapterMinutes = new ArrayAdapter(getActivity(),
        android.R.layout.simple_spinner_item, ExtensionScheduleUtil
        .getListMinutes());
    adapterMinutes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    // Priority One
    priorityOneFromHours.setOnItemSelectedListener(this);
    // Every time spinner gets this fragment as its listener; the callbacks are empty, so attaching
    // them before the adapters has no effect on the selections.
    priorityOneFromMinutes.setOnItemSelectedListener(this);
    priorityOneToHours.setOnItemSelectedListener(this);
    priorityOneToMinute.setOnItemSelectedListener(this);
    //Priority Two
    priorityTwoFromHours.setOnItemSelectedListener(this);
    priorityTwoFromMinutes.setOnItemSelectedListener(this);
    priorityTwoToHours.setOnItemSelectedListener(this);
    priorityTwoToMinute.setOnItemSelectedListener(this);
    //Priority Three
    priorityThreeFromHours.setOnItemSelectedListener(this);
    priorityThreeFromMinutes.setOnItemSelectedListener(this);
    priorityThreeToHours.setOnItemSelectedListener(this);
    priorityThreeToMinute.setOnItemSelectedListener(this);
    //Priority Four
    priorityFourFromHours.setOnItemSelectedListener(this);
    priorityFourFromMinutes.setOnItemSelectedListener(this);
    priorityFourToHours.setOnItemSelectedListener(this);
    priorityFourToMinute.setOnItemSelectedListener(this);
    //Priority Five
    priorityFiveFromHours.setOnItemSelectedListener(this);
    priorityFiveFromMinutes.setOnItemSelectedListener(this);
    priorityFiveToHours.setOnItemSelectedListener(this);
    priorityFiveToMinute.setOnItemSelectedListener(this);


    // Priority one
    priorityOneFromHours.setAdapter(adapterHours);
    // Attaching a non-empty adapter selects its first item, which is what each row shows until
    // data is loaded.
    priorityOneFromMinutes.setAdapter(adapterMinutes);
    priorityOneToHours.setAdapter(adapterHours);
    priorityOneToMinute.setAdapter(adapterMinutes);
    // Priority two
    priorityTwoFromHours.setAdapter(adapterHours);
    priorityTwoFromMinutes.setAdapter(adapterMinutes);
    priorityTwoToHours.setAdapter(adapterHours);
    priorityTwoToMinute.setAdapter(adapterMinutes);
    // Priority three
    priorityThreeFromHours.setAdapter(adapterHours);
    priorityThreeFromMinutes.setAdapter(adapterMinutes);
    priorityThreeToHours.setAdapter(adapterHours);
    priorityThreeToMinute.setAdapter(adapterMinutes);
    // Priority Four
    priorityFourFromHours.setAdapter(adapterHours);
    priorityFourFromMinutes.setAdapter(adapterMinutes);
    priorityFourToHours.setAdapter(adapterHours);
    priorityFourToMinute.setAdapter(adapterMinutes);
    // Priority Five
    priorityFiveFromHours.setAdapter(adapterHours);
    priorityFiveFromMinutes.setAdapter(adapterMinutes);
    priorityFiveToHours.setAdapter(adapterHours);
    priorityFiveToMinute.setAdapter(adapterMinutes);
  }

  /**
   * Empty: selection changes are not acted on here; the values are read only when a save runs.
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
  }

  /**
   * Empty as well; a spinner losing its selection changes nothing in the form or the model.
   */
  @Override
  public void onNothingSelected(AdapterView<?> view) {
  }
}
