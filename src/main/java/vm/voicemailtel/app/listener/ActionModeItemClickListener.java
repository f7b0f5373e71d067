package vm.voicemailtel.app.listener;

import android.support.v7.view.ActionMode;
import android.view.MenuItem;

/**
 * Callback for menu items tapped while an action mode is shown.
 */
public interface ActionModeItemClickListener {
	/**
	 * 
	 * @param mode
	 * @param item
	 * @return true if handled
	 */
	public boolean onActionItemClick(ActionMode mode, MenuItem item);
}
