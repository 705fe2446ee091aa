/*
 * Feeds a list of dubbing entries from the home response into an Android list view, one row per
 * entry showing the video name and a rounded, center-cropped cover image loaded through Glide.
 * getView reuses recycled rows through a holder kept in each row's tag, so child views are looked
 * up only when a row is first inflated.
 */
package student.grade.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import student.grade.R;
import student.grade.beans.HomeBean;
import student.grade.views.GlideRoundTransform;

public class DubbingAdapter extends BaseAdapter{

    private Context context;
    private List<HomeBean.PartListBean.DubListBean> dubList;

    public DubbingAdapter(Context context,List<HomeBean.PartListBean.DubListBean> dubList){
        this.dubList=dubList;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return dubList==null?0:dubList.size();
    }

    @Override
    public Object getItem(int position) {
        return dubList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        // A new row is inflated and its holder built only when the list supplies no recycled view;
        // otherwise the holder stored earlier by setTag is reused.
        if(convertView==null){
            holder=new Holder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_dubbing,null);
            holder.txtname=(TextView)convertView.findViewById(R.id.txt_name);
            holder.img=(ImageView)convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        }
        else{
            holder=(Holder) convertView.getTag();
        }
        HomeBean.PartListBean.DubListBean bean = dubList.get(position);
        holder.txtname.setText(bean.getVideoName());
        // Glide loads the cover in the background, crops it to fill the view, then applies
        // GlideRoundTransform with a radius argument of 10.
        Glide.with(context).load(bean.getCoverImg()).centerCrop().transform(new GlideRoundTransform(context,10)).into(holder.img);
        return convertView;
    }
    /**
     * Caches a row's two child views so findViewById runs once per inflated row.
     */
    class Holder{
        private TextView txtname;
        private ImageView img;
    }
}
