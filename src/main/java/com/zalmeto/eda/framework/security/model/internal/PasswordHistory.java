package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.AbstractPersistentObject;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.NamedQuery;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * This class represents the Password History entity, used to track historical passwords in order to support the Password
 * History functionality.
 * <p>
 * Persistent-bound attributes
 * <ul>
 * <li>id: acting as primary key</li>
 * <li>password: String password</li>
 * <li>creationDate: Date indicating the entry creation time</li>
 * </ul>
 *
 */
@Entity
@Table(name = "EDA_USER_PASSWORDHISTORY")
@NamedQuery(name = "PasswordHistory.findLast", query = "SELECT T FROM PasswordHistory T WHERE T.userId = :userId ORDER BY T.creationDate DESC")
@ProviderType
public class PasswordHistory extends AbstractPersistentObject {
	private static final long	serialVersionUID	= 8951245897632548972L;
	/**
	 * findLast returns this user's entries newest first.
	 */
	private String				userId;
	private String				password;
	@Temporal(TemporalType.TIMESTAMP)
	private Date				creationDate;
	/**
	 * increment() raises this before every insert and update, so a newly persisted row holds 1, or
	 * the setCounter value plus 1.
	 */
	private int					counter;

	public PasswordHistory() {		
		password = null;
		creationDate = null;
		userId = null;
		counter = 0;
	}
	
	public PasswordHistory(String password, String userId) {
		this.password = password;
		this.userId = userId;
		counter = 0;
		creationDate = new Date();
		creationDate.setTime(System.currentTimeMillis());
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	@PrePersist
	@PreUpdate
	protected void increment() {
		counter++;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
		// creationDate is set only while still null, so changing the password keeps the original
		// time.
		if ( creationDate == null ) {
			creationDate = new Date();
			creationDate.setTime(System.currentTimeMillis());
		}
	}

	public void setPassword(String password, String userId) {
		this.password = password;
		this.userId = userId;
		if ( creationDate == null ) {
			creationDate = new Date();
			creationDate.setTime(System.currentTimeMillis());
		}
	}

	/**
	 * @return the creationDate
	 */
	public Date getCreationDate() {
		if ( creationDate == null ) {
			return null;
		}
		// Date is mutable, so a copy is returned here and stored by setCreationDate, which keeps
		// callers from changing the recorded time.
		return (Date) (creationDate.clone());
	}

	/**
	 * @param date
	 *            the creationDate to set
	 */
	protected void setCreationDate(Date date) {
		creationDate = (date == null) ? null : (Date) date.clone();
	}

}
