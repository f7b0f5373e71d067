/*
 * One day's opening hours under short JSON keys: d for day, op and cl for open and closed, fh, fm,
 * th and tm for start and end hour and minute. Jackson reads op and cl as strings, while
 * toJsonObject writes them back as booleans, so the two directions use different JSON types.
 */
package vm.voicemailtel.app.object;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Schedule {
    @JsonProperty("d")
    public String day;
    @JsonProperty("op")
    public String open;
    @JsonProperty("cl")
    public String close;
    @JsonProperty("fh")
    public String fromHour;
    @JsonProperty("fm")
    public String fromMinute;
    @JsonProperty("th")
    public String toHour;
    @JsonProperty("tm")
    public String toMinute;

    public String getDay() {
        return day;
    }

    public String getOpen() {
        return open;
    }

    public String getClose() {
        return close;
    }

    public String getFromHour() {
        return fromHour;
    }

    public String getFromMinute() {
        return fromMinute;
    }

    public String getToHour() {
        return toHour;
    }

    public String getToMinute() {
        return toMinute;
    }

    public JSONObject toJsonObject() throws JsonProcessingException {

        JSONObject json = new JSONObject();


        try {
            json.put("d", day);
            // Boolean.valueOf is true only for "true" in any case: "TRUE" gives true, while "1" or
            // null give false.
            json.put("op", Boolean.valueOf(open));
            json.put("cl", Boolean.valueOf(close));
            // Hour and minute strings pass through unchanged; a null one is dropped from the
            // object by put.
            json.put("fh", fromHour);
            json.put("fm", fromMinute);
            json.put("th", toHour);
            json.put("tm", toMinute);
        } catch (JSONException e) {
            // The exception is only printed, so the object is returned with whatever keys were put
            // before it.
            e.printStackTrace();
        }
        return json;
    }
}
