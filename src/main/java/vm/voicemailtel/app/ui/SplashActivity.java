package vm.voicemailtel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.animation.ProgressOverlay;
import vm.voicemailtel.app.api.ApiResponse;
import vm.voicemailtel.app.api.VmtApiClient;
import vm.voicemailtel.app.app.VmtApp;
import vm.voicemailtel.app.object.User;
import vm.voicemailtel.app.util.VLog;

/**
 * Entry screen. It lists stored accounts and logs in with the one tapped, or goes straight to the
 * voicemail list when a user is already set.
 */
public class SplashActivity extends AccountListActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//if we have an active user the next screen is opened in onResume
		if(getCurrentUser() != null){
			// Nothing below runs on this path, so listAccounts is never set up. onResume then
			// starts the list screen and finishes this one.
			return;
		}
		
		setContentView(R.layout.activity_splash);

		//Get the accounts and put them into a list view
		setupAccountList();


	    listAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Taps during edit mode belong to the selection, not to a login.
				if(modeCallBack.isVisible()){
					//If we are in edit mode from the list
					return;
				}
				login(adaptAccounts.getItem(i));				
			}
	    });
	}
	
	@Override
	protected void onResume() {
		super.onResume();


		//if we have an active user open the next screen automatic
		if(getCurrentUser() != null){
			startActivity(new Intent(this, VoiceMailListActivity.class));
			finish();
		}
	}

	/**
	 * Send the user credentials to the server for validation
	 */
	protected void login(final User user)
	{	
		VmtApiClient.getInstance(getApp()).login(user, new AsyncHttpResponseHandler(){

			// Set only by onSuccess. onFinish uses it to route every other outcome through
			// onFailure so that it gets logged.
			private boolean success = false;

			@Override
			public void onStart()
			{
				super.onStart();
				VLog.d(TAG, "start + x");
				ProgressOverlay.getInstance(SplashActivity.this).show();
			}
			
			@Override
			public void onSuccess(String responseString) {
				success = true;
				if(responseString != null){

					try 
					{			
						
						ApiResponse<User> response = new ApiResponse<User>(responseString, User.class);
						if(response.isSuccess()){							

							setToken(response.getToken());
							setUser(user);
							    
							Intent i = new Intent(SplashActivity.this, VoiceMailListActivity.class);
						    // The list opens on top of the splash with request code REQ_USER instead
						    // of replacing it.
						    startActivityForResult(i, VmtApp.REQ_USER);
						}
						else {
							Toast.makeText(SplashActivity.this, response.getError().getMessage(), Toast.LENGTH_LONG).show();
						}
					} 
					catch (Exception ex)
					{
						Toast.makeText(SplashActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				VLog.e(TAG, content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();

				if(!success){
					onFailure(new Throwable("Server error"), "Server error");
				}

				VLog.d(TAG, "finish");
				ProgressOverlay.getInstance(SplashActivity.this).hide();
			}

		});
	}
	
	@Override
  	public boolean onCreateOptionsMenu(Menu menu) {
       return true;
  	}

}
