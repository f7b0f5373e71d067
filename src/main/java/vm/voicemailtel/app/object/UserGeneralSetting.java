/*
 * Jackson model of extension settings, with most fields bound by their snake_case names and pin
 * and extensionName renamed from extension_pin and extension_name. Three flags arrive as strings
 * and are read as booleans, true only for the exact text "TRUE". transformBooleanToStringBoolean
 * writes a boolean back in that "TRUE"/"FALSE" form, so a value read and written again keeps its
 * format.
 */
package vm.voicemailtel.app.object;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserGeneralSetting {
    public int extension_clionfwd_sel;

    public String extension_forward_cid_name;
    public String extension_forward_cid_nr;
    public String extension_forward_cid_prefix;
    public String extension_clionfwd_val;
    public String extension_moh_on_fwd;
    public String extension_has_vm;
    @JsonProperty("extension_pin")
    public int pin;
    @JsonProperty("extension_name")
    public String extensionName;
    public String extension_skip_vm_instr;

    public String getExtensionName() {
        return extensionName;
    }

    public int getPin() {
        return pin;
    }


    public boolean isExtension_moh_on_fwd() {
        // A lowercase "true" reads as false here, because only "TRUE" counts.
        return transformStringBooleanToBoolean(extension_moh_on_fwd);
    }

    public boolean isExtension_has_vm() {
        return transformStringBooleanToBoolean(extension_has_vm);
    }

    public boolean isExtension_skip_vm_instr() {
        return transformStringBooleanToBoolean(extension_skip_vm_instr);
    }

    public int getExtension_clionfwd_sel() {
        return extension_clionfwd_sel;
    }

    public String getExtension_forward_cid_name() {
        return extension_forward_cid_name;
    }

    public String getExtension_forward_cid_nr() {
        return extension_forward_cid_nr;
    }

    public String getExtension_forward_cid_prefix() {
        return extension_forward_cid_prefix;
    }

    /**
     * Only the exact uppercase "TRUE" gives true, so "true" and a missing value give false.
     */
    private boolean transformStringBooleanToBoolean(String status) {
        if ("TRUE".equals(status)) {
            return true;
        }
        return false;
    }

    public String getExtension_clionfwd_val() {
        return extension_clionfwd_val;
    }

    /**
     * Inverse of transformStringBooleanToBoolean: true gives "TRUE" and false gives "FALSE".
     * Reading "FALSE" back gives false, so the round trip holds.
     */
    public String transformBooleanToStringBoolean(boolean status) {
        if (status) {
            return "TRUE";
        }
        return "FALSE";
    }
}
