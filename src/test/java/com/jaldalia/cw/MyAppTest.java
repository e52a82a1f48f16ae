/*
 * Checks app-level behaviour of MyApp. A location is taken from system properties and stored in
 * preferences. The chat WebSocketService must leave no receiver registered after it is destroyed.
 * stopTcp() must stop the service that linkTcp_StartService() started.
 */
package com.jaldalia.cw;

import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.util.PreferencesUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MyAppTest extends AppTest {

    @Test
    public void locationFromTheSettingIsStored() {
        // Each pair becomes the system property "baidu.location." plus its key. The finally block
        // clears them even on failure, because system properties stay set for the rest of the JVM.
        String[][] setting = {{"lat", "31.2304"}, {"lng", "121.4737"}, {"city", "上海市"}, {"province", "上海市"},
                {"district", "黄浦区"}, {"addr", "上海市黄浦区人民大道"}};
        for (String[] s : setting) System.setProperty("baidu.location." + s[0], s[1]);
        try {
            MyApp.getInstance().startLocation();
            host.run(100);
        } finally {
            for (String[] s : setting) System.clearProperty("baidu.location." + s[0]);
        }
        // The district is stored under MyPositionInfo.Area. The province is set but not checked.
        assertEquals("31.2304", PreferencesUtil.getString(MyPositionInfo.LAT));
        assertEquals("121.4737", PreferencesUtil.getString(MyPositionInfo.LNG));
        assertEquals("上海市", PreferencesUtil.getString(MyPositionInfo.CITY));
        assertEquals("上海市黄浦区人民大道", PreferencesUtil.getString(MyPositionInfo.ADDR));
        assertEquals("黄浦区", PreferencesUtil.getString(MyPositionInfo.Area));
    }

    @Test
    public void chatSocketServiceUnregistersItsReceiverWhenDestroyed() {
        // The service is created and destroyed in one go. Afterwards no registered receiver may
        // still list the service's broadcast action.
        org.robolectric.Robolectric.buildService(com.jaldalia.chexing.tcpserver.WebSocketService.class).create().destroy();
        for (org.robolectric.shadows.ShadowApplication.Wrapper w
                : org.robolectric.Shadows.shadowOf(MyApp.getInstance()).getRegisteredReceivers())
            assertFalse(w.getIntentFilter().hasAction("com.jaldalia.chexing.websocketreceive"));
    }

    @Test
    public void stopTcpStopsTheChatSocketServiceThatTheAppStarted() {
        // The flag is set only around the start call and reset in finally, even if the call
        // throws.
        MyApp.isOpeanCheXin = true;
        try {
            MyApp.getInstance().linkTcp_StartService();
        } finally {
            MyApp.isOpeanCheXin = false;
        }
        MyApp.getInstance().stopTcp();
        // Robolectric records the intent passed to stopService; its component must be the service
        // that was started.
        android.content.Intent stopped = org.robolectric.Shadows.shadowOf(MyApp.getInstance()).getNextStoppedService();
        assertEquals(com.jaldalia.chexing.tcpserver.WebSocketService.class.getName(), stopped.getComponent().getClassName());
    }
}
