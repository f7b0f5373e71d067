/*
 * ActionMode callback that also reports visibility and accepts an item click listener.
 */
package vm.voicemailtel.app.listener;

import android.support.v7.view.ActionMode;

public interface VmtActionModeCallback extends ActionMode.Callback{
	public boolean isVisible();
	public void setOnItemClickListener(ActionModeItemClickListener cb);
}
