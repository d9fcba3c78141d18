/*
 * Database-service exception that tags each error as BACKEND and as coming from the DBSERV_ABBREV
 * component, so the caller supplies only the code, the cause and the message parameters.
 */
package com.zalmeto.eda.framework.database.service.business.exceptions;

import com.zalmeto.eda.framework.database.service.business.interfaces.DbServiceConst;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.SystemException;

/**
 * Exception for Database Service Facade.
 *
 */
public class DbServiceException extends SystemException {
	
	private static final long serialVersionUID = 1L;

	public DbServiceException(final String errorCode, final String[] errorParams, final Throwable exception)
	{
	        super(ErrorCode.EnvironmentType.BACKEND, DbServiceConst.DBSERV_ABBREV, errorCode, exception, errorParams);
	}
	
	public DbServiceException(final String errorCode, final Throwable exception)
	{
	        // Passes an empty parameter array instead of null; DbQueryParams uses this form with a
	        // null cause.
	        super(ErrorCode.EnvironmentType.BACKEND, DbServiceConst.DBSERV_ABBREV, errorCode, exception, new String[] {});
	}
}
