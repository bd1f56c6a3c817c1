/*
 * Edits one stored gradient, chosen by the integer "Type" extra, made of a start color, a center
 * color, extra color rows inflated into a container, and an orientation that a button cycles.
 * Start and center colors are stored as ints; extra colors are stored as a JSON array string along
 * with the total count, the orientation ordinal and a style flag, all under keys suffixed with the
 * type. Every change goes through saveGradient, which rebuilds the color array from start, center
 * and each row's tag, redraws the preview, writes the preferences and reloads endColors from what
 * it wrote. loadColors must run before rows are added, because each new row takes its first color
 * from endColors by position.
 */
package garnotix.applock.fingerprint;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garnotix.applock.fingerprint.provider.MultiProcessPreferences;
import garnotix.applock.fingerprint.provider.MultiProcessPreferences.Editor;
import garnotix.applock.fingerprint.provider.MultiProcessPreferences.Preferences;

import com.larswerkman.holocolorpicker.ColorPicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ColorPickerDialog;

public class GradientEditorActivity extends BaseActivity {
    public ImageView gradientPreview;
    public TextView startColorView;
    public TextView centerColorView;
    public LinearLayout addItemsLayout;
    public Button addItemButton;
    public Button rotateButton;
    public int gradientType;
    public Preferences preferences;
    /**
     * Extra colors as last saved, indexed by row position; used only to seed new rows, while
     * saveGradient reads row tags instead.
     */
    public List<Integer> endColors = new ArrayList<>();
    public Orientation orientation = Orientation.TOP_BOTTOM;

    /**
     * With zero colors the preview is left as it was; rotation only makes sense for a real
     * gradient.
     */
    @SuppressLint("NewApi")
    public final void updatePreview(int... colors) {
        // Rotation is disabled first and re-enabled only when two or more colors reach the
        // gradient branch.
        rotateButton.setEnabled(false);
        if (colors.length == 0) {
            return;
        }
        if (colors.length == 1) {
            // One color is drawn as a flat fill, so orientation has no effect.
            gradientPreview.setBackgroundColor(colors[0]);
            return;
        }
        rotateButton.setEnabled(true);

        GradientDrawable gradient = new GradientDrawable(orientation, colors);

        // setBackground exists from API 16; older devices fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            gradientPreview.setBackground(gradient);
        } else {
            gradientPreview.setBackgroundDrawable(gradient);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureSystemBars();
        setContentView(R.layout.activity_create_gradient);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setupToolbar();
        this.titleView.setText(R.string.title_gradient);

        this.gradientPreview = findViewById(R.id.gradient_image);
        this.addItemsLayout = findViewById(R.id.lin_add_more);
        this.startColorView = findViewById(R.id.gradient_item_start);
        this.centerColorView = findViewById(R.id.gradient_item2);
        this.addItemButton = findViewById(R.id.iv_add_more);
        this.rotateButton = findViewById(R.id.iv_rotate);

        this.gradientType = getIntent().getIntExtra("Type", 0);
        this.preferences = MultiProcessPreferences.getPreferences(this);

        // Missing keys fall back to the same defaults used in saveGradient and the click handlers,
        // so all of them agree on the colors.
        int startColor = this.preferences
                .getInt("gradient_start_" + gradientType, -14575885);
        int centerColor = this.preferences
                .getInt("gradient_center_" + gradientType, -15108398);
        int totalCount = this.preferences
                .getInt("gradient_total_count" + gradientType, 2);
        this.startColorView.setBackgroundColor(startColor);
        // The label shows the ARGB value in hex, e.g. opaque red 0xFFFF0000 shows "#FFFF0000";
        // leading zeros are dropped, so 0 shows "#0".
        this.startColorView
                .setText(new StringBuilder("#").append(Integer.toHexString(startColor).toUpperCase()).toString());
        this.centerColorView.setBackgroundColor(centerColor);
        this.centerColorView
                .setText(new StringBuilder("#").append(Integer.toHexString(centerColor).toUpperCase()).toString());

        int angle = this.preferences.getInt(
                new StringBuilder("gradient_angle").append(this.gradientType).toString(),
                Orientation.TOP_BOTTOM.ordinal());
        // The stored value is used as an index into the eight orientations, so it must lie between
        // 0 and 7 or this line throws.
        orientation = Orientation.values()[angle];

        // Must come before addColorItem below, which seeds each row from endColors.
        loadColors();

        // Total count includes start and center, e.g. a stored 4 rebuilds two extra rows from
        // endColors[0] and endColors[1]; the container is only cleared when rows are to be
        // rebuilt.
        if (totalCount > 2) {
            this.addItemsLayout.removeAllViews();
            for (int i = 0; i < totalCount - 2; i++) {
                addColorItem();
            }
        }
        // Draws the first preview and writes back the normalized state, including the orientation
        // read above.
        this.saveGradient();
        this.startColorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts from the stored value, not the view, since preferences are
                // what saveGradient reads.
                int color = preferences.getInt("gradient_start_" + gradientType, -14575885);
                new ColorPickerDialog(GradientEditorActivity.this, color, new ColorPicker.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        Editor editor = preferences.edit();
                        editor.putInt("gradient_start_" + gradientType, color);
                        // The commit must happen before saveGradient, which reads the start color
                        // back from preferences.
                        editor.commit();

                        startColorView.setBackgroundColor(color);
                        startColorView.setText(new StringBuilder("#").append(Integer.toHexString(color).toUpperCase()).toString());
                        saveGradient();
                    }
                }).show();
            }
        });
        this.addItemButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addColorItem();
                // Same limit saveGradient applies: no fifth extra row can be added through this
                // button.
                addItemButton.setEnabled(addItemsLayout.getChildCount() < 4);
                saveGradient();
            }
        });
        this.centerColorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = preferences.getInt("gradient_center_" + gradientType, -15108398);
                new ColorPickerDialog(GradientEditorActivity.this, color, new ColorPicker.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        centerColorView.setBackgroundColor(color);
                        centerColorView.setText(new StringBuilder("#").append(Integer.toHexString(color).toUpperCase()).toString());

                        Editor editor = preferences.edit();
                        editor.putInt("gradient_center_" + gradientType, color);
                        editor.commit();

                        saveGradient();
                    }
                }).show();
            }
        });
        this.rotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps to the next orientation and wraps, e.g. ordinal 7 becomes 0.
                int currentAngle = orientation.ordinal();
                orientation = Orientation.values()[(currentAngle + 1)
                        % Orientation.values().length];
                saveGradient();
            }
        });
    }

    /**
     * Clearing first keeps repeated reloads from duplicating entries; on bad JSON the list keeps
     * whatever was parsed before the error.
     */
    public final void loadColors() {
        this.endColors.clear();
        try {
            JSONArray jsonArray = new JSONArray(this.preferences.getString("gradient_colors_end_" + this.gradientType, "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                this.endColors.add(jsonArray.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveGradient() {
        int startColor = this.preferences.getInt("gradient_start_" + this.gradientType, -14575885);
        int centerColor = this.preferences.getInt("gradient_center_" + this.gradientType, -15108398);
        // Each extra row adds one color, e.g. two rows give an array of four: start, center, then
        // the two row tags.
        int childCount = this.addItemsLayout.getChildCount();
        this.addItemButton.setEnabled(childCount < 4);
        int[] colors = new int[(childCount + 2)];
        colors[0] = startColor;
        colors[1] = centerColor;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < childCount; i++) {
                int color;
                View itemView = this.addItemsLayout.getChildAt(i);
                if (itemView.getTag() != null) {
                    // Tags are stored as Integers, so their decimal text, including negatives,
                    // parses back to the same color.
                    color = Integer.parseInt(itemView.getTag().toString());
                } else {
                    // A row without a tag adds 0, which is a fully transparent color.
                    color = 0;
                }
                colors[i + 2] = color;
                jsonArray.put(i, color);
            }
            updatePreview(colors);

            Editor editor = this.preferences.edit();
            editor.values.put("gradient_colors_end_" + this.gradientType, jsonArray.toString());
            // Stored as the array length, so start and center are counted; onCreate subtracts 2 to
            // get the row count.
            editor.putInt("gradient_total_count" + this.gradientType, colors.length);
            editor.putInt("wallpaper_style" + this.gradientType, 1);
            editor.putInt("gradient_angle" + this.gradientType, this.orientation.ordinal());
            editor.commit();
            // Reloading makes endColors match the rows just written, so indexes stay aligned after
            // a delete.
            loadColors();
        } catch (Exception e) {
        }
    }

    public void addColorItem() {
        final TextView colorView;
        // Captured once, so this row keeps the position it had when created even if earlier rows
        // are later removed.
        final int index = this.addItemsLayout.getChildCount();
        final View layout;
        layout = getLayoutInflater().inflate(R.layout.layout_add_gradient, this.addItemsLayout, false);
        layout.setId(index + 100);
        layout.findViewById(R.id.iv_delete_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = layout.getTag();
                if (tag != null) {
                    // Because tag is an Object, this removes the first entry equal to that color,
                    // not the entry at this row's position.
                    endColors.remove(tag);
                }
                addItemsLayout.removeView(layout);
                saveGradient();
            }
        });
        // Fallback for rows beyond the saved colors, such as a freshly added one.
        int color = -14575885;
        if (this.endColors.size() > index) {
            color = endColors.get(index);
        }
        // The item's tag holds its current color
        layout.setTag(color);
        colorView = layout.findViewById(R.id.gradient_item);
        colorView.setBackgroundColor(color);
        colorView.setText(new StringBuilder("#").append(Integer.toHexString(color).toUpperCase()).toString());
        colorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = -14575885;
                Object tag = layout.getTag();
                if (tag != null) {
                    color = Integer.parseInt(tag.toString());
                }
                new ColorPickerDialog(GradientEditorActivity.this, color, new ColorPicker.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        // Guarded because a new row may have no matching entry yet; the tag set
                        // below is what saveGradient actually persists.
                        if (index < endColors.size()) {
                            endColors.set(index, color);
                        }
                        colorView.setBackgroundColor(color);
                        colorView.setText(new StringBuilder("#").append(Integer.toHexString(color).toUpperCase()).toString());
                        layout.setTag(color);
                        saveGradient();
                    }
                }).show();
            }
        });
        this.addItemsLayout.addView(layout);
    }
}
