/*
 * Edits the capture left in MyConstant.selectedBit: after layout it is scaled to the capture area,
 * which is then resized to fit it, while a background task renders one preview thumbnail per
 * GPUImage filter from a bundled base image. A single horizontal RecyclerView serves both a filter
 * strip, where a tap applies that filter to the capture, and a sticker strip, where a tap drops an
 * asset sticker in the middle of the frame. The next button renders the capture area to a bitmap,
 * saves it under a timestamped name and opens PreviewPage with the saved path. Back first closes
 * an open strip and only then leaves the screen.
 */
package belsara.clap.tocapture.ActivityFol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belsara.clap.tocapture.ActivityFol.MyCreationFol.PreviewPage;
import belsara.clap.tocapture.AdapterFol.Ad_Filters;
import belsara.clap.tocapture.AdapterFol.Ad_Stickers;
import belsara.clap.tocapture.GPUImageFilterTools;
import belsara.clap.tocapture.MyConstant;
import belsara.clap.tocapture.MyUtils;
import belsara.clap.tocapture.R;
import belsara.clap.tocapture.TouchImageView;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class EditPage extends AppCompatActivity {

    Context cn=this;

    GPUImageFilterTools gpuImageFilterTools;
    ImageView gpuImageView,btnfilter,btnsticker,btnback,btnnext;
    RelativeLayout laycap;
    FrameLayout layframe;
    TextView settitle;
    /**
     * Shared with the filter adapter; holds one entry per filter, null until its thumbnail is
     * ready.
     */
    ArrayList<Bitmap> allbitmap =new ArrayList<>();
    RecyclerView recyclerView;
    Ad_Filters ad_filters;
    Ad_Stickers ad_stickers;
    LinearLayout layrecycler ,laybtns;
    GPUImageFilterTools.FilterList allfilter;
    /**
     * filterBit holds the filtered image shown on screen; thumb is the base image the thumbnails
     * are rendered from.
     */
    Bitmap filterBit,thumb;
    AsyncBitmap asyncBitmap;
    int layw,layh;
    /**
     * touchId and isDoubleClick track the last tapped sticker for the double-tap removal in
     * addSticker.
     */
    private int touchId;
    private boolean isDoubleClick = false;
    /**
     * Starts true and only the sticker button sets it to false; while true, the finished thumbnail
     * task opens the filter strip by itself.
     */
    Boolean image=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_page);

        init();
        click();
        resize();

        // Until a filter is chosen, the shown image is the unfiltered capture.
        filterBit = MyConstant.selectedBit;

        // Posted so the size is read after layout; before that getWidth and getHeight return 0.
        laycap.post(new Runnable() {
            @Override
            public void run() {
                layw= laycap.getWidth();
                layh=laycap.getHeight();
                // Replaces the shared bitmap with one scaled to the capture area, so every later
                // filter starts from this scaled copy.
                MyConstant.selectedBit =MyUtils.getBitmapResize(cn,MyConstant.selectedBit,layw,layh);
                gpuImageView.setImageBitmap(MyConstant.selectedBit);
                // The capture area takes the scaled bitmap's size, which addSticker later uses to
                // centre stickers.
                laycap.getLayoutParams().width=MyConstant.selectedBit.getWidth();
                laycap.getLayoutParams().height=MyConstant.selectedBit.getHeight();

            }
        });

        gpuImageFilterTools = new GPUImageFilterTools();
        allfilter = gpuImageFilterTools.getAllFilter();
        new AsyncBitmap().execute();


    }

    void resize(){
        int hei=getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Scales a 50-pixel margin from a 1920-pixel-tall screen: on a 2560-pixel screen
        // 50*2560/1920 gives 66; multiplying first keeps the integer division from rounding to 0
        // early.
        params.setMargins(0,50*hei/1920,0,0);
        laycap.setLayoutParams(params);
        gpuImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params1 = MyUtils.getParamsLSquare(cn,70);
        // Back and next share one params object, as do the sticker and filter buttons below.
        btnback.setLayoutParams(params1);
        btnnext.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = MyUtils.getParamsL(cn,271,286);
        btnsticker.setLayoutParams(params2);
        btnfilter.setLayoutParams(params2);

    }

    void click(){
        btnfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settitle.setText("Filters");
                layrecycler.setVisibility(View.VISIBLE);
                laybtns.setVisibility(View.GONE);
                setFilter();
            }
        });

        btnsticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the thumbnail task, if it finishes later, from replacing the sticker strip
                // with the filter strip.
                image=false;
                settitle.setText("Stickers");
                layrecycler.setVisibility(View.VISIBLE);
                laybtns.setVisibility(View.GONE);
               setSticker();
            }
        });

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Renders the capture area as it is on screen into a bitmap.
                Bitmap bitmap = MyUtils.getBitmapFromView(laycap);
                // The name holds the date and the time down to the millisecond, so each save keeps
                // its own file.
                String name  = "Img_"+MyUtils.gettimestring(System.currentTimeMillis(),"dd_MM_yy_HH_mm_ss_SSS");
                String path = MyUtils.saveBitmappath(cn,bitmap,name);
                MyUtils.Toast(cn,path);
                Intent in = new Intent(cn,PreviewPage.class);
                in.putExtra("path",path);
                // finish keeps back on the preview from returning to this editor.
                startActivity(in);
                finish();

            }
        });
    }

    void init(){
        btnback = (ImageView)findViewById(R.id.btnback);
        btnnext = (ImageView)findViewById(R.id.btnnext);
        laycap = (RelativeLayout) findViewById(R.id.laycap);
        gpuImageView = (ImageView) findViewById(R.id.gpuImageView);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        layrecycler = (LinearLayout) findViewById(R.id.layrecycler);
        laybtns = (LinearLayout) findViewById(R.id.laybtns);
        btnsticker = (ImageView) findViewById(R.id.btnsticker);
        btnfilter = (ImageView)findViewById(R.id.btnFilter);
        layframe = (FrameLayout) findViewById(R.id.layframe) ;
        settitle =(TextView)findViewById(R.id.settitle);

        // Horizontal, not reversed, so the strips scroll left to right.
        LinearLayoutManager lm = new LinearLayoutManager(cn,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(lm);
    }

    // Builds the filter preview thumbnails from the bundled base image
    public class AsyncBitmap extends AsyncTask<Void,Void,Void> {
        /**
         * Filled only on the background thread and copied into allbitmap on the UI thread once
         * done.
         */
        ArrayList<Bitmap> made = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is cleared first so a rerun does not append a second set of thumbnails.
            // base.png is loaded on the UI thread before the background work begins.
            // Until the thumbnails are made, each row holds null, which the adapter hides.
            allbitmap.clear();
            for(int i=0;i<allfilter.filters.size();i++)
                allbitmap.add(null);
            thumb = MyUtils.getBitmapFromAsset(cn,"base.png");
            Log.e("AAA","start make Bitmap");

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // One GPUImage is reused and only its filter is swapped for each thumbnail.
            GPUImage gpuImage = new GPUImage(cn);
            gpuImage.setImage(thumb);
            // One thumbnail per filter, in the order of allfilter.filters, so adapter positions
            // line up with filter types. They go into allbitmap on the UI thread, in onPostExecute.
            for(GPUImageFilterTools.FilterType type:allfilter.filters){
                gpuImage.setFilter(GPUImageFilterTools.createFilterForType(cn,type));
                Bitmap b = gpuImage.getBitmapWithFilterApplied();
                made.add(b);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            for(int i=0;i<made.size();i++)
                allbitmap.set(i,made.get(i));
            Log.e("AAA","Bitmap Created");
            if(image)
                setFilter();
        }
    }

    void setFilter(){
         // Each call builds a new adapter over the same allbitmap list, so thumbnails set earlier
         // still show.
         ad_filters = new Ad_Filters(cn,allbitmap,allfilter, new Ad_Filters.OnFilterItemClick() {
            @Override
            public void OnClick(int position, GPUImageFilterTools.FilterType type) {
                GPUImageFilter p = GPUImageFilterTools.createFilterForType(cn,type);
                GPUImage gpuImage=new GPUImage(cn);
                // Filters are applied to the scaled capture, not to filterBit, so they don't
                // stack: picking one filter and then another shows only the second applied to the
                // capture.
                gpuImage.setImage(MyConstant.selectedBit);
                gpuImage.setFilter(p);
                filterBit=Bitmap.createBitmap(gpuImage.getBitmapWithFilterApplied());
                gpuImageView.setImageBitmap(filterBit);
                ad_filters.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(ad_filters);
    }
    void setSticker(){
        String s[] = null;
        try {
            // Lists the file names in the stickers asset folder; if that throws, s stays null and
            // is passed to the adapter as is.
            s = this.getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }
         ad_stickers = new Ad_Stickers(cn, s, new Ad_Stickers.OnStickerItemClick() {
            @Override
            public void OnClick(int position, String s) {
                Bitmap m = MyUtils.getBitmapFromAsset(cn,s);
                addSticker(m);
                ad_stickers.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(ad_stickers);
    }
    void addSticker(final Bitmap bitmap){

        int he  = bitmap.getHeight();
        int wi  = bitmap.getWidth();

        // Each tap adds a new sticker view; earlier ones stay until removed by a double tap.
        final TouchImageView imageViews = new TouchImageView(cn);
        // Each sticker gets its own id, so a tap on another sticker is not taken as a double tap.
        imageViews.setId(ViewCompat.generateViewId());
        imageViews.setRotation(false);

        // The sticker keeps its bitmap's pixel size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wi,he);
        int l = laycap.getLayoutParams().width;
        int h = laycap.getLayoutParams().height;

        // Centres the sticker in the capture area: with a 1080 by 1440 area and a 200 by 100
        // sticker the margins are 540-100=440 and 720-50=670.
        params.leftMargin=l/2 - wi/2;
        params.topMargin=h/2 - he/2;


        imageViews.setImageBitmap(bitmap);
        // A second tap within 500 ms removes the sticker
        imageViews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDoubleClick){
                    if (touchId==view.getId()){
                        layframe.removeView(view);
                        touchId=-1;
                    }
                }else{
                    isDoubleClick=true;
                    touchId=view.getId();
                }
                // Every tap schedules its own reset 500 ms later, which ends the double-tap
                // window.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isDoubleClick=false;
                    }
                },500);
            }
        });
        layframe.addView(imageViews,params);
    }

    @Override
    public void onBackPressed() {
        // When a strip is open the buttons are hidden, so back restores the buttons and title
        // instead of leaving.
        if(laybtns.getVisibility()!=View.VISIBLE){
            laybtns.setVisibility(View.VISIBLE);
            layrecycler.setVisibility(View.GONE);
            settitle.setText("Clap To Capture");
        }
        else
            super.onBackPressed();
    }
}
