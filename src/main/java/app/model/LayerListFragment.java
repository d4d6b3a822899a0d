/*
 * Lists the visible RelativeLayout children of a layer container in a DragListView, topmost layer
 * first, and restacks the container when a row is dragged to a new place. setViews must supply the
 * container, side panel and toggle button, and onCreateView must build the list, before refresh is
 * called. Each refresh clears the pair list, refills it and installs a new adapter over it.
 * Tapping the frame slides the side panel off to the left and then hides it.
 */
package app.model;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorvinia.textopro.R;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.DragItem;

import java.util.ArrayList;

public class LayerListFragment extends Fragment {

    private DragListView dragList;
    RelativeLayout noLayersMessage;
    RelativeLayout layerRoot;

    /**
     * Holds the pairs handed to the adapter. Each pair stores a child index, used as the row id,
     * and the child view.
     */
    private ArrayList<Pair<Long, View>> layerPairs = new ArrayList<>();
    private ArrayList layerViews = new ArrayList<>();
    FrameLayout sidePanel;
    Button toggleButton;

    private void setupList() {
        dragList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows use list_item, with touch_rel as the drag handle, and the drag flag is passed as
        // false.
        LayerListAdapter listAdapter = new LayerListAdapter(getActivity(), layerPairs, R.layout.list_item, R.id.touch_rel, false);
        dragList.setAdapter(listAdapter, true);
        dragList.setCanDragHorizontally(false);
        // While a row is dragged, a snapshot of that row is shown in its place.
        dragList.setCustomDragItem(new LayerDragItem(getActivity(), R.layout.list_item));
    }

    /**
     * Rebuilds the list from layerRoot's current children. setViews and onCreateView must have run
     * first, or layerRoot, noLayersMessage or dragList is null.
     */
    public void refresh(){
        layerViews.clear();
        layerPairs.clear();

        // Only RelativeLayout children that are visible are listed. Other children and hidden
        // layers are skipped.
        if(layerRoot.getChildCount()!=0){
            noLayersMessage.setVisibility(View.GONE);
            // Topmost layer first
            for (int i = layerRoot.getChildCount() - 1; i >= 0; i--) {
                if(layerRoot.getChildAt(i) instanceof RelativeLayout){
                    if(layerRoot.getChildAt(i).getVisibility()==View.VISIBLE)
                    {
                        // The child index works as the row id because it is unique within one
                        // refresh.
                        layerPairs.add(Pair.create((long) i, layerRoot.getChildAt(i)));
                        layerViews.add(layerRoot.getChildAt(i));

                    }
                }

            }
        } else {
            noLayersMessage.setVisibility(View.VISIBLE);
        }
        Log.i("mItemArray",""+layerPairs.size());
        // Children that are all hidden or of other types still leave the list empty, so the
        // message is shown here too. Both branches rebuild the list.
        if (layerPairs.size() == 0) {
            noLayersMessage.setVisibility(View.VISIBLE);
            setupList();
        } else {
            setupList();
        }
    }

    public void setViews(RelativeLayout layerRoot, FrameLayout sidePanel, Button toggleButton){
        this.layerRoot=layerRoot;
        Log.i("childcount",""+this.layerRoot.getChildCount());
        this.sidePanel=sidePanel;
        this.toggleButton=toggleButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);

        LinearLayout listContainer = (LinearLayout) view.findViewById(R.id.swipe_refresh_layout);

        dragList = (DragListView) view.findViewById(R.id.drag_list_view);
        dragList.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragList.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {

                // Goes from the last pair to the first, moving each view to the end of the
                // container's child order. The first pair is moved last, so it ends up drawn on
                // top. For example, [A, B, C] brings C, then B, then A, leaving A topmost, which
                // matches the list order.
                if (fromPosition != toPosition) {
                    // Restack the layers in the new list order
                    for (int i = layerPairs.size() - 1; i >= 0; i--) {
                        (layerPairs.get(i).second).bringToFront();
                    }
                    // Re-lays out and redraws the container after its child order changes.
                    layerRoot.requestLayout();
                    layerRoot.postInvalidate();

                }



            }
        });

        noLayersMessage = view.findViewById(R.id.lay_text);

        RelativeLayout layFrame = view.findViewById(R.id.lay_frame);

        layFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sidePanel.getVisibility()==View.VISIBLE){
                    // Moving left by the panel's right edge puts the panel fully off screen.
                    sidePanel.animate().translationX(-sidePanel.getRight())
                            .setDuration(200)
                            .setInterpolator(new AccelerateInterpolator())
                    .start();

                    // The 200 ms delay matches the slide's duration, so the panel is hidden only
                    // after it has moved out. The Handler runs on the thread that handled the
                    // click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sidePanel.setVisibility(View.GONE);
                            toggleButton.setVisibility(View.VISIBLE);
                        }
                    },200);

                }
            }
        });


        return view;
    }

    private static class LayerDragItem extends DragItem {

        LayerDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View container, View itemImageView) {
            // Draws the dragged row's current look into a bitmap the row's size and shows it in
            // the drag view's backimg.
            Bitmap bitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            container.draw(canvas);

            ImageView imageView = itemImageView.findViewById(R.id.backimg);
            imageView.setImageBitmap(bitmap);
        }
    }
}
