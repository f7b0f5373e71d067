/*
 * Single-method callback that hands a VoiceMail to the implementer's onPlay.
 */
package vm.voicemailtel.app.listener;

import vm.voicemailtel.app.object.VoiceMail;

public interface OnPlayListener {
	void onPlay(VoiceMail vm);
}
