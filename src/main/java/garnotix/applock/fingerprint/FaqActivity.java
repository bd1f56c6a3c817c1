/*
 * Shows a numbered list of questions where tapping one reveals its answer and tapping it again
 * hides it; only one answer is open at a time. The static selectedPosition holds the open row, and
 * the adapter reads it on every getView.
 */
package garnotix.applock.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class FaqActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public FaqAdapter adapter;
    /**
     * Parallel to questionIds: index i holds the answer to question i. getCount uses the length of
     * questionIds, so both arrays must stay the same length.
     */
    public static int[] answerIds = new int[]{R.string.a_cannot_uninstall, R.string.a_disable_safelock, R.string.a_forget_password, R.string.a_not_work, R.string.a_problem};
    /**
     * -1 means no answer is open. It is static and outlives the activity, so setupToolbar resets
     * it for each new screen.
     */
    public static int selectedPosition = -1;
    public static int[] questionIds = new int[]{R.string.q_cannot_uninstall, R.string.q_disable_safelock, R.string.q_forget_password, R.string.q_not_work, R.string.q_problem};
    public ListView listView;

    public static class FaqAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public FaqAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        public int getCount() {
            return questionIds.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when given; numbers are 1-based, so position 0 shows 1.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_item_faq, parent, false);
            }
            TextView questionView = convertView.findViewById(R.id.tv_item_faq_question);
            TextView answerView = convertView.findViewById(R.id.tv_item_faq_answer);
            TextView numberView = convertView.findViewById(R.id.tv_item_faq_number);

            numberView.setText(String.valueOf(position + 1));
            questionView.setText(questionIds[position]);
            answerView.setText(answerIds[position]);
            if (selectedPosition == position) {
                answerView.setVisibility(View.VISIBLE);
            } else {
                answerView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_faq);
        setupToolbar();

    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clicking the open row collapses it; clicking any other row opens that one and closes the
        // previous one.
        selectedPosition = position == selectedPosition ? -1 : position;
        adapter.notifyDataSetChanged();
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        listView = findViewById(R.id.listview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        selectedPosition = -1;
        adapter = new FaqAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
}
