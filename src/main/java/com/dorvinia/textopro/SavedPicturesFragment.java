/*
 * Lists the picture files in the app's TextO folder as a grid, newest first. A tapped picture
 * opens on the share screen, marked as coming from saved pictures. reloadPictures fills
 * pictureList, which both the adapter and the click listener read, so grid positions index it
 * directly. refreshPictures reloads the list once the view exists.
 */
package com.dorvinia.textopro;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.picker.UriImageAdapter;
import callbacks.PageNavigator;
import utils.ImageSaver;

/**
 * Grid of the pictures the editor has saved, newest first. A tap opens one on the share screen.
 */
public class SavedPicturesFragment extends Fragment implements PageNavigator {
    private View emptyLayout;
    private GridView gridView;
    private final List<Uri> pictureList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_template, container, false);
        gridView = view.findViewById(R.id.gridview);
        emptyLayout = view.findViewById(R.id.lay_main);
        TextView emptyMessage = view.findViewById(R.id.tv_msg);
        emptyMessage.setText(getResources().getString(R.string.no_savepicture));
        emptyMessage.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "ufontscom_book_antiqua_bold_italic.ttf"));
        // A saved picture opens on the share screen; only a fresh save is a "saveAndShare".
        gridView.setOnItemClickListener((parent, cell, position, id) -> {
            Intent intent = new Intent(getActivity(), ShareActivityNew.class);
            intent.setData(pictureList.get(position));
            intent.putExtra("WhichActivity", "savedPictures");
            startActivity(intent);
        });
        reloadPictures();
        return view;
    }

    private void reloadPictures() {
        pictureList.clear();
        // listFiles returns null when the folder cannot be listed; the filter drops subfolders.
        File[] files = ImageSaver.getFolder(getActivity(), "TextO").listFiles(File::isFile);
        if (files != null) {
            // Larger lastModified sorts first, so a file changed at 200 comes before one changed
            // at 100.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) pictureList.add(Uri.fromFile(file));
        }
        // An empty list shows the message layout instead of the grid.
        emptyLayout.setVisibility(pictureList.isEmpty() ? View.VISIBLE : View.GONE);
        gridView.setVisibility(pictureList.isEmpty() ? View.GONE : View.VISIBLE);
        gridView.setAdapter(new UriImageAdapter(getActivity(), pictureList));
    }

    @Override
    public void refreshPictures(int position) {
        // Before onCreateView there is no grid to fill, and the first load happens there anyway.
        if (gridView != null) reloadPictures();
    }

    /**
     * This tab takes no action here, and the position is ignored, as in refreshPictures.
     */
    @Override
    public void showFirstPage(int position) {
    }
}
