/*
 * Shows the user's book list in a three-column grid and relays delete taps and show/hide changes
 * between the grid's adapter and the host activity. setupViews creates the preferences object, the
 * grid and the adapter, and both loaders (mData and initialized) use them, so it must run first.
 * Each loader posts the user id to the book list endpoint. OkHttp answers on a worker thread, so
 * parsing and adapter updates are moved onto the UI thread. A tap on an item's delete image
 * reaches toFragmentImgDetele through the adapter and goes on to the registered deleteCallBack;
 * activityToFragment carries the activity's toggle the other way.
 */
package student.lesson.fragment.learn;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.common.control.APPConfig;
import lib.common.base.BaseFragment;
import lib.student.control.StudentPreferences;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import student.lesson.R;
import student.lesson.activities.LevelTbActivity;
import student.lesson.activities.SpaceItemDecoration;
import student.lesson.adapters.MyRecyclerViewAdapter;
import student.lesson.beans.LevelBean;
import student.lesson.beans.ToturBookList;

public class LevelTBFragment extends BaseFragment implements MyRecyclerViewAdapter.ImgDeleteOnclick  {

    private Boolean isGone;
    /**
     * 点击删除子的Item,调用fragment中的方法，将状态传到activity中对其所有item状态改变
     */
    public interface deleteCallBack{
        /**
         * Receives the adapter position of the item whose delete image was tapped.
         */
        void fragmentTOActivity(int position);
    }
    /**
     * Set by the host through setDeleteCallback; while it is null, delete taps are dropped.
     */
    private deleteCallBack mDeleteCallBack;
    private MyRecyclerViewAdapter mAdapter;
    private StudentPreferences studentPreferences;//获取用户id

    public void setDeleteCallback(deleteCallBack callback){
        this.mDeleteCallBack=callback;
    }

    public void updateListData(ArrayList<LevelBean> list){

    }

    @Override
    public void toFragmentImgDetele(int position) {
        if (mDeleteCallBack!=null){
            mDeleteCallBack.fragmentTOActivity(position);
        }
    }

    public static final int REQUEST_CODE=10;
    public static final int RESULT_CODE=20;
    private RecyclerView mrecyclerView;
    private ImageView imageView;
    @Override
    protected int getLayoutID() {
        return R.layout.sl_fragment_leve_tb;

    }

    @Override
    protected void setupViews(View root) {
        // Built here because it needs the fragment's context; both loaders read the user id from
        // it.
        studentPreferences = new StudentPreferences(getMContext());
        imageView=root.findViewById(R.id.iv_book_img);
        mrecyclerView = (RecyclerView) root.findViewById(R.id.id_recyclerview);
        // Three items per row.
        mrecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        //设置Item间距
        mrecyclerView.addItemDecoration(new SpaceItemDecoration(20, 0));
        // The adapter keeps this fragment as its ImgDeleteOnclick, which is how delete taps come
        // back to toFragmentImgDetele.
        mAdapter = new MyRecyclerViewAdapter(getActivity(),this);
        mrecyclerView.setAdapter(mAdapter);
    }

    /**
     * Reloads the list without changing the host's manage view. Unlike initialized, it hands the
     * returned list to the adapter as is, null included.
     */
    public void mData() {
        OkHttpClient okHttpClient = new OkHttpClient();
        //设置请求正文
        FormBody.Builder body=new FormBody.Builder();
        body.add("sid",studentPreferences.getUserId());
        body.add("appid","1001");
        FormBody formBody=body.build();
        //创建Request
        Request request = new Request.Builder()
                .url(APPConfig.INSTANCE.url("https://lesson.example//student/getUserToturBookList"))
                .post(formBody)
                .build();

        Call call = okHttpClient.newCall(request);
        // The request runs asynchronously; neither callback runs on the UI thread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the grid keeps whatever it showed before.
                Log.e("TAG",e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) { //回调的方法执行在子线程。
                    // A response body can be read only once, so it is kept in a final string for
                    // the UI-thread Runnable.
                    final String string = response.body().string();
                    Log.d("TAG",string);
                    // A fragment that is no longer attached has no activity, so the result is
                    // discarded.
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson  gson=new Gson();
                            // If the code is anything other than 200, the adapter keeps its
                            // current list.
                            ToturBookList mycoutBookList =gson.fromJson(string, ToturBookList.class);
                            //如果返回码是200
                            if (mycoutBookList.getCode()==200){
                                List<ToturBookList.ResultBean.BookListBean> myBookList =mycoutBookList.getResult().getBookList();

                                if (myBookList!=null&&myBookList.size()>0){
                                    mAdapter.setListBeanList(myBookList);
                                }else {
                                    mAdapter.setListBeanList(myBookList);
                                }
                            }

                        }
                    });


                } else {
                    Log.e("TAG","失败");
                }
            }
        });
    }

    /**
     * 数据初始化
     */
    @Override
    protected void initialized() {
        // Sends the same request as mData; only the handling of the result differs.
        OkHttpClient okHttpClient = new OkHttpClient();
        //设置请求正文
        FormBody.Builder body=new FormBody.Builder();
        body.add("sid",studentPreferences.getUserId());
        body.add("appid","1001");
        FormBody formBody=body.build();
        //创建Request
        Request request = new Request.Builder()
                .url(APPConfig.INSTANCE.url("https://lesson.example//student/getUserToturBookList"))
                .post(formBody)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG",e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) { //回调的方法执行在子线程。
                    final String string = response.body().string();
                    Log.d("TAG",string);
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson  gson=new Gson();
                            ToturBookList mycoutBookList =gson.fromJson(string, ToturBookList.class);
                            //如果返回码是200
                            if (mycoutBookList.getCode()==200){
                                List<ToturBookList.ResultBean.BookListBean> myBookList =mycoutBookList.getResult().getBookList();
                                // A missing list becomes empty, so the size check below and the
                                // adapter always get a list.
                                if (myBookList == null) {
                                    myBookList = new ArrayList<>();
                                }
                                //有书时才显示管理按钮
                                FragmentActivity activity = getActivity();
                                // Only a LevelTbActivity host is told to show the manage button,
                                // and only when at least one book came back; other hosts just get
                                // the list.
                                if (activity instanceof LevelTbActivity) {
                                    ((LevelTbActivity) activity).setManageViewVisible(myBookList.size() > 0);
                                }
                                mAdapter.setListBeanList(myBookList);
                            }

                        }
                    });


                } else {
                    Log.e("TAG","失败");
                }
            }
        });
    }


    /**
     * 用于fragment去隐和显示从activity传过来的数据
     */
    public void activityToFragment(Boolean b){
        // Passes the flag straight to the adapter. mAdapter exists only after setupViews has run.
        mAdapter.setshow(b);
    }

}
