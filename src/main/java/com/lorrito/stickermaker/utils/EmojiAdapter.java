/*
 * Shows each string in the static EditorActivity.emojiList as a text row and passes the tapped one
 * to addEmoji on the hosting EditorActivity. The count and every bound row read that shared list
 * directly, so the adapter only shows changes to it after it is notified.
 */
package com.lorrito.stickermaker.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrito.stickermaker.EditorActivity;
import com.lorrito.stickermaker.R;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolderKlasse> {
    @NonNull
    @Override
    public ViewHolderKlasse onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the root layout parameters from the item layout are
        // not applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_emojis, null);
        return new ViewHolderKlasse(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderKlasse viewHolderKlasse, int i) {

        String zahl = EditorActivity.emojiList.get(i).toString();
        viewHolderKlasse.tv_name.setText(zahl);

        viewHolderKlasse.itemView.setOnClickListener(v -> {
            // The position i is fixed at bind time.
            String emoji = EditorActivity.emojiList.get(i);
            // The cast needs the row to sit in an EditorActivity context; any other host throws
            // ClassCastException.
            EditorActivity editorActivity = (EditorActivity) viewHolderKlasse.itemView.getContext();
            editorActivity.addEmoji(emoji);
        });
    }

    @Override
    public int getItemCount() {
        return EditorActivity.emojiList.size();
    }

    public class ViewHolderKlasse extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ViewHolderKlasse(@NonNull View item) {
            super(item);
            tv_name = item.findViewById(R.id.tv_emoji);
        }
    }
}
