/*
 * Shows and edits the logged-in user's extension settings: name and PIN, voicemail, music on hold
 * and caller ID, in four sections of which a header tap shows one at a time. Each time the screen
 * resumes, getGeneralSettings loads the current values from the API and fills the fields and
 * switches. Switch changes are sent at once, with isLoadingSettings keeping loaded values from
 * being sent back. Name, PIN and caller ID inputs are checked locally and sent only when a button
 * is pressed. A saved change of PIN triggers a fresh login with the new PIN, and every request
 * shows the ProgressOverlay while it runs.
 */
package vm.voicemailtel.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.animation.ProgressOverlay;
import vm.voicemailtel.app.annotation.RequiresLogin;
import vm.voicemailtel.app.api.ApiResponse;
import vm.voicemailtel.app.app.BaseVmtActivity;
import vm.voicemailtel.app.object.User;
import vm.voicemailtel.app.object.UserGeneralSetting;

@RequiresLogin
public class EditProfileActivity extends BaseVmtActivity{
	/**
	 * Index of the chosen caller ID mode, kept current by the spinner listener: 0 leaves the
	 * caller ID, 1 adds a prefix, 2 replaces name and number; onSaveCallerIdSettings branches on
	 * it.
	 */
	private int spinnerPosition;
	
	private Spinner spinner;
	
	//General Settings
	private EditText clidName;
	private EditText clidNumber;
	private EditText prefixNumber;
	private EditText extensionName;
	private EditText pin;
	private Switch enableVoicemail;
	private Switch skipVoicemail;
	private Switch musicOnHoldSwitch;
	/**
	 * Holds the parsed reply of the most recent general settings save; it is read only inside that
	 * save's success handler.
	 */
	private ApiResponse<UserGeneralSetting> apiResponse;
	
	//Containers
	private LinearLayout generalSettingContainer;
	private LinearLayout onHoldMusicContainer;
	private LinearLayout voicemailContainer;
	private LinearLayout callerIdContainer;
	private LinearLayout prefixContainer;
	private LinearLayout changeCallerIdContainer;
	
	//Buttons
	private LinearLayout generalSettingButton;
	private LinearLayout onHoldMusicButton;
	private LinearLayout voicemailButton;
	/**
	 * showOnTouchButton matches the tapped view's id against these header ids and does not read
	 * these fields.
	 */
	private LinearLayout callerId;

	/**
	 * True until the settings are loaded and while they are put into the switches, so that the
	 * three switch listeners send only the changes that the user makes.
	 */
	private boolean isLoadingSettings = true;
	
	/**
	 * Null until the first successful load. The switch listeners call
	 * transformBooleanToStringBoolean on it, which is safe only because isLoadingSettings starts
	 * true and is cleared only after this field is set.
	 */
	private UserGeneralSetting userGeneralSetting;
	private Button saveCallerId;

	ArrayList<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_launcher);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		// Must run before the listeners below are attached, because it fills the switch fields
		// they are set on.
		setViewWidgets();

		musicOnHoldSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(!isLoadingSettings){
					setOnHoldMusic(userGeneralSetting.transformBooleanToStringBoolean(isChecked));	
				}
			}
		});
		
		// The voicemail request takes both flags together, so each voicemail switch sends its own
		// new state along with the other switch's current state.
		enableVoicemail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(!isLoadingSettings){
					String enableVoicemailValue = userGeneralSetting.transformBooleanToStringBoolean(isChecked);
					String skipVoicemailValue = userGeneralSetting.transformBooleanToStringBoolean(skipVoicemail.isChecked());
					setVoicemailSettings(enableVoicemailValue, skipVoicemailValue);
				}
			}
			
		});

		skipVoicemail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(!isLoadingSettings){
					String enableVoicemailValue = userGeneralSetting.transformBooleanToStringBoolean(enableVoicemail.isChecked());
					String skipVoicemailValue = userGeneralSetting.transformBooleanToStringBoolean(isChecked);
					setVoicemailSettings(enableVoicemailValue, skipVoicemailValue);
				}
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Loading here rather than in onCreate refills every field from the server each time the
		// activity returns to the foreground.
		getGeneralSettings();
	}
	/**
	 * The public View parameter is the signature a layout onClick attribute needs; the tapped
	 * header view is passed through unchanged.
	 */
	public void openButtonDetail(View v){
		showOnTouchButton(v);
	}
	/**
	 * The argument is the string form of the switch state from transformBooleanToStringBoolean.
	 */
	private void setOnHoldMusic(String musicOnHold) {
		// onSuccess only shows a toast; the overlay is hidden in onFinish, and onFailure hides it
		// as well.
		apiClient.setMusicOnHoldSettings(musicOnHold, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				ProgressOverlay.getInstance(EditProfileActivity.this).show();
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				Toast.makeText(EditProfileActivity.this, R.string.settings_saved, Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				ProgressOverlay.getInstance(EditProfileActivity.this).hide();
			}
			
			@Override
			public void onFinish() {
				
				ProgressOverlay.getInstance(EditProfileActivity.this).hide();
			}
		});
	}

	private void setVoicemailSettings(String enableVoicemail, String skipVoicemail) {
		apiClient.setVoicemailSettings(enableVoicemail, skipVoicemail, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				ProgressOverlay.getInstance(EditProfileActivity.this).show();
				super.onStart();
			}
			@Override
			public void onFailure(Throwable error, String content) {
				ProgressOverlay.getInstance(EditProfileActivity.this).hide();
			}

			@Override
			public void onFinish() {
				
				ProgressOverlay.getInstance(EditProfileActivity.this).hide();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Toast.makeText(EditProfileActivity.this, R.string.settings_saved, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void getGeneralSettings() {
		apiClient.getGeneralSettings(new AsyncHttpResponseHandler(){
			@Override
			public void onFinish() {
				ProgressOverlay.getInstance(EditProfileActivity.this).hide();
			}
			
			@Override
			public void onSuccess(String responseString) {
				try {
					// If parsing throws, the stack trace is printed and every field and switch
					// keeps its previous contents.
					ApiResponse<UserGeneralSetting> response = new ApiResponse<UserGeneralSetting>(responseString, UserGeneralSetting.class);
					if(response.isSuccess()){
						userGeneralSetting = response.getObject();
						extensionName.setText(userGeneralSetting.getExtensionName());

						// Four digits, so a PIN such as 0042 keeps its leading zeros.
						pin.setText(String.format(Locale.US, "%04d", userGeneralSetting.getPin()));

						// setChecked notifies the listeners from onCreate when the state changes;
						// isLoadingSettings keeps them from sending the loaded values back.
						isLoadingSettings = true;
						enableVoicemail.setChecked(userGeneralSetting.isExtension_has_vm());
						skipVoicemail.setChecked(userGeneralSetting.isExtension_skip_vm_instr());
						musicOnHoldSwitch.setChecked(userGeneralSetting.isExtension_moh_on_fwd());
						isLoadingSettings = false;

						// Each caller ID field is overwritten only when the server sends a value,
						// so a null leaves the text already in the field.
						if(userGeneralSetting.getExtension_forward_cid_name() != null){
							clidName.setText(userGeneralSetting.getExtension_forward_cid_name());
						}

						if(userGeneralSetting.getExtension_forward_cid_nr() != null){
							clidNumber.setText(userGeneralSetting.getExtension_forward_cid_nr());
						}
						if (userGeneralSetting.getExtension_forward_cid_prefix() != null){
							prefixNumber.setText(userGeneralSetting.getExtension_forward_cid_prefix());
						}

						// Closes the soft keyboard after the fields are filled, using the window
						// token of the view that currently has focus.
						InputMethodManager inputManager = (InputMethodManager)EditProfileActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(EditProfileActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onStart() {
				ProgressOverlay.getInstance(EditProfileActivity.this).show();
				super.onStart();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ProgressOverlay.getInstance(EditProfileActivity.this).hide();
			}
			
		});
	}
	
	private boolean isValidPinNumber(String pinNumber){
	    // Exactly four digits: "0042" passes, "123" fails on length and "12a4" fails the pattern.
	    return pinNumber.matches("[0-9]+") && pinNumber.length() == 4;
	}

	private boolean isValidExtensionName(String extensionName){
		// At least three characters with no upper bound, and spaces count: "ab" fails, "abc"
		// passes.
		return !extensionName.isEmpty() && extensionName.length() >=3 ;
	}
	
	
	/**
	 * Both inputs are checked first. If either fails, nothing is sent, and each failing field gets
	 * its own error, so both can be marked at once.
	 */
	public void updateGeneralSettings(View view){

		if(isValidPinNumber(pin.getText().toString()) && isValidExtensionName(extensionName.getText().toString())){
			apiClient.setGeneralSettings(extensionName.getText().toString(), pin.getText().toString(), new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					ProgressOverlay.getInstance(EditProfileActivity.this).show();
					super.onStart();
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						apiResponse = new ApiResponse<UserGeneralSetting>(content, UserGeneralSetting.class);

						// A server error whose message names neither "PIN" nor "Extension" marks
						// no field.
						if(!apiResponse.isSuccess()) {
							String errorField = apiResponse.getError().getMessage();

							// A message naming both is split on newlines, with the first line
							// going to the extension name and the second to the PIN. For example
							// "Extension taken\nPIN too short" marks extensionName with "Extension
							// taken" and pin with "PIN too short".
							if (errorField.indexOf("PIN") != -1 && errorField.indexOf("Extension") != -1) {
								pin.setError(errorField.split("\n")[1]);
								extensionName.setError(errorField.split("\n")[0]);
							} else if (errorField.indexOf("PIN") != -1) {
								pin.setError(errorField);
							} else if (errorField.indexOf("Extension") != -1) {
								extensionName.setError(errorField);
							}
						} else {
							User tmpUser = getCurrentUser();
							//test if the pin number changed and reauthenticate the user
							if(Integer.valueOf(pin.getText().toString()) != tmpUser.getPin()){
								tmpUser.setPin(Integer.valueOf(pin.getText().toString()));
								reAuthenticateUser(tmpUser);
							}
						}

						InputMethodManager inputManager = (InputMethodManager)EditProfileActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(EditProfileActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

					} catch (IOException e) {
						e.printStackTrace();
					}
					// This handler hides the overlay itself because its onFinish only calls super;
					// only an IOException from parsing is caught here.
					ProgressOverlay.getInstance(EditProfileActivity.this).hide();
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					ProgressOverlay.getInstance(EditProfileActivity.this).hide();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}else{
			if (!isValidPinNumber(pin.getText().toString())){
				pin.setError(" Pin field must have 4 digits");
			}

			if (!isValidExtensionName(extensionName.getText().toString())){
				extensionName.setError("Extension name must have at least 3 characters");
			}
		}
	}

	
	/**
	 * Mode 0 sends all three values as null, mode 1 sends only the prefix, and mode 2 sends name
	 * and number while tmpPrefix is still null. The three checks are separate ifs, but
	 * spinnerPosition matches at most one of them.
	 */
	public void onSaveCallerIdSettings(View v){

		// if we leave the original caller id
		if(spinnerPosition == 0){
			setCallerIdSettings(0,null,null,null);
		}
		//If we add prefix to caller id
		String tmpPrefix = null;
		if(spinnerPosition == 1){
			if(isValidPrefix(prefixNumber.getText().toString())){
				// if the prefix number is correct
				tmpPrefix = prefixNumber.getText().toString();
				setCallerIdSettings(spinnerPosition, tmpPrefix, null, null);
			} else {
				prefixNumber.setError("Prefix cannot be empty or have more than 3 characters");
			}
		}

		//if we change caller id
		if(spinnerPosition == 2) {
			// Both invalid marks both fields, a single invalid field gets its own error, and the
			// request is sent only when both pass. For example, name "Bob" with number "5551234"
			// (seven characters) marks only the number.
			if(!isValidCidName(clidName.getText().toString()) && !isValidCidNr(clidNumber.getText().toString())) {
				// if the clid name AND number are incorrect
				clidName.setError("CLID Name field cannot be empty or have more than 15 chars");
				clidNumber.setError("CLID Number cannot be empty, have less than 10 digits or more than 15 digits");
			} else if (!isValidCidName(clidName.getText().toString())) {
				// if we have valid clid number but invalid clid name
				clidName.setError("CLID Name field cannot be empty or have more than 15 chars");
			} else if(!isValidCidNr(clidNumber.getText().toString())) {
				// if we have valid clid name but invalid clid number
				clidNumber.setError("CLID Number cannot be empty or have less than 10 digits");
			} else {
				// if we have valid clid name and clid number
				String tmpClidName = clidName.getText().toString();
				String tmpClidNumber = clidNumber.getText().toString();
				setCallerIdSettings(spinnerPosition, tmpPrefix, tmpClidName, tmpClidNumber);
			}
				}

	}

	/**
	 * The spinner index is passed unchanged as callerIdSetting, together with the strings that
	 * mode uses.
	 */
	private void setCallerIdSettings(int callerIdSetting, String prefixNumber, String clidName, String clidNumber){
		apiClient.setCallerIdSettings(callerIdSetting, prefixNumber, clidName, clidNumber,new AsyncHttpResponseHandler(){
			@Override
			public void onFinish() {
				ProgressOverlay.getInstance(EditProfileActivity.this).hide();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Toast.makeText(EditProfileActivity.this, R.string.settings_saved, Toast.LENGTH_LONG).show();

			}

			@Override
			public void onFailure(Throwable error, String content) {
				ProgressOverlay.getInstance(EditProfileActivity.this).hide();
			}

			@Override
			public void onStart() {

				ProgressOverlay.getInstance(EditProfileActivity.this).show();
				super.onStart();
			}
		});
	}

	private boolean isValidCidName(String clidName){
		// Three to fifteen characters inclusive: "Al" fails and "Alice" passes.
		if(!clidName.isEmpty() && clidName.length() >=3  && clidName.length() <=15){
			return true;
		}
		return false;

	}

	private boolean isValidCidNr(String clidNr){
		// Ten to fifteen characters inclusive, checked by length only, not by content:
		// "5551234567" passes and "555123456" fails.
		if(!clidNr.isEmpty() && clidNr.length() >=10 && clidNr.length() <=15){
			return true;
		}
		return false;

	}
	private boolean isValidPrefix(String prefixNr){
		// One to three characters: "+1" passes, while "" and "0044" fail.
		if(!prefixNr.isEmpty() && prefixNr.length() <=3){
			return true;
		}
		return false;
	}

	/**
	 * Looks up every view field by id in activity_edit_profile, so it has to run after
	 * setContentView. It ends by filling the spinner, which also attaches the spinner's listener.
	 */
	private void setViewWidgets() {
		generalSettingButton = (LinearLayout)findViewById(R.id.generalSettings);
		generalSettingContainer = (LinearLayout)findViewById(R.id.generalSettingsContainer);

		onHoldMusicButton = (LinearLayout)findViewById(R.id.onhold);
		onHoldMusicContainer = (LinearLayout)findViewById(R.id.onHoldMusicContainer);

		voicemailButton = (LinearLayout)findViewById(R.id.voicemail);
		voicemailContainer = (LinearLayout)findViewById(R.id.voicemailContainer);

		callerId = (LinearLayout)findViewById(R.id.callerId);
		spinner = (Spinner)findViewById(R.id.callerIdSpinner);
		callerIdContainer = (LinearLayout)findViewById(R.id.callerIdContainer);
		prefixContainer = (LinearLayout)findViewById(R.id.prefixContainer);
		changeCallerIdContainer = (LinearLayout)findViewById(R.id.changeCallerContainer);

		//Buttons
		saveCallerId = (Button)findViewById(R.id.saveCallerId);
		
		// GeneralSettings widgets
		extensionName = (EditText)findViewById(R.id.nameExtension);
		pin = (EditText)findViewById(R.id.generalPin);
		enableVoicemail = (Switch)findViewById(R.id.switchEnableVoicemail);
		skipVoicemail = (Switch)findViewById(R.id.skipVoicemail);
		musicOnHoldSwitch = (Switch) findViewById(R.id.music_on_hold_switch);
		clidName = (EditText)findViewById(R.id.clidName);
		clidNumber = (EditText)findViewById(R.id.clidNumber);
		prefixNumber = (EditText)findViewById(R.id.prefixNumber);

		setSpinnerValues();
	}
	

	/**
	 * Shows the container whose header id matches the tapped view and hides the other three; a
	 * view with any other id leaves visibility unchanged.
	 */
	public void showOnTouchButton(View v){
		
		if(v.getId() == R.id.generalSettings){
			generalSettingContainer.setVisibility(View.VISIBLE);
			onHoldMusicContainer.setVisibility(View.GONE);
			voicemailContainer.setVisibility(View.GONE);
			callerIdContainer.setVisibility(View.GONE);
		}
		
		if(v.getId() == R.id.onhold){
			generalSettingContainer.setVisibility(View.GONE);
			onHoldMusicContainer.setVisibility(View.VISIBLE);
			voicemailContainer.setVisibility(View.GONE);
			callerIdContainer.setVisibility(View.GONE);
		}

		if(v.getId() == R.id.callerId){
			callerIdContainer.setVisibility(View.VISIBLE);
			generalSettingContainer.setVisibility(View.GONE);
			onHoldMusicContainer.setVisibility(View.GONE);
			voicemailContainer.setVisibility(View.GONE);
		}
		if(v.getId() == R.id.voicemail){
			generalSettingContainer.setVisibility(View.GONE);
			onHoldMusicContainer.setVisibility(View.GONE);
			voicemailContainer.setVisibility(View.VISIBLE);
			callerIdContainer.setVisibility(View.GONE);
		}
		
	}
	/**
	 * The order of these three labels defines the indexes stored in spinnerPosition and sent by
	 * onSaveCallerIdSettings, so reordering them changes which mode is saved.
	 */
	private void setSpinnerValues(){
		List<String> categories = new ArrayList<String>();
		categories.add("Leave original Caller ID");
		categories.add("Add prefix to Caller ID");
		categories.add("Change Caller ID");

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Besides storing the index, shows the inputs the mode needs: the prefix field for
				// 1, the name and number fields for 2, and neither for 0.
				spinnerPosition = i;
				//if the spinner is set to change caller id
				if( i == 2) {
					spinnerPosition = 2;
					changeCallerIdContainer.setVisibility(View.VISIBLE);
					prefixContainer.setVisibility(View.GONE);
				}

				//if the spinner is set to add prefix
				if( i == 1){
					spinnerPosition = 1;
					changeCallerIdContainer.setVisibility(View.GONE);
					prefixContainer.setVisibility(View.VISIBLE);
				}

				if( i == 0) {
					spinnerPosition = 0;
					changeCallerIdContainer.setVisibility(View.GONE);
					prefixContainer.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}


	/**
	 * Logs in again with the updated user. On success the user goes to getApp().addAccount and the
	 * result becomes RESULT_OK; the new token and user are stored only when the current user
	 * equals tmpUser.
	 */
	private void reAuthenticateUser(final User tmpUser) {
		apiClient.login(tmpUser, new AsyncHttpResponseHandler(){

			@Override
			public void onStart(){
				ProgressOverlay.getInstance(EditProfileActivity.this).show();
			}

			@Override
			public void onSuccess(String responseString) {
				// A null body shows nothing. A reply that cannot be parsed shows a generic toast,
				// and an unsuccessful reply shows the server's error message.
				if(responseString != null){

					try {
						ApiResponse<User> response = new ApiResponse<User>(responseString, User.class);
						if(response.isSuccess()){
							getApp().addAccount(tmpUser);
							setResult(Activity.RESULT_OK);

							//If the modifying user is current user
							if(getCurrentUser() != null && tmpUser != null && getCurrentUser().equals(tmpUser)){
								setToken(response.getToken());
								setUser(tmpUser);
							}


						}else {
							Toast.makeText(EditProfileActivity.this, response.getError().getMessage(), Toast.LENGTH_LONG).show();
						}
					}
					catch (Exception ex)
					{
						Toast.makeText(EditProfileActivity.this, "Error communicating with the server", Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String responseString)
			{
				Toast.makeText(EditProfileActivity.this, "Error communicating with the server: " + responseString, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish(){
				ProgressOverlay.getInstance(EditProfileActivity.this).hide();
			}

		});
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow, enabled in onCreate, acts the same as the Back button.
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
         // Returns true without inflating or adding any items to the menu.
         return true;
    }

}
