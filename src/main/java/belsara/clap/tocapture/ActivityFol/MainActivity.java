/*
 * Home screen that runs full-screen, asks for microphone, storage and camera permissions, and
 * leads to the camera page, the saved-creations gallery, sharing and rating. onCreate fixes the
 * order of setup: init() looks up the views, resize() sizes them from the screen's pixel
 * dimensions, and click() attaches the listeners. Each step relies on the fields the one before it
 * filled. The camera page opens only when MyUtils.checkPermission reports true at the moment of
 * the tap.
 */
package belsara.clap.tocapture.ActivityFol;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import belsara.clap.tocapture.ActivityFol.MyCreationFol.MyCreation;
import belsara.clap.tocapture.MyConstant;
import belsara.clap.tocapture.MyUtils;
import belsara.clap.tocapture.R;

public class MainActivity extends AppCompatActivity {

    //region >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Declaration <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    Context cn=this;
    ImageView btnstart,btnmycreation,setimg,btnshare,btnrate,btnprivacy;
    LinearLayout laymore;

    //endregion

    String[] permi = new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};

    //region >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Activity Pause/Resume <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    //endregion

    //region >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> OnCreate() <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag goes on the window before super.onCreate and setContentView, so the
        // content is laid out with the flag already in place.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The returned boolean is ignored here; the start button calls the same check again and
        // gates on it.
        MyUtils.checkPermission(cn,permi);
        // init must run before resize and click, which dereference the view fields it assigns;
        // running them first would throw NullPointerException.
        init();
        resize();
        click();

        // Standard Android URL prefix for the APK's assets folder, stored in a shared static
        // field.
        MyConstant.BaseAsset = "file:///android_asset/";

    }

    //endregion

    //region >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Click <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    void click() {

        btnmycreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The gallery opens with no permission check, unlike the camera page below.
                startActivity(new Intent(cn, MyCreation.class));

            }
        });

        btnstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-evaluated on every tap, so permission changes made after startup are seen;
                // when it returns false, nothing opens.
                if (MyUtils.checkPermission(cn,permi))
                    startActivity(new Intent(cn, CameraPage.class));

            }
        });
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyUtils.share(cn);
            }
        });
        btnrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyUtils.rate(cn);
            }
        });
        btnprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    //endregion

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //region >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Initialize <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    void init() {

        btnstart=(ImageView) findViewById(R.id.btnstar);
        btnmycreation=(ImageView) findViewById(R.id.btncreation);
        setimg=(ImageView) findViewById(R.id.setimg);

        laymore=(LinearLayout) findViewById(R.id.laymore);
        btnshare =(ImageView) findViewById(R.id.btnshare);
        btnrate=(ImageView) findViewById(R.id.btnrate);
        btnprivacy=(ImageView) findViewById(R.id.btnprivacy);
    }

    //endregion

    //region >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Resize <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    void resize() {

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Full screen width, and 941/1920 of the screen height: a 1280 px tall screen gives
        // 941*1280/1920 = 627 px, with integer division truncating the fraction.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, 941*screenHeight/1920);
        setimg.setLayoutParams(params);
        // FIT_XY stretches the drawable to exactly that box, ignoring its aspect ratio.
        setimg.setScaleType(ImageView.ScaleType.FIT_XY);

        MyUtils.getParamsL(cn, 1080, 941);

        // One params instance is shared by both buttons, so any later change to it would resize
        // both.
        params = MyUtils.getParamsL(cn, 378, 437);
        btnstart.setLayoutParams(params);
        btnmycreation.setLayoutParams(params);

        params = MyUtils.getParamsL(cn, 319, 140);
        laymore.setLayoutParams(params);

        // Share, rate and privacy icons all take one 55x55 params object from the helper.
        params = MyUtils.getParamsL(cn, 55, 55);
        btnshare.setLayoutParams(params);
        btnrate.setLayoutParams(params);
        btnprivacy.setLayoutParams(params);


    }

    //endregion

    //region >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Service Checker <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    private boolean isMyServiceRunning(Class<?> serviceClass) {

        // Scans the running services, with Integer.MAX_VALUE lifting the count limit, and matches
        // by fully qualified class name; returns false when no entry matches.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

            if (serviceClass.getName().equals(service.service.getClassName())) {

                return true;
            }
        }
        return false;
    }

    //endregion

}
