/*
 * Keeps native ad objects per fb id in two maps, one for loaded ads and one for loads still in
 * flight, and decides which ad network loads them. init reads an id-to-cache-time table from
 * SharedPreferences, or from a bundled asset on first run, then picks the network and registers a
 * time broadcast receiver that refetches the table from a server URL. Each load goes through
 * NativeAdBase.createAds or createCompositeAds, and its key stays in mLoadingMaps from the call
 * until a callback fires, which blocks duplicate loads for the same id. When the DU network is
 * selected, the load methods return early until DuAdNetwork.init has run, and that needs a
 * non-empty table.
 */
package com.brinedor.fotoime.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.duapps.ad.base.DuAdNetwork;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.ads.adsbean.NativeAdBase;
import com.brinedor.fotoime.utils.AdConfig;
import com.brinedor.fotoime.ui.picture.AssetReader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import com.loopj.android.http.JsonHttpResponseHandler;

public class NativeAdViewManager {

    /**
     * Network selectors passed to init; atAUTOTYPE is resolved in judgeLoadAdType by whether
     * either of two packages is installed.
     */
    public static final int atAUTOTYPE = 0;
    public static final int atONLY_FACEBOOK = 1;
    public static final int atONLY_BAIDU = 2;

    static final String TAG = NativeAdViewManager.class.getSimpleName();


    /**
     * One row of the cache-time table, stored in mAllCacheTimes under fbId; cacheTime is in
     * milliseconds, converted from the seconds given in the JSON.
     */
    public class AdCacheNode {

        public long cacheTime = 0;
        public String duID = null;
        public String fbId = null;

        /**
         * The first argument becomes fbId, while duId and cacheTime keep their names.
         */
        public AdCacheNode(String id, String duId, long cacheTime) {
            this.fbId = id;
            this.cacheTime = cacheTime;
            this.duID = duId;
        }

    }


    private static NativeAdViewManager mNativeManagerInstance = null;

    /**
     * Lazily creates the single shared instance; init must run on it before any load method,
     * because those methods use mCtx and mSharePre.
     */
    public static NativeAdViewManager getInstance() {

        if (null == mNativeManagerInstance) mNativeManagerInstance = new NativeAdViewManager();
        return mNativeManagerInstance;
    }


    Context mCtx;

    /**
     * Holds loaded ads; on a successful load, a new ad replaces and destroys the previous one
     * under the same key.
     */
    HashMap<String, NativeAdBase> mAllNativeAdBaseMaps = new HashMap<>();
    /**
     * An entry is added right after a load starts and removed in either load callback, so a key
     * present here means a request is outstanding.
     */
    HashMap<String, NativeAdBase> mLoadingMaps = new HashMap<>();
    /**
     * Static, so it is shared by all instances; it is filled from the persisted JSON at init and
     * from each server response.
     */
    static HashMap<String, AdCacheNode> mAllCacheTimes = new HashMap<>();
    /**
     * atONLY_FACEBOOK until init sets the real type.
     */
    int mCurrentAdType = atONLY_FACEBOOK;


    private String mCacheTimeUrl = null;
    /**
     * Read and written only by UpdateIntervalTimeReceiver; starting at zero makes the first time
     * broadcast trigger a refresh.
     */
    long mLastUpdateTime = 0;
    /**
     * Set once DuAdNetwork.init has been called, from init or from a later server response.
     */
    boolean mIsInitBaDu = false;


    private static final String kALL_ADS_ID_CACHETIME = "AdViewId";
    private static final String kFB_ID = "fb_id";
    private static final String kR_FB_ID = "r_fb_id";
    private static final String kCACHE_TIME = "cache_time";
    private static final String kDU_ID = "du_id";



    private static final String kUPDATE_CACHETIME = "updateCacheTime";


    /**
     * Order matters here: mSharePre must exist before initAndUpdateCacheTime reads it, the table
     * must be loaded before judgeLoadAdType checks its size and builds idToDU, and the receiver
     * must exist before registerReceiver registers it.
     */
    public void init(Context ctx, int currentType, String url) {

        mCtx = ctx;
        mSharePre = ctx.getSharedPreferences(CACHETIME_SHAREPRE, ctx.MODE_PRIVATE);

        mUpdateIntervalTimeReceiver = new UpdateIntervalTimeReceiver(this);


        mCurrentAdType = currentType;
        mCacheTimeUrl = url;

        initAndUpdateCacheTime();

        judgeLoadAdType(currentType);


        registerReceiver();
    }

    private void judgeLoadAdType(int currentType) {

        // In auto mode, the DU network is used only when neither package checked by
        // isFaceBookInstalled is present.
        if (currentType == atAUTOTYPE) {

            boolean isFaceBookInstall = isFaceBookInstalled(mCtx);

            if (isFaceBookInstall) {
                mCurrentAdType = atONLY_FACEBOOK;
            } else {

                mCurrentAdType = atONLY_BAIDU;

                // DU is initialised only with at least one placement; with an empty table it stays
                // uninitialised until updateAllAdsCacheTime brings entries.
                if (mAllCacheTimes.size() > 0) {

                    mIsInitBaDu = true;

                    DuAdNetwork.init(mCtx, idToDU());

                    Log.d(TAG, "judgeLoadAdType: DuAdNetwork.init");

                }

            }

        } else {

            mCurrentAdType = currentType;
            if (mCurrentAdType == atONLY_BAIDU && mAllCacheTimes.size() > 0) {

                mIsInitBaDu = true;

                DuAdNetwork.init(mCtx, idToDU());

                Log.d(TAG, "judgeLoadAdType: DuAdNetwork.init");
            }
        }

    }

    /**
     * With DU selected but not initialised, it fetches the table at once so the response can
     * complete the DU init. TIME_TICK then fires each minute, and the two change actions fire when
     * the clock or zone is set.
     */
    private void registerReceiver() {

        if (mCurrentAdType == atONLY_BAIDU && mIsInitBaDu == false) {

            updateAllAdsCacheTime();

        }

        IntentFilter mIntentFilter = new IntentFilter();

        mIntentFilter.addAction(Intent.ACTION_TIME_TICK);

        mIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);

        mIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        mCtx.registerReceiver(mUpdateIntervalTimeReceiver, mIntentFilter);
    }


    /**
     * Does nothing without network or a URL; otherwise it sends an asynchronous GET and handles
     * only a 200 response.
     */
    public void updateAllAdsCacheTime() {

        if (AdsRestClient.isNetWorkAvailable(mCtx) == false) return;
        if (null == mCacheTimeUrl || mCacheTimeUrl.length() == 0) return;

        AdsRestClient.get(mCacheTimeUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (statusCode == HttpStatus.SC_OK) {

                    try {
                        if (response.has(kALL_ADS_ID_CACHETIME)) {

                            JSONArray array = response.optJSONArray(kALL_ADS_ID_CACHETIME);

                            // Each entry updates mAllCacheTimes and, where allowed, the interval
                            // of an already loaded ad.
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject jsonObject = array.getJSONObject(i);

                                String fbId = jsonObject.optString(kFB_ID);

                                String cacheTime = jsonObject.optString(kCACHE_TIME);

                                String duId = jsonObject.optString(kDU_ID);

                                // For this one fb_id, a present r_fb_id is saved through AdConfig
                                // and used as the key in its place.
                                if ("YOUR_FB_PLACEMENT_ID_1".equals(fbId) && jsonObject.has(kR_FB_ID)) {
                                    AdConfig.saveReplacedFacebookId(mCtx, jsonObject.getString(kR_FB_ID));
                                    fbId = jsonObject.getString(kR_FB_ID);
                                }


                                // Seconds become milliseconds; for example, a cache_time of "30"
                                // is stored as 30000.
                                AdCacheNode adCacheNode = new AdCacheNode(fbId, duId, Long.valueOf(cacheTime) * 1000);

                                mAllCacheTimes.put(fbId, adCacheNode);


                                NativeAdBase nativeAdBase = mAllNativeAdBaseMaps.get(fbId);

                                // An interval of -1 marks a single ad preloaded by cacheNativeAd;
                                // it keeps -1 until getOrCreateNativeAdViewByID gives it one.
                                if (nativeAdBase != null && nativeAdBase.getIntervalTime() != -1) {

                                    nativeAdBase.setIntervalTime(Long.valueOf(cacheTime) * 1000);
                                }

                                // The cache time of this particular id is also persisted through
                                // AdConfig.saveAdCacheTime.
                                if("YOUR_FB_PLACEMENT_ID_2".equals(fbId)){
                                    AdConfig.saveAdCacheTime(mCtx, Long.valueOf(cacheTime)*1000);
                                }

                            }

                        }

                        // Sets the refresh period used by checkIntervalTime, stored in
                        // milliseconds; for example, 3600 becomes 3600000.
                        if (response.has(kUPDATE_CACHETIME)) {
                            String updateCacheTimeSecond = response.optString(kUPDATE_CACHETIME);
                            mSharePre.edit().putLong(CACHETIME_UPDATETIME_FROMSERVICE, Long.valueOf(updateCacheTimeSecond) * 1000).apply();
                        }


                        // The whole response is stored, even one without the id array, and the
                        // next init parses it through getCacheMaps.
                        saveCacheTimeMaps(response.toString());


                        // This lets a DU setup that started with an empty table initialise once
                        // the server supplies entries.
                        if (mAllCacheTimes.size() > 0 && mIsInitBaDu == false && mCurrentAdType == atONLY_BAIDU) {


                            Log.d(TAG, "updateAllAdsCacheTime: DuAdNetwork.init");

                            DuAdNetwork.init(mCtx, idToDU());

                            mIsInitBaDu = true;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }


                }


            }
        });

    }


    /**
     * Parses the stored table the same way as a server response, but it ignores updateCacheTime
     * and does not call AdConfig.saveAdCacheTime.
     */
    private void initAndUpdateCacheTime() {

        try {

            String cacheMaps = getCacheMaps();
            // A null string, with neither the preference nor the asset available, leaves the table
            // empty.
            if (cacheMaps != null) {

                JSONObject response = new JSONObject(cacheMaps);


                if (response.has(kALL_ADS_ID_CACHETIME)) {

                    JSONArray array = response.optJSONArray(kALL_ADS_ID_CACHETIME);

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jsonObject = array.getJSONObject(i);

                        String id = jsonObject.optString(kFB_ID);

                        String cacheTime = jsonObject.optString(kCACHE_TIME);

                        String duId = jsonObject.optString(kDU_ID);

                        if ("YOUR_FB_PLACEMENT_ID_1".equals(id) && jsonObject.has(kR_FB_ID)) {
                            AdConfig.saveReplacedFacebookId(mCtx, jsonObject.getString(kR_FB_ID));
                            id = jsonObject.getString(kR_FB_ID);
                        }


                        AdCacheNode adCacheNode = new AdCacheNode(id, duId, Long.valueOf(cacheTime) * 1000);

                        mAllCacheTimes.put(id, adCacheNode);


                        NativeAdBase nativeAdBase = mAllNativeAdBaseMaps.get(id);
                        if (nativeAdBase != null && nativeAdBase.getIntervalTime() != -1) {

                            nativeAdBase.setIntervalTime(Long.valueOf(cacheTime) * 1000);
                        }

                    }
                    Log.d(TAG, "initAndUpdateCacheTime: " + mAllCacheTimes.size());

                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * check the fbid is cache
     *
     * @param fbID fb id
     * @return cached is true return ture else return false;
     */
    public boolean isCacheAds(String fbID) {
        // Returns true for an id that is loaded or still loading, so a caller can skip starting a
        // second request.
        boolean result = false;

        NativeAdBase nativeAdBase = mAllNativeAdBaseMaps.get(fbID);
        if (nativeAdBase != null) {

            result = true;
        } else if (mLoadingMaps.get(fbID) != null) {

            result = true;

        }

        return result;

    }

    /**
     * check the fbID is loading
     *
     * @param fbID fb id
     * @return loading is true return ture else return false;
     */
    public boolean isLoadingAds(String fbID) {
        boolean result = false;

        NativeAdBase nativeAdBase = mLoadingMaps.get(fbID);

        if (nativeAdBase != null) {
            result = true;
        }

        return result;

    }

    /**
     * preload a single ad when it is neither cached nor loading
     *
     * @param fbID fb id
     */

    public void cacheNativeAd(final String fbID) {

        // While the DU network is chosen but not initialised, no load can start.
        if (mCurrentAdType == atONLY_BAIDU && mIsInitBaDu == false) {
            return;
        }

        NativeAdBase nativeAdBase = mAllNativeAdBaseMaps.get(fbID);
        if (nativeAdBase != null) {

            return;
        }


        Log.d(TAG, "cacheNativeAd: " + fbID);

        if (mLoadingMaps.get(fbID) != null) {

            return;

        } else {

            Log.d(TAG, "cacheNativeAd: Filter " + fbID);
        }

        // The -1 interval passed here marks the ad as a preload; on error only the loading flag is
        // cleared, so a later call may retry.
        nativeAdBase = NativeAdBase.createAds(mCtx, mCurrentAdType, new IAdViewCallBackListener() {
            @Override
            public void adviewLoad(NativeAdBase adBase) {


                NativeAdBase adViewCache = mAllNativeAdBaseMaps.get(fbID);
                if (adViewCache != null) {

                    adViewCache.destoryAdView();

                    mAllNativeAdBaseMaps.remove(fbID);

                }

                mAllNativeAdBaseMaps.put(fbID, adBase);

                mLoadingMaps.remove(fbID);

            }

            @Override
            public void adviewLoadError(NativeAdBase adBase) {

                Log.d(TAG, "adviewLoadError: " + fbID);

                mLoadingMaps.remove(fbID);

            }

            @Override
            public void adviewClick(NativeAdBase adBase) {

            }
        }, getAdsID(fbID), -1);

        // A null from createAds records nothing, so the id is not marked as loading.
        if (nativeAdBase != null) {
            mLoadingMaps.put(fbID, nativeAdBase);

            nativeAdBase.loadAds();

        }
    }

    /**
     * A cached, unexpired ad is handed to the listener at once; otherwise a load starts, and if
     * one is already in flight the listener is never called.
     */
    public void cacheCompositeAds(final String fbID, int listCount, long cacheTime, final IAdViewCallBackListener currentListener) {

        NativeAdBase nativeAdBase = mAllNativeAdBaseMaps.get(fbID);

        if (nativeAdBase == null || nativeAdBase.isExpire()) {

            createNewCompositeAd(mCtx, fbID, currentListener, listCount, cacheTime);

        } else if (currentListener != null) {

            currentListener.adviewLoad(nativeAdBase);
        }


    }

    /**
     * Acts only on ids that already have a loaded ad and no load in flight; an expired ad is
     * reloaded with its own list count and interval.
     */
    public void updateCompositeAds(final String fbID) {

        NativeAdBase nativeAdBase = mAllNativeAdBaseMaps.get(fbID);

        if (nativeAdBase != null) {

            Log.d(TAG, "updateCompositeAds: " + fbID);

            if (mLoadingMaps.get(fbID) != null) {

                return;

            }

            if (nativeAdBase.isExpire()) {

                Log.d(TAG, "updateCompositeAds: Filter " + fbID);

                createNewCompositeAd(mCtx, fbID, new IAdViewCallBackListener() {
                    @Override
                    public void adviewLoad(NativeAdBase nativeAdBase) {

                        // The new ad refreshes its own UI once it has loaded.
                        nativeAdBase.updateAdsUI();

                    }

                    @Override
                    public void adviewLoadError(NativeAdBase nativeAdBase) {

                    }

                    @Override
                    public void adviewClick(NativeAdBase nativeAdBase) {

                    }
                }, nativeAdBase.getListCount(), nativeAdBase.getIntervalTime());


            } else {
                nativeAdBase.updateAdsUI();
            }
        }


    }


    /**
     * create a listview ads
     *
     * @param ctx       need to context
     * @param listCount show ads total in listview
     * @param cacheTime the ads cache time
     * @param listener  callback listener
     * @see IAdViewCallBackListener add to callback listener for listview
     */
    private void createNewCompositeAd(Context ctx, final String fbID, final IAdViewCallBackListener listener, int listCount, long cacheTime) {


        if (mCurrentAdType == atONLY_BAIDU && mIsInitBaDu == false) {
            return;
        }

        long newCacheTime = cacheTime;

        AdCacheNode adCacheNode = mAllCacheTimes.get(fbID);
        if (adCacheNode != null) {
            newCacheTime = adCacheNode.cacheTime;
        }

        Log.d(TAG, "createNewCompositeAd: " + fbID);


        if (mLoadingMaps.get(fbID) != null) {

            return;

        } else {

            Log.d(TAG, "createNewCompositeAd: Filter " + fbID);
        }


        NativeAdBase nativeAdBase = NativeAdBase.createCompositeAds(ctx, mCurrentAdType, listCount, new IAdViewCallBackListener() {
            @Override
            public void adviewLoad(NativeAdBase adBase) {


                NativeAdBase adViewCache = mAllNativeAdBaseMaps.get(fbID);
                if (adViewCache != null) {

                    // The old ad is given the new one through updateAdsListener before it is
                    // destroyed and replaced.
                    adViewCache.updateAdsListener(adBase);

                    adViewCache.destoryAdView();

                    mAllNativeAdBaseMaps.remove(fbID);

                }

                mAllNativeAdBaseMaps.put(fbID, adBase);

                mLoadingMaps.remove(fbID);

                if (listener != null) {
                    listener.adviewLoad(adBase);
                }

            }

            @Override
            public void adviewLoadError(NativeAdBase adBase) {

                // On failure the previous ad stays cached and has resetLastTime called on it.
                NativeAdBase adViewCache = mAllNativeAdBaseMaps.get(fbID);
                if (adViewCache != null) {
                    adViewCache.resetLastTime();
                }

                Log.d(TAG, "adviewLoadError: " + fbID);

                mLoadingMaps.remove(fbID);

                if (listener != null) {
                    listener.adviewLoadError(adBase);
                }


            }

            @Override
            public void adviewClick(NativeAdBase adBase) {

                if (listener != null) {
                    listener.adviewClick(adBase);
                }

            }
        }, getAdsID(fbID), newCacheTime);

        if (nativeAdBase != null) {

            mLoadingMaps.put(fbID, nativeAdBase);
            nativeAdBase.loadAds();
        }
    }


    /**
     * listview ads create
     *
     * @param fbID              fb id
     * @param positionForMap    for listview position
     * @param listener          callback listener
     * @param cacheTime ads cache time
     * @param isPreCache        precache ads  when  create ads
     * @return NativeAdBase create a nativeadbase for adbase
     */
    public NativeAdBase getOrCreateNativeAdViewByID(String fbID, int positionForMap, IAdViewCallBackListener listener, final long cacheTime, boolean isPreCache) {

        NativeAdBase result = null;


        CurrentLoadType currentLoadType = null;
        if (positionForMap == -1) {

            currentLoadType = CurrentLoadType.SingleNativeBase;

        } else {

            currentLoadType = CurrentLoadType.CompositeNativeAd;
        }


        // Returns null while DU is chosen but not initialised.
        if (mCurrentAdType == atONLY_BAIDU && mIsInitBaDu == false) {
            return result;
        }


        switch (currentLoadType) {
            case SingleNativeBase: {

                result = mAllNativeAdBaseMaps.get(fbID);
                if (null != result) {

                    // A preload from cacheNativeAd is claimed here: it gets the listener and an
                    // interval, from the table if present, and is returned directly.
                    if (result.getIntervalTime() == -1) {

                        long newCacheTime = cacheTime;

                        AdCacheNode adCacheNode = mAllCacheTimes.get(fbID);
                        if (adCacheNode != null) {
                            newCacheTime = adCacheNode.cacheTime;
                        }

                        result.setCurrentListener(listener);
                        result.setIntervalTime(newCacheTime);

                    } else {

                        if (result.isExpire()) {
                            // An expired ad starts a reload, but the expired object is still
                            // returned; the new ad enters the cache only when isPreCache is true.
                            createSingleNativeAdBase(fbID, isPreCache, cacheTime, listener);
                        } else {

                            result.setCurrentListener(listener);
                        }


                    }


                } else {

                    // Returns the load in progress, either newly created or the one already in
                    // mLoadingMaps.
                    result = createSingleNativeAdBase(fbID, isPreCache, cacheTime, listener);

                }


            }
            break;

            case CompositeNativeAd: {

                // The composite branch never starts a load; it returns null when nothing is loaded
                // or getNativeAdByIndex has no ad at that position.
                result = mAllNativeAdBaseMaps.get(fbID);
                if (result != null) {

                    long newCacheTime = cacheTime;

                    AdCacheNode adCacheNode = mAllCacheTimes.get(fbID);
                    if (adCacheNode != null) {
                        newCacheTime = adCacheNode.cacheTime;
                    }

                    result.setIntervalTime(newCacheTime);

                    result = result.getNativeAdByIndex(positionForMap);

                    if (result != null) {
                        result.setCurrentListener(listener);
                    }


                }


            }
            break;

            default:
                break;
        }


        return result;

    }

    /**
     * Skips the call when a load is pending; a composite reload needs a cached entry to supply its
     * list count.
     */
    public void reloadAd(String fbID, int positionForMap, IAdViewCallBackListener listener, long cacheTime, boolean isPreCache) {

        if (null != mLoadingMaps.get(fbID)) {

            return;

        }


        if (positionForMap == -1) {

            createSingleNativeAdBase(fbID, isPreCache, cacheTime, listener);
        } else {

            NativeAdBase nativeAdBase = mAllNativeAdBaseMaps.get(fbID);
            if (nativeAdBase != null) {
                createNewCompositeAd(mCtx, fbID, listener, nativeAdBase.getListCount(), cacheTime);
            }

        }

    }


    /**
     * Returns the existing loading object when there is one, and otherwise the newly created one,
     * or null when creation fails or DU is not ready.
     */
    private NativeAdBase createSingleNativeAdBase(final String fbID, final boolean isPreCache, long cacheTime, final IAdViewCallBackListener listener) {
        NativeAdBase result = null;


        if (mCurrentAdType == atONLY_BAIDU && mIsInitBaDu == false) {
            return result;
        }

        long newCacheTime = cacheTime;

        AdCacheNode adCacheNode = mAllCacheTimes.get(fbID);
        if (adCacheNode != null) {
            newCacheTime = adCacheNode.cacheTime;
        }

        Log.d(TAG, "createSingleNativeAdBase: " + fbID);

        result = mLoadingMaps.get(fbID);
        if (result == null) {

            Log.d(TAG, "createSingleNativeAdBase: filter " + fbID);


            result = NativeAdBase.createAds(mCtx, mCurrentAdType, new IAdViewCallBackListener() {
                @Override
                public void adviewLoad(NativeAdBase adBase) {

                    // Without isPreCache, the loaded ad goes only to the listener and is not kept
                    // in the cache.
                    if (isPreCache) {

                        NativeAdBase adViewCache = mAllNativeAdBaseMaps.get(fbID);
                        if (adViewCache != null) {
                            adViewCache.destoryAdView();

                            mAllNativeAdBaseMaps.remove(fbID);

                        }

                        mAllNativeAdBaseMaps.put(fbID, adBase);

                    }

                    mLoadingMaps.remove(fbID);

                    if (listener != null) {
                        listener.adviewLoad(adBase);
                    }


                }

                @Override
                public void adviewLoadError(NativeAdBase adBase) {

                    NativeAdBase adViewCache = mAllNativeAdBaseMaps.get(fbID);
                    if (adViewCache != null) {
                        adViewCache.resetLastTime();
                    }

                    Log.d(TAG, "adviewLoadError: " + fbID);

                    mLoadingMaps.remove(fbID);

                    if (listener != null) {
                        listener.adviewLoadError(adBase);
                    }


                }

                @Override
                public void adviewClick(NativeAdBase adBase) {
                    if (listener != null) {
                        listener.adviewClick(adBase);
                    }

                }
            }, getAdsID(fbID), newCacheTime);

            if (result != null) {

                mLoadingMaps.put(fbID, result);

                result.loadAds();
            }
        }

        return result;
    }


    /**
     * fb or du ad id
     *
     * @param key adid
     * @return ad id string
     */
    private String getAdsID(String key) {

        String result = key;
        if (mCurrentAdType == atONLY_BAIDU) {

            AdCacheNode node = mAllCacheTimes.get(key);

            if (node != null) {
                result = node.duID;
            } else {

                Log.d(TAG, "getAdsID: Error " + key);
                result = "0";
            }

        }
        return result;
    }



    /**
     * @return du ADS
     */
    final String idToDU() {
        String result = "0";

        if (mAllCacheTimes.size() == 0) {
            return result;
        }

        try {

            JSONObject js = new JSONObject();
            JSONArray nativeArray = new JSONArray();

            for (Map.Entry<String, AdCacheNode> entry : mAllCacheTimes.entrySet()) {
                AdCacheNode adCacheNode = entry.getValue();


                JSONObject placement = new JSONObject();
                placement.put("pid", adCacheNode.duID == null ? "" : adCacheNode.duID);
                JSONArray fbidArray = new JSONArray();
                fbidArray.put(adCacheNode.fbId);
                placement.put("fbids", fbidArray);

                nativeArray.put(placement);

            }

            js.put("native", nativeArray);
            result = js.toString();

        } catch (JSONException e) {
            e.printStackTrace();

            result = "0";
        }


        return result;
    }


    private static final String CACHETIME_KEY = "allads_cachetime";
    private static final String CACHETIME_SHAREPRE = "sharePreferences_cachetime";
    private static final String CACHETIME_UPDATETIME_LASTTIME = "update_adscache_lasttime";
    private static final String CACHETIME_UPDATETIME_FROMSERVICE = "update_time_from_service";
    /**
     * The default refresh period is two hours, which is 7,200,000 ms.
     */
    private static final long UPDATE_ADCACHETIME_DEFAULT = 2 * 60 * 60 * 1000;


    SharedPreferences mSharePre;


    /**
     * Uses commit, so the table is written before the method returns.
     */
    final void saveCacheTimeMaps(String jsonMaps) {
        try {

            SharedPreferences.Editor edit = mSharePre.edit();
            edit.putString(CACHETIME_KEY, jsonMaps);
            edit.commit();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The stored server table takes precedence, and the bundled asset is used only until one has
     * been saved.
     */
    private String getCacheMaps() {


        String result = null;
        if (mSharePre.contains(CACHETIME_KEY)) {

            result = mSharePre.getString(CACHETIME_KEY, null);


        } else {

            result = AssetReader.readAsset(FotoApplication.getInstance(), "ad_newkeyboard_time.json");

        }


        return result;
    }


    private UpdateIntervalTimeReceiver mUpdateIntervalTimeReceiver;


    enum CurrentLoadType {
        SingleNativeBase,
        CompositeNativeAd
    }


    /**
     * Tries a second package name when the first is not found, and returns true if either lookup
     * succeeds.
     */
    public static boolean isFaceBookInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            try {
                packageInfo = context.getPackageManager().getPackageInfo("com.facebook.android", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }

        // if packageinfo is null, neither facebook package is installed
        if (packageInfo == null) {
            Log.e("isFaceBookInstalled", " no");
            return false;
        }
        return true;
    }


    /**
     * Refreshes the manager's table on time broadcasts; it opens the same preferences file lazily
     * on its first broadcast.
     */
    public static class UpdateIntervalTimeReceiver extends BroadcastReceiver {


        final NativeAdViewManager manager;
        private SharedPreferences mShareTimePre;
        private boolean mIsInit = false;

        public UpdateIntervalTimeReceiver(NativeAdViewManager adViewManager) {
            manager = adViewManager;
        }


        @Override
        public void onReceive(Context context, Intent intent) {

            if (!mIsInit) {
                initData(context);
            }
            checkIntervalTime();

        }


        private void initData(Context ctx) {

            mShareTimePre = ctx.getSharedPreferences(CACHETIME_SHAREPRE, ctx.MODE_PRIVATE);
            mIsInit = true;
        }


        /**
         * With the default interval, a last update at T triggers the next fetch at the first tick
         * after T+7,200,000. mLastUpdateTime advances even when updateAllAdsCacheTime returns
         * early offline, so the next try waits a full interval.
         */
        private void checkIntervalTime() {

            long updateTime = mShareTimePre.getLong(CACHETIME_UPDATETIME_FROMSERVICE, UPDATE_ADCACHETIME_DEFAULT);
            long currentTime = System.currentTimeMillis();
            if ((currentTime - manager.mLastUpdateTime) > updateTime) {

                manager.updateAllAdsCacheTime();

                manager.mLastUpdateTime = currentTime;

            }

        }

    }

}
