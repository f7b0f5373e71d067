/*
 * Shows and edits an extension's call routing to terminals. On view creation it asks the host
 * activity's apiClient for the routing settings and for the terminal status. The routing response
 * fills the terminal list box, the ring switch and the timeout field, and is kept in
 * routingTerminal. The status response fills the registered terminal list. The update button
 * writes the edited values back into that same routingTerminal, checks the timeout, posts it as
 * JSON and asks for the status again. Each request shows a progress overlay on start and hides it
 * on finish or failure. Each callback does nothing once the fragment is detached.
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
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

import org.json.JSONException;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.animation.ProgressOverlay;
import vm.voicemailtel.app.api.ApiResponse;
import vm.voicemailtel.app.object.RoutingTerminal;
import vm.voicemailtel.app.object.TerminalStatus;
import vm.voicemailtel.app.ui.CallRoutingDetailActivity;
import vm.voicemailtel.app.ui.adapter.TerminalStatusAdapter;
import vm.voicemailtel.app.ui.view.ListBoxView;

public class CallTerminalFragment extends Fragment implements View.OnClickListener {

    private CallRoutingDetailActivity callRoutingDetailActivity;
    /**
     * Null until a successful routing load. updateSettings changes this object in place and sends
     * it.
     */
    private RoutingTerminal routingTerminal;
    /**
     * Replaced by a new adapter on every successful status response.
     */
    private TerminalStatusAdapter terminalStatusAdapter;
    private Switch ringSwitch;
    private EditText timeOutText;
    private ListBoxView listBoxView;
    private Button updateButton;
    private ListView registeredTerminalListView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_terminal_fragment, container, false);

        this.ringSwitch = (Switch) view.findViewById(R.id.ringSwitch);
        this.timeOutText = (EditText) view.findViewById(R.id.timeOutText);
        this.listBoxView = (ListBoxView) view.findViewById(R.id.listBoxView);
        this.updateButton = (Button) view.findViewById(R.id.extensionRoutingTerminal);

        this.registeredTerminalListView = (ListView) view.findViewById(R.id.list_registered_terminals);
        this.updateButton.setOnClickListener(this);

        // Both requests are asynchronous and run side by side, so either response may arrive
        // first. Each handler shows the overlay on its own start and hides it on its own finish.
        getExtensionRoutingTerminal();
        getTerminalStatus();

        return view;
    }

    /**
     *
     * @return the class instance.
     */
    public static Fragment getInstance() {

        // Has no arguments bundle, so all shown data comes from the two server requests.
        return new CallTerminalFragment();
    }

    /**
     * To get Terminal Status.
     */
    private void getTerminalStatus() {

        try {
            // Expects the host to be CallRoutingDetailActivity. A failed cast or a missing
            // activity is caught by the outer catch and only printed, so no request is made.
            callRoutingDetailActivity = (CallRoutingDetailActivity) getActivity();
            callRoutingDetailActivity.apiClient.getTerminalStatus(new AsyncHttpResponseHandler() {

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
                public void onSuccess(String str) {
                    if (getActivity() == null) return;

                    try {
                        ApiResponse<TerminalStatus> terminalStatusApiResponse = new ApiResponse<TerminalStatus>(str, TerminalStatus.class);
                        // An unsuccessful response leaves the previous list on screen and shows no
                        // message.
                        if (!terminalStatusApiResponse.isSuccess()) return;
                        // Builds a fresh adapter from the parsed object each time instead of
                        // updating the old one.
                        terminalStatusAdapter = new TerminalStatusAdapter(getActivity(), terminalStatusApiResponse.getObject());
                        registeredTerminalListView.setAdapter(terminalStatusAdapter);
                        terminalStatusAdapter.notifyDataSetChanged();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To get the details from the server.
     */
    private void getExtensionRoutingTerminal() {
        try {
            // Same host cast as the status request. Failures here are caught below and only
            // printed.
            callRoutingDetailActivity = (CallRoutingDetailActivity) getActivity();
            callRoutingDetailActivity.apiClient.getExtensionRoutingTerminal(new AsyncHttpResponseHandler() {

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
                public void onSuccess(String str) {
                    if (getActivity() == null) return;
                    try {
                        // Parsing errors land in the IOException catch. They are printed and leave
                        // every field unchanged.
                        ApiResponse<RoutingTerminal> routingTerminalApi = new ApiResponse<RoutingTerminal>(str, RoutingTerminal.class);
                        if (!routingTerminalApi.isSuccess()) return;
                        // From here on the update button can send, because updateSettings returns
                        // at once while this is null.
                        routingTerminal = routingTerminalApi.getObject();

                        // Kept in its own try so that a failure filling the list box still lets
                        // the switch and timeout be filled below.
                        try {
                            listBoxView.setTerminalData(routingTerminal.getAvailableTerminals());
                            listBoxView.setSelectedData(routingTerminal.getSelectedTerminals());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringSwitch.setChecked(routingTerminal.isRingDiff());
                        timeOutText.setText(routingTerminal.getTimeOut());

                        // Closes the soft keyboard for this fragment's window once the loaded
                        // values are shown.
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(getView().getWindowToken(),
                                0);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * to set the details of the terminal.
     *
     * @param jsonBody the entered details by the user in json formet
     */
    private void setExtensionRoutingTerminal(String jsonBody) {
        // Posts the JSON built by updateSettings. The result is reported only through the handler
        // below.
        callRoutingDetailActivity = (CallRoutingDetailActivity) getActivity();
        callRoutingDetailActivity.apiClient.setExtensionRoutingTerminal(jsonBody, new AsyncHttpResponseHandler() {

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
                    // A refused update is reported with the server's message.
                    ApiResponse<RoutingTerminal> updateResponse = new ApiResponse<RoutingTerminal>(str, RoutingTerminal.class);
                    // A successful update shows nothing. The overlay is cleared by onFinish.
                    if (!updateResponse.isSuccess()) {
                        Toast.makeText(getActivity(), updateResponse.getError().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Check the value enterd by the user
     */
    private void updateSettings() {
        // Nothing can be saved until the load has given the object to send.
        if (this.routingTerminal == null) {
            return;
        }
        // Copies the selected terminals, the ring switch and the timeout text into
        // routingTerminal, then sends it as JSON. Validation messages are shown both as a toast
        // and as an error on the timeout field, and nothing is sent.
        this.routingTerminal.selectedTerminals = this.listBoxView.terminalSelectedData;
        // isRingDifftoString turns the switch's boolean into the value stored in ringDiffInternal.
        this.routingTerminal.ringDiffInternal = this.routingTerminal.isRingDifftoString(this.ringSwitch.isChecked());
        this.routingTerminal.timeOut = this.timeOutText.getText().toString();
        // The three assignments above have already changed routingTerminal, so rejected input
        // stays in it. The length counts characters, so "120" is rejected and "90" passes.
        if (this.routingTerminal.timeOut.length() > 2) {
            Toast.makeText(getActivity(), "The Time Out field should have maximum 2 digits. ", Toast.LENGTH_LONG).show();
            this.timeOutText.setError("The Time Out field should have maximum 2 digits. ");
            return;
        }
        // An empty timeout is refused only when at least one terminal is selected. With none
        // selected, "" goes on to the zero check, passes it and is sent.
        if (this.routingTerminal.selectedTerminals.size() != 0) {
            if (this.routingTerminal.timeOut.length() == 0) {
                Toast.makeText(getActivity(), "Please enter a timeout. ", Toast.LENGTH_LONG).show();
                this.timeOutText.setError("Please enter a timeout. ");
                if ((this.routingTerminal.timeOut.startsWith("0") && this.routingTerminal.timeOut.length() == 1) || this.routingTerminal.timeOut.equals("00")) {
                    Toast.makeText(getActivity(), "Timeout can not be 0. ", Toast.LENGTH_LONG).show();
                    this.timeOutText.setError("Timeout can not be 0. ");
                }
                return;
            }

        }

        // Rejects exactly "0" and "00". "05" passes, and "000" never gets here because of the
        // length check above.
        if ((this.routingTerminal.timeOut.startsWith("0") && this.routingTerminal.timeOut.length() == 1) || this.routingTerminal.timeOut.equals("00")) {
            Toast.makeText(getActivity(), "Timeout can not be 0. ", Toast.LENGTH_LONG).show();
            this.timeOutText.setError("Timeout can not be 0. ");
            return;
        }
        try {
            // If toJsonObject throws, the error is printed and nothing is posted.
            setExtensionRoutingTerminal(this.routingTerminal.toJsonObject());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.extensionRoutingTerminal) {
            updateSettings();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The status is requested again even when validation refused the input and nothing was
            // sent.
            getTerminalStatus();
            // Closes the soft keyboard after the button press.
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getView().getWindowToken(),
                    0);
        }

    }

}
