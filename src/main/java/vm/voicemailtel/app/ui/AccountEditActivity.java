package vm.voicemailtel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.animation.ProgressOverlay;
import vm.voicemailtel.app.api.ApiResponse;
import vm.voicemailtel.app.app.BaseVmtActivity;
import vm.voicemailtel.app.app.VmtApp;
import vm.voicemailtel.app.object.User;
import vm.voicemailtel.app.object.UserFactory;

/**
 * Account form. Started with VmtApp.EXTRA_USER it edits that account, otherwise it makes a new one.
 * The account is kept only after the server accepts its phone, extension and PIN.
 */
public class AccountEditActivity extends BaseVmtActivity{
	private EditText accountName;
	private EditText phone;
	private EditText exten;
	private EditText pin;
	/**
	 * The account being edited, or null for a new one.
	 */
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_edit);
		
		accountName = (EditText) findViewById(R.id.edit_account_name);
		phone = (EditText) findViewById(R.id.edit_phone);
		exten = (EditText) findViewById(R.id.edit_exten);
		pin = (EditText) findViewById(R.id.edit_pin);
		
		user = getIntent().getParcelableExtra(VmtApp.EXTRA_USER);
		if(user != null){
			accountName.setText(user.getAccountName());
			phone.setText(user.getPhone());
			exten.setText(String.valueOf(user.getExten()));
			pin.setText(String.valueOf(user.getPin()));
		}
		
		findViewById(R.id.btn_save_account).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
	}
	
	/**
	 * Checks the account with the server, then stores it and closes the form.
	 */
	private void save(){
		final User u = new UserFactory()
				.setAccountName(accountName.getText().toString())
				.setPhone(phone.getText().toString())
				.setExten(toInt(exten))
				.setPin(toInt(pin))
				.create();
		
		if(!u.validAccount()){
			(u.getExten() == 0 ? exten : pin).setError(getString(R.string.invalid_account));
			return;
		}
		
		apiClient.updateUserData(u.getPhone(), String.valueOf(u.getExten()), String.valueOf(u.getPin()), new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				ProgressOverlay.getInstance(AccountEditActivity.this).show();
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				try {
					ApiResponse<User> response = new ApiResponse<User>(content, User.class);
					if(response.isSuccess()){
						store(u);
					} else {
						Toast.makeText(AccountEditActivity.this, response.getError().getMessage(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(AccountEditActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(AccountEditActivity.this, "Error communicating with the server", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFinish() {
				ProgressOverlay.getInstance(AccountEditActivity.this).hide();
			}
		});
	}
	
	/**
	 * Stores an edited account; a new one goes back to the list under VmtApp.EXTRA_NEW_ACCOUNT.
	 */
	private void store(User u){
		if(user == null){
			setResult(RESULT_OK, new Intent().putExtra(VmtApp.EXTRA_NEW_ACCOUNT, u));
		} else {
			// The edited account keeps its uid, and so its place in the list.
			u.setUid(user.getUid());
			getApp().updateAccount(user, u);
			setResult(RESULT_OK);
		}
		finish();
	}
	
	/**
	 * The field's number, or 0 when it holds none.
	 */
	private int toInt(EditText field){
		try {
			return Integer.parseInt(field.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
