/*
 * Shows the user's saved designs as a grid of thumbnails and lets each one be reopened or deleted.
 * Database rows are collapsed into one Quotes entry per design id in templateList, and that same
 * list backs the grid adapter, so a grid position indexes templateList directly. A tap, or Open in
 * the long-press menu, starts MainActivity with the thumbnail's screen bounds and the design id.
 * Delete asks for confirmation, removes the image files and database rows, then rebuilds the list.
 * The list loads only when TextTabActivity.flag2 is set at view creation or when onDesign is
 * called.
 */
package com.dorvinia.textopro;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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

import com.dorvinia.textopro.adapter.DesignAdapter;
import com.dorvinia.textopro.db.DatabaseHandler;
import com.dorvinia.textopro.db.Quotes;
import com.dorvinia.textopro.interfacelistner.GetDesignListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragmentSaveDesign extends Fragment implements GetDesignListener {

    /**
     * Saved designs in grid order, newest first. loardImageDesign clears and refills this same
     * instance, so a position captured by a listener is valid only until the next rebuild.
     */
    List<Quotes> templateList = new ArrayList<>();
    GridView gridview;
    RelativeLayout lay_main;
    TextView text;
    /**
     * Font loaded in onCreateView and shared by the empty-state message and every dialog's text.
     */
    Typeface ttf;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_saved_template, container, false);
        gridview = (GridView)view. findViewById(R.id.gridview);
        lay_main=(RelativeLayout)view. findViewById(R.id.lay_main);
        text = (TextView)view. findViewById(R.id.tv_msg);
        text.setText( getResources().getString(R.string.no_savedesign) + " , " +
                getResources().getString(R.string.create_new) + " + " + getResources().getString(R.string.blow_button));
        ttf= Typeface.createFromAsset(getActivity().getAssets(), "ufontscom_book_antiqua_bold_italic.ttf");
        text.setTypeface(ttf);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // The thumbnail's on-screen position and size travel as extras so MainActivity can
                // start from the tapped image's bounds. "positn" carries the design id as a
                // String, not the grid index.
                Intent intent=new Intent(getActivity(), MainActivity.class);
                ImageView image2 = (ImageView)v.findViewById(R.id.imageView);
                int[] screenLocation = new int[2];
                image2.getLocationOnScreen(screenLocation);
                intent.putExtra("left", screenLocation[0]).
                        putExtra("top", screenLocation[1]).
                        putExtra("width", image2.getWidth()).
                        putExtra("height", image2.getHeight()).putExtra("positn", String.valueOf(templateList.get(position).get_collum_id()));
                startActivity(intent);
            }
        });
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int pos, long id) {

                final ImageView image1 = (ImageView) view.findViewById(R.id.imageView);
                // The menu is not cancelable, so it closes only through one of its three entries.
                final Dialog itemdial=new Dialog(getActivity());
                itemdial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                itemdial.setCancelable(false);
                itemdial.setContentView(R.layout.dialog);
                TextView text_open = (TextView) itemdial.findViewById(R.id.text_open_template);
                text_open.setTypeface(ttf);
                text_open.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same extras as a plain tap, taken from the long-pressed row's image.
                        Intent intent=new Intent(getActivity(), MainActivity.class);
                        int[] screenLocation = new int[2];
                        image1.getLocationOnScreen(screenLocation);
                        intent.putExtra("left", screenLocation[0]).
                                putExtra("top", screenLocation[1]).
                                putExtra("width", image1.getWidth()).
                                putExtra("height", image1.getHeight()).putExtra("positn", String.valueOf(templateList.get(pos).get_collum_id()));
                        startActivity(intent);
                        itemdial.dismiss();
                    }
                });
                TextView text_delete = (TextView) itemdial.findViewById(R.id.text_delete_template);
                text_delete.setTypeface(ttf);
                text_delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirmation happens in a separate dialog, and this menu closes right
                        // away whatever the user answers there.
                        showDeleteConfirmationDialog(pos);
                        itemdial.dismiss();
                    }
                });

                TextView text_cancel = (TextView) itemdial.findViewById(R.id.text_cancel);
                text_cancel.setTypeface(ttf);
                text_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemdial.dismiss();
                    }
                });

                itemdial.show();

                return true;
            }

        });
        Log.e("templateList size22", templateList.size()+", "+ TextTabActivity.flag2);
        // flag2 works as a one-shot load request: when it is set, the grid is filled and the flag
        // cleared. A later recreation of the view then shows the empty message until flag2 is set
        // again or onDesign reloads the list.
        if(TextTabActivity.flag2){
            loardImageDesign();
            TextTabActivity.flag2=false;
        }else{
            lay_main.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Removes an image file given as a URI string whose path part names the file. If a plain
     * delete leaves the file, its canonical path is tried next, then Context.deleteFile with only
     * the file name, which reaches just the app's private files directory. A media-scan broadcast
     * for the file follows in every case. Any exception is reported and shown as a "not found"
     * toast.
     */
    private void deleteLogo(String path) {
        try {

            Uri imgUri = Uri.parse(path);
            File file = new File(imgUri.getPath());
            file.delete();
            if (file.exists()) {
                try {
                    file.getCanonicalFile().delete();
                } catch (IOException e) {
                    CrashlyticsTracker.report(e, "Exception");
                    e.printStackTrace();
                }
                if (file.exists()) {
                    getActivity().getApplicationContext().deleteFile(file.getName());
                }
            }

            TextTabActivity.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception exception) {
            CrashlyticsTracker.report(exception, "Exception");
            Toast.makeText(getActivity(), "Image not found!!!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Rebuilds templateList from every stored row and switches the view between the grid and the
     * empty message.
     */
    private void loardImageDesign() {

        templateList.clear();
        List<Quotes> quotesAllTemplate1 = new DatabaseHandler(TextTabActivity.activity).getQuotesAllTemplate();

        // Only a change from the last kept id starts a new entry. For example, rows with ids
        // 1,1,2,2 read backwards give entries for 2 and then 1, while a repeated id that is not
        // adjacent would give a second entry.
        int lastCollumId = -1;

        // Newest first, one entry per saved design
        for (int i = quotesAllTemplate1.size() - 1; i >= 0; i--) {

            int collumId = quotesAllTemplate1.get(i).get_collum_id();
            String userImage = quotesAllTemplate1.get(i).get_user_image();
            String logoImage = quotesAllTemplate1.get(i).get_logo_image();

            // Rows with an empty logo path are skipped and leave lastCollumId unchanged, so a
            // later row of the same design that has a logo can still be taken.
            if (!logoImage.equals("") && lastCollumId != collumId) {
                Quotes quotes = new Quotes();
                quotes.set_collum_id(collumId);
                quotes.set_user_image(userImage);
                quotes.set_logo_image(logoImage);
                templateList.add(quotes);
                lastCollumId = collumId;
            }

        }

        if (templateList.size() == 0) {

            lay_main.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
        } else {
            lay_main.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
            // A new adapter is built each time, over the same list instance.
            gridview.setAdapter(new DesignAdapter(TextTabActivity.activity, templateList));
        }

    }
    @Override
    public void onDesign(int count) {
        loardImageDesign();
    }

    @Override
    public void onDesignSet(int count) {
    }

    /**
     * Asks before deleting the design at grid position pos. On Yes, the logo file is deleted
     * first, then the user image file if its path is not empty, then the design's rows in three
     * tables, all keyed by the same collum id.
     */
    private void showDeleteConfirmationDialog(final int pos) {

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(true);
        TextView header =(TextView)dialog.findViewById(R.id.header_text);
        header.setTypeface(ttf);
        TextView msg =(TextView)dialog.findViewById(R.id.msg);
        msg.setTypeface(ttf);
        Button btnYes = (Button)dialog.findViewById(R.id.yes);
        btnYes.setTypeface(ttf);
        Button btnNo = (Button)dialog.findViewById(R.id.no);
        btnNo.setTypeface(ttf);
        btnYes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Every value from templateList.get(pos) is read before loardImageDesign runs,
                // because the reload clears and refills the list and pos could then point at
                // another design or past the end.
                String data=templateList.get(pos).get_logo_image();
                deleteLogo(data);
                if (!templateList.get(pos).get_user_image().equals("")) {
                    deleteLogo(templateList.get(pos).get_user_image());
                }
                DatabaseHandler db = new DatabaseHandler(getActivity());
                db.delete(templateList.get(pos).get_collum_id());
                db.deleteArray(templateList.get(pos).get_collum_id());
                db.deleteComponentInfo(templateList.get(pos).get_collum_id());
                // The reload also switches to the empty message when this was the last design.
                loardImageDesign();
                Toast.makeText(getActivity(), "Deleted", Toast.LENGTH_SHORT).show();

                dialog.dismiss();
            }

        });
        btnNo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }
}
