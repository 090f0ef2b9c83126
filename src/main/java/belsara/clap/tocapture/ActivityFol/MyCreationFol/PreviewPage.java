/*
 * Full-screen preview of one saved image, whose file path arrives in the "path" intent extra.
 * After the first layout pass, a posted runnable loads the image with Glide and copies the image
 * view's size onto its container. The delete button removes the file if it exists and then goes
 * back; because the gallery re-reads its folder on resume, the deleted file drops out of the list.
 * The share button hands the path to MyUtils.shareImage.
 */
package belsara.clap.tocapture.ActivityFol.MyCreationFol;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import belsara.clap.tocapture.MyUtils;
import belsara.clap.tocapture.R;

import java.io.File;

public class PreviewPage extends AppCompatActivity {

    Context cn = this;
    ImageView btnnext, btnback, setimg, btnshare, btndelete;
    TextView settitle;
    LinearLayout laybtns;
    RelativeLayout laycap;

    String path;

    /**
     * The container's size, captured inside the posted runnable; both stay 0 until it runs.
     */
    int layw, layh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.preview_page);

        new MyUtils(cn);

        // Read once; the Glide load and the delete and share handlers all use this same path.
        path = getIntent().getStringExtra("path");

        init();
        resize();
        click();

        settitle.setText("Preview");

        // post defers the work until the view has been measured and laid out, so getWidth and
        // getHeight return real sizes instead of 0.
        laycap.post(new Runnable() {
            @Override
            public void run() {

                layw = laycap.getWidth();
                layh = laycap.getHeight();

                // Glide loads asynchronously, so the sizes copied next are setimg's laid-out size
                // at this moment, not the decoded image's pixel size.
                Glide.with(cn).load(path).into(setimg);

                laycap.getLayoutParams().width = setimg.getWidth();
                laycap.getLayoutParams().height = setimg.getHeight();
            }

        });

    }

    void click() {

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File f = new File(path);

                // The exists() check skips delete for a file that is already gone; either way the
                // screen closes.
                if (f.exists()) {

                    f.delete();
                }

                onBackPressed();
            }
        });

        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyUtils.shareImage(cn, path);
            }
        });

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

    }

    void init() {

        setimg = (ImageView) findViewById(R.id.setimg);
        btnshare = (ImageView) findViewById(R.id.btnshare);
        btndelete = (ImageView) findViewById(R.id.btndelete);
        laycap = (RelativeLayout) findViewById(R.id.laycap);
        laybtns = (LinearLayout) findViewById(R.id.laybtns);
        settitle = (TextView) findViewById(R.id.settitle);
        btnback = (ImageView) findViewById(R.id.btnback);
        btnnext = (ImageView) findViewById(R.id.btnnext);

        btnnext.setVisibility(View.INVISIBLE);

    }

    void resize() {

        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Top margin is scaled against a 1920 px height: a 1280 px tall screen gives 1280*50/1920
        // = 33 px.
        params.setMargins(0, screenHeight * 50 / 1920, 0, 0);
        laycap.setLayoutParams(params);

        setimg.setScaleType(ImageView.ScaleType.FIT_XY);

        params = MyUtils.getParamsL(cn, 351, 140);
        // The margin is set on the params after the helper returns them; on a 1280 px tall screen
        // it comes to 100 px.
        params.setMargins(0, screenHeight * 150 / 1920, 0, 0);
        laybtns.setLayoutParams(params);

        params = MyUtils.getParamsL(cn, 70, 70);
        btnback.setLayoutParams(params);
        btnnext.setLayoutParams(params);

        // Share and delete icons take one shared 65x65 params object, slightly smaller than the
        // 70x70 header buttons.
        params = MyUtils.getParamsL(cn, 65, 65);
        btnshare.setLayoutParams(params);
        btndelete.setLayoutParams(params);


    }
}
