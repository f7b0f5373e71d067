package vm.voicemailtel.app.ui;

import android.content.Intent;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.app.BaseVmtActivity;
import vm.voicemailtel.app.app.VmtApp;
import vm.voicemailtel.app.listener.ActionModeItemClickListener;
import vm.voicemailtel.app.listener.VmtActionModeCallback;
import vm.voicemailtel.app.object.User;
import vm.voicemailtel.app.ui.adapter.AccountListViewAdapter;

/**
 * Lists the stored accounts. A long press opens the action mode that edits or removes the account,
 * and the add button opens an empty account form.
 */
public class AccountListActivity extends BaseVmtActivity{
	protected ListView listAccounts;
	protected AccountListViewAdapter adaptAccounts;
	protected VmtActionModeCallback modeCallBack;
	
	/**
	 * Needs a content view that holds list_accounts and btn_add_account.
	 */
	protected void setupAccountList(){
		listAccounts = (ListView) findViewById(R.id.list_accounts);
		// The adapter shares VmtApp's account list, so stored changes show after notifyDataSetChanged.
		adaptAccounts = new AccountListViewAdapter(this, getApp().getAccounts());
		listAccounts.setAdapter(adaptAccounts);
		modeCallBack = adaptAccounts.getActionModeCallback();
		
		listAccounts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				adaptAccounts.setCurrentSelection(i);
				startSupportActionMode(modeCallBack);
				return true;
			}
		});
		
		modeCallBack.setOnItemClickListener(new ActionModeItemClickListener() {
			@Override
			public boolean onActionItemClick(ActionMode mode, MenuItem item) {
				User user = adaptAccounts.getItem(adaptAccounts.getCurrentSelection());
				mode.finish();
				switch (item.getItemId()) {
					case R.id.action_edit:
						Intent i = new Intent(AccountListActivity.this, AccountEditActivity.class);
						i.putExtra(VmtApp.EXTRA_USER, user);
						startActivityForResult(i, VmtApp.REQ_USER);
						return true;
					case R.id.action_delete:
						confirmRemoveAccount(user);
						return true;
				}
				return false;
			}
		});
		
		findViewById(R.id.btn_add_account).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(AccountListActivity.this, AccountEditActivity.class), VmtApp.REQ_USER);
			}
		});
	}
	
	/**
	 * The account form returns a new account under VmtApp.EXTRA_NEW_ACCOUNT, to be stored; an
	 * edited one it has stored itself.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == VmtApp.REQ_USER && resultCode == RESULT_OK && adaptAccounts != null){
			if(data != null && data.hasExtra(VmtApp.EXTRA_NEW_ACCOUNT)){
				getApp().addAccount((User) data.getParcelableExtra(VmtApp.EXTRA_NEW_ACCOUNT));
			}
			adaptAccounts.notifyDataSetChanged();
		}
	}
}
