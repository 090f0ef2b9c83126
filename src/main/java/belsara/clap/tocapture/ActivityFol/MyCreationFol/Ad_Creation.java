/*
 * RecyclerView adapter that shows one card per file in the array it is given, loading each file's
 * image with Glide and sizing the card through MyUtils.getParamsL on every bind. A tap passes the
 * item's position and absolute path to the OnCreationItemClick callback, so the owning screen
 * decides what to open.
 */
package belsara.clap.tocapture.ActivityFol.MyCreationFol;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import belsara.clap.tocapture.MyUtils;
import belsara.clap.tocapture.R;

import java.io.File;

public class Ad_Creation extends RecyclerView.Adapter<Ad_Creation.Holder> {

    /**
     * Implemented by the hosting screen to react to a tapped card.
     */
    public interface OnCreationItemClick {
        void onClick(int position, String path);
    }

    Context cn;
    /**
     * Used as given, with no copy and no null check; getItemCount reads its length, so callers
     * must pass a non-null array.
     */
    File[] allfiles;

    OnCreationItemClick onCreationItemClick;

    public Ad_Creation(Context cn, File[] allfiles, OnCreationItemClick onCreationItemClick) {

        this.cn = cn;
        this.allfiles = allfiles;
        this.onCreationItemClick = onCreationItemClick;

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.ad_creation, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        resize(holder);

        // Glide loads the file off the main thread and sets it into the card's image view when
        // ready.
        Glide.with(cn).load(allfiles[position].getAbsoluteFile()).into(holder.setimg);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is captured at bind time; the listener gets the file's absolute path.
                onCreationItemClick.onClick(position, allfiles[position].getAbsolutePath());
            }
        });
    }

    /**
     * Applies the same 471x553 params to the card's root layout on every bind, including for
     * recycled holders.
     */
    void resize(Holder holder) {

        LinearLayout.LayoutParams paramsl = MyUtils.getParamsL(cn, 471, 553);
        holder.laymain.setLayoutParams(paramsl);

    }

    @Override
    public int getItemCount() {
        return allfiles.length;
    }

    /**
     * Holds the three child views of the ad_creation layout, so binding does not repeat
     * findViewById.
     */
    public class Holder extends RecyclerView.ViewHolder {

        LinearLayout laymain;
        ImageView setimg;
        CardView cardView;

        public Holder(@NonNull View itemView) {
            super(itemView);

            laymain = (LinearLayout) itemView.findViewById(R.id.laymain);
            setimg = (ImageView) itemView.findViewById(R.id.setimg);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
        }
    }
}
