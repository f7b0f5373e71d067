package vm.voicemailtel.app.object;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The days a priority is active on, and its time of day.
 */
public class TimeTable {
    @JsonProperty("mon")
    public boolean mon;
    @JsonProperty("tue")
    public boolean tue;
    @JsonProperty("wed")
    public boolean wed;
    @JsonProperty("thu")
    public boolean thu;
    @JsonProperty("fri")
    public boolean fri;
    @JsonProperty("sat")
    public boolean sat;
    @JsonProperty("sun")
    public boolean sun;
    @JsonProperty("time")
    private Time time;

    public boolean isMon() {
        return mon;
    }

    public boolean isTue() {
        return tue;
    }

    public boolean isWed() {
        return wed;
    }

    public boolean isThu() {
        return thu;
    }

    public boolean isFri() {
        return fri;
    }

    public boolean isSat() {
        return sat;
    }

    public boolean isSun() {
        return sun;
    }

    public Time getTime() {
        return time;
    }
}
