/*
 * Turns JSON text from a server into the app's entity objects: paged lists wrapped in a
 * Pagination, single entities, detail maps keyed by name, and question threads split into display
 * entries. Each pagination parser reads four page fields from a "pagination" object and then walks
 * its "data" array, building one entity per element. The detail parsers instead take a three-slot
 * "list" array and pass each slot to private per-entity helpers that share the same field mapping.
 * Timestamps arrive as a nested object whose "time" member holds epoch milliseconds. Except for
 * json2Pagination_UserEntity and the main that calls it, every method that reads JSON catches
 * JSONException, prints the stack trace and returns whatever it built before the failure.
 */
package com.core.util;

import android.util.Log;

import com.garnelor.entity.DetailQuestionEntity;
import com.garnelor.entity.GoodsEntity;
import com.garnelor.entity.QuestionEntity;
import com.garnelor.entity.ServiceEntity;
import com.garnelor.entity.TransEntity;
import com.garnelor.entity.TwoestEntity;
import com.garnelor.entity.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every method is static and works only on its arguments, so calls share no state
 * and need no set-up order.
 */
public class JsonTools {

	/**
	 * 解析带有pagination的json
	 * @throws JSONException 
	 */
	public static Pagination json2Pagination_UserEntity(String jsonString) throws JSONException{
		// Unlike the other pagination parsers, this one declares JSONException, so any missing or
		// mistyped key aborts the call and no Pagination reaches the caller.
		Pagination pagination = new Pagination();
		JSONObject jsonObject = new JSONObject(jsonString);
		// Expects a root like
		// {"pagination":{"currPage":..,"maxPage":..,"maxRowCount":..,"rowsPerPage":..,"data":[...]}};
		// the three counters are read as long and rowsPerPage as int.
		JSONObject pageObject = jsonObject.getJSONObject("pagination");
		pagination.setCurrPage(pageObject.getLong("currPage"));
		pagination.setMaxPage(pageObject.getLong("maxPage"));
		pagination.setMaxRowCount(pageObject.getLong("maxRowCount"));
		pagination.setRowsPerPage(pageObject.getInt("rowsPerPage"));
		//获取json中的list，存到List中
		List<UserEntity> list = new ArrayList<UserEntity>();
		JSONArray listOArray = pageObject.getJSONArray("data");
		for(int i = 0; i < listOArray.length(); i++){
			// getLong, getString and getInt throw when a key is absent, so every element must
			// carry every key read below, or one incomplete user ends the whole parse.
			JSONObject userObject = listOArray.getJSONObject(i);
			UserEntity userEntity = new UserEntity();
			userEntity.setId(userObject.getLong("id"));
			userEntity.setUsername(userObject.getString("username"));
			userEntity.setPassword(userObject.getString("password"));
			userEntity.setMail(userObject.getString("mail"));
			userEntity.setQQ(userObject.getString("QQ"));
			userEntity.setAddress(userObject.getString("address"));
			userEntity.setPhone(userObject.getString("phone"));
			//解析时间
			JSONObject t = userObject.getJSONObject("public_time");
			// In this paged form, the user timestamp sits under "public_time", while
			// userObject2userEntity reads it from "time"; e.g. {"public_time":{"time":1000}} gives
			// a Timestamp one second after the epoch.
			java.sql.Timestamp time = new java.sql.Timestamp(t.getLong("time"));
			userEntity.setTime(time);
			userEntity.setPost_Count(userObject.getInt("post_Count"));
			list.add(userEntity);
		}
		// The list is attached only after every element has parsed, so the returned Pagination
		// never holds a partly built list.
		pagination.setData(list);
		
		return pagination;
	}
	
	/**
	 * Runs the user pagination parser on a fixed sample and prints the result through Pagination's
	 * toString; because JSONException is declared rather than caught, a parse failure ends the
	 * program with a stack trace.
	 */
	public static void main(String[] args) throws JSONException {
		// The sample's keys and strings use single quotes, which the org.json tokenizer accepts as
		// well as double quotes.
		String jsonString = "{'pagination':{'rowsPerPage':3,'maxPage':1,'currPage':229,'list':{'userEntity':{'id':0,'username':'测试用户2','address':'测试地址2','post_count':0,'password':'1234562'}},'maxRowCount':3}}";
		Pagination pagination = JsonTools.json2Pagination_UserEntity(jsonString);
		System.out.println("pagination是:" + pagination);
	}
	
	/**
	 * 解析带有pagination的json
	 */
	public static Pagination json2Pagination_GoodsEntity(String jsonString){
		// On JSONException this object is still returned, keeping any page fields set before the
		// failure; setData runs only after the whole loop, so a failure inside any item leaves the
		// data unset.
		Pagination pagination = new Pagination();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject pageObject = jsonObject.getJSONObject("pagination");
			pagination.setCurrPage(pageObject.getLong("currPage"));
			pagination.setMaxPage(pageObject.getLong("maxPage"));
			pagination.setMaxRowCount(pageObject.getLong("maxRowCount"));
			pagination.setRowsPerPage(pageObject.getInt("rowsPerPage"));
	
			List<GoodsEntity> list = new ArrayList<GoodsEntity>();
			// An empty "data" array still yields a Pagination with an empty list attached.
			JSONArray listOArray = pageObject.getJSONArray("data");
			for(int i = 0; i < listOArray.length(); i++){
				JSONObject goodsObject = listOArray.getJSONObject(i);
				// Logs each raw element under the tag "JsonString" before it is mapped, so the
				// exact element that broke a parse shows just before the stack trace.
				Log.i("JsonString", "此时listOArray.getJSONObject(" + i +")：" + goodsObject);
				GoodsEntity goodsEntity = new GoodsEntity();
				goodsEntity.setId(goodsObject.getLong("id"));
				goodsEntity.setClasses(goodsObject.getString("classes"));
				goodsEntity.setState(goodsObject.getInt("state"));
				goodsEntity.setUser_id(goodsObject.getLong("user_id"));
				goodsEntity.setTitle(goodsObject.getString("title"));
				goodsEntity.setPrice(goodsObject.getString("price"));
				goodsEntity.setNewold(goodsObject.getString("newold"));
				goodsEntity.setIntroduction(goodsObject.getString("introduction"));
				goodsEntity.setPic_path(goodsObject.getString("pic_path"));
				//解析时间
				JSONObject t = goodsObject.getJSONObject("public_time");
				// Goods items take their timestamp from "public_time"; this paged form reads no
				// price_head or price_tail, which only json2GoodsEntity and
				// goodsObject2goodsEntity fill.
				java.sql.Timestamp time = new java.sql.Timestamp(t.getLong("time"));
				goodsEntity.setPublic_time(time);
				goodsEntity.setClick(goodsObject.getInt("click"));
				goodsEntity.setAddress(goodsObject.getString("address"));
				goodsEntity.setKeyword(goodsObject.getString("keyword"));
				list.add(goodsEntity);
			}
			pagination.setData(list);
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return pagination;
	}
	
	/**
	 * 解析带有pagination的json
	 */
	public static Pagination json2Pagination_TransEntity(String jsonString){
		// Same page layout and error handling as the goods parser; each "data" element maps to a
		// TransEntity with paired _my/_other class and goods fields.
		Pagination pagination = new Pagination();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject pageObject = jsonObject.getJSONObject("pagination");
			pagination.setCurrPage(pageObject.getLong("currPage"));
			pagination.setMaxPage(pageObject.getLong("maxPage"));
			pagination.setMaxRowCount(pageObject.getLong("maxRowCount"));
			pagination.setRowsPerPage(pageObject.getInt("rowsPerPage"));
	
			List<TransEntity> list = new ArrayList<TransEntity>();
			JSONArray listOArray = pageObject.getJSONArray("data");
			for(int i = 0; i < listOArray.length(); i++){
				JSONObject transObject = listOArray.getJSONObject(i);
				TransEntity transEntity = new TransEntity();
				transEntity.setId(transObject.getLong("id"));
				transEntity.setClasses_my(transObject.getString("classes_my"));
				transEntity.setClasses_other(transObject.getString("classes_other"));
				transEntity.setState(transObject.getInt("state"));
				transEntity.setUser_id(transObject.getLong("user_id"));
				transEntity.setTitle(transObject.getString("title"));
				transEntity.setGoods_my(transObject.getString("goods_my"));
				transEntity.setGoods_other(transObject.getString("goods_other"));
				transEntity.setIntroduction(transObject.getString("introduction"));
				//解析时间
				JSONObject t = transObject.getJSONObject("public_time");
				// The timestamp key is "public_time", matching transObject2transEntity.
				java.sql.Timestamp time = new java.sql.Timestamp(t.getLong("time"));
				transEntity.setPublic_time(time);
				transEntity.setClick(transObject.getInt("click"));
				transEntity.setPic_path(transObject.getString("pic_path"));
				transEntity.setAddress(transObject.getString("address"));
				transEntity.setKeyword(transObject.getString("keyword"));
				list.add(transEntity);
			}
			pagination.setData(list);
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return pagination;
	}
	
	/**
	 * 解析带有pagination的json
	 */
	public static Pagination json2Pagination_ServiceEntity(String jsonString){
		// Service items add classes_two and intent to the goods-like fields; unlike
		// serviceObject2serviceEntity, this parser does not read price_head or price_tail.
		Pagination pagination = new Pagination();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject pageObject = jsonObject.getJSONObject("pagination");
			pagination.setCurrPage(pageObject.getLong("currPage"));
			pagination.setMaxPage(pageObject.getLong("maxPage"));
			pagination.setMaxRowCount(pageObject.getLong("maxRowCount"));
			pagination.setRowsPerPage(pageObject.getInt("rowsPerPage"));
	
			List<ServiceEntity> list = new ArrayList<ServiceEntity>();
			JSONArray listOArray = pageObject.getJSONArray("data");
			for(int i = 0; i < listOArray.length(); i++){
				JSONObject serviceObject = listOArray.getJSONObject(i);
				ServiceEntity serviceEntity = new ServiceEntity();
				serviceEntity.setId(serviceObject.getLong("id"));
				serviceEntity.setClasses(serviceObject.getString("classes"));
				serviceEntity.setClasses_two(serviceObject.getString("classes_two"));
				serviceEntity.setState(serviceObject.getInt("state"));
				serviceEntity.setUser_id(serviceObject.getLong("user_id"));
				serviceEntity.setIntent(serviceObject.getString("intent"));
				serviceEntity.setTitle(serviceObject.getString("title"));
				serviceEntity.setPrice(serviceObject.getString("price"));
				serviceEntity.setIntroduction(serviceObject.getString("introduction"));
				serviceEntity.setPic_path(serviceObject.getString("pic_path"));
				//解析时间
				JSONObject t = serviceObject.getJSONObject("public_time");
				java.sql.Timestamp time = new java.sql.Timestamp(t.getLong("time"));
				serviceEntity.setPublic_time(time);
				serviceEntity.setClick(serviceObject.getInt("click"));
				serviceEntity.setAddress(serviceObject.getString("address"));
				serviceEntity.setKeyword(serviceObject.getString("keyword"));
				list.add(serviceEntity);
			}
			pagination.setData(list);
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return pagination;
	}
	
	/**
	 * 解析带有pagination的json
	 */
	public static Pagination json2Pagination_QuestionEntity(String jsonString){
		// Question pages follow the same flow, but a question carries two timestamps, and only
		// ask_time is required.
		Pagination pagination = new Pagination();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject pageObject = jsonObject.getJSONObject("pagination");
			pagination.setCurrPage(pageObject.getLong("currPage"));
			pagination.setMaxPage(pageObject.getLong("maxPage"));
			pagination.setMaxRowCount(pageObject.getLong("maxRowCount"));
			pagination.setRowsPerPage(pageObject.getInt("rowsPerPage"));
	
			List<QuestionEntity> list = new ArrayList<QuestionEntity>();
			JSONArray listOArray = pageObject.getJSONArray("data");
			for(int i = 0; i < listOArray.length(); i++){
				JSONObject questionObject = listOArray.getJSONObject(i);
				QuestionEntity questionEntity = new QuestionEntity();
				questionEntity.setId(questionObject.getLong("id"));
				questionEntity.setAsk_content(questionObject.getString("ask_content"));
				//解析ask_time时间
				JSONObject t1 = questionObject.getJSONObject("ask_time");
				// ask_time is read unconditionally, so a question without it throws and stops the
				// page at that item.
				java.sql.Timestamp time1 = new java.sql.Timestamp(t1.getLong("time"));
				questionEntity.setAsk_time(time1);
				
				questionEntity.setAsk_user(questionObject.getString("ask_user"));
				questionEntity.setAsk_user_id(questionObject.getLong("ask_user_id"));
				questionEntity.setGoods_id(questionObject.getLong("goods_id"));
				questionEntity.setGoods_title(questionObject.getString("goods_title"));
				questionEntity.setPost_content(questionObject.getString("post_content"));
				questionEntity.setPost_permission(questionObject.getInt("post_permission"));
				
				//解析post_time时间
				if(!questionObject.isNull("post_time")){
					JSONObject t2 = questionObject.getJSONObject("post_time");
					java.sql.Timestamp time2 = new java.sql.Timestamp(t2.getLong("time"));
					questionEntity.setPost_time(time2);
				}
				// Even when post_time is absent, post_user and post_user_id are still read with
				// getString and getLong, so those keys must exist.
				questionEntity.setPost_user(questionObject.getString("post_user"));
				questionEntity.setPost_user_id(questionObject.getLong("post_user_id"));
				questionEntity.setState(questionObject.getInt("state"));
				questionEntity.setType(questionObject.getInt("type"));
				list.add(questionEntity);
			}
			pagination.setData(list);
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return pagination;
	}
	
	/**
	 * 解析带有 GoodsEntity 的json
	 */
	public static GoodsEntity json2GoodsEntity(String jsonString){
		// Reads one goods object under the root key "goodsEntity", including price_head and
		// price_tail, which the paged goods parser skips; apart from the wrapper key, the mapping
		// matches goodsObject2goodsEntity.
		GoodsEntity goodsEntity = new GoodsEntity();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject goodsObject = jsonObject.getJSONObject("goodsEntity");
			goodsEntity.setAddress(goodsObject.getString("address"));
			goodsEntity.setClasses(goodsObject.getString("classes"));
			goodsEntity.setClick(goodsObject.getInt("click"));
			goodsEntity.setId(goodsObject.getLong("id"));
			goodsEntity.setIntroduction(goodsObject.getString("introduction"));
			goodsEntity.setKeyword(goodsObject.getString("keyword"));
			goodsEntity.setNewold(goodsObject.getString("newold"));
			goodsEntity.setPic_path(goodsObject.getString("pic_path"));
			goodsEntity.setPrice(goodsObject.getString("price"));
			goodsEntity.setPrice_head(goodsObject.getString("price_head"));
			goodsEntity.setPrice_tail(goodsObject.getString("price_tail"));
			// 处理时间
			JSONObject t = goodsObject.getJSONObject("public_time");
			java.sql.Timestamp time = new java.sql.Timestamp(t.getLong("time"));
			goodsEntity.setPublic_time(time);
			goodsEntity.setState(goodsObject.getInt("state"));
			goodsEntity.setTitle(goodsObject.getString("title"));
			goodsEntity.setUser_id(goodsObject.getLong("user_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A failure after some setters leaves those fields set on the returned entity, so a
		// non-null result does not mean a complete parse.
		return goodsEntity;
	}
	
	
	/**
	 * 解析带有 userEntity 的json
	 */
	public static UserEntity json2UserEntity(String jsonString){
		// Reads {"userEntity":{...}} and, unlike the paged user parser, also sets name; the
		// timestamp comes from "public_time" here.
		Log.i("JsonTools", "进入json2UserEntity……");
		UserEntity userEntity = new UserEntity();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject userObject = jsonObject.getJSONObject("userEntity");
			userEntity.setAddress(userObject.getString("address"));
			userEntity.setId(userObject.getLong("id"));
			userEntity.setMail(userObject.getString("mail"));
			userEntity.setName(userObject.getString("name"));
			userEntity.setPassword(userObject.getString("password"));
			userEntity.setPhone(userObject.getString("phone"));
			userEntity.setPost_Count(userObject.getInt("post_Count"));
			userEntity.setQQ(userObject.getString("QQ"));
			// 处理时间
			JSONObject t = userObject.getJSONObject("public_time");
			java.sql.Timestamp time = new java.sql.Timestamp(t.getLong("time"));
			userEntity.setTime(time);
			userEntity.setUsername(userObject.getString("username"));
			
			// Debug output of the parsed fields; the password line prints only whether a password
			// is set, as "null" or a fixed mask.
			Log.i("JsonTools", "userEntity为空：" + userEntity);
			Log.i("JsonTools", "userEntity_username：" + userEntity.getUsername());
			Log.i("JsonTools", "userEntity_password：" + (userEntity.getPassword() == null ? "null" : "******"));
			Log.i("JsonTools", "userEntity_name：" + userEntity.getName());
			Log.i("JsonTools", "userEntity_qq：" + userEntity.getQQ());
			Log.i("JsonTools", "userEntity_post_count：" + userEntity.getPost_Count());
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return userEntity;
	}
	
	

	/**
	 * 解析商品详情的jsonString
	 * @return 包含goodsEntity、userEntity和picPaths的map
	 */
	public static Map<String,Object> getGoodsDetailObject(String jsonString) {
		// Expects {"list":[goods, user, picPaths]}, read by position: index 0 is the goods object,
		// 1 the user object and 2 an array of image path strings.
		Map<String,Object> map = new HashMap<String, Object>();
		try {
			Log.i("JsonTools", "jsonStirng:" + jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray listObject = jsonObject.getJSONArray("list");
			JSONObject goodsObject = listObject.getJSONObject(0);
			JSONObject userObject = listObject.getJSONObject(1);
			JSONArray picPathsObject = listObject.getJSONArray(2);
			// The entity helpers catch their own field errors, so a bad field gives a partly
			// filled entity and the map is still filled; only a failure in the root parse or the
			// three positional reads leaves the map empty.
			UserEntity userEntity = userObject2userEntity(userObject);
			GoodsEntity goodsEntity = goodsObject2goodsEntity(goodsObject);
			List<String> picPaths = picPathsObject2picPathsList(picPathsObject);
			
			// Callers look values up by these exact keys and must cast them back, since the map
			// holds Object.
			map.put("goodsEntity", goodsEntity);
			map.put("userEntity", userEntity);
			map.put("picPaths", picPaths);
			
			Log.i("JsonTools", "map.goodsEntity" + map.get("goodsEntity"));
			Log.i("JsonTools", "map.userEntity" + map.get("userEntity"));
			Log.i("JsonTools", "map.picPaths" + map.get("picPaths"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	
	/**
	 * 解析交换详情的jsonString
	 * @return 包含transEntity、userEntity和picPaths的map
	 */
	public static Map<String, Object> getTransDetailObject(String jsonString) {
		// Same three-slot layout as getGoodsDetailObject, with a trans object at index 0 stored
		// under "transEntity"; the user and picPaths slots are handled identically.
		Map<String,Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray listObject = jsonObject.getJSONArray("list");
			JSONObject transObject = listObject.getJSONObject(0);
			JSONObject userObject = listObject.getJSONObject(1);
			JSONArray picPathsObject = listObject.getJSONArray(2);
			UserEntity userEntity = userObject2userEntity(userObject);
			TransEntity transEntity = transObject2transEntity(transObject);
			List<String> picPaths = picPathsObject2picPathsList(picPathsObject);
			
			map.put("transEntity", transEntity);
			map.put("userEntity", userEntity);
			map.put("picPaths", picPaths);
			
			Log.i("JsonTools", "map.transEntity是：" + map.get("transEntity"));
			Log.i("JsonTools", "map.userEntity是：" + map.get("userEntity"));
			Log.i("JsonTools", "map.picPaths是：" + map.get("picPaths"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析服务详情的jsonString
	 * @return  包含serviceEntity、userEntity和picPaths的map
	 */
	public static Map<String, Object> getServiceDetailObject(String jsonString) {
		// Same three-slot layout, with a service object at index 0 stored under "serviceEntity".
		Map<String,Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray listObject = jsonObject.getJSONArray("list");
			JSONObject serviceObject = listObject.getJSONObject(0);
			JSONObject userObject = listObject.getJSONObject(1);
			JSONArray picPathsObject = listObject.getJSONArray(2);
			UserEntity userEntity = userObject2userEntity(userObject);
			ServiceEntity serviceEntity = serviceObject2serviceEntity(serviceObject);
			List<String> picPaths = picPathsObject2picPathsList(picPathsObject);
			
			map.put("serviceEntity", serviceEntity);
			map.put("userEntity", userEntity);
			map.put("picPaths", picPaths);
			
			Log.i("JsonTools", "map.serviceEntity是：" + map.get("serviceEntity"));
			Log.i("JsonTools", "map.userEntity是：" + map.get("userEntity"));
			Log.i("JsonTools", "map.picPaths是：" + map.get("picPaths"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	//将一个JSONObject 解析成 serviceEntity
	private static ServiceEntity serviceObject2serviceEntity(JSONObject serviceObject) {
		// Fills a ServiceEntity from an already parsed object, including price_head and
		// price_tail; the detail caller passes list slot 0.
		ServiceEntity serviceEntity = new ServiceEntity();
		try {
			serviceEntity.setAddress(serviceObject.getString("address"));
			serviceEntity.setClasses(serviceObject.getString("classes"));
			serviceEntity.setClasses_two(serviceObject.getString("classes_two"));
			serviceEntity.setClick(serviceObject.getInt("click"));
			serviceEntity.setId(serviceObject.getLong("id"));
			serviceEntity.setIntent(serviceObject.getString("intent"));
			serviceEntity.setIntroduction(serviceObject.getString("introduction"));
			serviceEntity.setKeyword(serviceObject.getString("keyword"));
			serviceEntity.setPic_path(serviceObject.getString("pic_path"));
			serviceEntity.setPrice(serviceObject.getString("price"));
			serviceEntity.setPrice_head(serviceObject.getString("price_head"));
			serviceEntity.setPrice_tail(serviceObject.getString("price_tail"));
			// 处理时间
			JSONObject t2 = serviceObject.getJSONObject("public_time");
			java.sql.Timestamp time2 = new java.sql.Timestamp(t2.getLong("time"));
			serviceEntity.setPublic_time(time2);
			serviceEntity.setState(serviceObject.getInt("state"));
			serviceEntity.setTitle(serviceObject.getString("title"));
			serviceEntity.setUser_id(serviceObject.getLong("user_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Setters run in key order, so on JSONException the entity keeps every field set before
		// the failing key and is returned anyway.
		return serviceEntity;
	}

	//将一个JSONObject 解析成 goodsEntity
	private static GoodsEntity goodsObject2goodsEntity(JSONObject goodsObject) {
		// Goods counterpart of serviceObject2serviceEntity: it reads newold instead of classes_two
		// and intent, and uses the same "public_time" timestamp and the same partial-result
		// behaviour.
		GoodsEntity goodsEntity = new GoodsEntity();
		try {
			goodsEntity.setAddress(goodsObject.getString("address"));
			goodsEntity.setClasses(goodsObject.getString("classes"));
			goodsEntity.setClick(goodsObject.getInt("click"));
			goodsEntity.setId(goodsObject.getLong("id"));
			goodsEntity.setIntroduction(goodsObject.getString("introduction"));
			goodsEntity.setKeyword(goodsObject.getString("keyword"));
			goodsEntity.setNewold(goodsObject.getString("newold"));
			goodsEntity.setPic_path(goodsObject.getString("pic_path"));
			goodsEntity.setPrice(goodsObject.getString("price"));
			goodsEntity.setPrice_head(goodsObject.getString("price_head"));
			goodsEntity.setPrice_tail(goodsObject.getString("price_tail"));
			// 处理时间
			JSONObject t2 = goodsObject.getJSONObject("public_time");
			java.sql.Timestamp time2 = new java.sql.Timestamp(t2.getLong("time"));
			goodsEntity.setPublic_time(time2);
			goodsEntity.setState(goodsObject.getInt("state"));
			goodsEntity.setTitle(goodsObject.getString("title"));
			goodsEntity.setUser_id(goodsObject.getLong("user_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodsEntity;
	}

	//将一个JSONObject解析成 transEntity
	public static TransEntity transObject2transEntity(JSONObject transObject) {
		// Maps a trans object with the same keys as the paged trans parser but catches its own
		// errors, so one bad field does not stop the detail caller from filling its map.
		TransEntity transEntity = new TransEntity();
		try {
			transEntity.setAddress(transObject.getString("address"));
			transEntity.setClasses_my(transObject.getString("classes_my"));
			transEntity.setClasses_other(transObject.getString("classes_other"));
			transEntity.setClick(transObject.getInt("click"));
			transEntity.setGoods_my(transObject.getString("goods_my"));
			transEntity.setGoods_other(transObject.getString("goods_other"));
			transEntity.setId(transObject.getLong("id"));
			transEntity.setIntroduction(transObject.getString("introduction"));
			transEntity.setKeyword(transObject.getString("keyword"));
			transEntity.setPic_path(transObject.getString("pic_path"));
			// 解析時間
			JSONObject t = transObject.getJSONObject("public_time");
			java.sql.Timestamp time = new java.sql.Timestamp(t.getLong("time"));
			transEntity.setPublic_time(time);
			transEntity.setState(transObject.getInt("state"));
			transEntity.setTitle(transObject.getString("title"));
			transEntity.setUser_id(transObject.getLong("user_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return transEntity;
	}
	
	//将一个JSONObject 解析成 userEntity
	private static UserEntity userObject2userEntity(JSONObject userObject) {
		// The user timestamp is read from the nested "time" key here, not "public_time" as in
		// json2UserEntity; e.g. {"time":{"time":5000}} gives a Timestamp five seconds after the
		// epoch.
		UserEntity userEntity = new UserEntity();
		try {
			userEntity.setAddress(userObject.getString("address"));
			userEntity.setId(userObject.getLong("id"));
			userEntity.setMail(userObject.getString("mail"));
			userEntity.setName(userObject.getString("name"));
			userEntity.setPassword(userObject.getString("password"));
			userEntity.setPhone(userObject.getString("phone"));
			userEntity.setPost_Count(userObject.getInt("post_Count"));
			userEntity.setQQ(userObject.getString("QQ"));
			// 处理时间
			JSONObject t = userObject.getJSONObject("time");
			java.sql.Timestamp time = new java.sql.Timestamp(t.getLong("time"));
			userEntity.setTime(time);
			userEntity.setUsername(userObject.getString("username"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userEntity;
	}

	// 用JSONArray转换成List<String>图片路径
	public static List<String> picPathsObject2picPathsList(
			JSONArray picPathsObject) {
		// Each element is read separately, so a failing element is logged and skipped and the
		// result can be shorter than the array; an empty array gives an empty list.
		List<String> picPaths = new ArrayList<String>();
		for(int i = 0; i < picPathsObject.length(); i++){
			try {
				String path = picPathsObject.getString(i);
				picPaths.add(path);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return picPaths;
	}

	
	//解析pic_id和pic_path
	public static Map<String,Object> getPicId_PicPath(String jsonString) {
		// Expects {"picId_picPath":[id, path]}; both values are stored as the raw JSON values that
		// get returns, with no conversion, so callers must cast them to the type the server sent.
		Map<String,Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray picId_picPathArray = jsonObject.getJSONArray("picId_picPath");
			// Fewer than two elements makes get throw, which leaves the map empty instead of
			// holding only pic_id.
			Object pic_id = picId_picPathArray.get(0);
			Object pic_path = picId_picPathArray.get(1);
			
			map.put("pic_id", pic_id);
			map.put("pic_path", pic_path);
			
			Log.i("JsonTools", "pic_id是：" + pic_id);
			Log.i("JsonTools", "pic_path是：" + pic_path);
			Log.i("JsonTools", "map是：" + map);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}


	//解析QuestionEntity list
	public static List<QuestionEntity> json2QuestionEntityList(String jsonString) {
		// Reads a top-level "list" array with no page fields; each question is added as soon as it
		// is complete, so a failure returns the questions parsed before it.
		List<QuestionEntity> list = new ArrayList<QuestionEntity>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray listOArray = jsonObject.getJSONArray("list");
			for(int i = 0; i < listOArray.length(); i++){
				JSONObject questionObject = listOArray.getJSONObject(i);
				QuestionEntity questionEntity = new QuestionEntity();
				questionEntity.setId(questionObject.getLong("id"));
				questionEntity.setAsk_content(questionObject.getString("ask_content"));
				//解析ask_time时间
				JSONObject t1 = questionObject.getJSONObject("ask_time");
				java.sql.Timestamp time1 = new java.sql.Timestamp(t1.getLong("time"));
				questionEntity.setAsk_time(time1);
				
				questionEntity.setAsk_user(questionObject.getString("ask_user"));
				questionEntity.setAsk_user_id(questionObject.getLong("ask_user_id"));
				questionEntity.setGoods_id(questionObject.getLong("goods_id"));
				questionEntity.setGoods_title(questionObject.getString("goods_title"));
				questionEntity.setPost_content(questionObject.getString("post_content"));
				questionEntity.setPost_permission(questionObject.getInt("post_permission"));
				//json解析中，若json中没有这个字段，解析的时候会出错
				//解析post_time时间
				if(!questionObject.isNull("post_time")){
					JSONObject t2 = questionObject.getJSONObject("post_time");
					java.sql.Timestamp time2 = new java.sql.Timestamp(t2.getLong("time"));
					questionEntity.setPost_time(time2);
				}
				questionEntity.setPost_user(questionObject.getString("post_user"));
				questionEntity.setPost_user_id(questionObject.getLong("post_user_id"));
				questionEntity.setState(questionObject.getInt("state"));
				questionEntity.setType(questionObject.getInt("type"));
				list.add(questionEntity);
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}


	//解析question detail
	public static List<DetailQuestionEntity> json2QuestionEntity(String jsonString) {
		// Turns one question into a conversation of up to two display entries, ask first and post
		// second, so the list order is the display order.
		Log.i("JsonTools", jsonString);
		QuestionEntity questionEntity = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			Log.i("JsonTools", "jsonString是：" + jsonString);
			Log.i("JsonTools", "jsonObject是：" + jsonObject);
			// questionDetail与问答列表中的一项格式相同，按同样的方法解析
			List<QuestionEntity> detail = json2QuestionEntityList("{\"list\":[" + jsonObject.getJSONObject("questionDetail") + "]}");
			questionEntity = detail.isEmpty() ? null : detail.get(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (questionEntity == null) {// 解析失败，没有可显示的问答
			return new ArrayList<DetailQuestionEntity>();
		}
		Log.i("JsonTools", "questionEntity是：" + questionEntity);
		Log.i("JsonTools", "questionEntity.title是：" + questionEntity.getGoods_title());
		Log.i("JsonTools", "questionEntity.ask_content是：" + questionEntity.getAsk_content());
		List<DetailQuestionEntity> list = new ArrayList<DetailQuestionEntity>();
		DetailQuestionEntity d1 = new DetailQuestionEntity();
		DetailQuestionEntity d2 = new DetailQuestionEntity();
		// Each part is added only when its content is non-null and non-empty; e.g. ask_content
		// "hi" with post_content "" gives one entry flagged "ask", and two empty contents give an
		// empty list.
		if(questionEntity.getAsk_content() != null && !questionEntity.getAsk_content().equals("")){
			d1.setContent(questionEntity.getAsk_content());
			d1.setFlag("ask"); // 提问
			d1.setName(questionEntity.getAsk_user());
			d1.setTime(questionEntity.getAsk_time());
			d1.setTitle(questionEntity.getGoods_title());
			d1.setUser_id(questionEntity.getAsk_user_id());
			list.add(d1);
		}
		// The post part is checked on its own, so a thread whose ask content is empty but whose
		// post content is set yields a single "post" entry.
		if(questionEntity.getPost_content() != null && !questionEntity.getPost_content().equals("")){
			d2.setContent(questionEntity.getPost_content());
			d2.setFlag("post"); // 回复
			d2.setName(questionEntity.getPost_user());
			d2.setTime(questionEntity.getPost_time());
			d2.setTitle(questionEntity.getGoods_title());
			d2.setUser_id(questionEntity.getPost_user_id());
			list.add(d2);
		}
		
		return list;
	}


	//questionEntity 2 DetailQuestionEntity list
	public static List<DetailQuestionEntity> questionEntity2DetailQuestionEntity(QuestionEntity questionEntity) {

		// Does the same split as json2QuestionEntity but for an entity already in memory;
		// questionEntity must not be null, because its getters are called without a check.
		List<DetailQuestionEntity> list = new ArrayList<DetailQuestionEntity>();
		DetailQuestionEntity d1 = new DetailQuestionEntity();
		DetailQuestionEntity d2 = new DetailQuestionEntity();
		if(questionEntity.getAsk_content() != null && !questionEntity.getAsk_content().equals("")){
			d1.setContent(questionEntity.getAsk_content());
			// An ask_user_id of 0 selects the "xitong" flag instead of "ask"; e.g. ask_user_id 0
			// with ask_content "x" and no post content gives a single "xitong" entry.
			if(questionEntity.getAsk_user_id() == 0){ // 系统消息
				d1.setFlag("xitong"); // 系统消息
			}else{
				d1.setFlag("ask"); // 提问消息
			}
			d1.setName(questionEntity.getAsk_user());
			d1.setTime(questionEntity.getAsk_time());
			d1.setTitle(questionEntity.getGoods_title());
			d1.setUser_id(questionEntity.getAsk_user_id());
			list.add(d1);
		}
		// The post entry never gets the "xitong" flag, whatever post_user_id holds.
		if(questionEntity.getPost_content() != null && !questionEntity.getPost_content().equals("")){
			d2.setContent(questionEntity.getPost_content());
			d2.setFlag("post"); // 回复
			d2.setName(questionEntity.getPost_user());
			d2.setTime(questionEntity.getPost_time());
			d2.setTitle(questionEntity.getGoods_title());
			d2.setUser_id(questionEntity.getPost_user_id());
			list.add(d2);
		}
		
		return list;
	}
	
	/**
	 * 解析带有Twoest的json
	 */
	public static Pagination json2Pagination_TwoestEntity(String jsonString){
		// Twoest pages use the same pagination wrapper and error handling; each item carries a
		// vote count.
		Pagination pagination = new Pagination();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject pageObject = jsonObject.getJSONObject("pagination");
			pagination.setCurrPage(pageObject.getLong("currPage"));
			pagination.setMaxPage(pageObject.getLong("maxPage"));
			pagination.setMaxRowCount(pageObject.getLong("maxRowCount"));
			pagination.setRowsPerPage(pageObject.getInt("rowsPerPage"));
	
			List<TwoestEntity> list = new ArrayList<TwoestEntity>();
			JSONArray listOArray = pageObject.getJSONArray("data");
			for(int i = 0; i < listOArray.length(); i++){
				JSONObject twoestObject = listOArray.getJSONObject(i);
				Log.i("JsonString", "此时listOArray.getJSONObject(" + i +")：" + twoestObject);
				TwoestEntity twoestEntity = new TwoestEntity();
				twoestEntity.setId(twoestObject.getLong("id"));
				twoestEntity.setPic_path(twoestObject.getString("pic_path"));
				twoestEntity.setText(twoestObject.getString("text"));
				twoestEntity.setUser_id(twoestObject.getLong("user_id"));
				twoestEntity.setVote(twoestObject.getInt("vote"));
				//解析时间
				JSONObject t = twoestObject.getJSONObject("time");
				java.sql.Timestamp time = new java.sql.Timestamp(t.getLong("time"));
				twoestEntity.setTime(time);
				list.add(twoestEntity);
			}
			// As in the other paged parsers, the list is attached only if every item parsed;
			// otherwise only the page fields read before the failure are set.
			pagination.setData(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return pagination;
	}


}
