/*
 * Shows a grid or list of books, each with a cover image and name, using the book list passed to
 * the constructor. Glide loads each cover and shows the textbook drawable while it loads and if it
 * fails. Tapping a row passes its position to onAllItemClick, and the caller can read the matching
 * entry through getBookListBeen. An id list set through setBooidList decides, per book, whether
 * the rl_work_ok overlay is visible.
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

//全册
public class AllAdapter extends RecyclerView.Adapter<AllAdapter.TopViewHodler> {
    private List<GradeListmBean.ResultBean.LayerListBean.BookListBean> bookListBeen;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Book ids kept as strings; each is compared with String.valueOf(getBookId()) when a row is
     * bound.
     */
    private List<String> booidList;

    public AllAdapter(List<GradeListmBean.ResultBean.LayerListBean.BookListBean> bookListBeen, Context context, OnItemClickListener onItemClickListener) {
        this.bookListBeen = bookListBeen;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public void setBooidList(List<String> booidList) {
        this.booidList = booidList;
    }

    @Override
    public TopViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the item layout's own root layout params are not
        // applied, so RecyclerView gives the view default layout params.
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

        // The listener is replaced on every bind, so a recycled holder reports the position of its
        // latest bind rather than an earlier one.
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onAllItemClick(position);
                }
            }
        });

        // When no id list has been set, the overlay visibility is left alone, so it stays as the
        // layout or an earlier bind left it. For example, book id 12 is marked only if the list
        // holds the string "12".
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
        // The count follows the constructor's list directly, so a caller that changes that list
        // must also call a notify method.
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
            rl_work_ok = (RelativeLayout) itemView.findViewById(R.id.rl_work_ok);
        }
    }

    public interface OnItemClickListener {
        void onAllItemClick(int position);
    }
}
