package com.zalmeto.eda.framework.common.business.interfaces.validation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentValidator;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IFrameworkComponentServices;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.ILightMetaData;
import com.zalmeto.eda.framework.common.business.interfaces.exceptions.FrameworkErrorCode;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IFrameworkRegistry;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorDetails;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.IBaseAppException;
import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;
import com.zalmeto.eda.framework.errorhandling.interfaces.registry.IErrorHandlingService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * This class represents the context of a validation session.
 * 
 */
@ProviderType
public final class ValidationContext
{
    /**
     * Used only by addGeneralExceptionError, which logs the full exception when a validator throws
     * something other than an EHF exception.
     */
    private static final ExpLogger LOGGER = new ExpLogger (ValidationContext.class.getName());

    /**
     * Never null after construction. The constructor substitutes
     * DefaultMultipleComponentValidationCallback when none is given.
     */
    private IMultipleComponentValidationService.IMultipleComponentValidationCallback callback;
    private Long errorLimit;

    /**
     * Cumulative across all components validated by this context. It only counts SEVERE and ERROR
     * entries, and only while errorLimit is set.
     */
    private long errorCount = 0;
    /**
     * Context-wide flag. Once false it stays false for the rest of the session.
     */
    private boolean isValid = true;

    // The validation results gathered so far.
    // Note that this can also contain results for components which are not in the validation
    // context.
    private final List<IComponentValidationResult> results =
            new ArrayList<IComponentValidationResult>();

    // The validation results keyed by component ID
    // Note that this can also contain results for components which are not in the validation
    // context.
    private final Map<String, IComponentValidationResult> mapResults =
            new HashMap<String, IComponentValidationResult>();

    // The IDs of all the components in this context.
    private final Set<String> componentIDs = new HashSet<String>();

    // The IDs of all the components in this context which have already been validated.
    private final Set<String> componentIDsDone = new HashSet<String>();
    
    /**
     * A metadata key used to persist the direct dependencies.
     */
    public static final String METAKEY_DEPENDENCIES = "DEPENDENCIES";
    /**
     * A list with one IValidationError with Severity INFO and message cancelled.
     * This is intended as a result of cancelled validation.
     */
    private static final List<IValidationError> CANCELLED_ERROR = new ArrayList<IValidationError>();

    //just the default message of this no errors component
    private static String invalidComponentWithNoErrorsMessage;
    
    /**
     * Runs at class load. A missing Bundle or key throws MissingResourceException here, so the
     * class fails to initialise.
     */
    static
    {//init CANCELLED_ERROR
        ErrorCode errorCode = new ErrorCode (
                ErrorCode.ExceptionType.BUSINESS, 
                ErrorCode.EnvironmentType.EDITOR,
                FrameworkErrorCode.COMPONENT_ABBREV, 
                "00105");
        IValidationError cancelledError = new ValidationError (Severity.INFO, errorCode);
        CANCELLED_ERROR.add (cancelledError);
        
        // Initialize invalidComponentWithNoErrorsMessage
        ResourceBundle bundle = ResourceBundle.getBundle (
                ValidationContext.class.getPackage().getName() + ".Bundle");
        invalidComponentWithNoErrorsMessage = bundle.getString ("no.errors.for.invalid.component");
    }

    /**
     * The default MultipleComponentValidationCallback. This is simply an adapter providing default
     * implementations for all methods.
     * 
     */
    private static class DefaultMultipleComponentValidationCallback implements
            IMultipleComponentValidationService.IMultipleComponentValidationCallback
    {
        private IFrameworkComponentServices fcs;
        private final Map<String, Object> meta = new HashMap<String, Object> ();

        @Override
        public boolean accept (IComponent component)
        {
          return true;
        }

        @Override
        public boolean start()
        {
            return true;
        }

        @Override
        public boolean preValidateComponent (IComponent component)
        {
            return true;
        }

       @Override
       public boolean postValidateComponent (
           IComponent component, List<IComponentValidationResult> valResults,
           boolean lastComponent)
       {
          return true;
       }

        @Override
        public boolean isCancelled()
        {
            return false;
        }

        @Override
        public IMultipleComponentValidationService.RESULT validateComponent (
                IComponent component,
                List<IValidationError> validationErrors, ValidationContext context)
        {
            // With no IComponentValidator registered for the type, the component is reported
            // INVALID.
            IComponentValidator validator = FrameworkRegistry.instance()
                    .getComponentManager (component.getComponentType()).getService (IComponentValidator.class);
            boolean isValid = false;
            if (validator != null)
            {
               isValid = validator.validate (component, validationErrors, context);
            }
            return isValid ? IMultipleComponentValidationService.RESULT.VALID
                    : IMultipleComponentValidationService.RESULT.INVALID;
        }

        @Override
        public void done (boolean isValid, List<IComponentValidationResult> valResults,
                boolean errorLimitReached)
        {
           // just a dummy implementation of this interface
        }

        @Override
        public String getComponentPath (IComponent component)
        {
            return null;
        }

        @Override
        public String getRevision (IComponent component)
        {
            return null;
        }

        @Override
        public boolean isUserArea (IComponent component)
        {
            return false;
        }

       @Override
       public Map<String, Object> getMeta()
       {
         return meta;
       }

        @Override
        public Collection<IComponent> getDirectDependencies (IComponent component) {
          // The component services are looked up on first use and then cached for this callback
          // instance.
          if (null == fcs)
          {
              fcs = FrameworkRegistry.instance().getFrameworkService(IFrameworkComponentServices.class);
           }
          return fcs.getDirectDependencies(component,true);
        }

        @Override
        public IComponent prepareValidationComponent(IComponent component)
        {
           return component;
        }

        @Override
        public Collection<ILightMetaData> getRecycledDependencies(String compObjId)
        {
           return Collections.emptyList();
        }
    }

    /**
     * ValidationContext with no specific components.
     */
    public ValidationContext()
    {
        // No component IDs means isInContext accepts every component, and there is no error limit.
        this (null, null, null);
    }

    /**
     * Create a new instance of ValidationContext.
     * 
     * @param components
     *            The components of the context in which is being validated. Other related components
     *            may be validated but invalidity of these related components will not render the
     *            given context invalid.
     * @param callback
     *            An optional callback object for customizing behaviour.
     * @param errorLimit
     *            Optional error limit (for <code>null</code> no limit). The value restricts the total
     *            number of validation errors of SEVERE or ERROR severity.
     */
    public ValidationContext (Collection<IComponent> components,
            IMultipleComponentValidationService.IMultipleComponentValidationCallback callback, Long errorLimit)
    {
        this.callback = (callback != null) ? callback : new DefaultMultipleComponentValidationCallback();
        this.errorLimit = errorLimit;

        if (components != null)
        {
            for (IComponent c : components)
            {
                componentIDs.add (c.getObjectID());
            }
        }
    }

   /**
     * @return true, if the component is in the context or no specific component is given. 
     */
    public boolean isInContext (IComponent component)
    {
      // An empty ID set means "no restriction", so every component counts as in context.
      return componentIDs.isEmpty() || componentIDs.contains (component.getObjectID());
    }

    /**
     * 
     * @return true, if the component is valid or if the component hasn't been validated.
     */
    public boolean isValid (IComponent component)
    {
        boolean ret = true;
        IComponentValidationResult result = getComponentValidationResult (component);
        if (null != result)
        {
            ret = result.isValid();
        }
        return ret;
    }

  /**
   * @return true, if an error limit is set and the number of counted errors has reached it.
   */
  public boolean errorLimitReached()
    {
      // Plain equality with the running count. A limit of 0 therefore reports as reached before
      // anything is validated.
      return errorLimit != null && errorCount == errorLimit.longValue();
    }

    /**
     * 
     * @param component
     *            The component to be validated.
     * @return Result of the validation or <code>null</code> if the component is not in validation context.
     */
    public IComponentValidationResult getComponentValidationResult (IComponent component)
    {
        IComponentValidationResult ret = mapResults.get (component.getObjectID());
        
        // Lazy validation on first request, with last=false. This happens only for in-context
        // components that are not yet validated. Components that are already validated and have no
        // errors return null here.
        if (null == ret && !isValidated(component) && isInContext(component))
        {
           validate (component, false);
           ret = mapResults.get (component.getObjectID());
        }
        return ret;
    }

    /**
     * True from the moment validate starts on the component, not only after it finishes.
     */
    private boolean isValidated(IComponent component)
    {
      return componentIDsDone.contains(component.getObjectID());
    }

    /**
     * The list keeps every result in order, while the map keeps only the latest per object ID. A
     * cancelled result added after an error result replaces it in the map but not in the list.
     */
    private void add(IComponentValidationResult result)
    {
      results.add(result);
      mapResults.put (result.getObjectId(), result);
    }

    /**
     * Validate a single component.
     * 
     * @param component
     *            The component to be validated.
     * @param last
     *            Is this component the last?
     * @return whether to stop (cancel) further validations after this component
     */
    public boolean validate (IComponent component, boolean last)
    {
    	boolean stop = false;
        if( !isValidated(component) )
        {
            // Marked done before validation starts. A validator that asks this context about the
            // same component (re-entrantly) then gets null and isValid true instead of recursing.
            componentIDsDone.add (component.getObjectID());
        
            List<IValidationError> errors = new ArrayList<IValidationError> ();
  
            // Find the path, revision and user area values.
            String path = null;
            String revision = null;
            boolean isUserArea = false;
            // Optimization for the default callback and embedded components - 
            // if component comes from external places they might not have an objectID or revision.
            if (!(callback instanceof DefaultMultipleComponentValidationCallback) 
                    && !component.isEmbedded())
            {
                path = callback.getComponentPath (component);
                revision = callback.getRevision (component);
                isUserArea = callback.isUserArea (component);
            }
  
            Collection<ILightMetaData> wrongDeps = new ArrayList<ILightMetaData>();
            // Only non-embedded components with a repository ID are checked for dependencies in
            // the recycle bin.
            if (!component.isEmbedded() && component.getRepositoryID() != null)
            {
               wrongDeps = callback.getRecycledDependencies(component.getObjectID());
            }
            // The recycle-bin error is recorded first and stays in the list. When
            // preValidateComponent accepts, res is then replaced by the callback's own result
            // unless it is already INVALID.
            IMultipleComponentValidationService.RESULT res =
                  addReferenceToRecycleBinError (errors, wrongDeps);
            if (callback.preValidateComponent (component))
            {
                boolean componentValid = true;
                try
                {
                    IMultipleComponentValidationService.RESULT validatorRes =
                          callback.validateComponent (component, errors, this);
                    if (res != IMultipleComponentValidationService.RESULT.INVALID)
                    {
                        res = validatorRes;
                    }
                }
                catch (final Exception ex)
                {
                    // On an exception res keeps its earlier value, but the context is marked
                    // invalid regardless.
                    isValid = false;
                    componentValid = false;
  
                    if (isEHFException (ex))
                    {
                        addEHFExceptionError (errors, ex);
                    }
                    else
                    {
                        addGeneralExceptionError (errors, ex);
                    }
                }
  
                // This test is necessary because it is possible that some validation errors were added,
                // but the implementation still did not (explicitly) return an explicit result.
                if (res == IMultipleComponentValidationService.RESULT.INVALID)
                {
                    componentValid = false;
                    if (isInContext (component))
                    {
                        isValid = false;
                    }
                }
  
                /*
                 * Apply error limit if set i.e. finish with the first SEVERE or ERROR IValidationError
                 * after the error limit number is reached: The remaining IValidationErrors are not
                 * necessary.
                 */
                if( null != errorLimit )
                {
                	// Every error is checked, not only counted ones. The count grows by at most
                	// one per step, so the loop stops exactly at the limit. Example: limit 3,
                	// count already 2, errors [WARN, ERROR, SEVERE]. ERROR makes the count 3 at
                	// i=1, so the list is cut to [WARN, ERROR].
                	for( int i = 0; i < errors.size(); i++ )
                	{
                		IValidationError nextError = errors.get( i );
                		if( (nextError.getSeverity() == Severity.SEVERE || nextError.getSeverity() == Severity.ERROR) )
                		{
                			errorCount++;
                		}
                		if( errorCount == errorLimit )
        				{
        					if( errors.size() > i + 1 )
        					{
        						// subList returns a view of the original list. The error that hit
        						// the limit is kept, and only the errors after it are dropped.
        						errors = errors.subList( 0, i + 1 );
        					}
        					// stop is also passed to postValidateComponent as "last", so the
        					// callback sees this as the final component.
        					stop = true;
        					break;
        				}
                	}
                }
  
                // This is to catch the situation where the validator returned INVALID but did not actually report the errors.
                if (res == IMultipleComponentValidationService.RESULT.INVALID && errors.isEmpty()) 
                {
                  errors.add(new IValidationError()
                  {
                    @Override public Severity getSeverity() { return Severity.SEVERE; }
                    @Override public void setSeverity(Severity level) {}
                    @Override public void setError(ErrorCode errorCode, String... arguments) {}
                    @Override public ErrorCode getErrorCode() {return null;}
                    @Override public String getMessage() {return invalidComponentWithNoErrorsMessage;}
                  });
                }
  
                // The result carries this component's own validity. Components without errors
                // get no result, and isValid(component) reports them as valid.
                if (!errors.isEmpty())
                {
                   // Create the component validation result.
                   add(new ComponentValidationResult (componentValid, errors, path, revision, isUserArea, component));
                }
  
                // Passing false from the callback cancels the session. A cancelled result is added
                // for this component and stop is returned.
                if (!callback.postValidateComponent (component, results, (last || stop)))
                {
                    add(new ComponentValidationResult (false, CANCELLED_ERROR, path, revision, isUserArea, component));
                    stop = true;
                }
            }
            else
            {
                // preValidateComponent refused the component, so it is not validated and the
                // session stops.
                add(new ComponentValidationResult (false, CANCELLED_ERROR, path, revision, isUserArea, component));
                stop = true;
            }
        }
        else
        {
           // An already-validated component passed as the last one still triggers
           // postValidateComponent, so the callback always gets its final notification.
           if (last)
           {
              callback.postValidateComponent(component, results, last);
           }
        }
        return stop;
    }

    /**
     * The validation state.
     * 
     * @return Is this context valid? (valid indicated by the absence of validation errors)
     */
    public boolean isValid()
    {
        return isValid;
    }

    /**
     * Only the exception itself and its direct cause are inspected, not deeper causes.
     */
    private static boolean isEHFException (final Throwable ex)
    {
        return ex instanceof IBaseAppException || ex.getCause() instanceof IBaseAppException;
    }

    /**
     * The validation results gathered so far. Note the result can change (the returned collection is
     * updated by the framework) if further components are validated (see
     * <code>validate(IComponent, boolean)</code>).
     * 
     * @return the results gathered so far.
     */
    public List<IComponentValidationResult> getResults()
    {
        // The live internal list is returned. It grows as further components are validated.
        return results;
    }

   /**
    *   Get a map for storing additional information
    * by external applications.
    * 
    * @return A suited map for storing meta information - if null, then there is no 
    *   way to store additional information for this context. 
    */
   public Map<String, Object> getMeta()
   {
     // Delegates to the callback. The default callback returns a map owned by that callback
     // instance.
     return callback.getMeta();
   }

    /**
     * Add an error for an EHF Exception.
     * 
     * @param errors
     *            A collection of errors to which (new) errors should be added.
     * @param exception
     *            The Exception which occurred.
     */
    private static void addEHFExceptionError (List<IValidationError> errors,
            final Throwable exception)
    {
        // Stays null only if neither the exception nor its cause is an IBaseAppException. The
        // caller checks this with isEHFException first.
        ErrorCode errorCode = null;
        if (exception instanceof IBaseAppException)
        {
            errorCode = ((IBaseAppException) exception).getErrorCode();
        }
        else if (exception.getCause() instanceof IBaseAppException)
        {
            errorCode = ((IBaseAppException) exception.getCause()).getErrorCode();
        }

        addSevereError (errors, errorCode);
    }

    /**
     * Add an error listing the dependencies which are in the recycle bin.
     * 
     * @param errors
     *            A collection of errors to which (new) errors should be added.
     * @param wrongDependencies
     *            The dependencies which are in the recycle bin.
     * @return INVALID if such dependencies exist, VALID otherwise.
     */
    private static IMultipleComponentValidationService.RESULT addReferenceToRecycleBinError(
          List<IValidationError> errors, Collection<ILightMetaData> wrongDependencies)
   {
      // Null or empty input adds nothing and yields VALID.
      if (wrongDependencies != null && !wrongDependencies.isEmpty())
      {
         final ErrorCode errorCode =
               new ErrorCode( ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.BACKEND,
                     FrameworkErrorCode.COMPONENT_ABBREV,
                     "00109" );

         StringBuilder stringBuilder = new StringBuilder();
         // Names are joined with ", ". Dependencies A and B give "A, B".
         boolean addComa = false;
   
         for (ILightMetaData meta : wrongDependencies)
         {
            if (addComa)
               stringBuilder.append(", ");
            else
               addComa = true;
   
            stringBuilder.append(meta.getName());
         }
   
         final IValidationError err =
               new ValidationError( Severity.ERROR, errorCode, stringBuilder.toString() );
         errors.add( err );
   
         return IMultipleComponentValidationService.RESULT.INVALID;
      }
      return IMultipleComponentValidationService.RESULT.VALID;
   }

    /**
     * @param errors
     *            A collection of errors to which (new) errors should be added.
     * @param exception
     *            The Exception which occurred.
     */
    private static void addGeneralExceptionError (List<IValidationError> errors,
            final Throwable exception)
    {
        LOGGER.error ("Exception thrown during component validation", exception);
        final ErrorCode errorCode =
                new ErrorCode (ErrorCode.ExceptionType.BUSINESS,
                        ErrorCode.EnvironmentType.BACKEND,
                        FrameworkErrorCode.COMPONENT_ABBREV,
                        "00107");

        addSevereError (errors, errorCode);
    }

    /**
     * Wraps another error code's text: the entry has ERROR severity and code 00106, and the
     * looked-up message and details of the given code are passed as its two arguments.
     */
    private static void addSevereError (List<IValidationError> errors,
            final ErrorCode exceptionErrorCode)
    {
        String message = "";
        String details = "";
        try
        {
            final IFrameworkRegistry registry = FrameworkRegistry.instance();
            final IErrorHandlingService ehfService =
                    registry.getFrameworkService (IErrorHandlingService.class);
            final ErrorDetails errorDetails = ehfService.getErrorDetails (exceptionErrorCode);
            message = errorDetails.getMessage();
            details = errorDetails.getDetails();
        }
        catch (final Exception ex)
        {
            // If the lookup fails, the empty message and details are kept, so an error entry is
            // still added.
            LOGGER.error ("Error retrieving error code details", ex);
        }

        final ErrorCode errorCode =
                new ErrorCode (ErrorCode.ExceptionType.BUSINESS,
                        ErrorCode.EnvironmentType.BACKEND,
                        FrameworkErrorCode.COMPONENT_ABBREV,
                        "00106");

        final ValidationError ve = new ValidationError (Severity.ERROR, errorCode, message, details);
        errors.add (ve);
    }
}
