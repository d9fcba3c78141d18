package com.zalmeto.eda.component.entity.model.validation.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.validation.Severity;

import java.util.List;

/**
 * Represents the validation rule hierarchy.
 */
@ProviderType
public interface IValidationRule {

    /**
     * Validates rules.
     *
     * @return true, if success.
     */
    boolean validate();

    /**
     * Returns the severity.
     *
     * @return the severity.
     */
    Severity getSeverity();

    /**
     * Gets the error message.
     *
     * @return the error message.
     */
    List<IValidationError> getErrorMessage();

    /**
     * Adds rules to executed on success.
     *
     * @param rule
     *            the rule.
     */
    public <T extends IValidationRule> void addRulesToExecuteOnSuccess(T rule);

    /**
     * Gets the rules to execute on success.
     *
     * @return the rules to execute on success.
     */
    public List<IValidationRule> getRulesToExecuteOnSuccess();


    /**
     * Adds rules to executed on failure.
     *
     * @param rule
     *            the rule.
     */
    public <T extends IValidationRule> void addRulesToExecuteOnFailure(T rule);

    /**
     * Gets the rules to execute on failure.
     *
     * @return the rules to execute on failure.
     */
    public List<IValidationRule> getRulesToExecuteOnFailure();

    /**
     * Adds rules to executed in all cases.
     *
     * @param rule
     *            rule.
     */
    public <T extends IValidationRule> void addAllCasesRule(T rule);

    /**
     * Gets the rules to execute on all cases.
     *
     * @return the rules to execute on all cases.
     */
    public List<IValidationRule> getAllCasesRules();

}
