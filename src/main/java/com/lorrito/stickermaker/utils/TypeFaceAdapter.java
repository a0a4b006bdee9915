/*
 * Lists the names in the static EditorActivity.fonts, draws each name in the font for its
 * position, and on tap sends that same Typeface to typefaceSelected on the hosting EditorActivity.
 * The font is chosen by position alone, not by the name text, and every bind loads it from the
 * app's assets again.
 */
package com.lorrito.stickermaker.utils;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrito.stickermaker.EditorActivity;
import com.lorrito.stickermaker.R;

public class TypeFaceAdapter extends RecyclerView.Adapter<TypeFaceAdapter.ViewHolderKlasse> {
    @NonNull
    @Override
    public ViewHolderKlasse onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fonts, null);
        return new ViewHolderKlasse(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderKlasse viewHolderKlasse, int i) {

        Typeface typeface;
        // Positions 1 to 6 map to asset fonts, so the fonts list must name them in the same order.
        // Position 0 and any position above 6 show the default font and pass null on click.
        if(i==1) {
            // createFromAsset throws if the named file is not in the assets folder.
            typeface = Typeface.createFromAsset(viewHolderKlasse.tv_name.getContext().getAssets(), "SCRIPTIN.ttf");
            viewHolderKlasse.tv_name.setTypeface(typeface);
        } else {
            // This else resets the font to the default for every position other than 1. Recycled
            // holders would otherwise keep the font of an earlier row, and the checks below then
            // override it. For i = 3, this branch sets null, and then the i == 3 block loads
            // OpenSans-Regular.ttf.
            typeface = null;
            viewHolderKlasse.tv_name.setTypeface(typeface);
        }
        if(i==2){
            typeface = Typeface.createFromAsset(viewHolderKlasse.tv_name.getContext().getAssets(), "Precious.ttf");
            viewHolderKlasse.tv_name.setTypeface(typeface);
        }
        if(i==3){
            typeface = Typeface.createFromAsset(viewHolderKlasse.tv_name.getContext().getAssets(), "OpenSans-Regular.ttf");
            viewHolderKlasse.tv_name.setTypeface(typeface);
        }
        if (i==4){
            typeface = Typeface.createFromAsset(viewHolderKlasse.tv_name.getContext().getAssets(),"beyond_wonderland.ttf");
            viewHolderKlasse.tv_name.setTypeface(typeface);
        }
        if (i==5){
            typeface = Typeface.createFromAsset(viewHolderKlasse.tv_name.getContext().getAssets(), "Allura-Regular.ttf");
            viewHolderKlasse.tv_name.setTypeface(typeface);
        }
        if (i==6){
            typeface = Typeface.createFromAsset(viewHolderKlasse.tv_name.getContext().getAssets(), "AlexBrush-Regular.ttf");
            viewHolderKlasse.tv_name.setTypeface(typeface);
        }

        viewHolderKlasse.tv_name.setText(EditorActivity.fonts.get(i));
        // The lambda can only capture an effectively final variable, and typeface may be
        // reassigned above, so it is copied here; a null copy selects the default font.
        Typeface finalTypeface = typeface;
        viewHolderKlasse.itemView.setOnClickListener(v -> {
            EditorActivity editorActivity = (EditorActivity)viewHolderKlasse.tv_name.getContext();
            editorActivity.typefaceSelected(finalTypeface);
        });
    }

    @Override
    public int getItemCount() {
        // The number of rows comes from the fonts list, so entries past position 6 still appear,
        // using the default font.
        return EditorActivity.fonts.size();
    }

    public class ViewHolderKlasse extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        TextView tv_name;

        public ViewHolderKlasse(@NonNull View item) {
            super(item);
            tv_name = item.findViewById(R.id.tv_fonts);
        }
    }
}
