// Stand-in for the host's job types.
package kd.bos.schedule.api;

public enum JobType {
    REALTIME
}
