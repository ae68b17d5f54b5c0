/*
 * Feeds a RecyclerView of songs that have videos, one row per Classes.Video, showing the song id
 * and name and opening the video link when the row is tapped. onCreateViewHolder inflates the row
 * and finds its title. onBindViewHolder fills the title and calls bind, which sets a new click
 * listener on each bind, so a recycled row opens the link of the song it now shows.
 */
package com.dratebex.louvemosfinal.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.IntentUtils;

import java.util.List;
import java.util.Locale;

public class MusicasComVideosAdapter extends RecyclerView.Adapter<MusicasComVideosAdapter.CustomViewHolder> {

    private List<Classes.Video> videoList;
    private Context context;

    public MusicasComVideosAdapter(Context context, List<Classes.Video> videoList){
        this.videoList = videoList;
        this.context = context;
    }
    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_musica_com_video, parent, false);

        return new MusicasComVideosAdapter.CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        Classes.Video video = videoList.get(position);

        // Formats with the default locale, e.g. id 12 and name "Hino" give "12 - Hino".
        holder.titulo.setText(String.format(Locale.getDefault(), "%d - %s", video.id_musica, video.nome_musica));
        holder.bind(video.link);
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Non-static so the click listener can use the adapter's context.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private TextView titulo;

        public CustomViewHolder(@NonNull View itemView) {

            super(itemView);
            titulo = itemView.findViewById(R.id.adapter_musica_com_video_titulo);
        }

        private void bind(String link) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // link is the value captured by this bind call, so the listener always matches
                    // the row's current video.
                    IntentUtils.openLink(context, link);
                }
            });
        }
    }
}
