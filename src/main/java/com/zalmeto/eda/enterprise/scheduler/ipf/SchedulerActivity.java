/*
 * jBPM activity that registers a Quartz cron job which later runs WorkFlowJob to start a workflow
 * with the process's current message. On success the process leaves by the success transition. If
 * the expression cannot be parsed or Quartz rejects the job, an error code and its parameters go
 * into the message under the configured keys, and the error transition is taken.
 */
package com.zalmeto.eda.enterprise.scheduler.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.ipf.JbpmExecutor;
import com.zalmeto.eda.enterprise.scheduler.WorkFlowJob;

import java.text.ParseException;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is an IPF activity, which schedules a Quartz Job
 * 
 * 
 */
public class SchedulerActivity implements ActivityBehaviour {

    private static final long serialVersionUID = -533086706131778362L;
    private final transient Logger logger = LoggerFactory.getLogger(SchedulerActivity.class);

    /**
     * Scheduler and executor are transient, so they are left out when the activity is serialized,
     * while the string settings are kept.
     */
    private transient Scheduler scheduler;
    private transient JbpmExecutor jbpmExecutor;
    private String workFlowId;
    private String cronExpression;

    private String jobName;
    private String errorCodeKey;
    private String errorParamKey;

    private static final String MESSAGE = "message";

    @Override
    public void execute(ActivityExecution execution) throws Exception {
        // The message is not checked here, so a null one is still stored in the job and only fails
        // later, when WorkFlowJob rejects it at firing.
        Message message = (Message) execution.getVariable(MESSAGE);

        // schedule the job
        JobDetail jobDetail = new JobDetail(jobName, Scheduler.DEFAULT_GROUP, WorkFlowJob.class);
        jobDetail.getJobDataMap().put("jbpm.executor", jbpmExecutor);
        jobDetail.getJobDataMap().put("work.flow.id", workFlowId);
        jobDetail.getJobDataMap().put("message", message);
        try {
            // The trigger is named after the workflow id, and its constructor parses the cron
            // expression, throwing ParseException for an invalid one. Reusing a job or trigger
            // name already held by the scheduler makes scheduleJob throw SchedulerException, so
            // running this activity twice with the same settings takes the error branch.
            CronTrigger cronTrigger = new CronTrigger(workFlowId, Scheduler.DEFAULT_GROUP, cronExpression);
            scheduler.scheduleJob(jobDetail, cronTrigger);
            execution.setVariable(MESSAGE, message);
            execution.take("success");
        } catch (ParseException ex) {
            logger.debug(ex.toString(), ex);
            logger.error(ex.toString(), ex);
            // Without a message, no error details are recorded, but the error transition is still
            // taken.
            if (message != null) {
                message.put(errorCodeKey, "03002");
                String[] params = new String[] { cronExpression };
                message.put(errorParamKey, params);
            }
            execution.setVariable(MESSAGE, message);
            execution.take("error");
        } catch (SchedulerException ex) {
            logger.debug(ex.toString(), ex);
            logger.error(ex.toString(), ex);
            if (message != null) {
                message.put(errorCodeKey, "03001");
                // The parameters are job name, workflow id and cron expression, in that order,
                // whereas a parse failure passes only the expression.
                String[] params = new String[] { jobName, workFlowId, cronExpression };
                message.put(errorParamKey, params);
            }
            execution.setVariable(MESSAGE, message);
            execution.take("error");
        }

    }

    /**
     * @param cronExpression
     *            The cronExpression to set.
     */
    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    /**
     * @param errorCodeKey
     *            The errorCodeKey to set.
     */
    public void setErrorCodeKey(String errorCodeKey) {
        this.errorCodeKey = errorCodeKey;
    }

    /**
     * @param errorParamKey
     *            The errorParamKey to set.
     */
    public void setErrorParamKey(String errorParamKey) {
        this.errorParamKey = errorParamKey;
    }

    /**
     * @param jbpmExecutor
     *            The jbpmExecutor to set.
     */
    public void setJbpmExecutor(JbpmExecutor jbpmExecutor) {
        this.jbpmExecutor = jbpmExecutor;
    }

    /**
     * @param jobName
     *            The jobName to set.
     */
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    /**
     * @param scheduler
     *            The scheduler to set.
     */
    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * @param workFlowId
     *            The workFlowId to set.
     */
    public void setWorkFlowId(String workFlowId) {
        // This id names both the process each firing starts and the cron trigger.
        this.workFlowId = workFlowId;
    }
}
