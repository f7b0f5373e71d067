package vm.voicemailtel.app.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.animation.ProgressOverlay;
import vm.voicemailtel.app.api.ApiResponse;
import vm.voicemailtel.app.object.ExtensionForwardExtension;
import vm.voicemailtel.app.object.ForwardExtension;
import vm.voicemailtel.app.ui.CallRoutingDetailActivity;

/**
 * Chooses the extension that calls are forwarded to. Spinner position 0 is "none", and each
 * position n from 1 upward stands for available extension n - 1. Both getSelectionLocation and
 * getSpinnerValues rely on this offset.
 */
public class ForwardExtensionFragment extends Fragment implements View.OnClickListener {

    private Button button;
    private Spinner spinner;
    private CallRoutingDetailActivity callRoutingDetailActivity;
    private ForwardExtension forwardExtension;

    /**
     * @return the instance of this class
     */
    public static Fragment getInstance() {

        return new ForwardExtensionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forward_extension_fragment, container, false);
        this.button = (Button) view.findViewById(R.id.forwardExtensionButton);
        this.button.setOnClickListener(this);
        this.spinner = (Spinner) view.findViewById(R.id.forwardExtension);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading here rather than in onCreateView fetches the list again each time the fragment
        // resumes, so the spinner is rebuilt from the server state.
        getExtensionForwardExtension();

    }

    /**
     * to fill list in spinner
     *
     * @param extensionNames the names shown in the spinner
     */
    private void setSpinnerValues(List<String> extensionNames) {

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, extensionNames);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner.setAdapter(arrayAdapter);
        // The selection is read only when the button is clicked, so this listener does nothing.
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * to set the value in the spinner selected by the user
     *
     * @param exten the extension selected in the spinner, or null for none
     */
    private void setExtensionForwardExtension(String exten) {
        callRoutingDetailActivity = (CallRoutingDetailActivity) getActivity();
        callRoutingDetailActivity.apiClient.setExtensionForwardExtension(exten, new AsyncHttpResponseHandler() {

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
            }
        });
    }

    /**
     * to get the details from the server i.e what should be in the spinner
     */
    private void getExtensionForwardExtension() {
        // Each request shows the shared progress overlay when it starts and hides it on failure
        // and on finish.
        callRoutingDetailActivity = (CallRoutingDetailActivity) getActivity();
        callRoutingDetailActivity.apiClient.getExtensionForwardExtension(new AsyncHttpResponseHandler() {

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
                    ApiResponse<ForwardExtension> forwardExtensionApiResponse = new ApiResponse<ForwardExtension>(str,
                            ForwardExtension.class);
                    if (!forwardExtensionApiResponse.isSuccess()) return;
                    forwardExtension = forwardExtensionApiResponse.getObject();
                    setSpinnerValues(createListOfExtensionNames(forwardExtension.getAvailableExtension()));
                    // With no selected value the spinner stays at position 0, "none", where a new
                    // adapter starts.
                    if (forwardExtension.getSelectedValue() != null) {
                        spinner.setSelection(getSelectionLocation(forwardExtension));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * builds the spinner entries from the available extensions, with "none" first
     *
     * @param availableExtension the available extensions
     * @return a string list for spinner
     */
    private List<String> createListOfExtensionNames(List<ExtensionForwardExtension> availableExtension) {
        List<String> extensionNames = new ArrayList<String>();
        // Added first, so every extension sits one position after its index in the available list.
        extensionNames.add("none");
        for (ExtensionForwardExtension extensionForwardExtension : availableExtension) {
            extensionNames.add(extensionForwardExtension.getName());
        }
        return extensionNames;
    }

    /**
     * to check which value is selected in spinner.
     *
     * @param forwardExtension current forward extension details.
     * @return the spinner position of the selected value
     */
    private int getSelectionLocation(ForwardExtension forwardExtension) {
        // Compares against getExten, not the shown name. If several entries match, the last one
        // wins; if none match, -1 is kept and the result is 0, "none". Example: a match at index 2
        // returns position 3.
        int i = 0;
        int selectionLocation = -1;
        String selectedValue = forwardExtension.getSelectedValue();
        for (ExtensionForwardExtension extensionForwardExtension : forwardExtension.getAvailableExtension()) {
            if (selectedValue.equals(extensionForwardExtension.getExten())) {
                selectionLocation = i;
            }
            i++;
        }
        return (selectionLocation + 1);
    }

    /**
     * to get the extension for the selected spinner position.
     *
     * @param selectedItemPosition the selected position in the spinner
     * @param forwardExtension current forward extension details
     * @return the selected extension, or null when "none" is selected
     */
    private String getSpinnerValues(int selectedItemPosition, ForwardExtension forwardExtension) {
        // Position 0 is "none" and sends null. Example: position 2 maps to index 1 of the
        // available extensions.
        if (selectedItemPosition == 0) {
            return null;
        }
        else {
            return (forwardExtension.getAvailableExtension().get(selectedItemPosition - 1).getExten());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forwardExtensionButton && forwardExtension != null) {
            // forwardExtension is set only by a successful load, so the button does nothing before
            // that load has finished.
            setExtensionForwardExtension(getSpinnerValues(spinner.getSelectedItemPosition(), forwardExtension));
        }

    }
}
