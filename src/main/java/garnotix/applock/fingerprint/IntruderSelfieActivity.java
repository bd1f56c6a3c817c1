/*
 * Lists the intruder photos taken after failed unlocks, lets the user switch photo capture on or
 * off, and deletes records singly or all at once. onCreate builds a grid of one or two columns,
 * then creates SnooperAdapter, which submits LoadIntrudersTask on its own single-thread executor
 * and shows one placeholder row until records are there. The capture switch writes
 * "intruder_selfie_activated" through AppAccessStore's multi-process preferences, but only once
 * camera permission is granted; if it is not, the switch falls back to off and the permission is
 * requested. The clean menu action deletes through the adapter's IntruderRepository and is shown
 * only while the adapter holds records.
 */
package garnotix.applock.fingerprint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import garnotix.applock.fingerprint.provider.MultiProcessPreferences;
import garnotix.applock.fingerprint.service.applock.AppLockLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppAccessStore;
import unnamed.PermissionSettingsDialog;
import unnamed.IntruderRepository;
import unnamed.IntruderRecord;
import unnamed.PermissionSettingsAction;
import unnamed.LoadIntrudersTask;
import unnamed.IntruderMenuListener;

public class IntruderSelfieActivity extends BaseActivity {
	public SnooperAdapter adapter;
	public RecyclerView recyclerView;
	public boolean awaitingPermissionResult = false;

	/**
	 * The pattern gives the short day name, day, short month, year and a 12-hour time with AM/PM
	 * marker, all in English whatever the device language; a new formatter is built on each call,
	 * so no instance is shared between threads.
	 */
	public static String formatDate(long millis) {
		return new SimpleDateFormat("EEE,dd MMM yyyy hh:mm a", Locale.ENGLISH).format(millis);
	}

	/**
	 * Gives only the 12-hour time and AM/PM marker, and the output keeps the leading space of the
	 * pattern.
	 */
	public static String formatTime(long millis) {
		return new SimpleDateFormat(" hh:mm a", Locale.ENGLISH).format(millis);
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public void onBackPressed() {
		// Goes through the dispatcher, so any back callbacks registered on it are run before the
		// default handling.
		getOnBackPressedDispatcher().onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureSystemBars();
		setContentView(R.layout.activity_intruders);
		// Set after the content view, this hides the status bar for the whole screen.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setupToolbar();

		recyclerView = findViewById(R.id.recyclerBreakIn);
		adapter = new SnooperAdapter(this);

		int column;

		// The mask isolates the size bits of screenLayout, and the size constants rise from small
		// to xlarge, so large and xlarge screens get two columns and smaller ones get one.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			column = 2;
		} else {
			column = 1;
		}

		GridLayoutManager mLayoutManager = new GridLayoutManager(this, column);
		final int finalSpanCount = column;
		// Intruder cards (type 2) take one span and the placeholder row (type 1) takes the whole
		// width; on a two-column grid that gives two cards per row but a full-width loading or
		// empty row.
		mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (adapter.getItemViewType(position) == 2) {

					return 1;
				}
				return finalSpanCount;
			}
		});
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);

		final SwitchCompat switchCompat = findViewById(R.id.switch_bia);
		// The listener is removed first so that setting the stored state does not itself write
		// preferences or ask for permission.
		switchCompat.setOnCheckedChangeListener(null);
		switchCompat.setChecked(AppAccessStore.instance.isIntruderSelfieEnabled(this));
		switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning off is always saved; turning on is saved only when no camera permission
				// is missing. Reverting the switch to off runs this listener again with false,
				// which saves false before the request is made.
				if (!isChecked || !IntruderSelfieActivity.this.isCameraPermissionMissing()) {
					MultiProcessPreferences.Preferences preferences = AppAccessStore.instance.preferences;
					// With no preferences object nothing is saved, though the switch keeps its new
					// position.
					if (preferences != null) {
						MultiProcessPreferences.Editor editor = preferences.edit();
						editor.values.put("intruder_selfie_activated", isChecked);
						editor.commit();
					}
				} else {
					switchCompat.setChecked(false);
					IntruderSelfieActivity.this.requestCameraPermission();
				}
			}
		});
		findViewById(R.id.brek).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the surrounding row toggles the switch, so the same listener and
				// permission check apply.
				switchCompat.toggle();
			}
		});
		// reset the pending intruder count
		MultiProcessPreferences.Preferences preferences = AppAccessStore.instance.preferences;
		if (preferences != null) {
			MultiProcessPreferences.Editor editor = preferences.edit();
			editor.values.put("intruder_selfie_pending_count", 0);
			editor.commit();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// "ask_camera" defaults to true and is cleared after the first answer to request 122,
			// so this automatic request happens at most until the user first answers it.
			if (getSharedPreferences("permission", Context.MODE_PRIVATE).getBoolean("ask_camera", true)) {
				if (isCameraPermissionMissing()) {
					requestCameraPermission();
				}
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 122 is the request code used by requestCameraPermission; the flag is cleared whether or
		// not the permission was granted.
		if (requestCode == 122) {
			getSharedPreferences("permission", Context.MODE_PRIVATE).edit().putBoolean("ask_camera", false).apply();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// When awaitingPermissionResult is set, the switch is matched to the current permission on
		// return and the flag is cleared so this runs once; setChecked here runs the switch
		// listener, which saves the new value.
		if (awaitingPermissionResult) {

			final SwitchCompat switchCompat = findViewById(R.id.switch_bia);
			if (!isCameraPermissionMissing()) {
				switchCompat.setChecked(true);
			} else {
				switchCompat.setChecked(false);
			}
			awaitingPermissionResult = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_intruder, menu);
		return true;
	}

	@Override
	public void setupToolbar() {
		super.setupToolbar();
		titleView.setText(R.string.intruder);
	}

	@SuppressLint("NewApi")
	public boolean isCameraPermissionMissing() {
		// Before Android 6 permissions are granted at install time, so this is always false there.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M 
			       && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
	}

	@SuppressLint("NewApi")
	public void requestCameraPermission() {
		// The system prompt is used on the first request or when the system asks for a rationale;
		// otherwise it would be denied without a prompt, so PermissionSettingsDialog is shown
		// instead.
		if (getSharedPreferences("permission", Context.MODE_PRIVATE).getBoolean("ask_camera", true)
				|| shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, 122);
			return;
		}
		new PermissionSettingsDialog(this, R.layout.dialog_permit_settings, new PermissionSettingsAction(this)).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Only the clean action is handled here; if deleteAll returns false the list stays as it
		// is but the event is still consumed.
		if (id != R.id.action_clean) {
			return super.onOptionsItemSelected(item);
		} else if (adapter.store.deleteAll()) {
			adapter.items.clear();
			adapter.notifyDataSetChanged();
			// Rebuilding the menu runs onPrepareOptionsMenu, which now hides the clean item
			// because the count is zero.
			adapter.activity.invalidateOptionsMenu();
			return true;
		} else {
			return true;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.action_clean);
		if (item == null) {
			return super.onPrepareOptionsMenu(menu);
		}
		item.setVisible(adapter.getIntruderCount() > 0);
		return true;
	}

	/**
	 * Holds the intruder records, the repository used to delete them and a cache of app icons; the
	 * list always has at least one row, a placeholder while loading or when empty, otherwise one
	 * card per record.
	 */
	public static class SnooperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public IntruderSelfieActivity activity;
		public LayoutInflater inflater;
		public boolean loading = true;
		public final List<IntruderRecord> items = new ArrayList<>();
		/**
		 * Keyed by each record's toString(); concurrent because IconLoadTask fills it on a
		 * background thread while binding reads it on the main thread.
		 */
		public final ConcurrentHashMap<String, Drawable> iconCache = new ConcurrentHashMap<>();
		public IntruderRepository store;
		public ExecutorService executor;
		public PackageManager packageManager;

		public SnooperAdapter(final IntruderSelfieActivity topActivity) {
			super();
			this.activity = topActivity;
			this.inflater = topActivity.getLayoutInflater();
			this.store = new IntruderRepository(topActivity);
			packageManager = topActivity.getPackageManager();
			items.clear();
			// The executor runs the single load task; shutdown right after submit lets that task
			// finish but accepts no more work, so the thread ends when it is done.
			this.executor = Executors.newSingleThreadExecutor();
			this.executor.submit(new LoadIntrudersTask(this));
			this.executor.shutdown();
		}

		@Override
		public int getItemCount() {
			int intruderCount = getIntruderCount();
			if (intruderCount > 0) {
				return intruderCount;
			}
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Every position gets the same type: 1 while loading or with no records, 2 otherwise.
			return (this.loading || getIntruderCount() == 0) ? 1 : 2;
		}

		public int getIntruderCount() {
			return this.items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof IntruderViewHolder) {
				final IntruderRecord snooper = items.get(position);
				IntruderViewHolder viewHolder = (IntruderViewHolder) holder;
				// A cached icon is shown if IconLoadTask has already stored one; otherwise the
				// launcher icon stands in until a later rebind.
				Drawable cachedIcon = iconCache.get(snooper.toString());
				int pendingIcon = R.drawable.ic_launcher;
				if (cachedIcon != null) {
					viewHolder.imageApp.setImageDrawable(cachedIcon);
				} else {
					viewHolder.imageApp.setImageResource(pendingIcon);
				}

				// Glide decodes the photo file off the main thread and ties the request to the
				// activity's lifecycle.
				Glide.with(activity).load(new File(snooper.photoPath)).into(viewHolder.imageThumb);

				viewHolder.appName.setText(AppLockLayout.getAppLabel(activity, snooper.packageName));
				viewHolder.time.setText(IntruderSelfieActivity.formatDate(snooper.time));

				viewHolder.popupMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read at click time rather than captured at bind time,
						// because earlier deletions can shift rows after binding.
						final int adapterPosition = holder.getAdapterPosition();
						PopupMenu popupMenu = new PopupMenu(activity, v, Gravity.BOTTOM);
						popupMenu.getMenu().clear();
						// A single "Delete" entry with group, id and order 1; IntruderMenuListener
						// is given the adapter and the row position to act on.
						popupMenu.getMenu().add(1, 1, 1, "Delete");
						popupMenu.setOnMenuItemClickListener(new IntruderMenuListener(SnooperAdapter.this, adapterPosition));
						popupMenu.show();
					}
				});
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int adapterPosition = holder.getAdapterPosition();
						IntruderRecord snooper = items.get(adapterPosition);
						// The record is handed over through a field, and ViewDialog saves it in
						// its instance state so it survives recreation.
						ViewDialog viewDialog = new ViewDialog();
						viewDialog.intruder = snooper;
						// show the detail dialog
						viewDialog.show(activity.getSupportFragmentManager(), "view_intruder");
					}
				});

			} else if (holder instanceof EmptyViewHolder) {
				// While loading, the progress bar shows and the text stays INVISIBLE, keeping its
				// space; afterwards the progress bar is GONE and the no-intruders text is shown.
				if (loading) {
					EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
					emptyViewHolder.progressBar.setVisibility(View.VISIBLE);
					emptyViewHolder.emptyText.setVisibility(View.INVISIBLE);
					return;
				}
				EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
				emptyViewHolder.progressBar.setVisibility(View.GONE);
				emptyViewHolder.emptyText.setVisibility(View.VISIBLE);
				emptyViewHolder.emptyText.setText(R.string.no_intruders);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Type 1 inflates the placeholder layout; any other type inflates an intruder card.
			return viewType == 1 ? new EmptyViewHolder(inflater.inflate(R.layout.adapter_item_empty, parent, false)) : new IntruderViewHolder(inflater.inflate(R.layout.adapter_item_intruder, parent, false));
		}

		public static class IntruderViewHolder extends RecyclerView.ViewHolder {
			public final ImageView imageApp;
			public final ImageView popupMore;
			public final ImageView imageThumb;
			public final TextView appName;
			public final TextView time;

			public IntruderViewHolder(View view) {
				super(view);
				this.imageApp = view.findViewById(R.id.image_app);
				this.popupMore = view.findViewById(R.id.popup_menu_more);
				// SRC_ATOP tints the overflow icon's visible pixels white while keeping its shape.
				this.popupMore.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
				imageThumb = view.findViewById(R.id.image_thumb);
				appName = view.findViewById(R.id.app_name);
				time = view.findViewById(R.id.time);
			}
		}

		public static class EmptyViewHolder extends RecyclerView.ViewHolder {
			public final TextView emptyText;
			public final View progressBar;

			public EmptyViewHolder(View view) {
				super(view);
				this.emptyText = view.findViewById(R.id.tv_empty);
				this.progressBar = view.findViewById(R.id.progressbar);
			}
		}

		/**
		 * For each uncached record it tries the icon of the component packageName + "." +
		 * getActivityClassName(), for example "a.b" and "Main" giving "a.b.Main", then falls back
		 * to the application icon; each stored icon publishes progress so the list is rebound.
		 */
		public class IconLoadTask extends AsyncTask {
			public IconLoadTask() {
			}

			@Override
			public Object doInBackground(Object[] params) {
				// The params are expected to be an IntruderRecord array; already cached records
				// are skipped.
				for (IntruderRecord snooper : (IntruderRecord[]) params) {
					try {
						if (!iconCache.containsKey(snooper.toString())) {
							Drawable icon = packageManager.getActivityIcon(new ComponentName(snooper.packageName, snooper.packageName + "." + snooper.getActivityClassName()));
							if (icon == null) {
								icon = packageManager.getApplicationIcon(snooper.packageName);
							}
							iconCache.put(snooper.toString(), icon);
							publishProgress(new Void[0]);
						}
					} catch (Exception e) {
						e.printStackTrace();
						try {
							iconCache.put(snooper.toString(), packageManager.getApplicationIcon(snooper.packageName));
							publishProgress(new Void[0]);
						} catch (Exception ignored) {
						}
					}

				}
				return null;
			}

			@Override
			public void onProgressUpdate(Object[] values) {
				// Runs on the main thread; a full refresh rebinds every row so newly cached icons
				// appear.
				SnooperAdapter.this.notifyDataSetChanged();
			}
		}

		/**
		 * Shows one record full size: app icon, a title with app name, time and lock type, and the
		 * photo.
		 */
		public static class ViewDialog extends DialogFragment {
			public IntruderRecord intruder;

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				return inflater.inflate(R.layout.dialog_fullview_intruder, container, false);
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// On recreation the record comes back from the bundle written by
				// onSaveInstanceState.
				if (savedInstanceState != null) {
					intruder = (IntruderRecord) savedInstanceState.getSerializable("intruder");
				}
			}

			@Override
			public void onSaveInstanceState(Bundle outState) {
				super.onSaveInstanceState(outState);
				outState.putSerializable("intruder", intruder);
			}

			@Override
			public void onViewCreated(View view, Bundle savedInstanceState) {
				// intruder must already be set, by the caller or from saved state. This app's own
				// package gets the launcher drawable, other packages are resolved through
				// AppLockLayout, and in the title lockType 1 means password while any other value
				// means pattern.
				if (intruder.packageName.equals(getActivity().getPackageName())) {
					((ImageView) view.findViewById(R.id.image_app)).setImageResource(
							R.drawable.ic_launcher);
				} else {
					((ImageView) view.findViewById(R.id.image_app)).setImageDrawable(AppLockLayout.getAppIcon(getActivity(), intruder.packageName, intruder.activityName));
				}
				((TextView) view.findViewById(R.id.title)).setText(getActivity().getString(R.string.title_intruder_detail, AppLockLayout.getAppLabel(getActivity(), intruder.packageName), IntruderSelfieActivity.formatTime(intruder.time), getActivity().getString(intruder.lockType == 1 ? R.string.lock_password : R.string.lock_pattern)));
				// The photo is loaded from the file path into the full-size view, as in the list
				// thumbnail.
				Glide.with(getActivity()).load(new File(intruder.photoPath)).into((ImageView) view.findViewById(R.id.photo_view));
				// The OK button only dismisses the dialog.
				view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewDialog.this.dismiss();
					}
				});
			}
		}
	}
}
