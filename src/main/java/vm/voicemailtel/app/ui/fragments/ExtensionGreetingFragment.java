/*
 * Shows whether the extension greeting is on and lets the user change it. On view creation it asks
 * the host activity's apiClient for the current value and sets the switch from it. The button
 * sends the switch state back as "1" or "0". Both requests show a progress overlay on start and
 * hide it on finish or failure. They skip all work once the fragment is detached.
 */
package vm.voicemailtel.app.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.animation.ProgressOverlay;
import vm.voicemailtel.app.api.ApiResponse;
import vm.voicemailtel.app.object.ExtensionGreeting;
import vm.voicemailtel.app.ui.CallRoutingDetailActivity;

public class ExtensionGreetingFragment extends Fragment implements View.OnClickListener {

    private Switch extensionGreetingSwitch;
    private Button button;
    private CallRoutingDetailActivity callRoutingDetailActivity;

    /**
     * @return the instance of the class.
     */
    public static Fragment getInstance() {

        // Has no arguments bundle; the switch state always comes from the server.
        return new ExtensionGreetingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.greeting_fragment, container, false);
        this.extensionGreetingSwitch = (Switch) view.findViewById(R.id.extensionGreetingSwitch);
        this.button = (Button) view.findViewById(R.id.extensionGreeting);
        this.button.setOnClickListener(this);
        getExtensionGreeting();
        return view;

    }

    /**
     * to get value of switch that user sets.
     */
    private void getExtensionGreeting() {
        // Expects the host to be CallRoutingDetailActivity, whose apiClient sends the request.
        callRoutingDetailActivity = (CallRoutingDetailActivity) getActivity();
        callRoutingDetailActivity.apiClient.getExtensionGreeting(new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // The screen may be closed or turned by now, with nothing left to update.
                if (getActivity() == null) return;
                ProgressOverlay.getInstance(getActivity()).show();
                super.onStart();
            }

            @Override
            public void onFailure(Throwable arg0, String str) {
                if (getActivity() == null) return;
                ProgressOverlay.getInstance(getActivity()).hide();
            }

            @Override
            public void onFinish() {
                if (getActivity() == null) return;
                ProgressOverlay.getInstance(getActivity()).hide();
            }

            @Override
            public void onSuccess(int statusCode, String str) {
                if (getActivity() == null) return;
                try {
                    ApiResponse<ExtensionGreeting> extensionGreetingApiResponse = new ApiResponse<ExtensionGreeting>(str, ExtensionGreeting.class);
                    // An unsuccessful response leaves the switch in its layout default.
                    if (!extensionGreetingApiResponse.isSuccess()) return;

                    // Only the exact string "0" turns the switch off. Any other value, such as "1"
                    // or "2", turns it on.
                    if (extensionGreetingApiResponse.getObject().getValue().equals("0")) {
                        extensionGreetingSwitch.setChecked(false);
                    }
                    else {
                        extensionGreetingSwitch.setChecked(true);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * to set the value of the switch for greeting.
     */
    private void setExtensionGreeting() {
        callRoutingDetailActivity = (CallRoutingDetailActivity) getActivity();
        // Always replaced below, so only "1" or "0" is ever sent.
        String value = "";

        if (this.extensionGreetingSwitch.isChecked()) {
            value = "1";
        }
        else {
            value = "0";
        }
        // Sends the state at the moment of the press. The response only reports refusals.
        callRoutingDetailActivity.apiClient.setExtensionGreeting(value, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                if (getActivity() == null) return;
                ProgressOverlay.getInstance(getActivity()).show();
                super.onStart();
            }

            @Override
            public void onFailure(Throwable arg0, String str) {
                if (getActivity() == null) return;
                ProgressOverlay.getInstance(getActivity()).hide();
            }

            @Override
            public void onFinish() {
                if (getActivity() == null) return;
                ProgressOverlay.getInstance(getActivity()).hide();
            }

            @Override
            public void onSuccess(int statusCode, String str) {
                if (getActivity() == null) return;
                try {
                    ApiResponse<ExtensionGreeting> extensionGreetingApiResponse = new ApiResponse<ExtensionGreeting>(str,
                            ExtensionGreeting.class);

                    // A refusal shows the server's message as a toast. Success shows nothing and
                    // the switch keeps the user's choice.
                    if (!extensionGreetingApiResponse.isSuccess()) {
                        Toast.makeText(getActivity(), extensionGreetingApiResponse.getError().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.extensionGreeting) {
            // Sends straight away, even before the initial load has set the switch. In that case
            // the layout default is what gets sent.
            setExtensionGreeting();
        }

    }

}
