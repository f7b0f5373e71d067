package vm.voicemailtel.app.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.animation.ProgressOverlay;
import vm.voicemailtel.app.annotation.VmtAnnotationParser;
import vm.voicemailtel.app.api.VmtApiClient;
import vm.voicemailtel.app.listener.OnLogoutListener;
import vm.voicemailtel.app.object.User;
import vm.voicemailtel.app.ui.SplashActivity;

/**
 * This is base for all voicemailtel activities
 * 
 *
 */
public class BaseVmtActivity extends AppCompatActivity {
	protected static final String TAG="VMT_BASE_ACTIVITY";
	public VmtApiClient apiClient;
	public VmtApp mApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// mApp and apiClient are set only here, so subclasses must call super.onCreate before
		// using getApp, getCurrentUser or the token accessors.
		mApp = (VmtApp) getApplication();
		apiClient = VmtApiClient.getInstance(mApp);
	}

	@Override
	protected void onDestroy() {
		ProgressOverlay.release(this);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape the title is the app name and in portrait it is blank, but
		// CallRoutingDetailActivity, matched by a substring of the class name, keeps its back
		// label in both.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			if (this.getClass().getName().indexOf("CallRoutingDetailActivity")!=-1)
				getSupportActionBar().setTitle("Back to Call Routing");
			else
				getSupportActionBar().setTitle(R.string.action_bar_name);
 		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
 			if (this.getClass().getName().indexOf("CallRoutingDetailActivity")!=-1)
				getSupportActionBar().setTitle("Back to Call Routing");
 			else
 				getSupportActionBar().setTitle("");
 		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Access is checked on every resume, not only on create, so an activity resumed after
		// logout closes itself.
		checkUserAccess();
	}
	
	/**
	 * Check if user can access to this activity
	 */
	private void checkUserAccess(){
		// A denied activity always finishes. The splash screen is started first unless this
		// already is the splash, which would otherwise keep relaunching itself.
		if (!VmtAnnotationParser.allowPublicAccess(this.getClass(), mApp)){
            if(!"SplashActivity".equals(this.getClass().getSimpleName())){
                Intent intent= new Intent(this,SplashActivity.class);
                startActivity(intent);
            }
			finish();
		} 
	}
	
	
	/**
	 * Confirm to remove account from account list
	 */
	protected void confirmRemoveAccount(final User user){
		if(user==null)
			return;
		
		new AlertDialog.Builder(this)
	    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	            //remove user from list
	        	getApp().removeAccount(user);
	        	
	        	// getCurrentUser is null here only when the removed account was the current one, because
	        	// removeAccount clears it. In that case log out and go back to splash; otherwise
	        	// report RESULT_OK to the caller.
	        	if(getCurrentUser()==null){
	        		getApp().logout(new OnLogoutListener() {
	        			@Override
	        			public void onLogout() {
	        				NavUtils.navigateUpTo(BaseVmtActivity.this, new Intent(BaseVmtActivity.this, SplashActivity.class));
	        			}
	        		});
	        	}
	        	else{
	        		setResult(RESULT_OK);
					finish();
	        	}
	        }
	     })
	    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	        	dialog.dismiss();
	        }
	     })
	     .setMessage(R.string.delete_account)
	     .create().show();
	}
	
	/**
	 * 
	 * @return VmtApp
	 */
	public VmtApp getApp(){
		return mApp;
	}
	
	public User getCurrentUser(){
		return mApp.getCurrentUser();
	}
	
	public void setUser(User user){
		mApp.setUser(user);
	}
	
	public String getToken(){
		return mApp.getToken();
	}
	
	public void setToken(String token){
		mApp.setToken(token);
	}
}
