/*
 * Gallery screen that lists the files saved in an external-storage folder named after the app,
 * newest first, in a two-column grid. The folder is re-read in onResume rather than onCreate, so
 * coming back from PreviewPage after a delete shows the updated list. Tapping a card starts
 * PreviewPage with the file's absolute path in the "path" extra. onCreate must call init before
 * resize, because resize uses the buttons that init looks up.
 */
package belsara.clap.tocapture.ActivityFol.MyCreationFol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belsara.clap.tocapture.MyUtils;
import belsara.clap.tocapture.R;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class MyCreation extends AppCompatActivity {

    Context cn=this;
    TextView settitle;
    ImageView btnback,btnnext;
    RecyclerView recyclerView;

    String creationPath;
    File[] allImages;

    Ad_Creation ad_creation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.my_creation);

        // Built once from the external storage root plus the app_name string; onResume lists
        // whatever that folder holds.
        creationPath = Environment.getExternalStorageDirectory()+ "/"+cn.getResources().getString(R.string.app_name);

        init();
        resize();

        settitle.setText("Creation");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // listFiles returns null when the folder is missing or unreadable; the grid then gets no
        // new adapter and keeps whatever adapter it already had.
        allImages = new File(creationPath).listFiles();

        if (allImages != null) {

            // newest first
            Arrays.sort(allImages, new Comparator<File>() {
                // Sorts in descending lastModified order: stamps 2000 and 1000 compare as -1, so
                // the file stamped 2000 comes first; equal stamps return 0.
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }

            });

            // A fresh adapter is built on every resume, replacing the previous one together with
            // its array.
            ad_creation=new Ad_Creation(cn, allImages, new Ad_Creation.OnCreationItemClick() {
                @Override
                public void onClick(int position, String path) {

                    Intent i=new Intent(cn,PreviewPage.class);
                    i.putExtra("path",path);
                    startActivity(i);
                }
            });

        recyclerView.setAdapter(ad_creation);

        }

    }

    void resize()
    {
        LinearLayout.LayoutParams paramsl = MyUtils.getParamsL(cn, 70, 70);
        btnback.setLayoutParams(paramsl);
        btnnext.setLayoutParams(paramsl);
        // Also hidden in init, so it stays invisible whichever of the two runs last.
        btnnext.setVisibility(View.INVISIBLE);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    void init() {

        btnback=(ImageView) findViewById(R.id.btnback);
        btnnext=(ImageView) findViewById(R.id.btnnext);
        settitle=(TextView) findViewById(R.id.settitle);

        btnnext.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The span count of 2 here must match the spanCount handed to RVGridSpacing below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(cn, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        int spanCount = 2;
        // The gutter is 46/1080 of the screen width: a 720 px wide screen gives 720*46/1080 = 30
        // px after truncation.
        int spacing = cn.getResources().getDisplayMetrics().widthPixels*46/1080;
        recyclerView.addItemDecoration(new RVGridSpacing(spanCount, spacing, true));
    }

}
