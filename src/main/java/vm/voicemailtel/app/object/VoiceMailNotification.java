package vm.voicemailtel.app.object;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Voicemail e-mail notification, under the keys that setExtensionRoutingVoicemail sends.
 */
public class VoiceMailNotification {
    @JsonProperty("email")
    public String emailAddress;
    @JsonProperty("send_voicemail")
    public boolean emailNotification;
    @JsonProperty("do_attach")
    public boolean messageAttachment;
    @JsonProperty("send_transcript")
    public boolean voicemailTranscript;

    public String getEmailAddress() {
        return emailAddress;
    }

    public boolean getEmailNotification() {
        return emailNotification;
    }

    public boolean getMessageAttachment() {
        return messageAttachment;
    }

    public boolean getVoicemailTranscript() {
        return voicemailTranscript;
    }
}
