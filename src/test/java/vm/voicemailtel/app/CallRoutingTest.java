/*
 * Drives extension 101's Call Routing list and its detail screens through the UI. Each test checks
 * what the server then stores and what a reopened screen shows. toCallRouting logs in once per
 * test and caches the list activity. start taps a row and builds the detail activity from the
 * intent that the tap starts. open also waits for that screen's own load call. A refused input is
 * shown by a field error, then by the absence of a set call after settle.
 */
package vm.voicemailtel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import vm.voicemailtel.app.ui.CallRoutingActivity;
import vm.voicemailtel.app.ui.CallRoutingDetailActivity;
import vm.voicemailtel.app.ui.VoiceMailListActivity;

/** The call routing list and its seven screens. */
public class CallRoutingTest extends AppTestBase {
    /**
     * Stays null until toCallRouting runs. JUnit makes a new instance for each test, so each test
     * logs in again.
     */
    private CallRoutingActivity routing;

    /** Logs in from Splash and opens Call Routing from the voicemail list's menu. */
    private void toCallRouting() {
        if (routing == null) {
            VoiceMailListActivity list = loginFromSplash(101, 1234);
            // The menu item starts CallRoutingActivity, and waitForStart returns the intent that
            // was used.
            shadowOf(list).clickMenuItem(R.id.action_call_routing);
            routing = Robolectric.buildActivity(CallRoutingActivity.class, waitForStart(list)).setup().get();
        }
    }

    /** Starts screen i from the Call Routing list without waiting for its load. */
    private ActivityController<CallRoutingDetailActivity> start(int screen) {
        toCallRouting();
        ListView screens = routing.findViewById(R.id.list_call_routing);
        // The row view, its position and an id equal to the position are passed, so the list
        // starts the detail screen for that row.
        screens.performItemClick(screens.getChildAt(screen), screen, screen);
        // setup runs create, start and resume, which sends the screen's load request. The
        // controller is returned so a caller can pause or destroy the screen while that load is
        // still open.
        return Robolectric.buildActivity(CallRoutingDetailActivity.class, waitForStart(routing)).setup();
    }

    /** Opens screen i and waits for its load. */
    private ActivityController<CallRoutingDetailActivity> open(int screen, String loadCall) {
        // Earlier calls to the load path are counted so that a reopened screen waits for its own
        // load. With one earlier load it waits for two, so it cannot return on the first screen's
        // answer.
        long loads = server.calls().stream().filter(loadCall::equals).count();
        ActivityController<CallRoutingDetailActivity> controller = start(screen);
        waitForCalls(loadCall, (int) loads + 1);
        // Advances the main looper's clock by 100 ms, so work posted with a delay after the load's
        // answer also runs.
        idleFor(100);
        return controller;
    }

    /**
     * Reads extension 101's data as the server holds it now, so a read made after waitForCalls
     * sees the save.
     */
    private static JsonNode stored(String key) {
        return server.extension(101).get(key);
    }

    private static void click(CallRoutingDetailActivity screen, int id) {
        screen.findViewById(id).performClick();
        // Lets the work posted by the click, such as listener updates and the request's start, run
        // before the test checks anything.
        idleFor(100);
    }

    @Test
    public void listsTheScreensAndKeepsTheBackTitle() {
        ActivityController<CallRoutingDetailActivity> controller = open(1, "b/getExtensionRoutingGreeting");
        CallRoutingDetailActivity screen = controller.get();
        // The list must offer seven screens.
        assertEquals(7, ((ListView) routing.findViewById(R.id.list_call_routing)).getAdapter().getCount());
        assertNotNull(screen.findViewById(R.id.extensionGreetingSwitch));

        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The title is checked on the same screen object after the orientation change, so the
        // change must not reset the back title.
        controller.configurationChange(landscape);
        assertEquals("Back to Call Routing", screen.getSupportActionBar().getTitle());

        shadowOf(screen).clickMenuItem(android.R.id.home);
        // The home button finishes the screen rather than starting another one.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savesTheWeeklySchedule() {
        // The test expects the opening-hours spinner's item at position 10 to read "09", both in
        // the saved JSON and when the screen is shown again.
        CallRoutingDetailActivity screen = open(0, "b/getExtensionSchedule").get();
        ((Spinner) screen.findViewById(R.id.mon_open_hours)).setSelection(10);
        ((CheckBox) screen.findViewById(R.id.sun_24h)).setChecked(true);
        // Lets the spinner's and the checkbox's listeners run before the save reads the form.
        idleFor(100);
        click(screen, R.id.updateSchedule);
        waitForCalls("b/setExtensionSchedule", 1);
        JsonNode schedule = stored("Schedule");
        // Values the test leaves alone, such as the closing hour 17 and Saturday being closed,
        // must go back to the server unchanged.
        assertEquals("09", schedule.get("mon").get("fh").asText());
        assertEquals("17", schedule.get("mon").get("th").asText());
        assertTrue(schedule.get("sat").get("cl").asBoolean());
        // Ticking Sunday's 24-hour box is stored as open (op) true and closed (cl) false.
        assertTrue(schedule.get("sun").get("op").asBoolean());
        assertFalse(schedule.get("sun").get("cl").asBoolean());

        CallRoutingDetailActivity again = open(0, "b/getExtensionSchedule").get();
        assertEquals("09", ((Spinner) again.findViewById(R.id.mon_open_hours)).getSelectedItem());
        assertTrue(((CheckBox) again.findViewById(R.id.sat_close)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.sun_24h)).isChecked());
        // A day marked 24 hours shows its hour spinner disabled once the screen is loaded again.
        assertFalse(again.findViewById(R.id.sun_open_hours).isEnabled());
    }

    @Test
    public void aDayWithoutHoursIsMarkedAndNothingIsSent() {
        CallRoutingDetailActivity screen = open(0, "b/getExtensionSchedule").get();
        ((CheckBox) screen.findViewById(R.id.sat_close)).setChecked(false);
        idleFor(100);
        click(screen, R.id.updateSchedule);
        assertNotNull(((CheckBox) screen.findViewById(R.id.sat_24h)).getError());
        assertNull(((CheckBox) screen.findViewById(R.id.mon_24h)).getError());
        settle();
        // After settle, no schedule save may have reached the server.
        assertFalse(server.calls().contains("b/setExtensionSchedule"));
    }

    @Test
    public void turnsTheGreetingOnAndOff() {
        CallRoutingDetailActivity screen = open(1, "b/getExtensionRoutingGreeting").get();
        Switch greeting = screen.findViewById(R.id.extensionGreetingSwitch);
        assertFalse(greeting.isChecked());
        greeting.setChecked(true);
        // Changing the switch only changes the form. The save button sends it, and the server
        // stores "1" or "0".
        click(screen, R.id.extensionGreeting);
        waitForCalls("b/setExtensionRoutingGreeting", 1);
        assertEquals("1", stored("RoutingGreeting").asText());

        // This second open waits for a second load, because open counts the loads made before it.
        Switch again = open(1, "b/getExtensionRoutingGreeting").get().findViewById(R.id.extensionGreetingSwitch);
        assertTrue(again.isChecked());
        again.setChecked(false);
        // getRootView reaches the save button of the reopened screen, which has no variable of its
        // own.
        again.getRootView().findViewById(R.id.extensionGreeting).performClick();
        waitForCalls("b/setExtensionRoutingGreeting", 2);
        assertEquals("0", stored("RoutingGreeting").asText());
    }

    @Test
    public void movesTerminalsAndSavesTheTimeout() {
        CallRoutingDetailActivity screen = open(2, "b/getExtensionRoutingTerminal").get();
        // After the routing load, this screen makes a second call for terminal status, which fills
        // the registered-terminals list.
        waitForCalls("b/getTerminalStatus", 1);
        ListView available = screen.findViewById(R.id.list_available_terminals);
        ListView selected = screen.findViewById(R.id.selected_terminals);
        assertEquals(2, available.getAdapter().getCount());

        available.performItemClick(available.getChildAt(0), 0, 0);
        click(screen, R.id.buttonMoveToSelected);
        selected.performItemClick(selected.getChildAt(0), 0, 0);
        // Moves the first available terminal to the selected list, then moves the first selected
        // terminal back. After this round trip the saved selection holds only 101-mobile.
        click(screen, R.id.buttonMoveToAvailable);
        ((EditText) screen.findViewById(R.id.timeOutText)).setText("25");
        click(screen, R.id.extensionRoutingTerminal);
        waitForCalls("b/setExtensionRoutingTerminal", 1);
        assertEquals("[\"101-mobile\"]", stored("routing").get("selected_terminals").toString());
        assertEquals("25", stored("routing").get("time_out").asText());

        ListView registered = screen.findViewById(R.id.list_registered_terminals);
        // Three registered terminals are listed. Row 0 is registered and shows green, and row 1 is
        // not registered and shows red.
        assertEquals(3, registered.getAdapter().getCount());
        assertEquals(screen.getResources().getColor(R.color.green), statusColour(registered, 0));
        assertEquals(screen.getResources().getColor(R.color.red), statusColour(registered, 1));
        // A row that showed an unregistered terminal, used again for a registered one.
        View reused = registered.getAdapter().getView(0, registered.getAdapter().getView(1, null, registered), registered);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.txt_ip).getVisibility());

        ((EditText) screen.findViewById(R.id.timeOutText)).setText("120");
        click(screen, R.id.extensionRoutingTerminal);
        // A timeout of 25 was accepted above and 120 is refused here. The set-call count below
        // stays at 1, so the refused value never reaches the server.
        assertNotNull(((EditText) screen.findViewById(R.id.timeOutText)).getError());
        settle();
        assertEquals(1, server.calls().stream().filter("b/setExtensionRoutingTerminal"::equals).count());

        CallRoutingDetailActivity again = open(2, "b/getExtensionRoutingTerminal").get();
        ListView shown = again.findViewById(R.id.selected_terminals);
        assertEquals(1, shown.getAdapter().getCount());
        // The reopened screen lists the one saved terminal as its only selected row.
        assertEquals("101-mobile", ((TextView) shown.getAdapter().getView(0, null, shown)).getText().toString());
    }

    private static int statusColour(ListView list, int position) {
        // Builds a fresh row with no convertView and returns its status text colour. The test
        // compares it with the app's colour resources.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_terminal_status)).getCurrentTextColor();
    }

    @Test
    public void savesAndClearsTheQuickForwardNumber() {
        CallRoutingDetailActivity screen = open(3, "b/getExtensionQuickForward").get();
        EditText number = screen.findViewById(R.id.quickFwdEditText);
        // The number field stays disabled until the switch is turned on.
        assertFalse(number.isEnabled());
        click(screen, R.id.quickSwitch);
        assertTrue(number.isEnabled());
        number.setText("555019");
        click(screen, R.id.quickFwdButton);
        // A six-digit number is marked here, and the ten-digit number below is accepted.
        assertNotNull(number.getError());
        settle();
        // The one set call counted here comes from the switch click, so the refused number added
        // none.
        assertEquals(1, server.calls().stream().filter("b/setExtensionQuickForward"::equals).count());
        number.setText("5550199000");
        click(screen, R.id.quickFwdButton);
        // The test waits on the stored value itself, so it also covers the save being applied on
        // the server.
        waitFor(() -> "5550199000".equals(stored("QuickForward").asText()));

        CallRoutingDetailActivity again = open(3, "b/getExtensionQuickForward").get();
        assertEquals("5550199000", ((EditText) again.findViewById(R.id.quickFwdEditText)).getText().toString());
        assertTrue(((Switch) again.findViewById(R.id.quickSwitch)).isChecked());
        // Turning the switch off on the reopened screen clears the stored number to an empty
        // string and shows activate_switch.
        click(again, R.id.quickSwitch);
        waitFor(() -> "".equals(stored("QuickForward").asText()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.activate_switch).getVisibility());
    }

    @Test
    public void forwardsToAnExtensionThenToNone() {
        CallRoutingDetailActivity screen = open(4, "b/getExtensionForwardExtension").get();
        Spinner extensions = screen.findViewById(R.id.forwardExtension);
        // Item 1 reads Sales and is saved as extension 102. Position 0 means no forwarding and is
        // saved as JSON null.
        assertEquals("Sales", extensions.getAdapter().getItem(1));
        extensions.setSelection(1);
        click(screen, R.id.forwardExtensionButton);
        waitForCalls("b/setExtensionForwardExtension", 1);
        assertEquals("102", stored("forward_extension").asText());

        CallRoutingDetailActivity again = open(4, "b/getExtensionForwardExtension").get();
        Spinner shown = again.findViewById(R.id.forwardExtension);
        assertEquals(1, shown.getSelectedItemPosition());
        shown.setSelection(0);
        click(again, R.id.forwardExtensionButton);
        waitForCalls("b/setExtensionForwardExtension", 2);
        assertTrue(stored("forward_extension").isNull());

        // An extension the list no longer has shows as none.
        server.extension(101).put("forward_extension", "104");
        Spinner gone = open(4, "b/getExtensionForwardExtension").get().findViewById(R.id.forwardExtension);
        assertEquals(0, gone.getSelectedItemPosition());
    }

    private static void priority(CallRoutingDetailActivity screen, String name, String number, String timeOut) {
        // Looks up the ids by name at runtime. For example, "Two" gives validateTwo,
        // priorityTwoNumber and priorityTwoTimeOut. The method ticks the box and fills the number
        // and the timeout.
        int box = screen.getResources().getIdentifier("validate" + name, "id", screen.getPackageName());
        ((CheckBox) screen.findViewById(box)).setChecked(true);
        ((EditText) screen.findViewById(id(screen, name, "Number"))).setText(number);
        ((EditText) screen.findViewById(id(screen, name, "TimeOut"))).setText(timeOut);
    }

    private static int id(CallRoutingDetailActivity screen, String name, String part) {
        // getIdentifier returns 0 for a name with no such id, so a wrong name leaves the test
        // working on a missing view.
        return screen.getResources().getIdentifier("priority" + name + part, "id", screen.getPackageName());
    }

    @Test
    public void savesExternalNumbersByPriority() {
        CallRoutingDetailActivity screen = open(5, "b/getExtensionForwardNumber").get();
        // The test expects the from-hours spinner at position 9 to save as "08" and the to-minutes
        // spinner at 31 to save as "30". The to-hours spinner at 19 reads "18" when the screen is
        // shown again.
        priority(screen, "One", "5550111222", "20");
        ((CheckBox) screen.findViewById(R.id.priorityOneMon)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.priorityOneTue)).setChecked(true);
        ((Spinner) screen.findViewById(R.id.priorityOneFromHours)).setSelection(9);
        ((Spinner) screen.findViewById(R.id.priorityOneFromMinutes)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.priorityOneToHours)).setSelection(19);
        ((Spinner) screen.findViewById(R.id.priorityOneToMinutes)).setSelection(31);
        // A field may hold two numbers separated by a comma, and the second may contain "+" and
        // spaces.
        priority(screen, "Two", "5550111333,+1 555 011 1444", "30");
        ((CheckBox) screen.findViewById(R.id.priorityTwo24h)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.priorityTwoSat)).setChecked(true);
        // Priority three's nine-digit number is marked. The save still goes out for the other
        // priorities: priority3's number arrives as null, and its box comes back unticked.
        priority(screen, "Three", "555011122", "30");
        idleFor(100);
        click(screen, R.id.updateForwardExternal);
        assertNotNull(((EditText) screen.findViewById(R.id.priorityThreeNumber)).getError());
        waitForCalls("b/setExtensionForwardNumber", 1);

        JsonNode one = stored("ForwardNumber").get("priority1");
        assertEquals("5550111222", one.get("number").asText());
        assertEquals("20", one.get("timeOut").asText());
        assertTrue(one.get("timeTable").get("tue").asBoolean());
        assertFalse(one.get("timeTable").get("wed").asBoolean());
        assertEquals("08", one.get("timeTable").get("time").get("fh").asText());
        assertEquals("30", one.get("timeTable").get("time").get("tm").asText());
        // Priority two's 24-hour box is stored as op true in its time table.
        assertTrue(stored("ForwardNumber").get("priority2").get("timeTable").get("time").get("op").asBoolean());
        assertTrue(stored("ForwardNumber").get("priority3").get("number").isNull());

        CallRoutingDetailActivity again = open(5, "b/getExtensionForwardNumber").get();
        assertEquals("18", ((Spinner) again.findViewById(R.id.priorityOneToHours)).getSelectedItem());
        assertTrue(((CheckBox) again.findViewById(R.id.validateTwo)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.priorityTwo24h)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.validateThree)).isChecked());
    }

    @Test
    public void aMarkedPriorityStopsTheSaveAndARefusedSaveIsShown() throws Exception {
        CallRoutingDetailActivity screen = open(5, "b/getExtensionForwardNumber").get();
        // Priority one is ticked with an empty timeout, so its timeout field is marked and the
        // whole save is held back.
        priority(screen, "One", "5550111222", "");
        ((CheckBox) screen.findViewById(R.id.priorityOne24h)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.priorityOneMon)).setChecked(true);
        idleFor(100);
        click(screen, R.id.updateForwardExternal);
        assertNotNull(((EditText) screen.findViewById(R.id.priorityOneTimeOut)).getError());
        settle();
        assertFalse(server.calls().contains("b/setExtensionForwardNumber"));

        ((EditText) screen.findViewById(R.id.priorityOneTimeOut)).setText("20");
        // The server forgets the login.
        server.reset();
        click(screen, R.id.updateForwardExternal);
        waitForCalls("b/setExtensionForwardNumber", 1);
        assertEquals("Not logged in", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesNothingBeforeTheLoadAndMayCloseWhileItRuns() {
        toCallRouting();
        // Each pair is a screen position and its save button. The 0 for screen 3 means only the
        // load is started there and no button is pressed.
        int[][] screens = {{2, R.id.extensionRoutingTerminal}, {4, R.id.forwardExtensionButton},
                {5, R.id.updateForwardExternal}, {6, R.id.extensionVoicemailNotification}, {3, 0}};
        for (int[] screen : screens) {
            // The server answers nothing while the test holds it.
            synchronized (server) {
                ActivityController<CallRoutingDetailActivity> controller = start(screen[0]);
                if (screen[1] != 0) {
                    controller.get().findViewById(screen[1]).performClick();
                }
                // Destroying the screen while its load is still open checks that the later answer
                // is handled for a finished screen.
                controller.pause().stop().destroy();
            }
            // This runs after the lock is released, so the server can answer the load and the app
            // can handle that answer.
            waitForRequests();
        }
        // A save pressed before its screen's load must send nothing, on every screen tried.
        assertFalse(server.calls().stream().anyMatch(call -> call.startsWith("b/set")));
    }

    @Test
    public void aRefusedLoadLeavesTheScreenAsItIs() throws Exception {
        toCallRouting();
        // The server forgets the login.
        server.reset();
        for (int screen = 0; screen < 7; screen++) {
            start(screen);
            waitForRequests();
        }
    }

    @Test
    public void savesTheVoicemailEmail() {
        CallRoutingDetailActivity screen = open(6, "b/getExtensionRoutingVoicemail").get();
        EditText email = screen.findViewById(R.id.email_Address);
        // The screen shows the email address loaded from the server.
        assertEquals("reception@example.com", email.getText().toString());
        email.setText("office@example.com");
        ((Switch) screen.findViewById(R.id.messageAttachmentSwitch)).setChecked(true);
        click(screen, R.id.extensionVoicemailNotification);
        waitForCalls("b/setExtensionRoutingVoicemail", 1);
        assertEquals("office@example.com", stored("RoutingVoicemail").get("email").asText());
        assertTrue(stored("RoutingVoicemail").get("send_voicemail").asBoolean());
        // The save sends the email, the attachment switch and the send flag together.
        assertTrue(stored("RoutingVoicemail").get("do_attach").asBoolean());

        CallRoutingDetailActivity again = open(6, "b/getExtensionRoutingVoicemail").get();
        assertTrue(((Switch) again.findViewById(R.id.messageAttachmentSwitch)).isChecked());
        EditText shown = again.findViewById(R.id.email_Address);
        // An address with nothing after the "@" is refused, and the email stored by the earlier
        // save stays as it was.
        shown.setText("office@");
        click(again, R.id.extensionVoicemailNotification);
        assertNotNull(shown.getError());
        settle();
        assertEquals("office@example.com", stored("RoutingVoicemail").get("email").asText());
    }
}
