package vm.voicemailtel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.annotation.RequiresLogin;
import vm.voicemailtel.app.app.BaseVmtActivity;

/**
 * The call routing screens (array call_routing_screens); a tap opens one in
 * CallRoutingDetailActivity.
 */
@RequiresLogin
public class CallRoutingActivity extends BaseVmtActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_routing);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		((ListView) findViewById(R.id.list_call_routing)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(CallRoutingActivity.this, CallRoutingDetailActivity.class);
				intent.putExtra(CallRoutingDetailActivity.EXTRA_SCREEN, i);
				startActivity(intent);
			}
		});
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
