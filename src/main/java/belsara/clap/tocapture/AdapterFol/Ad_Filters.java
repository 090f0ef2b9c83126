/*
 * Feeds a RecyclerView with one row per filter in a GPUImageFilterTools.FilterList. Each row shows
 * a preview bitmap from a parallel list in a circular image, with the filter's name below it. The
 * bitmaps, filter types and names are all read by the same row index, so they must line up, and
 * the bitmap list must be at least as long as the filter list. A tap stores the row index in pos
 * and passes the index and its filter type to the caller's OnFilterItemClick. On later binds, that
 * row is centred and the rest sit at the bottom.
 */
package belsara.clap.tocapture.AdapterFol;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import belsara.clap.tocapture.GPUImageFilterTools;
import belsara.clap.tocapture.MyUtils;
import belsara.clap.tocapture.R;

import java.util.ArrayList;

public class Ad_Filters extends RecyclerView.Adapter<Ad_Filters.Holder> {

    Context cn;
    /**
     * Preview bitmaps, indexed like the filter list; a null entry hides its row.
     */
    ArrayList<Bitmap> allbitmap;
    GPUImageFilterTools.FilterList allist;
    OnFilterItemClick onFilterItemClick;
    public interface OnFilterItemClick {
        void OnClick(int position, GPUImageFilterTools.FilterType filterType );
    }
    /**
     * Index of the last tapped row, or -1 before any tap; it only decides gravity when a row is
     * bound.
     */
    int pos = -1;
    public Ad_Filters(Context cn, ArrayList<Bitmap> allbitmap, GPUImageFilterTools.FilterList FILTERS, OnFilterItemClick onFilterItemClick) {
        this.cn=cn;
        this.allbitmap=allbitmap;
        this.allist=FILTERS;
        this.onFilterItemClick= onFilterItemClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(cn).inflate(R.layout.ad_filter,parent,false);
        Holder holder= new Holder(view);
        return holder;
    }
    /**
     * Row height scales a 292 px row on a 1920 px-tall screen, so on a 1280 px-tall screen it is
     * 1280*292/1920 = 194 after integer division. The thumbnail gets square params from MyUtils
     * for 192.
     */
    void resize(Holder holder){
        final int wi=cn.getResources().getDisplayMetrics().widthPixels;
        final int hi=cn.getResources().getDisplayMetrics().heightPixels;


        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(hi*292/1920));
        holder.laymain.setLayoutParams(layoutParams);


        RelativeLayout.LayoutParams params=MyUtils.getParamsRSquare(cn,192);
        holder.laythumb.setLayoutParams(params);

    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {


        resize(holder);
        // Both branches set gravity because a recycled holder still carries the gravity of the row
        // it last showed.
        if(pos==position) {
            holder.laymain.setGravity(Gravity.CENTER);
        }else{
            holder.laymain.setGravity(Gravity.BOTTOM);
        }

        Bitmap theBitmap = allbitmap.get(position);
        // A null preview collapses the row with GONE and skips the name and click listener; the
        // else branch sets VISIBLE again so a recycled collapsed holder reappears.
        if(theBitmap==null){
            holder.laymain.setVisibility(View.GONE);
        }else {
            holder.laymain.setVisibility(View.VISIBLE);

            holder.setimg.setImageBitmap(theBitmap);
            GPUImageFilterTools.FilterType type = allist.filters.get(position);
            GPUImageFilterTools.createFilterForType(cn, type);

            holder.setfiltername.setText(allist.names.get(position));
            // The listener captures the position of this bind. It updates pos without rebinding
            // rows, so the new gravity shows only when rows are bound again.
            holder.laymain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos=position;
                    onFilterItemClick.OnClick(position, allist.filters.get(position));
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // The row count follows the filter list, not the bitmap list.
        return allist.filters.size();
    }

    /**
     * Holds the views of the ad_filter layout, looked up once per inflated row.
     */
    public class Holder extends RecyclerView.ViewHolder{

        RelativeLayout laymain,laythumb;
        CircleImageView setimg;
        TextView setfiltername;

        public Holder(View itemView) {
            super(itemView);
            laymain=(RelativeLayout)itemView.findViewById(R.id.laymain);
            setimg= (CircleImageView) itemView.findViewById(R.id.setimg);
            laythumb=(RelativeLayout) itemView.findViewById(R.id.laythumb);
            setfiltername=(TextView) itemView.findViewById(R.id.setfilter);
        }
    }

}
