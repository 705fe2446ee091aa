/*
 * Lists grade names in rows and shows one row as selected by comparing the Integer tag stored on
 * its item view with the holder's adapter position. onBindViewHolder restyles each row through the
 * holder's onClick or onUnClick and sends taps to OnitemGradeClick with the position, the holder
 * and its view. The callback can then set the tag and restyle rows directly. A listener must be
 * set before any row is tapped, because the click handler calls it with no null check.
 */
package student.lesson.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import student.lesson.R;
import student.lesson.beans.GradleBean;

public class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.LeftGradeHodler> {

    private Context context;
    private OnitemGradeClick onitemGradeClick;
    private List<GradleBean.ResultBean.GradeListBean> beanList;


    public void setOnitemGradeClick(OnitemGradeClick onitemGradeClick) {
        this.onitemGradeClick = onitemGradeClick;
    }

    public GradeAdapter(Context context, List<GradleBean.ResultBean.GradeListBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    @Override
    public LeftGradeHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_item_left, null);
        return new LeftGradeHodler(view);
    }

    @Override
    public void onBindViewHolder(final LeftGradeHodler holder, final int position) {

        GradleBean.ResultBean.GradeListBean gradeBean = beanList.get(position);
        // A missing tag becomes -1. That value never equals a real adapter position, so a row with
        // no tag is drawn unselected.
        int select_item = holder.itemView.getTag() != null ? (int) holder.itemView.getTag() : -1;
        if (select_item == holder.getAdapterPosition()) {
            holder.onClick();
        } else {
            holder.onUnClick();
        }

        holder.mText.setText(gradeBean.getGrade());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder and view are handed over so the callback can store a tag or call
                // onClick or onUnClick without a rebind.
                onitemGradeClick.onItemClick(position, holder, holder.itemView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }


    public class LeftGradeHodler extends RecyclerView.ViewHolder {
        /**
         * Hides ViewHolder.itemView. The constructor assigns it the same view passed to super, so
         * both fields refer to one view.
         */
        public View itemView;
        private TextView mText;
        private LinearLayout mItemLl;

        public LeftGradeHodler(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.item_left_title);
            mItemLl = (LinearLayout) itemView.findViewById(R.id.mLinear_itemClick);
            this.itemView = itemView;
        }

        /**
         * Applies the selected style: yellow text on the SLLine03 background. It is not a
         * listener.
         */
        public void onClick() {
            mText.setTextColor(context.getResources().getColor(R.color.colorYellow));
            mItemLl.setBackgroundColor(context.getResources().getColor(R.color.SLLine03));
        }

        /**
         * Restores the normal style, so a recycled row that was selected does not keep the
         * highlight.
         */
        public void onUnClick() {
            mText.setTextColor(context.getResources().getColor(R.color.color333));
            mItemLl.setBackgroundColor(context.getResources().getColor(R.color.colorCard));
        }
    }


    public interface OnitemGradeClick {
        void onItemClick(int grade_position, LeftGradeHodler holder, View itemview);
    }

}
