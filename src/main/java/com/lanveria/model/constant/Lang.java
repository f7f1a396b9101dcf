/*
 * Numeric language constants, and a lookup that turns StaticParams.language_type into a short
 * language code.
 */
package com.lanveria.model.constant;

public class Lang {

	public static final  int ZH = 0; //中文
	public static final  int THAI = 1; //泰语
	public static final  int ID = 2; //印尼
	public static final   int TH = 3; //泰国
	public static final int EN = 4; //英语
	public static final int VI = 5; //越南
	public static final int PT = 6; //葡萄牙
	
	public static String getLang(){
		// Unknown values keep the default "zh". For example, 4 gives "en" and 9 gives "zh".
		String lang  = "zh";
		switch (StaticParams.language_type) {
		case ZH:
			lang = "zh";
			break;
		case THAI:
			lang = "thai";
			break;
		case ID:
			lang = "id";
			break;
		case TH:
			lang = "th";
			break;
		case EN:
			lang = "en";
			break;
		case VI:
			lang = "vi";
			break;
		case PT:
			lang = "pt";
			break;
		}
		return lang;
	}
}
