/*
 * start launches a worker thread that runs download. pause and cancel only set volatile flags and
 * cancel the live OkHttp call, and the worker notices this at its next read or as an IOException.
 * Every outcome passes through finish, which posts to the main looper and clears running and call
 * there before firing exactly one listener callback, so start cannot launch a second worker until
 * the first has reported.
 */
package com.dorrovel.videolibrary.dowloadvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorrovel.videolibrary.okhttp.CommonOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载一个地址到一个文件。传输在后台线程进行，结果都在主线程通过 DownloadListner 回调。
 * 暂停保留已下载的部分，继续时用 Range 接着下载（服务端不支持时从头下载）；取消删除文件。
 * 失败时提示错误，并按暂停处理，可以继续重试。
 */
public class DownloadTask {

    private final Context context;
    private final String url;
    private final File file;
    private final DownloadListner listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 只在主线程读写 */
    private boolean running;
    /**
     * Written on the main thread and polled by the worker, hence volatile; start resets both
     * before each run.
     */
    private volatile boolean paused;
    private volatile boolean cancelled;
    /**
     * The call in flight, published by the worker so that pause or cancel on the main thread can
     * abort it; finish clears it.
     */
    private volatile Call call;

    public DownloadTask(Context context, String url, File file, DownloadListner listener) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 开始，或暂停后继续
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        paused = false;
        cancelled = false;
        new Thread() {
            @Override
            public void run() {
                download();
            }
        }.start();
    }

    public void pause() {
        if (!running) {
            return;
        }
        paused = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public void cancel() {
        if (running) {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        } else {
            // With no transfer running there is no worker to react, so the partial file is deleted
            // and onCancel fires at once, synchronously.
            file.delete();
            listener.onCancel();
        }
    }

    private void download() {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            // The bytes already on disk set the resume point: a 1,000-byte file asks for
            // "bytes=1000-".
            long done = file.exists() ? file.length() : 0;
            Request.Builder builder = new Request.Builder().url(url);
            if (done > 0) {
                builder.header("Range", "bytes=" + done + "-");
            }
            call = CommonOkHttpClient.okHttpClient.newCall(builder.build());
            // Covers a pause or cancel that arrived before call was set, when pause found nothing
            // to cancel; execute on a cancelled call throws IOException, which ends in the pause
            // or cancel branch below.
            if (paused || cancelled) {
                call.cancel();
            }
            Response response = call.execute();
            // Checked before isSuccessful because 416 is not a 2xx code and would otherwise be
            // treated as a failure.
            if (response.code() == 416 && done > 0) {
                // 请求的起点已是文件末尾：文件早已下载完整
                response.close();
                finish(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished();
                    }
                });
                return;
            }
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            // Appends only on 206 Partial Content; a 200 answer to a Range request carries the
            // whole file.
            boolean append = done > 0 && response.code() == 206;
            if (!append) {
                done = 0; // 服务端返回了整个文件，从头写
            }
            long length = body.contentLength();
            // contentLength is -1 when unknown, and then no progress is reported. For example,
            // 1,000 bytes on disk plus a 4,000-byte 206 body give a total of 5,000, so progress
            // resumes at 20%.
            long total = length >= 0 ? done + length : -1;
            in = body.byteStream();
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[8192];
            int lastPercent = -1;
            int n;
            // The flags are checked before every read, so a pause stops the loop at the next
            // buffer of up to 8 KB even if cancelling the call has not yet broken the stream.
            while (!paused && !cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    final float progress = done * 100f / total;
                    // Posting only when the whole percent changes caps progress callbacks at about
                    // 101 per run instead of one per buffer.
                    if ((int) progress != lastPercent) {
                        lastPercent = (int) progress;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress);
                            }
                        });
                    }
                }
            }
            close(in, out);
            if (!paused && !cancelled) {
                finish(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished();
                    }
                });
                return;
            }
        } catch (final IOException e) {
            close(in, out);
            // A failure that is not a pause or cancel shows a toast and reports onPause, leaving
            // the partial file for start to resume from.
            if (!paused && !cancelled) {
                finish(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "下载失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
                        listener.onPause();
                    }
                });
                return;
            }
        }
        // 被暂停或取消
        if (cancelled) {
            // Deleted on the worker before onCancel is posted, so the file is already gone when
            // the listener removes the row.
            file.delete();
            finish(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        } else {
            finish(new Runnable() {
                @Override
                public void run() {
                    listener.onPause();
                }
            });
        }
    }

    /**
     * 在主线程结束本次传输并回调
     */
    private void finish(final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // running and call are cleared on the main thread just before the callback, so the
                // callback or a later click can call start again.
                running = false;
                call = null;
                callback.run();
            }
        });
    }

    private static void close(InputStream in, FileOutputStream out) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
    }
}
