/*
 * Runs form posts and downloads on one shared OkHttp client and brings every outcome back to the
 * main thread. Each entry point builds a Call and passes it to enqueue, which records the call
 * under its owner in LifecycleManager, removes it when it ends and drops the results of cancelled
 * calls. The per-request Callback then rejects non-2xx replies through checkSuccessful and posts
 * the outcome through mainHandler. The instance, its client and its handler are made on the first
 * getInstance, which every static method goes through.
 */
package com.joyshow.library.http;

import android.os.Handler;
import android.os.Looper;

import com.joyshow.library.http.callback.FileCallback;
import com.joyshow.library.http.callback.ResponseCallback;
import com.joyshow.library.http.callback.ResultCallback;
import com.joyshow.library.lifecycle.LifecycleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Requests over one OkHttp client. Each call is kept under its owner in LifecycleManager until it
 * ends, so releasing the owner cancels it; callbacks run on the main thread.
 */
public class HttpManager {
    /**
     * Created under the class lock in getInstance; the Handler is bound to the main Looper, so it
     * can be built from any thread.
     */
    private static HttpManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void cancelAll() {
        // Also stops calls made by post, since clients built with newBuilder share this client's
        // dispatcher.
        client.dispatcher().cancelAll();
    }

    /**
     * Posts the params as a form; the callback gets what its convertResponse makes of the reply.
     */
    public static void post(Object owner, String url, Map<String, String> params, long timeoutMs,
            final ResponseCallback callback) {
        // A derived client exists only to change the timeout; it shares the connection pool and
        // threads with the base client, and a timeoutMs of 0 means no call timeout.
        OkHttpClient client = getInstance().client.newBuilder()
                .callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
        getInstance().enqueue(owner, client.newCall(formPost(url, params)), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getInstance().postError(callback, call.request(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    checkSuccessful(response);
                    // Runs on OkHttp's thread while the body is still open; any exception,
                    // including a non-2xx status from checkSuccessful, goes to onError instead of
                    // onSuccess.
                    final Object result = callback.convertResponse(response);
                    getInstance().mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    getInstance().postError(callback, call.request(), e);
                } finally {
                    // Closed whether conversion worked or threw, after the result object has been
                    // made.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts the params as a form and hands the reply text to the callback, which may be null.
     */
    static void postForString(Object owner, String url, Map<String, String> params,
            final ResultCallback callback) {
        getInstance().enqueue(owner, getInstance().client.newCall(formPost(url, params)), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                getInstance().postResult(callback, call.request(), e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    checkSuccessful(response);
                    // Reads the whole body as text on the network thread; the finally block closes
                    // the response either way.
                    getInstance().postResult(callback, call.request(), null, response.body().string());
                } catch (IOException e) {
                    // Only IOException is caught, which covers a failed status and a failed read.
                    getInstance().postResult(callback, call.request(), e, null);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Gets the url (params, if any, in its query) into the callback's file, reporting progress.
     */
    public static void download(Object owner, String url, Map<String, String> params,
            final FileCallback callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url on the caller's thread,
        // before anything is queued; params are appended to any query the url already has.
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        final Request request = new Request.Builder().url(httpUrl.build()).build();
        final Handler main = getInstance().mainHandler;
        getInstance().enqueue(owner, getInstance().client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFileError(callback, request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    checkSuccessful(response);
                    // An existing file with that name is overwritten, since FileOutputStream
                    // truncates it.
                    final File file = new File(callback.destDir, callback.fileName);
                    ResponseBody body = response.body();
                    // This is -1 when the server sends no length.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Progress is done/total after each read. For example, reads of 8192,
                            // 8192 and 3616 bytes of a 20000-byte body report 0.4096, 0.8192 and
                            // 1.0; with an unknown length it stays 0.
                            final float progress = total > 0 ? (float) done / total : 0f;
                            // One main-thread post per read, each carrying its own final copy of
                            // the value.
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(progress);
                                }
                            });
                        }
                    }
                    // Posted only after try-with-resources has closed both streams, so
                    // onDownloaded sees a closed file and follows every progress post.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloaded(file);
                        }
                    });
                } catch (IOException e) {
                    postFileError(callback, request, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static Request formPost(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field, and a null map gives an empty form.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    private static void checkSuccessful(Response response) throws IOException {
        // isSuccessful means a 2xx code; anything else becomes an IOException with a message such
        // as "HTTP 404".
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
    }

    private void enqueue(final Object owner, final Call call, final Callback callback) {
        // Registered before enqueue so that a release arriving before the reply already finds the
        // call and cancels it.
        LifecycleManager.getInstance().add(owner, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Removed first in both outcomes so that finished calls never stay in the owner's
                // list.
                LifecycleManager.getInstance().remove(owner, call);
                // A cancelled call fails with an IOException; that failure is swallowed so the
                // owner hears nothing.
                if (!call.isCanceled()) {
                    callback.onFailure(c, e);
                }
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                LifecycleManager.getInstance().remove(owner, call);
                if (call.isCanceled()) {
                    // The reply to a call that was cancelled in the meantime is closed unread,
                    // which frees its connection.
                    response.close();
                } else {
                    callback.onResponse(c, response);
                }
            }
        });
    }

    private void postError(final ResponseCallback callback, final Request request, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private static void postFileError(final FileCallback callback, final Request request,
            final Exception e) {
        getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private void postResult(final ResultCallback callback, final Request request,
            final Exception e, final String body) {
        // A null callback drops the outcome without posting anything.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A non-null e means failure; otherwise body holds the reply text.
                if (e != null) {
                    callback.onError(request, e);
                } else {
                    callback.onResponse(body);
                }
            }
        });
    }
}
