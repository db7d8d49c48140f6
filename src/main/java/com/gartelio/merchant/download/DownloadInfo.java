/*
 * A mutable bean with a getter and setter for each field and no logic, so any progress figure is
 * worked out by its callers.
 */
package com.gartelio.merchant.download;

/**
 * A download's state: its task name, URL, file name and path, and the bytes done of the total.
 */
public class DownloadInfo {
    private String name;
    private String url;
    private String fileName;
    private String filePath;
    private long downloadedSize;
    /**
     * totalSize is 0 until it is set. A percentage from downloadedSize * 100 / totalSize needs a
     * non-zero total; for example, 512 of 2048 bytes gives 25.
     */
    private long totalSize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
