/*
 * Runs a sentence read-aloud screen for one book. On start it creates a talk fragment and posts
 * the book id to fetch the unit and lesson directory. It flattens that directory into one lesson
 * list shown in a side drawer, then fetches the sentences of the selected lesson and hands them to
 * the fragment. Both requests run on OkHttp background threads, and parsing and view work happen
 * only inside runOnUiThread. unitId, lessonId and position hold the current selection; choosing a
 * drawer item or the dialog's next or rework button replaces the fragment and reloads sentences
 * into the new one.
 */
package student.lesson.activities;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.common.control.APPConfig;
import lib.common.net.ApiException;
import lib.student.base.BaseStudentFragment;
import lib.student.beans.OSSBean;
import lib.student.beans.question.essay.EssayRepeatItem;
import lib.voice.VoiceScoreTool;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import student.lesson.R;
import student.lesson.adapters.ListviewAdapter;
import student.lesson.assister.LearnBackDialog;
import student.lesson.assister.LearnCataDialog;
import student.lesson.base.BaseActivity;
import student.lesson.beans.LearnPartBean;
import student.lesson.beans.ReadingListBean;
import student.lesson.beans.SubjectListBean;
import student.lesson.beans.SubjectResultBean;
import student.lesson.beans.SubmitBean;
import student.lesson.beans.TetBean;
import student.lesson.beans.UnitListmBean;
import student.lesson.ententes.LearnDetailEntente;
import student.lesson.fragment.learn.BaseLearnFragment;
import student.lesson.fragment.learn.PartTalkFragment;
import student.lesson.presenters.LearnDetailPresenter;

public class LessonTalkActivity extends BaseActivity implements BaseLearnFragment.OnActionCallBack, LearnDetailEntente.IView, ListviewAdapter.OnItemClickListener {

    /**
     * Created on the first back request and reused afterwards, so its listener is attached only
     * once.
     */
    private LearnBackDialog mBackDialog;
    private DrawerLayout drawerLayout;
    private LinearLayout main_left_drawer_layout;
    private List<UnitListmBean.ResultBean.UnitListBean> unitNameList = new ArrayList<>();
    /**
     * Flat list with one entry per lesson across all units, units in directory order and lessons
     * in order within each unit; its index is the position used by the drawer adapter, onItemClick
     * and the finish dialog.
     */
    private List<UnitListmBean.ResultBean.UnitListBean.LessonListBean> unitListBeanList;
    private ListviewAdapter adapter;
    private MyListView mylistview;
    private Button ivTopRight;
    /**
     * The fragment currently shown; reLoad replaces it with a new instance, so loadData(mPart5)
     * has to run after reLoad for the sentences to reach the new one.
     */
    private PartTalkFragment mPart5;
    /**
     * Shared client for sentence requests, created in initView before any loadData call; the
     * directory request builds its own local client instead.
     */
    private OkHttpClient okHttpClient;
    private LearnDetailPresenter mPresenter;
    private ArrayList<EssayRepeatItem> mList;
    /**
     * unitId and lessonId are sent with every sentence request and are set from the selected
     * lesson; moduleId is copied from the sentence response.
     */
    private int unitId, lessonId, bookid, moduleId;
    /**
     * Index of the selected lesson in unitListBeanList; stays 0 until a drawer item or the
     * dialog's next button changes it.
     */
    private int position = 0;
    /**
     * Label for the finish dialog's next button, recomputed on every showFullDialog call.
     */
    private String nextStr = "";
    private LearnCataDialog learnFullDialog;

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public Button getIvTopRight() {
        return ivTopRight;
    }

    public void setIvTopRight(Button ivTopRight) {
        this.ivTopRight = ivTopRight;
    }

    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    /**
     * 物理返回键
     */
    private void showBackDialog() {
        if (mBackDialog == null) {
            mBackDialog = new LearnBackDialog(this);
            mBackDialog.setOnActionListener(new LearnBackDialog.OnActionListener() {
                @Override
                public void onCloseClick() {
                    mBackDialog.dismiss();
                }

                @Override
                public void onConfirmClick() {
                    // Confirming finishes the activity directly; onDestroy then releases the voice
                    // tool.
                    finish();
                }
            });
        }
        mBackDialog.show();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_gendu_layout;
    }

    @Override
    protected void initView() {
        ivTopRight = findViewById(R.id.ivTopRight);
        drawerLayout = findViewById(R.id.main_drawer_layout);
        // A transparent scrim keeps the content behind an open drawer undimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        main_left_drawer_layout = findViewById(R.id.main_left_drawer_layout);
        mylistview = findViewById(R.id.mylistview);
        unitListBeanList = (new ArrayList<>());
        unitListBeanList.clear();
//         初始化，单元名称
        unitNameList.clear();
        mList = new ArrayList<>();
        // Initialized here and released in onDestroy, so the tool lives exactly as long as this
        // activity.
        VoiceScoreTool.Companion.getInstance().init(this);
        okHttpClient = new OkHttpClient();
        //关闭
        findViewById(R.id.ivTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackDialog();
            }
        });
        ((TextView) findViewById(R.id.tvTopTitle)).setText("句型跟读");

    }


    /**
     * Swaps a fresh fragment into talk_fl and registers this activity as its callback;
     * commitAllowingStateLoss lets the swap run from network callbacks and dialog clicks even
     * after state has been saved.
     */
    private void reLoad() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mPart5 = new PartTalkFragment();
        mPart5.setOnCallBack(this);
        transaction.replace(R.id.talk_fl, mPart5);
        transaction.commitAllowingStateLoss();

    }


    @Override
    protected void initData() {
        //第二页传递来的Id
        bookid = getIntent().getIntExtra("Twobookid", 0);
        mPresenter = new LearnDetailPresenter(this);
        // The directory request is asynchronous, so reLoad below runs first and mPart5 already
        // exists when the response callback calls loadData(mPart5).
        mDataMoudle();
        // 默认加载第一个page
        reLoad();


    }

    /**
     * 数据教材请求目录
     */
    private void mDataMoudle() {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("appid", "1001")
                .add("bookId", bookid + "")
                .add("moduleId", "2")
                .build();
        // Posts a fixed app id and module id with the book id; the address goes through
        // APPConfig.url before use.
        Request request = new Request.Builder().url(APPConfig.INSTANCE.url("https://tutor.example//student/getToturBookDirectory"))
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Failure is only logged: the drawer stays empty and no sentences are requested.
                Log.d("LessonTalkActivity", " 报错信息      " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read on the OkHttp thread; parsing moves to the UI thread because it
                // fills fields and the list view.
                final String string = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TalkItem", "请求下来的数据     " + string);
                        final UnitListmBean unitListmBean = new Gson().fromJson(string, UnitListmBean.class);
                        // First pass: one entry per lesson with only its id and name copied, in
                        // unit order and then lesson order.
                        for (UnitListmBean.ResultBean.UnitListBean bea : unitListmBean.getResult().getUnitList()) {
                            for (int i = 0; i < bea.getLessonList().size(); i++) {
                                UnitListmBean.ResultBean.UnitListBean.LessonListBean bean1 = new UnitListmBean.ResultBean.UnitListBean.LessonListBean();
                                bean1.setLessonId(bea.getLessonList().get(i).getLessonId());
                                bean1.setLessonName(bea.getLessonList().get(i).getLessonName());
                                unitListBeanList.add(bean1);
                            }
                        }
                        List<TetBean> listTet = new ArrayList<>();
                        listTet.clear();
                        // Second pass walks the same nesting and makes one TetBean per lesson
                        // carrying its unit's id and name, with isone "true" only for a unit's
                        // first lesson. Example: unit A with two lessons and unit B with one give
                        // A/true, A/false, B/true.
                        for (int i = 0; i < unitListmBean.getResult().getUnitList().size(); i++) {
                            int unitId = unitListmBean.getResult().getUnitList().get(i).getUnitId();
                            String unitName = unitListmBean.getResult().getUnitList().get(i).getUnitName();
                            for (int j = 0; j < unitListmBean.getResult().getUnitList().get(i).getLessonList().size(); j++) {
                                TetBean bean = new TetBean();
                                bean.setUnitId(unitId);
                                bean.setUnitName(unitName);
                                if (j == 0) {
                                    bean.setIsone("true");
                                } else {
                                    bean.setIsone("false");
                                }
                                listTet.add(bean);
                            }
                        }

                        // Both passes emit one entry per lesson in the same order, so index i in
                        // listTet and unitListBeanList is the same lesson and unit data can be
                        // merged by index.
                        for (int i = 0; i < listTet.size(); i++) {
                            int unitId = listTet.get(i).getUnitId();
                            String unitName = listTet.get(i).getUnitName();
                            String isone = listTet.get(i).getIsone();
                            unitListBeanList.get(i).setUnitId(unitId);
                            unitListBeanList.get(i).setUnitName(unitName);
                            unitListBeanList.get(i).setIsone(isone);
                        }

                        // The first lesson becomes the default selection, matching position 0, so
                        // the directory must contain at least one lesson.
                        unitId = unitListBeanList.get(0).getUnitId();
                        lessonId = unitListBeanList.get(0).getLessonId();
                        // The third argument is 0 here to match the default position; onItemClick
                        // passes the clicked position instead.
                        adapter = new ListviewAdapter(unitListBeanList, LessonTalkActivity.this, 0);
                        adapter.setItemClickListener(LessonTalkActivity.this);
                        mylistview.setAdapter(adapter);
                        mylistview.setDividerHeight(0);
                        adapter.notifyDataSetChanged();
                        loadData(mPart5);

                    }
                });

            }
        });
    }

    /**
     * 句型跟读请求目录
     */
    private void loadData(PartTalkFragment fragment) {
        // Each load collects into its own new list, so a response from an earlier load cannot
        // add its sentences to the list handed to the current fragment.
        final ArrayList<EssayRepeatItem> sentences = new ArrayList<>();
        // mList is pointed at the same list, so it ends up holding the sentences of the most
        // recent load.
        mList = sentences;
        // Sends the current unitId and lessonId, so callers set those fields before calling this
        // method.
        FormBody formBody = new FormBody.Builder()
                .add("appid", "1001")
                .add("bookId", bookid + "")
                .add("moduleId", "2")
                .add("unitId", unitId + "")
                .add("lessonId", lessonId + "")
                .build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(APPConfig.INSTANCE.url("https://tutor.example//student/getToturBookSubject"))
                .build();
        // Failure is ignored and the fragment receives no data.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String string = response.body().string();
                Log.e("LessonTalkActivity", "请求下来的书籍对话信息     " + string);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReadingListBean readingListBean = new Gson().fromJson(string, ReadingListBean.class);
                        // A null result returns before moduleId or the presenter are touched,
                        // leaving their previous values.
                        if (readingListBean.getResult() == null) {
                            return;
                        }
                        moduleId = readingListBean.getResult().getModuleId();
                        // The presenter gets the ids echoed in the response, not the fields that
                        // were sent.
                        mPresenter.setData(String.valueOf(readingListBean.getResult().getBookId()),
                                String.valueOf(readingListBean.getResult().getUnitId()), String.valueOf(readingListBean.getResult().getLessonId()));
                        //传递给adpter参数
                        for (ReadingListBean.ResultBean.DialogReadingListBean be : readingListBean.getResult().getDialogReadingList()) {
                            // Sentences from every dialog are flattened into one list in order;
                            // only audio, sentence and comment are filled, the other fields get
                            // empty strings, 0, false and null.
                            for (ReadingListBean.ResultBean.DialogReadingListBean.SentenceListBean beans : be.getSentenceList()) {
                                EssayRepeatItem mtem = new EssayRepeatItem(
                                        beans.getAudio(),
                                        beans.getSentence(),
                                        beans.getSentenceComment(),
                                        "", "", "", "", 0, "", false, null);
                                sentences.add(mtem);
                            }
                        }
                        // With no sentences the fragment is not given any data.
                        if (sentences.size() == 0) {
                            return;
                        }
                        Log.e("TAG", "size ---->" + sentences.size());
                        // Delivers to the fragment passed in when the request started, not to
                        // whatever mPart5 holds by now.
                        fragment.setData(sentences);

                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoiceScoreTool.Companion.getInstance().release();
    }

    @Override
    protected void initListener() {
        // The top-right button toggles the lesson drawer.
        ivTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLeftLayout(view);

            }
        });
    }

    @Override
    public void updatePartList(SubjectListBean bean) {

    }

    /**
     * 跟读结束后接口回调
     *
     * @param resultBean
     * @param fragment
     */
    @Override
    public void onFinish(SubjectResultBean resultBean, BaseStudentFragment fragment) {
        // Both the fragment's finish callback and submitResultWin open the same finish dialog.
        showFullDialog();
    }

    @Override
    public void onNullData(BaseStudentFragment fragment) {

    }

    //上传音频文件回调此方法,开始获取语音评测分数
    @Override
    public void onUploadAudio(String audioPath, int index, int qType, String content) {
        // Routes the index to mPart5, the fragment currently shown.
        mPart5.uploadAudio(" ", index);
    }

    @Override
    public void updateLearnDetail(List<LearnPartBean> beanList) {

    }

    @Override
    public void showProgress(String content, int action) {

    }

    @Override
    public void loadQuestionFailed(boolean isNoData) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void uploadAudioWin(String url, int index, int qType) {
    }

    @Override
    public void uploadAudioFailed(String error) {

    }

    //完成结束显示弹框 submitResultWin
    @Override
    public void submitResultWin(SubmitBean submitBean) {
        showFullDialog();
    }

    @Override
    public void submitResultFailed(String error) {

    }

    @Override
    public void getOssSuccess(OSSBean bean, int code) {

    }

    @Override
    public void userErr(String error) {

    }


    @Override
    public void submitResultFailed(@NonNull ApiException exception) {

    }

    @Override
    public void showHintText(final String text, boolean drawable, int duration) {

    }

    @Override
    public void onNext(double currentPos, int lineId, List<String> hintList) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void showFullDialog() {
        //满分弹框
        if (position == unitListBeanList.size() - 1) {
            nextStr = "完成";
        } else {
            nextStr = "继续";
        }
        // Built once and reused; the listener reads position at click time, so it stays correct
        // after the selection changes.
        if (learnFullDialog == null) {
            learnFullDialog = new LearnCataDialog(this, false);
            learnFullDialog.setOnActionListener(new LearnCataDialog.OnActionListener() {
                @Override
                public void onCloseClick() {
                    finish();
                }

                @Override
                public void onNextClick() {
                    // On the last lesson next finishes; otherwise position is advanced and
                    // onItemClick loads the following lesson, which may belong to the next unit
                    // since the list is flat.
                    if (position == unitListBeanList.size() - 1) {
                        finish();
                    } else {
                        position++;
                        onItemClick(position);
                    }
                }

                @Override
                public void onBackClick() {
                    finish();
                }

                @Override
                public void onReworkClick() {
                    // Rework reloads the same lesson: a new fragment, then a request with the
                    // unchanged unitId and lessonId.
                    reLoad();
                    loadData(mPart5);
                }
            });
        }
        // Text and label are set on every show because the dialog instance is reused.
        learnFullDialog.updateData("棒棒哒~\n奖励10个趣学币，继续加油吧！", nextStr);
        learnFullDialog.show();

    }


    public void openLeftLayout(View view) {
        //判断侧边栏展示状态
        if (drawerLayout.isDrawerOpen(main_left_drawer_layout)) {
            //关闭侧边栏，参数就是侧边栏id
            drawerLayout.closeDrawer(main_left_drawer_layout);
        } else {
            //打开侧边栏
            drawerLayout.openDrawer(main_left_drawer_layout);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Stored first so showFullDialog and the next button see the new lesson; position must be
        // a valid index into unitListBeanList.
        this.position = position;
        unitId = unitListBeanList.get(position).getUnitId();
        lessonId = unitListBeanList.get(position).getLessonId();
        // A new adapter is built with the clicked position as its third argument rather than
        // updating the existing one.
        adapter = new ListviewAdapter(unitListBeanList, LessonTalkActivity.this, position);
        adapter.setItemClickListener(LessonTalkActivity.this);
        mylistview.setAdapter(adapter);
        mylistview.setDividerHeight(0);
        adapter.notifyDataSetChanged();
        // reLoad must come before loadData, which reads mPart5 and would otherwise feed the
        // fragment being replaced.
        reLoad();
        loadData(mPart5);
        // When reached from the dialog's next button the drawer is normally already closed, so
        // this only closes it after a drawer click.
        if (drawerLayout.isDrawerOpen(main_left_drawer_layout)) {
            //关闭侧边栏，参数就是侧边栏id
            drawerLayout.closeDrawer(main_left_drawer_layout);
        }

    }

}
