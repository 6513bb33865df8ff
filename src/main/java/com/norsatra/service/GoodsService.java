/*
 * Builds the request-parameter maps for posting goods, trade and service listings, and checks the
 * text fields of those maps before they are sent. Each builder puts the form values under
 * entity-prefixed keys, takes up to three picture ids off the front of pic_ids as pic_id1 to
 * pic_id3, and adds pic_path only when it is non-null. The matching validator reads the same keys
 * back, so a key renamed in a builder must be renamed in its validator too. The builders change
 * the caller's pic_ids list by removing the ids they use.
 */
package com.norsatra.service;

import android.util.Log;

import com.core.util.ValidationUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类的作用：二货业务类，实现二货信息封装到map这个业务；对二货信息的校验也写在这里了
 */
public class GoodsService {
    // 将发表发货的信息封装到map中
    public static Map<String, String> goodsInfo2Map(String title, String classes,
                                             String address, String price, String newold,
                                             String person, String phone,
                                             String introduction, List<Long> pic_ids, String pic_path,
                                             String user_id) {
        Map<String, String> map = new HashMap<>();
        map.put("goodsEntity.title", title);
        map.put("goodsEntity.classes", classes);
        map.put("goodsEntity.address", address);
        map.put("goodsEntity.price", price);
        map.put("goodsEntity.newold", newold);
        map.put("goodsEntity.person", person);
        map.put("goodsEntity.phone", phone);
        map.put("goodsEntity.introduction", introduction);
        // Each of the three blocks takes the current head of pic_ids and then removes it, so ids
        // are used in list order. For example, [7, 9] gives pic_id1=7 and pic_id2=9, no pic_id3,
        // and leaves the caller's list empty. Ids after the third stay in the list and are not
        // sent, and a null list throws NullPointerException here.
        if(!pic_ids.isEmpty()) {
            map.put("pic_id1", String.valueOf(pic_ids.get(0)));
            pic_ids.remove(0);
            Log.i("PostGoodsActivity", "此时pic_ids中有："+pic_ids);
        }
        if(!pic_ids.isEmpty()) {
            map.put("pic_id2", String.valueOf(pic_ids.get(0)));
            pic_ids.remove(0);
            Log.i("PostGoodsActivity", "此时pic_ids中有："+pic_ids);
        }
        if(!pic_ids.isEmpty()) {
            map.put("pic_id3", String.valueOf(pic_ids.get(0)));
            pic_ids.remove(0);
            Log.i("PostGoodsActivity", "此时pic_ids中有："+pic_ids);
        }
        // pic_path不为空时，map中才会加入这个字段
        if(pic_path != null) {
            map.put("goodsEntity.pic_path", pic_path);
        }
        Log.i("PostGoodsActivity", "已将数据封装在map中……");
        map.put("goodsEntity.user_id", user_id);
        return map;
    }

    // 将发表互换的信息封装到map中
    public static Map<String, String> transInfo2Map(String title,
                                             String address,
                                             String goods_my,String goods_other,
                                             String person, String phone,
                                             String introduction, List<Long> pic_ids, String pic_path,
                                             String user_id) {
        Map<String, String> map = new HashMap<>();
        map.put("transEntity.title", title);
        map.put("transEntity.address", address);
        map.put("transEntity.goods_my", goods_my);
        map.put("transEntity.goods_other", goods_other);
        map.put("transEntity.person", person);
        map.put("transEntity.phone", phone);
        map.put("transEntity.introduction",introduction);
        // 需要先判断上传图片的总数；可能上传的图片数量少于三张
        if(!pic_ids.isEmpty()) {
            map.put("pic_id1", String.valueOf(pic_ids.get(0)));
            pic_ids.remove(0);
            Log.i("PostTransActivity", "此时pic_ids中有："+pic_ids);
        }
        if(!pic_ids.isEmpty()) {
            map.put("pic_id2", String.valueOf(pic_ids.get(0)));
            pic_ids.remove(0);
            Log.i("PostTransActivity", "此时pic_ids中有："+pic_ids);
        }
        if(!pic_ids.isEmpty()) {
            map.put("pic_id3", String.valueOf(pic_ids.get(0)));
            pic_ids.remove(0);
            Log.i("PostTransActivity", "此时pic_ids中有："+pic_ids);
        }
        // pic_path不为空时，map中才会加入这个字段
        if(pic_path != null) {
            map.put("transEntity.pic_path", pic_path);
        }
        Log.i("PostTransActivity", "已将数据封装在map中……");
        map.put("transEntity.user_id", user_id);
        return map;
    }

    // 将发表服务的信息封装在map中
    public static Map<String, String> serviceInfo2Map(String intent,
                                             String title,
                                             String address, String price,
                                             String person, String phone,
                                             String introduction, List<Long> pic_ids, String pic_path,
                                             String classes,String classes_two,String user_id) {

        Map<String, String> map = new HashMap<>();

        // Contact data goes under userEntity keys (id, address, name, phone), not serviceEntity
        // keys; serviceValidate reads phone and name from these same keys.
        map.put("serviceEntity.intent", intent);
        map.put("serviceEntity.title", title);
        map.put("serviceEntity.price", price);
        map.put("userEntity.id", user_id);
        map.put("userEntity.address", address);
        map.put("userEntity.name", person);
        map.put("userEntity.phone", phone);
        map.put("serviceEntity.introduction",introduction);
        map.put("serviceEntity.classes",classes);
        map.put("serviceEntity.classes_two",classes_two);
        // 需要先判断上传图片的总数；可能上传的图片数量少于三张
        if(!pic_ids.isEmpty()) {
            map.put("pic_id1", String.valueOf(pic_ids.get(0)));
            pic_ids.remove(0);
            Log.i("PostServiceActivity", "此时pic_ids中有："+pic_ids);
        }
        if(!pic_ids.isEmpty()) {
            map.put("pic_id2", String.valueOf(pic_ids.get(0)));
            pic_ids.remove(0);
            Log.i("PostServiceActivity", "此时pic_ids中有："+pic_ids);
        }
        if(!pic_ids.isEmpty()) {
            map.put("pic_id3", String.valueOf(pic_ids.get(0)));
            pic_ids.remove(0);
            Log.i("PostServiceActivity", "此时pic_ids中有："+pic_ids);
        }
        // pic_path不为空时，map中才会加入这个字段
        if(pic_path != null) {
            map.put("serviceEntity.pic_path", pic_path);
        }
        Log.i("PostServiceActivity", "已将数据封装在map中……");
        // user_id is sent twice, as userEntity.id above and as serviceEntity.user_id here.
        map.put("serviceEntity.user_id", user_id);
        return map;
    }

    /**
     * 校验发货信息
     */
    public static String goodsValidate(Map<String,String> map){
        // Every validator runs, and each failure overwrites result, so the last failing check in
        // the order introduction, phone, person, price, title is returned. For example, a bad
        // phone and a bad title return the title message. "success" comes back only when all five
        // checks pass. Address, classes and newold are not checked. Calling equals on each
        // returned string throws if a validator returns null.
        String result="success";
        String introduction=ValidationUtils.validateIntroduction(map.get("goodsEntity.introduction"));
        String phone=ValidationUtils.validatePhone(map.get("goodsEntity.phone"));
        String contacts_person=ValidationUtils.validatePerson(map.get("goodsEntity.person"));
        String price=ValidationUtils.validatePrice(map.get("goodsEntity.price"));
        String title=ValidationUtils.validateTitle(map.get("goodsEntity.title"));
        if(!introduction.equals("success")){
            result=introduction;
        }
        if(!phone.equals("success")){
            result=phone;
        }
        if(!contacts_person.equals("success")){
            result=contacts_person;
        }
        if(!price.equals("success")){
            result=price;
        }
        if(!title.equals("success")){
            result=title;
        }
        return result;
    }

    /**
     * 校验互换信息
     */
    public static String transValidate(Map<String,String> map){
        // goods_other is compared before goods_my, so when both fail the goods_my message wins,
        // and a failing title still overrides every other message.
        String result="success";
        String introduction=ValidationUtils.validateIntroduction(map.get("transEntity.introduction"));
        String phone=ValidationUtils.validatePhone(map.get("transEntity.phone"));
        String contacts_person=ValidationUtils.validatePerson(map.get("transEntity.person"));
        String goods_my=ValidationUtils.validateGoods_my(map.get("transEntity.goods_my"));
        String goods_other=ValidationUtils.validateGoods_other(map.get("transEntity.goods_other"));
        String title=ValidationUtils.validateTitle(map.get("transEntity.title"));
        if(!introduction.equals("success")){
            result=introduction;
        }
        if(!phone.equals("success")){
            result=phone;
        }
        if(!contacts_person.equals("success")){
            result=contacts_person;
        }
        if(!goods_other.equals("success")){
            result=goods_other;
        }
        if(!goods_my.equals("success")){
            result=goods_my;
        }
        if(!title.equals("success")){
            result=title;
        }
        return result;
    }

    /**
     * 校验服务信息
     */
    public static String serviceValidate(Map<String, String> map) {
        // Phone and contact name come from the userEntity keys written by serviceInfo2Map, while
        // the other three fields come from serviceEntity keys.
        String result = "success";
        String introduction = ValidationUtils.validateIntroduction(map.get("serviceEntity.introduction"));
        String phone = ValidationUtils.validatePhone(map.get("userEntity.phone"));
        String contacts_person = ValidationUtils.validatePerson(map.get("userEntity.name"));
        String price = ValidationUtils.validatePrice(map.get("serviceEntity.price"));
        String title = ValidationUtils.validateTitle(map.get("serviceEntity.title"));
        if (!introduction.equals("success")) {
            result = introduction;
        }
        if (!phone.equals("success")) {
            result = phone;
        }
        if (!contacts_person.equals("success")) {
            result = contacts_person;
        }
        if (!price.equals("success")) {
            result = price;
        }
        if (!title.equals("success")) {
            result = title;
        }
        return result;
    }
}
