/*
 * Runs a word read-along screen. It reads a book id from the launching intent and fetches that
 * book's directory over OkHttp. It flattens every unit's lessons into one drawer list, selects the
 * first lesson, then fetches that lesson's words and hands them to a freshly placed Part1Fragment.
 * Choosing a lesson, from a drawer row or the completion dialog's next button, sets position,
 * unitId and lessonId, rebuilds the adapter, replaces the fragment and reloads the words. Each
 * network response is read on OkHttp's worker thread and parsed on the main thread, because the
 * fields and views it changes are used there. Finished results go to the presenter, and a
 * successful submit opens the completion dialog.
 */
package student.lesson.activities;

import androidx.fragment.app.FragmentTransaction;
import android.graphics.Color;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.common.control.APPConfig;
import lib.student.base.BaseStudentFragment;
import lib.voice.VoiceScoreTool;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import lib.common.net.ApiException;
import lib.student.beans.OSSBean;
import student.lesson.beans.SubmitBean;
import student.lesson.R;
import student.lesson.adapters.ListviewAdapter;
import student.lesson.assister.LearnBackDialog;
import student.lesson.assister.LearnFullDialog;
import student.lesson.base.BaseActivity;
import student.lesson.beans.LearnPartBean;
import student.lesson.beans.Part1Bean;
import student.lesson.beans.StudentBean;
import student.lesson.beans.SubjectListBean;
import student.lesson.beans.SubjectResultBean;
import student.lesson.beans.TetBean;
import student.lesson.beans.UnitListmBean;
import student.lesson.ententes.LearnDetailEntente;
import student.lesson.fragment.learn.BaseLearnFragment;
import student.lesson.fragment.learn.Part1Fragment;
import student.lesson.presenters.LearnDetailPresenter;

/**
 * 单词跟读activity
 */
public class LessonDanciActivity extends BaseActivity implements BaseLearnFragment.OnActionCallBack, LearnDetailEntente.IView, ListviewAdapter.OnItemClickListener {

    /**
     * Replaced by a new instance on every reLoad; word responses are delivered to whichever
     * instance this field holds when they arrive.
     */
    private Part1Fragment mPart1;
    private LearnBackDialog mBackDialog;
    private LearnDetailPresenter mPresenter;
    private LearnFullDialog learnFullDialog;
    private Button ivTopRight;
    private DrawerLayout drawerLayout;   //可滑动抽缀
    private ListviewAdapter adapter;
    private LinearLayout main_left_drawer_layout;
    /**
     * One entry per lesson across all units, in directory order. Drawer rows, position and the
     * fields filled in by the directory callback all index into this list.
     */
    private List<UnitListmBean.ResultBean.UnitListBean.LessonListBean> unitListBeanList;
    private MyListView mylistview;
    /**
     * bookid comes from the "Twobookid" intent extra and is 0 when it is absent; moduleId is taken
     * from each word response and sent with submitted results.
     */
    private int bookid, moduleId;
    private ArrayList<Part1Bean> mList;
    /**
     * Ids of the selected lesson, sent as form fields by loadData; they are set from
     * unitListBeanList before each load.
     */
    private int unitId, lessonId;
    private OkHttpClient okHttpClient;
    /**
     * Index of the current lesson in unitListBeanList; comparing it with the last index decides
     * between finishing and moving on.
     */
    private int position = 0;
    private List<UnitListmBean.ResultBean.UnitListBean> unitNameList = new ArrayList<>();

    /**
     * Label for the completion dialog's next button, chosen again each time the dialog is shown.
     */
    private String nextStr = "";

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public Button getIvTopRight() {
        return ivTopRight;
    }

    public void setIvTopRight(Button ivTopRight) {
        this.ivTopRight = ivTopRight;
    }

    /**
     * Back never closes the screen directly; only the dialog's confirm button calls finish.
     */
    @Override
    public void onBackPressed() {
        showBackDialog();

    }

    /**
     * The dialog is built on first use and reused afterwards, so its listener is attached only
     * once.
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
                    finish();
                }
            });
        }
        mBackDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_danci_layout;
    }

    /**
     * Also creates the shared lists and the OkHttpClient that loadData uses, and initialises the
     * VoiceScoreTool singleton with this activity; onDestroy releases it.
     */
    @Override
    protected void initView() {
        ivTopRight = findViewById(R.id.ivTopRight1);
        drawerLayout = findViewById(R.id.main_drawer_layout);
        //此处去掉阴影
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        main_left_drawer_layout = findViewById(R.id.main_left_drawer_layout);
        mylistview = findViewById(R.id.mylistview);
        unitListBeanList = new ArrayList<>();
        unitListBeanList.clear();
        unitNameList.clear();
        mList = new ArrayList<>();
        VoiceScoreTool.Companion.getInstance().init(this);
        okHttpClient = new OkHttpClient();
        findViewById(R.id.ivTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackDialog();
            }
        });
        TextView mTvTitle = findViewById(R.id.tvTopTitle);
        mTvTitle.setText("单词跟读");
    }

    /**
     * Each call creates a fresh fragment in talk_fl, so a redo or a lesson change starts from a
     * clean fragment. commitAllowingStateLoss avoids the IllegalStateException that commit throws
     * after onSaveInstanceState, but the swap may then be lost if the activity is restored.
     */
    private void reLoad() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mPart1 = new Part1Fragment();
        mPart1.setOnCallBack(this);
        transaction.replace(R.id.talk_fl, mPart1);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Toggles the left drawer: it opens the drawer when closed and closes it when open.
     */
    public void openLeftLayout(View view) {
        if (!drawerLayout.isDrawerOpen(main_left_drawer_layout)) {   //返回一个抽缀的状态，若是开启则true ,反之
            drawerLayout.openDrawer(main_left_drawer_layout);        //打开抽缀
        } else {
            drawerLayout.closeDrawer(main_left_drawer_layout);
        }
    }

    /**
     * The presenter and fragment exist before any request. The word fetch is not started here: it
     * starts from the directory callback, once unitId and lessonId are known.
     */
    @Override
    protected void initData() {
        bookid = getIntent().getIntExtra("Twobookid", 0);
        mPresenter = new LearnDetailPresenter(this);
        reLoad();
        mDataMoudle();
    }

    /**
     * 加載跟讀數據
     */
    private void loadData(Part1Fragment fragment) {
        // Each load collects into its own new list, so a response from an earlier load cannot
        // add its words to the list of the current one.
        final ArrayList<Part1Bean> words = new ArrayList<>();
        mList = words;

        // Posts the selected book, unit and lesson ids and fills the current fragment with the
        // returned words. moduleId is always sent as "1"; the moduleId field is overwritten from
        // the response.
        FormBody body = new FormBody.Builder()
                .add("appid", "1001")
                .add("bookId", bookid + "")
                .add("moduleId", "1")
                .add("unitId", unitId + "")
                .add("lessonId", lessonId + "")
                .build();
        Request request = new Request.Builder().post(body).url(APPConfig.INSTANCE.getBASE_URL() + "/quxue/getToturBookSubject").build();
        Log.e("tag", "request:----" + body.toString());
        Log.e("DanCi", "GenDu====    bookid:----" + bookid + "   unitId  +  " + unitId + "   lessonId  " + lessonId);
        // enqueue runs the call on an OkHttp worker thread. A failure is only logged, so the
        // fragment keeps whatever it showed before.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("ErroLessonDanciActivity", " 报错信息      " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() blocks while reading the body, so it runs here on the worker thread,
                // and only the parsing and UI work is posted to the main thread.
                String string = response.body().string();
                Log.d("LessonDanciActivity", "请求下来的书籍单词信息     " + string);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        StudentBean bean = gson.fromJson(string, StudentBean.class);
                        moduleId = bean.getResult().getModuleId();
                        // The presenter receives the book, unit and lesson ids from the response
                        // rather than the values this request sent.
                        mPresenter.setData(String.valueOf(bean.getResult().getBookId()), String.valueOf(bean.getResult().getUnitId()), String.valueOf(bean.getResult().getLessonId()));
                        List<StudentBean.ResultBean.WordReadingListBean> wordReadingList = bean.getResult().getWordReadingList();
                        // Each request fills its own list, so each response replaces the word
                        // list rather than adding to it, even when two requests overlap.
                        for (StudentBean.ResultBean.WordReadingListBean wordReadingListBean : wordReadingList) {
                            // The practice id is stored as a string, and the final constructor
                            // argument is always null for this screen.
                            Part1Bean part1Bean = new Part1Bean(wordReadingListBean.getWord(), wordReadingListBean.getComment(), wordReadingListBean.getAudio(), wordReadingListBean.getWordImg(), String.valueOf(wordReadingListBean.getPracticeId()), null);
                            words.add(part1Bean);
                        }

                        // Delivered to mPart1 as it stands when the response is handled, so after
                        // a reLoad the newest fragment gets the words.
                        mPart1.setData(words);
                    }
                });
            }
        });
    }

    /**
     * Uses its own local OkHttpClient rather than the shared field. It is called once, from
     * initData, so unitListBeanList starts empty here.
     */
    private void mDataMoudle() {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("appid", "1001")
                .add("bookId", bookid + "")
                .add("moduleId", "1")
                .build();

        Request request = new Request.Builder()
                .url(APPConfig.INSTANCE.getBASE_URL() + "/quxue/getToturBookDirectory")
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("DanciMulu", " 报错信息      " + e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TalkItem", "请求下来的数据     " + string);
                        Gson gson1 = new Gson();
                        UnitListmBean bean = gson1.fromJson(string, UnitListmBean.class);
                        // Flattens lessons in unit order. For example, unit A with lessons A1 and
                        // A2 and unit B with lesson B1 give three entries: [A1, A2, B1].
                        for (UnitListmBean.ResultBean.UnitListBean unitListBean : bean.getResult().getUnitList()) {
                            for (int j = 0; j < unitListBean.getLessonList().size(); j++) {
                                UnitListmBean.ResultBean.UnitListBean.LessonListBean lessonListBean1 = new UnitListmBean.ResultBean.UnitListBean.LessonListBean();
                                lessonListBean1.setLessonId(unitListBean.getLessonList().get(j).getLessonId());
                                lessonListBean1.setLessonName(unitListBean.getLessonList().get(j).getLessonName());
                                unitListBeanList.add(lessonListBean1);

                            }
                        }
                        // Builds one TetBean per lesson in the same unit and lesson order,
                        // carrying its unit's id and name. isone is "true" only for each unit's
                        // first lesson, so the example above gives [true, false, true].
                        List<TetBean> tetBeanList = new ArrayList<>();
                        tetBeanList.clear();
                        for (int j = 0; j < bean.getResult().getUnitList().size(); j++) {
                            UnitListmBean.ResultBean.UnitListBean list = bean.getResult().getUnitList().get(j);
                            int unitId = list.getUnitId();
                            String unitName = list.getUnitName();


                            for (int i = 0; i < list.getLessonList().size(); i++) {
                                TetBean tetBean = new TetBean();
                                tetBean.setUnitId(unitId);
                                tetBean.setUnitName(unitName);
                                if (i == 0) {
                                    tetBean.setIsone("true");
                                } else {
                                    tetBean.setIsone("false");
                                }
                                tetBeanList.add(tetBean);
                            }
                        }

                        // Index k lines up with unitListBeanList because both lists walk the units
                        // and lessons in the same order and the list held only this response's
                        // entries. Each lesson thus gets its unit id, unit name and first-in-unit
                        // flag.
                        for (int k = 0; k < tetBeanList.size(); k++) {
                            int unitId = tetBeanList.get(k).getUnitId();
                            String unitName = tetBeanList.get(k).getUnitName();
                            String isone = tetBeanList.get(k).getIsone();
                            unitListBeanList.get(k).setUnitId(unitId);
                            unitListBeanList.get(k).setUnitName(unitName);
                            unitListBeanList.get(k).setIsone(isone);


                        }
                        // The first lesson is selected by default. The adapter gets 0 in the slot
                        // where onItemClick passes the chosen index.
                        unitId = unitListBeanList.get(0).getUnitId();
                        lessonId = unitListBeanList.get(0).getLessonId();
                        adapter = new ListviewAdapter(unitListBeanList, LessonDanciActivity.this, 0);
                        adapter.setItemClickListener(LessonDanciActivity.this);
                        mylistview.setAdapter(adapter);
                        mylistview.setDividerHeight(0);
                        adapter.notifyDataSetChanged();
                        // The word fetch starts only now, after unitId and lessonId have been set
                        // from the directory.
                        loadData(mPart1);
                    }
                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the init in initView so the voice tool is released when the screen goes away.
        VoiceScoreTool.Companion.getInstance().release();
    }

    @Override
    protected void initListener() {
        ivTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLeftLayout(view);
            }
        });
    }

    @Override
    public void updateLearnDetail(@NotNull List<LearnPartBean> list) {

    }

    @Override
    public void onFinish(@NotNull SubjectResultBean result, @NotNull BaseStudentFragment fragment) {
        // Sends moduleId as set by the most recent word response; it stays 0 if no response has
        // arrived.
        mPresenter.submitResult(String.valueOf(moduleId), result);
    }

    //上传音频拿到音频的路径
    @Override
    public void onUploadAudio(@NotNull String audioUrl, int duration, int timestamp, String practiceId) {
        // Passes the duration on to the fragment, with a one-space string in place of audioUrl.
        mPart1.uploadAudio(" ", duration);
    }

    @Override
    public void updatePartList(@NotNull SubjectListBean result) {
    }

    //提交成功
    @Override
    public void submitResultWin(@NotNull SubmitBean submitBean) {
        // A successful submit is the only path to the completion dialog.
        showFullDialog();
    }

    @Override
    public void submitResultFailed(@NotNull ApiException exception) {
    }

    @Override
    public void submitResultFailed(String error) {
    }

    @Override
    public void uploadAudioFailed(@NotNull String error) {
    }

    @Override
    public void loadQuestionFailed(boolean isNoData) {
    }

    @Override
    public void getOssSuccess(@NotNull OSSBean bean, int code) {
    }

    @Override
    public void onNext(double currentPos, int lineId, List<String> hintList) {
    }

    @Override
    public void uploadAudioWin(@NotNull String path, int x, int timestamp) {

    }

    @Override
    public void showProgress(@NotNull String msg, int type) {

    }

    @Override
    public void userErr(@NotNull String msg) {

    }

    @Override
    public void onNullData(@NotNull BaseStudentFragment fragment) {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showHintText(@NotNull String msg, boolean isSuccess, int timestamp) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Picks the button label for the current lesson. For example, with 5 lessons, position 4 gives
     * "完成" and positions 0 to 3 give "继续".
     */
    private void showFullDialog() {
        if (position == unitListBeanList.size() - 1) {
            nextStr = "完成";

        } else {
            nextStr = "继续";

        }
        // Created once and reused; the listener reads position when a button is clicked, so
        // reusing it still sees the current lesson.
        if (learnFullDialog == null) {
            learnFullDialog = new LearnFullDialog(this, false);
            learnFullDialog.setOnActionListener(new LearnFullDialog.OnActionListener() {
                @Override
                public void onCloseClick() {
                    finish();
                }

                @Override
                public void onNextClick() {
                    // On the last lesson, next closes the screen. Otherwise it moves position
                    // forward and reuses onItemClick, which sets the ids, highlights the row and
                    // loads the words.
                    if (position == unitListBeanList.size() - 1) {
                        finish();
                        return;
                    }
                    position++;
                    //跳转
                    onItemClick(position);
                }

                @Override
                public void onBackClick() {
                    finish();
                }

                @Override
                public void onReworkClick() {
                    // Redo keeps the same unitId and lessonId, and only swaps in a new fragment
                    // and fetches the same words again.
                    reLoad();
                    loadData(mPart1);
                }
            });
        }
        learnFullDialog.updateData("棒棒哒~\n奖励你10个趣学币，继续加油吧！", nextStr);
        learnFullDialog.show();
    }

    /**
     * pos must be a valid index into unitListBeanList. The method sets the lesson ids, rebuilds
     * the adapter with pos as its selected index, replaces the fragment and loads the new lesson's
     * words.
     */
    @Override
    public void onItemClick(int pos) {
        position = pos;
        unitId = unitListBeanList.get(pos).getUnitId();
        lessonId = unitListBeanList.get(pos).getLessonId();
        adapter = new ListviewAdapter(unitListBeanList, this, pos);
        adapter.setItemClickListener(this);
        mylistview.setAdapter(adapter);
        mylistview.setDividerHeight(0);
        adapter.notifyDataSetChanged();
        reLoad();
        loadData(mPart1);
        // The drawer is closed only when it is open, because the same method also runs from the
        // completion dialog while the drawer is shut.
        if (drawerLayout.isDrawerOpen(main_left_drawer_layout)) {   //返回一个抽缀的状态，若是开启则true ,反之
            drawerLayout.closeDrawer(main_left_drawer_layout);
        }
    }

}
