/*
 * Abstract list adapter that shows one string per row and passes row clicks to the subclass's
 * onClickItem. It inflates pop_window_item_menu only when no recycled view is available, and keeps
 * the title text and item layout in a Holder set as the view's tag.
 */
package student.grade.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import student.grade.R;

public abstract class PoupMenuAdapter extends BaseAdapter {
    private List<String> mlist;
    private Context context;

    public PoupMenuAdapter(Context context, List<String> mlist) {
        this.mlist = mlist;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list throws here; an empty one gives zero rows.
        return mlist.isEmpty() ? 0 :mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int positioin) {
        return 0;
    }

    @Override
    public View getView(final int positioin, View contentView, ViewGroup parent) {
        Holder mViewHolder=null;
        // Inflating only when contentView is null, and otherwise reading the Holder back from the
        // tag, avoids repeated findViewById calls while scrolling.
        if (contentView == null) {
            mViewHolder = new Holder();
            // 实例化
            contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_item_menu, null);
            mViewHolder.tvTitle = (TextView) contentView.findViewById(R.id.tv_item);
            mViewHolder.linitem = contentView.findViewById(R.id.lin_item);
            contentView.setTag(mViewHolder);
        }else {
            mViewHolder = (Holder) contentView.getTag();
        }
        // 设置内容
        String winItem = mlist.get(positioin);
        mViewHolder.tvTitle.setText(winItem);
        // Rebinding replaces the listener, so clicks carry the row's current position.
        mViewHolder.linitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(v,positioin);
            }
        });

        return contentView;
    }

    protected abstract void onClickItem(View v, int position);

    class Holder{
        TextView tvTitle;
        LinearLayout linitem;

    }
}
