// Replacement for the cloud image service's picker, which can't be reached here. It lists the
// pictures in a local folder (by default the app's external files folder "CloudImages"; the
// manifest meta-data "cloud.images.folder" names another) and returns the chosen one's file URL
// as "ImagePath". Going back returns an empty "ImagePath".
package cloud;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CloudImages extends Activity {
    private static String titleFont, textFont;
    private final List<File> images = new ArrayList<>();

    public static void setTitleFont(String font) {
        titleFont = font;
    }

    public static void setTextFont(String font) {
        textFont = font;
    }

    /** The service's own upload option; there is nothing to upload to here. */
    public static void setEnabled(boolean enabled) {
    }

    public static void open(Activity activity, String packageName, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(packageName, CloudImages.class.getName()), requestCode);
    }

    File folder() throws PackageManager.NameNotFoundException {
        Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        String named = meta == null ? null : meta.getString("cloud.images.folder");
        return named != null ? new File(named) : getExternalFilesDir("CloudImages");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Cloud images");
        title.setTextSize(20);
        if (titleFont != null) title.setTypeface(Typeface.createFromAsset(getAssets(), titleFont));
        root.addView(title);
        ListView list = new ListView(this);
        root.addView(list);
        setContentView(root);
        try {
            File[] files = folder().listFiles(File::isFile);
            if (files != null) images.addAll(Arrays.asList(files));
        } catch (Exception e) {
            title.setText(e.getMessage());
        }
        images.sort((a, b) -> a.getName().compareTo(b.getName()));
        List<String> names = new ArrayList<>();
        for (File image : images) names.add(image.getName());
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names) {
            @Override
            public android.view.View getView(int position, android.view.View view, android.view.ViewGroup parent) {
                TextView row = (TextView) super.getView(position, view, parent);
                if (textFont != null) row.setTypeface(Typeface.createFromAsset(getAssets(), textFont));
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> finishWith(images.get(position).toURI().toString()));
    }

    @Override
    public void onBackPressed() {
        finishWith("");
    }

    private void finishWith(String imagePath) {
        setResult(RESULT_OK, new Intent().putExtra("ImagePath", imagePath));
        finish();
    }
}
