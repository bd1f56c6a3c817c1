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

public class AppLockActivity extends BaseActivity {

    public AppsAdapter adapter;

    public static class AppEntry {
        public ComponentName component = null;
        public CharSequence label = null;
        public boolean checked = false;

        public AppEntry(ComponentName componentName, CharSequence charSequence, boolean bool) {
            this.component = componentName;
            this.label = charSequence;
            this.checked = bool;
        }
    }

    public static class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        public AppLockActivity activity;
        public LayoutInflater inflater;
        public class LoadAppsTask extends AsyncTask<Void, Void, Void> {
            public final List<AppEntry> loadedApps = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                activity.setLoading(true);
            }

            @Override
            protected void onProgressUpdate(Void... params) {
                notifyDataSetChanged();
            }

            @Override
            protected Void doInBackground(Void... voidArr) {
                List<String> list;
                list = AppAccessStore.instance.getLockedApps();
                Intent intent = new Intent("android.intent.action.MAIN", null);
                intent.addCategory("android.intent.category.LAUNCHER");
                final String packageName = activity.getPackageName();
                for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
                    if (!resolveInfo.activityInfo.packageName.equals(packageName)) {
                        AppEntry appEntry = new AppEntry(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name), resolveInfo.loadLabel(packageManager).toString(), list.contains(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name).getPackageName()));
                        loadedApps.add(appEntry);
                        try {
                            if (!iconCache.containsKey(appEntry.component.flattenToString())) {
                                Drawable activityIcon = packageManager.getActivityIcon(appEntry.component);
                                if (activityIcon == null) {
                                    activityIcon = packageManager.getApplicationIcon(appEntry.component.getPackageName());
                                }
                                iconCache.put(appEntry.component.flattenToString(), activityIcon);
                                publishProgress();
                            }
                        } catch (Exception unused) {
                        }
                    }
                }
                AppEntry appEntry2 = new AppEntry(new ComponentName("com.android.systemui", "com.android.systemui.recent.RecentsActivity"), "Recent Apps", list.contains(new ComponentName("com.android.systemui", "com.android.systemui.recent.RecentsActivity").getPackageName()));
                loadedApps.add(appEntry2);
                try {
                    if (!iconCache.containsKey(appEntry2.component.flattenToString())) {
                        Drawable activityIcon2 = packageManager.getActivityIcon(appEntry2.component);
                        if (activityIcon2 == null) {
                            activityIcon2 = packageManager.getApplicationIcon(appEntry2.component.getPackageName());
                        }
                        iconCache.put(appEntry2.component.flattenToString(), activityIcon2);
                        publishProgress();
                    }
                } catch (Exception unused2) {
                }
                Collections.sort(loadedApps, new LabelComparator(Collator.getInstance()));
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // the rows the list binds change on the UI thread only
                visibleApps.clear();
                allApps.clear();
                visibleApps.addAll(loadedApps);
                allApps.addAll(loadedApps);
                notifyDataSetChanged();
                activity.setLoading(false);
            }

            private LoadAppsTask() {
            }
        }

        public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public AppCompatCheckBox checkBox;
            public ImageView iconView;
            public TextView nameView;

            public ViewHolder(View view) {
                super(view);
                iconView = (ImageView) view.findViewById(R.id.iv_appsIcon);
                nameView = (TextView) view.findViewById(R.id.tv_appName);
                checkBox = (AppCompatCheckBox) view.findViewById(R.id.sc);
                view.setOnClickListener(this);
            }

            public void onClick(View view) {
                checkBox.toggle();
            }
        }

        public final List<AppEntry> visibleApps = new ArrayList();
        public final List<AppEntry> allApps = new ArrayList();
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
                    AppsAdapter.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            AppsAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
                AppsAdapter.this.updateAccessState();
            }
        };
        public UsageAccessHelper accessHelper;
        public final ConcurrentHashMap<String, Drawable> iconCache = new ConcurrentHashMap<>();
        public Drawable defaultIcon;

        public String pendingPackage = null;
        public final PackageManager packageManager;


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

        public List<Integer> setAccessForPackage(String packageName, boolean checked) {
            List<Integer> arrayList = new ArrayList<>();
            int i = 0;
            for (AppEntry appEntry : this.visibleApps) {
                if (appEntry.component.getPackageName().equals(packageName)) {
                    arrayList.add(Integer.valueOf(i));
                    appEntry.checked = checked;
                }
                i++;
            }
            return arrayList;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(this.inflater.inflate(R.layout.item_apps, viewGroup, false));
        }

        public void updateAccessState() {
            if (Build.VERSION.SDK_INT >= 21 && this.accessHelper != null) {
                this.accessHelper.release();
            }
        }

        public boolean needsUsageAccess() {
            return Build.VERSION.SDK_INT >= 21 && !UsageAccessHelper.hasAccess(this.activity);
        }

        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final AppEntry appEntry = (AppEntry) this.visibleApps.get(holder.getAdapterPosition());
            viewHolder.nameView.setText(appEntry.label);
            Drawable drawable = this.iconCache.get(appEntry.component.flattenToString());
            if (drawable == null) {
                drawable = this.defaultIcon;
            }
            viewHolder.iconView.setImageDrawable(drawable);
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(appEntry.checked);
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (AppsAdapter.this.visibleApps.get(holder.getAdapterPosition()).checked != isChecked) {
                        if (AppsAdapter.this.needsUsageAccess()) {
                            AppsAdapter.this.pendingPackage = AppsAdapter.this.visibleApps.get(holder.getAdapterPosition()).component.getPackageName();
                            AppsAdapter.this.showPermitDialog();
                            AppsAdapter.this.notifyDataSetChanged();
                            return;
                        }
                        appEntry.checked = isChecked;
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
                public FilterResults performFiltering(CharSequence constraint) {
                    List arrayList = new ArrayList();
                    List<AppEntry> list = constraint.length() == 0 ? allApps : filterByLabel(constraint.toString().toLowerCase(Locale.getDefault()));
                    FilterResults results = new FilterResults();
                    results.values = list;
                    return results;
                }

                public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    visibleApps.clear();
                    if (!(filterResults == null || filterResults.values == null)) {
                        visibleApps.addAll((List) filterResults.values);
                    }
                    notifyDataSetChanged();
                }
            };
        }

        public void saveLockedApps() {
            Set treeSet = new TreeSet(AppAccessStore.instance.getLockedApps());
            for (AppEntry appEntry : this.visibleApps) {
                if (appEntry.checked) {
                    // Locking the downloads UI also locks the documents UI.
                    if (appEntry.component.getPackageName().equals("com.android.providers.downloads.ui")) {
                        treeSet.add("com.android.documentsui");
                    }
                    treeSet.add(appEntry.component.getPackageName());
                } else {
                    if (appEntry.component.getPackageName().equals("com.android.providers.downloads.ui")) {
                        treeSet.remove("com.android.documentsui");
                    }
                    treeSet.remove(appEntry.component.getPackageName());
                }
            }
            AppAccessStore.instance.setLockedApps(this.activity, treeSet);
        }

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

        public List<AppEntry> filterByLabel(String str) {
            List<AppEntry> arrayList = new ArrayList<>();
            for (AppEntry appEntry : this.allApps) {
                if (appEntry.component.getPackageName().length() != 0 && appEntry.label.toString().toLowerCase(Locale.getDefault()).contains(str)) {
                    arrayList.add(appEntry);
                }
            }
            if (arrayList.size() > 0) {
                Collections.sort(arrayList, new LabelComparator(Collator.getInstance()));
            }
            return arrayList;
        }
    }

    public void setLoading(boolean loading) {
        findViewById(R.id.progress).setVisibility(loading ? View.VISIBLE : View.GONE);
        findViewById(R.id.recycler_apps).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        configureSystemBars();
        setContentView(R.layout.activity_applock);
        getWindow().setFlags(1024, 1024);
        setupToolbar();
        super.titleView.setText(R.string.applock);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_apps);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setVisibility(View.INVISIBLE);
        adapter = new AppsAdapter(this);
        recyclerView.setAdapter(this.adapter);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setImeOptions(268435456 | searchView.getImeOptions());
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextSubmit(String str) {
                    adapter.getFilter().filter(str);
                    return true;
                }

                public boolean onQueryTextChange(String str) {
                    return onQueryTextSubmit(str);
                }
            });
        }
        return true;
    }

    public View onCreateView(View view, String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(view, str, context, attributeSet);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_search) {
            return super.onOptionsItemSelected(menuItem);
        }
        ((SearchView) menuItem.getActionView()).setIconified(false);
        return true;
    }

    public View onCreateView(String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(str, context, attributeSet);
    }
}
