/*
 * Backs a draggable list of the layers on the design canvas. Each item pairs a stable id with the
 * layer's View, and each row shows a rendered thumbnail of that view plus a lock icon. Image
 * layers are ResizableImageview instances that keep their lock state on the view itself. Text
 * layers are RelativeLayouts whose first child carries a tag selecting one of five static flags on
 * MainActivity. Tapping the lock flips the layer's touch handling and stores what the toggle call
 * returns as the new state.
 */
package com.dorvinia.textopro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class ItemAdapter extends DragItemAdapter<Pair<Long, View>, ItemAdapter.ViewHolder> {
    /**
     * Row layout inflated for each ViewHolder.
     */
    private int mLayoutId;
    /**
     * Grab-handle view id and long-press mode, handed to every row's DragItemAdapter.ViewHolder
     * constructor.
     */
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    private boolean isTouchEnabled= true;
    /**
     * Must be a MainActivity, because the text-layer lock handler casts it to call
     * setDefaultTouchListener.
     */
    Activity activity;

    public ItemAdapter(Activity activity,ArrayList<Pair<Long, View>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        this.activity=activity;
        mDragOnLongPress = dragOnLongPress;
        // The list is handed to DragItemAdapter, which exposes it as mItemList; this class reads
        // it by position.
        setItemList(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The superclass binds its drag state first, then this method fills in the thumbnail and
        // the lock icon.
        super.onBindViewHolder(holder, position);
        final View itemView=mItemList.get(position).second;
        boolean touchEnabled = true;
        // Cleared first so a recycled row never keeps another layer's thumbnail when rendering
        // fails or a text layer is hidden.
        holder.mImage.setImageBitmap(null);
        try {
            if (itemView instanceof ResizableImageview) {
                // Child 1 is taken as the picture and cast to ImageView below.
                View view = ((ResizableImageview) itemView).getChildAt(1);

                // createBitmap throws when width or height is 0, as before layout. The catch below
                // leaves the row with no thumbnail, but the lock icon is still wired.
                Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                view.draw(c);
                // Crop the rendered view to the area actually covered by the scaled drawable
                float[] f = new float[9];
                ((ImageView) view).getImageMatrix().getValues(f);
                float scaleX = f[Matrix.MSCALE_X];
                float scaleY = f[Matrix.MSCALE_Y];
                Drawable d = ((ImageView) view).getDrawable();
                int origW = d.getIntrinsicWidth();
                int origH = d.getIntrinsicHeight();
                int actW = Math.round(origW * scaleX);
                int actH = Math.round(origH * scaleY);
                // Example: a 400x400 view showing a 200x100 drawable at scale 2 gives actW 400 and
                // actH 200, so the crop starts at (0, 100). The offsets assume a centered image. A
                // scaled size larger than the view gives a negative offset, which createBitmap
                // rejects, and the catch below takes over.
                Bitmap bmp = Bitmap.createBitmap(b, (b.getWidth() - actW) / 2, (b.getHeight() - actH) / 2, actW, actH);

                holder.mImage.setImageBitmap(bmp);
                // Copies the layer's rotation about the Y axis onto the thumbnail.
                holder.mImage.setRotationY(view.getRotationY());
                holder.mImage.setTag(mItemList.get(position));
                holder.mImage.setAlpha((float) 1);
                holder.textView.setText(" ");

            } else if (itemView instanceof RelativeLayout) {

                // Hidden text layers get no thumbnail.
                if (itemView.getVisibility() == View.VISIBLE) {
                    View textView = ((RelativeLayout) itemView).getChildAt(0);

                    Bitmap b = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    textView.draw(c);

                    // Text thumbnails are squeezed to 200x200 without filtering, whatever their
                    // aspect ratio.
                    Bitmap reducedbit = Bitmap.createScaledBitmap(b, 200, 200, false);
                    holder.mImage.setImageBitmap(null);
                    holder.mImage.setImageBitmap(reducedbit);
                    holder.mImage.setRotationY(textView.getRotationY());
                    holder.mImage.setTag(mItemList.get(position));
                    holder.mImage.setAlpha((float) 1);
                    holder.textView.setText(" ");

                }
            }


        } catch (Exception e) {
            CrashlyticsTracker.report(e, "Exception");
            e.printStackTrace();
        }

        // The icon shows unlocked while the layer still responds to touch.
        if(itemView instanceof ResizableImageview){
            touchEnabled=((ResizableImageview) itemView).isMultiTouchEnabled;
            if (touchEnabled) {
                holder.img_lock.setImageResource(R.drawable.ic_unlock);
            } else {
                holder.img_lock.setImageResource(R.drawable.ic_lock);
            }
        }
        else if(itemView instanceof RelativeLayout){
            // The tag must be non-null here. A tag other than text_tv through text_tv4 leaves
            // touchEnabled true, so the row shows unlocked.
            String tag =((RelativeLayout) itemView).getChildAt(0).getTag().toString();
            if(tag.equals("text_tv")) touchEnabled=MainActivity.isTextTouchListener;
            else if(tag.equals("text_tv1")) touchEnabled=MainActivity.isTextTouchListener1;
            else if(tag.equals("text_tv2")) touchEnabled=MainActivity.isTextTouchListener2;
            else if(tag.equals("text_tv3")) touchEnabled=MainActivity.isTextTouchListener3;
            else if(tag.equals("text_tv4")) touchEnabled=MainActivity.isTextTouchListener4;

            if (touchEnabled) {
                holder.img_lock.setImageResource(R.drawable.ic_unlock);
            } else {
                holder.img_lock.setImageResource(R.drawable.ic_lock);
            }
        }

        // A new listener is attached on every bind, capturing this row's view and holder, so it
        // toggles the layer currently bound to the row.
        holder.img_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemView instanceof ResizableImageview){
                    if (((ResizableImageview) itemView).isMultiTouchEnabled) {
                        ((ResizableImageview) itemView).isMultiTouchEnabled = ((ResizableImageview) itemView).setDefaultTouchListener(false);
                        holder.img_lock.setImageResource(R.drawable.ic_lock);
                    } else {
                        ((ResizableImageview) itemView).isMultiTouchEnabled = ((ResizableImageview) itemView).setDefaultTouchListener(true);
                        holder.img_lock.setImageResource(R.drawable.ic_unlock);
                    }
                }
                else if(itemView instanceof RelativeLayout){
                    // Child 0 of a text layer is cast to EditText and passed to MainActivity to
                    // change its touch handling.
                    final EditText textView = ((EditText)((RelativeLayout) itemView).getChildAt(0));
                    String tag=((RelativeLayout) itemView).getChildAt(0).getTag().toString();
                    boolean isTouch=true;
                    if(tag.equals("text_tv")) isTouch=MainActivity.isTextTouchListener;
                    else if(tag.equals("text_tv1")) isTouch=MainActivity.isTextTouchListener1;
                    else if(tag.equals("text_tv2")) isTouch=MainActivity.isTextTouchListener2;
                    else if(tag.equals("text_tv3")) isTouch=MainActivity.isTextTouchListener3;
                    else if(tag.equals("text_tv4")) isTouch=MainActivity.isTextTouchListener4;
                    // Uses the same tag-to-flag mapping as binding. When the matching flag is on,
                    // the branch turns touch off and stores the result, and the reverse when it is
                    // off. An unknown tag reads as on and only changes the icon to locked.
                    if (isTouch) {
                        if(tag.equals("text_tv")) MainActivity.isTextTouchListener=((MainActivity)activity).setDefaultTouchListener(false,textView);
                        else if(tag.equals("text_tv1")) MainActivity.isTextTouchListener1=((MainActivity)activity).setDefaultTouchListener(false,textView);
                        else if(tag.equals("text_tv2")) MainActivity.isTextTouchListener2=((MainActivity)activity).setDefaultTouchListener(false,textView);
                        else if(tag.equals("text_tv3")) MainActivity.isTextTouchListener3=((MainActivity)activity).setDefaultTouchListener(false,textView);
                        else if(tag.equals("text_tv4")) MainActivity.isTextTouchListener4=((MainActivity)activity).setDefaultTouchListener(false,textView);
                        holder.img_lock.setImageResource(R.drawable.ic_lock);

                    } else {
                       if(tag.equals("text_tv")) MainActivity.isTextTouchListener=((MainActivity)activity).setDefaultTouchListener(true,textView);
                        else if(tag.equals("text_tv1")) MainActivity.isTextTouchListener1=((MainActivity)activity).setDefaultTouchListener(true,textView);
                        else if(tag.equals("text_tv2")) MainActivity.isTextTouchListener2=((MainActivity)activity).setDefaultTouchListener(true,textView);
                        else if(tag.equals("text_tv3")) MainActivity.isTextTouchListener3=((MainActivity)activity).setDefaultTouchListener(true,textView);
                        else if(tag.equals("text_tv4")) MainActivity.isTextTouchListener4=((MainActivity)activity).setDefaultTouchListener(true,textView);
                        holder.img_lock.setImageResource(R.drawable.ic_unlock);
                    }

                }
            }
        });

    }

    @Override
    public long getUniqueItemId(int position) {
        // The Long in each pair is the id DragItemAdapter uses to identify a row across moves.
        return mItemList.get(position).first;
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        TextView mText;
        ImageView mImage;
        ImageView img_lock;
        TextView textView;

        /**
         * Passing mGrabHandleId and mDragOnLongPress to the superclass sets how the library starts
         * a drag from this row.
         */
        public ViewHolder(final View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);
            mText = (TextView) itemView.findViewById(R.id.text);
            mImage = (ImageView) itemView.findViewById(R.id.image1);
            img_lock = (ImageView) itemView.findViewById(R.id.img_lock);
            textView=(TextView)itemView.findViewById(R.id.auto_fit_edit_text);

        }

        @Override
        public void onItemClicked(View view) {

        }

        @Override
        public boolean onItemLongClicked(View view) {

            return true;
        }


    }
}
