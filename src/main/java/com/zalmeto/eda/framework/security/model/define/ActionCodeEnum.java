/*
 * Enumerates the actions recorded in audit log messages, pairing each constant with a readable
 * label. Each constant overrides toString, so printing or concatenating one yields its label,
 * while name() and valueOf still work on the constant identifier. The labels are free text, and no
 * method here maps a label back to its constant.
 */
package com.zalmeto.eda.framework.security.model.define;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public enum ActionCodeEnum
{
	// Log audit message codes
	EDA_AUDIT_LOGIN
	{
		// Giving a constant its own body makes it an anonymous subclass, so getClass() on it is
		// not ActionCodeEnum.class; use getDeclaringClass() to get the enum type.
		@Override
		public String toString()
		{
			// Label only: ActionCodeEnum.valueOf("Action Login") throws IllegalArgumentException,
			// while valueOf("EDA_AUDIT_LOGIN") returns this constant.
			return "Action Login";
		}
	},

	/**
	 * Identifiers mix the EDA_AUDIT_ and EDA_USAUDIT_ prefixes; stored or compared names must use
	 * each exact spelling, since renaming a constant changes name() and breaks valueOf on values
	 * stored earlier.
	 */
	EDA_USAUDIT_LOGOUT
	{
		@Override
		public String toString()
		{
			return "Action Logout";
		}
	},

	EDA_USAUDIT_PWCHANGE
	{
		@Override
		public String toString()
		{
			return "Action Change Password";
		}
	},

	EDA_AUDIT_USER_CREATED
	{
		@Override
		public String toString()
		{
			return "Action Create User";
		}
	},

	EDA_USAUDIT_GROUPADDED
	{
		@Override
		public String toString()
		{
			return "Action Add Group";
		}
	},

	EDA_USAUDIT_BRANCHADDED
	{
		@Override
		public String toString()
		{
			return "Action Add Branch";
		}
	},

	EDA_USAUDIT_USERUPDATED
	{
		@Override
		public String toString()
		{
			return "Action Update User";
		}
	},

	EDA_USAUDIT_GROUPUPDATED
	{
		@Override
		public String toString()
		{
			return "Action Update Group";
		}
	},

	EDA_USAUDIT_BRANCHUPDATED
	{
		@Override
		public String toString()
		{
			return "Action Update Branch";
		}
	},

	EDA_USAUDIT_USERDELETED
	{
		@Override
		public String toString()
		{
			return "Action Delete User";
		}
	},

	EDA_USAUDIT_GROUPDELETED
	{
		@Override
		public String toString()
		{
			return "Action Delete Group";
		}
	},

	EDA_USAUDIT_BRANCHDELETED
	{
		@Override
		public String toString()
		{
			return "Action Delete Branch";
		}
	},

	EDA_AUDIT_REVOKEUSER
	{
		@Override
		public String toString()
		{
			return "Action Revoke User";
		}
	},

	EDA_USAUDIT_MUSTCHANGEPASSWORD
	{
		@Override
		public String toString()
		{
			return "Action User Must Change Password";
		}
	},

	EDA_USAUDIT_FAILEDLOGINATTEMPT
	{
		@Override
		public String toString()
		{
			return "Action Lock for number Login Attempt failed";
		}
	},

	EDA_AUDIT_REVOKE_GROUP
	{
		@Override
		public String toString()
		{
			return "Revoke group";
		}
	},

	EDA_AUDIT_CHANGE_PASSWORD
	{
		@Override
		public String toString()
		{
			return "Change password";
		}
	},

	EDA_AUDIT_UPDATEORCREATE
	{
		@Override
		public String toString()
		{
			return "Update/Create";
		}
	},

	EDA_AUDIT_FLAG_USER_FOR_NEW_PW
	{
		@Override
		public String toString()
		{
			return "Flag user for new password";
		}
	},

	EDA_AUDIT_FLAG_GROUP_FOR_NEW_PW
	{
		@Override
		public String toString()
		{
			return "Flag group for new password";
		}
	},

	EDA_AUDIT_RETRIEVE_USER
	{
		@Override
		public String toString()
		{
			return "Retrieve user";
		}
	},

	EDA_AUDIT_DELETE_OBJECT
	{
		@Override
		public String toString()
		{
			return "Delete object";
		}
	},

	EDA_AUDIT_RETRIEVE_BRANCH
	{
		@Override
		public String toString()
		{
			return "Retrieve branch";
		}
	},

	EDA_AUDIT_RETRIEVE_SECURITY_PROFILE
	{
		@Override
		public String toString()
		{
			// This label omits the word Retrieve that the neighbouring retrieve codes use, so text
			// matches on it must use "Security profile" exactly.
			return "Security profile";
		}
	},

	EDA_AUDIT_RETRIEVE_SECURITY_POLICY
	{
		@Override
		public String toString()
		{
			return "Security policy";
		}
	},

	EDA_AUDIT_MOVE_BRANCH
	{
		@Override
		public String toString()
		{
			return "Move branch";
		}
	},

	EDA_AUDIT_COPY_BRANCH
	{
		@Override
		public String toString()
		{
			return "Copy branch";
		}
	},

	EDA_AUDIT_ADD_USER_TO_BRANCH
	{
		@Override
		public String toString()
		{
			// This label and the next one end with a full stop, unlike the others, so exact text
			// comparisons must include it.
			return "Add user to branch.";
		}
	},

	EDA_AUDIT_ADD_USER_TO_GROUP
	{
		@Override
		public String toString()
		{
			return "Add user to group.";
		}
	},

	EDA_AUDIT_ADD_SECURITY_PROFILE_TO_USER
	{
		@Override
		public String toString()
		{
			return "Add security profile to user";
		}
	},

	EDA_AUDIT_ADD_GROUP_BRANCH
	{
		@Override
		public String toString()
		{
			return "Add group to branch";
		}
	},

	EDA_AUDIT_ADD_SECURITY_PROFILE_TO_GROUP
	{
		@Override
		public String toString()
		{
			return "Add security profile to group";
		}
	},

	EDA_AUDIT_GENERATE_NEW_PASSWORD
	{
		@Override
		public String toString()
		{
			return "New password generated";
		}
	},

	EDA_AUDIT_RESET_SECURITY_PROFILES
	{
		@Override
		public String toString()
		{
			// Describes one bulk action over all security profiles, not a change to a single
			// object.
			return "Workflows rights have been reset for all Security Profiles";
		}
	}
}
