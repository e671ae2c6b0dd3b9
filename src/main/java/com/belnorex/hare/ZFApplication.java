/*
 * Sets up the process-level services in onCreate: it publishes itself through getInstance and
 * AppGlobals.app, reads the server address from manifest metadata "URL", starts TCAgent analytics
 * with uncaught-exception reporting, sets logging from the "DEBUG" metadata flag, initializes IM,
 * registers ForegroundTracker and runs BaseDao init. It also owns the single RtcEngine used for
 * video, which initRtcEngine creates on demand with a VideoPresenter as its event handler.
 */
package com.belnorex.hare;

import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClient;
import com.tendcloud.tenddata.TCAgent;
import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.dao.BaseDao;
import com.belnorex.frame.util.LogUtil;
import com.belnorex.hare.manager.ForegroundTracker;
import com.belnorex.hare.manager.IMManager;
import com.belnorex.frame.util.SystemUtil;
import com.belnorex.hare.video.VideoPresenter;

import io.agora.rtc.RtcEngine;

public class ZFApplication extends BaseApplication {
    public LocationClient locationClient = null;
    public LocationClientOption locationOption = null;

    private static ZFApplication instance = null;

    public static ZFApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate, so getInstance is non-null for everything run later
        // in this method.
        instance = this;
        //设置服务器地址
        this.baseUrl = SystemUtil.getMetaDataString("URL");
        AppGlobals.app = this;

        //统计分析
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);

        LogUtil.initLogger(SystemUtil.getMetaDataBoolean("DEBUG"));
        // Runs after the logger is configured; the override below adds IMManager.init after the
        // base components.
        initComponents();

        ForegroundTracker.register(this);
        new BaseDao(this).init();

        //网络质量检测
        enableLastmileTest();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        IMManager.getInstance().init();
    }

    //网络质量检测
    private void enableLastmileTest() {
        if (rtcEngine != null) {
            rtcEngine.enableLastmileTest();
        }
    }

    private RtcEngine rtcEngine;

    //创建视频sdk
    public void initRtcEngine(String appId, VideoPresenter videoPresenter) {
        // Whatever engine was held is dropped and a new one is created from the application
        // context, so the VideoPresenter passed here receives the engine's callbacks from now on.
        if (rtcEngine != null) {
            rtcEngine = null;
        }
        rtcEngine = RtcEngine.create(getApplicationContext(), appId, videoPresenter);
        //支持日志输出
        if (rtcEngine != null) {
            // The SDK log goes into the inherited logPath folder as SDK.txt, and only when create
            // returned an engine.
            rtcEngine.setLogFile(logPath + "SDK.txt");
        }
    }

    /**
     * Lets callers replace the held engine or clear it by passing null.
     */
    public void setRtcEngine(RtcEngine rtcEngine) {
        this.rtcEngine = rtcEngine;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }
}
