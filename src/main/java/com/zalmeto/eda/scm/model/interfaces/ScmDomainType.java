/*
 * Two SCM domain kinds, shared and user; each constant overrides toString to return the same text
 * as its name().
 */
package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Types of SCM domains
 */
@ProviderType
public enum ScmDomainType
{
	SHARED_DOMAIN
	{
		@Override
		public String toString()
		{
			return "SHARED_DOMAIN";
		}
	},
	USER_DOMAIN
	{
		@Override
		public String toString()
		{
			return "USER_DOMAIN";
		}
	};
}
