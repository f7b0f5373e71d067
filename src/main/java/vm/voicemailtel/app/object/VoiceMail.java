package vm.voicemailtel.app.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One voicemail as l/messages lists it, plus the playback state that the list shows. A new
 * voicemail is stopped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VoiceMail {
    private static final int STOPPED = 0;
    private static final int PENDING = 1;
    private static final int PLAYING = 2;

    @JsonProperty("uid")
    public String uid;
    @JsonProperty("caller_name")
    public String callerName;
    @JsonProperty("caller_id")
    public String callerId;
    /**
     * "yyyy-MM-dd HH:mm:ss", as the server sends it.
     */
    @JsonProperty("date")
    public String date;
    /**
     * Length in seconds.
     */
    @JsonProperty("duration")
    public int duration;
    /**
     * "1" once the message has been listened to.
     */
    @JsonProperty("seen")
    public String seen;

    private int state = STOPPED;
    private boolean deletePending = false;

    public String getUid() {
        return uid;
    }

    public String getCallerName() {
        return callerName;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getSeen() {
        return seen;
    }

    /**
     * The date as "dd.MM.yyyy HH:mm"; a date in another form is shown as it came.
     */
    public String getDateFormatted() {
        try {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * The length as minutes and seconds, for example "1:05".
     */
    public String getDuration() {
        return String.format(Locale.US, "%d:%02d", duration / 60, duration % 60);
    }

    public boolean isPending() {
        return state == PENDING;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public boolean isStopped() {
        return state == STOPPED;
    }

    public boolean isDeletePending() {
        return deletePending;
    }

    public void setPending() {
        state = PENDING;
    }

    public void setPlaying() {
        state = PLAYING;
    }

    public void setStopped() {
        state = STOPPED;
    }

    public void setDeletePending(boolean deletePending) {
        this.deletePending = deletePending;
    }
}
