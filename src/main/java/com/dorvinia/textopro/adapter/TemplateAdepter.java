/*
 * Feeds a RecyclerView of thumbnails, and the mode string passed to the constructor picks the
 * source: template, backgrd, frame or filter. Binding a row shows the thumbnail for its position.
 * A tap decodes a full drawable for that position, scales it to the screen width and pushes it
 * into MainActivity's shared static image views and bitmapOriginal. In template and backgrd modes
 * the tap then reports a 1-based index and the drawable name to the hosting activity. Any other
 * mode string yields zero items.
 */
package com.dorvinia.textopro.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvinia.textopro.CrashlyticsTracker;
import com.dorvinia.textopro.MainActivity;
import com.dorvinia.textopro.R;
import com.dorvinia.textopro.interfacelistner.GetBackgroundListener;
import com.dorvinia.textopro.interfacelistner.GetTemplateListener;

public class TemplateAdepter extends
		RecyclerView.Adapter<RecyclerViewHolder> {
	/**
	 * Thumbnails run from ts26 down to ts1, while a tap loads the name at the same position in
	 * template_array, so that string array must follow this same order.
	 */
	public static int[] templateImageid = { R.drawable.ts26, R.drawable.ts25,
			R.drawable.ts24, R.drawable.ts23, R.drawable.ts22,
			R.drawable.ts21, R.drawable.ts20, R.drawable.ts19, R.drawable.ts18,
			R.drawable.ts17, R.drawable.ts16, R.drawable.ts15, R.drawable.ts14,
			R.drawable.ts13, R.drawable.ts12, R.drawable.ts11, R.drawable.ts10,
			R.drawable.ts9, R.drawable.ts8, R.drawable.ts7, R.drawable.ts6,
			R.drawable.ts5, R.drawable.ts4, R.drawable.ts3, R.drawable.ts2,
			R.drawable.ts1

	};

	/**
	 * A click in backgrd mode loads "st" plus (position + 1), so this array must stay in that order.
	 */
	public static int[] galleryImageid = { R.drawable.st1, R.drawable.st2,
			R.drawable.st3, R.drawable.st4, R.drawable.st5, R.drawable.st6,
			R.drawable.st7, R.drawable.st8, R.drawable.st9, R.drawable.st10,
			R.drawable.st11, R.drawable.st12, R.drawable.st13, R.drawable.st14,
			R.drawable.st15, R.drawable.st16, R.drawable.st17, R.drawable.st18,
			R.drawable.st19, R.drawable.st20, R.drawable.st21, R.drawable.st22,
			R.drawable.st23, R.drawable.st24, R.drawable.st25, R.drawable.st26

	};

	/**
	 * The click listener has no frame branch, so a tap in frame mode loads no image.
	 */
	public static int[] frameImageid = { R.drawable.clear,R.drawable.fm1 };

	public static int[] filtrImageid = {R.drawable.ft1};

	LayoutInflater inflater;
	Activity context;

	GetBackgroundListener onGetBackground;
	GetTemplateListener onGetTemplate;
	String[] resourceArray;

	float screenWidth;
	float aspectRatio;
	float inverseRatio;
	float ratio;

	/**
	 * Picks both the thumbnail array and the tap behaviour, and it is compared with equals, so it
	 * must be non-null.
	 */
	String val;

	public TemplateAdepter(Activity activity, String val2) {
		super();
		this.context = activity;
		this.val = val2;
		inflater = LayoutInflater.from(context);
		resourceArray = context.getResources().getStringArray(R.array.template_array);
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent,
															  int viewType) {
		View view = inflater.inflate(R.layout.item_template, parent, false);
		return new RecyclerViewHolder(view);

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both casts run on every tap, so the activity passed in must implement both listener
			// interfaces or a ClassCastException is thrown in any mode.
			onGetTemplate = (GetTemplateListener) context;
			onGetBackground = (GetBackgroundListener) context;

			// onBindViewHolder stored the holder as the view's tag, and that is how the tapped
			// row's position is recovered here.
			RecyclerViewHolder vh = (RecyclerViewHolder) v.getTag();
			final int position = vh.getPosition();
			if (val.equals("template")) {
				final String resourceName = resourceArray[position];
				final int resourceId = context
						.getResources()
						.getIdentifier(resourceName, "drawable",
								context.getPackageName());
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), resourceId);
				try {
					// Marks the loaded image as a template with 0, while the backgrd and filter
					// branches set 1.
					MainActivity.user_img = "0";
					setImageOnBack(bitmap);

				} catch (OutOfMemoryError e) {
					// An OutOfMemoryError from scaling is only reported, and the listener below is
					// still called.
					CrashlyticsTracker.report(e, "Exception");
				}
				// Position 0 is reported as index 1, together with resourceName.
				onGetTemplate.ontemplate(position + 1, resourceName);
			} else if (val.equals("backgrd")) {
				final String resourceName = "st" + String.valueOf(position + 1);
				final int resourceId = context
						.getResources()
						.getIdentifier(resourceName, "drawable",
								context.getPackageName());
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), resourceId);
				try {
					MainActivity.user_img = "1";
					setImageOnBack(bitmap);
				} catch (OutOfMemoryError e) {
					CrashlyticsTracker.report(e, "Exception");
				}
				onGetBackground.onBackground(position + 1, resourceName);
			}  else if (val.equals("filter")) {
				// Builds ft1, ft2 and so on from the position, and unlike the other two branches
				// it notifies no listener.
				final String resourceName = "ft"+String.valueOf(position + 1);
				final int resourceId = context
						.getResources()
						.getIdentifier(resourceName, "drawable",
								context.getPackageName());
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), resourceId);
				try {
					MainActivity.user_img = "1";
					setImageOnBack(bitmap);
					} catch (OutOfMemoryError e) {
					CrashlyticsTracker.report(e, "Exception");
				}

			}
		}
	};

	@Override
	public void onBindViewHolder(RecyclerViewHolder vh,
										 int position) {
		if (val.equals("template")) {
			vh.imageView.setImageResource(templateImageid[position]);
		} else if (val.equals("backgrd")) {
			vh.imageView.setImageResource(galleryImageid[position]);
		}else if (val.equals("frame")) {
			vh.imageView.setImageResource(frameImageid[position]);
		}else if (val.equals("filter")) {
			vh.imageView.setImageResource(filtrImageid[position]);
		}
		// One shared listener serves every row, and the tag set next tells it which row was
		// tapped.
		vh.imageView.setOnClickListener(clickListener);
		vh.imageView.setTag(vh);
	}
	/**
	 * Scales the bitmap so its width equals the screen width while keeping its aspect ratio, then
	 * sizes complete_img to match and hands the result to gpuImageview. For example, a 540x720
	 * bitmap on a 1080-pixel-wide screen has inverseRatio 720/540 = 1.333, so it becomes
	 * 1080x1440, and ratio is 1080/1440 = 0.75.
	 */
	private void setImageOnBack(Bitmap bitmap) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		screenWidth = (float) displaymetrics.widthPixels;

		float imageWidth = (float) bitmap.getWidth();
		float imageHeight = (float) bitmap.getHeight();

		aspectRatio = imageWidth / imageHeight;
		inverseRatio = imageHeight / imageWidth;

		// A bitmap that is already exactly as wide as the screen skips both branches and keeps its
		// size.
		if (imageWidth > screenWidth) {
			imageWidth = screenWidth;
			imageHeight = inverseRatio * imageWidth;
		} else if (imageWidth < screenWidth) {
			imageWidth = screenWidth;
			imageHeight = inverseRatio * imageWidth;
		}

		ratio = imageWidth / imageHeight;

		int h, w;

		w = (int) imageWidth;
		h = (int) imageHeight;

		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);

		MainActivity.complete_img.getLayoutParams().height = h;
		MainActivity.complete_img.getLayoutParams().width = w;

		// Stores the scaled copy, not the decoded bitmap, as MainActivity.bitmapOriginal.
		MainActivity.bitmapOriginal = newBitmap;

		MainActivity.gpuImageview.setRatio(ratio);
		MainActivity.gpuImageview.setImage(newBitmap);

	}

	@Override
	public int getItemCount() {
		// Uses the same mode test as onBindViewHolder, so every bound position stays within the
		// array that binding indexes.
		if (val.equals("template")) {
			return templateImageid.length;
		} else if (val.equals("backgrd")) {
			return galleryImageid.length;
		} else if (val.equals("frame")) {
			return frameImageid.length;
		} else if (val.equals("filter")) {
			return filtrImageid.length;
		}   else {
			return 0;
		}
	}
}
