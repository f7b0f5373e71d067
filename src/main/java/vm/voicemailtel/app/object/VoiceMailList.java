package vm.voicemailtel.app.object;

import java.util.ArrayList;

/**
 * A concrete list type keeps the VoiceMail element type, so Jackson can read the "body" array of
 * l/messages into VoiceMails.
 */
public class VoiceMailList extends ArrayList<VoiceMail>{
	private static final long serialVersionUID = 1L;
}
