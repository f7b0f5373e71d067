/*
 * Shows and edits an extension's weekly open hours: for each of seven days there are spinners for
 * the opening and closing hour and minute, plus a "24 hours" box and a "closed" box, and one
 * switch covers round-the-clock opening. onCreateView binds the widgets, fills every spinner from
 * two shared adapters and hooks up the listeners. onResume then asks the host activity's API
 * client for the stored schedule and copies it into the widgets. The check-box listener keeps each
 * day's two boxes exclusive and disables that day's spinners while either box is checked, and
 * createJsonRequest later reads that enabled state to decide whether to send times. Pressing the
 * update button checks every day, builds one JSON object keyed by day plus an "open247" flag, and
 * posts it through the same API client.
 */
package vm.voicemailtel.app.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.animation.ProgressOverlay;
import vm.voicemailtel.app.api.ApiResponse;
import vm.voicemailtel.app.object.Schedule;
import vm.voicemailtel.app.object.Schedules;
import vm.voicemailtel.app.ui.CallRoutingDetailActivity;
import vm.voicemailtel.app.util.ExtensionScheduleUtil;

/**
 * Fragment handling schedule interface i.e. changing the open/close hours of the extension.
 */
public class ScheduleExtensionFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, CheckBox.OnCheckedChangeListener {

    /**
     * Root of the inflated layout. setViewWidgets looks up every widget field below inside it, so
     * none of them is valid before onCreateView has run.
     */
    private View view;
    /**
     * Each day has four spinners: open hour, open minute, close hour and close minute. All hour
     * spinners share dataAdapterHours and all minute spinners share dataAdapterMinutes, so every
     * day offers the same lists and the same positions.
     */
    private Spinner mon_hours_open, mon_minutes_open, mon_hours_close, mon_minutes_close, tue_hours_open,
            tue_minutes_open, tue_hours_close, tue_minutes_close, wed_hours_open, wed_minutes_open, wed_hours_close,
            wed_minutes_close, thur_hours_open, thur_minutes_open, thur_hours_close, thur_minutes_close, fri_hours_open,
            fri_minutes_open, fri_hours_close, fri_minutes_close, sat_hours_open, sat_minutes_open, sat_hours_close,
            sat_minutes_close, sun_hours_open, sun_minutes_open, sun_hours_close, sun_minutes_close;
    /**
     * Each day has a "24 hours" box and a "closed" box. onCheckedChanged unchecks the other box of
     * the pair when one is checked, and disables the day's four spinners while either box is
     * checked.
     */
    private CheckBox mon_24, mon_close, tue_24, tue_close, wed_24, wed_close, thur_24, thur_close, fri_24, fri_close,
            sat_24, sat_close, sun_24, sun_close;
    private Button updateButton;
    /**
     * Built once in setSpinnerValues and attached to all fourteen hour spinners (seven days, open
     * and close). A position in this list is what setSelection receives when the server schedule
     * is loaded.
     */
    ArrayAdapter<String> dataAdapterHours;
    /**
     * Same role as dataAdapterHours for the fourteen minute spinners.
     */
    ArrayAdapter<String> dataAdapterMinutes;
    /**
     * Round-the-clock switch. Its state is sent as "open247", and through modifySchedule it hides
     * the day grid and ticks every closed box.
     */
    private Switch generalHoursOpen;
    /**
     * Label above the day grid. modifySchedule hides and shows it together with
     * horizontalScrollView.
     */
    private TextView openText;
    /**
     * Scrolling container for the per-day grid. It is hidden while the 24/7 switch is on.
     */
    private HorizontalScrollView horizontalScrollView;

    /**
     * Default constructor
     */
    public ScheduleExtensionFragment() {
    }

    /**
     * Static getInstance method used for obtaining new ScheduleExtensionFragment instances
     */
    public static Fragment getInstance() {
        // Takes no arguments, so the fragment reads nothing from a Bundle. Its data comes from the
        // server request made in onResume.
        return new ScheduleExtensionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.schedule_fragment, container, false);
        // The widgets must be bound first, because setSpinnerValues and the listener calls below
        // dereference these fields.
        setViewWidgets(view);
        // Adapters need getActivity() as their context, which is available here because
        // onCreateView runs after the fragment is attached.
        setSpinnerValues();
        // onClick handles the update button by its view id.
        updateButton.setOnClickListener(this);
        // The switch gets its own anonymous listener. This fragment's onCheckedChanged switches on
        // the day-box ids only and has no case for the switch.
        generalHoursOpen.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                modifySchedule(isChecked);
            }
        });
        // All fourteen day boxes send their changes to onCheckedChanged, which tells them apart by
        // view id.
        mon_24.setOnCheckedChangeListener(this);
        mon_close.setOnCheckedChangeListener(this);
        tue_24.setOnCheckedChangeListener(this);
        tue_close.setOnCheckedChangeListener(this);
        wed_24.setOnCheckedChangeListener(this);
        wed_close.setOnCheckedChangeListener(this);
        thur_24.setOnCheckedChangeListener(this);
        thur_close.setOnCheckedChangeListener(this);
        fri_24.setOnCheckedChangeListener(this);
        fri_close.setOnCheckedChangeListener(this);
        sat_24.setOnCheckedChangeListener(this);
        sat_close.setOnCheckedChangeListener(this);
        sun_24.setOnCheckedChangeListener(this);
        sun_close.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation. Each return to the screen therefore fetches
        // the stored schedule again and writes it into the widgets.
        getExtensionSchedule();
    }

    //get extension schedule for current extension set at server
    private void getExtensionSchedule() {
        ((CallRoutingDetailActivity) getActivity()).apiClient.getExtensionSchedule(
                new AsyncHttpResponseHandler() {
                    // Every callback first checks getActivity(), because the activity can be gone
                    // between any two callbacks of the request.
                    @Override
                    public void onStart() {
                        // The screen may be closed or turned by now, with nothing left to update.
                        if (getActivity() == null) return;
                        // The overlay stays visible while the request runs and is hidden again in
                        // onFailure and onFinish.
                        ProgressOverlay.getInstance(getActivity()).show();
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // On failure the overlay is hidden, no message is shown, and the widgets
                        // keep what they showed before.
                        if (getActivity() == null) return;
                        ProgressOverlay.getInstance(getActivity()).hide();
                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() == null) return;
                        // onFinish hides the overlay as well, covering the success path, which
                        // does not hide it itself.
                        ProgressOverlay.getInstance(getActivity()).hide();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // The fragment may be detached by the time the response arrives. In that
                        // case its widgets are not touched.
                        if (getActivity() == null) return;
                        try {
                            // Parses the body into a Schedules object. An IOException from parsing
                            // reaches the catch below, and the views stay as they were.
                            ApiResponse<Schedules> response = new ApiResponse<>(content, Schedules.class);
                            // A response that the wrapper reports as unsuccessful is dropped
                            // without a message, so the widgets keep their previous values.
                            if (!response.isSuccess()) return;
                            // getObject supplies the parsed week that fills the views.
                            setResponseValueIntoViews(response.getObject());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Populates the views with the schedule received from the server
     *
     * @param schedule schedule of the whole week
     */
    private void setResponseValueIntoViews(Schedules schedule) {

        // When the schedule is 24/7, only the switch is set. Checking it fires the switch listener
        // and so modifySchedule, which hides the grid and ticks every closed box, and the per-day
        // fields of the response are not read. If the switch was already on, setChecked does not
        // change the state and no listener runs.
        if (schedule.isOpen247()) {
            generalHoursOpen.setChecked(true);
        } else {

            // A day flagged as all-day or as closed gets only its two boxes set, and the box
            // listeners then disable its spinners. Otherwise the four stored times are turned into
            // adapter positions and selected. Each following day repeats this pattern.
            if (schedule.transformStringToBoolean(schedule.getMon().getOpen()) ||
                    schedule.transformStringToBoolean(schedule.getMon().getClose())) {

                // The 24 box is set before the closed box. If both flags came back true, checking
                // the closed box unchecks the 24 box through the listener, so the day ends up
                // closed with its spinners disabled.
                mon_24.setChecked(schedule.transformStringToBoolean(schedule.getMon().getOpen()));
                mon_close.setChecked(schedule.transformStringToBoolean(schedule.getMon().getClose()));
            } else {

                // The stored value is converted to an int before selection, because setSelection
                // expects an index into the shared hour or minute list, not the value itself.
                int monHoursOpen = schedule.getIntValueForSpinnerPosition(schedule.getMon().getFromHour());
                int monMinutesOpen = schedule.getIntValueForSpinnerPosition(schedule.getMon().getFromMinute());
                int monHoursClose = schedule.getIntValueForSpinnerPosition(schedule.getMon().getToHour());
                int monMinutesClose = schedule.getIntValueForSpinnerPosition(schedule.getMon().getToMinute());

                // Selecting by position does nothing to the boxes. On a fresh view both boxes are
                // unchecked, so a timed day shows its spinners enabled.
                mon_hours_open.setSelection(monHoursOpen);
                mon_minutes_open.setSelection(monMinutesOpen);
                mon_hours_close.setSelection(monHoursClose);
                mon_minutes_close.setSelection(monMinutesClose);
            }

            // Tuesday follows the same rule as Monday: box flags win over times.
            if (schedule.transformStringToBoolean(schedule.getTue().getOpen()) ||
                    schedule.transformStringToBoolean(schedule.getTue().getClose())) {

                tue_24.setChecked(schedule.transformStringToBoolean(schedule.getTue().getOpen()));
                tue_close.setChecked(schedule.transformStringToBoolean(schedule.getTue().getClose()));
            } else {

                int tueHoursOpen = schedule.getIntValueForSpinnerPosition(schedule.getTue().getFromHour());
                int tueMinutesOpen = schedule.getIntValueForSpinnerPosition(schedule.getTue().getFromMinute());
                int tueHoursClose = schedule.getIntValueForSpinnerPosition(schedule.getTue().getToHour());
                int tueMinutesClose = schedule.getIntValueForSpinnerPosition(schedule.getTue().getToMinute());

                tue_hours_open.setSelection(tueHoursOpen);
                tue_minutes_open.setSelection(tueMinutesOpen);
                tue_hours_close.setSelection(tueHoursClose);
                tue_minutes_close.setSelection(tueMinutesClose);
            }

            // Wednesday is handled like Monday.
            if (schedule.transformStringToBoolean(schedule.getWed().getOpen()) ||
                    schedule.transformStringToBoolean(schedule.getWed().getClose())) {

                wed_24.setChecked(schedule.transformStringToBoolean(schedule.getWed().getOpen()));
                wed_close.setChecked(schedule.transformStringToBoolean(schedule.getWed().getClose()));
            } else {

                int wedHoursOpen = schedule.getIntValueForSpinnerPosition(schedule.getWed().getFromHour());
                int wedMinutesOpen = schedule.getIntValueForSpinnerPosition(schedule.getWed().getFromMinute());
                int wedHoursClose = schedule.getIntValueForSpinnerPosition(schedule.getWed().getToHour());
                int wedMinutesClose = schedule.getIntValueForSpinnerPosition(schedule.getWed().getToMinute());

                wed_hours_open.setSelection(wedHoursOpen);
                wed_minutes_open.setSelection(wedMinutesOpen);
                wed_hours_close.setSelection(wedHoursClose);
                wed_minutes_close.setSelection(wedMinutesClose);
            }

            // The response getter is getThu while the widgets use the thur prefix. Both refer to
            // Thursday.
            if (schedule.transformStringToBoolean(schedule.getThu().getOpen()) ||
                    schedule.transformStringToBoolean(schedule.getThu().getClose())) {

                thur_24.setChecked(schedule.transformStringToBoolean(schedule.getThu().getOpen()));
                thur_close.setChecked(schedule.transformStringToBoolean(schedule.getThu().getClose()));
            } else {

                int thurHoursOpen = schedule.getIntValueForSpinnerPosition(schedule.getThu().getFromHour());
                int thurMinutesOpen = schedule.getIntValueForSpinnerPosition(schedule.getThu().getFromMinute());
                int thurHoursClose = schedule.getIntValueForSpinnerPosition(schedule.getThu().getToHour());
                int thurMinutesClose = schedule.getIntValueForSpinnerPosition(schedule.getThu().getToMinute());

                thur_hours_open.setSelection(thurHoursOpen);
                thur_minutes_open.setSelection(thurMinutesOpen);
                thur_hours_close.setSelection(thurHoursClose);
                thur_minutes_close.setSelection(thurMinutesClose);
            }

            // Friday is handled like Monday.
            if (schedule.transformStringToBoolean(schedule.getFri().getOpen()) ||
                    schedule.transformStringToBoolean(schedule.getFri().getClose())) {

                fri_24.setChecked(schedule.transformStringToBoolean(schedule.getFri().getOpen()));
                fri_close.setChecked(schedule.transformStringToBoolean(schedule.getFri().getClose()));
            } else {

                int friHoursOpen = schedule.getIntValueForSpinnerPosition(schedule.getFri().getFromHour());
                int friMinutesOpen = schedule.getIntValueForSpinnerPosition(schedule.getFri().getFromMinute());
                int friHoursClose = schedule.getIntValueForSpinnerPosition(schedule.getFri().getToHour());
                int friMinutesClose = schedule.getIntValueForSpinnerPosition(schedule.getFri().getToMinute());

                fri_hours_open.setSelection(friHoursOpen);
                fri_minutes_open.setSelection(friMinutesOpen);
                fri_hours_close.setSelection(friHoursClose);
                fri_minutes_close.setSelection(friMinutesClose);
            }

            // Saturday is handled like Monday.
            if (schedule.transformStringToBoolean(schedule.getSat().getOpen()) ||
                    schedule.transformStringToBoolean(schedule.getSat().getClose())) {

                sat_24.setChecked(schedule.transformStringToBoolean(schedule.getSat().getOpen()));
                sat_close.setChecked(schedule.transformStringToBoolean(schedule.getSat().getClose()));
            } else {

                int satHoursOpen = schedule.getIntValueForSpinnerPosition(schedule.getSat().getFromHour());
                int satMinutesOpen = schedule.getIntValueForSpinnerPosition(schedule.getSat().getFromMinute());
                int satHoursClose = schedule.getIntValueForSpinnerPosition(schedule.getSat().getToHour());
                int satMinutesClose = schedule.getIntValueForSpinnerPosition(schedule.getSat().getToMinute());

                sat_hours_open.setSelection(satHoursOpen);
                sat_minutes_open.setSelection(satMinutesOpen);
                sat_hours_close.setSelection(satHoursClose);
                sat_minutes_close.setSelection(satMinutesClose);
            }

            // Sunday is the last day. After this the whole week has been written into the widgets.
            if (schedule.transformStringToBoolean(schedule.getSun().getOpen()) ||
                    schedule.transformStringToBoolean(schedule.getSun().getClose())) {

                sun_24.setChecked(schedule.transformStringToBoolean(schedule.getSun().getOpen()));
                sun_close.setChecked(schedule.transformStringToBoolean(schedule.getSun().getClose()));
            } else {

                int sunHoursOpen = schedule.getIntValueForSpinnerPosition(schedule.getSun().getFromHour());
                int sunMinutesOpen = schedule.getIntValueForSpinnerPosition(schedule.getSun().getFromMinute());
                int sunHoursClose = schedule.getIntValueForSpinnerPosition(schedule.getSun().getToHour());
                int sunMinutesClose = schedule.getIntValueForSpinnerPosition(schedule.getSun().getToMinute());

                sun_hours_open.setSelection(sunHoursOpen);
                sun_minutes_open.setSelection(sunMinutesOpen);
                sun_hours_close.setSelection(sunHoursClose);
                sun_minutes_close.setSelection(sunMinutesClose);
            }
        }
    }

    /**
     * Widget initialization
     *
     * @param view root view of the fragment
     */
    private void setViewWidgets(View view) {

        // Each lookup is cast to the type its field expects. A layout id pointing at another
        // widget type fails here with a ClassCastException while the view is created.
        mon_hours_open = (Spinner) view.findViewById(R.id.mon_open_hours);
        mon_minutes_open = (Spinner) view.findViewById(R.id.mon_open_minutes);
        mon_hours_close = (Spinner) view.findViewById(R.id.mon_close_hours);
        mon_minutes_close = (Spinner) view.findViewById(R.id.mon_close_minutes);
        mon_24 = (CheckBox) view.findViewById(R.id.mon_24h);
        mon_close = (CheckBox) view.findViewById(R.id.mon_close);

        tue_hours_open = (Spinner) view.findViewById(R.id.tue_open_hours);
        tue_minutes_open = (Spinner) view.findViewById(R.id.tue_open_minutes);
        tue_hours_close = (Spinner) view.findViewById(R.id.tue_close_hours);
        tue_minutes_close = (Spinner) view.findViewById(R.id.tue_close_minutes);
        tue_24 = (CheckBox) view.findViewById(R.id.tue_24h);
        tue_close = (CheckBox) view.findViewById(R.id.tue_close);

        wed_hours_open = (Spinner) view.findViewById(R.id.wed_open_hours);
        wed_minutes_open = (Spinner) view.findViewById(R.id.wed_open_minutes);
        wed_hours_close = (Spinner) view.findViewById(R.id.wed_close_hours);
        wed_minutes_close = (Spinner) view.findViewById(R.id.wed_close_minutes);
        wed_24 = (CheckBox) view.findViewById(R.id.wed_24h);
        wed_close = (CheckBox) view.findViewById(R.id.wed_close);

        thur_hours_open = (Spinner) view.findViewById(R.id.thur_open_hours);
        thur_minutes_open = (Spinner) view.findViewById(R.id.thur_open_minutes);
        thur_hours_close = (Spinner) view.findViewById(R.id.thur_close_hours);
        thur_minutes_close = (Spinner) view.findViewById(R.id.thur_close_minutes);
        thur_24 = (CheckBox) view.findViewById(R.id.thur_24h);
        thur_close = (CheckBox) view.findViewById(R.id.thur_close);

        fri_hours_open = (Spinner) view.findViewById(R.id.fri_open_hours);
        fri_minutes_open = (Spinner) view.findViewById(R.id.fri_open_minutes);
        fri_hours_close = (Spinner) view.findViewById(R.id.fri_close_hours);
        fri_minutes_close = (Spinner) view.findViewById(R.id.fri_close_minutes);
        fri_24 = (CheckBox) view.findViewById(R.id.fri_24h);
        fri_close = (CheckBox) view.findViewById(R.id.fri_close);

        sat_hours_open = (Spinner) view.findViewById(R.id.sat_open_hours);
        sat_minutes_open = (Spinner) view.findViewById(R.id.sat_open_minutes);
        sat_hours_close = (Spinner) view.findViewById(R.id.sat_close_hours);
        sat_minutes_close = (Spinner) view.findViewById(R.id.sat_close_minutes);
        sat_24 = (CheckBox) view.findViewById(R.id.sat_24h);
        sat_close = (CheckBox) view.findViewById(R.id.sat_close);

        sun_hours_open = (Spinner) view.findViewById(R.id.sun_open_hours);
        sun_minutes_open = (Spinner) view.findViewById(R.id.sun_open_minutes);
        sun_hours_close = (Spinner) view.findViewById(R.id.sun_close_hours);
        sun_minutes_close = (Spinner) view.findViewById(R.id.sun_close_minutes);
        sun_24 = (CheckBox) view.findViewById(R.id.sun_24h);
        sun_close = (CheckBox) view.findViewById(R.id.sun_close);

        // The id R.id.updateSchedule is the value onClick switches on.
        updateButton = (Button) view.findViewById(R.id.updateSchedule);
        // Only the lookup happens here. Its listener is attached in onCreateView.
        generalHoursOpen = (Switch) view.findViewById(R.id.generalHoursOpen);
        openText = (TextView) view.findViewById(R.id.openText);
        // setViewWidgets has to find this container, because modifySchedule toggles its
        // visibility.
        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hsv);
    }

    /**
     * Spinners initialization with filling the values
     */
    private void setSpinnerValues() {

        // Uses getActivity() as the context, so this must run while the fragment is attached, as
        // it does inside onCreateView.
        dataAdapterHours = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, ExtensionScheduleUtil.getListHours());

        // The closed spinner uses simple_spinner_item and the open list uses
        // simple_spinner_dropdown_item. validateTimetableOrHour relies on the closed view being a
        // TextView.
        dataAdapterHours.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dataAdapterMinutes = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                ExtensionScheduleUtil.getListMinutes());
        dataAdapterMinutes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Listeners are set before the adapters. onItemSelected and onNothingSelected are empty,
        // so the selection events from setAdapter and setSelection have no effect.
        mon_hours_open.setOnItemSelectedListener(this);
        mon_minutes_open.setOnItemSelectedListener(this);
        mon_hours_close.setOnItemSelectedListener(this);
        mon_minutes_close.setOnItemSelectedListener(this);

        tue_hours_open.setOnItemSelectedListener(this);
        tue_minutes_open.setOnItemSelectedListener(this);
        tue_hours_close.setOnItemSelectedListener(this);
        tue_minutes_close.setOnItemSelectedListener(this);

        wed_hours_open.setOnItemSelectedListener(this);
        wed_minutes_open.setOnItemSelectedListener(this);
        wed_hours_close.setOnItemSelectedListener(this);
        wed_minutes_close.setOnItemSelectedListener(this);

        thur_hours_open.setOnItemSelectedListener(this);
        thur_minutes_open.setOnItemSelectedListener(this);
        thur_hours_close.setOnItemSelectedListener(this);
        thur_minutes_close.setOnItemSelectedListener(this);

        fri_hours_open.setOnItemSelectedListener(this);
        fri_minutes_open.setOnItemSelectedListener(this);
        fri_hours_close.setOnItemSelectedListener(this);
        fri_minutes_close.setOnItemSelectedListener(this);

        sat_hours_open.setOnItemSelectedListener(this);
        sat_minutes_open.setOnItemSelectedListener(this);
        sat_hours_close.setOnItemSelectedListener(this);
        sat_minutes_close.setOnItemSelectedListener(this);

        sun_hours_open.setOnItemSelectedListener(this);
        sun_minutes_open.setOnItemSelectedListener(this);
        sun_hours_close.setOnItemSelectedListener(this);
        sun_minutes_close.setOnItemSelectedListener(this);

        // The same adapter instance serves many spinners, so any change to its list would show in
        // every spinner of that kind at once.
        mon_hours_open.setAdapter(dataAdapterHours);
        mon_minutes_open.setAdapter(dataAdapterMinutes);
        mon_hours_close.setAdapter(dataAdapterHours);
        mon_minutes_close.setAdapter(dataAdapterMinutes);

        tue_hours_open.setAdapter(dataAdapterHours);
        tue_minutes_open.setAdapter(dataAdapterMinutes);
        tue_hours_close.setAdapter(dataAdapterHours);
        tue_minutes_close.setAdapter(dataAdapterMinutes);

        wed_hours_open.setAdapter(dataAdapterHours);
        wed_minutes_open.setAdapter(dataAdapterMinutes);
        wed_hours_close.setAdapter(dataAdapterHours);
        wed_minutes_close.setAdapter(dataAdapterMinutes);

        thur_hours_open.setAdapter(dataAdapterHours);
        thur_minutes_open.setAdapter(dataAdapterMinutes);
        thur_hours_close.setAdapter(dataAdapterHours);
        thur_minutes_close.setAdapter(dataAdapterMinutes);

        fri_hours_open.setAdapter(dataAdapterHours);
        fri_minutes_open.setAdapter(dataAdapterMinutes);
        fri_hours_close.setAdapter(dataAdapterHours);
        fri_minutes_close.setAdapter(dataAdapterMinutes);

        sat_hours_open.setAdapter(dataAdapterHours);
        sat_minutes_open.setAdapter(dataAdapterMinutes);
        sat_hours_close.setAdapter(dataAdapterHours);
        sat_minutes_close.setAdapter(dataAdapterMinutes);

        sun_hours_open.setAdapter(dataAdapterHours);
        sun_minutes_open.setAdapter(dataAdapterMinutes);
        sun_hours_close.setAdapter(dataAdapterHours);
        sun_minutes_close.setAdapter(dataAdapterMinutes);
    }

    /**
     * Disable possibility to manage week days one by one if General Hours are open
     *
     * @param isChecked whether the extension is open 24/7
     */
    private void modifySchedule(boolean isChecked) {
        // Turning 24/7 on hides the grid and checks every day's closed box. Each box listener then
        // unchecks that day's 24 box and disables its spinners, so createJsonRequest sends no
        // times, and every day passes the checks because a checked box skips the time checks.
        if (isChecked) {
            horizontalScrollView.setVisibility(View.GONE);
            openText.setVisibility(View.GONE);
            mon_close.setChecked(true);
            tue_close.setChecked(true);
            wed_close.setChecked(true);
            thur_close.setChecked(true);
            fri_close.setChecked(true);
            sat_close.setChecked(true);
            sun_close.setChecked(true);
        } else {
            // Turning 24/7 off shows the grid and unchecks every closed box, which re-enables each
            // day's spinners. Before a save can pass, each day again needs times or one of its
            // boxes.
            horizontalScrollView.setVisibility(View.VISIBLE);
            openText.setVisibility(View.VISIBLE);
            mon_close.setChecked(false);
            tue_close.setChecked(false);
            wed_close.setChecked(false);
            thur_close.setChecked(false);
            fri_close.setChecked(false);
            sat_close.setChecked(false);
            sun_close.setChecked(false);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sends the new schedule to the server
     */
    private void updateSchedule() {
        // createJsonRequest builds the body and also runs the per-day checks, which colour bad
        // fields and show toasts.
        String request = createJsonRequest();
        // A day that the checks marked stops the save.
        if (request == null) {
            return;
        }
        ((CallRoutingDetailActivity) getActivity()).apiClient.setExtensionSchedule(
                request,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // Uses the same activity guard and overlay handling as the load request in
                        // getExtensionSchedule.
                        if (getActivity() == null) return;
                        ProgressOverlay.getInstance(getActivity()).show();
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // On failure the overlay is hidden, no message is shown, and the widgets
                        // keep the user's edits.
                        if (getActivity() == null) return;
                        ProgressOverlay.getInstance(getActivity()).hide();
                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() == null) return;
                        // onFinish also hides the overlay, covering the success path.
                        ProgressOverlay.getInstance(getActivity()).hide();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {

                    }
                }
        );
    }

    /**
     * Generating JSON string from the schedule values selected by user
     *
     * @return JSON string of the whole week schedule, or null when a day is marked as invalid
     */
    private String createJsonRequest() {

        // Holds one entry per day key plus "open247". Each key is written once per call.
        JSONObject mainObject = new JSONObject();
        // Starts true, and any day that fails its checks turns it false.
        boolean valid = true;

        // The index picks the day branch below. 0 is Monday through 6 Sunday, the same numbering
        // setSpinnersEnable uses.
        for (int i = 0; i < 7; i++) {

            // A fresh Schedule is created on each pass, so time fields left unset on a 24-hour or
            // closed day do not carry over from the previous day.
            Schedule schedule = new Schedule();

            if (i == 0) {
                schedule.day = "mon";
                // open and close are sent as the strings "true" or "false", taken from the two
                // boxes.
                schedule.open = String.valueOf(mon_24.isChecked());
                schedule.close = String.valueOf(mon_close.isChecked());
                // The box listeners disable the spinners while either box is checked. Their
                // enabled state therefore decides whether this day's times are copied.
                if(mon_hours_open.isEnabled()) {
                    schedule.fromHour = mon_hours_open.getSelectedItem().toString();
                    schedule.fromMinute = mon_minutes_open.getSelectedItem().toString();
                    schedule.toHour = mon_hours_close.getSelectedItem().toString();
                    schedule.toMinute = mon_minutes_close.getSelectedItem().toString();
                }
                // The per-day check marks views and shows toasts; a marked day stops the save.
                valid &= validateTimetableOrHour(mon_24, mon_close, mon_hours_open, mon_minutes_open, mon_hours_close, mon_minutes_close, "Monday");
            }

            if (i == 1) {
                schedule.day = "tue";
                schedule.open = String.valueOf(tue_24.isChecked());
                schedule.close = String.valueOf(tue_close.isChecked());
                // Tuesday: times are copied only when its spinners are enabled, as for Monday.
                if(tue_hours_open.isEnabled()) {
                    schedule.fromHour = tue_hours_open.getSelectedItem().toString();
                    schedule.fromMinute = tue_minutes_open.getSelectedItem().toString();
                    schedule.toHour = tue_hours_close.getSelectedItem().toString();
                    schedule.toMinute = tue_minutes_close.getSelectedItem().toString();
                }
                // &= evaluates its right side even after valid is already false. Every day is
                // therefore checked, and all bad fields are marked in one press, each with its own
                // toast.
                valid &= validateTimetableOrHour(tue_24, tue_close, tue_hours_open, tue_minutes_open, tue_hours_close, tue_minutes_close, "Tuesday");
            }

            if (i == 2) {
                schedule.day = "wed";
                schedule.open = String.valueOf(wed_24.isChecked());
                schedule.close = String.valueOf(wed_close.isChecked());
                if(wed_hours_open.isEnabled()) {
                    schedule.fromHour = wed_hours_open.getSelectedItem().toString();
                    schedule.fromMinute = wed_minutes_open.getSelectedItem().toString();
                    schedule.toHour = wed_hours_close.getSelectedItem().toString();
                    schedule.toMinute = wed_minutes_close.getSelectedItem().toString();
                }
                // Wednesday is checked the same way. A failure here does not stop Thursday to
                // Sunday from being checked.
                valid &= validateTimetableOrHour(wed_24, wed_close, wed_hours_open, wed_minutes_open, wed_hours_close, wed_minutes_close, "Wednesday");
            }

            if (i == 3) {
                schedule.day = "thu";
                schedule.open = String.valueOf(thur_24.isChecked());
                schedule.close = String.valueOf(thur_close.isChecked());
                if(thur_hours_open.isEnabled()) {
                    schedule.fromHour = thur_hours_open.getSelectedItem().toString();
                    schedule.fromMinute = thur_minutes_open.getSelectedItem().toString();
                    schedule.toHour = thur_hours_close.getSelectedItem().toString();
                    schedule.toMinute = thur_minutes_close.getSelectedItem().toString();
                }
                // The payload key for Thursday is "thu" while the message text says "Thursday".
                valid &= validateTimetableOrHour(thur_24, thur_close, thur_hours_open, thur_minutes_open, thur_hours_close, thur_minutes_close, "Thursday");
            }

            if (i == 4) {
                schedule.day = "fri";
                schedule.open = String.valueOf(fri_24.isChecked());
                schedule.close = String.valueOf(fri_close.isChecked());
                if(fri_hours_open.isEnabled()) {
                    schedule.fromHour = fri_hours_open.getSelectedItem().toString();
                    schedule.fromMinute = fri_minutes_open.getSelectedItem().toString();
                    schedule.toHour = fri_hours_close.getSelectedItem().toString();
                    schedule.toMinute = fri_minutes_close.getSelectedItem().toString();
                }
                // Friday is checked like the other days.
                valid &= validateTimetableOrHour(fri_24, fri_close, fri_hours_open, fri_minutes_open, fri_hours_close, fri_minutes_close, "Friday");
            }

            if (i == 5) {
                schedule.day = "sat";
                schedule.open = String.valueOf(sat_24.isChecked());
                schedule.close = String.valueOf(sat_close.isChecked());
                if(sat_hours_open.isEnabled()) {
                    schedule.fromHour = sat_hours_open.getSelectedItem().toString();
                    schedule.fromMinute = sat_minutes_open.getSelectedItem().toString();
                    schedule.toHour = sat_hours_close.getSelectedItem().toString();
                    schedule.toMinute = sat_minutes_close.getSelectedItem().toString();
                }
                // Saturday is checked like the other days.
                valid &= validateTimetableOrHour(sat_24, sat_close, sat_hours_open, sat_minutes_open, sat_hours_close, sat_minutes_close, "Saturday");
            }

            if (i == 6) {
                schedule.day = "sun";
                schedule.open = String.valueOf(sun_24.isChecked());
                schedule.close = String.valueOf(sun_close.isChecked());
                if(sun_hours_open.isEnabled()) {
                    schedule.fromHour = sun_hours_open.getSelectedItem().toString();
                    schedule.fromMinute = sun_minutes_open.getSelectedItem().toString();
                    schedule.toHour = sun_hours_close.getSelectedItem().toString();
                    schedule.toMinute = sun_minutes_close.getSelectedItem().toString();
                }
                // Sunday is the last check, so valid holds the result for the whole week after
                // this pass.
                valid &= validateTimetableOrHour(sun_24, sun_close, sun_hours_open, sun_minutes_open, sun_hours_close, sun_minutes_close, "Sunday");
            }

            try {
                // Either exception is only printed. That day's key is then missing from the
                // object, and the request is still sent if the checks passed.
                mainObject.put(schedule.day, schedule.toJsonObject());
            } catch (JSONException | JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        try {
            // Written after the day keys and sent as a JSON boolean, unlike the per-day open and
            // close, which are strings.
            mainObject.put("open247", generalHoursOpen.isChecked());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // null tells updateSchedule not to send anything, and the JSON built so far is discarded.
        return valid ? mainObject.toString() : null;
    }

    /**
     * Validating input for weekday setting
     *
     * @param timetable24    "24 hours" check box of the day
     * @param timetableClose "closed" check box of the day
     * @param hoursOpen      opening hour spinner
     * @param minutesOpen    opening minutes spinner
     * @param hoursClose     closing hour spinner
     * @param minutesClose   closing minutes spinner
     * @param day            day name shown in the messages
     * @return false when a time of the day is marked
     */
    private boolean validateTimetableOrHour(CheckBox timetable24, CheckBox timetableClose,
                                            Spinner hoursOpen, Spinner minutesOpen, Spinner hoursClose,
                                            Spinner minutesClose, String day) {
        // getSelectedView returns the spinner's currently shown item view. With
        // simple_spinner_item that view is a TextView, which lets the field be coloured and given
        // an error.
        TextView selectorOpenHours = (TextView) hoursOpen.getSelectedView();
        TextView selectorOpenMinutes = (TextView) minutesOpen.getSelectedView();
        TextView selectorCloseHours = (TextView) hoursClose.getSelectedView();
        TextView selectorCloseMinutes = (TextView) minutesClose.getSelectedView();
        // Turns false as soon as any check on this day fails. Later checks still run and colour
        // their own fields.
        boolean valid = true;
        // A day with either box checked needs no times. All four fields are reset to black with
        // errors cleared, which removes marks left by an earlier failed save.
        if (timetable24.isChecked() || timetableClose.isChecked()) {
            selectorOpenHours.setTextColor(Color.BLACK);
            selectorOpenHours.setError(null);
            selectorOpenMinutes.setTextColor(Color.BLACK);
            selectorOpenMinutes.setError(null);
            selectorCloseHours.setTextColor(Color.BLACK);
            selectorCloseHours.setError(null);
            selectorCloseMinutes.setTextColor(Color.BLACK);
            selectorCloseMinutes.setError(null);
        } else {
            // Each field is compared on its own with the placeholder literal: "hh" for hours, "mm"
            // for minutes. One press can therefore raise up to four toasts for the same day.
            if (hoursOpen.getSelectedItem().toString() == "hh") {
                Toast.makeText(getActivity(), "Select Open Hour for " + day + "," +
                        "or set day`s timetable to 24 Hours or Closed.", Toast.LENGTH_LONG).show();
                selectorOpenHours.setTextColor(Color.RED);
                selectorOpenHours.setError("");
                valid = false;
            } else {
                selectorOpenHours.setTextColor(Color.BLACK);
                selectorOpenHours.setError(null);
            }
            // The open-minutes spinner is checked against "mm" the same way the hours are checked
            // against "hh".
            if (minutesOpen.getSelectedItem().toString() == "mm") {
                Toast.makeText(getActivity(), "Select Open Minutes for " + day + "," +
                        "or set day`s timetable to 24 Hours or Closed.", Toast.LENGTH_LONG).show();
                selectorOpenMinutes.setTextColor(Color.RED);
                selectorOpenMinutes.setError("");
                valid = false;
            } else {
                selectorOpenMinutes.setTextColor(Color.BLACK);
                selectorOpenMinutes.setError(null);
            }
            // The close-hour spinner is checked against "hh" like the open hour.
            if (hoursClose.getSelectedItem().toString() == "hh") {
                Toast.makeText(getActivity(), "Select Close Hour for " + day + "," +
                        "or set day`s timetable to 24 Hours or Closed.", Toast.LENGTH_LONG).show();
                selectorCloseHours.setTextColor(Color.RED);
                selectorCloseHours.setError("");
                valid = false;
            } else {
                selectorCloseHours.setTextColor(Color.BLACK);
                selectorCloseHours.setError(null);
            }
            // The close-minutes spinner is checked against "mm" like the open minutes.
            if (minutesClose.getSelectedItem().toString() == "mm") {
                Toast.makeText(getActivity(), "Select Close Minutes for " + day + "," +
                        "or set day`s timetable to 24 Hours or Closed.", Toast.LENGTH_LONG).show();
                selectorCloseMinutes.setTextColor(Color.RED);
                selectorCloseMinutes.setError("");
                valid = false;
            } else {
                selectorCloseMinutes.setTextColor(Color.BLACK);
                selectorCloseMinutes.setError(null);
            }
            // Only hours are compared, after both are parsed as integers. For example, open 9 and
            // close 17 pass, open 18 and close 8 fail, and open 9 with close 9 fails even with
            // minutes 00 and 30.
            String strHoursOpen = hoursOpen.getSelectedItem().toString();
            String strHoursClose = hoursClose.getSelectedItem().toString();
            if (strHoursOpen != "hh" && strHoursClose != "hh" &&
                    Integer.parseInt(strHoursOpen) >= Integer.parseInt(strHoursClose)) {
                // On failure only the open-hour field is marked. The close-hour field keeps the
                // colour set by its own check above.
                Toast.makeText(getActivity(), "Close hour must be bigger than Open Hour for " + day + ".", Toast.LENGTH_LONG).show();
                selectorOpenHours.setTextColor(Color.RED);
                selectorOpenHours.setError("");
                valid = false;
            } else {
                selectorOpenHours.setTextColor(Color.BLACK);
                selectorOpenHours.setError(null);
            }
        }
        // This runs apart from the checks above. When an open day has nothing chosen in any of its
        // four spinners, a short toast is added and the error goes on the 24 hours box, pointing
        // at the other way to make the day valid. It leaves valid as it is.
        if (!timetable24.isChecked() && !timetableClose.isChecked() && hoursOpen.getSelectedItem().toString() == "hh"
                && minutesOpen.getSelectedItem().toString() == "mm" && hoursClose.getSelectedItem().toString() == "hh" &&
                minutesClose.getSelectedItem().toString() == "mm") {
            Toast.makeText(getActivity(), "Select Open Hour for " + day + ", or set day`s timetable to 24 Hours or Closed.", Toast.LENGTH_SHORT).show();
            timetable24.setError("Error");
        } else {
            // Clears an error left on the 24 box by an earlier press, once the day has a box
            // checked or any spinner value chosen.
            timetable24.setError(null);
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        // Only the update button registers this fragment as its click listener. Any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.updateSchedule:
                updateSchedule();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // b is the new checked state. Checking one box of a pair unchecks the other, which
        // re-enters this method for that box with b false and re-enables the spinners. The
        // setSpinnersEnable call that follows runs after that nested call and disables them again,
        // so the uncheck must stay before it. Example: checking mon_24 while mon_close is on ends
        // with mon_close off and Monday's spinners disabled.
        switch (compoundButton.getId()) {
            case R.id.mon_24h:
                if (b) {
                    mon_close.setChecked(false);
                }
                setSpinnersEnable(b, 0);
                break;
            case R.id.mon_close:
                // Reads mon_close.isChecked() instead of b. Inside this callback both hold the new
                // state.
                if (mon_close.isChecked()) {
                    mon_24.setChecked(false);
                }
                // Unchecking either box re-enables the day's spinners. The pair is never both
                // checked here, because checking one clears the other.
                setSpinnersEnable(b, 0);
                break;
            // Tuesday repeats the Monday logic with index 1.
            case R.id.tue_24h:
                if (b) {
                    tue_close.setChecked(false);
                }
                setSpinnersEnable(b, 1);
                break;
            case R.id.tue_close:
                if (b) {
                    tue_24.setChecked(false);
                }
                setSpinnersEnable(b, 1);
                break;
            // Wednesday uses index 2.
            case R.id.wed_24h:
                if (b) {
                    wed_close.setChecked(false);
                }
                setSpinnersEnable(b, 2);
                break;
            case R.id.wed_close:
                if (b) {
                    wed_24.setChecked(false);
                }
                setSpinnersEnable(b, 2);
                break;
            // Thursday uses index 3, matching the "thu" branch in createJsonRequest.
            case R.id.thur_24h:
                if (b) {
                    thur_close.setChecked(false);
                }
                setSpinnersEnable(b, 3);
                break;
            case R.id.thur_close:
                if (b) {
                    thur_24.setChecked(false);
                }
                setSpinnersEnable(b, 3);
                break;
            // Friday uses index 4.
            case R.id.fri_24h:
                if (b) {
                    fri_close.setChecked(false);
                }
                setSpinnersEnable(b, 4);
                break;
            case R.id.fri_close:
                if (b) {
                    fri_24.setChecked(false);
                }
                setSpinnersEnable(b, 4);
                break;
            // Saturday uses index 5.
            case R.id.sat_24h:
                if (b) {
                    sat_close.setChecked(false);
                }
                setSpinnersEnable(b, 5);
                break;
            case R.id.sat_close:
                if (b) {
                    sat_24.setChecked(false);
                }
                setSpinnersEnable(b, 5);
                break;
            // Sunday uses index 6, the last index setSpinnersEnable handles.
            case R.id.sun_24h:
                if (b) {
                    sun_close.setChecked(false);
                }
                setSpinnersEnable(b, 6);
                break;
            case R.id.sun_close:
                if (b) {
                    sun_24.setChecked(false);
                }
                setSpinnersEnable(b, 6);
                break;
        }
    }

    /**
     * Enable/disable Spinners
     *
     * @param b   true disables the spinners of the day
     * @param num day index, 0 for Monday up to 6 for Sunday
     */
    private void setSpinnersEnable(boolean b, int num) {
        // Only num values 0 to 6 match a branch. Any other value changes nothing.
        if (num == 0) {
            if (b) {
                mon_hours_open.setEnabled(false);
                mon_minutes_open.setEnabled(false);
                mon_hours_close.setEnabled(false);
                mon_minutes_close.setEnabled(false);
            } else {
                mon_hours_open.setEnabled(true);
                mon_minutes_open.setEnabled(true);
                mon_hours_close.setEnabled(true);
                mon_minutes_close.setEnabled(true);
            }
        }
        // For each day, all four spinners change together, so a day's open and close times are
        // either all editable or all locked.
        if (num == 1) {
            if (b) {
                tue_hours_open.setEnabled(false);
                tue_minutes_open.setEnabled(false);
                tue_hours_close.setEnabled(false);
                tue_minutes_close.setEnabled(false);
            } else {
                tue_hours_open.setEnabled(true);
                tue_minutes_open.setEnabled(true);
                tue_hours_close.setEnabled(true);
                tue_minutes_close.setEnabled(true);
            }
        }
        if (num == 2) {
            if (b) {
                wed_hours_open.setEnabled(false);
                wed_minutes_open.setEnabled(false);
                wed_hours_close.setEnabled(false);
                wed_minutes_close.setEnabled(false);
            } else {
                wed_hours_open.setEnabled(true);
                wed_minutes_open.setEnabled(true);
                wed_hours_close.setEnabled(true);
                wed_minutes_close.setEnabled(true);
            }
        }
        if (num == 3) {
            if (b) {
                thur_hours_open.setEnabled(false);
                thur_minutes_open.setEnabled(false);
                thur_hours_close.setEnabled(false);
                thur_minutes_close.setEnabled(false);
            } else {
                thur_hours_open.setEnabled(true);
                thur_minutes_open.setEnabled(true);
                thur_hours_close.setEnabled(true);
                thur_minutes_close.setEnabled(true);
            }
        }
        if (num == 4) {
            if (b) {
                fri_hours_open.setEnabled(false);
                fri_minutes_open.setEnabled(false);
                fri_hours_close.setEnabled(false);
                fri_minutes_close.setEnabled(false);
            } else {
                fri_hours_open.setEnabled(true);
                fri_minutes_open.setEnabled(true);
                fri_hours_close.setEnabled(true);
                fri_minutes_close.setEnabled(true);
            }
        }
        if (num == 5) {
            if (b) {
                sat_hours_open.setEnabled(false);
                sat_minutes_open.setEnabled(false);
                sat_hours_close.setEnabled(false);
                sat_minutes_close.setEnabled(false);
            } else {
                sat_hours_open.setEnabled(true);
                sat_minutes_open.setEnabled(true);
                sat_hours_close.setEnabled(true);
                sat_minutes_close.setEnabled(true);
            }
        }
        // Sunday's spinners are the last group. Their enabled state is what createJsonRequest
        // checks before sending Sunday's times.
        if (num == 6) {
            if (b) {
                sun_hours_open.setEnabled(false);
                sun_minutes_open.setEnabled(false);
                sun_hours_close.setEnabled(false);
                sun_minutes_close.setEnabled(false);
            } else {
                sun_hours_open.setEnabled(true);
                sun_minutes_open.setEnabled(true);
                sun_hours_close.setEnabled(true);
                sun_minutes_close.setEnabled(true);
            }
        }
    }
}
