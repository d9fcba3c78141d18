package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

/**
 * Contains different states of execution for a workflow.
 *
 */
@ProviderType
public enum WebWorkflowState {

        /**
         * The state indicate the workflow is ended
         */
        END_WORKFLOW("End workflow"),

        /**
         * The state indicate the a search or a Loop activity is done
         */
        END_SEARCH_AND_LOOP_WORKFLOW("End search and loop workflow"),

        /**
         * The state indicate the a page flow should take over the execution of the
         * workflow state
         */
        EXECUTE_PAGE_FLOW("Execute page flow");

        private String state;

        WebWorkflowState(String state) {
                this.state = state;
        }

        @Override
        public String toString() {
                // Returns the display text, not the constant name: END_WORKFLOW gives "End
                // workflow", so valueOf(toString()) fails. Use name() for a round trip.
                return state;
        }

}
