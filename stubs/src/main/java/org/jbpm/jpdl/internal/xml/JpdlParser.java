/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.jpdl.internal.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.JbpmException;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.jbpm.api.jpdl.DecisionHandler;
import org.jbpm.jpdl.internal.activity.JpdlBinding;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.util.XmlUtil;
import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.WireContext;
import org.jbpm.pvm.internal.wire.binding.ObjectBinding;
import org.jbpm.pvm.internal.xml.Parse;
import org.jbpm.pvm.internal.xml.Parser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads a jPDL process file: {@code <process name [key]>} with activities {@code start}, {@code end},
 * {@code end-error}, {@code end-cancel}, {@code decision} (a {@code <handler class|expr>} that is a
 * DecisionHandler) and the user activities of jbpm.user.activities.xml; each activity has a name and
 * {@code <transition name to>} children. Activity objects are made while parsing, so references resolve
 * in the environment current at deployment.
 */
public class JpdlParser extends Parser {

    public static final String USER_ACTIVITIES = "jbpm.user.activities.xml";

    public JpdlParser() {
        addBinding(new StartBinding());
        addBinding(new EndBinding("end", ExecutionImpl.STATE_ENDED));
        addBinding(new EndBinding("end-error", "error"));
        addBinding(new EndBinding("end-cancel", "cancel"));
        addBinding(new DecisionBinding());
        // Only start, the three end tags, decision and the user activities are bound here. jBPM 4
        // also binds state, fork, join, java, task and its other built-in activities, so those
        // tags find no binding in this stub.
        addBindingsFromResources(USER_ACTIVITIES);
    }

    public ProcessDefinitionImpl parse(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return parse(in, file.getPath());
        } catch (java.io.IOException e) {
            throw new JbpmException("couldn't read " + file, e);
        }
    }

    public ProcessDefinitionImpl parse(InputStream in, String source) {
        Parse parse = new Parse(source);
        Document document = parseDocument(in);
        Element processElement = document.getDocumentElement();
        if (!"process".equals(XmlUtil.getTagLocalName(processElement))) {
            throw new JbpmException(source + " is no process: its root is <" + processElement.getTagName() + ">");
        }
        String name = XmlUtil.attribute(processElement, "name");
        if (name == null || name.isEmpty()) {
            throw new JbpmException(source + ": process has no name");
        }
        String key = XmlUtil.attribute(processElement, "key");
        ProcessDefinitionImpl definition = new ProcessDefinitionImpl(name, key != null ? key : name);

        List<Element> transitionElements = new ArrayList<Element>();
        List<ActivityImpl> transitionSources = new ArrayList<ActivityImpl>();
        for (Element element : XmlUtil.elements(processElement)) {
            String tag = XmlUtil.getTagLocalName(element);
            // Swimlanes and on event listeners are skipped here without any effect, whereas jBPM 4
            // reads them into the process definition.
            if ("description".equals(tag) || "swimlane".equals(tag) || "on".equals(tag)) {
                continue;
            }
            String activityName = XmlUtil.attribute(element, "name");
            if (activityName == null) {
                activityName = tag;
            }
            if (definition.findActivity(activityName) != null) {
                parse.addProblem("duplicate activity name '" + activityName + "'", null, element);
                continue;
            }
            List<Element> transitions = XmlUtil.elements(element, "transition");
            for (Element transition : transitions) {
                element.removeChild(transition);
            }
            Object behaviour;
            try {
                behaviour = parseElement(element, parse);
            } catch (RuntimeException e) {
                parse.addProblem("couldn't make activity '" + activityName + "'", e, element);
                continue;
            }
            if (!(behaviour instanceof ActivityBehaviour)) {
                if (behaviour != null) {
                    parse.addProblem("activity '" + activityName + "' is no ActivityBehaviour: " + behaviour, null, element);
                }
                continue;
            }
            ActivityImpl activity = new ActivityImpl(activityName, (ActivityBehaviour) behaviour);
            definition.addActivity(activity);
            if ("start".equals(tag)) {
                if (definition.getInitial() != null) {
                    parse.addProblem("more than one start activity", null, element);
                }
                definition.setInitial(activity);
            }
            for (Element transition : transitions) {
                transitionElements.add(transition);
                transitionSources.add(activity);
            }
        }
        for (int i = 0; i < transitionElements.size(); i++) {
            Element element = transitionElements.get(i);
            String to = XmlUtil.attribute(element, "to");
            ActivityImpl destination = to == null ? null : definition.findActivity(to);
            if (destination == null) {
                parse.addProblem("transition to unknown activity '" + to + "' from '" + transitionSources.get(i).getName()
                        + "'", null, element);
                continue;
            }
            TransitionImpl transition = transitionSources.get(i).createOutgoingTransition(XmlUtil.attribute(element, "name"));
            transition.setDestination(destination);
        }
        if (definition.getInitial() == null) {
            parse.addProblem("no start activity in process '" + name + "'");
        }
        parse.checkErrors();
        return definition;
    }

    /** Start: passes on over its (default) transition. */
    static class StartBinding extends JpdlBinding {
        StartBinding() {
            super("start");
        }

        @Override
        public Object parse(Element element, Parse parse, Parser parser) {
            return new PassActivity();
        }
    }

    static class PassActivity implements ActivityBehaviour {
        private static final long serialVersionUID = 1L;

        public void execute(ActivityExecution execution) {
            // no transition taken: the execution goes on over the default one
        }
    }

    /** End: ends the process instance in a state ("ended", "error", "cancel"; attribute state overrides). */
    static class EndBinding extends JpdlBinding {
        private final String state;

        EndBinding(String tagName, String state) {
            super(tagName);
            this.state = state;
        }

        @Override
        public Object parse(Element element, Parse parse, Parser parser) {
            // jBPM 4's ends attribute, with which an end can finish only the arriving execution,
            // is not read here; every end activity calls ExecutionImpl.end with this state.
            String endState = XmlUtil.attribute(element, "state");
            return new EndActivity(endState != null ? endState : state);
        }
    }

    static class EndActivity implements ActivityBehaviour {
        private static final long serialVersionUID = 1L;
        private final String state;

        EndActivity(String state) {
            this.state = state;
        }

        public void execute(ActivityExecution execution) {
            ((ExecutionImpl) execution).end(state);
        }
    }

    /** Decision: its handler names the transition to take. */
    static class DecisionBinding extends JpdlBinding {
        DecisionBinding() {
            super("decision");
        }

        @Override
        public Object parse(Element element, Parse parse, Parser parser) {
            Element handlerElement = XmlUtil.element(element, "handler");
            // jBPM 4 can also choose the transition from an expr attribute on the decision or from
            // conditions on its transitions. This stub accepts only a handler element and reports
            // any other decision as a problem.
            if (handlerElement == null) {
                parse.addProblem("decision needs a <handler class|expr>", null, element);
                return null;
            }
            Object handler = WireContext.create((Descriptor) new ObjectBinding().parse(handlerElement, parse, wireParser));
            if (!(handler instanceof DecisionHandler)) {
                parse.addProblem("decision handler is no DecisionHandler: " + handler, null, element);
                return null;
            }
            return new DecisionActivity((DecisionHandler) handler);
        }
    }

    static class DecisionActivity implements ActivityBehaviour {
        private static final long serialVersionUID = 1L;
        private final DecisionHandler handler;

        DecisionActivity(DecisionHandler handler) {
            this.handler = handler;
        }

        public void execute(ActivityExecution execution) {
            execution.take(handler.decide(execution));
        }
    }
}
