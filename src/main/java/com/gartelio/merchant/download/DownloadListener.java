package com.gartelio.merchant.download;

/**
 * 下载监听类(下载状态回调){@link DownloadManager}类的各个增加下载接口都需要传入DownloadListener的子类，用于在下载进度发生变化时候的提供回调接口。<br />
 * 以下为各个Task方法回调接口的触发触发时机。<br />
 *
 * @see #onStart(DownloadInfo)    当任务启动的时候回调该方法。<br />
 * @see #onProgress(DownloadInfo)   当任何下载任务的下载进度发生变化的时候都会回调该方法。<br />
 * @see #onStop(DownloadInfo)   当任务使用了{@link DownloadTask#cancel()}方法修改下载状态的时候回调该方法。<br />
 * @see #onPause(DownloadInfo)   当任务使用了{@link DownloadTask#pause()}方法修改下载状态的时候回调该方法。<br />
 * @see #onError(DownloadInfo)   当任务在执行过程中发生错误的时候回调该方法。<br />
 * @see #onFinish(DownloadInfo)   当任务下载完成的时候回调该方法。<br />
 */
public interface DownloadListener {

    void onStart(DownloadInfo downloadInfo);

    /**
     * isResumeDownload is the task's resumable flag at the moment of the callback.
     */
    void onProgress(DownloadInfo downloadInfo, boolean isResumeDownload);

    void onStop(DownloadInfo downloadInfo, boolean isResumeDownload);

    /**
     * When the flag is false, the downloaded size in the info has already been reset to 0.
     */
    void onPause(DownloadInfo downloadInfo, boolean isResumeDownload);

    void onError(DownloadInfo downloadInfo);

    void onFinish(DownloadInfo downloadInfo);

}
