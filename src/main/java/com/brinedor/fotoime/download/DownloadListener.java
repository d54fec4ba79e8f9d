/*
 * Callback reporting, by language code, whether a dictionary download succeeded or failed.
 */
package com.brinedor.fotoime.download;

public interface DownloadListener {
    void onSuccess(String language);

    void onFailure(String language);
}
