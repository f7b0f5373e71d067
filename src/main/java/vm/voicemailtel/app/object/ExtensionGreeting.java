/*
 * Holds one greeting string, bound to JSON by its field name value.
 */
package vm.voicemailtel.app.object;

public class ExtensionGreeting {
    public String value;

    public String getValue() {
        return value;
    }
}
