/*
 * Enumerates the outcomes attached to audit log messages, each constant overriding toString with a
 * readable label. name() and valueOf keep the constant identifiers, so a label such as "Storage
 * error" cannot be turned back into EDA_AUDIT_STORAGE_ERROR with valueOf.
 */
package com.zalmeto.eda.framework.security.model.define;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public enum ResultCodeEnum
{
	// Log audit message codes
	EDA_AUDIT_SUCCESS
	{
		@Override
		public String toString()
		{
			// The single success outcome among the constants listed here.
			return "Success";
		}
	},

	EDA_ACAUDIT_WRONGLOGINPW
	{
		@Override
		public String toString()
		{
			return "Wrong login/password";
		}
	},

	EDA_AUDIT_ACCOUNT_REVOKED
	{
		@Override
		public String toString()
		{
			return "Account Revoked";
		}
	},

	EDA_ACAUDIT_INVALIDNEWPASSWORD
	{
		@Override
		public String toString()
		{
			return "Invalid new password";
		}
	},

	EDA_ACAUDIT_INVALIDUSER
	{
		@Override
		public String toString()
		{
			return "Invalid user";
		}
	},

	EDA_ACAUDIT_ALREADYLOGGED
	{
		@Override
		public String toString()
		{
			return "Already logged";
		}
	},

	EDA_ACAUDIT_NOLDAPGROUP
	{
		@Override
		public String toString()
		{
			return "No LDAP group found";
		}
	},

	EDA_ACAUDIT_USERNOLDAP
	{
		@Override
		public String toString()
		{
			return "No User LDAP found";
		}
	},

	EDA_ACAUDIT_ALREADYLOGOUT
	{
		@Override
		public String toString()
		{
			return "User already logout";
		}
	},

	EDA_AUDIT_STORAGE_ERROR
	{
		@Override
		public String toString()
		{
			return "Storage error";
		}
	},

	EDA_ACAUDIT_INTERNALERROR
	{
		@Override
		public String toString()
		{
			return "Unknown internal error";
		}
	},

	EDA_AUDIT_NO_SEC_PROFILE
	{
		@Override
		public String toString()
		{
			return "No security profile for the account";
		}
	},

	EDA_AUDIT_LOGIN_INACTIVITY
	{
		@Override
		public String toString()
		{
			return "Login inactivity itimeout";
		}
	},

	EDA_AUDIT_FAILED
	{
		@Override
		public String toString()
		{
			// Generic failure label that names no cause, unlike the more specific codes above.
			return "Failed";
		}
	}

}
