/*
 * Holds the number to forward to, bound to JSON by its field name.
 */
package vm.voicemailtel.app.object;

public class QuickForward {
    public String forwardNumber;

    public String getForwardNumber() {
        return forwardNumber;
    }
}
