/*
 * Fills a list of strings using the item_xltwo layout in one of two modes chosen by falg. In mode
 * "one" the lin_one section is shown and the text goes in txt_dataone; in mode "two" lin_two is
 * shown and the text goes in txt_data. One row is highlighted with shequ_bg, chosen by the
 * position given at construction, or the first row when that position is -1.
 */
package student.lesson.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import student.lesson.R;

public class XLoneAdapter extends BaseAdapter {

    private List<String> mlist;
    private Context context;
    /**
     * Compared with equals on every getView call, so it must not be null. Any value other than
     * "one" or "two" leaves visibility unchanged and sets no text.
     */
    private String falg;
    /**
     * Index of the row to highlight; -1 selects the first row.
     */
    private int ispostion;

    public XLoneAdapter(List<String> mlist, Context context, String falg, int position) {
        this.mlist = mlist;
        this.context = context;
        this.falg = falg;
        this.ispostion = position;

    }

    @Override
    public int getCount() {
        return mlist.isEmpty() ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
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

        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xltwo, null);
            holder.linone = convertView.findViewById(R.id.lin_one);
            holder.lintwo = convertView.findViewById(R.id.lin_two);
            holder.txtdata = convertView.findViewById(R.id.txt_data);
            holder.img = convertView.findViewById(R.id.img);
            holder.txtdataone=convertView.findViewById(R.id.txt_dataone);

            convertView.setTag(holder);

        } else {


            //convertView不为空，可以直接拿去使用
            holder = (Holder) convertView.getTag();


        }
        // Visibility is only ever set, never reset, so a recycled view can keep a shown section
        // from another row. The background is cleared here before any highlight is applied.
        holder.txtdata.setBackgroundColor(Color.TRANSPARENT);
        holder.txtdataone.setBackgroundColor(Color.TRANSPARENT);
        // In mode "one" the highlight is applied to txt_data, while the text is written to
        // txt_dataone.
        if(falg.equals("one")){
            holder.linone.setVisibility(View.VISIBLE);
            if(ispostion==position){
                holder.txtdata.setBackgroundColor(context.getResources().getColor(R.color.shequ_bg));
            }else if(ispostion==-1){
                if(position==0){
                    holder.txtdata.setBackgroundColor(context.getResources().getColor(R.color.shequ_bg));

                }

            }
            holder.txtdataone.setText(mlist.get(position));
        }else if(falg.equals("two")){
            holder.lintwo.setVisibility(View.VISIBLE);
            holder.txtdata.setText(mlist.get(position));
        }
        // This second check runs in every mode. With ispostion 2, only row 2 gets txt_dataone
        // highlighted; with -1, only row 0 does. All other rows keep the transparent background
        // set above.
        if(ispostion==position){
            holder.txtdataone.setBackgroundColor(context.getResources().getColor(R.color.shequ_bg));
        }else if(ispostion==-1){
            if(position==0){
                holder.txtdataone.setBackgroundColor(context.getResources().getColor(R.color.shequ_bg));

            }

        }

        return convertView;
    }


    class Holder {
        private LinearLayout linone, lintwo;
        private TextView txtdata,txtdataone;
        private ImageView img;

    }

}
