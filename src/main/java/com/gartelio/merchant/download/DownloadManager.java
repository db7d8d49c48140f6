/*
 * Keeps the app's DownloadTasks, each identified by its name, and runs their downloads on one
 * shared five-thread pool. addTask validates the name and the target file, builds a DownloadInfo,
 * starts the task and registers either the caller's listener or the global one. The other methods
 * find a task by name and forward start, pause, cancel, delete and listener changes to it. A
 * finished task reports back through taskListener, which removes it from the list. The active flag
 * decides whether tasks can resume.
 */
package com.gartelio.merchant.download;

import android.content.Context;

import com.gartelio.merchant.util.LogUtils;
import com.gartelio.merchant.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {

    /**
     * Tasks keep insertion order. Names are unique because validateTask rejects a name that is
     * already present.
     */
    private ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
    private Context context;
    private ThreadPoolExecutor executor;
    private final int maxConcurrent = 5;
    private DownloadListener globalListener;
    private DownloadTask.TaskRemovedListener taskListener = null;
    private boolean active = false;
    private List<String> taskNames = new ArrayList<>();

    public DownloadManager(Context context) {

        this.context = context;
        initExecutor(context);
    }

    public List<String> getTaskNames() {
        return taskNames;
    }

    private void initExecutor(Context context) {

        // Core and maximum size are both maxConcurrent, so at most five downloads run at once and
        // the rest wait in a queue of up to 2000. Any execute call beyond that is rejected by the
        // pool's default policy with RejectedExecutionException.
        executor = new ThreadPoolExecutor(maxConcurrent, maxConcurrent, 30, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(2000));
        // Called from a task's handler after onFinish. The break matters: without it, the loop
        // would index past the end of the shortened list.
        taskListener = new DownloadTask.TaskRemovedListener() {

            @Override
            public void onTaskRemoved(String taskName) {
                int count = tasks.size();
                for (int i = 0; i < count; i++) {
                    DownloadTask task = tasks.get(i);
                    if (task.getName().equals(taskName)) {
                        tasks.remove(task);
                        break;
                    }
                }
            }
        };
    }


    public void setActive( boolean active ) {

        // Only a change from false to true marks existing tasks as resumable. Setting false leaves
        // current tasks as they are and affects only tasks added later.
        if (this.active == false && active == true) {
            int count = tasks.size();
            for (int i = 0; i < count; i++) {
                DownloadTask task = tasks.get(i);
                task.setResumable(true);
            }
        }
        this.active = active;
    }

    public int addTask( String taskName, String url, String filename,
                        DownloadListener listener ) {
        // Uses the default path and resumeDownload false, so an existing file with that name in
        // the storage directory makes this return -1.
        return addTask(taskName, url, filename, null, false, listener);
    }

    public int addTask( String taskName, String url, String filename,
                        boolean resumeDownload, DownloadListener listener ) {
        return addTask(taskName, url, filename, null, resumeDownload,
                listener);
    }

    /**
     * Returns 1 when the task was added and started, 0 when the name is taken, and -1 when the
     * target file exists and resumeDownload is false. A null taskName falls back to the file name.
     */
    public int addTask( String taskName, String url, String filename,
                        String filepath, boolean resumeDownload,
                        DownloadListener listener ) {

        if (taskName == null) {
            taskName = filename;
        }
        int validResult = validateTask(taskName, filename, filepath,
                resumeDownload);
        if (validResult != 1) {
            return validResult;
        }

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadedSize(0);
        downloadInfo.setTotalSize(0);
        downloadInfo.setName(taskName);
        downloadInfo.setFileName(filename);
        downloadInfo.setUrl(url);

        // The default target is the storage directory plus the file name, the same path
        // validateTask checked.
        if (filepath == null) {
            downloadInfo.setFilePath(StorageUtil.getStorageDir(context) + File.separator + filename);
        } else {
            downloadInfo.setFilePath(filepath);
        }

        // The task's resumable flag follows the manager's active flag at creation time.
        DownloadTask task = new DownloadTask(context, downloadInfo, executor,
                active, true);
        task.setFinishListener(taskListener);

        if (active) {
            task.setResumable(true);
        } else {

            task.setResumable(false);
        }
        // start posts its start message to the task's handler instead of calling listeners
        // directly. When this runs on the handler's thread, the listener added just below still
        // receives onStart.
        task.start();

        // A new task gets either its own "private" listener or the global one under "public",
        // never both. A null global listener registers nothing.
        if (listener != null) {
            task.addListener("private", listener);
        } else {

            task.addListener("public", globalListener);
        }
        tasks.add(task);

        return 1;

    }


    /**
     * Returns 0 for a duplicate name. If the target file exists, it is deleted when resumable is
     * true and -1 is returned when it is false; otherwise the result is 1. For example, "x.apk"
     * already in the storage directory with resumable false gives -1.
     */
    private int validateTask( String taskName, String filename,
                              String filepath, boolean resumable ) {

        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            DownloadTask task = tasks.get(i);
            if (task.getName().equals(taskName)) {
                return 0;
            }
        }

        if (filepath == null) {
            File file = new File(StorageUtil.getStorageDir(context)
                    + File.separator + filename);
            if (file.exists()) {
                if (resumable) {
                    file.delete();
                } else {

                    return -1;
                }
            }
        } else {
            File file = new File(filepath);
            if (file.exists()) {
                if (resumable) {
                    file.delete();
                } else {

                    return -1;
                }
            }
        }
        return 1;
    }

    /**
     * Stops the task, deletes its temporary file and drops it from the list, acting only on the
     * first match. A file already moved to its final path stays.
     */
    public void removeTask( String taskname ) {

        int count = tasks.size();
        for (int i = 0; i < count; i++) {

            DownloadTask task = tasks.get(i);
            if (task.getName().equals(taskname)) {

                task.delete();
                tasks.remove(task);
                break;
            }
        }
    }


    /**
     * Returns a new list of names, so changing it does not affect the tasks.
     */
    public ArrayList<String> getTaskKeys() {

        ArrayList<String> list = new ArrayList<String>();
        int count = tasks.size();
        for (int i = 0; i < count; i++) {

            list.add(tasks.get(i).getName());
        }
        return list;
    }


    /**
     * Returns fresh copies whose sizes are fixed at the time of this call. getInfo first copies
     * the task's current downloaded size into its info.
     */
    public ArrayList<DownloadItem> getTaskItems() {

        ArrayList<DownloadItem> list = new ArrayList<>();

        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            DownloadTask task = tasks.get(i);
            DownloadInfo downloadInfo = task.getInfo();

            DownloadItem downloadItem = new DownloadItem();
            downloadItem.setFileName(downloadInfo.getFileName());
            downloadItem.setRunning(task.isRunning());
            downloadItem.setName(downloadInfo.getName());
            downloadItem.setTotalSize(downloadInfo.getTotalSize());
            downloadItem.setDownloadedSize(downloadInfo.getDownloadedSize());
            list.add(downloadItem);

        }

        return list;
    }


    /**
     * Returns true whenever the name is found, even if the task is already running, in which case
     * start does nothing.
     */
    public boolean startTask( String taskName ) {
        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            DownloadTask task = tasks.get(i);
            if (task.getName().equals(taskName)) {
                task.start();
                return true;
            }
        }

        return false;
    }


    public void pauseTask( String taskName ) {
        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            DownloadTask task = tasks.get(i);
            if (task.getName().equals(taskName)) {
                // The temporary file stays, so a later startTask can continue from the saved
                // offset with a Range request.
                task.pause();
                break;
            }
        }
    }


    public void cancelTask( String taskName ) {
        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            DownloadTask task = tasks.get(i);
            if (task.getName().equals(taskName)) {
                // The task stays in the list; its listeners receive onStop instead of onPause.
                task.cancel();
                break;
            }
        }
    }


    public void startAll() {
        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            DownloadTask task = tasks.get(i);
            task.start();
        }
    }


    /**
     * Used by the service on destroy. Only tasks with a live thread save progress and post
     * onPause.
     */
    public void pauseAll() {
        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            DownloadTask task = tasks.get(i);
            LogUtils.logWithTag("tag", "stopAllTask:" + task.getName());
            task.pause();
        }
    }


    /**
     * Replaces the task's "private" listener; a null listener removes it through addListener.
     */
    public void setTaskListener( String taskName, DownloadListener listener ) {
        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            DownloadTask task = tasks.get(i);
            if (task.getName().equals(taskName)) {
                task.addListener("private", listener);
                break;
            }
        }
    }


    public void setGlobalListener( DownloadListener listener ) {
        // The stored listener is used for tasks added later without their own listener, and it is
        // also set under "public" on every current task. Null removes those entries.
        this.globalListener = listener;
        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            DownloadTask task = tasks.get(i);
            task.addListener("public", listener);
        }
    }


    /**
     * Removes only the "private" entry; any "public" global listener stays attached.
     */
    public void removeListener( String taskName ) {
        DownloadTask task = findTask(taskName);
        if (task != null)
            task.removeListener("private");
    }


    public void removeAllListeners() {
        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            DownloadTask task = tasks.get(i);
            task.removeListener("public");
        }
    }


    public boolean isTaskRunning( String taskName ) {
        DownloadTask task = findTask(taskName);
        return (task != null ? task.isRunning() : false);
    }

    /**
     * Unlike the loops above, this lookup accepts a null name and returns null for it.
     */
    private DownloadTask findTask( String taskname ) {
        DownloadTask task = null;
        for (int i = 0; i < tasks.size(); i++) {
            task = tasks.get(i);
            if (taskname != null && taskname.equals(task.getName()))
                return task;
        }
        task = null;
        return task;
    }

    /**
     * Returns null when no task has that name.
     */
    public DownloadItem getTaskItem(String taskName) {

        DownloadItem downloadItem = null;
        DownloadTask task = findTask(taskName);

        if (task != null) {
            DownloadInfo downloadInfo = task.getInfo();
            if (downloadInfo != null) {
                downloadItem = new DownloadItem();
                downloadItem.setFileName(downloadInfo.getFileName());
                downloadItem.setRunning(task.isRunning());
                downloadItem.setName(downloadInfo.getName());
                downloadItem.setDownloadedSize(downloadInfo.getDownloadedSize());
                downloadItem.setTotalSize(downloadInfo.getTotalSize());
            }
        }
        return downloadItem;
    }
}
