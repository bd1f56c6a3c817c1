package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import garnotix.applock.fingerprint.R;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.ItemHolder> {
    public final Context context;
    public final List<String> urls;
    public final List<String> icons;
    public final List<String> names;

    // copies: the activities refill their lists for the next answer while this one is shown
    public MoreAppsAdapter(Context context, ArrayList<String> urls, ArrayList<String> icons, ArrayList<String> names) {
        this.context = context;
        this.urls = new ArrayList<>(urls);
        this.icons = new ArrayList<>(icons);
        this.names = new ArrayList<>(names);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.name.setText(names.get(position));
        Glide.with(context).load(icons.get(position)).into(holder.icon);
        holder.itemView.setOnClickListener(new OpenLinkListener(this, position));
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.more_app_icon);
            name = itemView.findViewById(R.id.more_app_name);
        }
    }

    public static class OpenLinkListener implements View.OnClickListener {
        public final MoreAppsAdapter adapter;
        public final int position;

        public OpenLinkListener(MoreAppsAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public void onClick(View view) {
            Uri uri = Uri.parse(this.adapter.urls.get(this.position));
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            try {
                this.adapter.context.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.adapter.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
