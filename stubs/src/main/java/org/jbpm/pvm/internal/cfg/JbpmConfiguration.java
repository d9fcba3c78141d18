/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.cfg;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.jbpm.api.ExecutionService;
import org.jbpm.api.JbpmException;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.RepositoryService;
import org.jbpm.jpdl.internal.xml.JpdlParser;
import org.jbpm.pvm.internal.cmd.CommandService;
import org.jbpm.pvm.internal.env.Environment;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.session.DbSession;
import org.jbpm.pvm.internal.session.RepositorySession;
import org.jbpm.pvm.internal.svc.CommandServiceImpl;
import org.jbpm.pvm.internal.svc.ExecutionServiceImpl;
import org.jbpm.pvm.internal.svc.RepositoryServiceImpl;
import org.jbpm.pvm.internal.util.XmlUtil;
import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.WireContext;
import org.jbpm.pvm.internal.wire.binding.WireDescriptorBinding;
import org.jbpm.pvm.internal.wire.descriptor.ContextTypeRefDescriptor;
import org.jbpm.pvm.internal.wire.descriptor.ObjectDescriptor;
import org.jbpm.pvm.internal.wire.xml.WireParser;
import org.jbpm.pvm.internal.xml.Parse;
import org.jbpm.pvm.internal.xml.Parser;
import org.w3c.dom.Element;

/**
 * A process engine configured by a class path resource such as jbpm.cfg.xml:
 * {@code <jbpm-configuration><process-engine-context>} lists the services, each an element of a wire
 * binding: {@code <command-service/>}, {@code <repository-service/>}, {@code <execution-service/>}
 * and the user bindings of jbpm.user.wire.bindings.xml. Deployments and process instances are kept in
 * memory.
 */
public class JbpmConfiguration implements ProcessEngine {

    public static final String USER_WIRE_BINDINGS = "jbpm.user.wire.bindings.xml";

    private final String resource;
    private final Map<String, Object> objects = new LinkedHashMap<String, Object>();
    private final Map<String, List<ProcessDefinitionImpl>> definitionsByKey = new ConcurrentHashMap<String, List<ProcessDefinitionImpl>>();
    private final Map<String, ExecutionImpl> processInstances = new ConcurrentHashMap<String, ExecutionImpl>();
    private final AtomicLong deployments = new AtomicLong();
    private JpdlParser jpdlParser;
    private boolean built;

    public JbpmConfiguration() {
        this("jbpm.cfg.xml");
    }

    public JbpmConfiguration(String resource) {
        this.resource = resource;
    }

    public synchronized ProcessEngine buildProcessEngine() {
        if (!built) {
            objects.put("command-service", new CommandServiceImpl(this));
            objects.put("repository-service", new RepositoryServiceImpl(this));
            parseResource();
            jpdlParser = new JpdlParser();
            built = true;
        }
        return this;
    }

    private void parseResource() {
        InputStream in = Parser.classLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new JbpmException("configuration resource " + resource + " is not on the class path");
        }
        Element root;
        try (InputStream input = in) {
            root = Parser.parseDocument(input).getDocumentElement();
        } catch (java.io.IOException e) {
            throw new JbpmException("couldn't read " + resource, e);
        }
        WireParser parser = new WireParser();
        parser.addBinding(new WireDescriptorBinding("execution-service") {
            @Override
            public Object parse(Element element, Parse parse, Parser p) {
                ObjectDescriptor descriptor = new ObjectDescriptor(ExecutionServiceImpl.class);
                descriptor.addInjection("commandService", new ContextTypeRefDescriptor(CommandService.class));
                return descriptor;
            }
        });
        parser.addBindingsFromResources(USER_WIRE_BINDINGS);
        Parse parse = new Parse(resource);
        Map<String, Descriptor> descriptors = new LinkedHashMap<String, Descriptor>();
        for (Element context : XmlUtil.elements(root, "process-engine-context")) {
            for (Element element : XmlUtil.elements(context)) {
                String tag = XmlUtil.getTagLocalName(element);
                if (objects.containsKey(tag)) {
                    continue;
                }
                Object descriptor = parser.parseElement(element, parse);
                if (descriptor instanceof Descriptor) {
                    descriptors.put(tag, (Descriptor) descriptor);
                } else if (descriptor != null) {
                    parse.addProblem("<" + tag + "> describes no object", null, element);
                }
            }
        }
        parse.checkErrors();
        WireContext wireContext = new WireContext(new Environment(this));
        for (Map.Entry<String, Descriptor> entry : descriptors.entrySet()) {
            objects.put(entry.getKey(), wireContext.createObject(entry.getValue()));
        }
    }

    /** An environment over this configuration with a repository and a db session. */
    public Environment openEnvironment() {
        Environment environment = new Environment(this);
        environment.set(RepositorySession.class, new RepositorySession(definitionsByKey));
        // Every environment's sessions wrap the same two maps of this configuration, with no
        // transaction around them; in jBPM 4 the DbSession of an environment is backed by a
        // Hibernate session bound to a transaction.
        environment.set(DbSession.class, new DbSession(processInstances));
        return environment;
    }

    public ExecutionService getExecutionService() {
        return (ExecutionService) lookup(ExecutionService.class);
    }

    public RepositoryService getRepositoryService() {
        return (RepositoryService) lookup(RepositoryService.class);
    }

    public JpdlParser getJpdlParser() {
        return jpdlParser;
    }

    /** Adds the definition as the next version of its key. */
    public void register(ProcessDefinitionImpl definition) {
        List<ProcessDefinitionImpl> versions = definitionsByKey.computeIfAbsent(definition.getKey(),
                k -> new ArrayList<ProcessDefinitionImpl>());
        synchronized (versions) {
            definition.setVersion(versions.size() + 1);
            versions.add(definition);
        }
    }

    public String nextDeploymentId() {
        return String.valueOf(deployments.incrementAndGet());
    }

    public Object lookup(Class<?> type) {
        for (Object object : objects.values()) {
            if (type.isInstance(object)) {
                return object;
            }
        }
        return null;
    }

    public Object lookup(String name) {
        Object object = objects.get(name);
        return object != null ? object : lookupExternal(name);
    }

    /** Objects from outside the configuration; none here. */
    protected Object lookupExternal(String name) {
        return null;
    }
}
