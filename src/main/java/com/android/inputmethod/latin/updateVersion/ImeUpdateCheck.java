/*
 * Checks a remote JSON file for a newer keyboard version and posts a notification once for each
 * new version found. startUpdateChecks starts a thread whose timer, after 5 s, starts fetchThread
 * one time. fetchThread then schedules its own weekly timer that issues the HTTP GET. On success,
 * hasNewVersion compares the dot-stripped version numbers. The latest code is stored in shared
 * preferences under "keyboard_current_version", so a repeated response for the same version shows
 * no second notification.
 */
package com.android.inputmethod.latin.updateVersion;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;

public class ImeUpdateCheck {
    /** The version JSON; its "versionCode" is compared with the installed versionName. */
    public static String versionUrl = "http://cdn.dl.example/colo_launcher/update_new_version/Teclado.json";
    /**
     * Stays -1 until a response parses; hasNewVersion sets it, and onSuccess reads it right after
     * as the key for de-duplication.
     */
    int latestVersionCode = -1;
    private final String prefsName = "com.android.inputmethod.latin.prefs";
    /**
     * Makes the startTimer task start fetchThread at most once; a Thread can only be started once,
     * and a second start throws IllegalThreadStateException.
     */
    boolean fetchStarted = false;
    private Context context;
    private boolean started;
    private Timer timer;
    private Thread startThread;
    SharedPreferences prefs;

    Timer startTimer;
    Timer fetchTimer;
    Thread fetchThread;
    public ImeUpdateCheck(Context context) {
        this.context = context;
        started = false;
        prefs = this.context.getSharedPreferences("com.android.inputmethod.latin.prefs", Context.MODE_PRIVATE);
        startTimer = new Timer();
        fetchTimer = new Timer();
        timer = new Timer();
        notificationMaker = new NotificationMaker(this.context);
    }

    public void startUpdateChecks() {
        if(!started){
            startThread = new Thread() {
                @Override
                public void run() {
                    // first run after 5 seconds, then once a week
                    startTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if(!fetchStarted){
                                fetchThread.start();
                                fetchStarted = true;
                            }
                        }
                    }, 5000, DateUtils.WEEK_IN_MILLIS);
                }
            };
            startThread.start();
            started=true;
        }
        // Assigned on every call, after the started check. The startTimer task runs 5 s later and
        // starts whichever thread this field holds by then, so the field must be set before that
        // delay ends.
        fetchThread = new Thread() {

            @Override
            public void run() {
                // This timer has its own 5000 ms delay, so the first fetch comes about 10 s after
                // startUpdateChecks. After that it repeats every WEEK_IN_MILLIS, which is 7 days.
                fetchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // HttpClients hands back the SyncHttpClient here, because a Timer thread
                        // has no Looper.
                        HttpClients.getClient().get(versionUrl, null, new JsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                // hasNewVersion also updates latestVersionCode, which the line
                                // below reads, so the two calls must keep this order.
                                if (hasNewVersion(response)){

                                    String msg = getUpdateMessage();

                                        // The notification shows only when the stored code differs
                                        // from the fetched one. The fetched code is then saved, so
                                        // a weekly check that sees the same version, for example
                                        // "124" stored and 124 fetched, stays silent.
                                        if (!prefs.getString("keyboard_current_version", "").equals("" + latestVersionCode)) {
                                            showNotification(null, null, msg, "default");
                                            prefs.edit().putString("keyboard_current_version", "" + latestVersionCode).apply();
                                        }


                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            }
                        });
                    }
                }, 5000, DateUtils.WEEK_IN_MILLIS);
            }
        };
    }

    public boolean hasNewVersion(JSONObject latestVersionJson){
        int currVersion;
        try {
            // Non-numeric version names make the check return false instead of throwing.
            currVersion = Integer.valueOf(getCurrentVersion());
        } catch (NumberFormatException e) {
            return false;
        }
        if(currVersion == -1)return false;
        else{
            try {
                // Dots are removed before parsing, so "1.2.4" becomes 124 and beats an installed
                // "1.2.3", which becomes 123. A missing key or a non-numeric value lands in the
                // catch and yields false.
                latestVersionCode = Integer.valueOf(latestVersionJson.getString("versionCode").replace(".", "")).intValue();

                if (latestVersionCode > currVersion) {
                    String prevVersion = prefs.getString("keyboard_current_version", "");
                    if(prevVersion == "") prefs.edit().putString("keyboard_current_version", ""+currVersion).apply();
                    return true;
                }
            }catch (Exception e){

            }

            return false;
        }
    }

    public String getCurrentVersion(){
        String currVersion;
        try {
            // Reads the installed package's versionName. Any failure, including a null name, falls
            // back to "-1", which hasNewVersion treats as no update.
            currVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            currVersion = currVersion.replace(".", "");
        } catch (Exception e) {
            e.printStackTrace();
            currVersion = "-1";
        }
        return  currVersion;
    }

    private NotificationMaker notificationMaker;
    public void showNotification(String largeIconURL, String title, String text, String ringURI){
        notificationMaker.showNotification(largeIconURL, title, text, ringURI);
    }

    public String getUpdateMessage(){
        String msg;
        // Takes the first two characters of the default locale, for example "en" from "en_US", and
        // matches them against the cases below.
        String language = Locale.getDefault().toString().substring(0,2).toLowerCase();
        // Chinese is also split on the full locale: "zh_CN" takes the first text, and every other
        // zh locale takes the second.
        if(language.equalsIgnoreCase("zh")) {
            if(Locale.getDefault().toString().equalsIgnoreCase("zh_CN")){
                        msg = "" + "PIPLauncher 有新的更新了,赶紧更新一下吧!";
            }else{
                        msg = "" +"PIPLauncher 有新的更新了,趕緊更新一下吧!";
            }
        }else {
            switch (language) {
                case "en":
                    msg = "" + "There are new updates in PIPLauncher!";
                    break;
                case "ru":
                    msg = "" + "Выпущена новая версия! Обновите и наслаждайтесь";
                    break;

                case "pt":
                    msg = "" + "Lançada nova versão. Please\u00a0update\u00a0and\u00a0enjoy";
                    break;
                case "tr":
                    msg = "" + "Yeni sürüm çıktı! Lütfen güncelle ve tadını çıkar";
                    break;
                case "hi":
                    msg = "" + "नया संस्करण जारी हो गया है! कृपया अपडेट करें और आनंद लें।";
                    break;
                case "es":
                    msg = "" + "¡Se ha lanzado la nueva versión! Por favor, actualícela y disfrútela..";
                    break;
                case "in":
                    msg = "" + "Versi baru telah dirilis!\u00a0Silakan perbarui dan nikmati";
                    break;
                case "ar":
                    msg = "" + "تم إصدار نسخة جديدة! يرجى التحديث والتمتع بها.";
                    break;
                case "fr":
                    msg = "" + "La nouvelle version est sortie ! Veuillez mettre à jour et profitez.";
                    break;

                default:
                    msg = "" + "Detect your default launcher has been modified\uff0cPlease come in to set";
                    break;
            }
        }
        // the localized text above is not used; a fixed message is returned
        msg = "There are new updates in Keyboard!";
        return msg;
    }

}
