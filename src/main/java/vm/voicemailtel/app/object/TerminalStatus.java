/*
 * Wraps the list of Terminal objects found under the terminals JSON key.
 */
package vm.voicemailtel.app.object;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class TerminalStatus {
    @JsonProperty("terminals")
    private ArrayList<Terminal> terminals;

    public ArrayList<Terminal> getTerminals() {
        return terminals;
    }
}
