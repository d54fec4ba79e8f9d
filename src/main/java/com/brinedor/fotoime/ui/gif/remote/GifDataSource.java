/*
 * Holds category and keyword lists and fetches the gif URLs of one category from a remote JSON
 * file. Each fetch call starts its own thread, downloads one of the two jsonUrls chosen by
 * loadType, and looks for the first entry in "items" whose "name" equals categoryKey. That entry's
 * "urls" become GifItems with an empty first argument, and the list goes to the callback on that
 * background thread. On a non-200 status, no match, or an IO or JSON error, the callback is never
 * invoked, so a caller cannot tell failure from a slow load.
 */
package com.brinedor.fotoime.ui.gif.remote;

import com.brinedor.fotoime.ui.gif.GifItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gif items datasource
 */
public class GifDataSource {

    /**
     * Display order of the categories; categoryStack holds the same labels so that popping returns
     * them in this order.
     */
    public static String[] categories = {"Chat", "Emotions", "Actions", "Decades", "Gaming", "Memes", "Music"};

    public static String[] hotKeywords = {"Qmoji", "Cute monsters", "dog", "ETbug", "toast"};

    /**
     * Filled in the static block with Music pushed first and Chat last, so pop yields Chat,
     * Emotions, Actions, Decades, Gaming, Memes, Music.
     */
    private static Stack<String> categoryStack = new Stack();

    static {
        //push category in reverse order
        categoryStack.push("Music");
        categoryStack.push("Memes");
        categoryStack.push("Gaming");
        categoryStack.push("Decades");
        categoryStack.push("Actions");
        categoryStack.push("Emotions");
        categoryStack.push("Chat");
    }

    private static List<GifItem> cachedItems = new ArrayList<>();

    public static String searchUrlOne = "https://api.giphy.com/v1/gifs/search?q=searchKey&rating=g&limit=1&api_key=YOUR_GIPHY_API_KEY";
    public static String searchUrlFifty = "https://api.giphy.com/v1/gifs/search?q=searchKey&rating=g&limit=50&api_key=YOUR_GIPHY_API_KEY";
    public static String searchUrlTwenty = "https://api.giphy.com/v1/gifs/search?q=searchKey&rating=g&limit=20&api_key=YOUR_GIPHY_API_KEY";

    public static String[] jsonUrls = new String[]{
            "https://cdn.example/images/gifs/gifs.json",
            "https://cdn.example/images/emoji/new_gif.json"

    };

    /**
     * Fetches the gif items of the given category on a background thread and passes them to the callback.
     *
     * @param loadType 1 loads from the first json url, any other value from the second
     */
    public static void fetch(final int loadType, final String categoryKey, final GifLoadCallback callback){
        // A new thread per call, so several fetches run at once and their callbacks can arrive in
        // any order, off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                // This is a process-wide system property, so it reaches any HTTP code in the
                // process that reads it, not just this request.
                System.setProperty("http.keepAlive", "false");
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = null;
                HttpGet get = null;
                if (loadType == 1){
                    get = new HttpGet(jsonUrls[0]);
                } else {
                    get = new HttpGet(jsonUrls[1]);
                }
                String body = null;
                try {
                    response = client.execute(get);
                    // Only a 200 response is parsed; any other status ends the thread with nothing
                    // delivered.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                        body = EntityUtils.toString(response.getEntity());
                        //loop json obj
                        JSONArray array = new JSONObject(body).getJSONArray("items");
                        // Expected body: {"items":[{"name":"Chat","urls":["...", ...]}, ...]}. A
                        // missing key or a non-string url throws JSONException, which drops the
                        // whole result rather than skipping the bad entry.
                        for (int i=0; i<array.length(); i++){
                            String match_key = array.getJSONObject(i).getString("name");
                            // Exact, case-sensitive match, so "chat" does not find "Chat";
                            // categoryKey must not be null.
                            if (categoryKey.equals(match_key)){
                                List<GifItem> items = new ArrayList<>();
                                JSONArray url_array = array.getJSONObject(i).getJSONArray("urls");
                                for (int j=0; j<url_array.length(); j++){
                                    items.add(new GifItem("", url_array.getString(j)));
                                }
                                //notify the callback
                                callback.onLoaded(items);
                                // Only the first entry with a matching name is delivered; later
                                // duplicates are ignored.
                                break;
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
