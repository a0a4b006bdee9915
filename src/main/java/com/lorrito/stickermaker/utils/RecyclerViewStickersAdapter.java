package com.lorrito.stickermaker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrito.stickermaker.MainActivity;
import com.lorrito.stickermaker.R;
import com.lorrito.stickermaker.StickerPackActivity;

public class RecyclerViewStickersAdapter extends RecyclerView.Adapter<RecyclerViewStickersAdapter.ViewHolderKlasse>{

    @NonNull
    @Override
    public ViewHolderKlasse onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_stickers, null);
        return new ViewHolderKlasse(view);
    }

    //This sets the stickers to show in the Sticker Pack View
    @Override
    public void onBindViewHolder(@NonNull ViewHolderKlasse viewHolderKlasse, int i) {

        /*Stickers can be marked as 'empty'. They mark the slots where a new sticker can be created*/
        if ("empty".equals(StickerPackActivity.sticker_path.get(i))){
            // The add icon is white in dark mode and green otherwise, so it stays visible against
            // either background.
            if(MainActivity.darkmodeState) {
                viewHolderKlasse.iv_res.setImageResource(R.drawable.ic_add);
            }else {
                viewHolderKlasse.iv_res.setImageResource(R.drawable.ic_add_green);
            }
        }
        else {
            BitmapFactory.Options options = new BitmapFactory.Options();                                    //generating the bitmap of the image of the path
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;                                            //given by the ArrayList to show and to call by click
            // decodeFile returns null for an unreadable or missing path, which leaves the slot
            // without an image.
            Bitmap bitmap = BitmapFactory.decodeFile(StickerPackActivity.sticker_path.get(i), options);
            viewHolderKlasse.iv_res.setImageBitmap(bitmap);
        }

        //Give the sticker view a function. If clicking on one, it will open this sticker inside the editor
        viewHolderKlasse.itemView.setOnClickListener(v -> {
            StickerPackActivity stickerPackActivity = (StickerPackActivity) v.getContext();
            // Empty and filled slots both open the editor; the position string selects the slot,
            // and the pack id is read from the static field at click time.
            stickerPackActivity.startEditor(String.valueOf(i), StickerPackActivity.sticker_pack_id);
        });

        //It shows the position of this sticker inside the sticker pack (starting with 1)
        viewHolderKlasse.tv_counter.setText(String.valueOf(i+1));

    }

    @Override
    public int getItemCount() {
        // The count includes the 'empty' placeholder slots, so the numbers shown count them too.
        return StickerPackActivity.sticker_path.size();
    }

    public class ViewHolderKlasse extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        ImageView iv_icon;
        ImageView iv_res;
        TextView tv_counter;


        public ViewHolderKlasse(@NonNull View item) {
            super(item);
            iv_icon = item.findViewById(R.id.iv_sticker_list);
            iv_res = item.findViewById(R.id.iv_resources);
            tv_counter = item.findViewById(R.id.tv_number);
        }
    }
}
