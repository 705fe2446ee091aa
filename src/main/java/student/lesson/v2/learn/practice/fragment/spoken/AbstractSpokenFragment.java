/*
 * Base for spoken-practice fragments: holds the question data and practice id, records a start
 * time and a test flag in initData, and uploads answer data to OSS as UTF-8 JSON bytes. Each
 * upload's task is kept so onDestroyView can cancel unfinished ones. Results reach the subclass
 * through uploadOssSuccess or uploadOssFailed, posted through the fragment's view.
 */
package student.lesson.v2.learn.practice.fragment.spoken;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lib.common.net.oss.Callback;
import lib.common.net.oss.OssUtils;
import lib.student.utils.SPUtils;
import student.lesson.beans.OssQuestionBean;
import student.lesson.question.utils.HomeworkUtil;
import student.lesson.v2.learn.practice.AbstractPracticeFragment;

/**
 * 口语类题型的基类：题目数据、计时、测试标记，以及把作答结果以 JSON 上传到 OSS。
 * 上传结果通过 uploadOssSuccess(结果地址) / uploadOssFailed(原因) 交给子类提交。
 */
public abstract class AbstractSpokenFragment extends AbstractPracticeFragment {

    /** OSS 中存放作答 JSON 的配置类型，及未取到配置时的默认值 */
    private static final int JSON_OSS_TYPE = 4;
    private static final String DEFAULT_BUCKET = "quxue-data";
    private static final String DEFAULT_OBJECT_KEY = "scene_course/reading/test_record/";

    protected OssQuestionBean mData;
    protected String practiceId;
    protected long startTime;
    private boolean isTest;
    private final List<OSSAsyncTask<?>> resultTasks = new ArrayList<>();

    public void setData(OssQuestionBean data, String practiceId) {
        this.mData = data;
        this.practiceId = practiceId;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle args = getArguments();
        // With no arguments, isTest is false; startTime is stamped at this same point.
        isTest = args != null && args.getBoolean("isTest", false);
        startTime = System.currentTimeMillis();
    }

    public boolean isTest() {
        return isTest;
    }

    /**
     * 作答数据转 JSON 上传，成功后回调 uploadOssSuccess(文件地址)
     */
    protected void uploadResultToOss(Object data) {
        // Null data or no context ends the upload quietly, so neither result method is called.
        if (data == null || getMContext() == null) return;
        String bucket = SPUtils.getInstance().getOssBucket(JSON_OSS_TYPE);
        String objectKey = SPUtils.getInstance().getOssObjectKey(JSON_OSS_TYPE);
        // Empty stored settings for type 4 fall back to the default bucket and key prefix.
        if (TextUtils.isEmpty(bucket)) bucket = DEFAULT_BUCKET;
        if (TextUtils.isEmpty(objectKey)) objectKey = DEFAULT_OBJECT_KEY;
        byte[] json = new Gson().toJson(data).getBytes(StandardCharsets.UTF_8);
        // The task is kept so onDestroyView can cancel it while it is still running.
        resultTasks.add(OssUtils.Companion.getInstance(getMContext()).uploadByteArray(bucket, objectKey, new Callback() {
            @Override
            public void onSuccess(String result) {
                View view = getView();
                // Results are posted to the view so subclass handlers run on the main thread, and
                // they are dropped if the view is already gone.
                if (view != null) view.post(() -> uploadOssSuccess(result));
            }

            @Override
            public void onFailure(String message) {
                View view = getView();
                if (view != null) view.post(() -> {
                    // A failure shows a retry toast before the subclass receives the reason.
                    showToast("提交失败，请重新提交", Toast.LENGTH_SHORT);
                    uploadOssFailed(message);
                });
            }

            @Override
            public void onProgress(long progress, long totalSize) {
            }
        }, HomeworkUtil.INSTANCE.getUploadOssFileName(getUid()), json));
    }

    public abstract void uploadOssSuccess(String result);

    public abstract void uploadOssFailed(String message);

    @Override
    public void onDestroyView() {
        for (OSSAsyncTask<?> task : resultTasks) {
            if (!task.isCompleted()) task.cancel();
        }
        super.onDestroyView();
    }
}
