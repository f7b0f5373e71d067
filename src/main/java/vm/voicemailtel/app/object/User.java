/*
 * Account record that VmtApp stores as JSON through Jackson and that is passed between Android
 * components as a Parcelable. Identity rests on uid alone: equals and hashCode compare only it, so
 * lookups in the account list match by uid. numMessages is ignored by Jackson and not parceled, so
 * it lives only in memory and shows up only in toString.
 */
package vm.voicemailtel.app.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import vm.voicemailtel.app.util.VLog;

@JsonIgnoreProperties(ignoreUnknown=true)
public class User implements Parcelable{
	@JsonIgnore
	public static Parcelable.Creator<User> CREATOR=new Parcelable.Creator<User>() {
		public User[] newArray(int size) {
			return new User[size];
		}
		
		public User createFromParcel(Parcel in) {
			return new User(in);
		}
	};
	
	
	@JsonIgnore
	private static final String TAG="USER";
	private String uid="";
	private String accountName;
	private String fullName="";
	private String email="";
	private String phone;
	
	//config
	private int exten;
	private int pin;
	
	@JsonIgnore
	private int numMessages=0;
	
	public User(){}
	
	@JsonIgnore
	public User(Parcel in){
		uid=in.readString();
		accountName=in.readString();
		fullName=in.readString();
		email=in.readString();
		phone=in.readString();
		
		exten=in.readInt();
		pin=in.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel dest,int flags){
		dest.writeString(uid);
		dest.writeString(accountName);
		dest.writeString(fullName);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeInt(exten);
		dest.writeInt(pin);
	}
	
	@JsonIgnore
	@Override
	public String toString(){
		// Example: accountName "Work" with 3 messages gives "Work (3)"; with 0 messages it gives
		// just "Work".
		return accountName + (numMessages>0? " ("+numMessages+")" : "");
	}
	
	public int describeContents(){
		return 0;
	}
	
	public void setNumMessages(int numMessages){
		this.numMessages=numMessages;
	}
	
	@JsonIgnore
	@Override 
	public boolean equals(Object obj){
		if(obj==null) return false;
		User u=(User)obj;
		
		// A user with an empty or null uid is never equal to anything, not even itself, so
		// contains, indexOf and remove never find such a user.
		if("".equals(this.getUid()) || "".equals(u.getUid()))
			return false;
		
		return uid.equals(u.getUid());
	}
	
	@Override
	public int hashCode(){
		// The same uid gives the same hash, consistent with equals.
		return uid==null ? 0 : uid.hashCode();
	}
	
	@JsonIgnore
	public boolean validAccount(){
		// Zero counts as unset, so a valid account needs a nonzero extension and PIN.
		if(exten==0){
			VLog.w(TAG, "EXTEN");
			return false;
		}
		if(pin==0){
			VLog.w(TAG, "PIN");
			return false;
		}
		
		return true;
	}
	 
	public String getUid() {
		// Maps a null uid to "", so callers never receive null.
		return uid==null?"":uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getExten() {
		return exten;
	}
	public void setExten(int exten) {
		this.exten = exten;
	}
	public int getPin() {
		return pin;
	}
	public void setPin(int pin) {
		this.pin = pin;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

}
