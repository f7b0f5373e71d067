/*
 * Jackson model of one terminal: its name, whether it is registered, its ip and its user_agent.
 */
package vm.voicemailtel.app.object;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Terminal {
    @JsonProperty("terminal")
    public String terminal;
    @JsonProperty("registered")
    public boolean registered;
    @JsonProperty("ip")
    public String ip;
    @JsonProperty("user_agent")
    public String userAgent;

    public String getTerminal() {
        return terminal;
    }

    /**
     * Boxes the primitive field, so the result is never null; false when the key was absent.
     */
    public Boolean getRegistered() {
        return registered;
    }

    public String getIp() {
        return ip;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
