/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.svc;

import org.jbpm.api.JbpmException;
import org.jbpm.pvm.internal.cfg.JbpmConfiguration;
import org.jbpm.pvm.internal.cmd.Command;
import org.jbpm.pvm.internal.cmd.CommandService;
import org.jbpm.pvm.internal.env.Environment;
import org.jbpm.pvm.internal.session.DbSession;

/**
 * Runs each command in a new environment of the configuration, current for the command's thread; a failing
 * command's new process instances are dropped.
 */
public class CommandServiceImpl implements CommandService {

    private final JbpmConfiguration configuration;

    public CommandServiceImpl(JbpmConfiguration configuration) {
        this.configuration = configuration;
    }

    public <T> T execute(Command<T> command) {
        Environment environment = configuration.openEnvironment();
        Environment.push(environment);
        try {
            return command.execute(environment);
        } catch (RuntimeException e) {
            rollback(environment);
            throw e;
        } catch (Exception e) {
            rollback(environment);
            throw new JbpmException("couldn't execute " + command, e);
        } finally {
            Environment.pop();
        }
    }

    private static void rollback(Environment environment) {
        DbSession dbSession = (DbSession) environment.get(DbSession.class);
        if (dbSession != null) {
            dbSession.rollback();
        }
    }
}
