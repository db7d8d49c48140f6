/*
 * Holds a plain snapshot of one download: its names, its sizes and whether it is running.
 * DownloadManager builds it from a task's DownloadInfo. The class derives a percentage and a file
 * extension from those fields.
 */
package com.gartelio.merchant.download;

public class DownloadItem {

    private String name;
    private String fileName;
    private long totalSize = 0;
    private long downloadedSize = 0;
    private boolean running;

    public boolean getRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Integer percentage, truncated: 512 of 2048 bytes gives 100*512/2048 = 25. A zero total
     * returns 0 instead of dividing by zero.
     */
    public int getProgress() {

        return (totalSize == 0 ? 0 : (int) (100 * (downloadedSize)
                / totalSize));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the lower-cased suffix from the last dot onward, dot included, so "Report.PDF" gives
     * ".pdf". Returns null when fileName is null or has no dot.
     */
    public String getExtension() {

        if (fileName != null) {
            String temFileName = fileName.toLowerCase();
            int index = temFileName.lastIndexOf(".");
            if (index != -1) {
                String ext = temFileName.substring(temFileName.lastIndexOf("."), temFileName.length());
                return ext;
            }
        }
        return null;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
