/*
 * Shows a RecyclerView list in which every row is the same remote image, loaded with Glide. The
 * row count follows the supplied string list, but the image comes from a single field rather than
 * from the list entries. Each row's views are looked up once in the holder and reused when the row
 * is rebound.
 */
package student.lesson.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import student.lesson.R;

public class Part17_19_Adapter extends RecyclerView.Adapter<Part17_19_Adapter.LeftGradeHodler> {

    private OnitemGradeClick onitemGradeClick;
    private List<String> beanList;
    private Context context;
    /**
     * Assigned only here, so every bound row receives this same image.
     */
    private String imageURL="https://cdn.example/scene_course/reading/image/lj_5_7_1_1.png";
    public Part17_19_Adapter(Context context, List<String> beanList) {
        super();
        this.context = context;
        this.beanList = beanList;
    }

    public void setOnitemGradeClick(OnitemGradeClick onitemGradeClick) {
        this.onitemGradeClick = onitemGradeClick;
    }

    @Override
    public LeftGradeHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the layout params on the item's root,
        // so its XML width and height are applied.
        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_item_17_19, parent, false);
        return new LeftGradeHodler(inflate);
    }

    public interface OnitemGradeClick {
        void onItemClick(int posion, LeftGradeHodler viewHodler, View view);
    }

    @Override
    public void onBindViewHolder(final LeftGradeHodler holder, final int posi) {
        // Each bind ignores posi and beanList and loads one image, center-cropped, into the row's
        // ImageView; Glide cancels any earlier load into that view when a holder is reused.
        if(imageURL!="" && imageURL!=null){
            Glide.with(context).load(imageURL).centerCrop().into(holder.mText);
        }else{
            holder.mText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes only from beanList, whose strings are never read, so a list of five
        // entries gives five identical image rows.
        return beanList.size();
    }

    public class LeftGradeHodler extends RecyclerView.ViewHolder {
        private ImageView mText;
        private LinearLayout mItemLl;
        public View itemView;

        public LeftGradeHodler(View itemView) {
            super(itemView);
            mText = (ImageView) itemView.findViewById(R.id.item_left_title);
            mItemLl = (LinearLayout) itemView.findViewById(R.id.mLinear_itemClick);
            this.itemView = itemView;
        }
    }
}
