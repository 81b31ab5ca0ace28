/*
 * Feeds a RecyclerView with images given as resource ids, loaded into each row's ImageView through
 * Picasso. It keeps a single selected position: tapping a row reports the position to the
 * registered onShapeClickListener, records it and rebinds every row, so that the chosen row takes
 * the focus colour and all the others turn transparent.
 */
package camera.pip.effect.gallery.editor.pipcam.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import camera.pip.effect.gallery.editor.pipcam.R;

import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.MyViewHolder> {
    private List<Integer> items;
    /**
     * Position of the highlighted row; -1 means no row matches, so nothing is highlighted until
     * the first tap.
     */
    private int selected = -1;
    private onShapeClickListener listener;
    private Context context;

    public GalleryImageAdapter(Context context, List<Integer> items) {
        this.context = context;
        this.items = items;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shape, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Picasso's load(int) treats each item as a drawable resource id.
        Picasso.get().load(items.get(position)).into(holder.imageView);
        if (selected == position) {
            holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.colorFocus));
        } else
            holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnShapeClickListener must be called before the first tap, or listener is null
                // here.
                listener.onShapeClick(position);
                // The position captured when this row was bound is recorded, then every row is
                // rebound, so the old highlight is cleared and the new one is drawn.
                selected = position;
                notifyDataSetChanged();
            }
        });

    }

    public void setOnShapeClickListener(onShapeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface onShapeClickListener {
        void onShapeClick(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img);

        }
    }
}
