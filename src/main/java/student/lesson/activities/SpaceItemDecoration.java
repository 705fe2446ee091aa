/*
 * Adds spacing around RecyclerView items laid out by a LinearLayoutManager, with the offsets
 * depending on orientation.
 */
package student.lesson.activities;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
    private int leftRight;
    private int topBottom;
    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }
    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast assumes a LinearLayoutManager; any other layout manager would throw here.
        int orientation = ((LinearLayoutManager)parent.getLayoutManager()).getOrientation();
        if (orientation == RecyclerView.VERTICAL){
            //当前view是否为最后一个子项
            if (parent.getChildAdapterPosition(view)== parent.getLayoutManager().getItemCount()-1){
                //最后一项设置底部偏移量
                outRect.bottom = topBottom;
            }
            //顶部以及左右偏移量
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.right = leftRight;
        }else {
            // Horizontal mirrors this: every item gets left, top and bottom offsets, and only the
            // last item gets a right offset.
            if (parent.getChildAdapterPosition(view)== parent.getLayoutManager().getItemCount()-1){
                outRect.right = leftRight;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.bottom = topBottom;

        }
    }
}
