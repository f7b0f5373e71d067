/*
 * Jackson model pairing an extension value with its name, bound from the JSON keys exten and name.
 */
package vm.voicemailtel.app.object;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ExtensionForwardExtension {
    @JsonProperty("exten")
    public String exten;
    @JsonProperty("name")
    public String name;

    public String getExten() {
        return exten;
    }

    public String getName() {
        return name;
    }

}
