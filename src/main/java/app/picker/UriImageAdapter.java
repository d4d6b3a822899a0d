/*
 * Feeds a BaseAdapter-driven list with thumbnails for a list of Uri values, loaded through Glide.
 * getView reuses the recycled cell or inflates item_image, then finds the cell's image view. It
 * asks Glide for a centre-cropped load of the Uri's string form, showing a tenth-size thumbnail
 * first and using no_image as both the placeholder and the error image. Exceptions are reported
 * rather than thrown, including a list element that is not a Uri, since that cast sits inside the
 * try.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvinia.textopro.R;

import java.util.List;

import app.model.CrashReporter;

public class UriImageAdapter extends BaseAdapter {
    List items;
    Context context;
    LayoutInflater inflater;
    
    public static class UriHolder {
        public ImageView image;
    }

    public UriImageAdapter(Activity context, List items) {
        this.items = items;
        this.inflater = (LayoutInflater)
            context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View vi = view;
        if (vi == null) {
            LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = layoutInflater.inflate(R.layout.item_image, null);
        }

        // A new holder is made on every call and is not kept as the view's tag.
        UriHolder holder = new UriHolder();
        holder.image = (ImageView)vi.findViewById(R.id.imageView);
        try {
            Uri item = (Uri)items.get(position);
            Glide.with(context).load(item.toString()).thumbnail(.1f).dontAnimate().centerCrop()
                .placeholder(R.drawable.no_image).error(R.drawable.no_image)
                .into(holder.image);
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
        // The position doubles as the id.
        return position;
    }
}
