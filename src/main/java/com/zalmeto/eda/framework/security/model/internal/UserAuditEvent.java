package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.audit.interfaces.AbstractPersistentRuntimeAuditEvent;
import com.zalmeto.eda.framework.runtime.audit.interfaces.IRuntimeAuditEvent;

import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
* User access audit table (EDA_AUDIT_USER_ACCESS) model (entity). 
*/
@Entity
@Table(name="EDA_AUDIT_USER_ACCESS")
@ProviderType
public class UserAuditEvent extends AbstractPersistentRuntimeAuditEvent	{

	private static final long serialVersionUID = 20120831103484L;

	public enum ACTION {
		LOGIN("login"), 
		OTP_LOGIN("one-time access code login"),			
		LOGOUT("logout"),
		REVOKED("revoked"),
		OUT_OF_SCHEDULE("out of schedule"),
		BAD_PASSWORD("bad password"),
		LOCKED("locked"),
		PASSWORD_CHANGE("password change"),
		PASSWORD_EXPIRED("password expired"),
		OTP_CHANGE("one-time access code generated"),
		LOGIN_FAILED("login failed"),
		TIMEOUT("time out"),
		IMPORT("import"),
		EXPORT("export"),
		USER_CREATED("user created"),
		USER_DELETED("user deleted"),
		USER_UPDATED("user update"),
		PASSWORD_RESET("password reset"),
		PASSWORD_SEND("send password"),
		OTP_SEND("one-time access code sent"),
		FORCE_REVOKED("force revoke"),
		ASSIGN_GROUP_TO_USER("assign a group to a user"),
		REMOVE_GROUP_FROM_USER("remove a group from a user"),
		CREATE_GROUP("create group"),
		UPDATE_GROUP("update group"),
		DELETE_GROUP("delete group"),
		REVOKE_GROUP("revoke group"),
		FORCE_REVOKE_GROUP("force revoke group"),
		RESET_PASSWORD_GROUP("reset password"),
		LOG_USER_WITH_SELECTED_GROUP("select authorization level"),
		LAST_SUCCESSFUL_LOGIN_UPDATED("update last successful login");

		/** Human readable enum value representation */  
		private final String message;

		private ACTION(String message) { this.message = message; }
		/**
		 * Returns the human-readable message, not the constant name; the constructor records this
		 * text as the action, so editing a message changes what gets stored, e.g. USER_UPDATED
		 * records "user update".
		 */
		@Override public String toString(){ return this.message; }			
	}

	private ACTION enumAction;

	/** The message. */
	private String message;

	/**
	 * JPA needs a no-argument constructor to instantiate the entity when loading rows.
	 */
	public UserAuditEvent() {}

	/**
	 * Instantiates a new user audit event.
	 *
	 * @param result the result
	 * @param context the context
	 * @param userId the user's id
	 * @param enumAction the enum action details
	 * @param message the message
	 */
	public UserAuditEvent(IRuntimeAuditEvent.RESULT result, String context, String userId, ACTION enumAction, String message ) {		
		// An empty authentication type makes toString read "via  authentication".
		this(result, context, userId, enumAction, message, "");
	}
	
	/**
	 * Instantiates a new user audit event.
	 *
	 * @param result the result
	 * @param context the context
	 * @param userId the user's id
	 * @param enumAction the enum action details
	 * @param message the message
	 * @param authenticationType the authentication type 
	 */
	public UserAuditEvent(IRuntimeAuditEvent.RESULT result, String context, String userId, ACTION enumAction, String message, String authenticationType ) {		
		super();
		this.setResult(result);
		this.setContext(context);
		this.setUserId(userId);		
		this.setEnumAction(enumAction);
		// enumAction must be non-null here, since its text is read directly; the event keeps both
		// the constant and its text.
		this.setAction(enumAction.toString());
		this.message = message;
		this.authenticationType = authenticationType;
	}

	/**
	 * Gets the enum action.
	 *
	 * @return the enum action
	 */
	public ACTION getEnumAction() {
		return enumAction;
	}

	/**
	 * Sets the enum action.
	 *
	 * @param enumAction the new enum action
	 */
	public void setEnumAction(ACTION enumAction) {
		this.enumAction = enumAction;
	}

	/**
	 * Gets the message.
	 *
	 * @return the message
	 */
	public String getMessage() {		
		return message;
	}

	/**
	 * Sets the message.
	 *
	 * @param message the new message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/** The authentication type. */
	private String authenticationType;

	public String getAuthenticationType() {
		return authenticationType;
	}

	public void setAuthenticationType(String authenticationType) {
		this.authenticationType = authenticationType;
	}

	@Override
	public String toString() {
		StringBuilder logMessage = new StringBuilder();

		logMessage.append("user ");
		logMessage.append(this.getUserId());
		logMessage.append(" performed ");
		logMessage.append(this.getAction());
		logMessage.append(" via ").append(authenticationType).append(" authentication");
		// The result must be non-null here, while a null user id, action, authentication type or
		// message is printed as "null".
		logMessage.append(" with ").append(this.getResult().toString());
		logMessage.append(" additional message:").append(this.getMessage());

		return logMessage.toString();
	}

	protected void putToData(Map<String, Object> data) {
		data.put("authenticationType", this.authenticationType);
		// Stores the constant's position rather than its name, so reordering or inserting ACTION
		// constants changes the meaning of values already stored; a missing action is stored as
		// null.
		data.put("enumAction", this.enumAction != null ? this.enumAction.ordinal() : null );
		data.put("message", this.message);
		
	}
}
