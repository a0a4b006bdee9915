package com.lorrito.stickermaker.utils;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrito.stickermaker.MainActivity;
import com.lorrito.stickermaker.R;

/*This is the adapter to show all already created sticker packs on the Home Screen*/

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolderKlasse> {

    @NonNull
    @Override
    public ViewHolderKlasse onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_projects, null);
        return new ViewHolderKlasse(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderKlasse viewHolderKlasse,@SuppressLint("RecyclerView") int i) {

        //Fill Folder Item with informations of the Sticker Packs from the Database
        viewHolderKlasse.tv_name.setText(MainActivity.name.get(i));
        // name, author and id are read by the same position; getItemCount uses the size of name,
        // so the other lists must be at least that long.
        viewHolderKlasse.tv_author.setText(MainActivity.author.get(i));
        try {
            // A null icon falls back to the placeholder; if an exception is thrown, a recycled
            // view keeps its previous image.
            if (MainActivity.getIcon(i, viewHolderKlasse.iv_icon.getContext()) == null) {
                viewHolderKlasse.iv_icon.setImageResource(R.drawable.ic_no_sticker);
            } else {
                viewHolderKlasse.iv_icon.setImageBitmap(MainActivity.getIcon(i, viewHolderKlasse.iv_icon.getContext()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //Set functions for deletion of a Sticker Pack and open the Pack in the Sticker Pack View
        viewHolderKlasse.iv_delete.setOnClickListener(v ->{
            MainActivity mainActivity = (MainActivity) v.getContext();
            // i is fixed at bind time, so the list must be rebound after a deletion for i to still
            // match this pack's id.
            mainActivity.deleteDialog( MainActivity.id.get(i), i);
        });

        viewHolderKlasse.itemView.setOnClickListener(v -> {
            MainActivity mainActivity = (MainActivity) v.getContext();
            // The editor receives the list position as a string, not the pack id.
            mainActivity.startEditor(String.valueOf(i));
        });

        /*In Dark Mode (Grey Part) some Designs are not visible, so the colour must change*/
        if (MainActivity.darkmodeState){
            // No else branch resets this icon, so outside dark mode the image from item_projects
            // stays.
            viewHolderKlasse.iv_delete.setImageResource(R.drawable.ic_delete_white);
        }
    }

    @Override
    public int getItemCount() {
        return MainActivity.name.size();
    }

    public class ViewHolderKlasse extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_author;
        ImageView iv_icon;
        CardView cv;
        RelativeLayout cardlayout;
        ImageView iv_delete;

        public ViewHolderKlasse(@NonNull View item) {
            super(item);
            tv_name = item.findViewById(R.id.tv_name);
            tv_author = item.findViewById(R.id.tv_author);
            iv_icon = item.findViewById(R.id.iv_sticker_pack_icon);
            cv = item.findViewById(R.id.cv_card);
            cardlayout = item.findViewById(R.id.rl_card);
            iv_delete = item.findViewById(R.id.iv_delete);
        }
    }

}
