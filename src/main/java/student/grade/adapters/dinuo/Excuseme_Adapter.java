/*
 * Outer RecyclerView adapter whose rows each host a nested vertical list: every bound row gets its
 * own LinearLayoutManager and an Excuseme_TwoAdapter fed with the inner list at that position.
 */
package student.grade.adapters.dinuo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import student.grade.R;

public class Excuseme_Adapter extends RecyclerView.Adapter<Excuseme_Adapter.Myholder> {
    private Context mContext;

    /**
     * Raw List elements are handed to Excuseme_TwoAdapter unchecked, so each must hold
     * Excuseme_Baen items.
     */
    private List<List> mlist1;


    public Excuseme_Adapter(Context context, List<List> mlist) {
        mContext=context;
        mlist1 = mlist;

    }

    @Override
    public Myholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.excuseme_one_item,null);
        Myholder myholder = new Myholder(view);


        return myholder;
    }

    @Override
    public void onBindViewHolder(@NonNull Myholder holder, final int position) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.mRecyclerView.setLayoutManager(linearLayoutManager);
        // The manager and adapter are recreated on each bind, so a recycled row drops its previous
        // inner list.
        holder.mRecyclerView.setAdapter(new Excuseme_TwoAdapter(mContext,mlist1.get(position)));

    }

    @Override
    public int getItemCount() {
        // Fixed at two rows whatever the list holds, so mlist1 needs at least two entries or
        // get(position) throws.
        return 2;
    }
    class Myholder extends RecyclerView.ViewHolder {
        RecyclerView mRecyclerView;

        public Myholder(@NonNull View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.excuseme_item_one);

        }
    }
}
