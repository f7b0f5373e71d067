/*
 * Drives extension 101's settings screen after a login from Splash. Each test checks what the
 * server then holds, mostly under the extension's settings node, and what the fields show. open
 * logs in with the given pin, opens settings from the list's menu and keeps the controller for
 * later lifecycle steps. It then waits for the first general-settings load. Switches save as soon
 * as they change. The general and caller-id sections save through their buttons and check their
 * fields first, so a refused field must lead to no set call.
 */
package vm.voicemailtel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import vm.voicemailtel.app.ui.EditProfileActivity;
import vm.voicemailtel.app.ui.VoiceMailListActivity;

/** The extension settings screen. */
public class EditProfileTest extends AppTestBase {

    /**
     * Kept so a test can pause and resume the same screen and make it load again.
     */
    private ActivityController<EditProfileActivity> controller;

    private EditProfileActivity open() {
        return open(1234);
    }

    private EditProfileActivity open(int pin) {
        // The pin must match the one the server holds for the login to succeed, which is why the
        // leading-zero test changes both.
        VoiceMailListActivity list = loginFromSplash(101, pin);
        shadowOf(list).clickMenuItem(R.id.action_settings);
        controller = Robolectric.buildActivity(EditProfileActivity.class, waitForStart(list)).setup();
        // Waits for the first settings load and for its progress overlay to close, so the fields
        // hold the server's values.
        waitForCalls("l/getGeneralSettings", 1);
        return controller.get();
    }

    private static EditText field(EditProfileActivity screen, int id) {
        return screen.findViewById(id);
    }

    private static ObjectNode settings() {
        // Returns the server's live node, so a put or remove here changes what the next load
        // returns.
        return (ObjectNode) server.extension(101).get("settings");
    }

    private static void saveGeneral(EditProfileActivity screen, String name, String pin) {
        field(screen, R.id.nameExtension).setText(name);
        // The fields are filled before the save, and the focus is set on the pin field just before
        // the click.
        field(screen, R.id.generalPin).setText(pin);
        // The field typed into holds the focus (Robolectric's activity keeps it apart).
        shadowOf(screen).setCurrentFocus(field(screen, R.id.generalPin));
        screen.findViewById(R.id.saveGeneralSettings).performClick();
    }

    @Test
    public void showsTheServersValuesAndSavesNothingOnLoad() {
        EditProfileActivity screen = open();
        assertEquals("Reception", field(screen, R.id.nameExtension).getText().toString());
        assertEquals("1234", field(screen, R.id.generalPin).getText().toString());
        // The voicemail switch reflects the loaded flag.
        assertTrue(((Switch) screen.findViewById(R.id.switchEnableVoicemail)).isChecked());
        // A section opens by its header and closes the others.
        screen.findViewById(R.id.voicemail).performClick();
        // Opening the voicemail section by its header hides the general section.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.voicemailContainer).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.generalSettingsContainer).getVisibility());
        settle();
        // Filling the switches from the load must not fire their save listeners, so no l/set call
        // may appear.
        assertFalse(server.calls().stream().anyMatch(call -> call.startsWith("l/set")));
    }

    @Test
    public void badNameAndPinAreMarkedAndNotSent() {
        EditProfileActivity screen = open();
        // The two-letter name and the two-digit pin are both marked, and nothing is sent.
        saveGeneral(screen, "Al", "12");
        assertNotNull(field(screen, R.id.nameExtension).getError());
        assertNotNull(field(screen, R.id.generalPin).getError());
        settle();
        assertFalse(server.calls().contains("l/setGeneralSettings"));
    }

    @Test
    public void aNewPinIsSavedAndTheAccountLogsInWithIt() {
        EditProfileActivity screen = open();
        saveGeneral(screen, "Front office", "4321");
        // Two logins are expected: the first from Splash and the second with the new pin after the
        // save. The stored account and the current user both take the new pin.
        waitForCalls("l/login", 2);
        assertEquals("Front office", server.extension(101).get("name").asText());
        assertEquals(4321, server.extension(101).get("pin").asInt());
        assertEquals(4321, app.getAccounts().get(0).getPin());
        assertEquals(4321, app.getCurrentUser().getPin());

        app.logout();
        server.calls().clear();
        // After logout the stored account logs in again through Splash. isFinishing false means
        // the list stayed open, so the new pin worked.
        assertFalse(loginFromSplashWithStoredAccount().isFinishing());
    }

    private VoiceMailListActivity loginFromSplashWithStoredAccount() {
        // Unlike loginFromSplash, no account is added here, so the account stored by the earlier
        // save is the one used.
        vm.voicemailtel.app.ui.SplashActivity splash =
                Robolectric.buildActivity(vm.voicemailtel.app.ui.SplashActivity.class).setup().get();
        android.widget.ListView list = splash.findViewById(R.id.list_accounts);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return Robolectric.buildActivity(VoiceMailListActivity.class, waitForStart(splash)).setup().get();
    }

    @Test
    public void aNameAnotherExtensionHasShowsTheServersMessage() {
        EditProfileActivity screen = open();
        saveGeneral(screen, "Sales", "1234");
        waitForCalls("l/setGeneralSettings", 1);
        // The server's refusal message is shown as the name field's error, and the server keeps
        // the old name.
        assertEquals("Extension name Sales is taken by another extension",
                field(screen, R.id.nameExtension).getError().toString());
        assertEquals("Reception", server.extension(101).get("name").asText());
    }

    @Test
    public void eachSwitchSavesWhatTheUserSets() {
        EditProfileActivity screen = open();
        ((Switch) screen.findViewById(R.id.skipVoicemail)).setChecked(true);
        waitForCalls("l/setGeneralVoicemailSettings", 1);
        assertEquals("TRUE", settings().get("extension_skip_vm_instr").asText());
        // The skip switch's save sends both voicemail flags, so the has-voicemail flag stays TRUE.
        assertEquals("TRUE", settings().get("extension_has_vm").asText());

        ((Switch) screen.findViewById(R.id.music_on_hold_switch)).setChecked(true);
        waitForCalls("l/setMohForward", 1);
        assertEquals("TRUE", settings().get("extension_moh_on_fwd").asText());

        ((Switch) screen.findViewById(R.id.switchEnableVoicemail)).setChecked(false);
        waitForCalls("l/setGeneralVoicemailSettings", 2);
        assertEquals("FALSE", settings().get("extension_has_vm").asText());

        // Back on the screen, the server's values are shown and not sent back.
        settings().put("extension_has_vm", "TRUE");
        // Pausing and resuming reloads the settings. The switch then shows the server's TRUE, and
        // the set count stays at 2, so loaded values are not sent back.
        controller.pause().resume();
        waitForCalls("l/getGeneralSettings", 2);
        assertTrue(((Switch) screen.findViewById(R.id.switchEnableVoicemail)).isChecked());
        settle();
        assertEquals(2, server.calls().stream().filter("l/setGeneralVoicemailSettings"::equals).count());
    }

    @Test
    public void showsAPinWithLeadingZerosAndSettingsWithAFlagMissing() {
        server.extension(101).put("pin", 42);
        settings().remove("extension_skip_vm_instr");
        EditProfileActivity screen = open(42);
        // A stored pin of 42 is shown padded to four digits.
        assertEquals("0042", field(screen, R.id.generalPin).getText().toString());
        ((Switch) screen.findViewById(R.id.skipVoicemail)).setChecked(true);
        waitForCalls("l/setGeneralVoicemailSettings", 1);
        // The skip flag is missing from the loaded settings, yet turning the switch on still
        // stores TRUE.
        assertEquals("TRUE", settings().get("extension_skip_vm_instr").asText());
    }

    @Test
    public void callerIdModesCheckTheirFields() {
        EditProfileActivity screen = open();
        Spinner mode = screen.findViewById(R.id.callerIdSpinner);

        mode.setSelection(1);
        waitFor(() -> true);
        field(screen, R.id.prefixNumber).setText("9");
        screen.findViewById(R.id.saveCallerId).performClick();
        waitForCalls("l/setCallerIDForward", 1);
        // Mode position 1 is stored as "2", and position 2 below as "3".
        assertEquals("2", settings().get("extension_clionfwd_sel").asText());
        assertEquals("9", settings().get("extension_forward_cid_prefix").asText());

        mode.setSelection(2);
        waitFor(() -> true);
        field(screen, R.id.clidName).setText("Reception");
        field(screen, R.id.clidNumber).setText("555010100");
        screen.findViewById(R.id.saveCallerId).performClick();
        // A nine-digit number is marked while the name passes, so no second set call is made.
        assertNotNull(field(screen, R.id.clidNumber).getError());
        assertNull(field(screen, R.id.clidName).getError());
        settle();
        assertEquals(1, server.calls().stream().filter("l/setCallerIDForward"::equals).count());

        field(screen, R.id.clidNumber).setText("5550101000");
        screen.findViewById(R.id.saveCallerId).performClick();
        waitForCalls("l/setCallerIDForward", 2);
        assertEquals("3", settings().get("extension_clionfwd_sel").asText());
        assertEquals("5550101000", settings().get("extension_forward_cid_nr").asText());

        // Opened again, the screen shows what the server now holds.
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        waitForCalls("l/getGeneralSettings", 2);
        assertEquals("Reception", field(again, R.id.clidName).getText().toString());
        assertEquals("9", field(again, R.id.prefixNumber).getText().toString());
    }
}
