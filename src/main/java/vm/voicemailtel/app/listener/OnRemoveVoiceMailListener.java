/*
 * Callback receiving a VoiceMail to remove together with its row View.
 */
package vm.voicemailtel.app.listener;

import android.view.View;

import vm.voicemailtel.app.object.VoiceMail;

public interface OnRemoveVoiceMailListener {
	void onRemoveVoiceMail(VoiceMail v,View row);
}
