/*
 * Shows each string of a list as the text of txt_data in rows inflated from item_xltwo. Row views
 * are reused through a Holder kept in the view's tag.
 */
package student.lesson.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import student.lesson.R;

public class XLtwoAdapter extends BaseAdapter {

    private List<String> mlist;
    private Context context;

    public XLtwoAdapter(List<String> mlist, Context context) {
        this.mlist = mlist;
        this.context = context;

    }

    @Override
    public int getCount() {
        // For an empty list both branches give 0, so the count always equals the list size.
        return mlist.isEmpty() ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0.
        return 0;
    }

    /**
     * convertView如果为空需要去初始化
     * convertView初始化
     * convertView不为空，可以直接拿去使用
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;

        // Views are looked up once per new row; reused rows read the cached TextView from the tag,
        // so the tag must hold this Holder.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xltwo, null);
            holder.txtdata = convertView.findViewById(R.id.txt_data);
            convertView.setTag(holder);
        } else {
            //convertView不为空，可以直接拿去使用
            holder = (Holder) convertView.getTag();
        }

        // The text is set on every call, so a recycled row never shows a previous row's string.
        holder.txtdata.setText(mlist.get(position));

        return convertView;
    }


    class Holder {
        private TextView txtdata;
        private ImageView img;

    }


}
