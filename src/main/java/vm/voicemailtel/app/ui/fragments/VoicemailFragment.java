/*
 * Shows and edits the voicemail notification settings for an extension: an e-mail address and
 * three switches for notification, message attachment and transcript. When its view is built, the
 * fragment loads the current settings from the host activity's API client and fills the views from
 * the reply. Pressing the save button runs the address check and then writes the settings back
 * through the same client. Both requests show the shared progress overlay on start and hide it on
 * finish or failure, and each callback returns early once the fragment is detached.
 */
package vm.voicemailtel.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.regex.Pattern;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.animation.ProgressOverlay;
import vm.voicemailtel.app.api.ApiResponse;
import vm.voicemailtel.app.object.VoiceMailNotification;
import vm.voicemailtel.app.ui.CallRoutingDetailActivity;

public class VoicemailFragment extends Fragment  implements View.OnClickListener{

    private EditText emailAddress;
    private Switch emailNotificationSwitch;
    private Switch messageAttachmentSwitch;
    private Switch voicemailTranscriptSwitch;
    private Button button;
    /**
     * Refreshed from getActivity() before each request; the cast requires the host to be a
     * CallRoutingDetailActivity.
     */
    private CallRoutingDetailActivity callRoutingDetailActivity;
    /**
     * Holds the last loaded settings. It is written on a good reply, but the save path reads the
     * views, not this field.
     */
    private VoiceMailNotification voicemailNotification;

    public VoicemailFragment() {
    }

    public static Fragment getInstance() {
        return new VoicemailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.voicemail_fragment, viewGroup, false);
        emailAddress = (EditText) view.findViewById(R.id.email_Address);
        emailNotificationSwitch = (Switch) view.findViewById(R.id.emailNotificationSwitch);
        messageAttachmentSwitch = (Switch) view.findViewById(R.id.messageAttachmentSwitch);
        // The switches keep the layout's state until the reply below sets them.
        voicemailTranscriptSwitch = (Switch) view.findViewById(R.id.voicemailTranscriptSwicth);
        button = (Button) view.findViewById(R.id.extensionVoicemailNotification);
        // Only the button gets a click listener, and the switches are read when it is pressed.
        button.setOnClickListener(this);
        getExtensionRoutingVoicemail();
        return view;
    }

    private void getExtensionRoutingVoicemail() {
        callRoutingDetailActivity = (CallRoutingDetailActivity) getActivity();
        callRoutingDetailActivity.apiClient.getExtensionRoutingVoicemail(new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // The screen may be closed or turned by now, with nothing left to update.
                if (getActivity() == null) return;
                ProgressOverlay.getInstance(getActivity()).show();
                super.onStart();
            }

            @Override
            public void onSuccess(int i, String s) {
                if (getActivity() == null) return;
                try {
                    // Parsing can throw IOException, which is only logged, so the views stay
                    // unfilled.
                    ApiResponse<VoiceMailNotification> apiResponse = new ApiResponse<VoiceMailNotification>(s, VoiceMailNotification.class);
                    // A reply that reports failure changes nothing; onFinish still hides the
                    // overlay.
                    if (apiResponse.isSuccess()) {
                        voicemailNotification = apiResponse.getObject();

                        // "0" means no notification address is set
                        if (voicemailNotification.getEmailAddress().equals("0")) {
                            emailAddress.setEnabled(false);
                        } else {
                            emailAddress.setText(voicemailNotification.getEmailAddress());
                        }

                        // Each switch copies its boolean from the reply: true turns it on and
                        // false turns it off.
                        if (voicemailNotification.getEmailNotification()) {
                            emailNotificationSwitch.setChecked(true);
                        } else {
                            emailNotificationSwitch.setChecked(false);
                        }

                        if (voicemailNotification.getMessageAttachment()) {
                            messageAttachmentSwitch.setChecked(true);
                        } else {
                            messageAttachmentSwitch.setChecked(false);
                        }

                        if (voicemailNotification.getVoicemailTranscript()) {
                            voicemailTranscriptSwitch.setChecked(true);
                        } else {
                            voicemailTranscriptSwitch.setChecked(false);
                        }

                        InputMethodManager inputManager = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                if (getActivity() == null) return;
                ProgressOverlay.getInstance(getActivity()).hide();
            }

            @Override
            public void onFinish() {
                if (getActivity() == null) return;
                ProgressOverlay.getInstance(getActivity()).hide();
            }
        });
    }

    /**
     * Sends the address and all three switch states in one request. An address that fails
     * isValidEmail marks the field with an error, and nothing is sent.
     */
    private void setExtensionRoutingVoicemail() {
        callRoutingDetailActivity = (CallRoutingDetailActivity) getActivity();
        String emailAddressVal = emailAddress.getText().toString();
        if (!isValidEmail(emailAddressVal)){
            emailAddress.setError("Invalid Email");
            return;
        }
      // Each Boolean holds its switch's checked state at the moment save was pressed.
      Boolean emailNotification, messageAttachment, voicemailTranscript;
        if (emailNotificationSwitch.isChecked()){
          emailNotification = true;
        }else{
            emailNotification = false;
        }
        if (messageAttachmentSwitch.isChecked()){
            messageAttachment = true;
        }else{
            messageAttachment = false;
        }
        if (voicemailTranscriptSwitch.isChecked()){
            voicemailTranscript = true;
        }else{
            voicemailTranscript = false;
        }

        // Only the overlay reacts to the reply, and the empty onSuccess leaves the views as the
        // user set them.
        callRoutingDetailActivity.apiClient.setExtensionRoutingVoicemail(emailAddressVal, emailNotification, messageAttachment, voicemailTranscript, new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                if (getActivity() == null) return;
                ProgressOverlay.getInstance(getActivity()).show();
                super.onStart();
            }

            @Override
            public void onSuccess(int i, String s) {

            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                if (getActivity() == null) return;
                ProgressOverlay.getInstance(getActivity()).hide();
            }

            @Override
            public void onFinish() {
                if (getActivity() == null) return;
                ProgressOverlay.getInstance(getActivity()).hide();
            }
        });
    }

    /**
     * The address needs a local part of letters, digits, underscores, hyphens or plus signs, with
     * optional dot-separated parts after it, then an at sign and a host ending in a dot plus two
     * or more letters. A host with no dot, a last label of one letter, or an empty string all
     * fail. The pattern is compiled anew on each call.
     */
    private boolean isValidEmail (String email){
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        return Pattern.compile(regex).matcher(email).matches();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The save button is the only view registered for clicks, so this is the one case
            // handled.
            case R.id.extensionVoicemailNotification:
                setExtensionRoutingVoicemail();

                // The keyboard is hidden whether or not the address passed, so the field's error
                // mark is the only sign that an address was rejected.
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                break;
        }
    }
}
