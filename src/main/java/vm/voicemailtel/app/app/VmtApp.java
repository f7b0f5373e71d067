/*
 * Keeps the current user, its token and a cached account list for the whole process, each backed
 * by a key in one private SharedPreferences file opened in onCreate, so onCreate must run before
 * any other method. Setters write through at once: users and the account list as JSON from
 * ApiResponse's shared ObjectMapper, the token as plain text, each committed synchronously.
 * Getters fill a null field lazily from the preferences, so values survive a restart. Account
 * entries are matched with User.equals, which compares only uid.
 */
package vm.voicemailtel.app.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;

import vm.voicemailtel.app.api.ApiResponse;
import vm.voicemailtel.app.listener.OnLogoutListener;
import vm.voicemailtel.app.object.AccountList;
import vm.voicemailtel.app.object.User;
import vm.voicemailtel.app.util.VLog;

public class VmtApp extends Application{
	public static final String EXTRA_NEW_ACCOUNT="IE_NACC";
	public static final String EXTRA_USER="IE_USER";
	public static final int REQ_USER=700;
	private static final String PREFS="vmt.prefs";
	private static final String PREF_USER="vmt.prefs.user";
	private static final String PREF_ACCOUNTS="vmt.pref.accounts";
	private static final String PREF_TOKEN="vmt.pref.token";
	
	private static final String TAG="VMT_APP";
	
	/**
	 * Set only in onCreate; every read and write below goes through it.
	 */
	private SharedPreferences prefs;
	private User user;
	private String token;
	
	//cached data
	private AccountList accounts=null;
	
	public void onCreate(){
		super.onCreate();
		prefs=getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
	
	public void logout(){
		logout(null);
	}
	
	/**
	 * Clears the current user and token.
	 * @param cb called after logout, may be null
	 */
	public void logout(OnLogoutListener cb){
		
		setUser(null);
		setToken(null);
		if(cb!=null) cb.onLogout();
	}
	
	public void setUser(User user){
		this.user=user;
		// Logs through User.toString, which is the account name plus any message count.
		VLog.w(TAG, (user==null?"NULL USER ":user.toString()));
		
		SharedPreferences.Editor editor=prefs.edit();
		try{
			if(user==null)
				editor.remove(PREF_USER);
			else
				editor.putString(PREF_USER,ApiResponse.getOM().writeValueAsString(user));
		}
		catch(JsonProcessingException e){
			e.printStackTrace();
		}
		// commit writes synchronously; if serialization failed nothing was put, so the stored user
		// keeps its previous value while the field already holds the new one.
		editor.commit();
	}
	
	
	public User getCurrentUser(){
		// A missing key yields the default "", so only a stored value is parsed; a parse failure
		// leaves user null and the next call tries again.
		if(user==null && !"".equals(prefs.getString(PREF_USER, ""))){
			try{
				user=ApiResponse.getOM().readValue(prefs.getString(PREF_USER, null), User.class);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return user;
	}

	public AccountList getAccounts(){
		if(accounts==null){
			try{
				VLog.d(TAG, "ACCOUNTS: "+prefs.getString(PREF_ACCOUNTS, "NULL"));
				accounts=ApiResponse.getOM().readValue(prefs.getString(PREF_ACCOUNTS, null),AccountList.class);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		// Falls back to an empty list when nothing is stored or parsing fails; that list is kept
		// in memory but not written until saveAccounts runs.
		if(accounts==null) accounts=new AccountList();
		VLog.d(TAG, accounts.toString());
		return accounts;
	}
	
	/**
	 * 
	 * @param accounts
	 */
	public void setAccounts(AccountList accounts){
		this.accounts=accounts;
		saveAccounts();
	}
	
	/**
	 * Adds u to the account list, or replaces the matching entry.
	 * @param u
	 * @return false if u is null, true otherwise
	 */
	public boolean addAccount(User u){
		if(u==null) return false;
		VLog.d(TAG, "UID: "+u.getUid());
		
		// contains and indexOf use User.equals, so an entry with the same uid is replaced in
		// place, while a user with an empty uid never matches and is always appended.
		if(getAccounts().contains(u))
			getAccounts().set(getAccounts().indexOf(u), u);
		else
			getAccounts().add(u);
		saveAccounts();
		return true;
	}
	
	
	
	public void updateAccount(User oldUser,User u){
		// oldUser must be in the list: indexOf returns -1 otherwise and remove(-1) throws
		// IndexOutOfBoundsException. Reusing index i keeps u at the old entry's position.
		int i=getAccounts().indexOf(oldUser);
		getAccounts().remove(i);
		getAccounts().add(i, u);
		saveAccounts();
	}
	
	private void saveAccounts(){
        SharedPreferences.Editor editor=prefs.edit();
        try{
            if(accounts==null)
                editor.remove(PREF_ACCOUNTS);
            else
                editor.putString(PREF_ACCOUNTS, ApiResponse.getOM().writeValueAsString(accounts));
        }
        catch(JsonProcessingException e){
            e.printStackTrace();
        }
        editor.commit();
        VLog.d(TAG, "ACCOUNTS SAVED");
	}
	
	/**
	 * 
	 * @param u
	 */
	public void removeAccount(User u){
		// Removing the current user also clears the user and token, and callers detect the logout
		// through getCurrentUser() returning null.
		if(getCurrentUser()!=null && getCurrentUser().equals(u)){
			setUser(null);
			setToken(null);
		}
		
		getAccounts().remove(u);
		saveAccounts();
	}

	
	
	/**
	 * 
	 * @param t the token
	 */
	public void setToken(String t){
		token=t;
		SharedPreferences.Editor editor=prefs.edit();
		if(t==null)
			editor.remove(PREF_TOKEN);
		else
			editor.putString(PREF_TOKEN, t);
		editor.commit();
	}
	
	
	/**
	 * 
	 * @return The token string
	 */
	public String getToken(){
		// Only a null field triggers a read, so after setToken(null) each call reads the
		// preferences again and gets null, because the key was removed.
		if(token==null){
			token=prefs.getString(PREF_TOKEN, null);
		}
		return token;
	}
	
	/**
	 * Get the application preference map instance
	 * @return
	 */
	public SharedPreferences getPreferences(){
		return prefs;
	}

}
