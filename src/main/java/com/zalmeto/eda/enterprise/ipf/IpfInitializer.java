/*
 * Holds the process-wide jBPM configuration and execution service in an enum singleton.
 * setJbpmConfig or setJbpmSpringConfig must run first. Each builds a process engine and passes it
 * to createServices, which keeps the engine, takes its execution service and gives the command
 * factory to a CustomExecutionServiceImpl. deployProcessFlow deploys a definition file and, for
 * the custom service, looks up the definition by the name read from the file, walks its activity
 * graph and registers it with the service.
 */
package com.zalmeto.eda.enterprise.ipf;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.jbpm.extension.CustomExecutionServiceImpl;
import com.zalmeto.eda.enterprise.jbpm.extension.ProcessInstanceCmdFactory;
import com.zalmeto.eda.enterprise.utils.xml.DocumentBuilderUtil;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jbpm.api.Configuration;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.JbpmException;
import org.jbpm.api.ProcessEngine;
import org.jbpm.pvm.internal.cfg.JbpmConfiguration;
import org.jbpm.pvm.internal.cfg.SpringConfiguration;
import org.jbpm.pvm.internal.env.Environment;
import org.jbpm.pvm.internal.model.Activity;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.Transition;
import org.jbpm.pvm.internal.session.RepositorySession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This is a singleton class for initializing JBPM related objects.
 *
 */
public enum IpfInitializer {
	INSTANCE;
	
    private static final transient Logger LOGGER = LoggerFactory.getLogger(IpfInitializer.class);

    /**
     * Null until createServices runs; the executors read it on every call.
     */
    private transient ExecutionService executionService;
    /**
     * Holds the process engine cast to JbpmConfiguration, so an engine of another type fails in
     * createServices with ClassCastException.
     */
    private JbpmConfiguration configuration;

    public ExecutionService getExecutionService() {
        return executionService;
    }

    /**
     * Builds the engine from the jBPM configuration resource named by jbpmConfig.
     */
    public void setJbpmConfig(final String jbpmConfig, final ProcessInstanceCmdFactory cmdFactory) {
        createServices(new Configuration().setResource(jbpmConfig).buildProcessEngine(), cmdFactory);
    }

    public void setJbpmSpringConfig(SpringConfiguration springConfig, ProcessInstanceCmdFactory cmdFactory) {

        createServices(springConfig.buildProcessEngine(), cmdFactory);

    }

    public void deployProcessFlow(final File file) throws CoreBusinessException {
        String processFlowName = null;

        try {
            LOGGER.debug(LoggerUtilities.getSLF4JMessage("Deployment [{}] started", file.getAbsolutePath()));
            // Read before deploying so the name is there for the lookup below and for the 16001
            // error arguments; a parse failure is reported as 16002.
            processFlowName = getProcessFlowName(file);
            configuration.getRepositoryService().createDeployment().addResourceFromFile(file).deploy();
            // Only the custom service is given the definition; with any other service the method
            // stops after deploying.
            if (executionService instanceof CustomExecutionServiceImpl) {
                Environment environment = configuration.openEnvironment();
                // The finally block closes the environment even when the lookup or the graph walk
                // throws.
                try {
                    RepositorySession repositorySession = (RepositorySession) environment
                            .get(RepositorySession.class);
                    ProcessDefinitionImpl processDefinition = repositorySession
                            .findProcessDefinitionByKey(processFlowName);
                    initializeRecursively(processDefinition.getInitial());
                    CustomExecutionServiceImpl customExecutionService = (CustomExecutionServiceImpl) executionService;
                    customExecutionService.setProcessDefinitionValue(processFlowName, processDefinition);
                } finally {
                    environment.close();
                }
            }

            LOGGER.info(LoggerUtilities.getSLF4JMessage("Deployment [{}] completed", file.getAbsolutePath()));
            LOGGER.info(LoggerUtilities.getSLF4JMessage("[TRACE] [Work Flow={}] is deployed successfully", processFlowName));
        } catch (JbpmException e) {
            CoreBusinessException cbe = CoreBusinessExceptionHandler
                    .handleException("16001", e, new String[]{file.getAbsolutePath(), processFlowName});

            throw cbe;
        } catch(Exception e) {
        	CoreBusinessException cbe = CoreBusinessExceptionHandler
                    .handleException("16002", e, new String[] {file.getAbsolutePath(),file.getName()});
        	
        	throw cbe;
        }
    }

    /**
     * Only the document's top-level nodes are checked, so a name is found only when the root
     * element is "process" in any letter case; otherwise null is returned. A root without a name
     * attribute ends in NullPointerException.
     */
    private String getProcessFlowName(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderUtil.newDocumentBuilderFactoryInstance();
        DocumentBuilder docBuilder = factory.newDocumentBuilder();
        docBuilder.setErrorHandler(null);
        Document doc;
        // try-with-resources closes the stream even when parsing fails.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            doc = docBuilder.parse(new InputSource(inputStream));
        }
        NodeList nodeList = doc.getChildNodes();
        String name = null;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node tempNode = nodeList.item(i);
            if (tempNode.getNodeName().equalsIgnoreCase("process")) {
                name = tempNode.getAttributes().getNamedItem("name").getNodeValue();
                break;
            }
        }
        return name;
    }

    private void createServices(ProcessEngine processEngine, ProcessInstanceCmdFactory cmdFactory) {
        configuration = (JbpmConfiguration) processEngine;
        executionService = processEngine.getExecutionService();

        if (executionService instanceof CustomExecutionServiceImpl) {
            ((CustomExecutionServiceImpl) executionService).setProcessInstanceCmdFactory(cmdFactory);
        }
    }

    /**
     * Starts the walk with an empty set of visited activities.
     */
    static void initializeRecursively(final Activity activity) {
        initializeRecursively(activity, new HashSet<Activity>());
    }

    /**
     * Cache the outgoingTransitionsMap information for each of the activities
     * under this activity.
     *
     * @param activity              The Activity
     * @param collectedActivities   The Activities collected so far
     */
    static void initializeRecursively(final Activity activity, final Set<Activity> collectedActivities) {
        // The result is discarded; the call is made only for its effect.
        activity.getOutgoingTransitionsMap();
        // Marking before recursing stops cycles: for A to B to A, A is added, B is visited and
        // added, and B's transition back to A is skipped.
        collectedActivities.add(activity);

        for (Transition transition : activity.getOutgoingTransitions()) {
            if (!collectedActivities.contains(transition.getDestination())) {
                initializeRecursively(transition.getDestination(), collectedActivities);
            }
        }
    }
}
