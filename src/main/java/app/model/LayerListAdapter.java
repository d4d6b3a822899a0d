/*
 * Binds each row of a draggable layer list to a layer view, drawing that view into a thumbnail and
 * showing a lock icon that toggles the layer's lock state. Each item is a Pair whose first value
 * is the row's stable id and whose second is the layer view. onBindViewHolder hands every row to
 * bindItem. A StickerView keeps its lock state in its own unlocked field. A RelativeLayout text
 * layer keeps it in one of five static MainActivity flags, chosen by the tag of its child at index
 * 0.
 */
package app.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.textopro.StickerView;
import com.dorvinia.textopro.MainActivity;
import com.dorvinia.textopro.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class LayerListAdapter extends DragItemAdapter {
    private boolean initialized = true;
    private int itemLayoutRes;
    private int touchViewId;
    private boolean dragEnabled;
    Activity activity;

    /**
     * The list is given to the base adapter through setItemList. touchViewId and dragEnabled are
     * read later by each LayerHolder as it is created.
     */
    public LayerListAdapter(Activity activity, ArrayList<Pair<Long, View>> list, int itemLayoutRes, int touchViewId, boolean dragEnabled) {
        this.itemLayoutRes = itemLayoutRes;
        this.touchViewId = touchViewId;
        this.activity = activity;
        this.dragEnabled = dragEnabled;
        setItemList(list);
    }

    /**
     * Fills one row in three steps: the thumbnail, which may fail quietly; the lock icon, read
     * from the layer's current state; and a click listener that flips that state.
     */
    public void bindItem(final LayerHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final View itemView = (View) ((Pair) mItemList.get(position)).second;
        boolean status=true;

        // Clears any bitmap left from a recycled row, so a failed or skipped render leaves the
        // thumbnail blank.
        holder.thumbnail.setImageBitmap(null);
        try {
            if(itemView instanceof StickerView){
                // The child at index 1 is drawn and then cast to ImageView, so it must be an
                // ImageView for the cropping below to work.
                View drawView = ((StickerView)itemView).getChildAt(1);
                // Bitmap.createBitmap throws if the view is not yet laid out (width or height 0).
                // The catch below handles it, and the row shows no thumbnail.
                Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(),  drawView.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                drawView.draw(canvas);

                // Crop the rendered view to the area covered by the scaled image
                float[] values = new float[9];
                ((ImageView) drawView).getImageMatrix().getValues(values);

                // These are the image matrix's scale factors from the drawable's intrinsic size to
                // its drawn size.
                float scaleX = values[Matrix.MSCALE_X];
                float scaleY = values[Matrix.MSCALE_Y];

                Drawable drawable = ((ImageView) drawView).getDrawable();
                int origW = drawable.getIntrinsicWidth();
                int origH = drawable.getIntrinsicHeight();

                // The drawn image size in pixels. For example, a 200x100 drawable at scale 1.5
                // gives actW 300 and actH 150.
                final int actW = Math.round(origW * scaleX);
                final int actH = Math.round(origH * scaleY);

                // Takes a centered region of actW by actH. For a 400x300 view and a 300x150 image,
                // the origin is (50, 75). If the image is larger than the view, an offset goes
                // negative and createBitmap throws into the catch below.
                Bitmap croppedBmp = Bitmap.createBitmap(bitmap,
                        (bitmap.getWidth() - actW) / 2, (bitmap.getHeight() - actH) / 2,
                        actW, actH);

                holder.thumbnail.setImageBitmap(croppedBmp);
                // Copies the layer's horizontal flip, so a mirrored layer shows a mirrored
                // thumbnail.
                holder.thumbnail.setRotationY(drawView.getRotationY());
                holder.thumbnail.setTag(mItemList.get(position));
                holder.thumbnail.setAlpha(1f);
                holder.editText.setText(" ");
            }
            else if(itemView instanceof RelativeLayout){
                // Only visible text layers get a new thumbnail. Hidden ones show none.
                if(itemView.getVisibility()==View.VISIBLE){
                    View drawView = ((RelativeLayout)itemView).getChildAt(0);

                    Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(),  drawView.getHeight(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);
                    drawView.draw(canvas);

                    // Stretches the render to a fixed 200x200 without filtering, whatever its
                    // aspect ratio.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 200,200, false);
                    holder.thumbnail.setImageBitmap(null);
                    holder.thumbnail.setImageBitmap(scaledBitmap);
                    holder.thumbnail.setRotationY(drawView.getRotationY());
                    holder.thumbnail.setTag(mItemList.get(position));
                    holder.thumbnail.setAlpha(1f);
                    holder.editText.setText(" ");

                }
            }

        } catch (Exception ex){
            // Any rendering error is reported and printed, and the row keeps the blank thumbnail
            // set above.
            CrashReporter.recordError(ex,"Exception");
            ex.printStackTrace();
        }


        // Sets the lock icon from the current state: the unlock icon when the layer can be edited,
        // the lock icon when it cannot.
        if(itemView instanceof StickerView){
            if (((StickerView)itemView).unlocked){
                holder.lockIcon.setImageResource(R.drawable.ic_unlock);
            } else {

                holder.lockIcon.setImageResource(R.drawable.ic_lock);
            }
        } else if(itemView instanceof RelativeLayout){
            // Lock state of a text layer is kept per tag in MainActivity
            String viewTag = ((RelativeLayout)itemView).getChildAt(0).getTag().toString();

            // The tags text_tv and text_tv1 through text_tv4 map to layer1Editable through
            // layer5Editable. Any other tag leaves status true, so the row shows the unlock icon.
            if (viewTag.equals("text_tv")) {

                status = MainActivity.layer1Editable;

            } else if (viewTag.equals("text_tv1")) {

                status = MainActivity.layer2Editable;

            } else if (viewTag.equals("text_tv2")) {

                status = MainActivity.layer3Editable;

            } else if (viewTag.equals("text_tv3")) {

                status = MainActivity.layer4Editable;


            } else if (viewTag.equals("text_tv4")) {

                status = MainActivity.layer5Editable;


            }


            if (status){
                holder.lockIcon.setImageResource(R.drawable.ic_unlock);



            } else {

                holder.lockIcon.setImageResource(R.drawable.ic_lock);


            }

        }


        // A new listener is attached on every bind. It captures this bind's itemView and holder,
        // so a recycled row acts on the layer it was last bound to.
        holder.lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemView instanceof StickerView){
                    if (((StickerView)itemView).unlocked){
                        ((StickerView)itemView).unlocked = ((StickerView)itemView).setUnlocked(false);

                        holder.lockIcon.setImageResource(R.drawable.ic_lock);
                    } else {
                        ((StickerView)itemView).unlocked = ((StickerView)itemView).setUnlocked(true);
                        holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                    }

                } else if(itemView instanceof RelativeLayout){

                    // Child 0 is the same view whose tag picks the flag. It must be an EditText,
                    // because it is passed to setTextEditable.
                    EditText textField = (EditText) ((RelativeLayout) itemView).getChildAt(0);

                    boolean status=true;

                    String viewTag = ((RelativeLayout)itemView).getChildAt(0).getTag().toString();

                    if (viewTag.equals("text_tv")) {

                        status = MainActivity.layer1Editable;

                    } else if (viewTag.equals("text_tv1")) {

                        status = MainActivity.layer2Editable;

                    } else if (viewTag.equals("text_tv2")) {

                        status = MainActivity.layer3Editable;

                    } else if (viewTag.equals("text_tv3")) {

                        status = MainActivity.layer4Editable;


                    } else if (viewTag.equals("text_tv4")) {

                        status = MainActivity.layer5Editable;


                    }


                    // Editable (true) becomes locked, and locked becomes editable. Each static
                    // flag is then set to the result of setTextEditable, so it follows what
                    // MainActivity reports.
                    if (status) {

                        if (viewTag.equals("text_tv")) {

                            MainActivity.layer1Editable = ((MainActivity) activity).setTextEditable(false, textField);
                        } else if (viewTag.equals("text_tv1")) {
                            MainActivity.layer2Editable = ((MainActivity) activity).setTextEditable(false, textField);


                        } else if (viewTag.equals("text_tv2")) {
                            MainActivity.layer3Editable = ((MainActivity) activity).setTextEditable(false, textField);

                        } else if (viewTag.equals("text_tv3")) {
                            MainActivity.layer4Editable = ((MainActivity) activity).setTextEditable(false, textField);

                        } else if (viewTag.equals("text_tv4")) {
                            MainActivity.layer5Editable = ((MainActivity) activity).setTextEditable(false, textField);

                        }
                        holder.lockIcon.setImageResource(R.drawable.ic_lock);

                    } else {
                        if (viewTag.equals("text_tv")) {

                            MainActivity.layer1Editable = ((MainActivity) activity).setTextEditable(true, textField);
                        } else if (viewTag.equals("text_tv1")) {
                            MainActivity.layer2Editable = ((MainActivity) activity).setTextEditable(true, textField);


                        } else if (viewTag.equals("text_tv2")) {
                            MainActivity.layer3Editable = ((MainActivity) activity).setTextEditable(true, textField);

                        } else if (viewTag.equals("text_tv3")) {
                            MainActivity.layer4Editable = ((MainActivity) activity).setTextEditable(true, textField);

                        } else if (viewTag.equals("text_tv4")) {
                            MainActivity.layer5Editable = ((MainActivity) activity).setTextEditable(true, textField);

                        }
                        holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                    }
                }
            }
        });


    }

    @Override
    public LayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        return new LayerHolder(view);
    }

    @Override
    public long getUniqueItemId(int position) {
        // Unboxes the Long in the pair's first slot. The fragment fills it with the layer's child
        // index.
        return (Long) ((Pair) mItemList.get(position)).first;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LayerHolder) holder, position);
    }

    /**
     * Looks up the row's label, thumbnail, lock icon and text views once, so bindItem can reuse
     * them.
     */
    class LayerHolder extends DragItemAdapter.ViewHolder {
        TextView label,editText;
        ImageView thumbnail;
        ImageView lockIcon;

        LayerHolder(View itemView) {
            // Passes the adapter's touch view id and drag flag to the base holder, which uses them
            // to set up dragging for the row.
            super(itemView, touchViewId, dragEnabled);
            label = (TextView) itemView.findViewById(R.id.text);
            thumbnail=itemView.findViewById(R.id.image1);
            lockIcon=itemView.findViewById(R.id.img_lock);
            editText=itemView.findViewById(R.id.auto_fit_edit_text);
        }

        @Override
        public boolean onItemLongClicked(View v) {
            // Returning true consumes long clicks.
            return true;
        }

        @Override
        public void onItemClicked(View v) {


        }
    }
}
