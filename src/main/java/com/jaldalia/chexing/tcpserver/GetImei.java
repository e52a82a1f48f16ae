/*
 * Returns the phone's device ID from TelephonyManager, cached in a static field and read again
 * only while null or empty.
 */
package com.jaldalia.chexing.tcpserver;

import android.content.Context;
import android.telephony.TelephonyManager;

public class GetImei {

   private static String imei=null;

public static String getImei(Context cx){
	 if(imei==null||"".equals(imei)){
	  TelephonyManager tm = (TelephonyManager) cx .getSystemService(Context.TELEPHONY_SERVICE);
      imei = tm.getDeviceId();
	 }
      return imei;

}
}
