/*
 * Checks form input one field at a time. Each validator returns SUCCESS when the value passes and
 * otherwise a user-facing message, so a result counts as good only when it equals SUCCESS.
 */
package com.core.util;

import android.util.Log;

public class ValidationUtils {
	public static final String SUCCESS="success";

	/**
	 * 检测标题，确保标题不为空且不超过20个字
	 * @param title 标题
	 * @return 校验结果
	 */
	public static String validateTitle(String title) {
		Log.i("ValidationUtils", "title是：" + title);
		String result = SUCCESS;
		// Only the exact empty string fails, so a title of spaces passes. title must be non-null
		// because equals is called on it; the same holds for validateIntroduction and both goods
		// checks, while the price, person and phone checks test for null first.
		if (title.equals("")) {
			result = "标题不能为空";
			Log.i("ValidationUtils", "title==空");
		} else if (title.length() > 20) {
			result = "标题在20个字以内";
			Log.i("ValidationUtils", "title字数超过20");
		}
		Log.i("ValidationUtils", "result是：" + result);
		return result;
	}

	/**
	 * 检测价格，目前只确保不为空
	 * @param price 价格
	 * @return 校验结果
	 */
	public static String validatePrice(String price) {
		Log.i("ValidationUtils", "validatePrice……price是：" + price);
		String result = SUCCESS;
		if (price==null||price.equals("")) {
			result = "价格不能为空";
		}
		Log.i("ValidationUtils", "validatePrice……result是：" + result);
		return result;
	}

	/**
	 * 根据联系人，目前只确保联系人不为空
	 * @param person 联系人
	 * @return 校验结果
	 */
	public static String validatePerson(String person) {
		String result = SUCCESS;
		if (person==null||person.equals("")) {
			result = "联系人不能为空";
		}
		Log.i("ValidationUtils", "validatePerson……result是：" + result);
		return result;
	}


	/**
	 * 根据联系电话，目前只确保联系电话不为空
	 * @param phone 联系电话
	 * @return 校验结果
	 */
	public static String validatePhone(String phone) {
		String result = SUCCESS;
		// Any non-empty text passes; no digit or length check is made.
		if (phone==null||phone.equals("")) {
			result = "联系电话不能为空";
		}
		Log.i("ValidationUtils", "validatePhone……result是：" + result);
		return result;
	}


	/**
	 * 根据信息详情，目前只确保信息详情不超过400个字
	 * @param introduction 信息详情
	 * @return 校验结果
	 */
	public static String validateIntroduction(String introduction) {
		String result = SUCCESS;
		// An empty introduction passes; 400 units is allowed and 401 fails.
		if (introduction.length() > 400) {
			result = "信息详情在400个字以内";
		}
		Log.i("ValidationUtils", "validateIntroduction……result是：" + result);
		return result;
	}

	/**
	 * 检测已有东西，确保不为空且<=8个字
	 * @param goods_my 已有物品
	 * @return 校验结果
	 */
	public static String validateGoods_my(String goods_my) {
		String result = SUCCESS;
		// This check and validateGoods_other apply the same rule: 8 units pass and 9 fail.
		if (goods_my.equals("")) {
			result = "已有物品不能为空";
			Log.i("ValidationUtils", "goods_my==空");
		} else if (goods_my.length() > 8) {
			result = "已有物品名称在8个字以内";
			Log.i("ValidationUtils", "goods_my字数超过8");
		}
		return result;
	}

	/**
	 * 检测目标东西，确保不为空且<=8个字
	 * @param goods_other 目标物品
	 * @return 校验结果
	 */
	public static String validateGoods_other(String goods_other) {
		String result = SUCCESS;
		if (goods_other.equals("")) {
			result = "目标物品不能为空";
			Log.i("ValidationUtils", "goods_other==空");
		} else if (goods_other.length() > 8) {
			result = "目标物品在8个字以内";
			Log.i("ValidationUtils", "goods_other字数超过8");
		}
		return result;
	}

}
