package com.zalmeto.framework.jobsubmission;

/**
 * Stand-in: the job-submission framework of the hosting job server is not part of this code. The
 * tester batch API (ITesterBatchInfo.getJob) only hands a job on, so no member is needed here.
 */
public abstract class AbstractJob {
}
