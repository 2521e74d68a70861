/*
 * Keeps a device identifier as text in a file under the app's private files directory and caches
 * it in the static sID. writeInstallationFile must create the INSTALLATION file first, because id
 * and IsHasId only read it. IsHasImei checks the separate INSTALLATION_IMEI file.
 */
package com.elrevan.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class WSGetDeviceid_UUID {
	public static final String INSTALLATION_IMEI = "INSTALLATION_IMEI";

	public static final String INSTALLATION = "INSTALLATION";


	private static String sID = null;

	/**
	 * 获取id即没有imei也没有android_id时的一个替代
	 */
	public synchronized static String id(Context context) {
		  // The file is read only while sID is empty, so after a successful read later calls
		  // return the cached value. If the file is missing, sID becomes "" and every call reads
		  // the file again. I/O errors are rethrown unchecked.
		  if (TextUtils.isEmpty(sID)){
		    File installation = new File(context.getFilesDir(), INSTALLATION);
		    try {
		    	sID = readInstallationFile(installation);

		    } catch (Exception e) {
		      throw new RuntimeException(e);
		    }
		  }

		return sID;
	}

	/**
	 * 判断本地是否有标识ID
	 */
	public static boolean IsHasId(Context context) {
		boolean isHasId = false;
		
		File installation = new File(context.getFilesDir(), INSTALLATION);
		try {
			// When the file is absent, sID keeps whatever it held, so an id cached by an earlier
			// call still makes this return true.
			if (installation.exists()) {
				// 读取id
				sID = readInstallationFile(installation);
			}
			
			if (!TextUtils.isEmpty(sID)) {
				isHasId = true;
			}
		
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		return isHasId;
	}
	
	/**
	 * 判断本地是否有IMEI标识ID
	 */
	public static boolean IsHasImei(Context context) {
		boolean isHasImei = false;
		
		File installation = new File(context.getFilesDir(), INSTALLATION_IMEI);
		String imei = "";
		try {
			if (installation.exists()) {
				// 读取imei
				imei = readInstallationFile(installation);
			}
			
			if (!TextUtils.isEmpty(imei)) {
				isHasImei = true;
			}
		
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		return isHasImei;
	}
	
	
	/**
	 * 读出文本信息。即 device(UUID)
	 */
	public static String readInstallationFile(File installation) throws IOException {
		String DeviceId = "";
		  if(installation.exists())
		  {
		    RandomAccessFile f = new RandomAccessFile(installation, "r");
		    // The whole file is read at once and decoded with the platform default charset, the
		    // same charset writeInstallationFile encodes with.
		    byte[] bytes = new byte[(int) f.length()];
		    f.readFully(bytes);
		    f.close();
		    DeviceId = new String(bytes);
	
		  }
		return DeviceId;
	}
	
	/**
	 * 写入内容信息，为空时写入随机生成的device(UUID)
	 *
	 * @param td
	 *            表示写入的信息
	 */
	public static void writeInstallationFile(File installation, String td) throws IOException {
			// The stream is opened without append, so each call replaces the stored id. sID is not
			// updated here, so a value that id already cached keeps being returned.
			FileOutputStream out = new FileOutputStream(installation);
			try {
				if (TextUtils.isEmpty(td)) {
					// A null or empty td is replaced by a fresh random UUID string.
					td = UUID.randomUUID().toString();
				}
				out.write(td.getBytes());
			} finally {
				out.close();
			}
	}
}
