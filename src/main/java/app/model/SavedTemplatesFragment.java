/*
 * Shows saved designs from the quotes database in a grid. A tap opens a design in MainActivity; a
 * long press offers open, delete or cancel. onCreateView wires up the views and listeners, then
 * loads the list only when the shared needsRefresh flag is set. refreshDesigns reloads whenever
 * the navigation callback asks. The grid adapter, the click handlers and the delete dialog all
 * index templateList by grid position, so the list and the adapter must stay in the same order.
 */
package app.model;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import callbacks.NavigationCallback;
import app.picker.ImageItemAdapter;
import app.storage.Quote;
import app.storage.QuotesDatabase;
import utils.ImageSaver;

import com.dorvinia.textopro.MainActivity;
import com.dorvinia.textopro.R;
import com.dorvinia.textopro.TextTabActivity;

import java.util.ArrayList;
import java.util.List;

public class SavedTemplatesFragment extends Fragment implements NavigationCallback {
    RelativeLayout emptyLayout;
    TextView emptyMessage;
    GridView gridView;
    Typeface typeface;
    /**
     * Raw list that holds only Quote objects built in reloadTemplates; handlers cast each entry
     * back to Quote.
     */
    List templateList = new ArrayList();

    // Keeps one entry per saved template, newest first.
    private void reloadTemplates() {
        // Cleared first so that repeated reloads rebuild the list instead of appending to it.
        this.templateList.clear();

        List<Quote> templates = QuotesDatabase.getInstance(TextTabActivity.instance).getAllQuotes();
        // -1 means that no row has been kept yet.
        int lastColumnId = -1;

        // Walks the database list from its last element to its first. A row is skipped when its
        // logo image is empty or when its column id equals that of the last kept row, so
        // neighbouring rows sharing an id give one entry. For example, ids 5, 5, 4 are read as 4,
        // 5, 5 and keep 4 and 5.
        for (int i = templates.size() - 1; i >= 0; i--) {
            int columnId = templates.get(i).getCollumId();
            String userImage = templates.get(i).getUserImage();
            String logoImage = templates.get(i).getLogoImage();

            if (!logoImage.equals("") && lastColumnId != columnId) {
                // The new Quote copies only the column id and the two image names from the row.
                Quote quote = new Quote();
                quote.setCollumId(columnId);
                quote.setUserImage(userImage);
                quote.setLogoImage(logoImage);
                this.templateList.add(quote);
                lastColumnId = columnId;
            }
        }

        // The empty message and the grid are never shown together.
        if (this.templateList.size() == 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.gridView.setVisibility(View.GONE);
        } else {
            this.emptyLayout.setVisibility(View.GONE);
            this.gridView.setVisibility(View.VISIBLE);
            // A new adapter is built on each reload, over the same list object.
            this.gridView.setAdapter(new ImageItemAdapter(TextTabActivity.instance, this.templateList));
        }
    }

    private void showDeleteDialog(final int position) {
        // Reached from the delete option of the long-press menu.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(R.id.header_text)).setTypeface(this.typeface);
        ((TextView) dialog.findViewById(R.id.msg)).setTypeface(this.typeface);
        ((Button) dialog.findViewById(R.id.yes)).setTypeface(this.typeface);
        ((Button) dialog.findViewById(R.id.no)).setTypeface(this.typeface);
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logo image file is always deleted; the user image file is deleted only when
                // its name is non-empty.
                ImageSaver.deleteImage(((Quote) SavedTemplatesFragment.this.templateList.get(position)).getLogoImage());
                if (!((Quote) SavedTemplatesFragment.this.templateList.get(position)).getUserImage().equals("")) {
                    ImageSaver.deleteImage(((Quote) SavedTemplatesFragment.this.templateList.get(position)).getUserImage());
                }
                // Database rows are removed only while the fragment is attached to an activity.
                // The file deletions above happen either way.
                if (SavedTemplatesFragment.this.getActivity() != null) {
                    QuotesDatabase dbHandler = QuotesDatabase.getInstance(SavedTemplatesFragment.this.getActivity());
                    // The three deletions use the same column id to remove quote rows,
                    // selected-text rows and components for this template. Each reads templateList
                    // at position, so they must run before reloadTemplates rebuilds the list.
                    dbHandler.deleteQuotesByColumn(((Quote) SavedTemplatesFragment.this.templateList.get(position)).getCollumId());
                    dbHandler.deleteSelectTextByColumn(((Quote) SavedTemplatesFragment.this.templateList.get(position)).getCollumId());
                    dbHandler.deleteComponentsByTemplate(((Quote) SavedTemplatesFragment.this.templateList.get(position)).getCollumId());
                    dbHandler.close();
                }
                // Rebuilding after the deletions drops the template from the grid, and shows the
                // empty view if none remain.
                SavedTemplatesFragment.this.reloadTemplates();
                Toast.makeText(SavedTemplatesFragment.this.getActivity(), "Deleted", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_saved_template, viewGroup, false);
        this.gridView = (GridView) rootView.findViewById(R.id.gridview);
        this.emptyLayout = (RelativeLayout) rootView.findViewById(R.id.lay_main);
        this.emptyMessage = (TextView) rootView.findViewById(R.id.tv_msg);
        this.emptyMessage.setText(getResources().getString(R.string.no_savedesign) + " , " + getResources().getString(R.string.create_new) + " + " + getResources().getString(R.string.blow_button));
        // Loaded from assets once per view creation and reused for the empty message and the
        // dialogs.
        this.typeface = Typeface.createFromAsset(getActivity().getAssets(), "ufontscom_book_antiqua_bold_italic.ttf");
        this.emptyMessage.setTypeface(this.typeface);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                Intent intent = new Intent(SavedTemplatesFragment.this.getActivity(), MainActivity.class);
                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                int[] location = new int[2];
                imageView.getLocationOnScreen(location);
                // Passes the thumbnail's screen left and top, its width and height, and the
                // template's column id as a string under the key "positn".
                intent.putExtra("left", location[0]).putExtra("top", location[1]).putExtra("width", imageView.getWidth()).putExtra("height", imageView.getHeight()).putExtra("positn", String.valueOf(((Quote) SavedTemplatesFragment.this.templateList.get(position)).getCollumId()));
                SavedTemplatesFragment.this.startActivity(intent);
            }
        });
        this.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView adapterView, View view, final int position, long id) {
                // Captured so the open option can measure the tapped thumbnail when it is chosen.
                final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                final Dialog dialog = new Dialog(SavedTemplatesFragment.this.getActivity());
                // Because the dialog is not cancelable, only its
                // three options close it.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog);
                TextView openOption = (TextView) dialog.findViewById(R.id.text_open_template);
                openOption.setTypeface(SavedTemplatesFragment.this.typeface);
                openOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SavedTemplatesFragment.this.getActivity(), MainActivity.class);
                        int[] location = new int[2];
                        imageView.getLocationOnScreen(location);
                        intent.putExtra("left", location[0]).putExtra("top", location[1]).putExtra("width", imageView.getWidth()).putExtra("height", imageView.getHeight()).putExtra("positn", String.valueOf(((Quote) SavedTemplatesFragment.this.templateList.get(position)).getCollumId()));
                        SavedTemplatesFragment.this.startActivity(intent);
                        dialog.dismiss();
                    }
                });
                TextView deleteOption = (TextView) dialog.findViewById(R.id.text_delete_template);
                deleteOption.setTypeface(SavedTemplatesFragment.this.typeface);
                deleteOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The delete confirmation opens before the menu closes; position carries
                        // the chosen entry through to it.
                        SavedTemplatesFragment.this.showDeleteDialog(position);
                        dialog.dismiss();
                    }
                });
                TextView cancelOption = (TextView) dialog.findViewById(R.id.text_cancel);
                cancelOption.setTypeface(SavedTemplatesFragment.this.typeface);
                cancelOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so the single-tap handler does not also
                // fire.
                return true;
            }
        });
        Log.e("templateList size22", this.templateList.size() + ", " + TextTabActivity.needsRefresh);
        // The list is loaded only when the flag is set. Clearing the flag stops later view
        // creations from reloading until it is set again.
        if (TextTabActivity.needsRefresh) {
            reloadTemplates();
            TextTabActivity.needsRefresh = false;
        }
        return rootView;
    }

    @Override
    public void refreshDesigns(int position) {
        reloadTemplates();
    }
}
