/*
 * Callback that VmtApp.logout runs after clearing the user and token.
 */
package vm.voicemailtel.app.listener;

public interface OnLogoutListener{
	public void onLogout();
}
