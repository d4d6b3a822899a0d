/*
 * Drives a RecyclerView of built-in drawable thumbnails, with the set chosen by the type string
 * passed to the constructor: "template", "backgrd", "frame" or "filter". Any other type yields
 * zero items. Binding shows the drawable for a position and attaches one shared click listener,
 * storing the holder as the view's tag so the click can recover the position. A click decodes the
 * full drawable, looked up by name, and passes it to showBitmap. showBitmap scales it to the
 * screen width and writes it into MainActivity's static canvas layout, background bitmap and GPU
 * image view. Template and background clicks then notify the hosting activity through its listener
 * interfaces, filter clicks notify no one, and frame clicks do nothing.
 */
package app.picker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.textopro.MainActivity;
import com.dorvinia.textopro.R;

import app.listener.EditorCallback;
import app.listener.OnBackgroundSelectedListener;
import app.model.CrashReporter;

public class ResourcePickerAdapter extends RecyclerView.Adapter {
    /**
     * Listed from ts26 down to ts1, so cell 0 shows ts26. The click path instead decodes
     * templateNames[position], so the template_array resource must follow this same order or the
     * applied template will differ from its thumbnail.
     */
    public static int[] templateIds = new int[] {
        R.drawable.ts26,R.drawable.ts25,R.drawable.ts24,
        R.drawable.ts23,R.drawable.ts22,R.drawable.ts21,
        R.drawable.ts20,R.drawable.ts19,R.drawable.ts18,
        R.drawable.ts17,R.drawable.ts16,R.drawable.ts15,
        R.drawable.ts14,R.drawable.ts13,R.drawable.ts12,
        R.drawable.ts11,R.drawable.ts10,R.drawable.ts9,
        R.drawable.ts8,R.drawable.ts7,R.drawable.ts6,
        R.drawable.ts5,R.drawable.ts4,R.drawable.ts3,
        R.drawable.ts2,R.drawable.ts1
    };

    /**
     * Kept in st1..st26 order because the click handler rebuilds the name as "st" + (position +
     * 1); reordering would make the applied background differ from the thumbnail.
     */
    public static int[] backgroundIds = new int[] {
        R.drawable.st1,R.drawable.st2,R.drawable.st3,R.drawable.st4,
        R.drawable.st5,R.drawable.st6,R.drawable.st7,R.drawable.st8,
        R.drawable.st9,R.drawable.st10,R.drawable.st11,R.drawable.st12,
        R.drawable.st13,R.drawable.st14,R.drawable.st15,R.drawable.st16,
        R.drawable.st17,R.drawable.st18,R.drawable.st19,R.drawable.st20,
        R.drawable.st21,R.drawable.st22,R.drawable.st23,R.drawable.st24,
        R.drawable.st25,R.drawable.st26
    };

    public static int[] frameIds = new int[] {
        R.drawable.clear, R.drawable.fm1
    };
    
    /**
     * The click handler rebuilds the name as "ft" + (position + 1), so cell 0 maps to ft1.
     */
    public static int[] filterIds = new int[] {
        R.drawable.ft1
    };
    String[] templateNames; String type;
    LayoutInflater inflater; Activity activity;
    
    EditorCallback templateListener;
    OnBackgroundSelectedListener backgroundListener;
    
    public ResourcePickerAdapter(Activity activity, String type) {
        super();
        this.activity = activity;
        this.type = type;
        inflater = LayoutInflater.from(activity);
        templateNames = activity.getResources().getStringArray(R.array.template_array);
    }

    /**
     * Recomputed by each showBitmap call from the chosen bitmap and the current display width.
     */
    float screenWidth, ratio, aspectRatio, inverseAspectRatio;

    // Scales the bitmap to the screen width and shows it on the editor canvas
    private void showBitmap(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        aspectRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
        inverseAspectRatio = (float)bitmap.getHeight() / (float)bitmap.getWidth();
        var width = (float)bitmap.getWidth(); var height = (float)bitmap.getHeight();
        // Any width other than exactly the screen width is rescaled, keeping the aspect ratio. For
        // example, a 540x960 bitmap on a 1080-pixel-wide screen gives an inverse ratio of 960/540,
        // so the result is 1080x1920.
        if (width > screenWidth || width < screenWidth) {
            width = screenWidth; height = width * inverseAspectRatio;
        }
        // Taken after scaling, so apart from float rounding it equals the source aspect ratio:
        // 1080/1920 = 0.5625 in the example.
        ratio = width / height;
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, false);
        // The canvas container is sized to the scaled bitmap so that it matches what the GPU view
        // is given.
        MainActivity.canvasLayout.getLayoutParams().height = (int)height;
        MainActivity.canvasLayout.getLayoutParams().width = (int)width;
        MainActivity.backgroundBitmap = newBitmap;
        MainActivity.gpuImageView.setRatio(ratio);
        MainActivity.gpuImageView.setImage(newBitmap);
    }

    public void bindImage(ImageHolder imageViewHolder, int position) {
        // The position indexes straight into the array for the current type. getItemCount sizes
        // the list from the same arrays, so every bound position is in range.
        if (type.equals("template"))imageViewHolder.image.setImageResource((this.templateIds[position]));
        else if (type.equals("backgrd"))imageViewHolder.image.setImageResource((this.backgroundIds[position]));
        else if (type.equals("frame"))imageViewHolder.image.setImageResource((this.frameIds[position]));
        else if (type.equals("filter"))imageViewHolder.image.setImageResource((this.filterIds[position]));
        imageViewHolder.image.setOnClickListener(clickListener);
        // Storing the holder as the tag lets the single shared listener find the adapter position
        // of whichever cell was tapped.
        imageViewHolder.image.setTag(imageViewHolder);
    }
    
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both casts run on every click whatever the type, so the activity must implement both
            // EditorCallback and OnBackgroundSelectedListener or a ClassCastException is thrown.
            templateListener = (EditorCallback) activity;
            backgroundListener = (OnBackgroundSelectedListener) activity;
            ImageHolder holder = (ImageHolder) v.getTag();
            int position = holder.getPosition();
            if (type.equals("template")) {
                // The template name comes from the template_array string resource rather than the
                // id table. The position is then made 1-based for the listener, so tapping cell 0
                // reports 1.
                String res = templateNames[position]; position++;
                int resId = activity.getResources().getIdentifier(res, "drawable", activity.getPackageName());
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
                // Only OutOfMemoryError is caught, so if scaling runs out of memory the error is
                // reported and the listener is still told about the selection.
                try{MainActivity.backgroundMode = "0"; showBitmap(bitmap);
                } catch(OutOfMemoryError oom) { CrashReporter.recordError(oom, "Exception"); }
                templateListener.onTemplateSelected(position, res);
            } else if (type.equals("backgrd")) {
                // The name is rebuilt from the position, so tapping cell 0 decodes st1 and the
                // listener receives position 1 with res "st1".
                String res = "st" + String.valueOf(position + 1); position++;
                int resId = activity.getResources().getIdentifier(res, "drawable", activity.getPackageName());
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
                try { MainActivity.backgroundMode = "1"; showBitmap(bitmap);
                } catch(OutOfMemoryError oom) { CrashReporter.recordError(oom, "Exception"); }
                backgroundListener.onBackgroundSelected(position, res);
            } else if (type.equals("filter")) {
                // Filters set background mode "1", the same as backgrounds, and notify no
                // listener.
                String res = "ft" + String.valueOf(position + 1);
                int resId = activity.getResources().getIdentifier(res, "drawable", activity.getPackageName());
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
                try { MainActivity.backgroundMode = "1"; showBitmap(bitmap);
                } catch(OutOfMemoryError oom) { CrashReporter.recordError(oom, "Exception"); }
            }
        }
    };

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent to get its layout params but not attached, because
        // RecyclerView attaches item views itself.
        View itemView = inflater.inflate(R.layout.item_template, viewGroup, false);
        return new ImageHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Counts come from the same arrays that bindImage indexes into, and an unrecognised type
        // gives an empty list.
        return type.equals("template") ? templateIds.length :
            type.equals("backgrd") ? backgroundIds.length :
            type.equals("frame") ? frameIds.length : 
            type.equals("filter") ? filterIds.length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindImage((ImageHolder)viewHolder, position);
    }
}
