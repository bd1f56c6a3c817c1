package unnamed;

import java.text.Collator;
import java.util.Comparator;

import garnotix.applock.fingerprint.AppLockActivity;

public class LabelComparator implements Comparator<AppLockActivity.AppEntry> {
    public final Collator collator;

    public LabelComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(AppLockActivity.AppEntry first, AppLockActivity.AppEntry second) {
        return collator.compare(first.label.toString(), second.label.toString());
    }
}
