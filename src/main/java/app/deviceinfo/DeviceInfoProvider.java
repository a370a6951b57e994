/*
 * Builds one device record for the process and keeps it. getInstance builds the record on first
 * use through buildInfo. buildInfo reads the stored IMEI, fills the record with channel IDs and
 * the current time, and stamps it with an Adler-32 checksum from computeChecksum. If no IMEI is
 * stored, buildInfo returns null and instance stays null, so the next getInstance call tries
 * again.
 */
package app.deviceinfo;

import android.content.Context;

import app.crypto.ChannelUtils;
import app.crypto.StringChecker;

import java.util.zip.Adler32;

public class DeviceInfoProvider {

    // instance
    public static DeviceInfo instance = null;
    public static final Object lock = new Object();

    public static long computeChecksum(DeviceInfo info) {
        long result = 0;
        if (info != null) {
            // The fields are joined in a fixed order: SIM, device, creation time, IMEI, hardware
            // ID. Changing the order or the set of fields changes every checksum. A null field is
            // formatted as the text "null".
            String str = String.format("%s%s%s%s%s",
                    info.getSimId(),
                    info.getDeviceId(),
                    info.getCreatedAt(),
                    info.getImei(),
                    info.getHardwareId());

            if (StringChecker.isEmpty(str)) {
                return result;
            }

            Adler32 adler32 = new Adler32();
            adler32.reset();
            // getBytes uses the platform default charset, so the checksum depends on that charset
            // for non-ASCII values.
            adler32.update(str.getBytes());
            return adler32.getValue();
        }
        return result;
    }

    public static DeviceInfo buildInfo(Context context) {
        DeviceInfo info = null;

        if (context != null) {
            synchronized (lock) {
                String imei = DeviceStore.getInstance(context).readImei();
                if (!StringChecker.isEmpty(imei)) {
                    // Only one trailing newline is removed. Other whitespace stays in the IMEI.
                    String realImei = imei.endsWith("\n") ? imei.substring(0, imei.length() - 1) : imei;

                    info = new DeviceInfo();
                    long currentTime = System.currentTimeMillis();
                    String str1 = ChannelUtils.getDeviceId(context);
                    String str2 = ChannelUtils.getSimId(context);
                    info.setDeviceId(str1);
                    // The hardware ID is given the same channel device ID as the device ID.
                    info.setHardwareId(str1);
                    info.setCreatedAt(currentTime);
                    info.setSimId(str2);
                    info.setImei(realImei);
                    // The checksum must come last, after every field it covers has been set.
                    info.setChecksum(computeChecksum(info));
                }
            }
        }
        return info;
    }

    /**
     * This locks on the class, while buildInfo also takes lock. The class lock alone serialises
     * the check and the assignment of instance.
     */
    public synchronized static DeviceInfo getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        if (context != null) {
            instance = buildInfo(context);
            return instance;
        }

        return null;
    }

}
