// Stand-in for the host's job dispatcher: the job is recorded in harness.Calls, as the task belongs to another app.
package kd.bos.schedule.executor;

import harness.Calls;
import kd.bos.schedule.api.JobInfo;

public class JobClient {
    public static String dispatch(JobInfo job) {
        Calls.LOG.add("job " + job.getId() + " " + job);
        return job.getId();
    }
}
