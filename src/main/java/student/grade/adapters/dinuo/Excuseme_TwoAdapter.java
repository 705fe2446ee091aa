/*
 * Inner RecyclerView adapter that lists Excuseme_Baen entries as cards sized to 90% of the screen
 * width, each showing a name, an English name and an image resource. The first card also reveals a
 * header with title and number, and the last card hides its divider line. Tapping a card packs the
 * entry's number, id and name into a Bundle and navigates with ARouter to the /lesson/DiNuo/a
 * route. Each holder separately loads a corner-transformed background bitmap into imghei.
 */
package student.grade.adapters.dinuo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import student.grade.R;
import student.grade.beans.Excuseme_Baen;
import student.grade.utils.CornerTransform;

public class Excuseme_TwoAdapter extends RecyclerView.Adapter<Excuseme_TwoAdapter.TwoHolder> {
    private Context mContext;
    private List<Excuseme_Baen> mlist;
    /**
     * Read once from the application's display metrics in the constructor and used to size every
     * inflated card.
     */
    private  int mWidthPixels;
    private String lessonId="";
    public Excuseme_TwoAdapter(Context context, List<Excuseme_Baen> mlist) {
        mContext=context;
        this.mlist = mlist;
        Context applicationContext = context.getApplicationContext();
        Resources resources = applicationContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        mWidthPixels = dm.widthPixels;
    }



    @Override
    public TwoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ex_item,null);

        // Width is 90% of the screen, e.g. 0.9 * 1080 = 972 px, and height wraps content; params
        // are set here because inflating with a null parent does not apply the layout root's own
        // params.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (0.9 * mWidthPixels),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        TwoHolder twoHolder = new TwoHolder(view);
        return twoHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TwoHolder holder,final int position) {
        holder.name.setText(mlist.get(position).getName());
        holder.en_name.setText(mlist.get(position).getEn_name());

        // The resource value is converted to an Integer, which Glide loads as an Android resource
        // id.
        Glide.with(mContext).load(Integer.valueOf(mlist.get(position).getResouse()))
                .into(holder.mImageView);
        // Only position 0 shows the header; the else branch hides it again because a recycled
        // first-row view may come back at another position.
        if (position == 0 ){
            holder.ex_head_layout.setVisibility(View.VISIBLE);
            holder.it_one.setText(mlist.get(position).getTitle());
            holder.it_three.setText(mlist.get(position).getNumber());
            lessonId = String.valueOf(mlist.get(position).getNumber());
        }else {
            holder.ex_head_layout.setVisibility(View.GONE);

        }
        // The divider is hidden only on the final entry and restored otherwise, for the same
        // recycling reason.
        if (position == mlist.size()-1){
            holder.line.setVisibility(View.GONE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
            lessonId = mlist.get(position).getNumber();
        }

            holder.ex_layout.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ENTER_TEXT",1);
                    // getNumber is parsed as an int, so a non-numeric number throws
                    // NumberFormatException on tap; the list is read at click time using the
                    // position captured at bind.
                    bundle.putInt("lessonId", Integer.parseInt(mlist.get(position).getNumber()));
                    bundle.putInt("moduleId",mlist.get(position).getId());
                    bundle.putString("title",mlist.get(position).getName());
                    ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation();
                    Log.d("bundule","===="+bundle);

                }
            });

    }

    /**
     * Converts dp to pixels with round-to-nearest: 15 dp at density 3.0 gives 15*3 + 0.5 = 45.5,
     * truncated to 45.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    class TwoHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView,imghei;
        private TextView name,en_name,it_one,it_two,it_three;
        private View line;
        private RelativeLayout ex_head_layout;//头部笔记
        private LinearLayout ex_layout;
        public TwoHolder(@NonNull View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.ex_item_line_down);
            mImageView = itemView.findViewById(R.id.ex_item_img);
            name = itemView.findViewById(R.id.ex_item_name);
            en_name = itemView.findViewById(R.id.ex_item_en_name);
            ex_head_layout = itemView.findViewById(R.id.ex_head_view);
            imghei = itemView.findViewById(R.id.imghei);
            it_one = itemView.findViewById(R.id.it_one);
            it_two = itemView.findViewById(R.id.it_two);
            it_three = itemView.findViewById(R.id.it_three);
            ex_layout = itemView.findViewById(R.id.ex_item_layout);
            // The background is loaded once per holder, not once per bind, with a transform built
            // from 15 dp in pixels and both the memory and disk caches skipped.
            CornerTransform transformation = new CornerTransform(mContext, dip2px(mContext, 15));
            transformation.setExceptCorner(false, false, true, true);
            RequestOptions requestOptions = RequestOptions.bitmapTransform(transformation)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(mContext)
                    .asBitmap()
                    .load(R.drawable.ex_item_bg)
                    .apply(requestOptions)
                    .into(imghei);

        }
    }
}
