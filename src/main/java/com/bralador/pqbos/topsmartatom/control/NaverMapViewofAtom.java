/*
 * Shows a Naver map inside a WebView that fills this layout, and feeds marker, path and centre
 * data into the page. The constructor calls setLandStyle, which copies map settings from the
 * attribute object and sets up the WebView's clients, JavaScript bridge and settings. It then
 * calls loadMainMap, which fills an asset HTML template with those values and loads it. Only one
 * page load runs at a time: requests made during a load are queued, and onPageFinished starts only
 * the newest one. The marker, path and centre methods call JavaScript functions through
 * javascript: URLs, so the page must already be loaded for them to take effect.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MapViewAttrib;
import com.bralador.pqbos.topsmartatom.NaverMapView;
import com.bralador.pqbos.topsmartatom.control.common.WebMapAppInterface;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NaverMapViewofAtom extends FrameLayout {
    private WebView webView;
    /**
     * The last filled page. A queued load reads this field when it runs, not when it is queued, so
     * it always loads the most recent fill.
     */
    private String mapData = "";
    private Context context;
    private NaverMapView mapViewAtom;
    private MapViewAttrib mapViewAttrib;

    /**
     * Template text read from the asset on the first loadMainMap and reused after that. An empty
     * string means it has not been read yet.
     */
    private String originalData = "";

    private String appKey = "YOUR_NAVER_MAP_CLIENT_ID";
    /**
     * Coordinates and zoom are kept as strings because they are pasted into the template. If
     * mapViewAttrib was null they stay empty, and the getters then throw NumberFormatException.
     */
    private String mapLongtitute = "";
    private String mapLatitute = "";
    /**
     * 1 gives SATELLITE, 2 HYBRID, 3 TERRAIN; any other value gives NORMAL.
     */
    private int mapType = 0;
    private String mapZoom = "";

    private String TAG = "NaverMap";
    /**
     * Counts finished page loads, so the script action in onPageFinished fires only after the
     * first one.
     */
    private int check = 0;
    /**
     * True from the start of a load until onPageFinished finds no queued load waiting.
     */
    private boolean isSearching = false;

    /**
     * Loads requested while another load is running. onPageFinished runs only the last one and
     * drops the others.
     */
    private ArrayList<Runnable> setlist;

    /**
     * The order matters. mapViewAttrib must be set before setLandStyle copies values from it, and
     * setLandStyle must run before loadMainMap, which substitutes those values and depends on the
     * installed WebViewClient to manage the queue.
     */
    public NaverMapViewofAtom(Context context, MapViewAtom mapViewAtom) {
        super(context);
        this.context = context;
        this.mapViewAtom = (NaverMapView)mapViewAtom;
        this.mapViewAttrib =(MapViewAttrib) mapViewAtom.getAttrib();

        webView = new WebView(context);
        setLandStyle();

        setlist = new ArrayList<Runnable>();

        loadMainMap(context);
        FrameLayout.LayoutParams frame_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(frame_param);
        addView(webView);
    }

    /**
     * Builds the page by replacing each placeholder; String.replace changes every occurrence. The
     * marker and path scripts from the map atom replace the //#MAKER and //#PATH comment markers,
     * so those lines become live code. Any exception is only logged, and the current page stays as
     * it is.
     */
    public void loadMainMap(Context context) {
        try {

            if (originalData.equals("")) {
                InputStream reader = context.getAssets().open("NaverMapViewPage.html");

                int size = reader.available();
                byte[] buffer = new byte[size];
                reader.read(buffer);
                reader.close();
                originalData = new String(buffer);
            }

            // A null appKey, or a null marker or path string, makes replace throw, which ends up
            // in the catch below.
            mapData = originalData.replace("#API_KEY", appKey);
            mapData = mapData.replace("#위도", mapLatitute);
            mapData = mapData.replace("#경도", mapLongtitute);
            mapData = mapData.replace("//#MAKER", mapViewAtom.get_strMarkers());
            mapData= mapData.replace("//#PATH", mapViewAtom.get_strPaths());


            // For example, mapType 2 turns every #MAPTYPE into HYBRID.
            switch (mapType) {
                case 1:
                    mapData = mapData.replace("#MAPTYPE", "SATELLITE");
                    break;
                case 2:
                    mapData = mapData.replace("#MAPTYPE", "HYBRID");
                    break;
                case 3:
                    mapData = mapData.replace("#MAPTYPE", "TERRAIN");
                    break;
                default:
                    mapData = mapData.replace("#MAPTYPE", "NORMAL");
                    break;
            }

            mapData = mapData.replace("#ZOOM", mapZoom);
            // When nothing is loading, the page loads at once; otherwise the load is queued until
            // onPageFinished.
            if(!isSearching) {
                isSearching = true;
                // The base URL inside android_asset lets relative paths in the page, such as
                // ./img/pin_default.png, resolve against the asset folder.
                webView.loadDataWithBaseURL("file:///android_asset/NaverMapViewPage.html", mapData, "text/html; charset=utf-8", "UTF-8", "");
            }else {

                Runnable run = () -> {
                    isSearching =true;
                    webView.loadDataWithBaseURL("file:///android_asset/NaverMapViewPage.html", mapData, "text/html; charset=utf-8", "UTF-8", "");
                };
                setlist.add(run);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to Load map data");
        }
    }

    /**
     * Copies the attributes only when they exist, but always reinstalls the clients, the bridge
     * and the settings.
     */
    public void setLandStyle() {
        if(null != mapViewAttrib) {

            this.appKey = this.mapViewAttrib.getMapAppKey();
            this.mapLatitute = String.valueOf(this.mapViewAttrib.getLatitude());
            this.mapLongtitute = String.valueOf(this.mapViewAttrib.getLongitude());
            this.mapType = this.mapViewAttrib.getMapType();
            this.mapZoom = String.valueOf(this.mapViewAttrib.getZoomLevel());
        }

        // Links to asset files stay inside the WebView. Links with an http or https scheme open in
        // an external app; FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
        // Activity. Every case returns true, so the WebView never navigates on its own.
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 웹페이지 변경시 수행
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("webframeOverride",url);
                if (url == null) {
                    return true;
                }
                if (url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                    return true;
                }
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "No activity to open url");
                    }
                }
                return true;
            }
            /**
             * 웹페이지 로딩 시작시 수행
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            /**
             * 웹페이지 로딩 완료시 수행
             */
            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);

                // Runs only after the first page finishes, so later reloads do not fire this
                // action again.
                if(check == 0)
                {
                    mapViewAtom.getDocument().executeScriptAction(mapViewAtom.getScriptIndex(), 1522, null, true);
                    check++;
                }

                // If loadMainMap was called three times during one load, the first call loaded at
                // once and the other two were queued; only the third is posted here. isSearching
                // stays true because the posted load will finish and come back here.
                if(setlist.size() > 0) {
                    webView.post(setlist.get(setlist.size() - 1));

                    setlist.clear();
                    setlist = new ArrayList<Runnable>();
                }else{
                    isSearching = false;
                }
            }

            /**
             * 리소스를 읽을 때 수행
             */
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

        });
        /**
         * <pre>
         *
         * WebChromeClient
         * JS에서 Alert() 등의 이벤트가 발생했을 때, 이벤트를 받는다.
         * </pre>
         */
        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * JS에서 Alert() 함수가 호출되었을 때 수행
             */
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            /**
             * JS에서 Confirm() 함수가 호출되었을 때 수행
             */
            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {

                return super.onJsConfirm(view, url, message, result);
            }

            /**
             * JS에서 Prompt() 함수가 호출되었을 때 수행
             */
            @Override
            public boolean onJsPrompt(WebView view, String url,
                                      String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            /**
             * 웹페이지에서 자원 사용에 대한 권한을 요청할 때 수행
             */
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                super.onPermissionRequest(request);
            }
        });

        // Page scripts reach the WebMapAppInterface instance through the global name Android.
        WebMapAppInterface appInterface = new WebMapAppInterface(context, mapViewAtom);
        webView.addJavascriptInterface(appInterface, "Android");
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        WebSettings mSettingswebView = webView.getSettings();
        mSettingswebView.setJavaScriptEnabled(true);
        mSettingswebView.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettingswebView.setLoadsImagesAutomatically(true);
        mSettingswebView.setSupportZoom(true);
        mSettingswebView.setPluginState(WebSettings.PluginState.ON);
        mSettingswebView.setBuiltInZoomControls(true);
        mSettingswebView.setSupportMultipleWindows(true);
        mSettingswebView.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        mSettingswebView.setAllowFileAccess(true);
        mSettingswebView.setAllowFileAccessFromFileURLs(false);
        mSettingswebView.setAllowUniversalAccessFromFileURLs(false);
        mSettingswebView.setDomStorageEnabled(true);
        mSettingswebView.setLoadWithOverviewMode(true);
        mSettingswebView.setUseWideViewPort(true);


        mSettingswebView.setRenderPriority(WebSettings.RenderPriority.HIGH);

        mSettingswebView.setEnableSmoothTransition(true);

        // Uses cached resources even when they are stale, and goes to the network only when
        // nothing is cached.
        mSettingswebView.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    /**
     * JS 문자열 리터럴 안에 넣을 값의 역슬래시와 작은따옴표를 이스케이프합니다.
     */
    private static String escapeJs(Object value) {
        // A null value becomes the bare text null, which callers then place inside quotes.
        if (value == null) {
            return "null";
        }
        // Backslashes are escaped first so the backslashes added for quotes are not doubled. For
        // example, O'Neil becomes O\'Neil.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Clears the page's markers, sends one addMarker call per server entry, then calls drawMarker.
     * Every argument, including the coordinates and markerType, reaches the JavaScript side as a
     * quoted string.
     */
    public void getMarkersString(ArrayList<AnnotationServer> server) {

        StringBuilder markerString = new StringBuilder();
        webView.loadUrl("javascript:clearMarker()");

        int markerType = mapViewAttrib.getMarkerType();
        for (AnnotationServer s : server) {

            double latitude = s.get_Latitude();
            double longitude = s.get_Longitude();

            String strImagePath = s.get_MarkerImage();

            String strRealPath = FileLib.getRealFilepath(strImagePath, mapViewAtom.getProjectName());

            if (!strRealPath.equals("") && new File(strRealPath).exists()) {
                if(new File(strRealPath).exists()) {
                    strRealPath = "file:///" + strRealPath;
                }
            }else {
                strRealPath = "./img/pin_default.png";
            }


            markerString.append("addMarker('").append(escapeJs(s.get_Title())).append("','")
                    .append(escapeJs(s.get_FormPath())).append("','")
                    .append(escapeJs(s.get_Parameter())).append("','")
                    .append(latitude).append("','")
                    .append(longitude).append("','")
                    .append(escapeJs(strRealPath)).append("','")
                    .append(markerType).append("');");


            // Each addMarker call is sent as its own javascript: URL before the next entry is
            // handled.
            String script = "javascript:"+markerString.toString();
            webView.loadUrl(script);

            // The builder is reset so that the next script holds only that entry's call.
            markerString = new StringBuilder();
        }

        webView.loadUrl("javascript:drawMarker()");
    }

    /**
     * 맵 상에 추가된 마커들을 초기화 시킵니다.
     */
    public void clearMarker() {
        webView.loadUrl("javascript:clearMarker()");
    }

    /**
     * Clears the page's path, adds one point per entry, then calls drawPath. A point is skipped
     * when its latitude or longitude is exactly 0; for example, (0, 127.0) is not sent.
     */
    public void getPathString(List<PathServer> server) {

        webView.loadUrl("javascript:clearPath()");
        for(PathServer p :server) {

            if(0 != p.get_Latitude() && 0 != p.get_Longitude()) {

                double latitude = p.get_Latitude();
                double longitude = p.get_Longitude();

                StringBuilder pathString = new StringBuilder();

                pathString.append("addPath('").append(latitude).append("','")
                        .append(longitude).append("');");

                String script = "javascript:"+pathString.toString();
                webView.loadUrl(script);
            }
        }
        webView.loadUrl("javascript:drawPath()");

    }

    public void clearPath() {

        webView.loadUrl("javascript:clearPath()");
    }

    /**
     * Stores the new centre so that a later loadMainMap rebuild and the getters use it, then moves
     * the live map with centerMap.
     */
    public void setGeoPoint(double latitude, double longitude) {

        mapLongtitute = String.valueOf(longitude);
        mapLatitute = String.valueOf(latitude);

        StringBuilder center = new StringBuilder();

        center.append("centerMap('").append(latitude).append("','")
                .append(longitude).append("');");

        String script = "javascript:"+center.toString();
        webView.loadUrl(script);
    }

    public double getMapLongitude() {
        return Double.parseDouble(mapLongtitute);
    }

    public double getMapLatitude() {
        return Double.parseDouble(mapLatitute);
    }

    public WebView getWebView() {
        return webView;
    }

}
