/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.env;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jbpm.pvm.internal.cfg.JbpmConfiguration;

/**
 * The objects a command or a parse can reach: its own (sessions), then those of the configuration.
 * The environment a CommandService opens is the current one of its thread until the command returns.
 */
public class Environment {

    private static final ThreadLocal<Deque<Environment>> CURRENT = new ThreadLocal<Deque<Environment>>() {
        @Override
        protected Deque<Environment> initialValue() {
            return new ArrayDeque<Environment>();
        }
    };

    private final JbpmConfiguration configuration;
    private final Map<Class<?>, Object> objects = new LinkedHashMap<Class<?>, Object>();

    public Environment(JbpmConfiguration configuration) {
        this.configuration = configuration;
    }

    public JbpmConfiguration getConfiguration() {
        return configuration;
    }

    public void set(Class<?> type, Object object) {
        objects.put(type, object);
    }

    /** The first object of that type: this environment's own, then the configuration's. */
    public Object get(Class<?> type) {
        for (Object object : objects.values()) {
            if (type.isInstance(object)) {
                return object;
            }
        }
        return configuration == null ? null : configuration.lookup(type);
    }

    /** An object by name from the configuration (or the Spring context behind it). */
    public Object get(String name) {
        return configuration == null ? null : configuration.lookup(name);
    }

    /** Nothing to release: the stand-in's sessions hold no connection. */
    public void close() {
    }

    public static Environment getCurrent() {
        return CURRENT.get().peek();
    }

    public static Object getFromCurrent(Class<?> type) {
        Environment environment = getCurrent();
        return environment == null ? null : environment.get(type);
    }

    public static void push(Environment environment) {
        CURRENT.get().push(environment);
    }

    public static void pop() {
        CURRENT.get().poll();
    }
}
