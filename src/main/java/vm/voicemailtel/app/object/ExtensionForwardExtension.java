package vm.voicemailtel.app.object;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ExtensionForwardExtension {
    /**
     * The field is named extend but binds to the JSON key "exten".
     */
    @JsonProperty("exten")
    public String extend;
    @JsonProperty("name")
    public String name;

    public String getExtend() {
        return extend;
    }

    public String getName() {
        return name;
    }

}
