/*
 * Holds one persisted set of account rules: login length bounds, session and lockout timing,
 * password length and character-class requirements, password history, and attachment upload
 * limits, each field starting from the default shown at its declaration. Plain setters store
 * values unchecked; only setName rejects null or empty input. The copy constructor duplicates
 * every setting declared here except globalPolicy, so a copy always starts as non-global, and
 * resetPasswordPolicy clears just the character-class and successive-character flags. The named
 * queries let callers fetch the policies flagged global and backfill the per-minute upload count
 * in stored rows.
 */
package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.AbstractPersistentObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * This entity represents a security policy; one of the policies may be flagged as the global policy.
 * <p>
 * The parameters defined in this security policy are :
 * <ul>
 *  <li>Local or Global.
 *  <li>Name of the security policy.
 *  <li>The maximum length of a login.
 *  <li>Minimum length of a login.
 *  <li>Activity timeout.
 *  <li>Max login retry attempts.
 *  <li>Lockout duration.
 *  <li>Login inactivity duration.
 *  <li>Maximum password length.
 *  <li>Minimum password length.
 *  <li>Whether password can be the same as login.
 *  <li>Whether password must contain a lower case character.
 *  <li>Whether password must contain an upper case character.
 *  <li>Whether password must contain a digit.
 *  <li>Whether password must contain a special char.
 *  <li>Whether successive characters of a password must be different.
 *  <li>Validity duration of password.
 *  <li>Number of password histo length.
 * </ul>
 *
 */
@ProviderType
@Entity
@NamedQueries({
// findGlobal returns every row whose flag is true, and setGlobalPolicy changes only the instance
// it is called on, so keeping a single global row is up to callers; the update query writes 3, the
// same value as the field default for numberOfFileUploadPerMinute.
@NamedQuery(name="SecurityPolicy.findGlobal",
            query="SELECT T FROM SecurityPolicy T WHERE T.globalPolicy = true"),
@NamedQuery(name="SecurityPolicy.updateNumOfFileUploadPerMinute",
            query="UPDATE SecurityPolicy T SET T.numberOfFileUploadPerMinute = 3 "
			      + "WHERE T.numberOfFileUploadPerMinute = NULL")			      
})
@Table(name = "EDA_SECURITY_POLICY")
public class SecurityPolicy extends AbstractPersistentObject {


    private static final long serialVersionUID = -3076741585208553632L;
    // Kept when the no-argument constructor is used; this initializer does not pass through
    // setName.
    private String name = "new security policy";
    // Not copied by the copy constructor, so a copied policy keeps this false default.
    private boolean globalPolicy = false;
    // No check here keeps minLoginLength at or below maxLoginLength; either setter accepts any
    // int.
    private int maxLoginLength = 32;
    private int minLoginLength = 4;

    private int activityTimeout = 20;
    private int maxLoginRetryAttempts = 5;

    // These three durations default to 0 and are stored as plain ints; this class gives them no
    // unit and gives 0 no special handling.
    private int lockoutDuration = 0;

    private int loginInactivityDuration = 0;

    private int passwordValidityDuration = 0;

    private int maxPasswordLength = 32;
    private int minPasswordLength = 4;
    private boolean passwordCanBeLogin = false;
    private boolean mustContainLowerCaseChar = false;
    // Each numberOf count sits beside its mustContain flag; resetPasswordPolicy clears the flags
    // but keeps the counts, so re-enabling a flag brings its earlier count back.
    private int numberOfLowerCaseChars = 1;
    private boolean mustContainUpperCaseChar = false;
    private int numberOfUpperCaseChars = 1;
    private boolean mustContainDigit = false;
    private int numberOfDigits = 1;
    private boolean mustContainSpecialChar = false;
    private int numberOfSpecialChars = 1;
    private boolean successiveCharsMustBeDifferent = false;
    // A history length of 0 is the default; this class does not interpret the value itself.
    private int passwordHistoLength = 0;
    private int warningTime = 60;
    private boolean branchFiltering = false;
    
    // Held as a long; the default and any value given to the setter are stored without a range
    // check.
    private long maximumAttachmentSize = 5120000L;
    // Extensions are kept as one space-separated string; nothing in this class splits or validates
    // it.
    private String acceptedFileExtAttachment = ".txt .jpg";
    // Matches the value the updateNumOfFileUploadPerMinute query writes into stored rows.
    private int numberOfFileUploadPerMinute = 3;

    // Leaves every field at its declared default, including the placeholder name.
    public SecurityPolicy() {
    }

    public String getAcceptedFileExtAttachment() {
        return acceptedFileExtAttachment;
    }

    /**
     * <code>acceptedFileExtAttachment</code> specifies attachment type to be allowed. 
     * 
     * @param acceptedFileExtAttachment the acceptedFileExtAttachment to set
     */
    public void setAcceptedFileExtAttachment(String acceptedFileExtAttachment) {
        this.acceptedFileExtAttachment = acceptedFileExtAttachment;
    }

    public long getMaximumAttachmentSize() {
        return maximumAttachmentSize;
    }

    /**
     * @param maximumAttachmentSize the maximumAttachmentSize to set
     */
    public void setMaximumAttachmentSize(long maximumAttachmentSize) {
        this.maximumAttachmentSize = maximumAttachmentSize;
    }

    // Maps this property to an explicitly named column; no other property in this class carries
    // @Column.
    @Column(name="numberOfFileUploadPerMinute")
    public int getNumberOfFileUploadPerMinute() {
        return numberOfFileUploadPerMinute;
    }

    /**
     * @param numberOfFileUploadPerMinute the numberOfFileUploadPerMinute to set
     */
    public void setNumberOfFileUploadPerMinute(
            int numberOfFileUploadPerMinute) {
        this.numberOfFileUploadPerMinute = numberOfFileUploadPerMinute;
    }	
	
    // branchFiltering defaults to false and is carried over by the copy constructor.
    public boolean isBranchFiltering() {
        return branchFiltering;
    }

    public void setBranchFiltering(boolean branchFiltering) {
        this.branchFiltering = branchFiltering;
    }

    // Goes through setName, so a null or empty name throws EmptyEntityNameException before the
    // object is returned.
    public SecurityPolicy(String name) {
        this.setName(name);
    }

    // Copies every setting declared in this class from the given policy except globalPolicy; state
    // from AbstractPersistentObject is not set here. A null argument fails with
    // NullPointerException on the first getter call.
    public SecurityPolicy(SecurityPolicy securityPolicy) {
        // Assigned directly rather than through setName; the prefix makes the name non-empty
        // anyway. Copying a policy named Default gives Copy of Default, and copying that copy
        // gives Copy of Copy of Default.
        name = "Copy of " + securityPolicy.getName();
        maxLoginLength = securityPolicy.getMaxLoginLength();
        minLoginLength = securityPolicy.getMinLoginLength();
        activityTimeout = securityPolicy.getActivityTimeout();
        maxLoginRetryAttempts = securityPolicy.getMaxLoginRetryAttempts();
        lockoutDuration = securityPolicy.getLockoutDuration();
        loginInactivityDuration = securityPolicy.getLoginInactivityDuration();
        passwordValidityDuration = securityPolicy.getPasswordValidityDuration();
        maxPasswordLength = securityPolicy.getMaxPasswordLength();
        minPasswordLength = securityPolicy.getMinPasswordLength();
        passwordCanBeLogin = securityPolicy.isPasswordCanBeLogin();
        mustContainLowerCaseChar = securityPolicy.isMustContainLowerCaseChar();
        mustContainUpperCaseChar = securityPolicy.isMustContainUpperCaseChar();
        mustContainDigit = securityPolicy.isMustContainDigit();
        mustContainSpecialChar = securityPolicy.isMustContainSpecialChar();
        successiveCharsMustBeDifferent = securityPolicy.isSuccessiveCharsMustBeDifferent();
        passwordHistoLength = securityPolicy.getPasswordHistoLength();
        branchFiltering= securityPolicy.isBranchFiltering();
        maximumAttachmentSize = securityPolicy.getMaximumAttachmentSize();
        acceptedFileExtAttachment = securityPolicy.getAcceptedFileExtAttachment();
        numberOfLowerCaseChars = securityPolicy.getNumberOfLowerCaseChars();
        numberOfUpperCaseChars = securityPolicy.getNumberOfUpperCaseChars();
        numberOfDigits = securityPolicy.getNumberOfDigits();
        numberOfSpecialChars = securityPolicy.getNumberOfSpecialChars();
        warningTime = securityPolicy.getWarningTime();
        numberOfFileUploadPerMinute = securityPolicy.getNumberOfFileUploadPerMinute();
    }

    public int getActivityTimeout() {
        return activityTimeout;
    }

    // Like the other numeric setters in this class, stores the value unchecked, so zero or
    // negative values are accepted.
    public void setActivityTimeout(int activityTimeout) {
        this.activityTimeout = activityTimeout;
    }

    public int getLockoutDuration() {
        return lockoutDuration;
    }

    public void setLockoutDuration(int lockoutDuration) {
        this.lockoutDuration = lockoutDuration;
    }

    public int getLoginInactivityDuration() {
        return loginInactivityDuration;
    }

    public void setLoginInactivityDuration(int loginInactivityDuration) {
        this.loginInactivityDuration = loginInactivityDuration;
    }

    public int getMaxLoginLength() {
        return maxLoginLength;
    }

    public void setMaxLoginLength(int maxLoginLength) {
        this.maxLoginLength = maxLoginLength;
    }

    public int getMaxLoginRetryAttempts() {
        return maxLoginRetryAttempts;
    }

    public void setMaxLoginRetryAttempts(int maxLoginRetryAttempts) {
        this.maxLoginRetryAttempts = maxLoginRetryAttempts;
    }

    public int getMaxPasswordLength() {
        return maxPasswordLength;
    }

    public void setMaxPasswordLength(int maxPasswordLength) {
        this.maxPasswordLength = maxPasswordLength;
    }

    public int getMinLoginLength() {
        return minLoginLength;
    }

    public void setMinLoginLength(int minLoginLength) {
        this.minLoginLength = minLoginLength;
    }

    public int getMinPasswordLength() {
        return minPasswordLength;
    }

    public void setMinPasswordLength(int minPasswordLength) {
        this.minPasswordLength = minPasswordLength;
    }

    public boolean isMustContainDigit() {
        return mustContainDigit;
    }

    public void setMustContainDigit(boolean mustContainDigit) {
        this.mustContainDigit = mustContainDigit;
    }

    public boolean isMustContainLowerCaseChar() {
        return mustContainLowerCaseChar;
    }

    public void setMustContainLowerCaseChar(boolean mustContainLowerCaseChar) {
        this.mustContainLowerCaseChar = mustContainLowerCaseChar;
    }

    public boolean isMustContainSpecialChar() {
        return mustContainSpecialChar;
    }

    public void setMustContainSpecialChar(boolean mustContainSpecialChar) {
        this.mustContainSpecialChar = mustContainSpecialChar;
    }

    public boolean isMustContainUpperCaseChar() {
        return mustContainUpperCaseChar;
    }

    public void setMustContainUpperCaseChar(boolean mustContainUpperCaseChar) {
        this.mustContainUpperCaseChar = mustContainUpperCaseChar;
    }

    public String getName() {
        return name;
    }

    // Only null and the empty string are refused; a name made of spaces passes. On refusal the
    // exception carries the key securitypolicy and the current name stays unchanged.
    public void setName(String name) {
        // Make sure name is not empty.
        if (name == null || name.isEmpty()) {
            throw new EmptyEntityNameException("securitypolicy");
        }
        this.name = name;
    }

    public boolean isPasswordCanBeLogin() {
        return passwordCanBeLogin;
    }

    public void setPasswordCanBeLogin(boolean passwordCanBeLogin) {
        this.passwordCanBeLogin = passwordCanBeLogin;
    }

    public int getPasswordHistoLength() {
        return passwordHistoLength;
    }

    public void setPasswordHistoLength(int passwordHistoLength) {
        this.passwordHistoLength = passwordHistoLength;
    }

    public int getPasswordValidityDuration() {
        return passwordValidityDuration;
    }

    public void setPasswordValidityDuration(int passwordValidityDuration) {
        this.passwordValidityDuration = passwordValidityDuration;
    }

    public boolean isSuccessiveCharsMustBeDifferent() {
        return successiveCharsMustBeDifferent;
    }

    public void setSuccessiveCharsMustBeDifferent(boolean successiveCharsMustBeDifferent) {
        this.successiveCharsMustBeDifferent = successiveCharsMustBeDifferent;
    }

    public boolean isGlobalPolicy() {
        return globalPolicy;
    }

    // Changes only this instance; other policies keep their flag until they are updated
    // themselves.
    public void setGlobalPolicy(boolean isGlobal) {
        this.globalPolicy = isGlobal;
    }

    // Turns off the lowercase, uppercase, digit, special-character and successive-character rules;
    // lengths, passwordCanBeLogin, history length and the numberOf counts are left as they are.
    public void resetPasswordPolicy() {

        this.mustContainLowerCaseChar = false;
        this.mustContainUpperCaseChar = false;
        this.mustContainDigit = false;
        this.mustContainSpecialChar = false;
        this.successiveCharsMustBeDifferent = false;
    }
    
    // Count of digits tied to mustContainDigit; defaults to 1 and is copied by the copy
    // constructor.
    public int getNumberOfDigits() {
        return numberOfDigits;
    }

    public void setNumberOfDigits(int numberOfDigits) {
        this.numberOfDigits = numberOfDigits;
    }

    public int getNumberOfLowerCaseChars() {
        return numberOfLowerCaseChars;
    }

    public void setNumberOfLowerCaseChars(int numberOfLowerCaseChars) {
        this.numberOfLowerCaseChars = numberOfLowerCaseChars;
    }

    public int getNumberOfSpecialChars() {
        return numberOfSpecialChars;
    }

    public void setNumberOfSpecialChars(int numberOfSpecialChars) {
        this.numberOfSpecialChars = numberOfSpecialChars;
    }

    public int getNumberOfUpperCaseChars() {
        return numberOfUpperCaseChars;
    }

    public void setNumberOfUpperCaseChars(int numberOfUpperCaseChars) {
        this.numberOfUpperCaseChars = numberOfUpperCaseChars;
    }

    public int getWarningTime() {
        return warningTime;
    }

    // warningTime defaults to 60 and is copied by the copy constructor; the setter stores any int.
    public void setWarningTime(int warningTime) {
        this.warningTime = warningTime;
    }

}
