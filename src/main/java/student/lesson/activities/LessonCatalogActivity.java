/*
 * Shows a lesson screen with a side drawer listing every lesson grouped by unit, and a swipeable
 * pager of word cards with a page counter. During onCreate, two OkHttp POST requests run in the
 * background, one for the book directory and one for the word list. Each callback reads the body
 * on the network thread, then moves to the UI thread to parse it with Gson and fill views. The
 * directory answer fills unitListBeanList and the drawer adapter, which later taps rebuild. The
 * word answer fills viewList, which both the pager adapter and the page counter read. Views are
 * looked up before the requests are sent, because the callbacks write to them.
 */
package student.lesson.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import student.lesson.R;
import student.lesson.adapters.ListviewAdapter;
import student.lesson.adapters.ViewPagerViewAdapter;
import student.lesson.beans.UnitListmBean.ResultBean;
import student.lesson.beans.StudentBean;
import student.lesson.beans.TetBean;
import student.lesson.beans.UnitListmBean;
import lib.common.control.APPConfig;

public class LessonCatalogActivity extends AppCompatActivity{

    private ActionBarDrawerToggle drawerbar;
    private ImageView bac_mImage;
    public DrawerLayout drawerLayout;
    private LinearLayout main_left_drawer_layout;
    private MyListView mylistview;
    private int unitId, lessonId;
    private TextView mTexCount;
    private ViewPager mViewPager;
    private ListviewAdapter adapter;
    private List<UnitListmBean.ResultBean.UnitListBean.LessonListBean> unitListBeanList;     //获取到数据模型
    private List<View> viewList;
    private ViewPagerViewAdapter viewAdapter;
    private int mNowStep = 0;                                    //当前的学习步骤
    private boolean mViewLoadFlag = false;                       //Viewpage页面加载完成标志
    private List mScoreList;                                    //评分
    private boolean mIsFirstPlaying = true;                     //是否第一次播放
    private String mNowVoiceText = "";                          //当前需要进行评分的文本
    private String mNowVoiceUrl = "";                           //当前需要进行评分的源文件地址
    private boolean mIsRecording = false;                       //是否正在录音
    private String mNowRecordFile = "";                         //当前播放的录音文件地址
    private boolean mIsRecordPlaying = false;                   //录音文件正在播放
    private Map mAudioMap;                                      //录音文件音频列表
    private boolean mIsPlaying = false;                         //播放开关判断是否可以播放
    private String mNowPracticeId = "";                         //录音评分id
    private String mNowScore = "";                              //评分结果
    private RelativeLayout rlVoicePlay;
    private Boolean mIsEnd = false;
    private List<UnitListmBean.ResultBean.UnitListBean> unitNameList = new ArrayList<>();
    private List<ResultBean> resultBeanList = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalog_activity);

        // initLayout runs first and sends both requests; init must come before initlistener
        // because it finds bac_mImage and rlVoicePlay, which initlistener attaches listeners to,
        // and those calls would hit null otherwise.
        initLayout();
        init();
        initlistener();
    }

    private void initlistener() {
        rlVoicePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        bac_mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row stands for one lesson in unitListBeanList; a tap builds a fresh
                // ListviewAdapter over the same list with the tapped position passed in, then
                // closes the drawer if it is open.
                adapter = new ListviewAdapter(unitListBeanList, LessonCatalogActivity.this, position);
                mylistview.setAdapter(adapter);
                mylistview.setDividerHeight(0);      //设置ListView间隔样式
                adapter.notifyDataSetChanged();
                if (drawerLayout.isDrawerOpen(main_left_drawer_layout)) {
                    drawerLayout.closeDrawer(main_left_drawer_layout);
                }

            }
        });

    }

    private void init() {
        bac_mImage = findViewById(R.id.ivTopBack);
        mScoreList = new ArrayList<>();
        mAudioMap = new HashMap<>();
        rlVoicePlay = findViewById(R.id.rlVoicePlay);

    }


    public void initLayout() {
        // The lists are created before the requests are queued, because the callbacks append to
        // viewList and unitListBeanList.
        viewList = new ArrayList<>();
        unitListBeanList = new ArrayList<>();
        unitListBeanList.clear();
        unitNameList.clear();
        resultBeanList.clear();
        drawerLayout = findViewById(R.id.main_drawer_layout);
        drawerLayout.setScrimColor(Color.TRANSPARENT); //设置遮罩透明
        //加载左侧布局
        main_left_drawer_layout = findViewById(R.id.main_left_drawer_layout);
        //mylistview
        mylistview = findViewById(R.id.mylistview);
        mTexCount=findViewById(R.id.tvStep);
        mViewPager = findViewById(R.id.mViewPager);
        // Both requests are queued here and may finish in either order; each touches only its own
        // lists, views and adapter, so neither depends on the other.
        initdata();
        mDataMoudle();
    }

    private void initdata() {

        OkHttpClient okHttpClient = new OkHttpClient();
        // The form values are fixed literals, not the unitId and lessonId fields, so the same
        // book, module, unit and lesson are requested each time.
        FormBody requestBody = new FormBody.Builder()
                .add("appid", "1001")
                .add("bookId", "312")
                .add("moduleId", "1")
                .add("unitId", "1")
                .add("lessonId", "1")
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(APPConfig.INSTANCE.url("https://api.lesson-app.example/student/getToturBookSubject"))
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, IOException e) {
                //失败的时候
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // string() reads the whole body, so it runs here on the OkHttp background thread;
                // views may only be changed on the UI thread, so the rest is posted with
                // runOnUiThread.
                final String string = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A screen closed before the answer came shows nothing, and its images
                        // are not loaded.
                        if (isDestroyed()) {
                            return;
                        }
                        Gson gson = new Gson();
                        StudentBean studentBean = gson.fromJson(string, StudentBean.class);
                        List<StudentBean.ResultBean.WordReadingListBean> wordReadingList = studentBean.getResult().getWordReadingList();
                        // Each word entry becomes one inflated page in viewList, in server order,
                        // showing its word, its comment and an image loaded by Glide; N entries
                        // give the pager N pages.
                        for (int i = 0; i < wordReadingList.size(); i++) {
                            View view = LayoutInflater.from(LessonCatalogActivity.this).inflate(R.layout.catalog_item,null);
                            TextView tvWord = view.findViewById(R.id.tvWord);
                            TextView tvComment = view.findViewById(R.id.tvComment);
                            ImageView ivImg = view.findViewById(R.id.ivImg);
                            tvComment.setText(wordReadingList.get(i).getComment());
                            tvWord.setText(wordReadingList.get(i).getWord());
                            Glide.with(LessonCatalogActivity.this).load(wordReadingList.get(i).getWordImg()).into(ivImg);
                            viewList.add(view);
                        }
                        // The adapter is set only after every page has been added, so the pager
                        // gets the full list at once.
                        viewAdapter = new ViewPagerViewAdapter(viewList);
                        mViewPager.setAdapter(viewAdapter);
                    }
                });
            }
        });
        // The listener is registered right after the request is queued, before any page exists; it
        // reads viewList at call time, so the total it shows counts the pages present by then.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is zero-based, so the third of five pages shows "3/5".
                mTexCount.setText((position + 1)+"/"+viewList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Toggles the drawer: it closes the drawer when open and opens it otherwise.
     */
    public void openLeftLayout(View view) {
        if (drawerLayout.isDrawerOpen(main_left_drawer_layout)) {
            drawerLayout.closeDrawer(main_left_drawer_layout);
        } else {
            drawerLayout.openDrawer(main_left_drawer_layout);

        }
    }


    private void mDataMoudle() {

        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody requestBody = new FormBody.Builder()
                .add("appid", "1001")
                .add("bookId", "312")
                .add("moduleId", "1")
                .build();
        Request request = new Request.Builder()
                .url(APPConfig.INSTANCE.url("https://api.lesson-app.example/student/getToturBookDirectory"))
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A failed directory request only logs the message, and the drawer list stays
                // empty with no adapter set.
                Log.d("LessonCatalogActivity", " 报错信息" + "      " + e.getMessage());

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // As with the word request, the body is read off the UI thread and parsed on it.
                final String responseData = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TalkItem", "请求下来的数据" + "     " + responseData);
                        Gson gson = new Gson();
                        UnitListmBean unitListBean = gson.fromJson(responseData, UnitListmBean.class);

                        // The first pass flattens every unit's lessons into unitListBeanList as
                        // new beans that hold only the lesson id and name, in unit order and then
                        // lesson order.
                        for (UnitListmBean.ResultBean.UnitListBean unit : unitListBean.getResult().getUnitList()) {
                            for (int lessonIndex = 0; lessonIndex < unit.getLessonList().size(); lessonIndex++) {
                                UnitListmBean.ResultBean.UnitListBean.LessonListBean lessonItem = new UnitListmBean.ResultBean.UnitListBean.LessonListBean();
                                lessonItem.setLessonId(unit.getLessonList().get(lessonIndex).getLessonId());
                                lessonItem.setLessonName(unit.getLessonList().get(lessonIndex).getLessonName());
                                unitListBeanList.add(lessonItem);
                            }

                        }
                        // The second pass builds one TetBean per lesson in the same order,
                        // carrying its unit's id and name, with isone set to "true" only for the
                        // first lesson of each unit.
                        List<TetBean> list = new ArrayList<>();
                        list.clear();
                        for (int i = 0; i < unitListBean.getResult().getUnitList().size(); i++) {
                            UnitListmBean.ResultBean.UnitListBean unitListBean1 = unitListBean.getResult().getUnitList().get(i);
                            int unitId = unitListBean1.getUnitId();
                            String unitName = unitListBean1.getUnitName();
                            for (int k = 0; k < unitListBean1.getLessonList().size(); k++) {
                                TetBean tetBean = new TetBean();
                                tetBean.setUnitId(unitId);
                                tetBean.setUnitName(unitName);
                                if (k == 0) {
                                    tetBean.setIsone("true");
                                } else {
                                    tetBean.setIsone("false");
                                }
                                list.add(tetBean);
                            }
                        }
                        // Both passes walk units and lessons in the same order, so index K points
                        // at the same lesson in both lists; for example, unit A with two lessons
                        // and unit B with one yield A/true, A/false and B/true, copied onto
                        // lessons 0, 1 and 2.
                        for (int K=0;K<list.size();K++){
                            int unitId = list.get(K).getUnitId();
                            String unitName = list.get(K).getUnitName();
                            String isone = list.get(K).getIsone();
                            unitListBeanList.get(K).setUnitId(unitId);
                            unitListBeanList.get(K).setUnitName(unitName);
                            unitListBeanList.get(K).setIsone(isone);
                        }

                        // The first lesson becomes the current unit and lesson, and the adapter is
                        // built with position 0, the same way a tap passes its own position.
                        unitId = unitListBeanList.get(0).getUnitId();
                        lessonId = unitListBeanList.get(0).getLessonId();
                        adapter = new ListviewAdapter(unitListBeanList, LessonCatalogActivity.this, 0);
                        mylistview.setAdapter(adapter);
                        mylistview.setDividerHeight(0);      //设置ListView间隔样式
                        adapter.notifyDataSetChanged();
                    }
                });


            }
        });
    }

}
