/*
 * Reads the "message" process variable, passes it to the inherited processMessage, then takes the
 * "success" transition, or the "error" transition if any exception is thrown. The message is
 * written back to the execution whichever transition was taken.
 */
package com.zalmeto.eda.enterprise.createfile.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.createfile.AbstractFileCreator;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class FileCreatorNode creates the Node managed by the Invoker engine.
 */
public class FileCreatorNode extends AbstractFileCreator implements
        ActivityBehaviour {

    private static final long serialVersionUID = 9111299980302725834L;

    private final transient Logger logger = LoggerFactory.getLogger(FileCreatorNode.class);

    /*
     * (non-Javadoc)
     * @see
     * org.jbpm.api.activity.ActivityBehaviour#execute(org.jbpm.api.activity
     * .ActivityExecution)
     */
    @Override
    public void execute(final ActivityExecution execution) throws Exception {
        logger.debug("Entering File Creater");

        Message message = (Message) execution.getVariable("message");

        try {
            processMessage(message);
            execution.take("success");
        }

        // general core error
        catch (Exception ex) {
            logger.error("File creation failed", ex);
            execution.take("error");
        }

        // The message is saved on both paths, so changes processMessage made before a failure are
        // kept.
        logger.info("Exiting File Creater");

        // save the message back to the execution
        execution.setVariable("message", message);
    }
}
