/*
 * Time window like Schedule but without a day: Jackson reads op and cl directly as booleans, while
 * the hour and minute values stay strings.
 */
package vm.voicemailtel.app.object;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Time {

    @JsonProperty("op")
    public boolean open;
    @JsonProperty("cl")
    public boolean close;
    @JsonProperty("fh")
    public String fromHour;
    @JsonProperty("fm")
    public String fromMinute;
    @JsonProperty("th")
    public String toHour;
    @JsonProperty("tm")
    public String toMinute;

    public boolean getOpen() {
        return open;
    }

    public boolean getClose() {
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

    public int getIntValueForSpinnerPosition(String value) {
        if (value == null) {
            return 0;
        }
        // Position 0 stands for no value, so each number moves up by one: "5" gives 6. Non-numeric
        // text throws NumberFormatException.
        return Integer.valueOf(value) + 1;
    }
}
