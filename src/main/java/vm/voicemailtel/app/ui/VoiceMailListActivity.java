package vm.voicemailtel.app.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.animation.ProgressOverlay;
import vm.voicemailtel.app.annotation.RequiresLogin;
import vm.voicemailtel.app.api.ApiResponse;
import vm.voicemailtel.app.app.BaseVmtActivity;
import vm.voicemailtel.app.listener.ActionModeItemClickListener;
import vm.voicemailtel.app.listener.OnLogoutListener;
import vm.voicemailtel.app.listener.OnPlayListener;
import vm.voicemailtel.app.listener.OnRemoveVoiceMailListener;
import vm.voicemailtel.app.listener.VmtActionModeCallback;
import vm.voicemailtel.app.object.VoiceMail;
import vm.voicemailtel.app.object.VoiceMailList;
import vm.voicemailtel.app.ui.adapter.VoiceMailAdapter;

/**
 * The logged-in extension's voicemails, newest first, a page at a time. A tap plays a message, a
 * long press offers to delete it, and the options menu leads to the settings, the call routing,
 * delete all and log out.
 */
@RequiresLogin
public class VoiceMailListActivity extends BaseVmtActivity implements OnPlayListener, OnRemoveVoiceMailListener{
	private ListView listVoiceMails;
	private VoiceMailAdapter adaptVoiceMails;
	private VoiceMailList voiceMails = new VoiceMailList();
	private VmtActionModeCallback modeCallBack;
	/**
	 * Messages on the server, from the last page loaded.
	 */
	private int total = 0;
	private boolean loading = false;
	private View selectedRow;
	private MediaPlayer player;
	private VoiceMail playing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voicemail_list);
		
		listVoiceMails = (ListView) findViewById(R.id.list_voicemails);
		adaptVoiceMails = new VoiceMailAdapter(this, voiceMails);
		listVoiceMails.setAdapter(adaptVoiceMails);
		modeCallBack = adaptVoiceMails.getActionModeCallback();
		
		listVoiceMails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if(!modeCallBack.isVisible()){
					onPlay(adaptVoiceMails.getItem(i));
				}
			}
		});
		
		listVoiceMails.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				adaptVoiceMails.setCurrentSelection(i);
				selectedRow = view;
				startSupportActionMode(modeCallBack);
				return true;
			}
		});
		
		modeCallBack.setOnItemClickListener(new ActionModeItemClickListener() {
			@Override
			public boolean onActionItemClick(ActionMode mode, MenuItem item) {
				if(item.getItemId() != R.id.action_delete){
					return false;
				}
				VoiceMail vm = adaptVoiceMails.getItem(adaptVoiceMails.getCurrentSelection());
				mode.finish();
				onRemoveVoiceMail(vm, selectedRow);
				return true;
			}
		});
		
		// The next page is asked for when the last row shows and the server holds more.
		listVoiceMails.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}
			
			@Override
			public void onScroll(AbsListView absListView, int first, int visible, int count) {
				if(!loading && first + visible >= count && count < total){
					loadVoiceMails(count);
				}
			}
		});
		
		if(getCurrentUser() != null){
			loadVoiceMails(0);
		}
	}
	
	/**
	 * Appends the page that starts at offset.
	 */
	private void loadVoiceMails(int offset){
		loading = true;
		apiClient.getVoiceMails(offset, new ListRequest(){
			@Override
			void onDone(ApiResponse<VoiceMailList> response) {
				total = response.getTotal();
				voiceMails.addAll(response.getObject());
				adaptVoiceMails.notifyDataSetChanged();
			}
			
			@Override
			public void onFinish() {
				loading = false;
				super.onFinish();
			}
		});
	}
	
	/**
	 * Stops a playing message; any other is fetched from the server and played, pending until its
	 * audio arrives.
	 */
	@Override
	public void onPlay(final VoiceMail vm) {
		boolean wasPlaying = vm.isPlaying();
		stopPlaying();
		if(wasPlaying){
			return;
		}
		playing = vm;
		vm.setPending();
		adaptVoiceMails.notifyDataSetChanged();
		
		RequestParams params = new RequestParams();
		params.put("uid", vm.getUid());
		apiClient.get("l/audio", params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				ProgressOverlay.getInstance(VoiceMailListActivity.this).show();
				super.onStart();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] audio) {
				// A message stopped or replaced while it loaded is not played.
				if(playing != vm || !vm.isPending()){
					return;
				}
				try {
					File file = new File(getCacheDir(), "voicemail.wav");
					FileOutputStream out = new FileOutputStream(file);
					out.write(audio);
					out.close();
					
					player = new MediaPlayer();
					player.setDataSource(file.getPath());
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							stopPlaying();
						}
					});
					player.prepare();
					player.start();
					vm.setPlaying();
				} catch (Exception e) {
					vm.setStopped();
					Toast.makeText(VoiceMailListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				adaptVoiceMails.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				vm.setStopped();
				adaptVoiceMails.notifyDataSetChanged();
				Toast.makeText(VoiceMailListActivity.this, "Error communicating with the server", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFinish() {
				ProgressOverlay.getInstance(VoiceMailListActivity.this).hide();
			}
		});
	}
	
	private void stopPlaying(){
		if(player != null){
			player.release();
			player = null;
		}
		if(playing != null){
			playing.setStopped();
			playing = null;
			adaptVoiceMails.notifyDataSetChanged();
		}
	}
	
	/**
	 * The row stays, delete-pending, until the server has deleted the message.
	 */
	@Override
	public void onRemoveVoiceMail(final VoiceMail v, View row) {
		v.setDeletePending(true);
		adaptVoiceMails.notifyDataSetChanged();
		apiClient.deleteMessage((String) row.getTag(R.id.vm_uid), new ListRequest(){
			@Override
			void onDone(ApiResponse<VoiceMailList> response) {
				if(v == playing){
					stopPlaying();
				}
				adaptVoiceMails.remove(v);
				total--;
			}
			
			@Override
			public void onFinish() {
				v.setDeletePending(false);
				adaptVoiceMails.notifyDataSetChanged();
				super.onFinish();
			}
		});
	}
	
	private void deleteAllVoiceMails(){
		apiClient.deleteAllMessages(new ListRequest(){
			@Override
			void onDone(ApiResponse<VoiceMailList> response) {
				stopPlaying();
				voiceMails.clear();
				total = 0;
				adaptVoiceMails.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * A request of this list: shows the progress overlay while it runs, and the server's message
	 * when the server refuses it.
	 */
	private abstract class ListRequest extends AsyncHttpResponseHandler{
		abstract void onDone(ApiResponse<VoiceMailList> response);
		
		@Override
		public void onStart() {
			ProgressOverlay.getInstance(VoiceMailListActivity.this).show();
			super.onStart();
		}
		
		@Override
		public void onSuccess(String content) {
			try {
				ApiResponse<VoiceMailList> response = new ApiResponse<VoiceMailList>(content, VoiceMailList.class);
				if(response.isSuccess()){
					onDone(response);
				} else {
					Toast.makeText(VoiceMailListActivity.this, response.getError().getMessage(), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(VoiceMailListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onFinish() {
			ProgressOverlay.getInstance(VoiceMailListActivity.this).hide();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.voicemail_list, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_settings:
				startActivity(new Intent(this, EditProfileActivity.class));
				return true;
			case R.id.action_call_routing:
				startActivity(new Intent(this, CallRoutingActivity.class));
				return true;
			case R.id.action_delete_all:
				deleteAllVoiceMails();
				return true;
			case R.id.action_logout:
				stopPlaying();
				getApp().logout(new OnLogoutListener() {
					@Override
					public void onLogout() {
						NavUtils.navigateUpTo(VoiceMailListActivity.this, new Intent(VoiceMailListActivity.this, SplashActivity.class));
					}
				});
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		stopPlaying();
		super.onDestroy();
	}
}
