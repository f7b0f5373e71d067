/*
 * Builds one User through chained setters that each return the factory. create stamps a random
 * UUID as uid, which gives the user an identity for User.equals. Each create call re-stamps and
 * returns the same instance.
 */
package vm.voicemailtel.app.object;

import java.util.UUID;

/**
 * Builds a user object and gives it a random uid on create
 *
 */
public class UserFactory {
	private User user;
	
	public UserFactory(){
		user=new User();
	}
	
	public UserFactory setAccountName(String accountName){
		user.setAccountName(accountName);
		return this;
	}
	
	public UserFactory setFullName(String fullName){
		user.setFullName(fullName);
		return this;
	}
	
	public UserFactory setEmail(String email){
		user.setEmail(email);
		return this;
	}
	
	public UserFactory setExten(int exten){
		user.setExten(exten);
		return this;
	}
	
	public UserFactory setPhone(String phone){
		user.setPhone(phone);
		return this;
	}
	
	public UserFactory setPin(int pin){
		user.setPin(pin);
		return this;
	}
	
	public User create(){
		user.setUid(UUID.randomUUID().toString());
		return user;
	}
}
