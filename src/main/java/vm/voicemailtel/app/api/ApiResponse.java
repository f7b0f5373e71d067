/*
 * Turns one backend JSON reply into typed fields. The reply carries a success flag, optional total
 * and count paging numbers, an ApiError, an optional token and a body. The body is read only on
 * success. ExtensionGreeting and QuickForward bodies keep the body's raw text with quotes removed;
 * every other type is mapped by Jackson. All parsing goes through one ObjectMapper that is created
 * on first use.
 */
package vm.voicemailtel.app.api;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONException;

import vm.voicemailtel.app.object.ExtensionGreeting;
import vm.voicemailtel.app.object.QuickForward;
import vm.voicemailtel.app.util.VLog;

public class ApiResponse<T> {
	
	private static final String TAG = "API_RESPONSE";
	
	/**
	 * The whole parsed reply, read by the constructor only.
	 */
	private JsonNode jsonTree;
	private boolean success;
	private int total, count;
	private ApiError error;
	private String token;
	private T bodyObject;
	
	private static ObjectMapper om;
	
	public ApiResponse(String json, Class<T> clazz) throws JsonParseException, JsonMappingException, IOException {
		
		VLog.d(TAG, json);
		
		jsonTree = getOM().readTree(json);
		// The reply must have a top-level "success" field; asBoolean(false) gives false for a
		// value Jackson cannot read as a boolean.
		success = jsonTree.get("success").asBoolean(false);
		
		// Both fields must be present, or total and count both stay 0.
		if (jsonTree.has("total") && jsonTree.has("count")) {
			total = jsonTree.get("total").asInt(0);
			count = jsonTree.get("count").asInt(0);
		}
		
		// Init error
		if(jsonTree.has("error")) {
			// The error node is written back to text and mapped again, so ApiError's fields must
			// match the server's error object.
			error = getOM().readValue(jsonTree.get("error").toString(), ApiError.class);
		} else {
			// An empty ApiError stands in when there is no error field, so getError() never
			// returns null.
			error = new ApiError();
		}
		
		token = (jsonTree.has("token")) ? jsonTree.get("token").asText() : null;

		
		// On failure or a missing body, bodyObject stays null and getObject() returns null.
		if (success && jsonTree.get("body") != null) {
			
			// Classes are matched by name, so only exactly these two types take the plain-text
			// path.
			if(clazz.getName().equals(ExtensionGreeting.class.getName())) {
				try {
					bodyObject = deserializeExtensionGreeting(jsonTree.get("body").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if(clazz.getName().equals(QuickForward.class.getName())) {
				bodyObject = deserializeQuickForward(jsonTree.get("body").toString());
			} else {
				bodyObject = getOM().readValue(jsonTree.get("body").toString(), clazz);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public T deserializeQuickForward(String value) {
		QuickForward obj = new QuickForward();
		// The body node's toString() keeps JSON quotes, so a body "0123" arrives as "\"0123\"" and
		// becomes 0123. Every double quote is removed, not only the outer pair.
		obj.forwardNumber = value.replaceAll("\"", "");
		bodyObject = (T) obj;
		return bodyObject;
	}
	
	@SuppressWarnings("unchecked")
	public T deserializeExtensionGreeting(String value) throws JSONException {
		ExtensionGreeting obj = new ExtensionGreeting();
		obj.value = value.replaceAll("\"", "");
		bodyObject = (T) obj;
		return bodyObject;
	}
	
	public static ObjectMapper getOM() {
		if(om == null) {
			om = new ObjectMapper();
		}
		return om;
	}
	
	public T getObject() {
		return bodyObject;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public ApiError getError() {
		return error;
	}
	
	public String getToken() {
		return token;
	}
	
	public int getTotal() {
		return total;
	}
	
	public int getCount() {
		return count;
	}

}
