/*
 * A mutable holder for one row of launch statistics: the package, how many launches were counted
 * and the time of the last one. It makes no checks, and fields stay null or zero until set.
 */
package com.lanlevio.basfa.networks;

/**
 * 应用启动记录: the launches of one package
 */
public class AppLaunchRecord {

    private String packageName;
    private int launchCount;
    private long lastLaunchTime;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }

    public void setLastLaunchTime(long lastLaunchTime) {
        this.lastLaunchTime = lastLaunchTime;
    }
}
