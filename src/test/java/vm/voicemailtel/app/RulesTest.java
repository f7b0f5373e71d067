/*
 * Checks three rules that the app's screens rely on, each in its own test with no shared state.
 * The first is how an ApiResponse turns a JSON answer into a success flag, an error and a typed
 * object. The second is how the hour and minute spinner lists line up with Schedules' position
 * lookup. The third is how a VoiceMail formats its date and length for a row.
 */
package vm.voicemailtel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;

import vm.voicemailtel.app.api.ApiResponse;
import vm.voicemailtel.app.object.QuickForward;
import vm.voicemailtel.app.object.Schedules;
import vm.voicemailtel.app.object.VoiceMail;
import vm.voicemailtel.app.object.VoiceMailList;
import vm.voicemailtel.app.util.ExtensionScheduleUtil;

/** The rules that the screens rest on: reading answers, the schedule lists, a message's row. */
public class RulesTest {

    @Test
    public void aRefusedAnswerHasItsMessageAndNoBody() throws Exception {
        ApiResponse<VoiceMailList> refused = new ApiResponse<>(
                "{\"success\":false,\"total\":3,\"error\":{\"message\":\"Not logged in\",\"code\":7},\"body\":[]}",
                VoiceMailList.class);
        assertFalse(refused.isSuccess());
        assertEquals("Not logged in", refused.getError().getMessage());
        // A refused answer gives no object, even though its body is present as an empty array.
        assertNull(refused.getObject());
        // total counts only beside count.
        assertEquals(0, refused.getTotal());

        // The body here is a bare JSON string, and it is mapped into QuickForward's forward
        // number.
        ApiResponse<QuickForward> number = new ApiResponse<>("{\"success\":true,\"body\":\"5550199000\"}", QuickForward.class);
        assertEquals("5550199000", number.getObject().getForwardNumber());
        // A successful answer still has an error object, with a null message, so getError() can be
        // called without a null check.
        assertNull(number.getError().getMessage());
    }

    @Test
    public void scheduleListsPutValueNAtPositionNPlusOne() {
        List<String> hours = ExtensionScheduleUtil.getListHours();
        List<String> minutes = ExtensionScheduleUtil.getListMinutes();
        // Each list is one placeholder followed by one entry per value: 1 + 24 hours and 1 + 60
        // minutes.
        assertEquals(25, hours.size());
        assertEquals(61, minutes.size());
        // The validators compare the placeholders by identity.
        assertSame("hh", hours.get(0));
        assertSame("mm", minutes.get(0));
        Schedules schedules = new Schedules();
        // "23" maps to position 24, the entry after the placeholder and hours 0 to 22. A null
        // value maps to 0, the placeholder itself. The same lookup serves the minutes list because
        // both lists use the same one-place offset.
        assertEquals("23", hours.get(schedules.getIntValueForSpinnerPosition("23")));
        assertEquals("hh", hours.get(schedules.getIntValueForSpinnerPosition(null)));
        assertEquals("59", minutes.get(schedules.getIntValueForSpinnerPosition("59")));
    }

    @Test
    public void aMessageRowShowsDateAndLength() {
        VoiceMail vm = new VoiceMail();
        vm.date = "2026-11-20 12:15:00";
        vm.duration = 65;
        // The stored date is reordered to day.month.year and hours:minutes, and its seconds are
        // dropped.
        assertEquals("20.11.2026 12:15", vm.getDateFormatted());
        // The length 65 is read as seconds and split into minutes and two-digit seconds, 1 and 05.
        assertEquals("1:05", vm.getDuration());
        vm.date = "yesterday";
        // A date that does not parse is shown as it was given.
        assertEquals("yesterday", vm.getDateFormatted());
    }
}
