/*
 * Callbacks that report a download's start, its progress value, the finished path and a failure
 * message.
 */
package student.user.utils;

public interface DownloadListener {
    void onStart();

    void onProgress(int progress);

    void onFinish(String path);//下载完成

    void onFailure(String error);//下载失败
}
