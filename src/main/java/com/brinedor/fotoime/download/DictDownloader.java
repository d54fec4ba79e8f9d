package com.brinedor.fotoime.download;

import com.brinedor.fotoime.dict.DictEntry;
import com.brinedor.fotoime.utils.AppUtils;

import java.io.File;

public class DictDownloader {

    /**
     * Counted per instance, so one download makes at most three requests. The fourth and later
     * calls report the download failed.
     */
    private int retryCount = 0;

    public void download(DictEntry dictEntry, DownloadListener l) {

        retryCount++;

        if (retryCount <= 3) {

            File file = new File(AppUtils.getDictDir(),"main_"+dictEntry.getLanguage()+".dict");
            DictFileHandler handler = new DictFileHandler(this,file,l,dictEntry);

            HttpUtil.get(dictEntry.getUrl(), null, handler);
        } else {
            l.onFailure(dictEntry.getLanguage());
        }
    }

}
