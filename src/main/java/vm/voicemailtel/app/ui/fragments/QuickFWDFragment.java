/*
 * Shows and edits the quick-forward number for one extension. When its view is built, the fragment
 * asks the host activity's API client for the current number and sets the field, the on/off switch
 * and the hint text from the reply. The save button and the switch both go through onClick, which
 * checks the field's length and sends its text back through the same client. Each request shows
 * the shared progress overlay on start and hides it on finish or failure, and every callback first
 * checks that the fragment is still attached.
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
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.animation.ProgressOverlay;
import vm.voicemailtel.app.api.ApiResponse;
import vm.voicemailtel.app.object.QuickForward;
import vm.voicemailtel.app.ui.CallRoutingDetailActivity;

public class QuickFWDFragment extends Fragment implements View.OnClickListener {

    private Button quickFwdButton;
    private EditText quickFwdNumber;
    private TextView activateSwitchText;
    private Switch quickFwdSwitch;
    /**
     * Re-read from getActivity() before each request, so it follows whichever activity the
     * fragment is attached to now; the cast requires that host to be a CallRoutingDetailActivity.
     */
    private CallRoutingDetailActivity callRoutingDetailActivity;

    public QuickFWDFragment() {
    }

    /**
     * Takes no arguments, since all state comes from the server request made in onCreateView.
     */
    public static Fragment getInstance() {
        return new QuickFWDFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The views must be found before the request below, because its callbacks write to them.
        View view = layoutInflater.inflate(R.layout.fragment_quick_fwd, viewGroup, false);
        quickFwdButton = (Button) view.findViewById(R.id.quickFwdButton);
        quickFwdNumber = (EditText) view.findViewById(R.id.quickFwdEditText);
        activateSwitchText = (TextView) view.findViewById(R.id.activate_switch);
        quickFwdSwitch = (Switch) view.findViewById(R.id.quickSwitch);

        quickFwdButton.setOnClickListener(this);
        quickFwdSwitch.setOnClickListener(this);
        // Started here so the field fills in as soon as the view exists; the reply arrives later
        // on the callback.
        getExtensionQuickForward();
        return view;
    }


    private void getExtensionQuickForward() {
        callRoutingDetailActivity = (CallRoutingDetailActivity) getActivity();
        callRoutingDetailActivity.apiClient.getExtensionQuickForward(new AsyncHttpResponseHandler() {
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
                    // The constructor parses the body into a QuickForward and can throw
                    // IOException, which is caught below and shown as a short toast.
                    ApiResponse<QuickForward> apiResponse = new ApiResponse<QuickForward>(s, QuickForward.class);
                    // A reply that reports failure leaves the views as they are; onFinish still
                    // hides the overlay.
                    if (!apiResponse.isSuccess()) return;
                    // A null number changes nothing, and the keyboard is left as it is.
                    if (apiResponse.getObject().getForwardNumber() != null) {
                        // "0", "null" and an empty value all mean no forward number is set
                        if (apiResponse.getObject().getForwardNumber().equals("0")) {
                            quickFwdNumber.setEnabled(false);
                            quickFwdSwitch.setChecked(false);
                            activateSwitchText.setVisibility(View.VISIBLE);
                        } else if(apiResponse.getObject().getForwardNumber().equals("null") || apiResponse.getObject().getForwardNumber().matches("")){

                            quickFwdNumber.setEnabled(false);
                            quickFwdSwitch.setChecked(false);
                            activateSwitchText.setVisibility(View.VISIBLE);
                        }
                        else  {
                            quickFwdNumber.setText(apiResponse.getObject().getForwardNumber());
                            quickFwdNumber.setEnabled(true);
                            quickFwdButton.setVisibility(View.VISIBLE);
                            quickFwdSwitch.setChecked(true);
                            activateSwitchText.setVisibility(View.GONE);
                        }

                        InputMethodManager inputManager = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Sends the given text as the forward number, with an empty string standing for forwarding
     * off. Only the overlay reacts to the reply, because onSuccess does not read the body.
     */
    private void  setExtensionQuickForward(String number){
        callRoutingDetailActivity = (CallRoutingDetailActivity) getActivity();
        callRoutingDetailActivity.apiClient.setExtensionQuickForward(number, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int i, String s) {

            }

            @Override
            public void onStart() {
                if (getActivity() == null) return;
                ProgressOverlay.getInstance(getActivity()).show();
                super.onStart();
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
     * A number that validateQuickNumber marks is not sent. When the field is empty, the switch is
     * also turned off and the empty value is sent a second time.
     */
    public void updateQuickFWD(){

        if (!validateQuickNumber(quickFwdNumber)) return;
        setExtensionQuickForward(quickFwdNumber.getText().toString());

        if(quickFwdNumber.getText().length() == 0) {
            quickFwdNumber.setText("");

            quickFwdSwitch.setChecked(false);
            quickFwdNumber.setEnabled(false);
            setExtensionQuickForward(quickFwdNumber.getText().toString());
        }

    }

    /**
     * Runs after the switch has already toggled, so isChecked() gives its new state. Turning it
     * off clears and disables the field and sends an empty value. Turning it on enables the field
     * and sends whatever it holds; after a turn-off that is empty until the user types a number
     * and presses the button.
     */
    public void switchFWD(){
        if (!quickFwdSwitch.isChecked()){
            quickFwdNumber.setText("");
            quickFwdNumber.setEnabled(false);
            activateSwitchText.setVisibility(View.VISIBLE);
            // The field was just cleared, so its length is 0 and this check passes.
            validateQuickNumber(quickFwdNumber);
            setExtensionQuickForward(quickFwdNumber.getText().toString());
        } else {
            activateSwitchText.setVisibility(View.GONE);
            quickFwdNumber.setEnabled(true);
            setExtensionQuickForward(quickFwdNumber.getText().toString());
        }

    }

    /**
     * Only the length is tested, and an empty field passes. Examples: 5 characters fails and gets
     * the error, 10 or 15 passes, 16 fails, and 0 passes.
     */
    private boolean validateQuickNumber(EditText editText) {
        String number = editText.getText().toString();
        if ((number.length() < 10 || number.length() > 15) && number.length() != 0){
            editText.setError("Min 10 digits and Max 15 digits");
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        // The button and the switch are the only views given this listener, in onCreateView.
        switch (view.getId()){

            case R.id.quickFwdButton:
                updateQuickFWD();

                // This runs even when updateQuickFWD returned early on a bad length, so the
                // keyboard closes and the field's error mark is what tells the user.
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                break;
            case R.id.quickSwitch:
                switchFWD();
                break;
        }

    }
}
