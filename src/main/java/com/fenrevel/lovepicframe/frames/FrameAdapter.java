/*
 * Builds the frame grid's cells: each shows one drawable id from the list ActivityFrames passes
 * in, sized to a third of the screen width. A cell shows a lock overlay when the ActivityHelper
 * store reports its position locked for the current AppSettings.frameType. frameType is read on
 * every getView call, so cell shape follows the activity's last tab choice and
 * notifyDataSetChanged is enough to refresh overlays.
 */
package com.fenrevel.lovepicframe.frames;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.fenrevel.lovepicframe.ActivityHelper;
import com.fenrevel.lovepicframe.AppSettings;
import com.fenrevel.lovepicframe.R;

import java.util.List;

public class FrameAdapter extends ArrayAdapter<Integer> {

    /**
     * The same list instance ActivityFrames builds; getItem and getCount read it directly.
     */
    private List<Integer> frameIds;

    private Context context;
    /**
     * Screen width in pixels, refreshed only when a cell is inflated. The first getView always
     * inflates because convertView is null then, so this is set before it is used.
     */
    private int columnWidth;
    private ActivityHelper frameStore;

    public FrameAdapter(Context context, int textViewResourceId, List<Integer> frameIds) {
        super(context, textViewResourceId, frameIds);
        this.frameIds = frameIds;
        this.context = context;
        frameStore = ActivityHelper.getInstance(context);

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public Integer getItem(int index) {
        return this.frameIds.get(index);
    }

    @Override
    public int getCount() {
        return this.frameIds.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView image;
        LinearLayout imageContainer, lockLayout;
    }

    LayoutInflater inflater ;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder = null;

        // Reuses a cell only if it is a LinearLayout with a ViewHolder tag; any other view is
        // replaced by a new inflation.
        if (convertView == null || !(convertView instanceof LinearLayout) || convertView.getTag() == null) {
            columnWidth = context.getResources().getDisplayMetrics().widthPixels;
            v = inflater.inflate(R.layout.frame_adapter, parent, false);
            holder = new ViewHolder();

            holder.image = (ImageView) v.findViewById(R.id.imageView1);
            holder.imageContainer = (LinearLayout) v.findViewById(R.id.imageViewll);
            holder.lockLayout = (LinearLayout) v.findViewById(R.id.layoutLock);

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }



        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageContainer.getLayoutParams();

        // Example on a 1080 px wide screen: normal frames get 360 wide and 360*4/3-20 = 460 tall,
        // and square frames get 360 wide and 330 tall.
        if(AppSettings.frameType == 0) {
            params.width = columnWidth / 3;
            params.height = ((columnWidth / 3) * 4) / 3 - 20;
        }else{
            params.width = columnWidth / 3 ;
            params.height = (columnWidth / 3) - 30;
        }

        holder.imageContainer.setLayoutParams(params);
        // The same params object goes on both views, so the lock overlay covers exactly the image
        // container.
        holder.lockLayout.setLayoutParams(params);

        holder.lockLayout.setVisibility(View.GONE);

        // Visibility is set on every call because a reused cell may still show the previous
        // position's lock.
        boolean isLock = false;
        if(AppSettings.frameType == 0) {
            isLock = frameStore.isNormalFrameLocked(position);
        } else {
            isLock = frameStore.isSquareFrameLocked(position);
        }

        if (isLock) {
            holder.lockLayout.setVisibility(View.VISIBLE);
        }else {
            holder.lockLayout.setVisibility(View.GONE);
        }

        // Glide decodes at the cell size without the height trims, giving 360x480 or 360x360 at
        // 1080 px width. The placeholder shows while loading and on error.
        if(AppSettings.frameType == 0) {
            Glide.with(context).load(frameIds.get(position))
                    .override((columnWidth / 3), ((columnWidth / 3) * 4) / 3)
                    .placeholder(R.drawable.backgroundimage)
                    .error(R.drawable.backgroundimage)
                    .into(holder.image);
        }else{
            Glide.with(context).load(frameIds.get(position))
                    .override((columnWidth / 3), (columnWidth / 3))
                    .placeholder(R.drawable.backgroundimage)
                    .error(R.drawable.backgroundimage)
                    .into(holder.image);
        }

        return v;
    }
}
