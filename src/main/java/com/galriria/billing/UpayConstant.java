/*
 * Builds the billing SDK's paths once, when the class loads, under an upay folder at the root of
 * external storage.
 */
package com.galriria.billing;

import android.os.Environment;

/**
 * 计费sdk在外部存储上的路径
 */
public class UpayConstant {
	private static final String ROOT = Environment.getExternalStorageDirectory() + "/upay/";
	// 记录dex更新时的应用修改时间
	public static final String DEX_UPDATATIME_PATH = ROOT + "dex_update_time";
	// 资源包解压目录
	public static final String PACK_UNZIP_PATH = ROOT + "pack";
}
