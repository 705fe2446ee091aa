/*
 * Runs a sentence repeat-reading screen for one book. It fetches the book's directory and flattens
 * its units into one ordered lesson list for the side drawer. It then fetches the selected
 * lesson's dialogs and passes their sentences to a `PartTalkFragment`. `initView` builds the views
 * and the HTTP client. `initData` starts the directory request and installs the first fragment.
 * The directory response selects lesson 0 and calls `loadData`. Picking a lesson in the drawer, or
 * pressing next in the completion dialog, updates `position`, `unitId` and `lessonId`, swaps in a
 * new fragment and reloads. Back navigation always goes through a confirmation dialog.
 */
package student.lesson.activities;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.common.control.APPConfig;
import lib.common.net.ApiException;
import lib.common.net.BaseParamsInterceptor;
import lib.student.base.BaseStudentApplication;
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

/**
 * Acts as the fragment's action callback, the presenter's view and the drawer list's click
 * listener; most presenter callbacks have empty bodies here.
 */
public class LessonGenduActivity extends BaseActivity implements BaseLearnFragment.OnActionCallBack, LearnDetailEntente.IView, ListviewAdapter.OnItemClickListener {

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public Button getIvTopRight() {
        return ivTopRightGenDu;
    }

    public void setIvTopRight(Button ivTopRightGenDu) {
        this.ivTopRightGenDu = ivTopRightGenDu;
    }

    /**
     * Created on first use in `showBackDialog` and then reused, so its listener is attached only
     * once.
     */
    private LearnBackDialog mBackDialog;

    /**
     * System back never finishes directly; it shows the same confirmation as the top back arrow.
     */
    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    /**
     * Close only dismisses the dialog, while confirm calls `finish()`.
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


    private LinearLayout main_left_drawer_layout;
    private DrawerLayout drawerLayout;
    private Button ivTopRightGenDu;

    /**
     * `unitListBeanList` holds every lesson of the book in directory order, and its indexes are
     * the ones used by the adapter and by `position`.
     */
    private MyListView mylistview;
    private ListviewAdapter adapter;
    private List<UnitListmBean.ResultBean.UnitListBean.LessonListBean> unitListBeanList;
    /**
     * Replaced by each `loadData` call with that call's own sentence list.
     */
    private ArrayList<EssayRepeatItem> mList;
    private OkHttpClient okHttpClient;
    private String userId;
    /**
     * `bookid` comes from the intent, `unitId`/`lessonId` are the current selection sent with the
     * subject request, and `moduleId` is taken from the subject response.
     */
    private int bookid, unitId, lessonId, moduleId;
    private List<UnitListmBean.ResultBean.UnitListBean> unitNameList = new ArrayList<UnitListmBean.ResultBean.UnitListBean>();
    /**
     * Index of the current lesson in `unitListBeanList`; starts at 0, matching the lesson chosen
     * after the directory loads.
     */
    private int position = 0;

    /**
     * Points to the fragment installed by the latest `reLoad`; earlier fragments are replaced, not
     * reused.
     */
    private PartTalkFragment mPart5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_talk_layout;
    }

    @Override
    protected void initView() {
        ivTopRightGenDu = findViewById(R.id.ivTopRightGenDu);
        drawerLayout = findViewById(R.id.main_drawer_layout);
        // A scrim color of 0 is fully transparent, so the content behind the open drawer is not
        // dimmed.
        drawerLayout.setScrimColor(0);
        main_left_drawer_layout = findViewById(R.id.main_left_drawer_layout);
        mylistview = findViewById(R.id.mylistview);
        unitListBeanList = new ArrayList<UnitListmBean.ResultBean.UnitListBean.LessonListBean>();
        unitListBeanList.clear();
        unitNameList.clear();
        mList = new ArrayList<>();
        // Initialised here and released in `onDestroy`, tying the voice scorer's lifetime to this
        // activity.
        VoiceScoreTool.Companion.getInstance().init(this);

        // Both directory and subject requests use this client, so the interceptor applies to each
        // of them.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new BaseParamsInterceptor())
                .build();

        findViewById(R.id.ivTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackDialog();
            }
        });

        ((TextView) findViewById(R.id.tvTopTitle)).setText("句型跟读");

        // Sent as `sid` with every subject request in `loadData`.
        userId = BaseStudentApplication.getAppContext().userValue().getUserId();
    }

    /**
     * Builds a new fragment and registers this activity as its callback. It then replaces whatever
     * `talk_fl` held. `commitAllowingStateLoss` lets the swap go through even after the activity's
     * state is saved, at the cost of that swap not being restored.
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


        // Defaults to 0 when the intent has no `Twobookid` extra.
        bookid = getIntent().getIntExtra("Twobookid", 0);
        // Must exist before any subject response arrives, because `loadData`'s callback calls
        // `mPresenter.setData`.
        mPresenter = new LearnDetailPresenter(this);

        // The request is asynchronous, so `reLoad` below runs first and `mPart5` is already set
        // when the response calls `loadData(mPart5)`.
        mDataMoudle();

        reLoad();

    }

    /**
     * Posts the book id with module 2 and builds the drawer's lesson list from the returned
     * unit/lesson tree.
     */
    private void mDataMoudle() {
        //请求获取用户单元名字 和 单元id
        FormBody requestBody = new FormBody
                .Builder()
                .add("appid", "1001")
                .add("bookId", bookid + "")
                .add("moduleId", "2")
                .build();
        Request request = new Request.Builder()
                .url(APPConfig.INSTANCE.url("https://api.tutor-books.example//student/getToturBookDirectory"))
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged, so the drawer stays empty and no lesson is loaded.
                Log.d("LessonGenduActivity", " 报错信息      " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread; parsing and view updates are
                // posted to the UI thread.
                final String string = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TalkItem", "请求下来的数据     " + string);
                        UnitListmBean unitListmBean = new Gson().fromJson(string, UnitListmBean.class);
                        // Flattens all units into one list with one entry per lesson, copying only
                        // the lesson id and name.
                        for (UnitListmBean.ResultBean.UnitListBean item2 : unitListmBean.getResult().getUnitList()) {
                            for (int j = 0; j < item2.getLessonList().size(); j++) {
                                UnitListmBean.ResultBean.UnitListBean.LessonListBean lessonListBean = new UnitListmBean.ResultBean.UnitListBean.LessonListBean();
                                lessonListBean.setLessonId(item2.getLessonList().get(j).getLessonId());
                                lessonListBean.setLessonName(item2.getLessonList().get(j).getLessonName());
                                unitListBeanList.add(lessonListBean);
                            }
                        }
                        // Builds a second list with exactly one entry per lesson, in the same
                        // order, carrying the unit's id and name. `isone` is "true" only for a
                        // unit's first lesson. Example: unit A with 2 lessons and unit B with 1
                        // gives [A true, A false, B true].
                        List<TetBean> list = new ArrayList<>();
                        list.clear();
                        for (int i = 0; i < unitListmBean.getResult().getUnitList().size(); i++) {
                            int unitId = unitListmBean.getResult().getUnitList().get(i).getUnitId();
                            String unitName = unitListmBean.getResult().getUnitList().get(i).getUnitName();
                            for (int j1 = 0; j1 < unitListmBean.getResult().getUnitList().get(i).getLessonList().size(); j1++) {
                                TetBean tetBean = new TetBean();
                                tetBean.setUnitId(unitId);
                                tetBean.setUnitName(unitName);
                                if (j1 == 0) {
                                    tetBean.setIsone("true");
                                } else {
                                    tetBean.setIsone("false");
                                }
                                list.add(tetBean);
                            }
                        }
                        // Copies unit data by index onto the flattened lessons; this relies on
                        // both lists coming from the same nested loops, so their sizes and orders
                        // match.
                        for (int i = 0; i < list.size(); i++) {
                            int unitId = list.get(i).getUnitId();
                            String unitName = list.get(i).getUnitName();
                            String isone = list.get(i).getIsone();

                            unitListBeanList.get(i).setUnitId(unitId);
                            unitListBeanList.get(i).setUnitName(unitName);
                            unitListBeanList.get(i).setIsone(isone);
                        }
                        // a book without lessons has nothing to select
                        if (unitListBeanList.isEmpty()) {
                            return;
                        }
                        //单元id开始
                        unitId = unitListBeanList.get(0).getUnitId();
                        lessonId = unitListBeanList.get(0).getLessonId();

                        adapter = new ListviewAdapter(unitListBeanList, LessonGenduActivity.this, 0);
                        adapter.setItemClickListener(LessonGenduActivity.this);
                        mylistview.setAdapter(adapter);
                        mylistview.setDividerHeight(0);
                        adapter.notifyDataSetChanged();

                        // Loads sentences into the fragment that `initData` installed via
                        // `reLoad`.
                        loadData(mPart5);

                    }
                });
            }
        });
    }

    /**
     * Requests the current `unitId`/`lessonId` for this book and user, then feeds the sentences to
     * `fragment`.
     */
    private void loadData(PartTalkFragment fragment) {
        // Each load collects into its own new list, so a response from an earlier load cannot
        // add its sentences to the list handed to the current fragment.
        final ArrayList<EssayRepeatItem> sentences = new ArrayList<>();
        mList = sentences;
        FormBody requestBody = new FormBody.Builder()
                .add("appid", "1001")
                .add("bookId", bookid + "")
                .add("moduleId", "2")
                .add("unitId", unitId + "")
                .add("lessonId", lessonId + "")
                .add("sid", userId)
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(APPConfig.INSTANCE.url("https://api.tutor-books.example//student/getToturBookSubject"))
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();
                Log.e("LessonGenduActivity", "请求下来的书籍对话信息     " + string);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReadingListBean readingListBean = new Gson().fromJson(string, ReadingListBean.class);
                        // A response without a result ends quietly, leaving the fragment without
                        // data.
                        if (readingListBean.getResult() == null){
                            return;
                        }
                        moduleId = readingListBean.getResult().getModuleId();
                        // The presenter gets the ids echoed back in the response, not the fields
                        // sent in the request.
                        mPresenter.setData(String.valueOf(readingListBean.getResult().getBookId()),
                                String.valueOf(readingListBean.getResult().getUnitId()),
                                String.valueOf(readingListBean.getResult().getLessonId()));
                        for (ReadingListBean.ResultBean.DialogReadingListBean item2 : readingListBean.getResult().getDialogReadingList()) {
                            // Called once per dialog in order, so the last call carries the last
                            // dialog's number.
                            fragment.setText(item2.getDialogNo());
                            for (ReadingListBean.ResultBean.DialogReadingListBean.SentenceListBean items : item2.getSentenceList()) {
                                // Only audio, sentence and comment come from the response; the
                                // other constructor arguments are passed as empty strings, 0,
                                // false and null.
                                EssayRepeatItem essayRepeatItem = new EssayRepeatItem(items.getAudio(), items.getSentence(), items.getSentenceComment(), "",
                                        "", "", "", 0, "", false, null);
                                sentences.add(essayRepeatItem);

                            }
                        }
                        Log.e("TAG", "size ---->" + sentences.size());
                        // Uses the fragment captured at call time, not the current `mPart5`. A
                        // late response therefore reaches the fragment it was requested for.
                        fragment.setData(sentences);
                    }
                });
            }

            // Failures are ignored; the fragment simply receives no data.
            @Override
            public void onFailure(Call call, IOException e) {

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
        ivTopRightGenDu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLeftLayout(view);
            }
        });
    }


    /**
     * Finishing the fragment's exercise opens the completion dialog; `bean` and `currentFragment`
     * are not used.
     */
    @Override
    public void onFinish(SubjectResultBean bean, BaseStudentFragment currentFragment) {
        showFullDialog();
    }

    @Override
    public void onNext(double score, int qid, List<String> resultRep) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Only `duration` is forwarded to the current fragment, together with a single-space string;
     * `filePath`, `trueTime` and `qid` are not passed on.
     */
    @Override
    public void onUploadAudio(String filePath, int duration, int trueTime, String qid) {
        mPart5.uploadAudio(" ", duration);
    }

    @Override
    public void showProgress(String msg, int size) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onNullData(BaseStudentFragment currentFragment) {

    }

    @Override
    public void getOssSuccess(OSSBean result, int statue) {

    }

    @Override
    public void uploadAudioWin(String url, int second, int result) {

    }

    @Override
    public void uploadAudioFailed(String msg) {

    }

    @Override
    public void submitResultFailed(String msg) {

    }

    @Override
    public void submitResultFailed(ApiException e) {

    }

    @Override
    public void showHintText(String content, boolean Success, int showTime) {

    }

    /**
     * A successful submit opens the same completion dialog as `onFinish`.
     */
    @Override
    public void submitResultWin(SubmitBean submitBean) {
        showFullDialog();
    }

    @Override
    public void loadQuestionFailed(boolean isPassage) {

    }

    @Override
    public void userErr(String msg) {

    }

    private String nextStr = "";

    /**
     * Picks the label from `position`: with 5 lessons, position 4 equals size−1 and gives "完成",
     * while any lower position gives "继续". The dialog is built once. Its listener reads `position`
     * at click time, so it always reflects the current lesson.
     */
    private void showFullDialog() {
        if (position == unitListBeanList.size() - 1) {
            nextStr = "完成";
        } else {
            nextStr = "继续";
        }
        if (learnFullDialog == null) {
            learnFullDialog = new LearnCataDialog(this, false);
            learnFullDialog.setOnActionListener(new LearnCataDialog.OnActionListener() {
                @Override
                public void onCloseClick() {
                    finish();
                }

                @Override
                public void onNextClick() {
                    // On the last lesson, next finishes the activity. Otherwise it advances one
                    // index and reuses `onItemClick`, which reloads that lesson.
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

                // Redoes the same lesson: `unitId` and `lessonId` are unchanged, and a new
                // fragment is installed before loading.
                @Override
                public void onReworkClick() {
                    reLoad();
                    loadData(mPart5);
                }
            });
        }
        // Every completion shows the same fixed text, whatever the score.
        learnFullDialog.updateData("棒棒哒", "");
        learnFullDialog.show();
    }

    public void openLeftLayout(View view) {
        if (drawerLayout.isDrawerOpen(main_left_drawer_layout)) {
            drawerLayout.closeDrawer(main_left_drawer_layout);
        } else {
            drawerLayout.openDrawer(main_left_drawer_layout);
        }
    }

    @Override
    public void updateLearnDetail(List<LearnPartBean> list) {

    }

    @Override
    public void updatePartList(SubjectListBean subjectListBean) {

    }

    /**
     * Entry point for both drawer clicks and the dialog's next button. It stores the index and the
     * ids for `loadData`. It rebuilds the adapter so the new index is highlighted. `reLoad` runs
     * before `loadData` so the sentences go to the new fragment.
     */
    @Override
    public void onItemClick(int position) {
        this.position = position;
        unitId = unitListBeanList.get(position).getUnitId();
        lessonId = unitListBeanList.get(position).getLessonId();

        adapter = new ListviewAdapter(unitListBeanList, LessonGenduActivity.this, position);
        adapter.setItemClickListener(LessonGenduActivity.this);
        mylistview.setAdapter(adapter);
        mylistview.setDividerHeight(0);
        adapter.notifyDataSetChanged();
        Log.e("tag", position + "00000000000000" + unitId + "000000" + lessonId);
        reLoad();
        loadData(mPart5);

        // The drawer is closed only if open, so the same path works when it was never opened.
        if (drawerLayout.isDrawerOpen(main_left_drawer_layout)) {
            drawerLayout.closeDrawer(main_left_drawer_layout);
        }
    }

    /**
     * Created lazily in `showFullDialog` and kept for the activity's lifetime.
     */
    private LearnCataDialog learnFullDialog;
    private LearnDetailPresenter mPresenter;
}
