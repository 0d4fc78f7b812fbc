/*
 * Plain mutable record of one download, written to and read from the center's JSON file by Gson,
 * which fills the private fields by name. fileLength, progress and downloadState are volatile, so
 * a value written by a download thread is seen by observers reading it on the main thread. No
 * constant names state 0; a new record starts there because an int field defaults to 0.
 */
package com.lecloud.sdk.download.info;

/**
 * One download record, as stored in the download center's file. States: 0 idle, 1 downloading,
 * 2 stopped, 3 finished, 4 failed. progress and fileLength are in bytes.
 */
public class LeDownloadInfo {

    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_FAILED = 4;

    /**
     * The key the center files the record under; if two stored records share an id, only the last
     * one read is kept.
     */
    private long id;
    private String uu;
    private String vu;
    private String fileName;
    private String fileSavePath;
    /**
     * An empty value makes the center resolve uu and vu to a URL before any transfer starts.
     */
    private String downloadUrl;
    /**
     * Set to the bytes already kept plus the response's content length, e.g. 1000 kept plus 4000
     * sent gives 5000.
     */
    private volatile long fileLength;
    /**
     * Counts bytes written to fileSavePath; a partial file is continued only when its length on
     * disk equals this value, otherwise the download starts again from 0.
     */
    private volatile long progress;
    private volatile int downloadState;
    private String string1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUu() {
        return uu;
    }

    public void setUu(String uu) {
        this.uu = uu;
    }

    public String getVu() {
        return vu;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getString1() {
        return string1;
    }

    public void setString1(String string1) {
        this.string1 = string1;
    }
}
