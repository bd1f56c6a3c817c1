package unnamed;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import garnotix.applock.fingerprint.IntruderSelfieActivity;

public class IntruderMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final IntruderSelfieActivity.SnooperAdapter adapter;
    public final int position;

    public IntruderMenuListener(IntruderSelfieActivity.SnooperAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    // item 1 is "Delete": the record and its photo go
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() != 1) {
            return false;
        }
        adapter.store.delete(adapter.items.remove(position));
        adapter.notifyDataSetChanged();
        adapter.activity.invalidateOptionsMenu();
        return true;
    }
}
