/*
 * Shows a two-level list in a RecyclerView, where each row holds a unit name with its lesson names
 * stacked underneath as radio buttons. onCreateViewHolder inflates the outer row and MviewHolder
 * looks up its title and container views. onBindViewHolder fills that row from the unit at the
 * same position and inflates one inner view per lesson. The constructor keeps the list reference
 * it is given, and getItemCount reads its size.
 */
package student.lesson.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import student.lesson.R;
import student.lesson.beans.UnitListmBean;

//两级列表：每个单元下再添加课时布局
public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.MviewHolder> {

    private Context context;
    private List<UnitListmBean.ResultBean.UnitListBean> unitListBeen;

    public UnitAdapter(Context context, List<UnitListmBean.ResultBean.UnitListBean> unitListBeen) {
        this.context = context;
        this.unitListBeen = unitListBeen;
    }

    @Override
    public MviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MviewHolder(LayoutInflater.from(context).inflate(R.layout.activity_outsize_item, null));
    }

    @Override
    public void onBindViewHolder(MviewHolder holder, int position) {
        //利用position的位置来拿Bean
        UnitListmBean.ResultBean.UnitListBean bean = unitListBeen.get(position);
        //绑定数据
        holder.mText.setText(bean.getUnitName());
        //再次拿集合数据进行遍历加布局
        List<UnitListmBean.ResultBean.UnitListBean.LessonListBean> list = bean.getLessonList();
        // Rows are recycled, so the container is cleared first; otherwise lessons from a
        // previously bound unit would stay under this one.
        holder.mLinear.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Each bind inflates every lesson again, so a unit with 3 lessons adds 3 child views
            // to the row.
            View view = LayoutInflater.from(context).inflate(R.layout.activity_insize_item, null);
            // This assigns the adapter's own mText field, not the holder's TextView of the same
            // name.
            mText = (RadioButton) view.findViewById(R.id.mText_in);
            mText.setText(list.get(i).getLessonName());
            holder.mLinear.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        // Only units count as rows; lessons live inside each row and add no items.
        return unitListBeen.size();
    }

    public class MviewHolder extends RecyclerView.ViewHolder{
        private TextView mText;
        private LinearLayout mLinear;
        public MviewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.mText);
            mLinear = (LinearLayout) itemView.findViewById(R.id.mLinear);
        }
    }
    /**
     * Overwritten once per lesson during binding, so afterwards it refers to the last inflated
     * lesson button.
     */
    private RadioButton mText;
    private int mSelectedPos = -1;
}
