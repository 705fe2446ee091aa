/*
 * Shows the tutor's books followed by one extra "add" tile, so the item count is always the list
 * size plus one. The add tile starts LessonAddActivity for a result and passes the current book
 * ids, which setListBeanList and clearList keep in step with the shown list. A book row shows its
 * name, its grade and layer, and its cover. Tapping the cover opens LessonContactActivity for that
 * book. Delete badges appear only after setshow(true), and a tap on a badge sends the book id to
 * ImgDeleteOnclick.
 */
package student.lesson.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import student.lesson.R;
import student.lesson.activities.LessonAddActivity;
import student.lesson.activities.LessonContactActivity;
import student.lesson.beans.ToturBookList;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    private List<ToturBookList.ResultBean.BookListBean> listBeanList;
    private ImgDeleteOnclick imgDeleteOnclick;
    /**
     * Starts false, so delete badges stay hidden until setshow(true) is called.
     */
    private boolean ishow;

    /**
     * String copies of each listed book id. This is null until setListBeanList or clearList runs.
     */
    private ArrayList<String> bookIdList ;
    public MyRecyclerViewAdapter(Activity context, ImgDeleteOnclick imgDeleteOnclick) {
        this.context = context;
        this.imgDeleteOnclick = imgDeleteOnclick;
    }

    /**
     * Keeps the caller's list by reference and rebuilds the id list from it, so books 3 and 7 give
     * ["3","7"]. A null list throws in the loop below.
     */
    public void setListBeanList(final List<ToturBookList.ResultBean.BookListBean> listBeanList) {
        this.listBeanList = listBeanList;
        if (bookIdList==null){
            bookIdList = new ArrayList<>();
        }else {
            bookIdList.clear();
        }
        for (ToturBookList.ResultBean.BookListBean bookListBean : listBeanList) {
            bookIdList.add(String.valueOf(bookListBean.getBookId()));
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the list object last passed to setListBeanList, so the caller's own list is emptied
     * too. After this only the add tile remains.
     */
    public void clearList() {
        if (listBeanList != null) {
            listBeanList.clear();
        }
        if (bookIdList == null) {
            bookIdList = new ArrayList<>();
        } else {
            bookIdList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The Boolean is unboxed, so null throws. A full redraw is needed to show or hide the badge on
     * every row.
     */
    public void setshow(Boolean isshow) {
        ishow = isshow;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 1 is the add tile, and every other type gets a book row. Inflating with the parent
        // and false applies the layout's params without attaching the view.
        switch (viewType) {
            case 1:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.sl_teaching_material_add_item, parent, false);
                holder = new ViewHolder1(view1);
                break;
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sl_teaching_material_item, parent, false);
                holder = new ViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // the last row is the "add" entry
        if (position == getItemCount() - 1) {
            // With two books the count is 3, so position 2 is the add tile. An empty list leaves
            // only position 0, which is the add tile.
            return 1;
        }
        // The base class returns 0, which falls to the book-row branch in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 1) {
            ViewHolder1 holder1 = (ViewHolder1) holder;
            holder1.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent addintent = new Intent(context, LessonAddActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("booid_list", bookIdList);
                    addintent.putExtras(bundle);
                    // Request code 10 sends the result to the host activity's onActivityResult.
                    context.startActivityForResult(addintent, 10);
                }
            });
        } else {
            // Safe to index here, because only the final position is type 1 and every earlier
            // position is below the list size.
            final ToturBookList.ResultBean.BookListBean bookListBean = listBeanList.get(position);
            final ViewHolder holder1 = (ViewHolder) holder;
            holder1.mText1.setText(bookListBean.getBookName());
            // Grade and layer are joined with no separator.
            holder1.mTextgrad.setText(bookListBean.getGrade()+bookListBean.getLayer());
            // Glide runs only for a non-empty URL; otherwise the ImageView is not touched here.
            if (!TextUtils.isEmpty(bookListBean.getBookImg())){
                Glide.with(context).load(bookListBean.getBookImg()).placeholder(R.drawable.img_textbook).error(R.drawable.img_textbook).into(holder1.imageView);
            }

            holder1.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentBook = new Intent(context, LessonContactActivity.class);
                    intentBook.putExtra("bookid", bookListBean.getBookId());
                    intentBook.putExtra("bookname", bookListBean.getBookName());
                    intentBook.putExtra("layerid", bookListBean.getLayerId());
                    context.startActivity(intentBook);
                }
            });

            if (ishow) {
                holder1.mImage_delete.setVisibility(View.VISIBLE);
            } else {
                holder1.mImage_delete.setVisibility(View.GONE);
            }

            // With no callback, the badge gets no listener.
            if (imgDeleteOnclick != null) {
                holder1.mImage_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The book is read again from the list when the badge is tapped, using the
                        // position captured at bind time.
                        Log.e("MyRecyclerViewAdapter", "bookId:" + listBeanList.get(position).getBookId());
                        imgDeleteOnclick.toFragmentImgDetele(listBeanList.get(position).getBookId());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        int size;
        if (this.listBeanList == null) {
            size = 0;
        } else {
            size = listBeanList.size();
        }
        // The extra slot is the add tile, shown even when no list has been set.
        return size + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView mText1, mTextgrad;
        RelativeLayout mImage_delete;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_book_img);
            mImage_delete = itemView.findViewById(R.id.mImage_delete);
            mText1 = itemView.findViewById(R.id.tv_book_name);
            mTextgrad = itemView.findViewById(R.id.tv_book_gradle);
        }
    }

    class ViewHolder1 extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView mText;

        ViewHolder1(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_book_img);
            mText = (TextView) itemView.findViewById(R.id.item_tx);
        }
    }

    public interface ImgDeleteOnclick {
        /**
         * Receives the id of the book whose delete badge was tapped.
         */
        void toFragmentImgDetele(int bookId);
    }
}
