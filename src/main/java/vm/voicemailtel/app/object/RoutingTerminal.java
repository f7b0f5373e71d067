/*
 * Routing settings read by Jackson from snake_case keys, with strings for the timeout and the ring
 * flag. toJsonObject builds the outgoing JSON by hand with org.json and sends only the selected
 * terminals, time_out and ring_diff_internal, never available_terminals. isRingDiff and
 * isRingDifftoString convert between the "1"/"0" flag and a boolean.
 */
package vm.voicemailtel.app.object;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoutingTerminal {
    @JsonProperty("available_terminals")
    public ArrayList<String> availableTerminals;
    @JsonProperty("selected_terminals")
    public ArrayList<String> selectedTerminals;
    @JsonProperty("time_out")
    public String timeOut;
    @JsonProperty("ring_diff_internal")
    public String ringDiffInternal;

    public ArrayList<String> getSelectedTerminals() {
        return selectedTerminals;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public String getRingDiffInternal() {
        return ringDiffInternal;
    }

    public ArrayList<String> getAvailableTerminals() {
        return availableTerminals;
    }

    /**
     * Only the exact string "1" counts as true; any other value, or none, counts as false.
     */
    public boolean isRingDiff() {
        if ("1".equals(ringDiffInternal)) {
            return true;
        }
        return false;
    }

    public String toJsonObject() throws JSONException {

        JSONObject jsonobject = new JSONObject();
        jsonobject.put("selected_terminals", new JSONArray(selectedTerminals));
        // org.json's put removes the key when the value is null, so a null timeOut or
        // ringDiffInternal is left out of the output.
        jsonobject.put("time_out",timeOut );
        jsonobject.put("ring_diff_internal",ringDiffInternal);
        return jsonobject.toString();
    }

    /**
     * Inverse of isRingDiff: true gives "1", false gives "0", so a value read, toggled and written
     * back stays in the same format.
     */
    public String isRingDifftoString(boolean ringDiff) {
        if (ringDiff == true) {
            return "1";
        }
        return "0";
    }
}
