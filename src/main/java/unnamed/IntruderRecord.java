package unnamed;

import java.io.Serializable;

public class IntruderRecord implements Serializable {
    public long time;
    public String packageName;
    public String activityName;
    public int lockType;
    public String photoPath;

    // the activity's name within its package, e.g. "LauncherActivity" for "<package>.LauncherActivity"
    public String getActivityClassName() {
        if (activityName != null && packageName != null && activityName.startsWith(packageName + ".")) {
            return activityName.substring(packageName.length() + 1);
        }
        return activityName;
    }

    @Override
    public String toString() {
        return packageName + "/" + activityName;
    }
}
