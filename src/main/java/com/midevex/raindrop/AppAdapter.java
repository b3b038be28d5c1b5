/*
 * Binds a list of AppInfo entries into RecyclerView rows. Each row shows the app name as text and
 * an icon that Glide loads from the entry's image URL. onCreateViewHolder inflates the row layout
 * and caches its two views in AppViewHolder. onBindViewHolder then sizes those views from
 * MainActivity.screenWidth and fills them for the given position.
 */
package com.midevex.raindrop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {
    Context context;
    ArrayList<AppInfo> appList;
    int gridHeight, gridWidth;
    AppAdapter(Context context, ArrayList<AppInfo> appList, int gridWidth, int gridHeight) {
        this.context = context;
        this.appList = appList;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
    }
    @Override
    public int getItemCount() {
        // The row count follows the list directly, so changes to appList show only after the
        // adapter is notified.
        return appList.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // The icon is a square one sixth of the screen width, using integer division, and the
        // title gets the same width. For example, a width of 1080 gives 180 x 180 and a width of
        // 1000 gives 166.
        holder.iconView.getLayoutParams().width = MainActivity.screenWidth/6;
        holder.iconView.getLayoutParams().height = MainActivity.screenWidth/6;
        holder.titleView.getLayoutParams().width = MainActivity.screenWidth/6;

        holder.titleView.setText(appList.get(position).getAppName());
        Glide.with(context).load(appList.get(position).getImgUrl()).into(holder.iconView);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the XML layout params are resolved against it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_nav_listview_with_text_image1, parent, false);
        return new AppViewHolder(itemView);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        public AppViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder, so binding avoids repeated findViewById
            // calls.
            titleView = (TextView) itemView.findViewById(R.id.textView);
            iconView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
