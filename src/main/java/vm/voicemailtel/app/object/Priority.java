/*
 * Jackson model of one priority entry: number and timeOut as strings plus a nested TimeTable read
 * from timeTable.
 */
package vm.voicemailtel.app.object;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Priority {
    @JsonProperty("number")
    public String number;
    @JsonProperty("timeOut")
    public String timeOut;
    @JsonProperty("timeTable")
    private TimeTable timeTable;

    public TimeTable getTimeTable() {
        return timeTable;
    }

    public String getNumber() {
        return number;
    }

    public String getTimeOut() {
        return timeOut;
    }
}
