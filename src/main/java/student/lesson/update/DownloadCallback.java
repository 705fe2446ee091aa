/*
 * Callbacks a downloader reports through: name, preparation, size, progress, result and a cancel
 * query.
 */
package student.lesson.update;

public interface DownloadCallback {
    void onFileName(String name);

    void onDownloadPreare();

    void onDownloadFileSize(int size);

    void onChangeProgress(int progress);

    void onCompleted(boolean isSuccess, String path);

    boolean onCancel();
}
