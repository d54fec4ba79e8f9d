package com.brinedor.fotoime.dict;

/**
 * One downloadable dictionary of dict_urls.json. A relative URL is fetched from baseUrl, the
 * dictionary server's address (tests point it at their own server).
 */
public class DictEntry {
    public static String baseUrl = "https://dicts.invalid/";

    private final String md5;
    private final String language;
    private final String url;

    public DictEntry(String md5, String language, String url, String version, String dictName) {
        this.md5 = md5;
        this.language = language;
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url.contains("://") ? url : baseUrl + url;
    }
}
