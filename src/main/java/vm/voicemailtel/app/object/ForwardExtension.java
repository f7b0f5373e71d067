/*
 * Jackson model of a forwarding choice: the selected_value string plus the
 * ExtensionForwardExtension entries under available_extensions. Either stays null when its key is
 * absent.
 */
package vm.voicemailtel.app.object;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ForwardExtension {
    @JsonProperty("selected_value")
    private String selectedValue;
    @JsonProperty("available_extensions")
    private List<ExtensionForwardExtension> availableExtension;


    public String getSelectedValue() {
        return selectedValue;
    }

    public List<ExtensionForwardExtension> getAvailableExtension() {
        return availableExtension;
    }
}
