// Stand-in for the host's job description.
package kd.bos.schedule.api;

import java.util.Map;

public class JobInfo {
    private JobType jobType;
    private String taskClassname;
    private long runByUserId;
    private String appId;
    private String id;
    private Map<String, Object> params;

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }

    public void setTaskClassname(String taskClassname) {
        this.taskClassname = taskClassname;
    }

    public void setRunByUserId(long runByUserId) {
        this.runByUserId = runByUserId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return jobType + " " + appId + " " + taskClassname + " by " + runByUserId + " " + params;
    }
}
