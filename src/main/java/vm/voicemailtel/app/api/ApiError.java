package vm.voicemailtel.app.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The "error" object of an API response. Keys other than the message are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ApiError {
	public String message;
	
	public String getMessage() {
		return message;
	}
}
