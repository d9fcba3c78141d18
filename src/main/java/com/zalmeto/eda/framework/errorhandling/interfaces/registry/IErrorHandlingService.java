package com.zalmeto.eda.framework.errorhandling.interfaces.registry;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorDetails;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.IBaseAppException;
import com.zalmeto.eda.framework.errorhandling.interfaces.handler.handlerset.IHandlerSet;

import java.util.Locale;

/**
 * The Error Handling Service is used to help manage framework errors, and provide a consistent mechanism for handling various types of errors. There three types of error handling which are recognized:
 * <ul>
 * <li>UI Errors </li>
 * <li>Business Exceptions</li>
 * <li>Fatal Exceptions</li>
 * </ul>
 * 
 * To set up error handling, first an appropriate {@link IHandlerSet} implementation must be created, declared, and registered, and then the appropriate methods below must be
 * called depending on the error type. The {@link IHandlerSet} determines appropriate {@link IHandler} implementations to execute when various error conditions come up.
 * 
 */
@ProviderType
public interface IErrorHandlingService extends IFrameworkService
{

    /**
     * Build an error details object based on the error code passed
     * 
     * @param pErrorCode
     *            - error code that correlates to the error details
     * @param pParms
     *            - optional string parms to be used for substitution values in the error message
     * @return {@code ErrorDetails} - a POJO that contains all of the error details
     * @exception BusinessException
     * 
     */
    @SuppressWarnings("javadoc")
    ErrorDetails getErrorDetails(ErrorCode pErrorCode, String... pParms) throws BusinessException;

    /**
     * Build an error details object based on the error code, locale, and classloader passed
     * 
     * @param pLocale
     *            - used to determine the language - if null the default platform configuration will be used instead
     * @param pClassLoader
     *            - used to locate the classpath - if null the default context classloader will be used instead
     * @param pErrorCode
     *            - error code that correlates to the error details
     * @param pParms
     *            - optional string parms to be used for substitution values in the error message
     * @return {@code ErrorDetails} - a POJO that contains all of the error details
     * @exception BusinessException
     * 
     */
    @SuppressWarnings("javadoc")
    ErrorDetails getErrorDetails(Locale pLocale, ClassLoader pClassLoader, ErrorCode pErrorCode, String... pParms) throws BusinessException;

    // ------------
    // UI Handlers
    // ------------

    /**
     * Perform a simple error notification via the user interface (UI) or appropriate channels by using the framework error handler factory <br>
     * <br>
     * This will use the default error handler {@link IHandlerSet} which is obtained from {@link IFrameworkConfigurator#handlerSet()} <br>
     * <br>
     * <b>Note:</b> This is especially useful for logging validation type messages and other conditions where no java exception/error was thrown, but some sort of erroneous condition
     * occurred.
     * 
     * @param pErrorCode
     *            - error code that will be handled
     * @param pMsgParms
     *            - optional an array of string parms to be used for substitution values in the exception message
     */
    @SuppressWarnings("javadoc")
    void handleUIError(ErrorCode pErrorCode, String... pMsgParms);

    /**
     * Handle a simple UI error/condition. This is especially useful for logging validation type messages and other conditions where no java exception/error was thrown, but some sort
     * of erroneous condition occurred. <br>
     * <br>
     * If coding a custom {@link IHandlerSet} then please refer to the type of {@link IHandler} supported for this interface method invocation, which are UI Errors
     * 
     * @param pComponentAbbrev
     *            - the name of the component
     * @param pHandlerSetKey
     *            - used to find a specific handlerSet
     * @param pMsgParms
     *            - optional an array of string parms to be used for substitution values in the exception message
     */
    @SuppressWarnings("javadoc")
    void handleUIError(ComponentAbbrev pComponentAbbrev, String pHandlerSetKey, String... pMsgParms);

    /**
     * Handle a simple UI error based on the exception that was thrown. This is especially useful for logging business exceptions to the UI <br>
     * <br>
     * If coding a custom {@link IHandlerSet} then please refer to the type of {@link IHandler} supported for this interface method invocation, which are UI Errors
     * 
     * @param pBusinessEx
     *            - root {@link BusinessException} that encompasses the error that occurred
     */
    @SuppressWarnings("javadoc")
    void handleUIError(BusinessException pBusinessEx);

    // ------------
    // Java Exception Handlers
    // ------------

    /**
     * Handle a thrown exception based on the exception type.<br>
     * <br>
     * This method uses the framework error handler factory to offload the error into a number of different directions depending on the handler configuration <br>
     * <br>
     * If coding a custom {@link IHandlerSet} then please refer to the types of {@link IHandler}s supported for this interface method invocation, which are UI Errors, Business
     * Exceptions, and Fatal Exceptions
     * 
     * @param pException
     *            - base exception that is custom to the framework, or any other exception extended from the enhanced Try-with-Resources {@link ExceptionHandler} factory
     */
    void handleException(IBaseAppException pException);

    /**
     * Handle a thrown exception based on the exception type.<br>
     * <br>
     * This method uses the framework error handler factory to offload the error into a number of different directions depending on the handler configuration <br>
     * <br>
     * If coding a custom {@link IHandlerSet} then please refer to the types of {@link IHandler}s supported for this interface method invocation, which are UI Errors, Business
     * Exceptions, and Fatal Exceptions
     * 
     * @param pException
     *            - base exception that is custom to the framework, or any other exception extended from the enhanced Try-with-Resources {@link ExceptionHandler} factory
     * @param pMsgParms
     *            - parms to be used for substitution values in the exception message
     */
    void handleException(IBaseAppException pException, Object pMsgParms);

    /**
     * Handle a thrown exception based on the exception type.<br>
     * <br>
     * 
     * If coding a custom {@link IHandlerSet} then please refer to the types of {@link IHandler}s supported for this interface method invocation, which are UI Errors, Business
     * Exceptions, and Fatal Exceptions
     * 
     * @param pException
     *            - base exception that is custom to the framework, or any other exception extended from the enhanced Try-with-Resources {@link ExceptionHandler} factory
     * @param pHandlerSet
     *            - a handler set to run, if the pHandlerSet is {@code null}, the default HandlerSet is run
     */
    void handleException(IBaseAppException pException, IHandlerSet pHandlerSet);

    /**
     * Handle a thrown exception based on the exception type.<br>
     * <br>
     * 
     * If coding a custom {@link IHandlerSet} then please refer to the types of {@link IHandler}s supported for this interface method invocation, which are UI Errors, Business
     * Exceptions, and Fatal Exceptions
     * 
     * @param pException
     *            - base exception that is custom to the framework, or any other exception extended from the enhanced Try-with-Resources {@link ExceptionHandler} factory
     * @param pHandlerSet
     *            - a handler set to run
     * @param pMsgParms
     *            - parms to be used for substitution values in the exception message
     */
    void handleException(IBaseAppException pException, IHandlerSet pHandlerSet, Object pMsgParms);

}
