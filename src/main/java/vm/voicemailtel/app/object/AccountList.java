/*
 * Concrete ArrayList of User, letting Jackson read the stored account list as AccountList.class.
 */
package vm.voicemailtel.app.object;

import java.util.ArrayList;

public class AccountList extends ArrayList<User>{
	private static final long serialVersionUID = -6425563268639866914L;
}
