package vm.voicemailtel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vm.voicemailtel.app.animation.ProgressOverlay;
import vm.voicemailtel.app.object.User;
import vm.voicemailtel.app.ui.AccountEditActivity;
import vm.voicemailtel.app.ui.SplashActivity;
import vm.voicemailtel.app.ui.VoiceMailListActivity;

/** The account list, the account form, login and the login-only screens. */
public class AccountsTest extends AppTestBase {

    private static void fill(Activity form, String name, String exten, String pin) {
        ((EditText) form.findViewById(R.id.edit_account_name)).setText(name);
        ((EditText) form.findViewById(R.id.edit_phone)).setText("5550100");
        ((EditText) form.findViewById(R.id.edit_exten)).setText(exten);
        ((EditText) form.findViewById(R.id.edit_pin)).setText(pin);
        form.findViewById(R.id.btn_save_account).performClick();
    }

    /** Opens the form from Splash's add button, or from the action mode's edit item on row 0. */
    private AccountEditActivity openForm(SplashActivity splash, boolean edit) {
        if (edit) {
            actionOnRow(splash, splash.findViewById(R.id.list_accounts), 0, "Edit");
        } else {
            splash.findViewById(R.id.btn_add_account).performClick();
        }
        Intent intent = shadowOf(splash).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AccountEditActivity.class, intent).setup().get();
    }

    private static void returnTo(SplashActivity splash, AccountEditActivity form) {
        assertTrue(form.isFinishing());
        shadowOf(splash).receiveResult(new Intent(splash, AccountEditActivity.class),
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void addsAccountsCheckedByTheServer() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ListView list = splash.findViewById(R.id.list_accounts);
        assertEquals(0, list.getAdapter().getCount());

        AccountEditActivity form = openForm(splash, false);
        fill(form, "Front desk", "", "1234");
        assertNotNull(((EditText) form.findViewById(R.id.edit_exten)).getError());
        settle();
        assertTrue(server.calls().isEmpty());

        fill(form, "Front desk", "101", "9999");
        waitForCalls("l/login", 1);
        assertEquals("Wrong phone number, extension or PIN", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(app.getAccounts().isEmpty());

        fill(form, "Front desk", "101", "1234");
        waitFor(form::isFinishing);
        returnTo(splash, form);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(101, app.getAccounts().get(0).getExten());
    }

    @Test
    public void editsAnAccountInPlace() {
        app.addAccount(account("Front desk", 101, 1234));
        app.addAccount(account("Sales", 102, 2345));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AccountEditActivity form = openForm(splash, true);
        assertEquals("Front desk", ((EditText) form.findViewById(R.id.edit_account_name)).getText().toString());
        fill(form, "Reception", "101", "1234");
        waitFor(form::isFinishing);
        returnTo(splash, form);

        assertEquals(2, app.getAccounts().size());
        assertEquals("Reception", app.getAccounts().get(0).getAccountName());
        ListView list = splash.findViewById(R.id.list_accounts);
        assertEquals("Reception", ((User) list.getAdapter().getItem(0)).getAccountName());
    }

    @Test
    public void removesAnAccountAfterConfirming() {
        app.addAccount(account("Front desk", 101, 1234));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        actionOnRow(splash, splash.findViewById(R.id.list_accounts), 0, "Delete");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> app.getAccounts().isEmpty());
        assertEquals(0, ((ListView) splash.findViewById(R.id.list_accounts)).getAdapter().getCount());
    }

    @Test
    public void loginOpensTheVoicemailList() {
        VoiceMailListActivity list = loginFromSplash(101, 1234);
        assertNotNull(app.getToken());
        assertEquals(101, app.getCurrentUser().getExten());
        assertFalse(list.isFinishing());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() {
        app.addAccount(account("Front desk", 101, 1111));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ListView list = splash.findViewById(R.id.list_accounts);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitForCalls("l/login", 1);
        assertEquals("Wrong phone number, extension or PIN", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(app.getToken());
    }

    @Test
    public void aTapWhileTheActionModeShowsLogsNobodyIn() {
        app.addAccount(account("Front desk", 101, 1234));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ListView list = splash.findViewById(R.id.list_accounts);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void aLoggedInUserGoesStraightToTheVoicemailList() {
        app.setUser(account("Front desk", 101, 1234));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(VoiceMailListActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginOnlyScreensSendNobodyToSplash() {
        VoiceMailListActivity list = Robolectric.buildActivity(VoiceMailListActivity.class).setup().get();
        assertTrue(list.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        settle();
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void accountRulesOfTheApp() {
        assertFalse(account("No PIN", 101, 0).validAccount());
        User current = account("Front desk", 101, 1234);
        app.addAccount(current);
        app.setUser(current);
        app.setToken("t");
        // Removing the logged-in account logs out.
        app.removeAccount(current);
        assertNull(app.getCurrentUser());
        assertNull(app.getToken());
        assertTrue(app.getAccounts().isEmpty());
    }

    @Test
    public void theProgressOverlayShowsAgainAfterItWasDismissed() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ProgressOverlay overlay = ProgressOverlay.getInstance(splash);
        overlay.show();
        overlay.dismiss();
        assertNull(splash.findViewById(R.id.layout_overlay));
        overlay.show();
        assertTrue(splash.findViewById(R.id.layout_overlay).isShown());
    }
}
