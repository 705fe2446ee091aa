/*
 * Shows the books of one list as rows with a Glide-loaded cover, falling back to the textbook
 * drawable, and the book name. A row tap sends its adapter position to onDownItemClick, and
 * getBookListBeen gives the caller the same list to look the book up. After setBooidList, a book
 * whose id appears as a string in that list shows the rl_work_ok overlay and the rest hide it.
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

//下册
public class DownAdapter extends RecyclerView.Adapter<DownAdapter.TopViewHodler> {

    private List<GradeListmBean.ResultBean.LayerListBean.BookListBean> bookListBeen;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Null until setBooidList is called; while null, onBindViewHolder does not touch the overlay.
     */
    private List<String> booidList;

    public DownAdapter(List<GradeListmBean.ResultBean.LayerListBean.BookListBean> bookListBeen, Context context, OnItemClickListener onItemClickListener) {
        this.bookListBeen = bookListBeen;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    //设置完成作业的集合
    public void setBooidList(List<String> booid_list) {
        this.booidList = booid_list;
    }

    @Override
    public TopViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout's root width and height attributes are dropped and
        // RecyclerView assigns default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_two, null);
        return new TopViewHodler(view);
    }

    public List<GradeListmBean.ResultBean.LayerListBean.BookListBean> getBookListBeen() {
        return bookListBeen;
    }

    @Override
    public void onBindViewHolder(TopViewHodler hodler, final int position) {
        GradeListmBean.ResultBean.LayerListBean.BookListBean bookListBean = bookListBeen.get(position);
        Glide.with(context).load(bookListBean.getBookImg()).placeholder(R.drawable.img_textbook).error(R.drawable.img_textbook).into(hodler.mImage);
        hodler.mText.setText(bookListBean.getBookName());

        // Rebound on every bind so the captured position always matches the current contents of
        // this holder.
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onDownItemClick(position);
                }
            }
        });

        // Ids are matched as strings, so a numeric id of 5 needs the entry "5". INVISIBLE keeps
        // the overlay's space in the layout while hiding it.
        if (booidList != null) {
            if (booidList.contains(String.valueOf(bookListBean.getBookId()))) {
                hodler.rl_work_ok.setVisibility(View.VISIBLE);
            } else {
                hodler.rl_work_ok.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the constructor's list live; any change made to it outside needs a notify call to
        // be shown.
        return bookListBeen.size();
    }

    public class TopViewHodler extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mText;
        RelativeLayout rl_work_ok;
        public TopViewHodler(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.mImage);
            mText = (TextView) itemView.findViewById(R.id.mText);
            rl_work_ok = itemView.findViewById(R.id.rl_work_ok);
        }
    }



    public interface OnItemClickListener {
        void onDownItemClick(int position);
    }
}
