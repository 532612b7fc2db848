package com.sydavan.qicaitaoke.utils.coreprogress.listener;

/**
 * 进度监听
 */

public interface ProgressListener {

    /**
     * @param currentBytes  当前字节
     * @param contentLength 总大小
     * @param done          是否上传完成
     */
    void onProgress(long currentBytes, long contentLength, boolean done);
}
