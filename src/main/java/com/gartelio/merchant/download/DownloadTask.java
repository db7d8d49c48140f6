/*
 * Downloads one URL into a file in the storage directory's "TEMPDir" folder and moves it to the
 * final path once all expected bytes have arrived. start hands a DownloadThread to the shared
 * executor. The thread reads 4 KB chunks and updates downloadedSize and totalSize, then posts
 * state changes to a Handler that calls every listener on the handler's thread. pause and cancel
 * clear the thread's active flag and drop it. A later start creates a fresh thread, which resumes
 * with an HTTP Range request if the temporary file still exists.
 */
package com.gartelio.merchant.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.gartelio.merchant.util.StorageUtil;

import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadTask {

    /**
     * Set by DownloadManager and called after onFinish, so the manager drops the finished task.
     */
    private TaskRemovedListener finishListener;
    private int MSG_START = 0;
    private int MSG_PAUSE = 1;
    private int MSG_PROGRESS = 2;
    private int MSG_ERROR = 3;
    private int MSG_FINISH = 4;
    private int MSG_STOP = 5;
    private String tempDir = "";
    /**
     * When true, progress survives pause and stop, and failed attempts are retried up to
     * maxRetries. When false, a pause, stop or error resets downloadedSize to 0.
     */
    private boolean resumable = false;
    private ThreadPoolExecutor executor;
    /**
     * DownloadManager keys entries as "private" and "public", so a task holds at most one listener
     * per key.
     */
    private HashMap<String, DownloadListener> listeners;
    private long totalSize = 0;
    private long downloadedSize = 0;
    private DownloadThread thread;
    private DownloadInfo info;
    /**
     * Counts failed attempts of the current run. Pause, cancel and completion set it to maxRetries
     * so the loop in run exits.
     */
    private int retryCount = 0;
    private int maxRetries = 3;
    private boolean running = false;


    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
     * task. That thread must have a Looper, and every listener callback runs on it rather than on
     * the download thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MSG_START) {
                notifyStart();
            } else if (msg.what == MSG_PAUSE) {
                notifyPause();
            } else if (msg.what == MSG_PROGRESS) {
                notifyProgress();
            } else if (msg.what == MSG_ERROR) {
                notifyError();
            } else if (msg.what == MSG_FINISH) {
                notifyFinish();
            } else if (msg.what == MSG_STOP) {
                notifyStop();
            }
        }
    };

    public DownloadTask(Context context, DownloadInfo info, ThreadPoolExecutor executor, boolean resumable, boolean saveProgress) {

        this.resumable = resumable;
        this.executor = executor;
        this.totalSize = info.getTotalSize();
        this.downloadedSize = info.getDownloadedSize();
        this.listeners = new HashMap<>();
        this.info = info;
        this.tempDir = StorageUtil.getStorageDir(context) + "/" + "TEMPDir";

        // Copies downloadedSize into info only when the task is resumable.
        if (saveProgress)
            saveProgress();
    }

    public String getName() {
        return info.getName();
    }

    /**
     * Does nothing while a thread exists, so repeated calls never start a second download. The
     * DownloadThread is only passed to the pool as a Runnable and is never started as a thread of
     * its own.
     */
    public void start() {
        if (thread == null) {
            retryCount = 0;
            running = true;
            handler.sendEmptyMessage(MSG_START);
            thread = new DownloadThread();
            executor.execute(thread);
        }

    }

    public void cancel() {
        if (thread != null) {
            running = false;
            thread.cancel();
            // executor.remove takes the thread out of the queue if it has not begun. A thread that
            // is already running stops at its next read through its active flag.
            executor.remove(thread);
            thread = null;
        }
    }

    public void pause() {
        if (thread != null) {
            running = false;
            thread.pause();
            executor.remove(thread);
            thread = null;
        }
    }

    public void addListener(String key, DownloadListener listener) {
        // A null listener removes the key instead of storing null.
        if (listener == null)
            removeListener(key);
        else
            listeners.put(key, listener);

    }

    public void removeListener(String key) {
        if (listeners.containsKey(key)) {
            listeners.remove(key);
        }
    }


    public void setFinishListener(TaskRemovedListener listener) {
        this.finishListener = listener;
    }


    /**
     * Stops through the thread's pause, so listeners still get onPause. Only the temporary file is
     * deleted, never the file at info's final path.
     */
    public void delete() {
        if (thread != null) {
            running = false;
            thread.pause();
            thread = null;
        }
        File targetFile = new File(tempDir + File.separator + info.getFileName());
        if (targetFile.exists()) {
            targetFile.delete();
        }
    }


    public boolean isRunning() {
        return running;
    }


    /**
     * Copies the current downloadedSize into info on every call, so each notification carries the
     * latest count.
     */
    public DownloadInfo getInfo() {
        info.setDownloadedSize(downloadedSize);
        return info;
    }


    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * Returns true if the folder already exists or mkdirs created it.
     */
    private boolean ensureTempDir() {
        try {
            String tempDir = this.tempDir;
            File targetFile = new File(tempDir);
            if (targetFile.exists()) {
                return true;
            }
            boolean result = targetFile.mkdirs();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void saveProgress() {
        if (resumable) {
            info.setDownloadedSize(downloadedSize);
        }
    }

    private void notifyStart() {
        if (!listeners.isEmpty()) {
            Iterator<DownloadListener> it = listeners.values().iterator();
            while (it.hasNext()) {
                it.next().onStart(getInfo());
            }
        }
    }

    private void notifyProgress() {
        if (!listeners.isEmpty()) {
            Iterator<DownloadListener> it = listeners.values().iterator();
            while (it.hasNext()) {
                it.next().onProgress(getInfo(), resumable);
            }
        }
    }

    private void notifyPause() {
        // A non-resumable task forgets its progress here, so the next start requests from byte 0.
        if (!resumable)
            downloadedSize = 0;
        if (!listeners.isEmpty()) {
            Iterator<DownloadListener> it = listeners.values().iterator();
            while (it.hasNext()) {
                it.next().onPause(getInfo(), resumable);
            }
        }
    }

    private void notifyStop() {
        if (!resumable)
            downloadedSize = 0;
        if (!listeners.isEmpty()) {
            Iterator<DownloadListener> it = listeners.values().iterator();
            while (it.hasNext()) {
                it.next().onStop(getInfo(), resumable);
            }
        }
    }

    private void notifyError() {
        if (!listeners.isEmpty()) {
            Iterator<DownloadListener> it = listeners.values().iterator();
            while (it.hasNext()) {
                it.next().onError(getInfo());
            }
        }
    }

    /**
     * Listeners run first, and then the manager removes the task, after which it can no longer be
     * found by name.
     */
    private void notifyFinish() {
        if (!listeners.isEmpty()) {
            Iterator<DownloadListener> it = listeners.values().iterator();
            while (it.hasNext()) {
                it.next().onFinish(getInfo());
            }
        }
        if (finishListener != null) {
            finishListener.onTaskRemoved(info.getName());
        }
    }

    class DownloadThread extends Thread {

        private URL url;
        private RandomAccessFile outputFile;
        private HttpURLConnection connection;
        private int lastProgress = -1;
        /**
         * Volatile because pause and cancel set it from another thread while run reads it in the
         * copy loop.
         */
        private volatile boolean active = true;
        private InputStream inputStream;

        public DownloadThread() {
        }

        @Override
        public void run() {
            // In resumable mode, each failed attempt increments retryCount and loops again, for at
            // most three attempts. Completion, pause and cancel set retryCount to maxRetries to
            // leave.
            while (retryCount < maxRetries) {

                try {
                    // Already complete: report 100 percent, move the file into place and finish
                    // without opening a connection.
                    if (downloadedSize == totalSize && totalSize > 0) {

                        // Cleared on the worker before the finish message is posted, so isRunning
                        // already returns false in onFinish.
                        running = false;
                        Message msg = new Message();
                        msg.what = MSG_PROGRESS;
                        msg.arg1 = 100;
                        handler.sendMessage(msg);
                        handler.sendEmptyMessage(renameTempFile() ? MSG_FINISH : MSG_ERROR);
                        retryCount = maxRetries;
                        thread = null;
                        break;

                    } else {

                        url = new URL(info.getUrl());
                        connection = (HttpURLConnection) url.openConnection();
                        // The connect timeout is 5 s and the read timeout 10 s. The identity
                        // encoding asks the server not to compress, so the content length matches
                        // the bytes that are read and written.
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(10000);
                        connection.setRequestProperty("Accept-Encoding", "identity");

                        // With no known total, prepareFile takes the length from the response and
                        // creates the temporary file.
                        if (totalSize < 1) {
                            prepareFile();
                        } else {
                            //根据本地是否存在文件,判断是否增加"Range" http头部参数
                            File temFile = new File(tempDir, info.getFileName());
                            if (temFile.exists()) {
                                outputFile = new RandomAccessFile(tempDir + File.separator + info.getFileName(), "rwd");
                                outputFile.seek(downloadedSize);
                                // For example, with 300000 bytes saved the header is
                                // "bytes=300000-" and writing continues at offset 300000; a 206
                                // reply keeps that offset.
                                connection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                                // A server that ignores Range answers 200 with the whole file,
                                // which is then written from the start.
                                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    downloadedSize = 0;
                                    outputFile.seek(0);
                                }
                            } else {
                                // The temporary file is gone, so the sizes are reset and the whole
                                // file is fetched again.
                                totalSize = 0;
                                downloadedSize = 0;
                                saveProgress();
                                prepareFile();
                            }
                        }

                        inputStream = connection.getInputStream();
                        byte[] buffer = new byte[4096];
                        int readSize = 0;
                        while ((readSize = inputStream.read(buffer)) != -1 && active) {
                            outputFile.write(buffer, 0, readSize);
                            downloadedSize += readSize;
                            // For example, 1048576 of 4194304 bytes gives 25. A message is posted
                            // only when the integer percentage rises, which limits a thread to
                            // about 101 progress messages.
                            int progress = (int) (100 * (downloadedSize) / totalSize);
                            if (progress > lastProgress) {
                                lastProgress = progress;
                                handler.sendEmptyMessage(MSG_PROGRESS);
                            }

                        }

                        // Only a full-length download is moved to the final path. A read cut short
                        // by pause leaves the temporary file for resuming; a connection that ends
                        // early while active fails this attempt.
                        if (downloadedSize == totalSize) {
                            // If the move fails, the temporary file is deleted and onError
                            // follows, so the next start begins from scratch.
                            boolean fileStatus = renameTempFile();
                            if (fileStatus) {
                                handler.sendEmptyMessage(MSG_FINISH);
                            } else {
                                //删除文件
                                File targetFile = new File(tempDir + File.separator + info.getFileName());
                                targetFile.delete();
                                handler.sendEmptyMessage(MSG_ERROR);
                            }

                            thread = null;
                            running = false;
                        } else if (active) {
                            throw new EOFException("Connection ended at " + downloadedSize + " of " + totalSize + " bytes");
                        }
                        // Also reached after a pause or cancel ends the read early; the stop
                        // message was already posted by that call.
                        retryCount = maxRetries;
                        break;
                    }
                } catch (Exception e) {
                    // An inactive thread was stopped deliberately, and its listeners were already
                    // told by pause or cancel, so the error is not reported.
                    if (active) {
                        if (resumable) {
                            retryCount++;
                            if (retryCount >= maxRetries) {
                                // Progress is saved only when the total is known, because resuming
                                // needs both sizes for the Range request.
                                if (totalSize > 0)
                                    saveProgress();
                                executor.remove(thread);
                                thread = null;
                                running = false;
                                handler.sendEmptyMessage(MSG_ERROR);
                            }

                        } else {

                            // A non-resumable task gives up after the first failure and starts
                            // over from 0 next time.
                            downloadedSize = 0;
                            retryCount = maxRetries;
                            thread = null;
                            running = false;
                            handler.sendEmptyMessage(MSG_ERROR);
                        }
                    } else {
                        retryCount = maxRetries;
                    }
                    e.printStackTrace();

                } finally {

                    // Each resource is closed in its own try, so a failing close does not skip the
                    // others. This runs after every attempt, retries included.
                    try {
                        if (connection != null)
                            connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (inputStream != null)
                            inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (outputFile != null)
                            outputFile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }

        public void cancel() {
            active = false;
            retryCount = maxRetries;
            // Unlike pause, this saves no progress.
            handler.sendEmptyMessage(MSG_STOP);
        }

        public void pause() {
            active = false;
            retryCount = maxRetries;
            // Saves only when the total is known, so there is an offset to resume from.
            if (totalSize > 0) {
                saveProgress();
            }
            handler.sendEmptyMessage(MSG_PAUSE);
        }

        private void prepareFile() throws Exception {
            // For example, a length of 2048 preallocates a 2048-byte file, which is why progress
            // comes from downloadedSize rather than the file's size. With no positive length, no
            // file is opened and totalSize stays 0.
            long fileSize = connection.getContentLength();
            if (fileSize > 0) {
                ensureTempDir();
                outputFile = new RandomAccessFile(tempDir + File.separator + info.getFileName(), "rwd");
                outputFile.setLength(fileSize);
                info.setTotalSize(fileSize);
                totalSize = fileSize;
                if (active)
                    saveProgress();
            }
        }

    }

    /**
     * Replaces any file already at the final path and creates its parent folder, taken as
     * everything before the last "/", which the path must contain. Returns whether the rename
     * succeeded.
     */
    public boolean renameTempFile() {

        File targetFile = new File(info.getFilePath());
        if (targetFile.exists()) {
            targetFile.delete();
        }

        File currentFile = new File(tempDir + File.separator + info.getFileName());
        String filepath = info.getFilePath();
        String newDir = filepath.substring(0, filepath.lastIndexOf("/"));

        File file = new File(newDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return currentFile.renameTo(targetFile);

    }

    /**
     * Implemented by DownloadManager to drop a finished task from its list.
     */
    public interface TaskRemovedListener {

        public void onTaskRemoved(String taskName);

    }
}
