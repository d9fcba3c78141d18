/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.svc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.NewDeployment;
import org.jbpm.api.RepositoryService;
import org.jbpm.jpdl.internal.xml.JpdlParser;
import org.jbpm.pvm.internal.cfg.JbpmConfiguration;
import org.jbpm.pvm.internal.env.Environment;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;

/** Deploys jPDL files into the configuration's in-memory repository. */
public class RepositoryServiceImpl implements RepositoryService {

    private final JbpmConfiguration configuration;

    public RepositoryServiceImpl(JbpmConfiguration configuration) {
        this.configuration = configuration;
    }

    public NewDeployment createDeployment() {
        return new Deployment();
    }

    class Deployment implements NewDeployment {
        private final List<File> files = new ArrayList<File>();

        public NewDeployment addResourceFromFile(File file) {
            files.add(file);
            return this;
        }

        /** Parses every file first (a bad one fails the whole deployment), then registers them. */
        public String deploy() {
            Environment environment = configuration.openEnvironment();
            Environment.push(environment);
            try {
                JpdlParser parser = configuration.getJpdlParser();
                List<ProcessDefinitionImpl> definitions = new ArrayList<ProcessDefinitionImpl>();
                for (File file : files) {
                    definitions.add(parser.parse(file));
                }
                for (ProcessDefinitionImpl definition : definitions) {
                    configuration.register(definition);
                }
                return configuration.nextDeploymentId();
            } finally {
                Environment.pop();
            }
        }
    }
}
