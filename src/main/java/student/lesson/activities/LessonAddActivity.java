/*
 * Shows a screen where a student picks a grade from a left-hand list and adds a book to their list
 * from up to three two-column grids. onCreate calls mInit, which builds the views, the backing
 * lists and the adapters. It then calls mData, which fetches the grades, highlights the first row
 * and loads books for it through mRightData. Tapping a grade swaps the highlight and reloads the
 * grids. Tapping a book calls addToturBook, which posts the book and, when the server answers code
 * 200, returns RESULT_OK and closes the screen. Every OkHttp callback hands its parsed data to
 * runOnUiThread before it touches the lists or the views.
 */
package student.lesson.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.common.control.APPConfig;
import lib.student.control.StudentPreferences;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import student.lesson.R;
import student.lesson.adapters.AllAdapter;
import student.lesson.adapters.DownAdapter;
import student.lesson.adapters.GradeAdapter;
import student.lesson.adapters.TopAdapter;
import student.lesson.beans.GradeListmBean;
import student.lesson.beans.GradleBean;

/*
*  添加课程,隶属于课程模块
* */
public class LessonAddActivity extends AppCompatActivity implements GradeAdapter.OnitemGradeClick, TopAdapter.OnItemClickListener, DownAdapter.OnItemClickListener, AllAdapter.OnItemClickListener {

    private RecyclerView mRecyclerLeft;
    private List<GradleBean.ResultBean.GradeListBean> listBeen;
    private GradeAdapter adapter;
    private ImageView mBackIv;
    private RecyclerView mTopRecycler;
    private RecyclerView mDownRecycler;
    private RecyclerView mAllRecycler;
    /**
     * The grade row that is currently highlighted. onItemClick un-highlights it before it
     * highlights a new row, so at most one row stays selected.
     */
    private GradeAdapter.LeftGradeHodler lastViewHolder;
    /**
     * Backing lists for the top, lower and third grids. mRightData clears all three and refills
     * them from layers 0, 1 and 2 of a single response.
     */
    private List<GradeListmBean.ResultBean.LayerListBean.BookListBean> bookListBeen;
    private List<GradeListmBean.ResultBean.LayerListBean.BookListBean> bookListDownBeen;
    private List<GradeListmBean.ResultBean.LayerListBean.BookListBean> bookListAllBeen;
    private TopAdapter topAdapter;
    private DownAdapter downAdapter;
    private AllAdapter allAdapter;
    private StudentPreferences studentPreferences;
    private TextView mText_All_Book;
    /**
     * Book ids, as strings, taken from the "booid_list" extra. addToturBook checks this list to
     * refuse a book already added. It stays null when the intent carries no extras.
     */
    private ArrayList<String> booidList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);

        // mInit must run first, because the grade callback started by mData uses adapter and
        // mRecyclerLeft, and mInit creates both.
        mInit();

        mData();
    }

    private void mInit() {
        studentPreferences = new StudentPreferences(getBaseContext());
        // The lists are created before the adapters below, because each adapter is built around
        // one of these lists. The later code refills the lists and then calls notifyDataSetChanged
        // instead of replacing the adapters.
        listBeen = new ArrayList<>();
        bookListBeen = new ArrayList<>();
        bookListDownBeen = new ArrayList<>();
        bookListAllBeen = new ArrayList<>();
        mRecyclerLeft = (RecyclerView) findViewById(R.id.mLeftRecycler);
        mTopRecycler = (RecyclerView) findViewById(R.id.mTopRecycler);
        mDownRecycler = (RecyclerView) findViewById(R.id.mDownRecycler);
        mAllRecycler = (RecyclerView) findViewById(R.id.mAllRecycler);
        mText_All_Book = (TextView) findViewById(R.id.All_Book);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerLeft.setLayoutManager(manager);
        mBackIv = (ImageView) findViewById(R.id.back_iv);

        // Each book grid shows two columns; the top, lower and third grids are set up the same
        // way.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mTopRecycler.setLayoutManager(layoutManager);
        mTopRecycler.setNestedScrollingEnabled(false);//惯性打小滚动
        mTopRecycler.setHasFixedSize(true);//是否固定RecyclerView的大小

        GridLayoutManager layoutManager1 = new GridLayoutManager(this, 2);
        mDownRecycler.setLayoutManager(layoutManager1);
        mDownRecycler.setNestedScrollingEnabled(false);//惯性打小滚动
        mDownRecycler.setHasFixedSize(true);//是否固定RecyclerView的大小

        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 2);
        mAllRecycler.setLayoutManager(layoutManager2);
        mAllRecycler.setNestedScrollingEnabled(false);//惯性打小滚动
        mAllRecycler.setHasFixedSize(true);//是否固定RecyclerView的大小

        adapter = new GradeAdapter(this, listBeen);
        adapter.setOnitemGradeClick(this);
        mRecyclerLeft.setAdapter(adapter);

        topAdapter = new TopAdapter(bookListBeen, this, this);
        mTopRecycler.setAdapter(topAdapter);

        downAdapter = new DownAdapter(bookListDownBeen, this, this);
        mDownRecycler.setAdapter(downAdapter);

        allAdapter = new AllAdapter(bookListAllBeen, this, this);
        mAllRecycler.setAdapter(allAdapter);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If there are no extras, booidList stays null, and null is what the three setBooidList
        // calls receive.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            booidList = extras.getStringArrayList("booid_list");
        }
        topAdapter.setBooidList(booidList);
        downAdapter.setBooidList(booidList);
        allAdapter.setBooidList(booidList);
    }

    /**
     * Asks the server for the grade list and fills the left column. A new OkHttpClient is built
     * for each request here, as it is in the other two request methods.
     */
    private void mData() {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("appid", "YOUR_APP_ID")
                .build();
        Request request = new Request.Builder()
                .url(APPConfig.INSTANCE.url("https://api.course.example//student/getToturBookGradeList"))
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, and OkHttp runs the callbacks on a background thread. That is
        // why the UI work below is wrapped in runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On a non-success status the code only logs, so the left column and the grids
                // stay empty.
                if (response.isSuccessful()) {
                    // The body is read on the background thread. Only the finished string goes to
                    // the UI thread, where it is parsed.
                    final String string = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GradleBean bean = new Gson().fromJson(string, GradleBean.class);
                            listBeen.addAll(bean.getResult().getGradeList());
                            adapter.notifyDataSetChanged();
                            // post delays the auto-selection until after the layout pass that
                            // follows notifyDataSetChanged.
                            mRecyclerLeft.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs after the adapter has laid out its rows, so child 0
                                    // exists; if the grade list comes back empty, getChildAt(0) is
                                    // null and nothing is selected.
                                    View firstChild = mRecyclerLeft.getChildAt(0);
                                    if (firstChild == null) {
                                        return;
                                    }
                                    // The cast relies on every row of mRecyclerLeft being a
                                    // GradeAdapter.LeftGradeHodler.
                                    GradeAdapter.LeftGradeHodler leftGradeHodler = (GradeAdapter.LeftGradeHodler) mRecyclerLeft.getChildViewHolder(firstChild);
                                    leftGradeHodler.onClick();
                                    lastViewHolder = leftGradeHodler;
                                    // The first load asks for the fixed grade id "1"; it does not
                                    // read the id of the row that was just highlighted.
                                    mRightData("1");

                                }
                            });
                        }
                    });
                } else {
                    Log.d("TAG", "失败");
                }
            }
        });
    }

    /**
     * Loads the books for one grade. GradeId is sent as the "grade" form field.
     */
    private void mRightData(String GradeId) {
        // Clearing happens before the request is sent, and the adapters are notified, so the
        // grids stay empty until the response arrives.
        bookListBeen.clear();
        bookListDownBeen.clear();
        bookListAllBeen.clear();
        topAdapter.notifyDataSetChanged();
        downAdapter.notifyDataSetChanged();
        allAdapter.notifyDataSetChanged();
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("appid", "YOUR_APP_ID")
                .add("grade", GradeId)
                .build();
        Request request = new Request.Builder()
                .url(APPConfig.INSTANCE.url("https://api.course.example//student/getAllToturBookList"))
                .post(body)
                .build();
        Call newCall = okHttpClient.newCall(request);
        newCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // An error status is skipped, so only a successful body is parsed as a book list.
                if (!response.isSuccessful()) {
                    // Closing the response releases its connection, since the body is never read
                    // on this path.
                    response.close();
                    return;
                }
                final String string = response.body().string();
                Log.d("BookMessage", "请求下来的书籍数据     " + string);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TAG", string);
                        GradeListmBean gradeListmBean = new Gson().fromJson(string, GradeListmBean.class);
                        if (gradeListmBean == null || gradeListmBean.getResult() == null
                                || gradeListmBean.getResult().getLayerList() == null
                                || gradeListmBean.getResult().getLayerList().isEmpty()) {
                            // Returning here leaves all three grids empty, and the third section
                            // keeps whatever visibility it had for the grade shown before.
                            return;
                        }
                        // Layer 0 fills the top grid and layer 1 the lower grid; the lower grid
                        // stays empty when only one layer comes back.
                        bookListBeen.addAll(gradeListmBean.getResult().getLayerList().get(0).getBookList());

                        topAdapter.notifyDataSetChanged();
                        if (gradeListmBean.getResult().getLayerList().size() > 1) {
                            bookListDownBeen.addAll(gradeListmBean.getResult().getLayerList().get(1).getBookList());
                        }
                        downAdapter.notifyDataSetChanged();

                        // The third section and its title appear only when a third layer exists.
                        // For example, with two layers the top and lower grids fill and the third
                        // section is hidden; with three layers all three show.
                        if (gradeListmBean.getResult().getLayerList().size() > 2) {
                            bookListAllBeen.addAll(gradeListmBean.getResult().getLayerList().get(2).getBookList());
                            allAdapter.notifyDataSetChanged();
                            mText_All_Book.setVisibility(View.VISIBLE);
                            mAllRecycler.setVisibility(View.VISIBLE);
                        } else {
                            mText_All_Book.setVisibility(View.GONE);
                            mAllRecycler.setVisibility(View.GONE);
                        }

                    }
                });

            }
        });
    }

    /**
     * Called by GradeAdapter when a grade row is tapped. The position indexes listBeen, the same
     * list the adapter shows.
     */
    @Override
    public void onItemClick(int position, GradeAdapter.LeftGradeHodler leftHodler, View view) {
        GradleBean.ResultBean.GradeListBean gradeListBean = listBeen.get(position);
        // lastViewHolder is null only before any row has been selected.
        if (lastViewHolder != null) {
            lastViewHolder.itemView.setTag(null);
            lastViewHolder.onUnClick();
        }
        leftHodler.onClick();
        // The row's tag holds its position as an Integer, and the previous row's tag is cleared to
        // null.
        leftHodler.itemView.setTag(position);
        lastViewHolder = leftHodler;
        // The grade id is sent as its string form, for example 3 becomes "3".
        mRightData(String.valueOf(gradeListBean.getGradeId()));

    }

    /**
     * Adds one book for the user. Before any request is sent, the id is compared as a string with
     * booidList, so bookId 42 matches an entry "42". A match shows a toast and returns.
     */
    private void addToturBook(int bookId, String appId, String userId) {
        if (booidList != null && booidList.contains(String.valueOf(bookId))) {
            Toast.makeText(LessonAddActivity.this, "请勿重复添加", Toast.LENGTH_SHORT).show();
            return;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("sid", userId)
                .add("appid", appId)
                .add("bookId", String.valueOf(bookId))
                .build();
        Request request = new Request.Builder()
                .url(APPConfig.INSTANCE.url("https://api.course.example//student/userAddToturBook"))
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String string = response.body().string();
                    Log.d("TAG", string);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The default of -1 means a body that cannot be parsed, or one without
                            // "code", never counts as success.
                            int code = -1;
                            try {
                                code = new JSONObject(string).optInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Any code other than 200 does nothing visible and leaves the screen
                            // open.
                            if (code == 200) {
                                // The result is set before finish so the calling screen receives
                                // RESULT_OK.
                                setResult(RESULT_OK);
                                Toast.makeText(LessonAddActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });

                } else {
                    Log.e("TAG", "失败");
                }
            }
        });

    }

    /**
     * The position indexes the top adapter's own list. The user id comes from StudentPreferences,
     * and the top, lower and third grids all share this add path.
     */
    @Override
    public void onTopItemClick(int position) {
        GradeListmBean.ResultBean.LayerListBean.BookListBean bookBean = topAdapter.getBookListBeen().get(position);
        int bookId = bookBean.getBookId();
        addToturBook(bookId, "YOUR_APP_ID", studentPreferences.getUserId());
    }

    /**
     * Same path as the top grid, but the position indexes the lower adapter's list.
     */
    @Override
    public void onDownItemClick(int position) {
        GradeListmBean.ResultBean.LayerListBean.BookListBean bookBean = downAdapter.getBookListBeen().get(position);
        int bookId = bookBean.getBookId();
        addToturBook(bookId, "YOUR_APP_ID", studentPreferences.getUserId());
    }

    /**
     * Same path again, for the third grid, which is shown only when the response has a third
     * layer.
     */
    @Override
    public void onAllItemClick(int position) {
        GradeListmBean.ResultBean.LayerListBean.BookListBean bookBean = allAdapter.getBookListBeen().get(position);
        int bookId = bookBean.getBookId();
        addToturBook(bookId, "YOUR_APP_ID", studentPreferences.getUserId());
    }
}
