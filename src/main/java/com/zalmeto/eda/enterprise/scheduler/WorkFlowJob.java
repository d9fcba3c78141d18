/*
 * Quartz job that, on each firing, reads a process executor, a workflow id and a message from its
 * job data map and starts that workflow with the message. The keys match the ones
 * SchedulerActivity writes when it schedules this job.
 */
package com.zalmeto.eda.enterprise.scheduler;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.ipf.JbpmExecutor;

import org.apache.commons.lang.StringUtils;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz Job, which starts jBPM process by given process id with input message.
 * 
 */
public class WorkFlowJob implements Job {

    public void execute(JobExecutionContext context) throws JobExecutionException {
        JobDataMap dataMap = context.getJobDetail().getJobDataMap();
        JbpmExecutor jbpmExecutor = (JbpmExecutor) dataMap.get("jbpm.executor");
        String workFlowId = (String) dataMap.get("work.flow.id");
        Message msg = (Message) dataMap.get("message");
        // Missing entries fail the firing with IllegalArgumentException before the executor is
        // called, and a blank or whitespace-only id counts as missing too.
        if (jbpmExecutor == null) {
            throw new IllegalArgumentException("JbpmExecutor is null");
        }
        if (StringUtils.isBlank(workFlowId)) {
            throw new IllegalArgumentException("workFlowId is null");
        }
        if (msg == null) {
            throw new IllegalArgumentException("Message is null");
        }
        jbpmExecutor.callProcessFlow(workFlowId, msg);
    }

}
