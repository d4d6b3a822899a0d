/*
 * Holds one grid cell's ImageView, looked up once when the holder is built so binding can reuse it
 * without searching the view tree again.
 */
package app.picker;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.R;

public class ImageHolder extends RecyclerView.ViewHolder {
    ImageView image;

    public ImageHolder(View itemView) {
        super(itemView);
        this.image = (ImageView)itemView.findViewById(R.id.image);
    }
}
