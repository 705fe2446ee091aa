/*
 * Backs a ListView of lessons, where each row shows the lesson name and, for lessons flagged as
 * the first of their unit, a unit header. The row whose index equals the position given to the
 * constructor is drawn with the highlight colours and every other row with the normal ones. Rows
 * reuse views through a Holder stored as the view tag. Only a tap on the lesson name reaches the
 * listener, which gets the row position.
 */
package student.lesson.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import student.lesson.R;
import student.lesson.beans.UnitListmBean;

public class ListviewAdapter extends BaseAdapter {
    private List<UnitListmBean.ResultBean.UnitListBean.LessonListBean> mlist;
    private Context context;
    /**
     * Fixed at construction, since the class has no setter. Highlighting another row means
     * building a new adapter.
     */
    private int ispostion;
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ListviewAdapter(List<UnitListmBean.ResultBean.UnitListBean.LessonListBean> mlist, Context context, int ispostion) {
        this.mlist = mlist;
        this.context = context;
        this.ispostion = ispostion;
    }

    @Override
    public int getCount() {
        // The list must be non-null. Otherwise the count is simply its size.
        return mlist.isEmpty() ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new view gets its Holder stored as its tag. A recycled view returns that same Holder,
        // which saves repeated findViewById lookups.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_outsize_item, null);
            holder.unitName = (TextView) convertView.findViewById(R.id.unitName);
            holder.lessonName = (TextView) convertView.findViewById(R.id.lessonName);
            holder.linunitName = (LinearLayout) convertView.findViewById(R.id.lin_unitName);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        UnitListmBean.ResultBean.UnitListBean.LessonListBean lessonListBean = mlist.get(position);
        String isone = lessonListBean.getIsone();
        // isone must be non-null. Any value other than "true" or "false" leaves the header
        // visibility as the recycled view had it.
        if (isone.equals("true")) {
            holder.linunitName.setVisibility(View.VISIBLE);
            holder.unitName.setText(mlist.get(position).getUnitName());
        } else if (isone.equals("false")) {
            holder.linunitName.setVisibility(View.GONE);
        }

        // Example: with ispostion 2, only row 2 gets the _t colours. Both branches set colours so
        // a recycled view never keeps the wrong highlight.
        if (ispostion==position) {
            holder.lessonName.setTextColor(context.getResources().getColor(R.color.item_textcolor_t));
            holder.lessonName.setBackgroundColor(context.getResources().getColor(R.color.item_backgroundcolor_t));
        } else {
            holder.lessonName.setTextColor(context.getResources().getColor(R.color.item_textcolor_f));
            holder.lessonName.setBackgroundColor(context.getResources().getColor(R.color.item_backgroundcolor_f));
        }
        holder.lessonName.setText(lessonListBean.getLessonName());
        // The listener goes on the lesson name text, not on the whole row, and is replaced on each
        // call with the current position.
        holder.lessonName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;

    }

    private class Holder {
        private TextView unitName;
        private TextView lessonName;
        private LinearLayout linunitName;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
