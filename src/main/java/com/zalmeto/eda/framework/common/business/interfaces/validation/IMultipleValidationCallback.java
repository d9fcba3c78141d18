/*
 * Callback that receives the results of validating several components at once; ValidationResults
 * maps a String key to a ValidationResult, which pairs an overall validity flag with per-component
 * details.
 */
package com.zalmeto.eda.framework.common.business.interfaces.validation;

import java.util.List;
import java.util.Map;

public interface IMultipleValidationCallback {

    void validationComplete(ValidationResults result);

    class ValidationResults {

        /**
         * Stays null until setValidationResults is called; the map is held by reference, not
         * copied.
         */
        private Map<String, ValidationResult> validationResults;

        public Map<String, ValidationResult> getValidationResults() {
            return validationResults;
        }

        public void setValidationResults(final Map<String, ValidationResult> validationResults) {
            this.validationResults = validationResults;
        }
    }

    class ValidationResult {

        /**
         * False until setValid is called.
         */
        private boolean valid;
        private List<IComponentValidationResult> details;

        public boolean isValid() {
            return valid;
        }

        public void setValid(final boolean valid) {
            this.valid = valid;
        }

        public List<IComponentValidationResult> getDetails() {
            return details;
        }

        public void setDetails(final List<IComponentValidationResult> details) {
            this.details = details;
        }
    }
}
