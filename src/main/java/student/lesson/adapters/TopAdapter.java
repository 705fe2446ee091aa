/*
 * Binds book entries into a RecyclerView, each row showing the book's cover and name, and passes
 * row clicks to the listener given at construction. A separate list of book id strings, set later,
 * decides which rows show the rl_work_ok marker. Each book's id is converted to a string before
 * matching, so both lists must use the same textual id form.
 */
package student.lesson.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import student.lesson.R;
import student.lesson.beans.GradeListmBean;

public class TopAdapter extends RecyclerView.Adapter<TopAdapter.TopViewHodler> {

    private List<GradeListmBean.ResultBean.LayerListBean.BookListBean> bookListBeen;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public TopAdapter(List<GradeListmBean.ResultBean.LayerListBean.BookListBean> bookListBeen, Context context, OnItemClickListener onItemClickListener) {
        this.bookListBeen = bookListBeen;
        this.context = context;
        this.onItemClickListener=onItemClickListener;
    }

    private List<String> booidList;

    /**
     * Only stores the list; rows already on screen change only after the caller notifies the
     * adapter.
     */
    public void setBooidList(List<String> booidList) {
        this.booidList = booidList;
    }

    @Override
    public TopViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopViewHodler(LayoutInflater.from(context).inflate(R.layout.item_image_two, null));
    }
    /**
     * Returns the adapter's own list object rather than a copy.
     */
    public List<GradeListmBean.ResultBean.LayerListBean.BookListBean> getBookListBeen(){
        return bookListBeen;
    }
    @Override
    public void onBindViewHolder(TopViewHodler holder, final int position) {
        GradeListmBean.ResultBean.LayerListBean.BookListBean listBean = bookListBeen.get(position);
        // The textbook drawable shows while the cover loads and stays if the load fails.
        Glide.with(context).load(listBean.getBookImg()).placeholder(R.drawable.img_textbook)
                .error(R.drawable.img_textbook).into(holder.mImage);
        holder.mText.setText(listBean.getBookName());

        // A new listener is set on each bind and captures the position this row was bound at; a
        // null listener makes clicks do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.onTopItemClick(position);
                }

            }
        });

        // With no id list the marker is never touched, so it keeps whatever visibility the
        // inflated or recycled view had.
        if (booidList == null) return;

        // With ids ["3", "17"], a book whose id is 17 becomes "17" and shows the marker; INVISIBLE
        // keeps the row's layout space for the others.
        if (booidList.contains(String.valueOf(listBean.getBookId()))) {
            holder.rl_work_ok.setVisibility(View.VISIBLE);
        } else {
            holder.rl_work_ok.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return bookListBeen.size();
    }

    public class TopViewHodler extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mText;
        RelativeLayout rl_work_ok;

        public TopViewHodler(View view) {
            super(view);
            mImage = (ImageView) view.findViewById(R.id.mImage);
            mText = (TextView) view.findViewById(R.id.mText);
            rl_work_ok = view.findViewById(R.id.rl_work_ok);
        }
    }

    public interface OnItemClickListener{
        void onTopItemClick(int position);
    }
}
