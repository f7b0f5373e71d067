/*
 * Drives VoiceMailListActivity under Robolectric against the in-memory server held by AppTestBase.
 * Each test logs extension 101 in from the splash screen with PIN 1234 and waits until the first
 * page of rows has loaded. It then taps rows, row actions or menu items and checks both the list
 * and the server's live state. The helpers waitFor, settle, idleFor, actionOnRow and waitForCalls
 * come from AppTestBase, and the tests rely on them to let background calls finish before
 * asserting.
 */
package vm.voicemailtel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import vm.voicemailtel.app.object.VoiceMail;
import vm.voicemailtel.app.ui.SplashActivity;
import vm.voicemailtel.app.ui.VoiceMailListActivity;

/** The voicemail list, paging, play, delete, delete all and log out. */
public class VoiceMailListTest extends AppTestBase {

    private static ListView rows(VoiceMailListActivity activity) {
        return activity.findViewById(R.id.list_voicemails);
    }

    /**
     * The number of voicemails the server still holds for extension 101, read from its live state,
     * so a delete can be checked on the server side and not only in the list.
     */
    private static int onServer() {
        return server.extension(101).get("voicemails").size();
    }

    @Test
    public void showsAPageThenTheRestAtTheEnd() {
        VoiceMailListActivity activity = loginFromSplash(101, 1234);
        ListView list = rows(activity);
        // The server holds 20 messages, but the first page shows 15 of them.
        waitFor(() -> list.getAdapter().getCount() == 15);
        // Newest first; the five oldest were listened to.
        assertEquals("m020", ((VoiceMail) list.getAdapter().getItem(0)).getUid());

        // Selecting the page's last row makes the activity load the next page, which adds the
        // remaining 5 rows for 20 in all.
        list.setSelection(14);
        waitFor(() -> list.getAdapter().getCount() == 20);
        // Reaching the end again once all 20 are loaded must not fetch more, so l/messages has
        // been called exactly twice.
        list.setSelection(19);
        settle();
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(2, server.calls().stream().filter("l/messages"::equals).count());
        // The last visible row is one of the older messages that were already listened to, so its
        // caller text uses the seen colour.
        TextView seenCaller = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.txt_caller_id);
        assertEquals(activity.getResources().getColor(R.color.seen), seenCaller.getCurrentTextColor());
    }

    @Test
    public void playsATappedMessage() {
        // Every media source reports a length of 500 ms, so the later idleFor(600) is long enough
        // for playback to end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        VoiceMailListActivity activity = loginFromSplash(101, 1234);
        ListView list = rows(activity);
        waitFor(() -> list.getAdapter().getCount() == 15);
        VoiceMail first = (VoiceMail) list.getAdapter().getItem(0);

        // A tap marks the message pending at once, before the sound has loaded. It then turns to
        // playing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(first.isPending());
        waitFor(first::isPlaying);
        View progress = list.getChildAt(0).findViewById(R.id.play_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // That row, used again for a message being deleted, shows no progress.
        ((VoiceMail) list.getAdapter().getItem(1)).setDeletePending(true);
        // Builds the view for row 1 on top of a view first made for row 0, the playing row. This
        // checks that a recycled view drops the progress bar when the row is pending deletion.
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.GONE, reused.findViewById(R.id.play_progress).getVisibility());
        ((VoiceMail) list.getAdapter().getItem(1)).setDeletePending(false);
        // Playing the message marks it seen on the server, in its stored entry at index 19.
        assertEquals("1", server.extension(101).get("voicemails").get(19).get("seen").asText());

        // Idling past the 500 ms length lets playback complete, which turns the message to
        // stopped.
        idleFor(600);
        assertTrue(first.isStopped());

        // A tap on a playing message stops it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(first::isPlaying);
        // A second tap stops the message without any idle time.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(first.isStopped());
    }

    @Test
    public void deletesOneMessage() {
        VoiceMailListActivity activity = loginFromSplash(101, 1234);
        ListView list = rows(activity);
        waitFor(() -> list.getAdapter().getCount() == 15);
        // Chooses "Delete" from the actions offered for the first row.
        actionOnRow(activity, list, 0, "Delete");
        // The row is removed once the server has deleted the message. The list then has 14 rows,
        // the server 19, and the next newest message is at the top.
        waitFor(() -> list.getAdapter().getCount() == 14);
        assertEquals(19, onServer());
        assertEquals("m019", ((VoiceMail) list.getAdapter().getItem(0)).getUid());
    }

    @Test
    public void aRefusedDeleteKeepsTheRow() {
        VoiceMailListActivity activity = loginFromSplash(101, 1234);
        ListView list = rows(activity);
        waitFor(() -> list.getAdapter().getCount() == 15);
        // The stored entry at index 19 is dropped behind the app's back, so the delete call that
        // follows is refused.
        server.extension(101).withArray("voicemails").remove(19);
        actionOnRow(activity, list, 0, "Delete");
        // Waits for the one delete call to come back before checking that the row stays and that
        // its pending mark is cleared.
        waitForCalls("l/delmsg", 1);
        assertEquals(15, list.getAdapter().getCount());
        assertFalse(((VoiceMail) list.getAdapter().getItem(0)).isDeletePending());
    }

    @Test
    public void deletesAllMessages() {
        VoiceMailListActivity activity = loginFromSplash(101, 1234);
        ListView list = rows(activity);
        waitFor(() -> list.getAdapter().getCount() == 15);
        shadowOf(activity).clickMenuItem(R.id.action_delete_all);
        // Delete all empties both the list and the server.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, onServer());
    }

    @Test
    public void logsOut() {
        VoiceMailListActivity activity = loginFromSplash(101, 1234);
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        // Logging out clears both the current user and the token.
        assertNull(app.getCurrentUser());
        assertNull(app.getToken());
        // A fresh splash screen does not finish and move on, since no one is logged in. It still
        // lists the one saved account.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        assertEquals(1, ((ListView) splash.findViewById(R.id.list_accounts)).getAdapter().getCount());
    }
}
