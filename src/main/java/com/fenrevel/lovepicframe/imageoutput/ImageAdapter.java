/*
 * Reuses the recycled ImageView when one is passed, else inflates one, then asks Glide for the
 * item's path decoded to the cell size, showing the background drawable both while loading and
 * when the load fails.
 */
package com.fenrevel.lovepicframe.imageoutput;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrevel.lovepicframe.R;

import java.io.File;
import java.util.List;

/**
 * Grid adapter over saved images. Each cell is a third of the screen width and shows the image's
 * file as a thumbnail through Glide.
 */
public class ImageAdapter extends ArrayAdapter<ImageItem> {

    private LayoutInflater inflater;

    public ImageAdapter(Context context, int textViewResourceId, List<ImageItem> items) {
        super(context, textViewResourceId, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Relies on the image_adapter layout's root being an ImageView; any other root fails this
        // cast.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = (ImageView) inflater.inflate(R.layout.image_adapter, parent, false);
        }
        // Recomputed on each call from the display metrics; a 1080 px wide screen gives 360 px
        // cells.
        int cellSize = getContext().getResources().getDisplayMetrics().widthPixels / 3;
        image.getLayoutParams().width = cellSize;
        image.getLayoutParams().height = cellSize;

        // override makes Glide decode down to the cell size rather than the file's full size.
        Glide.with(getContext()).load(new File(getItem(position).path))
                .override(cellSize, cellSize)
                .placeholder(R.drawable.backgroundimage)
                .error(R.drawable.backgroundimage)
                .into(image);
        return image;
    }
}
