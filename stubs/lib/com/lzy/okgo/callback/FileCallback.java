/*
 * Stand-in for okgo's com.lzy.okgo.callback.FileCallback (not served): saves the body to a file,
 * reporting progress on the main thread, and delivers the File.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private String destFileDir;
    private String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // A null directory or name is not handled here; okgo's FileCallback falls back to a
        // default download folder and a name taken from the response or URL.
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        long total = body.contentLength();
        long current = 0;
        float reported = 0;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                float fraction = total > 0 ? (float) current / total : 0;
                // One report per percent at most, so the main looper is not flooded.
                if (fraction - reported >= 0.01f) {
                    reported = fraction;
                    postProgress(fraction);
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        if (reported < 1f) {
            postProgress(1f);
        }
        return file;
    }

    private void postProgress(final float fraction) {
        OkGo.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadProgress(new Progress(fraction));
            }
        });
    }
}
