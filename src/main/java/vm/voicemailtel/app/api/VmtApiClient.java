/*
 * Sends requests to the backend API, with one method per endpoint. Each method builds
 * RequestParams and hands them to post (or get). That method adds the app's current token when
 * there is one, logs only the URL, and sends the request asynchronously with one shared
 * AsyncHttpClient to BASE_URL plus the endpoint path. Results reach callers only through the
 * handler they pass in. One instance exists, bound to the app given on the first getInstance call.
 */
package vm.voicemailtel.app.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import vm.voicemailtel.app.app.VmtApp;
import vm.voicemailtel.app.object.User;
import vm.voicemailtel.app.util.VLog;

/**
 * Easy access to the backend API
 * calls. All responses use the
 * AsyncHttpResponseHandler.
 */
public class VmtApiClient {

	private static final String TAG = "API_CLIENT";
	
	/**
	 * Set on the first getInstance call; app arguments given later are ignored.
	 */
	private static VmtApiClient instance;
	
	/**
	 * Page size that getVoiceMails(offset, handler) asks for.
	 */
	public static final int DEFAULT_LIST_SIZE = 15;
	/**
	 * The server's address; the system property vmt.base_url points the app at another one.
	 */
	public final static String BASE_URL = System.getProperty("vmt.base_url", "https://m.phonebox.example/");
	
	/**
	 * Static, so every request from every caller shares one HTTP client.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private VmtApp app;

	private VmtApiClient(VmtApp app) {
		this.app = app;
	}
	
	public static VmtApiClient getInstance(VmtApp app) {
		if(instance == null) {
			instance = new VmtApiClient(app);
		}
		return instance;
	}
	
	public void getVoiceMails(int offset, AsyncHttpResponseHandler handler) {
		getVoiceMails(offset, DEFAULT_LIST_SIZE, handler);
	}
	
	/**
	 * Pages newest-first by date; for example offset 15 with count 15 asks for the second page of
	 * fifteen.
	 */
	public void getVoiceMails(int offset, int count, AsyncHttpResponseHandler handler) {
		
		RequestParams params = new RequestParams();
		
		// Set parameters
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		params.put("sort_by", "date");
		params.put("order_type", "desc");
		
		post("l/messages", params, handler);
	}
	
	/**
	 * Login user
	 * @param user User
	 * @param handler Response handler
	 */
	public void login(User user, AsyncHttpResponseHandler handler) {
		// Extension and pin are sent as text. If the app already holds a token, post adds it to
		// the login request too.
		RequestParams params = new RequestParams();
		params.put("phone", user.getPhone());
		params.put("exten", String.valueOf(user.getExten()));
		params.put("pin", String.valueOf(user.getPin()));
		post("l/login", params, handler);
	}
	
	/**
	 * Uses the same l/login endpoint as login, but takes the three values as strings chosen by the
	 * caller.
	 */
	public void updateUserData(String phone, String exten, String pin, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("exten", exten);
		params.put("pin", pin);
		post("l/login", params, handler);
	}
	
	public void deleteMessage(String id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", id);
		post("l/delmsg", params, handler);
	}
	
	public void deleteAllMessages(AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// No parameters of its own, so only the token, if any, is sent.
		post("r/delallmsg", params, handler);
	}
	
	public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// The token is put into the caller's RequestParams, so that object carries the token after
		// the call.
		if(app.getToken() != null) {
			params.put("token", app.getToken());
		}
		
		// Parameters are not logged, they carry the token and pin
		VLog.d(TAG, "<GET " + BASE_URL + url + ">");
		
		// The URL is plain concatenation. Endpoint paths here have no leading slash and depend on
		// BASE_URL ending with one.
		client.get(BASE_URL + url, params, handler);
	}
	
	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		
		if(app.getToken() != null) {
			params.put("token", app.getToken());
		}
		
		// Parameters are not logged, they carry the token and pin
		VLog.d(TAG, "<POST " + BASE_URL + url + ">");
		
		// Returns at once; the handler is called later, when the response or failure arrives.
		client.post(BASE_URL + url, params, handler);
	}
	
	// Settings
	
	public void setGeneralSettings(String name, String pin, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("pin", pin);
		post("l/setGeneralSettings", params, handler);
	}
	
	public void getGeneralSettings(AsyncHttpResponseHandler handler){
		
		RequestParams params = new RequestParams();
		post("l/getGeneralSettings", params, handler);
		
	}
	
	public void setVoicemailSettings(String extension_has_vm, String extension_skip_vm_instr, AsyncHttpResponseHandler handler) {
		
		RequestParams params =  new RequestParams();
		// String.valueOf on a null String gives the text "null", so null arguments are sent as
		// that word.
		params.put("extension_has_vm",String.valueOf(extension_has_vm));
		params.put("extension_skip_vm_instr",String.valueOf(extension_skip_vm_instr));
		post("l/setGeneralVoicemailSettings", params, handler);
		
	}
	
	public void setMusicOnHoldSettings(String extension_forward_on_hold, AsyncHttpResponseHandler handler){
		
		RequestParams params =  new RequestParams();
		params.put("extension_moh_on_fwd",String.valueOf(extension_forward_on_hold));
		post("l/setMohForward", params, handler);
	}
	
	/**
	 * Maps selected 0, 1 and 2 to the server's selector values "1", "2" and "3". A value outside 0
	 * to 2 sends no selector, only the token.
	 */
	public void setCallerIdSettings(int selected, String cid_pre, String cid_name, String cid_num, AsyncHttpResponseHandler handler){
	
		RequestParams params =  new RequestParams();
		if(selected == 0){			
			params.put("extension_clionfwd_sel", "1");			
		}
		if(selected == 1) {
			// Only the prefix belongs with this choice; the name and number arguments are not
			// sent.
			params.put("extension_clionfwd_sel", "2");
			params.put("extension_forward_cid_prefix", cid_pre);
		}
		if(selected == 2) {
			params.put("extension_clionfwd_sel", "3");
			params.put("extension_forward_cid_name", cid_name);
			params.put("extension_forward_cid_nr", cid_num);
		}
		post("l/setCallerIDForward", params, handler);
		
	}
	
	// Base API stuff starts here
	
	public void getExtensionSchedule(AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		post("b/getExtensionSchedule", params, handler);
	}
	
	public void setExtensionSchedule(String extensionSchedule, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The schedule string is sent exactly as given; the caller must format it as the server
		// expects.
		params.put("extensionSchedule", extensionSchedule);
		post("b/setExtensionSchedule", params, handler);
	}
	
	public void getExtensionGreeting(AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		post("b/getExtensionRoutingGreeting", params, handler);
	}
	
	public void setExtensionGreeting(String greeting, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("play_greeting", greeting);
		post("b/setExtensionRoutingGreeting", params, handler);
	}
	
	public void getExtensionRoutingTerminal(AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		post("b/getExtensionRoutingTerminal", params, handler);
	}
	
	public void setExtensionRoutingTerminal(String terminalData, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// terminalData is sent exactly as given, like the other single-value setters in this
		// group.
		params.put("terminal_data", terminalData);
		post("b/setExtensionRoutingTerminal", params, handler);
	}
	
	public void getTerminalStatus(AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		post("b/getTerminalStatus", params, handler);
	}
	
	public void getExtensionQuickForward(AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		post("b/getExtensionQuickForward", params, handler);
	}
	
	public void setExtensionQuickForward(String forwardNumber, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("forward_number", forwardNumber);
		post("b/setExtensionQuickForward", params, handler);
	}
	
	public void getExtensionForwardExtension(AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		post("b/getExtensionForwardExtension", params, handler);
	}
	
	public void setExtensionForwardExtension(String forwardExtension, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("forward_extension", forwardExtension);
		post("b/setExtensionForwardExtension", params, handler);
	}
	
	public void getExtensionForwardNumber(AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		post("b/getExtensionForwardNumber", params, handler);
	}
	
	public void setExtensionForwardNumber(String forwardNumbers, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("forward_numbers", forwardNumbers);
		post("b/setExtensionForwardNumber", params, handler);
	}
	
	public void getExtensionRoutingVoicemail(AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		post("b/getExtensionRoutingVoicemail", params, handler);
	}
	
	public void setExtensionRoutingVoicemail(String email, Boolean sendVoicemail, Boolean doAttach, Boolean sendTranscript, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		// The three Boolean flags must be non-null, since toString() is called on each to send
		// "true" or "false".
		params.put("send_voicemail", sendVoicemail.toString());
		params.put("do_attach", doAttach.toString());
		params.put("send_transcript", sendTranscript.toString());
		post("b/setExtensionRoutingVoicemail", params, handler);
	}
}
