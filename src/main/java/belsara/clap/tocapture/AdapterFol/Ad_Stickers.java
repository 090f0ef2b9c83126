/*
 * Feeds a RecyclerView with one row per sticker file name, loading each image with Glide from the
 * asset base path plus stickers/. A tap records the row in pos and reports the index, plus the
 * path relative to the asset base, to OnStickerItemClick. It then rebinds every row, so the tapped
 * row is centred and the rest sit at the bottom. Row sizing follows the same screen-height scale
 * as the filter adapter.
 */
package belsara.clap.tocapture.AdapterFol;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import belsara.clap.tocapture.MyConstant;
import belsara.clap.tocapture.MyUtils;
import belsara.clap.tocapture.R;

public class Ad_Stickers extends RecyclerView.Adapter<Ad_Stickers.Holder> {

    Context cn;
    String[] aStickers;
    OnStickerItemClick onStickerItemClick;
    public interface OnStickerItemClick{
        void OnClick(int position, String path);
    }
    /**
     * Selected row, -1 until the first tap.
     */
    int pos=-1;
    public Ad_Stickers(Context cn, String[] allist, OnStickerItemClick onStickerItemClick) {
        this.cn=cn;
        this.aStickers=allist;
        this.onStickerItemClick= onStickerItemClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(cn).inflate(R.layout.ad_stickers,parent,false);
        Holder holder= new Holder(view);
        return holder;
    }
    /**
     * Row height is screenHeight*292/1920, for example 292 px on a 1920 px-tall screen. The image
     * box takes square params from MyUtils for 192.
     */
    void resize(Holder holder){
        final int wi=cn.getResources().getDisplayMetrics().widthPixels;
        final int hi=cn.getResources().getDisplayMetrics().heightPixels;


        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(hi*292/1920));
        holder.laymain.setLayoutParams(layoutParams);




        RelativeLayout.LayoutParams params=MyUtils.getParamsRSquare(cn,192);
        holder.layimg.setLayoutParams(params);

    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        resize(holder);
        // Gravity is set on every bind so that a recycled holder drops the centring of its
        // previous row.
        if(pos==position)
            holder.laymain.setGravity(Gravity.CENTER);
        else
            holder.laymain.setGravity(Gravity.BOTTOM);


        // Glide gets the full asset path, while the callback below gets only stickers/ plus the
        // file name.
        String path= MyConstant.BaseAsset+"stickers/"+aStickers[position];
        Glide.with(cn)
                .load(path)
                .into(holder.setimg);

        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos=position;
                onStickerItemClick.OnClick(position,"stickers/"+aStickers[position]);
                // Rebinding all rows is what moves the centring from the old selection to the new
                // one.
                notifyDataSetChanged();
            }
        });

    }


    @Override
    public int getItemCount() {
        return aStickers.length;
    }

    /**
     * Holds the views of the ad_stickers layout, looked up once per inflated row.
     */
    class Holder extends RecyclerView.ViewHolder{

        RelativeLayout laymain,layimg;
        CircleImageView setimg;

        public Holder(View itemView) {
            super(itemView);
            laymain=(RelativeLayout)itemView.findViewById(R.id.laymain);
            setimg= (CircleImageView) itemView.findViewById(R.id.setimg);
            layimg=(RelativeLayout)itemView.findViewById(R.id.layimg);
        }
    }

}
