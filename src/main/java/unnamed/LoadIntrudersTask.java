package unnamed;

import java.util.List;

import garnotix.applock.fingerprint.IntruderSelfieActivity;

public class LoadIntrudersTask implements Runnable {
    public final IntruderSelfieActivity.SnooperAdapter adapter;

    public LoadIntrudersTask(IntruderSelfieActivity.SnooperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        final List<IntruderRecord> records = adapter.store.list();
        adapter.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.items.clear();
                adapter.items.addAll(records);
                adapter.loading = false;
                adapter.notifyDataSetChanged();
                adapter.activity.invalidateOptionsMenu();
                // the app icons of the records are looked up in the background
                adapter.new IconLoadTask().execute((Object[]) records.toArray(new IntruderRecord[0]));
            }
        });
    }
}
