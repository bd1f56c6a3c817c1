package unnamed;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

public class LollipopAppMonitor extends AppMonitor {
    public final UsageStatsManager usageStatsManager;

    public LollipopAppMonitor(Context context) {
        super(context);
        usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    @Override
    public String[] getForegroundApp() {
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String[] app = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                app = new String[]{event.getPackageName(), event.getClassName()};
            }
        }
        return app;
    }
}
