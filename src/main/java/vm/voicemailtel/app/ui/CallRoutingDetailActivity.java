package vm.voicemailtel.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.annotation.RequiresLogin;
import vm.voicemailtel.app.app.BaseVmtActivity;
import vm.voicemailtel.app.ui.fragments.CallTerminalFragment;
import vm.voicemailtel.app.ui.fragments.ExtensionGreetingFragment;
import vm.voicemailtel.app.ui.fragments.ForwardExtensionFragment;
import vm.voicemailtel.app.ui.fragments.ForwardExternalFragment;
import vm.voicemailtel.app.ui.fragments.QuickFWDFragment;
import vm.voicemailtel.app.ui.fragments.ScheduleExtensionFragment;
import vm.voicemailtel.app.ui.fragments.VoicemailFragment;

/**
 * Shows one call routing screen, chosen by EXTRA_SCREEN in the order of the array
 * call_routing_screens. Its fragments make their requests through this activity's apiClient.
 */
@RequiresLogin
public class CallRoutingDetailActivity extends BaseVmtActivity{
	public static final String EXTRA_SCREEN = "IE_SCREEN";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_routing_detail);
		getSupportActionBar().setTitle("Back to Call Routing");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// With nobody logged in onResume closes this screen, so no fragment is made to load.
		if(savedInstanceState == null && getCurrentUser() != null){
			getSupportFragmentManager().beginTransaction()
					.add(R.id.call_routing_container, getScreen(getIntent().getIntExtra(EXTRA_SCREEN, 0)))
					.commit();
		}
	}
	
	private static Fragment getScreen(int screen){
		switch (screen) {
			case 1:
				return ExtensionGreetingFragment.getInstance();
			case 2:
				return CallTerminalFragment.getInstance();
			case 3:
				return QuickFWDFragment.getInstance();
			case 4:
				return ForwardExtensionFragment.getInstance();
			case 5:
				return ForwardExternalFragment.getInstance();
			case 6:
				return VoicemailFragment.getInstance();
			default:
				return ScheduleExtensionFragment.getInstance();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
