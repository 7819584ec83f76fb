/*
 * Callbacks a download task reports through, each passing that task's DownLoadInfo for start,
 * stop, progress, success or error.
 */
package cn.ixsaren.learningplus.download;

public interface DownLoadListener
{

    public void onStart( DownLoadInfo info);

    void onStop(DownLoadInfo info, boolean isSupportBreakpoint);

    void onProgress(DownLoadInfo info, boolean isSupportBreakpoint);

    void onSuccess( DownLoadInfo info);

    void onError(DownLoadInfo info);
}
