package com.qf.ldriver.ui.model;

/**
 * @Description 配置文件
 */
public class Config {

	/** 是否登录JMessage或IM */
	public static boolean imLogin = false;

	/**
	 * 服务器域名
	 */
	public static String URL_SERVER = "http://api.example";

	/**
	 * 基本地址
	 * @Field BASE_URL
	 */
	public static String BASE_URL = URL_SERVER + "/index.php?s=/Api/";

	/** 加解密秘钥 */
	public final static String Aes_Key = "AES_KEY_16_BYTES";

}
