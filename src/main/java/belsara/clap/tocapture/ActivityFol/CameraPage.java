/*
 * Shows a live camera preview and takes a picture either when the shutter is tapped or when a
 * broadcast arrives on the receiver registered while the screen is resumed; a ClapService is
 * started and stopped alongside that receiver. Both triggers go through clapCapture, which shoots
 * at once or first runs an on-screen countdown, and the CameraView callback then receives the
 * picture data, shows a thumbnail and stores the full bitmap in MyConstant.selectedBit for
 * EditPage. The isclapcapturing flag is set when a capture begins and cleared when it ends, so
 * triggers that arrive in between are ignored. The remaining buttons switch the lens, cycle the
 * countdown length, pick the flash mode and turn clap listening on or off.
 */
package belsara.clap.tocapture.ActivityFol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.cameraview.CameraView;

import de.hdodenhof.circleimageview.CircleImageView;

import belsara.clap.tocapture.ClapService;
import belsara.clap.tocapture.MyConstant;
import belsara.clap.tocapture.MyUtils;
import belsara.clap.tocapture.R;

import java.util.Timer;
import java.util.TimerTask;

public class CameraPage extends AppCompatActivity {

    Context cn =this;
    CameraView cameraView ;
    ImageView btncapture,btnswitchcamera,btnflash;
    CircleImageView btnsetimg;
    TextView btnclaponoff,btntimer;
    /**
     * True from the start of clapCapture until the picture callback or the end of a countdown with
     * the camera closed; both triggers return early while it is true.
     */
    Boolean isclapcapturing=false;
    /**
     * Countdown length in seconds, always one of aTimer; 0 means shoot at once.
     */
    int timer =3;
    Timer myTimer;
    int counter=0;
    TextView setToast;
    Handler handler=new Handler();
    int[] aFlash = {CameraView.FLASH_AUTO,CameraView.FLASH_ON,CameraView.FLASH_OFF};
    int currentFlash=0;
    LinearLayout laytop,laybottom,laytopsub,layflash,laytimer;
    TextView btnauto,btnon,btnoff;
    ImageView settimerimg;
    /**
     * Whether clap listening is wanted; onResume starts the service only while this is true.
     */
    Boolean isClapOnOff=true;
    /**
     * Countdown choices cycled by the timer button; currentTimer starts at index 1, which matches
     * the initial timer of 3.
     */
    int[] aTimer = {0,3,5};
    int currentTimer=1;

    /**
     * Registered in onResume and unregistered in onPause, so it only hears broadcasts while this
     * screen is in front.
     */
    private BroadcastReceiver ClapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("RRR","Detected");
            if(isclapcapturing)
                return;
            clapCapture();
        }
    };
    IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera_page);

        // The receiver only hears broadcasts whose action is exactly this string.
        intentFilter = new IntentFilter("action");
        // init must run first, because resize and click use the views it looks up.
        init();
        resize();
        click();

        cameraView.setFlash(CameraView.FLASH_AUTO);
        cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                super.onPictureTaken(cameraView, data);
                Log.e("AAA","Image Captured");
                MyUtils.Toast(cn,"Image Capture");
                Bitmap bitmap = Bitmap.createBitmap(MyUtils.getBitmapfromByte(data));
                // The 142 by 142 thumbnail matches the square size that resize gives btnsetimg.
                Bitmap bitmap1 = MyUtils.getBitmapResize(cn,bitmap,142,142);
                btnsetimg.setImageBitmap(bitmap1);
                // EditPage reads this shared bitmap; tapping the thumbnail opens it only once this
                // is set.
                MyConstant.selectedBit = Bitmap.createBitmap(bitmap);
                // The capture flag is cleared here, or at the countdown's end when the camera is
                // closed, so the next clap or shutter tap is accepted only once this one is done.
                isclapcapturing =false ;

                // Hides the countdown overlay one second after the picture arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setToast.setVisibility(View.GONE);
                    }
                },1000);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera, the receiver and the service are started here and stopped together in
        // onPause, so each registration is paired with an unregistration.
        cameraView.start();
        registerReceiver(ClapReceiver, intentFilter);
        // Listening resumes only if the user left clap capture on.
        if(isClapOnOff)
            startService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.stop();
        unregisterReceiver(ClapReceiver);
        // Stopped whatever isClapOnOff holds; onResume decides again whether to restart it.
        stopService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending countdown tick from firing after the screen is gone.
        if(myTimer !=null)
            myTimer.cancel();
    }

    void resize(){
        LinearLayout.LayoutParams params1=MyUtils.getParamsLSquare(cn,142);
        btnsetimg.setLayoutParams(params1);
        LinearLayout.LayoutParams params2=MyUtils.getParamsLSquare(cn,156);
        setToast.setLayoutParams(params2);
        LinearLayout.LayoutParams params3=MyUtils.getParamsLSquare(cn,156);
        btncapture.setLayoutParams(params3);
        LinearLayout.LayoutParams params4=MyUtils.getParamsL(cn,90,85);
        btnswitchcamera.setLayoutParams(params4);
        LinearLayout.LayoutParams params5=MyUtils.getParamsL(cn,61,88);
        settimerimg.setLayoutParams(params5);
        LinearLayout.LayoutParams params6=MyUtils.getParamsL(cn,100,70);
        btnflash.setLayoutParams(params6);
        RelativeLayout.LayoutParams params7=MyUtils.getParamsR(cn,1080,120);
        laytop.setLayoutParams(params7);
        RelativeLayout.LayoutParams params8=MyUtils.getParamsR(cn,1080,190);
        // Pins the bottom bar to the bottom of its RelativeLayout parent.
        params8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        laybottom.setLayoutParams(params8);
    }

    void click(){
        btnswitchcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the back and front lens; any other facing value switches to the
                // back lens.
                int l= (cameraView.getFacing()== CameraView.FACING_BACK)? CameraView.FACING_FRONT:CameraView.FACING_BACK;
                cameraView.setFacing(l);

            }
        });
        btntimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps through aTimer with wrap-around: from index 1 (3 s) a tap gives index 2 (5
                // s), the next goes past the end and wraps to index 0 (0 s, empty label, no_timer
                // icon), and the next returns to 3 s.
                currentTimer++;
                if(currentTimer>(aTimer.length-1))
                    currentTimer=0;
                if(currentTimer==0)
                    settimerimg.setImageResource(R.drawable.no_timer);
                else
                    settimerimg.setImageResource(R.drawable.timer);
                timer=aTimer[currentTimer];
                btntimer.setText(""+timer);
                if(timer==0)
                    btntimer.setText("");
            }
        });
        laytimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the whole timer row go to the same handler, so the countdown state
                // changes in one place.
                btntimer.performClick();
            }
        });
        btnsetimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editor only after at least one picture has been taken.
                if(MyConstant.selectedBit!=null)
                    startActivity(new Intent(cn,EditPage.class));
            }
        });

        btncapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isclapcapturing)
                    return;
                clapCapture();
            }
        });
        btnflash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the top bar between the flash options row and the normal controls row.
                if(layflash.getVisibility()==View.VISIBLE){
                    layflash.setVisibility(View.INVISIBLE);
                    laytopsub.setVisibility(View.VISIBLE);
                }else{
                    layflash.setVisibility(View.VISIBLE);
                    laytopsub.setVisibility(View.INVISIBLE);
                }
            }
        });

        btnauto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each flash option sets the mode, highlights itself in yellow, turns the other
                // two white, shows the matching flash icon and closes the options row.
                cameraView.setFlash(CameraView.FLASH_AUTO);
                btnauto.setTextColor(cn.getResources().getColor(R.color.yellow));
                btnflash.setImageResource(R.drawable.flash);
                btnoff.setTextColor(Color.WHITE);
                btnon.setTextColor(Color.WHITE);
                laytopsub.setVisibility(View.VISIBLE);
                layflash.setVisibility(View.INVISIBLE);
            }
        });

        btnon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraView.setFlash(CameraView.FLASH_ON);
                btnon.setTextColor(cn.getResources().getColor(R.color.yellow));
                btnflash.setImageResource(R.drawable.flash_on);
                btnoff.setTextColor(Color.WHITE);
                btnauto.setTextColor(Color.WHITE);
                laytopsub.setVisibility(View.VISIBLE);
                layflash.setVisibility(View.INVISIBLE);
            }
        });

        btnoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraView.setFlash(CameraView.FLASH_OFF);
                btnoff.setTextColor(cn.getResources().getColor(R.color.yellow));
                btnflash.setImageResource(R.drawable.flash_off);
                btnauto.setTextColor(Color.WHITE);
                btnon.setTextColor(Color.WHITE);
                laytopsub.setVisibility(View.VISIBLE);
                layflash.setVisibility(View.INVISIBLE);
            }
        });


        btnclaponoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts or stops the service and labels the button with the new state; the flag
                // is flipped last so onResume follows the user's choice.
                if(isClapOnOff){
                    stopService();
                    btnclaponoff.setText("OFF");
                }
                else {
                    startService();
                    btnclaponoff.setText("ON");
                }
                isClapOnOff=!isClapOnOff;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Stops listening and any countdown, and clears the shared bitmap, before the screen is
        // left.
        stopService();
        if(myTimer !=null)
            myTimer.cancel();
        MyConstant.selectedBit = null;
        super.onBackPressed();
    }

    void startService(){
        startService(new Intent(cn,ClapService.class));
    }

    void stopService(){
        stopService(new Intent(cn,ClapService.class));
    }

    void clapCapture(){
        isclapcapturing =true ;
        if(timer==0) {
            cameraView.takePicture();
            return;
        }

        // Count down once per second on screen, then take the picture
        myTimer = new Timer();
        // The delay argument is in milliseconds, so the first tick comes after only timer ms, then
        // one per 1000 ms; with timer 3 the overlay shows 1 almost at once, 2 after about 1 s, and
        // 3 with the shot after about 2 s.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e("AAA",counter+"");
                // Timer ticks run on the Timer's own thread, so the view changes and the counter
                // updates are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int t = counter+1;
                        setToast.setVisibility(View.VISIBLE);
                        setToast.setText("" + t);
                        counter++;
                        // The overlay shows counter+1 before counting up, so a timer of 3 shows 1,
                        // 2, 3 and the third tick takes the picture. counter is reset to 0 here,
                        // the only place it goes back, so the next capture starts from 1. With the
                        // camera closed no picture comes, so the capture flag is cleared here.
                        if(counter>=timer){
                            myTimer.cancel();
                            counter=0;
                            if(cameraView.isCameraOpened())
                                cameraView.takePicture();
                            else
                                isclapcapturing =false ;
                        }

                    }
                });

            }
        },timer,1000);
    }


    void init(){

        // Each id must exist in the camera_page layout; the casts fail if a view has another type.
        cameraView = (CameraView)findViewById(R.id.cameraview);
        btncapture=(ImageView) findViewById(R.id.btncapture);
        btnclaponoff = (TextView)findViewById(R.id.btnclaponff);
        btnflash = (ImageView) findViewById(R.id.btnflash);
        btnsetimg=(CircleImageView)findViewById(R.id.btnsetimg);
        btntimer =(TextView) findViewById(R.id.btntimer);
        laytimer = (LinearLayout)findViewById(R.id.laytimer);
        settimerimg=(ImageView)findViewById(R.id.settimerimg);
        setToast =  (TextView)findViewById(R.id.setToast) ;
        btnswitchcamera = (ImageView)findViewById(R.id.btnswitchcamera);
        laytop = (LinearLayout) findViewById(R.id.laytop);
        laybottom = (LinearLayout) findViewById(R.id.laybottom);
        laytopsub = (LinearLayout) findViewById(R.id.laytopsub);
        layflash=(LinearLayout)findViewById(R.id.layflash)  ;
        btnauto =(TextView) findViewById(R.id.btnauto);
        btnon = (TextView) findViewById(R.id.btnon);
        btnoff = (TextView)findViewById(R.id.btnoff);


    }
}
