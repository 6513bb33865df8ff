/*
 * Shows one goods listing: a background task fetches the listing, its poster and its picture
 * paths, then fills the text views and the image gallery. Images load lazily: once the gallery
 * stays on one item for a second, that item and its neighbours are queued, and the main-thread
 * handler starts one download task per queued address. Each finished download goes into a static
 * bitmap cache and makes the handler refresh the adapter. Collect, uncollect, call, SMS and
 * question actions read the shared serviceEntity, userEntity and user_id fields, so they depend on
 * the detail task having finished. Login state comes from the "preuser" preferences.
 */
package com.garnelor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.core.util.Files;
import com.core.util.HttpUtils;
import com.core.util.JsonTools;
import com.core.util.Net;
import com.core.util.ProgressDialogTools;
import com.garnelor.adapter.ImageAdapter;
import com.garnelor.entity.ServiceEntity;
import com.garnelor.entity.UserEntity;
import com.norsatra.service.CollectionService;
import com.umeng.analytics.MobclickAgent;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailActivity extends ActionBarActivity implements OnItemClickListener
{
	private ImageButton				callButton				= null;									//打电话按钮
	private TextView				smsButton				= null;									//发短信按钮
	private ImageButton				collectionButton		= null;									//收藏按钮
	private RelativeLayout			moreQuestions			= null;									//查看更多问题按钮
	private TextView				phone2					= null;
	private ProgressDialog			progressDialog			= null;									//进度条
	private Gallery					images_ga				= null;									//图片集合
	/**
	 * Picture paths from the detail response; stays null until DetailTask finishes, so the first
	 * initPics call in onCreate adds nothing to urls.
	 */
	private List<String> 			picPaths					= null;					//图片集合地址

	/**
	 * Index of the gallery item last selected; written on the main thread and read by the delayed
	 * thread in GalleryWhetherStop.
	 */
	private int						num						= 0;
	public ImageAdapter				imageAdapter			= null;									//图片适配器
	/**
	 * Each entry is a path from picPaths with "small/" removed, e.g. "pics/small/a.jpg" becomes
	 * "pics/a.jpg"; these strings are also the keys into imagesCache.
	 */
	ArrayList<String>				urls					= new ArrayList<String>();				//存放图片的url
	/**
	 * Queue of addresses waiting to be downloaded; filled by GalleryWhetherStop and emptied by
	 * handler message 1.
	 */
	ArrayList<String>				url						= new ArrayList<String>();	
	private TextView				title					= null;									//存放商品标题的控件
	private TextView				public_time				= null;									//存放发布时间的控件
	private TextView				click					= null;									//存放商品点击量的控件
	private TextView				price					= null;									//存放商品价钱的控件
	private TextView				area					= null;									//存放商品所在地的控件
	private TextView				introduction			= null;									//存放商品简介的控件
	private TextView				person					= null;									//存放联系人的控件
	private TextView				phone					= null;									//存放联系人电话的控件
	private TextView				name					= null;									//联系人姓名
	private TextView				classesText 			= null;									//商品类型
	private TextView				intentText 				= null;									//出售/求购
	private ServiceEntity			serviceEntity     		= new ServiceEntity();
	/**
	 * Stays null until DetailTask's background work assigns it; the SMS and more-questions
	 * listeners return early while it is null.
	 */
	private UserEntity 				userEntity              = null;
	/**
	 * Parsed from the USERID preference, which defaults to "0" when absent; sent as the user id in
	 * the collection, uncollection and ask requests.
	 */
	private long					user_id					= 0;									//用户ID
	/**
	 * Kept so CollectionTask and UnCollectionTask can clear and re-inflate the menu directly
	 * instead of rebuilding it.
	 */
	private Menu 					menu 					= null;
	/**
	 * Set by DetailTask from the server answer and flipped by the collect and uncollect tasks;
	 * onCreateOptionsMenu reads it to choose which menu to inflate.
	 */
	private boolean 				isCollection;													//是否收藏

	private TextView				askQuestionButton;

	// 存放已经被加载过的图片
	public static HashMap<String, Bitmap>	imagesCache	= new HashMap<String, Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// findView must run before setListener, because the listeners are attached to the views it
		// looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		findView();
		setListener();
		//初始化Gallery控件
		initPics();
		
		// Created before the task starts because DetailTask.onPostExecute dismisses this dialog.
		progressDialog = new ProgressDialog(GoodsDetailActivity.this);
		ProgressDialogTools.getProgressDialog(progressDialog, "", "玩命儿加载中……");
		// Network loading runs in DetailTask's background method; its onPostExecute writes the
		// views on the main thread.
		DetailTask task=new DetailTask();
		task.execute("");
		Files.mkdir(this);
	}

	private void showDetail()
	{
		serviceEntity.setId(getIntent().getLongExtra("goods_id", 1));
		HttpUtils.context=getApplicationContext();
		String jsonString = HttpUtils.getJsonContent("http://www.goods-market.example/goods/serviceDetailAction?serviceEntity.id="
				+ serviceEntity.getId());
		Map<String, Object> map = JsonTools.getServiceDetailObject(jsonString);
		serviceEntity = (ServiceEntity) map.get("serviceEntity");
		UserEntity userEntity = (UserEntity) map.get("userEntity");
		picPaths = (List<String>) map.get("picPaths");
		
		title.setText(serviceEntity.getTitle());
		Timestamp time=serviceEntity.getPublic_time();
		public_time.setText((time.getMonth()+1)+"-"+time.getDate()+" "+time.getHours()+":"+time.getMinutes());
		click.setText(serviceEntity.getClick() + "");
		price.setText(serviceEntity.getPrice() + "元");
		area.setText(userEntity.getAddress());
		introduction.setText(serviceEntity.getIntroduction());
		person.setText(userEntity.getName());
		phone.setText(userEntity.getPhone());
		phone2.setText(userEntity.getPhone());
		name.setText(userEntity.getName());
		
		if(serviceEntity.getIntent().equals("0")){
			intentText.setText("出售");
		}else{
			intentText.setText("求购");
		}

		initPics();
	}

	/**
	 * Gallery数据初始化
	 */
	private void initPics()
	{
		// The placeholder bitmap is stored in the shared cache under the key
		// "background_non_load"; onDestroy only removes keys from urls, so this entry stays.
		Bitmap bitmap_background = BitmapFactory.decodeResource(getResources(),
				R.drawable.detail_pic_default);
		imagesCache.put("background_non_load", bitmap_background);
		images_ga = (Gallery) findViewById(R.id.gallery);
		//从服务器返回的图片列表中取得大图地址
		if(picPaths!=null&&!picPaths.isEmpty()){
			Log.i("GoodsDetailActivity", "picPath不为空……");
			Log.i("GoodsDetailActivity", "picPath[1]:" + picPaths.get(0));
			// Runs only when the response held paths; called twice, the method appends again
			// instead of replacing what urls already holds.
			for(String pic_path:picPaths){
				String pic_path1=pic_path.replace("small/", "");
				urls.add(pic_path1);
			}
			Log.i("GoodsDetailActivity", "正在循环添加picPath……");
		}
		// A new adapter is built on every call and replaces the earlier one on the gallery.
		imageAdapter = new ImageAdapter(urls, this);								// 创建适配对象
		images_ga.setAdapter(imageAdapter);
		images_ga.setOnItemClickListener(this);
		images_ga.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// Record the position before starting the delayed check, which compares against
				// this field after one second.
				num = arg2;
				Log.i("mahua", "ItemSelected==" + arg2 );
				GalleryWhetherStop();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
	}

	/**
	 * Opens the full-screen gallery with the whole urls list; the clicked position is only logged.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		Log.i("GOLF", "第" + arg2 + "个被点击了");
		Intent intent = new Intent(GoodsDetailActivity.this,GalleryActivity.class);											// 创建意图对象
		intent.putStringArrayListExtra("urls", urls);// 向意图中添加URL集合
		startActivity(intent);												// 开启意图，切换Activity
	}

	/**
	 * 连接控件，初始化
	 */
	private void findView()
	{
		callButton = (ImageButton) findViewById(R.id.goodsDetail_callButton);
		smsButton = (TextView) findViewById(R.id.goodsDetail_smsButton);
		collectionButton = (ImageButton) findViewById(R.id.detail_collection);
		phone2=(TextView)findViewById(R.id.detail_phone2);
		moreQuestions=(RelativeLayout) findViewById(R.id.detail_more_question);
		title = (TextView) findViewById(R.id.detail_title);
		public_time=(TextView) findViewById(R.id.detail_time);
		click = (TextView) findViewById(R.id.detail_click);
		price = (TextView) findViewById(R.id.detail_price);
		area = (TextView) findViewById(R.id.detail_area);
		introduction = (TextView) findViewById(R.id.detail_introduction);
		person = (TextView) findViewById(R.id.detail_person);
		phone = (TextView) findViewById(R.id.detail_phone);
		name = (TextView) findViewById(R.id.detail_name);
		classesText = (TextView) findViewById(R.id.classesText);
		intentText = (TextView) findViewById(R.id.detail_intent_text);
	}

	/**
	 * 初始化监听器
	 */
	private void setListener()
	{
		// Needs findView first; a null view here would throw a NullPointerException.
		callButton.setOnClickListener(callListener);
		moreQuestions.setOnClickListener(moreQuestionsListener);
		smsButton.setOnClickListener(smsListener);
	}

	private OnClickListener		callListener			= new OnClickListener()
														{

															@Override
															public void onClick(View v)
															{
																// ACTION_CALL dials at once without a confirm screen
																// and needs the CALL_PHONE permission; the number is
																// read from phone2, which DetailTask fills.
																Toast.makeText(getApplicationContext(),
																		"正在拨号", Toast.LENGTH_LONG)
																		.show();

																// 开启意图，拨号
																Intent intent = new Intent(
																		Intent.ACTION_CALL,
																		Uri.parse("tel:"
																				+ phone2.getText()
																						.toString()));
																startActivity(intent);
															}
														};

	//Ask Question
	private OnClickListener		askQuestionListener		=new OnClickListener()
														{
															@Override
															public void onClick(View v)
															{
																SharedPreferences sp = getSharedPreferences("preuser", MODE_PRIVATE);
																//判断是否登录
																if(sp.getBoolean("ISLOGIN", false))
																{
																	user_id=Long.parseLong(sp.getString("USERID", "0"));
																	progressDialog=new ProgressDialog(GoodsDetailActivity.this);
																	ProgressDialogTools.getProgressDialog(progressDialog, "", "玩命儿加载中……");
																	IsCanAskTask task=new IsCanAskTask();
																	task.execute("");
																} else
																{
																	Intent intent = new Intent(GoodsDetailActivity.this,LoginActivity.class);
																	startActivity(intent);
																}
															}
														};
														
	//更多问题
	private OnClickListener		moreQuestionsListener		=new OnClickListener()
														{
															@Override
															public void onClick(View v)
															{
																if (userEntity == null) {			// 详情尚未加载成功
																	return;
																}
																// Logged-in users go to the question list; otherwise
																// LoginActivity gets a TO marker and the goods id.
																SharedPreferences sp = getSharedPreferences("preuser", MODE_PRIVATE);
																//判断是否登录
																if(sp.getBoolean("ISLOGIN", false))
																{
																	// The goods fields come from serviceEntity and the
																	// contact fields from userEntity, both replaced by
																	// DetailTask's response.
																	Intent intent = new Intent(GoodsDetailActivity.this,QuestionActivity.class);
																	intent.putExtra("goods_id", serviceEntity.getId());
																	intent.putExtra("goods_title", serviceEntity.getTitle());
																	intent.putExtra("post_user_id", serviceEntity.getUser_id());
																	intent.putExtra("phone", userEntity.getPhone());
																	intent.putExtra("name", userEntity.getName());
																	startActivity(intent);
																} else
																{
																	Intent intent = new Intent(GoodsDetailActivity.this,LoginActivity.class);
																	intent.putExtra("TO", "ask_question");
																	intent.putExtra("goods_id", serviceEntity.getId());
																	startActivity(intent);
																}
															}
														};															

	private OnClickListener	collectionListener	=new OnClickListener()
												{
													@Override
													public void onClick(View v)
													{
														CollectionTask task=new CollectionTask();
														task.execute("");
													}
												};


	//主线程Handler
	private Handler mHandler = new Handler()
	{
		// Message 0 means one image finished loading and the gallery is redrawn; message 1 means
		// the delayed check queued addresses in url, and one LoadImageTask is started for each.
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
					case 0:														// 回调图片加载完毕
						imageAdapter.notifyDataSetChanged();					// 刷新图片
						break;
					case 1:
						// 启动新子线程去加载图片
						for (int i = 0; i < url.size(); i++)
						{
							LoadImageTask task = new LoadImageTask();
							task.execute(url.get(i));				// 启动AsyncTask去异步加载图片
							Log.i("mahua", url.get(i));				
						}
						url.clear();									//  清空，以免重复取得图片
						break;
				}
				super.handleMessage(msg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	//发短信
	private OnClickListener smsListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (userEntity == null) {									// 详情尚未加载成功
				return;
			}
			// The smsto URI with ACTION_SENDTO opens a messaging app addressed to the poster's
			// number, without sending anything.
			String phoneNumber = userEntity.getPhone();
			Uri smsToUri = Uri.parse("smsto:"+phoneNumber);
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			startActivity(mIntent);
		}
	};
	
	/**
	 * 图片异步加载类
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap>
	{

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			super.onPostExecute(result);
		}

		/**
		 * Returns the decoded bitmap, or null when decoding or reading fails; the adapter is
		 * refreshed through message 0, not through onPostExecute.
		 */
		@Override
		protected Bitmap doInBackground(String... params)
		{
			Bitmap bitmap = null;
			try
			{
				String url = params[0];
				// If Files.compare returns false the image is downloaded and saved with
				// Files.saveImage; otherwise it is read with Files.readImage and decoded.
				boolean isExists = Files.compare(url);
				if (!isExists)
				{
					Net net=new Net();
					byte[] b = net.downloadResource(GoodsDetailActivity.this,
							url);
					try
					{
						BitmapFactory.Options opt = new BitmapFactory.Options();	
						// A sample size of 1 decodes at full resolution, with no downscaling.
						opt.inSampleSize = 1;												

						bitmap = BitmapFactory.decodeByteArray(b, 0, b.length,
								opt);
					}
					catch (Exception e)
					{
						runOnUiThread(new Runnable() {						// 后台线程不能直接弹Toast
							public void run() {
								Toast.makeText(getApplicationContext(),
										"图片加载失败",
										Toast.LENGTH_SHORT).show();
							}
						});
			
						e.printStackTrace();
					}
					imagesCache.put(url, bitmap);							// 将其放入缓存，再次使用，不用再次加载
					Files.saveImage(url, b);								// 将已经下载的图片存储到本地
				}else
				{
					byte[] bytes = Files.readImage(url);					// 读取本地
					bitmap = BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length);
					imagesCache.put(url, bitmap);						// 将其放入缓存，再次使用，不用再次加载
				}
				// Sent after either branch, so the adapter redraws whether the bitmap came from
				// the network or from local storage.
				Message m = new Message();							// 创建消息对象
				m.what = 0;											// 设置消息标记
				mHandler.sendMessage(m);							// 发送消息给主线程
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	/**
	 * 当前并停止时启动图片加载线程
	 */
	private void GalleryWhetherStop()
	{
		// Acts as a debounce: a thread waits one second and loads images only if the selection has
		// not moved in that time.
		Runnable run = new Runnable()
		{
			public void run()
			{
				try
				{
					int index = num;
					Thread.sleep(1000);
					// If the user scrolled during the sleep, num differs from the saved index and
					// this thread stops; only the thread for the final position queues work.
					if (index == num)
					{
						// 将要加载的图片添加进UrlList中
						url.add(urls.get(num));
						// Neighbours are queued too, so swiping one step is ready; e.g. with three
						// urls and num 0, only urls[0] and urls[1] are added.
						if (num != 0 && urls.get(num - 1) != null)			// 不是第一个
						{
							url.add(urls.get(num - 1));
						}
						if (num != (urls.size() - 1)
								&& urls.get(num + 1) != null)				// 不是最后一个
						{
							url.add(urls.get(num + 1));
						}

						// 通知主线程开启子线程
						Message m = new Message();
						// The thread only fills the queue; the download tasks are started by the
						// handler on the main thread.
						m.what = 1;
						mHandler.sendMessage(m);
					}
					else
					{
						return;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		new Thread(run).start();													// 启动子线程
	}
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The menu is stored for the collection tasks to modify later.
		this .menu=menu;
		SharedPreferences sharedPreferences =getSharedPreferences("preuser", Context.MODE_PRIVATE);
		this.user_id = Long.parseLong(sharedPreferences.getString("USERID", "0"));
		// isCollection由DetailTask在后台查询，查完后重建菜单
		MenuInflater inflater=getMenuInflater();
		// On the first call isCollection is still false, so the collect menu appears until
		// DetailTask calls supportInvalidateOptionsMenu and this method runs again.
		if (this .isCollection) 
			inflater.inflate(R.menu.uncollection, menu);
		else																				//未收藏
			inflater.inflate(R.menu.collection, menu);
		ActionBar bar = getSupportActionBar(); 
		bar.setDisplayHomeAsUpEnabled(true);
		return true ;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The home item and a started collect or uncollect task return true; the login-redirect
		// paths break out and fall through to the superclass call.
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			return true;
		case R.id.collection:						//收藏
			SharedPreferences sp = getSharedPreferences("preuser", MODE_PRIVATE);
			//判断是否登录
			if(sp.getBoolean("ISLOGIN", false))
			{
				// Refreshed from preferences on each click, since the user may have logged in
				// after the page opened.
				user_id=Long.parseLong(sp.getString("USERID", "0"));
				progressDialog=new ProgressDialog(GoodsDetailActivity.this);
				progressDialog=ProgressDialogTools.getProgressDialog(progressDialog, "", "收藏中");
				progressDialog.setCancelable(true);
				CollectionTask task=new CollectionTask();
				task.execute("");
				return true;
			} else
			{
				// The TO extra and goods id go to LoginActivity; the collection task is not
				// started on this path.
				Intent intent = new Intent(GoodsDetailActivity.this,LoginActivity.class);
				intent.putExtra("TO", "collection");
				intent.putExtra("goods_id", serviceEntity.getId());
				startActivity(intent);
			}
			
			break;
		case R.id.uncollection:				//取消收藏
			SharedPreferences sp2 = getSharedPreferences("preuser", MODE_PRIVATE);
			//判断是否登录
			if(sp2.getBoolean("ISLOGIN", false)){
				user_id=Long.parseLong(sp2.getString("USERID", "0"));
				progressDialog=new ProgressDialog(GoodsDetailActivity.this);
				progressDialog=ProgressDialogTools.getProgressDialog(progressDialog, "", "正在取消收藏");
				progressDialog.setCancelable(true);
				UnCollectionTask task=new UnCollectionTask();
				task.execute("");
				return true;
			} else
			{
				Intent intent = new Intent(GoodsDetailActivity.this,LoginActivity.class);
				intent.putExtra("TO", "uncollection");
				intent.putExtra("goods_id", serviceEntity.getId());
				startActivity(intent);
			}
			
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	//加载商品详情
		class DetailTask extends AsyncTask
		{
			/**
			 * Makes two requests in order: the collection state first, then the detail; the result
			 * feeds isCollection, serviceEntity, userEntity and picPaths.
			 */
			@Override
			protected Object doInBackground(Object... params)
			{
				// Falls back to id 1 when the starting intent carries no goods_id extra.
				serviceEntity.setId(getIntent().getLongExtra("goods_id", 1));
				SharedPreferences sharedPreferences =getSharedPreferences("preuser", Context.MODE_PRIVATE);
				user_id = Long.parseLong(sharedPreferences.getString("USERID", "0"));
				HttpUtils.context=getApplicationContext();
				String string=HttpUtils.getJsonContent("http://www.goods-market.example/goods/isCollection?my_id="+user_id+"&goods_id="+serviceEntity.getId());
				// Any response that begins with "true" counts as collected; every other response,
				// including an error text, counts as not collected.
				isCollection = string.startsWith("true");											// 是收藏
				String jsonString = HttpUtils.getJsonContent("http://www.goods-market.example/goods/serviceDetailAction?serviceEntity.id="
						+ serviceEntity.getId()+"&my_id="+user_id);
				
				
				// The returned userEntity is passed to onPostExecute as its argument, where it is
				// cast back to read the contact fields.
				Map<String, Object> map = JsonTools.getServiceDetailObject(jsonString);
				serviceEntity = (ServiceEntity) map.get("serviceEntity");
				userEntity = (UserEntity) map.get("userEntity");
				picPaths = (List<String>) map.get("picPaths");	
				Log.i("GoodsDetailActivity", "isCollection:"+isCollection);
				return userEntity;
			}
			
			/**
			 * Every path re-creates the menu and dismisses the dialog; the views are filled only
			 * when serviceEntity is not null.
			 */
			@Override
			protected void onPostExecute(Object object)
			{
				super.onPostExecute(object);
				if(serviceEntity==null){
					Toast.makeText(getApplicationContext(),
							"网络异常，请检查网络",
							Toast.LENGTH_LONG).show();
				}else{
					// Intent "0" prefixes the title with the sale word, and any other value with
					// the want-to-buy word; the same test fills intentText below.
					if(serviceEntity.getIntent().equals("0")){
						title.setText("出售"+serviceEntity.getTitle());
					}else{
						title.setText("求购"+serviceEntity.getTitle());
					}
					Timestamp time=serviceEntity.getPublic_time();
					// The month from the Timestamp is zero-based, hence the +1; fields are not
					// zero-padded, so March 5 at 9:07 shows as "3-5 9:7".
					public_time.setText((time.getMonth()+1)+"-"+time.getDate()+" "+time.getHours()+":"+time.getMinutes());
					// Shows the server's count plus one, e.g. 41 becomes 42, counting the current
					// view.
					click.setText((serviceEntity.getClick()+1) + "");
					price.setText(serviceEntity.getPrice() + "元");
					area.setText(((UserEntity) object).getAddress());
					introduction.setText(serviceEntity.getIntroduction());
					person.setText(((UserEntity) object).getName());
					phone.setText(((UserEntity) object).getPhone());
					phone2.setText(((UserEntity) object).getPhone());
					name.setText(((UserEntity) object).getName());
					
					classesText.setText(serviceEntity.getClasses()+"-"+serviceEntity.getClasses_two());
					
					if(serviceEntity.getIntent().equals("0")){
						intentText.setText("出售");
					}else{
						intentText.setText("求购");
					}
					// Runs now that picPaths is set, so urls gets the full-size addresses and the
					// gallery gets a new adapter.
					initPics();
				}
				supportInvalidateOptionsMenu();								// 按收藏状态重建菜单
				progressDialog.dismiss();
			}
		}
		
	/**
	 * 收藏的异步任务
	 */
	class CollectionTask extends AsyncTask
	{
		/**
		 * CollectionService does the request; its boolean result comes back boxed as the task's
		 * Object result.
		 */
		@Override
		protected Object doInBackground(Object... params)
		{
			CollectionService service=new CollectionService();
			boolean r=service.collection(serviceEntity.getId(), user_id);
			return r;
		}
		@Override
		protected void onPostExecute(Object r)
		{
			super.onPostExecute(r);
			// Unboxing assumes a Boolean; on success the menu is swapped at once, without waiting
			// for an options-menu rebuild.
			boolean rBoolean=(Boolean)r;
			if(rBoolean){
				isCollection = true;
				Toast.makeText(getApplicationContext(),
						"收藏成功!",
						Toast.LENGTH_SHORT).show();
				menu.clear();
				MenuInflater inflater=getMenuInflater();
				inflater.inflate(R.menu.uncollection, menu);
			}else {
				Toast.makeText(getApplicationContext(),
						"收藏失败!",
						Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}
	
	class UnCollectionTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			// Builds the uncollect request from the current goods id and user_id; onPostExecute
			// treats it as successful only when the response starts with "success".
			String json = HttpUtils.getJsonContent("http://www.goods-market.example/goods/unCollection?collectionEntity.goods_id="
					+ serviceEntity.getId() + "&collectionEntity.user_id=" + user_id + "&collectionEntity.type=" + 2);
			return json;
		}
		@Override
		protected void onPostExecute(Object json)
		{
			super.onPostExecute(json);
			// Concatenating with an empty string turns a null response into the text "null", which
			// does not start with "success" and so shows the failure toast.
			String s=""+json;
			if (s.startsWith("success")){
				isCollection = false;
				Toast.makeText(getApplicationContext(),
						"取消收藏成功!",
						Toast.LENGTH_SHORT).show();
				menu.clear();
				MenuInflater inflater=getMenuInflater();
				inflater.inflate(R.menu.collection, menu);
			}
			else
				Toast.makeText(getApplicationContext(),
						"取消收藏失败!",
						Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 是否可以提问的异步任务
	 */
	class IsCanAskTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			// Asks the server whether this user may still ask a question about this goods item.
			String result=HttpUtils.getJsonContent("http://www.goods-market.example/goods/isCanAsk?questionEntity.ask_user_id="+ user_id+"&questionEntity.goods_id="+serviceEntity.getId());
			return result;
		}
		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			// A null result becomes "null" here, which matches neither check below and shows the
			// already-asked toast.
			String isCanAsk=""+result;
			progressDialog.dismiss();
			// "true" is checked before "error", so a response containing both opens the ask
			// screen.
			if(isCanAsk.contains("true")){
				Intent intent = new Intent(GoodsDetailActivity.this,AskQuestionActivity.class);
				intent.putExtra("goods_id", serviceEntity.getId());
				intent.putExtra("title", serviceEntity.getTitle());
				intent.putExtra("post_user_id", serviceEntity.getUser_id());
				startActivity(intent);
			}
			else if(isCanAsk.contains("error")){
				Toast.makeText(getApplicationContext(),
						"网络异常,请检查网络",
						Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(),
						"已经提问过了哦,亲~",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Back finishes the activity and returns true, so the default back handling does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 按下返回键
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);						// 其他按键（如音量）照常处理
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so that each visible session is timed.
		MobclickAgent.onResume(this);          //统计时长
	} 
	public void onPause() 
	{
		super.onPause();
		// Ends the session that MobclickAgent.onResume started.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		// The cache is static and outlives this activity, so the bitmaps keyed by this page's urls
		// are removed here.
		for (String u : urls) {
			imagesCache.remove(u);										// 释放本页的图片，缓存不再无限增长
		}
		super.onDestroy();
	}
}
