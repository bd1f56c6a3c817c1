/*
 * Lists every launcher activity on the device except this app's own, plus a Recent Apps row, each
 * with a checkbox that locks or unlocks its package, and a search box that narrows the list.
 * AppsAdapter loads entries in LoadAppsTask off the UI thread and fills a shared icon cache as it
 * goes. It then swaps the loaded rows into allApps and visibleApps on the UI thread. Toggling a
 * checkbox updates every visible row of the same package and writes the locked package set back
 * through AppAccessStore. When usage access is required and not granted, the toggle is held as
 * pendingPackage until the access helper reports back through accessListener.
 */
package garnotix.applock.fingerprint;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AppAccessStore;
import unnamed.PermissionSettingsDialog;
import unnamed.LabelComparator;
import unnamed.AccessListener;
import unnamed.UsageAccessHelper;
import androidx.core.content.ContextCompat;

/**
 * Holds the adapter built in onCreate, which the search listener filters on each query change.
 */
public class AppLockActivity extends BaseActivity {

    public AppsAdapter adapter;

    /**
     * One row: a launcher component, its display label and whether its package is currently
     * locked. Toggles and the access result change checked in place, and several entries may share
     * one package.
     */
    public static class AppEntry {
        public ComponentName component = null;
        public CharSequence label = null;
        public boolean checked = false;

        public AppEntry(ComponentName component, CharSequence label, boolean checked) {
            this.component = component;
            this.label = label;
            this.checked = checked;
        }
    }

    /**
     * Backs the RecyclerView with visibleApps, the filtered view, while allApps keeps the full
     * loaded list that every filter starts from.
     */
    public static class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        public AppLockActivity activity;
        public LayoutInflater inflater;
        /**
         * Builds the entry list on a worker thread and hands it to the adapter only in
         * onPostExecute, so the adapter's lists are replaced in one UI-thread step.
         */
        public class LoadAppsTask extends AsyncTask<Void, Void, Void> {
            public final List<AppEntry> loadedApps = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the progress bar and hides the list until onPostExecute shows it again.
                activity.setLoading(true);
            }

            @Override
            protected void onProgressUpdate(Void... params) {
                // Runs on the UI thread after each publishProgress from doInBackground, so rows
                // already bound can pick up an icon that just entered the cache.
                notifyDataSetChanged();
            }

            @Override
            protected Void doInBackground(Void... params) {
                List<String> lockedApps;
                // Read once per load; each entry's checked state is derived by testing its package
                // name against this list.
                lockedApps = AppAccessStore.instance.getLockedApps();
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                final String packageName = activity.getPackageName();
                // Matches ACTION_MAIN with CATEGORY_LAUNCHER, so one entry is made per launchable
                // activity; a package with two launcher activities yields two rows.
                for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
                    // Skips this app's own activities so it cannot be locked from here.
                    if (!resolveInfo.activityInfo.packageName.equals(packageName)) {
                        AppEntry appEntry = new AppEntry(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name), resolveInfo.loadLabel(packageManager).toString(), lockedApps.contains(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name).getPackageName()));
                        // Added before the icon lookup, so an app whose icon lookup throws still
                        // appears and falls back to defaultIcon when bound.
                        loadedApps.add(appEntry);
                        try {
                            // Icons are keyed by the flattened component string, and a key already
                            // cached is not fetched again.
                            if (!iconCache.containsKey(appEntry.component.flattenToString())) {
                                Drawable activityIcon = packageManager.getActivityIcon(appEntry.component);
                                if (activityIcon == null) {
                                    // When the activity has no icon of its own, the package icon
                                    // is used.
                                    activityIcon = packageManager.getApplicationIcon(appEntry.component.getPackageName());
                                }
                                iconCache.put(appEntry.component.flattenToString(), activityIcon);
                                publishProgress();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Adds a fixed Recent Apps row for the system UI component, checked when
                // com.android.systemui is in the stored list. It goes through the same icon
                // lookup, so if the lookup throws the row stays with the default icon.
                AppEntry recentsEntry = new AppEntry(new ComponentName("com.android.systemui", "com.android.systemui.recent.RecentsActivity"), "Recent Apps", lockedApps.contains(new ComponentName("com.android.systemui", "com.android.systemui.recent.RecentsActivity").getPackageName()));
                loadedApps.add(recentsEntry);
                try {
                    if (!iconCache.containsKey(recentsEntry.component.flattenToString())) {
                        Drawable recentsIcon = packageManager.getActivityIcon(recentsEntry.component);
                        if (recentsIcon == null) {
                            recentsIcon = packageManager.getApplicationIcon(recentsEntry.component.getPackageName());
                        }
                        iconCache.put(recentsEntry.component.flattenToString(), recentsIcon);
                        publishProgress();
                    }
                } catch (Exception ignored) {
                }
                // Sorted with LabelComparator over the default-locale Collator before hand-off, so
                // both lists start in the same order.
                Collections.sort(loadedApps, new LabelComparator(Collator.getInstance()));
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // the rows the list binds change on the UI thread only
                visibleApps.clear();
                allApps.clear();
                // Both lists receive the same entry objects, so a checked change made through
                // visibleApps is also seen in allApps and survives the next filter.
                visibleApps.addAll(loadedApps);
                allApps.addAll(loadedApps);
                notifyDataSetChanged();
                // Called after the notify, so the list becomes visible with its rows already in
                // place.
                activity.setLoading(false);
            }

            private LoadAppsTask() {
            }
        }

        /**
         * Clicking anywhere on the row toggles the checkbox, which runs the change listener
         * installed in onBindViewHolder.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public AppCompatCheckBox checkBox;
            public ImageView iconView;
            public TextView nameView;

            public ViewHolder(View view) {
                super(view);
                iconView = view.findViewById(R.id.iv_appsIcon);
                nameView = view.findViewById(R.id.tv_appName);
                checkBox = view.findViewById(R.id.sc);
                view.setOnClickListener(this);
            }

            public void onClick(View view) {
                checkBox.toggle();
            }
        }

        /**
         * Rows currently shown; getItemCount, binding and saveLockedApps read this list, and
         * publishResults replaces its contents.
         */
        public final List<AppEntry> visibleApps = new ArrayList<>();
        /**
         * Every loaded entry; filterByLabel searches it, and an empty query shows it whole.
         */
        public final List<AppEntry> allApps = new ArrayList<>();
        /**
         * Receives the usage-access result for the request started in showPermitDialog. When a
         * toggle is pending, it sets that package's rows to the reported state, saves and redraws.
         * In every case it releases the helper.
         */
        public AccessListener accessListener = new AccessListener() {
            @Override
            public void onAccessResult(boolean checked) {
                if (AppsAdapter.this.pendingPackage != null) {
                    for (AppEntry appEntry : AppsAdapter.this.visibleApps) {
                        if (appEntry.component.getPackageName().equals(AppsAdapter.this.pendingPackage)) {
                            appEntry.checked = checked;
                        }
                    }
                    AppsAdapter.this.saveLockedApps();
                    // runOnUiThread runs the notify at once when already on the UI thread and
                    // posts it otherwise.
                    AppsAdapter.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            AppsAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
                AppsAdapter.this.releaseAccessHelper();
            }
        };
        /**
         * Created lazily on the first confirm in showPermitDialog and reused after that.
         */
        public UsageAccessHelper accessHelper;
        /**
         * A concurrent map, because the worker thread writes icons while the UI thread reads them
         * in onBindViewHolder.
         */
        public final ConcurrentHashMap<String, Drawable> iconCache = new ConcurrentHashMap<>();
        public Drawable defaultIcon;

        /**
         * Package whose toggle waits on usage access; the change listener sets it and
         * accessListener reads it.
         */
        public String pendingPackage = null;
        public final PackageManager packageManager;


        /**
         * Starts loading at once; the activity's layout must already be set, because setLoading
         * looks up its views.
         */
        public AppsAdapter(AppLockActivity appLockActivity) {
            this.activity = appLockActivity;
            this.inflater = appLockActivity.getLayoutInflater();
            this.packageManager = appLockActivity.getPackageManager();
            this.defaultIcon = ContextCompat.getDrawable(this.activity, R.mipmap.ic_launcher);
            this.activity.setLoading(true);
            this.visibleApps.clear();
            this.allApps.clear();
            new LoadAppsTask().execute();
        }

        /**
         * Sets checked on every visible entry of the package and returns their adapter positions.
         * For example, a package with rows at 3 and 7 gives [3, 7], which the caller treats as
         * more than one row to redraw.
         */
        public List<Integer> setAccessForPackage(String packageName, boolean checked) {
            List<Integer> positions = new ArrayList<>();
            int position = 0;
            for (AppEntry appEntry : this.visibleApps) {
                if (appEntry.component.getPackageName().equals(packageName)) {
                    positions.add(position);
                    appEntry.checked = checked;
                }
                position++;
            }
            return positions;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(this.inflater.inflate(R.layout.item_apps, parent, false));
        }

        /**
         * Calls release only on Lollipop and later, matching the version check in
         * needsUsageAccess, and only when a helper exists.
         */
        public void releaseAccessHelper() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.accessHelper != null) {
                this.accessHelper.release();
            }
        }

        /**
         * Below Lollipop no usage access is asked for, so toggles apply at once.
         */
        public boolean needsUsageAccess() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !UsageAccessHelper.hasAccess(this.activity);
        }

        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Reads the entry by adapter position rather than by the position argument.
            final AppEntry appEntry = this.visibleApps.get(holder.getAdapterPosition());
            viewHolder.nameView.setText(appEntry.label);
            Drawable drawable = this.iconCache.get(appEntry.component.flattenToString());
            if (drawable == null) {
                drawable = this.defaultIcon;
            }
            viewHolder.iconView.setImageDrawable(drawable);
            // Clears the old listener first, so setChecked on a recycled view does not fire the
            // previous row's handler and save a change nobody made.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(appEntry.checked);
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ignores calls where the checkbox already matches the entry, such as redraws
                    // that restore the stored state.
                    if (AppsAdapter.this.visibleApps.get(holder.getAdapterPosition()).checked != isChecked) {
                        // Without usage access the toggle is not applied: the entry keeps its old
                        // state, and the full notify redraws the checkbox back to it while the
                        // dialog asks for access.
                        if (AppsAdapter.this.needsUsageAccess()) {
                            AppsAdapter.this.pendingPackage = AppsAdapter.this.visibleApps.get(holder.getAdapterPosition()).component.getPackageName();
                            AppsAdapter.this.showPermitDialog();
                            AppsAdapter.this.notifyDataSetChanged();
                            return;
                        }
                        appEntry.checked = isChecked;
                        // If more than one row shares the package, every row is redrawn; otherwise
                        // only this row is.
                        if (AppsAdapter.this.setAccessForPackage(AppsAdapter.this.visibleApps.get(holder.getAdapterPosition()).component.getPackageName(), isChecked).size() > 1) {
                            AppsAdapter.this.saveLockedApps();
                            AppsAdapter.this.notifyDataSetChanged();
                            return;
                        }
                        AppsAdapter.this.saveLockedApps();
                        AppsAdapter.this.notifyItemChanged(viewHolder.getAdapterPosition());
                    }
                }
            });
        }

        public Filter getFilter() {
            return new Filter() {
                // An empty query returns allApps itself. publishResults copies from it into
                // visibleApps, which is a separate list, so clearing visibleApps first loses
                // nothing.
                public FilterResults performFiltering(CharSequence constraint) {
                    // Matching ignores case in the default locale: the query Cam becomes cam and
                    // matches labels such as Camera and Webcam.
                    List<AppEntry> matches = constraint.length() == 0 ? allApps : filterByLabel(constraint.toString().toLowerCase(Locale.getDefault()));
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    return results;
                }

                public void publishResults(CharSequence constraint, FilterResults results) {
                    visibleApps.clear();
                    // A null result leaves the list empty.
                    if (!(results == null || results.values == null)) {
                        visibleApps.addAll((List<AppEntry>) results.values);
                    }
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Starts from the stored set, so packages hidden by the current filter keep their saved
         * state, then applies each visible row's checkbox on top. The TreeSet drops duplicates
         * when several rows share a package.
         */
        public void saveLockedApps() {
            Set<String> lockedApps = new TreeSet<>(AppAccessStore.instance.getLockedApps());
            for (AppEntry appEntry : this.visibleApps) {
                if (appEntry.checked) {
                    // Locking the downloads UI also locks the documents UI.
                    if (appEntry.component.getPackageName().equals("com.android.providers.downloads.ui")) {
                        lockedApps.add("com.android.documentsui");
                    }
                    lockedApps.add(appEntry.component.getPackageName());
                } else {
                    if (appEntry.component.getPackageName().equals("com.android.providers.downloads.ui")) {
                        lockedApps.remove("com.android.documentsui");
                    }
                    lockedApps.remove(appEntry.component.getPackageName());
                }
            }
            AppAccessStore.instance.setLockedApps(this.activity, lockedApps);
        }

        /**
         * Asks the user to confirm before requesting usage access; on confirm the result comes
         * back through accessListener.
         */
        public void showPermitDialog() {
            new PermissionSettingsDialog(this.activity, R.layout.dialog_permit_appaccess, new PermissionSettingsDialog.Listener() {
                @Override
                public void onConfirm() {
                    if (AppsAdapter.this.accessHelper == null) {
                        AppsAdapter.this.accessHelper = new UsageAccessHelper(AppsAdapter.this.activity, AppsAdapter.this.accessListener);
                    }
                    AppsAdapter.this.accessHelper.requestAccess();
                }
            }).show();
        }

        public int getItemCount() {
            return this.visibleApps.size();
        }

        /**
         * Returns a new list of entries from allApps whose label contains the already lowercased
         * query. Entries with an empty package name are skipped, and matches are sorted the same
         * way as the loaded list.
         */
        public List<AppEntry> filterByLabel(String query) {
            List<AppEntry> matches = new ArrayList<>();
            for (AppEntry appEntry : this.allApps) {
                if (appEntry.component.getPackageName().length() != 0 && appEntry.label.toString().toLowerCase(Locale.getDefault()).contains(query)) {
                    matches.add(appEntry);
                }
            }
            if (matches.size() > 0) {
                Collections.sort(matches, new LabelComparator(Collator.getInstance()));
            }
            return matches;
        }
    }

    /**
     * While loading, the list is made INVISIBLE rather than GONE, so it keeps its place in the
     * layout.
     */
    public void setLoading(boolean loading) {
        findViewById(R.id.progress).setVisibility(loading ? View.VISIBLE : View.GONE);
        findViewById(R.id.recycler_apps).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Order matters: the layout must be set before setupToolbar fills titleView, and before the
     * adapter's constructor calls setLoading, which looks up views.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        configureSystemBars();
        setContentView(R.layout.activity_applock);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupToolbar();
        titleView.setText(R.string.applock);

        RecyclerView recyclerView = findViewById(R.id.recycler_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Hidden until the load finishes; setLoading shows it again.
        recyclerView.setVisibility(View.INVISIBLE);
        adapter = new AppsAdapter(this);
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * Each text change runs the same filter as a submit, so the list narrows as the user types.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from replacing the screen with its own
            // full-screen editor in landscape.
            searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | searchView.getImeOptions());
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextSubmit(String query) {
                    adapter.getFilter().filter(query);
                    return true;
                }

                public boolean onQueryTextChange(String newText) {
                    return onQueryTextSubmit(newText);
                }
            });
        }
        return true;
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Selecting the search item expands its SearchView instead of leaving it iconified; other
     * items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_search) {
            return super.onOptionsItemSelected(item);
        }
        ((SearchView) item.getActionView()).setIconified(false);
        return true;
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
}
