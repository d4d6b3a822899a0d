/*
 * Feeds a BaseAdapter-driven list with image cells, one for each Quote in the supplied list.
 * getView reuses the recycled cell when one is passed in and otherwise inflates item_image. It
 * then fills the cell's image view from the quote's logo image. Names containing ".ser" are
 * decoded locally into a bitmap, and any other name is handed to Glide with a loading placeholder
 * and an error drawable. Any exception thrown while loading is reported, and the cell is returned
 * either way.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvinia.textopro.R;
import com.dorvinia.textopro.constants.TextoConstant;

import java.util.List;

import app.model.CrashReporter;
import app.storage.Quote;

public class ImageItemAdapter extends BaseAdapter {
    public static class ItemHolder {
        public ImageView image;
    }
    
    List items;
    /**
     * Overwritten on every getView call with the row being built, so it only ever holds the most
     * recent row and means nothing outside getView.
     */
    Quote item;
    Context context;
    LayoutInflater inflater;

    public ImageItemAdapter(Activity context, List items) {
        this.items = items;
        this.inflater = (LayoutInflater)
            context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Assumes every list element is a Quote; any other type throws ClassCastException here,
        // before the try block that reports loading errors.
        item = (Quote)items.get(position);
        View vi = view;

        if (vi == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
            vi = layoutInflater.inflate(R.layout.item_image, null);
        }

        // A new holder is built on every call and is not stored as the view's tag, so findViewById
        // runs on each bind.
        ItemHolder holder = new ItemHolder();
        holder.image = (ImageView)vi.findViewById(R.id.imageView);
        
        try {
            // Serialized images are decoded locally, everything else goes through Glide. A
            // recycled row's pending Glide load is cleared first, so it cannot overwrite this one.
            if (item.getLogoImage().contains(".ser")) {
                Glide.with(context).clear(holder.image);
                Bitmap ser = TextoConstant.getBitmapDataObject(item.getLogoImage());
                holder.image.setImageBitmap(ser);
            } else {
                Glide.with(context).load(item.getLogoImage()).thumbnail(.1f).dontAnimate().centerCrop()
                    .placeholder(R.drawable.ad_loading).error(R.drawable.no_image)
                    .into(holder.image);
            }
        } catch (Exception e) { CrashReporter.recordError(e, "Exception"); }
        return vi;
    }
  

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever the list order changes.
        return position;
    }
}
