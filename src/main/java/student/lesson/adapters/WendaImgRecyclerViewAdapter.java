/*
 * Displays image URLs in a RecyclerView, each loaded with Glide, center-cropped and given rounded
 * corners. The list arrives through setData, which replaces it and redraws every row.
 */
package student.lesson.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

import student.lesson.R;

public class WendaImgRecyclerViewAdapter extends RecyclerView.Adapter<WendaImgRecyclerViewAdapter.ViewHolder> {

    private List<String> mlist;

    private Context context;

    /**
     * The list stays null until setData runs, and getItemCount reads its size, so setData must be
     * called before the RecyclerView asks for items.
     */
    public WendaImgRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> list) {
        this.mlist = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public WendaImgRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the parent's context, while image loading uses the context passed to the
        // constructor.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wenda, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        String string = mlist.get(position);
        // RoundedCorners takes its radius in pixels, so 7 is not scaled for screen density.
        Glide.with(context).load(string).centerCrop().transform(new RoundedCorners(7)).into(holder.img);

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;


        ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);

        }
    }

    public interface OnItemClickListener {
        void onWendaImgRecyclerViewAdapterClick(int postion);
    }
}
