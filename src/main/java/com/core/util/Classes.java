/*
 * Holds shared constants with no behavior: lowercase string keys that spell their own names, one
 * pair of codes, and groups of small integer tag codes.
 */
package com.core.util;

/**
 * 常量定义类
 */
public class Classes {
	public static final String MY_INFO = "my_info";
	public static final String MY_POST = "my_post";
	public static final String UNCOLLECTION = "uncollection";
	public static final String MY_COLLECTION = "my_collection";
	public static final String COLLECTION = "collection";
	public static final String TWOEST_POST = "twoest_post";
	public static final String POST = "post";
	public static final String ASK_QUESTION = "ask_question";
	public final static String TWOEST_DETAIL = "twoest_detail";

	/**
	 * These two codes are 2 and 1, and names further down reuse both values, so an int alone
	 * cannot show which of these constants it came from.
	 */
	public static final int ERSHOU = 2;//标记-二手
	public static final int WUFU = 1;
	
	/**
	 * RI_ZU through ZULIN count 1 to 4 with no gaps.
	 */
	public static final int RI_ZU = 1;//标记-日租
	public static final int CHANG_ZU = 2;//标记-场租
	public static final int ZUFANG = 3;//标记-租房
	public static final int ZULIN = 4;//标记-租赁
	/**
	 * From here the numbering restarts and repeats: ER_SHOU_SHU_JI == DAI_QU_KUAI_DI and
	 * KAO_QIAN_FU_DAO == SHOU_JI_DIAN_NAO are both true, so equality checks between these
	 * constants match across unrelated names.
	 */
	public static final int ER_SHOU_SHU_JI = 1;//标记-二手书籍
	public static final int KAO_QIAN_FU_DAO = 2;//标记-考前辅导
	public static final int YUN_DONG_HU_WAI_ZULIN = 2;//标记-运动户外租赁
	public static final int SHOU_JI_DIAN_NAO = 2;//标记-手机电脑
	public static final int SHU_MA_CHAN_PIN = 3;//标记-数码产品
	public static final int SHANG_KE_DIAN_DAO = 3;//标记-上课点到
	public static final int CHE_LIANG_ZU_LIN = 3;//标记-车辆租赁
	public static final int ZI_XING_CHE = 4;//标记-自行车
	public static final int SHUA_JI_TIE_MO = 4;//标记-刷机贴膜
	public static final int CHU_JU_ZU_LIN = 4;//标记-出具租赁
	public static final int FU_MAO_XIE_BAO = 5;//标记-服帽鞋包
	public static final int FU_SHI_ZU_LIN = 5;//标记-服饰租赁
	public static final int CHONG_ZHUANG_XI_TONG = 5;//标记-重装系统
	public static final int YUN_DONG_HU_WAI_ERSHOU = 6;//标记-运动户外二手
	public static final int DAI_QU_KUAI_DI = 1;//标记-代取快递
	public static final int DAI_YANG_CHONG_WU = 6;//标记-代养宠物
	public static final int BI_YE_SHE_JI = 7;//标记-毕业设计
	public static final int SU_SHE_BI_BEI = 7;//标记-宿舍必备
	public static final int YOU_XI_DAI_LIAN = 8;//标记-游戏代练
	public static final int MEI_RONG_PEI_SHI = 8;//标记-美容配饰
	public static final int JIAN_ZHI_JIE_SHAO = 9;//标记-兼职介绍
	public static final int PAO_TUI_FU_WU = 10;//标记-跑腿服务
	public static final int ZHAO_REN_LIAO_TIAN = 11;//标记-找任聊天
	public static final int JIE_BAN_TONG_XING = 12;//标记-结伴同行

}
