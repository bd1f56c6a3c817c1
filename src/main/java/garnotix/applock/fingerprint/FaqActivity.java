package garnotix.applock.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class FaqActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public FaqAdapter adapter;
    public static int[] answerIds = new int[]{R.string.a_cannot_uninstall, R.string.a_disable_safelock, R.string.a_forget_password, R.string.a_not_work, R.string.a_problem};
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

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {

            View convertView = view;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_item_faq, viewGroup, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_item_faq_question);
            TextView textView2 = (TextView) convertView.findViewById(R.id.tv_item_faq_answer);
            TextView textView3 = (TextView) convertView.findViewById(R.id.tv_item_faq_number);

            textView3.setText(String.valueOf(i + 1));
            textView.setText(questionIds[i]);
            textView2.setText(answerIds[i]);
            if (selectedPosition == i) {
                textView2.setVisibility(View.VISIBLE);
            } else {
                textView2.setVisibility(View.GONE);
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

    public View onCreateView(View view, String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(view, str, context, attributeSet);
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {

        selectedPosition = i == selectedPosition ? -1 : i;
        adapter.notifyDataSetChanged();
    }

    public View onCreateView(String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(str, context, attributeSet);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        listView = (ListView) findViewById(R.id.listview);
        getWindow().setFlags(1024, 1024);

        selectedPosition = -1;
        adapter = new FaqAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
}
