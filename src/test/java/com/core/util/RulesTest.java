/*
 * Checks, through the real helpers, the shared rules the app relies on: form maps and validation
 * in GoodsService and ValidationUtils, relative time text and ordering in DateUtils, per-user
 * grouping of questions in QuestionDao, JSON parsing in JsonTools, and the error string from
 * HttpUtils. The tests run under Robolectric. question builds QuestionEntity fixtures whose times
 * are relative to the current clock, so the expected order and text do not depend on the day.
 * parsesTheServersAnswers starts GoodsServer before its HTTP checks. Results are compared as plain
 * strings, including the Chinese messages the validators return and their "success" pass value.
 */
package com.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garnelor.entity.DetailQuestionEntity;
import com.garnelor.entity.ListQuestionEntity;
import com.garnelor.entity.QuestionEntity;
import com.garnelor.entity.ServiceEntity;
import com.garnelor.entity.UserEntity;
import com.garnelor.server.GoodsServer;
import com.norsatra.dao.QuestionDao;
import com.norsatra.service.GoodsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 各个任务依靠的规则：表单与校验、JSON解析、问答分组、时间格式与排序、HTTP出错
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * One minute in milliseconds; the fixture ages below are given in whole minutes.
	 */
	private static final long MINUTE = 60 * 1000;

	/**
	 * Builds a service form with fixed area 东区, price 10, introduction, categories 二手市场/自行车 and
	 * user id 7. Only the title, contact, phone and pictures vary, and "0" is passed through
	 * unchanged.
	 */
	private static Map<String, String> serviceForm(String title, String person, String phone, List<Long> picIds, String picPath) {
		return GoodsService.serviceInfo2Map("0", title, "东区", "10", person, phone, "介绍", picIds, picPath,
				"二手市场", "自行车", "7");
	}

	@Test
	public void serviceFormCarriesPicturesAndValidates() {
		List<Long> picIds = new ArrayList<Long>(Arrays.asList(11L, 12L));
		Map<String, String> map = serviceForm("自行车", "张三", "138", picIds, "http://p/1.jpg");
		// Picture ids are numbered from 1: [11, 12] → pic_id1 = "11" and pic_id2 = "12", with no
		// pic_id3.
		assertEquals("11", map.get("pic_id1"));
		assertEquals("12", map.get("pic_id2"));
		assertFalse(map.containsKey("pic_id3"));
		// The picture path is stored under the key "serviceEntity.pic_path".
		assertEquals("http://p/1.jpg", map.get("serviceEntity.pic_path"));
		assertEquals("success", GoodsService.serviceValidate(map));

		Map<String, String> noPic = serviceForm("自行车", "张三", "", new ArrayList<Long>(), null);
		// A null picPath leaves the key out instead of storing null.
		assertFalse(noPic.containsKey("serviceEntity.pic_path"));
		// Title and contact are filled here, so the empty phone is the error that gets reported.
		assertEquals("联系电话不能为空", GoodsService.serviceValidate(noPic));
		// 多项出错时，标题的错误最后设置
		assertEquals("标题不能为空", GoodsService.serviceValidate(serviceForm("", "", "", new ArrayList<Long>(), null)));
	}

	@Test
	public void goodsAndTransFormsValidate() {
		// Several fields are empty, and the price message is the one expected back.
		Map<String, String> goods = GoodsService.goodsInfo2Map("台灯", "1", "东区", "", "九成新", "张三", "138", "",
				new ArrayList<Long>(), null, "7");
		assertEquals("价格不能为空", GoodsService.goodsValidate(goods));
		Map<String, String> trans = GoodsService.transInfo2Map("换书", "东区", "高等数学教材一大本", "小说", "张三", "138", "",
				new ArrayList<Long>(Arrays.asList(3L)), "p", "7");
		// A single picture id gives only pic_id1.
		assertEquals("3", trans.get("pic_id1"));
		// 高等数学教材一大本 has 9 characters, one over the 8-character limit for the item already owned.
		assertEquals("已有物品名称在8个字以内", GoodsService.transValidate(trans));
	}

	@Test
	public void validationRules() {
		// 21 characters fail and 20 pass, so the limit is 20 inclusive and counts characters, not
		// bytes.
		assertEquals("标题在20个字以内", ValidationUtils.validateTitle("一二三四五六七八九十一二三四五六七八九十一"));
		assertEquals("success", ValidationUtils.validateTitle("一二三四五六七八九十一二三四五六七八九十"));
		// A null price is reported like an empty one.
		assertEquals("价格不能为空", ValidationUtils.validatePrice(null));
		assertEquals("联系人不能为空", ValidationUtils.validatePerson(""));
		// 401 characters, one over the 400-character limit for the introduction.
		char[] long400 = new char[401];
		Arrays.fill(long400, '字');
		assertEquals("信息详情在400个字以内", ValidationUtils.validateIntroduction(new String(long400)));
		assertEquals("目标物品不能为空", ValidationUtils.validateGoods_other(""));
	}

	@Test
	public void formatsTimesRelativeToNow() {
		long now = System.currentTimeMillis();
		// Each later age is a whole count of units plus one second, and the expected text states
		// that count of whole units, e.g. 180 min 1 s → "3小时前". Under a minute gives "刚刚".
		assertEquals("刚刚", DateUtils.formatDate(new Timestamp(now - 30 * 1000)));
		assertEquals("5分钟前", DateUtils.formatDate(new Timestamp(now - 5 * MINUTE - 1000)));
		assertEquals("3小时前", DateUtils.formatDate(new Timestamp(now - 180 * MINUTE - 1000)));
		assertEquals("2天前", DateUtils.formatDate(new Timestamp(now - 2 * 24 * 60 * MINUTE - 1000)));
		Timestamp old = new Timestamp(now - 10L * 24 * 60 * MINUTE);
		// At ten days old the text falls back to a month-day date, built here with the same
		// pattern so the expected value matches any current date.
		assertEquals(new java.text.SimpleDateFormat("MM-dd").format(old), DateUtils.formatDate(old));
	}

	/**
	 * Times are given in minutes ago. Only state 1 gets the answer "答" + id and a post time, so
	 * unanswered fixtures keep post_time and post_content null. Contents "问" + id and "答" + id let
	 * the assertions tell the lines apart.
	 */
	private static QuestionEntity question(long id, long askUser, long postUser, int state, long askAgo, long postAgo) {
		long now = System.currentTimeMillis();
		QuestionEntity q = new QuestionEntity();
		q.setId(id);
		q.setAsk_user_id(askUser);
		q.setAsk_user("用户" + askUser);
		q.setAsk_content("问" + id);
		q.setAsk_time(new Timestamp(now - askAgo * MINUTE));
		q.setPost_user_id(postUser);
		q.setPost_user("用户" + postUser);
		q.setState(state);
		if (state == 1) {
			q.setPost_content("答" + id);
			q.setPost_time(new Timestamp(now - postAgo * MINUTE));
		}
		return q;
	}

	/**
	 * Reduces a list to its ids so the order can be compared in one assertEquals.
	 */
	private static List<Long> ids(List<QuestionEntity> list) {
		List<Long> ids = new ArrayList<Long>();
		for (QuestionEntity q : list) {
			ids.add(q.getId());
		}
		return ids;
	}

	@Test
	public void sortsQuestionsByTheirLatestTime() {
		// 已回答的按回答时间，未回答的按提问时间；系统消息算作现在
		List<QuestionEntity> all = new ArrayList<QuestionEntity>(Arrays.asList(question(1, 5, 7, 0, 30, 0),
				question(2, 5, 7, 1, 100, 10), question(3, 0, 0, 0, 500, 0), question(4, 6, 7, 0, 20, 0)));
		// Question 3 is a system message (user ids 0) and counts as now, so it comes first. Then
		// the newest time wins: 2 was answered 10 min ago (its 100-min-old ask is ignored), 4 was
		// asked 20 min ago and 1 was asked 30 min ago, giving 3, 2, 4, 1.
		assertEquals(Arrays.asList(3L, 2L, 4L, 1L), ids(DateUtils.sortByTime(all)));

		// 我的消息：去掉系统消息，我被问的算作现在
		List<QuestionEntity> mine = new ArrayList<QuestionEntity>(Arrays.asList(question(1, 7, 5, 0, 30, 0),
				question(2, 0, 0, 0, 1, 0), question(3, 7, 6, 1, 100, 5), question(4, 5, 7, 0, 50, 0)));
		// For user 7: system question 2 is dropped, and 4 (asked by 5 to user 7, unanswered)
		// counts as now. Then 3 was answered 5 min ago and 1 was asked 30 min ago, giving 4, 3, 1.
		assertEquals(Arrays.asList(4L, 3L, 1L), ids(DateUtils.sortByTime2(mine, 7)));
	}

	@Test
	public void groupsQuestionsByTheOtherUser() {
		// User 5 asked user 7 twice (30 and 10 min ago, both unanswered); user 7 asked user 6
		// twice, answered 40 and 20 min ago.
		List<QuestionEntity> all = Arrays.asList(question(1, 5, 7, 0, 30, 0), question(2, 5, 7, 0, 10, 0),
				question(3, 7, 6, 1, 100, 40), question(4, 7, 6, 1, 90, 20));
		// Grouped from user 7's side, this gives one row per other user, 5 and 6.
		List<ListQuestionEntity> list = new QuestionDao().questionEntityList2listQuestionEntityList(all, 7);
		assertEquals(2, list.size());
		assertEquals(5, list.get(0).getHeId());
		assertEquals("问2", list.get(0).getLastContent());
		// User 5's newest line is question 2, asked 10 min ago, so the row shows 问2 flagged "ask".
		assertEquals("ask", list.get(0).getFlag());
		assertEquals(6, list.get(1).getHeId());
		// User 6's newest line is the answer to 4, given 20 min ago.
		assertEquals("答4", list.get(1).getLastContent());
		// 先出现的提问还没回答：取后来已回答的
		List<ListQuestionEntity> unansweredFirst = new QuestionDao().questionEntityList2listQuestionEntityList(
				Arrays.asList(question(5, 7, 8, 0, 100, 0), question(6, 7, 8, 1, 90, 20)), 7);
		// Question 5 was asked 100 min ago and is still open, while 6 was answered 20 min ago, so
		// 答6 wins.
		assertEquals("答6", unansweredFirst.get(0).getLastContent());

		List<DetailQuestionEntity> lines = new QuestionDao().questionEntitydetailQuestionList(all, 7, 6);
		assertEquals(4, lines.size());
		assertEquals("问3", lines.get(0).getContent());
		assertEquals("post", lines.get(1).getFlag());

		// A system question (user ids 0) becomes a single line flagged "xitong", with no answer
		// line.
		List<DetailQuestionEntity> system = JsonTools.questionEntity2DetailQuestionEntity(question(9, 0, 0, 0, 1, 0));
		assertEquals(1, system.size());
		assertEquals("xitong", system.get(0).getFlag());
	}

	@Test
	public void parsesTheServersAnswers() throws Exception {
		// Started before the HTTP checks at the end of this test.
		GoodsServer.start();
		String service = "{\"id\":3,\"classes\":\"二手市场\",\"classes_two\":\"自行车\",\"state\":0,\"user_id\":2,\"intent\":\"1\","
				+ "\"title\":\"车\",\"price\":\"10\",\"price_head\":\"\",\"price_tail\":\"\",\"introduction\":\"i\",\"pic_path\":\"\","
				+ "\"public_time\":{\"time\":1000},\"click\":4,\"address\":\"东区\",\"keyword\":\"\"}";
		// Paging fields sit under "pagination", and data holds ServiceEntity objects.
		Pagination page = JsonTools.json2Pagination_ServiceEntity("{\"pagination\":{\"currPage\":2,\"maxPage\":3,"
				+ "\"maxRowCount\":11,\"rowsPerPage\":5,\"data\":[" + service + "]}}");
		assertEquals(2, page.getCurrPage());
		ServiceEntity s = (ServiceEntity) page.getData().get(0);
		assertEquals("自行车", s.getClasses_two());
		// {"time":1000} becomes a Timestamp of 1000 ms.
		assertEquals(1000, s.getPublic_time().getTime());
		assertEquals(4, s.getClick());
		// A body of "error" gives a page with null data instead of throwing.
		assertNull(JsonTools.json2Pagination_ServiceEntity("error").getData());

		String user = "{\"id\":2,\"username\":\"u\",\"mail\":\"m\",\"name\":\"张三\",\"phone\":\"138\",\"address\":\"东区\",\"QQ\":\"\","
				+ "\"password\":\"\",\"post_Count\":1,\"time\":{\"time\":5},\"public_time\":{\"time\":5}}";
		// The detail list holds the service object, the user object and an array of picture paths,
		// which come back under the keys "userEntity" and "picPaths".
		Map<String, Object> detail = JsonTools.getServiceDetailObject("{\"list\":[" + service + "," + user + ",[\"a\",\"b\"]]}");
		assertEquals("张三", ((UserEntity) detail.get("userEntity")).getName());
		assertEquals(Arrays.asList("a", "b"), detail.get("picPaths"));
		assertEquals("138", JsonTools.json2UserEntity("{\"userEntity\":" + user + "}").getPhone());
		// The id is compared as an Integer, since 7 is boxed for assertEquals(Object, Object); a
		// Long 7 would fail.
		assertEquals(7, JsonTools.getPicId_PicPath("{\"picId_picPath\":[7,\"http://p/7.jpg\"]}").get("pic_id"));

		String question = "{\"id\":1,\"goods_id\":3,\"goods_title\":\"车\","
				+ "\"ask_user_id\":2,\"ask_user\":\"u\",\"ask_content\":\"几成新\",\"ask_time\":{\"time\":9},\"post_user_id\":4,"
				+ "\"post_user\":\"v\",\"post_content\":\"\",\"post_time\":null,\"post_permission\":1,\"state\":0,\"type\":0}";
		List<QuestionEntity> questions = JsonTools.json2QuestionEntityList("{\"list\":[" + question + "]}");
		assertEquals("几成新", questions.get(0).getAsk_content());
		// "post_time":null stays null rather than failing the parse.
		assertNull(questions.get(0).getPost_time());
		// On "error" the result is an empty list, not null.
		assertTrue(JsonTools.json2QuestionEntityList("error").isEmpty());
		// 问答详情：与列表中的一项同样解析，出错时没有内容
		List<DetailQuestionEntity> talk = JsonTools.json2QuestionEntity("{\"questionDetail\":" + question + "}");
		assertEquals(1, talk.size());
		assertEquals("几成新", talk.get(0).getContent());
		assertEquals("ask", talk.get(0).getFlag());
		assertTrue(JsonTools.json2QuestionEntity("error").isEmpty());

		// 请求出错：未知主机、服务器没有的地址
		assertEquals("error", HttpUtils.getJsonContent("http://unknown.example/goods/getUserInfo"));
		assertEquals("error", HttpUtils.getJsonContent("http://www.market.example/goods/getUserInfo?userEntity.id=0"));
	}
}
