/*
 * Response handler for one dictionary download attempt, writing the body to the given file and
 * then checking it against the entry's md5. A mismatch asks the owning DictDownloader to try
 * again, and a match unpacks the file and reports success. An HTTP failure deletes the partial
 * file and reports failure at once, with no retry.
 */
package com.brinedor.fotoime.download;

import cz.msebera.android.httpclient.Header;

import com.brinedor.fotoime.dict.DictEntry;
import com.brinedor.fotoime.utils.AppUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

class DictFileHandler extends FileAsyncHttpResponseHandler {

    final DictDownloader owner;
    final DownloadListener listener;
    final DictEntry dict;

    DictFileHandler(DictDownloader owner, File file, DownloadListener l, DictEntry dict) {
        super(file);
        this.owner = owner;
        this.listener = l;
        this.dict = dict;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        if (file != null && file.exists()){
            file.delete();
        }
        listener.onFailure(this.dict.getLanguage());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {

        String fileMd5 = AppUtils.computeMd5(file.getAbsolutePath());

        // Retries go through the owner, which stops after three attempts and then calls the
        // listener's onFailure.
        if (file == null || fileMd5 == null || !fileMd5.equalsIgnoreCase(dict.getMd5())) {
            // checksum mismatch: try again
            owner.download(dict, listener);
        } else {
            String name = file.getName();
            String parent = file.getParent();
            // The third argument is the file name up to its first dot, so main_en.dict gives
            // main_en.
            AppUtils.extractArchive(parent, name, name.substring(0, name.indexOf(".")));

            listener.onSuccess(dict.getLanguage());

        }

    }
}
