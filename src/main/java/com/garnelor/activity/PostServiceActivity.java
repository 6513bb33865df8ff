/*
 * Lets a signed-in user publish a service listing with up to three pictures. onCreate binds the
 * views and listeners, then loads the user's name and phone on a worker thread to prefill the
 * form. Each picture returned from SelectPicPopupWindow is shown, resolved to a file, compressed
 * and uploaded in the background, and the upload results accumulate in pic_ids and pic_path. The
 * publish button validates the fields, packs them with those upload results into map and posts it
 * on a worker thread. On success it opens MenuActivity; on failure it stays here and shows a
 * toast.
 */
package com.garnelor.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.core.util.HttpUtils;
import com.core.util.ImageTools;
import com.core.util.JsonTools;
import com.core.util.ProgressDialogTools;
import com.core.util.ValidationUtils;
import com.garnelor.entity.UserEntity;
import com.norsatra.service.GoodsService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostServiceActivity extends ActionBarActivity{
	
	private Button selectPicButton;
	/**
	 * Preview slots filled by ImageTools.getAndShowPics at index flag; findView binds only the
	 * first three.
	 */
	private ImageView[] images = new ImageView[5];
	/**
	 * Count of pictures accepted so far; both the picker button and onActivityResult stop at 3.
	 */
	private int flag = 0;
	private Uri imageUri = null;
	/**
	 * Server-side picture ids gathered by ImageTools.uploadPic; a copy of the list goes into each
	 * post payload.
	 */
	private List<Long> pic_ids = new ArrayList<Long>();
	/**
	 * Upload path value that ImageTools.uploadPic takes in and returns updated, so it threads
	 * through successive uploads.
	 */
	private String pic_path;
	private ImageView back;
	private RadioButton intent;
	private ContentResolver contentResolver;
	private Bitmap photoTake;
	private Intent picData;
	private ProgressDialog progressDialog;
	/**
	 * The picture file is written by the UI thread and then replaced by the upload worker once the
	 * picture has been compressed.
	 */
	private File file = null;
	private EditText title;
	private EditText price;
	private EditText person;
	private EditText phone;
	private EditText introduction;
	private Button postButton;
	/**
	 * Form payload for the POST request, rebuilt on every publish click.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private Spinner area;
	private TextView error;
	private RelativeLayout errorArea;
	private Spinner classes;
	private Spinner classes_two;
	/**
	 * Filled by the background fetch in getUserInfo; it stays null if that request fails.
	 */
	private UserEntity userEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_service);
		findView();
		setListener();
		// Runs last so the person and phone EditTexts it fills are already bound.
		getUserInfo();
	}
	
	//获取用户信息，显示在个人服务发布界面
	private void getUserInfo() {
		progressDialog = new ProgressDialog(this);
		ProgressDialogTools.getProgressDialog(progressDialog, "", "获取用户信息");
		// Cancelable, so the user can dismiss the dialog and edit the form while the request is
		// still running.
		progressDialog.setCancelable(true);
		new Thread(){
			public void run() {
				try {
					//获取用户id，用于服务器识别用户身份
					SharedPreferences pref = getSharedPreferences("preuser", Context.MODE_PRIVATE);
					// The same stored user id is sent again with each published post.
					String user_id = pref.getString("USERID", "");
					
					String url = "http://www.market.example/goods/getUserInfo?userEntity.id=" + user_id;
					String jsonString = HttpUtils.getJsonContent(url);
					// Any network or parse failure lands in the catch, which only closes the
					// dialog and leaves the fields blank.
					userEntity = JsonTools.json2UserEntity(jsonString);
					
					//将个人信息显示到界面（只能在主线程中更新控件）
					runOnUiThread(new Runnable() { public void run() {
					person.setText(userEntity.getName());
					phone.setText(userEntity.getPhone());
					}});
					
					progressDialog.dismiss();
				} catch (Exception e) {
					progressDialog.dismiss();
					e.printStackTrace();
				}
			};
		}.start();
	}

	//绑定控件
	private void findView() {
		selectPicButton = (Button) findViewById(R.id.selectPic);
		images[0] = (ImageView) findViewById(R.id.image1);
		images[1] = (ImageView) findViewById(R.id.image2);
		images[2] = (ImageView) findViewById(R.id.image3);
		back = (ImageView) findViewById(R.id.post_back);
		intent = (RadioButton) findViewById(R.id.service_post_askIntent);
		title = (EditText) findViewById(R.id.service_post_title);
		price = (EditText) findViewById(R.id.service_post_price);
		person = (EditText) findViewById(R.id.service_post_person);
		phone = (EditText) findViewById(R.id.service_post_phone);
		introduction = (EditText) findViewById(R.id.service_post_introduction);
		postButton = (Button) findViewById(R.id.post_service_post);
		area = (Spinner) findViewById(R.id.service_post_area);
		error = (TextView) findViewById(R.id.service_post_error);
		errorArea = (RelativeLayout) findViewById(R.id.service_post_errorArea);
		classes = (Spinner) findViewById(R.id.service_post_classes);
		classes_two = (Spinner) findViewById(R.id.service_post_classes_two);
	}
	
	//绑定监听器
	private void setListener() {
		selectPicButton.setOnClickListener(selectPicListener);
		postButton.setOnClickListener(postButtonListener);
		back.setOnClickListener(backListener);
	
		//为大类spinner设置监听器，如果更改大类，小类随之更改
		classes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Log.i("PostServiceActivity", "点击了大类");
				// The secondary spinner's list depends on the selected text. If the text matches
				// none of the four categories, classes_two keeps its previous adapter.
				String classesText = classes.getSelectedItem().toString();
				
				//如果是个人服务，变更小类目录数组
				if(classesText.equals("个人服务")){
					//创建一个数组适配器
					ArrayAdapter<CharSequence> classesTwoAdapter = ArrayAdapter.createFromResource(
							PostServiceActivity.this,
				            R.array.classes_service_post, android.R.layout.simple_spinner_item);
				    // Specify the layout to use when the list of choices appears
					classesTwoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Apply the adapter to the spinner
					classes_two.setAdapter(classesTwoAdapter);
				}
				//如果是二手交易，变更小类目录数组
				if(classesText.equals("二手市场")){
					//创建一个数组适配器
					ArrayAdapter<CharSequence> classesTwoAdapter = ArrayAdapter.createFromResource(
							PostServiceActivity.this,
				            R.array.classes_ershou, android.R.layout.simple_spinner_item);
				    // Specify the layout to use when the list of choices appears
					classesTwoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Apply the adapter to the spinner
					classes_two.setAdapter(classesTwoAdapter);
				}
				//如果是长短租房，变更小类目录数组
				if(classesText.equals("长短租房")){
					//创建一个数组适配器
					ArrayAdapter<CharSequence> classesTwoAdapter = ArrayAdapter.createFromResource(
							PostServiceActivity.this,
				            R.array.classes_house, android.R.layout.simple_spinner_item);
				    // Specify the layout to use when the list of choices appears
					classesTwoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Apply the adapter to the spinner
					classes_two.setAdapter(classesTwoAdapter);
				}
				//如果是闲置租赁，变更小类目录数组
				if(classesText.equals("闲置租赁")){
					//创建一个数组适配器
					ArrayAdapter<CharSequence> classesTwoAdapter = ArrayAdapter.createFromResource(
							PostServiceActivity.this,
				            R.array.classes_zulin, android.R.layout.simple_spinner_item);
				    // Specify the layout to use when the list of choices appears
					classesTwoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Apply the adapter to the spinner
					classes_two.setAdapter(classesTwoAdapter);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
					
			}
        });
	}
	
	//选择图片按钮监听器
	private View.OnClickListener selectPicListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opening the picker is the only entry point, so this check together with the one in
			// onActivityResult caps the listing at three pictures.
			if(flag < 3){
				startActivityForResult(new Intent(PostServiceActivity.this,
				SelectPicPopupWindow.class), 1);
			}else{
				Toast.makeText(getBaseContext(), "最多上传三张哦，亲", 40).show();
			}
		}
	};
	
	//关闭Activity按钮监听器
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	//图片已选完返回到该界面时自动调用的方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("SelectPicPopuoWindow", "选完图片onActivityResult……");
		// Result code 1 means a picture was chosen; requestCode is not checked. Any other result,
		// or a null Intent, changes nothing and leaves flag untouched.
		if(flag < 3){
			Log.i("SelectPicPopuoWindow", "选完图片onActivityResult……");
			switch (resultCode) {
			case 1:
				if (data != null) {
					//设置进度对话框
					progressDialog = new ProgressDialog(this);
					ProgressDialogTools.getProgressDialog(progressDialog, "提示",
							"图片上传中，耐心等待~");

					picData = data;
					contentResolver = getContentResolver();
					// Shows the picture in images[flag] and returns a map with either a content
					// Uri or, for a camera shot, a Bitmap under photoTake.
					Map<String, Object> imageUri_photoTake = ImageTools.getAndShowPics(
							picData, images, flag, contentResolver, photoTake,
							getApplicationContext());
					// 获取图片在手机中的存储地址
					imageUri = (Uri) imageUri_photoTake.get("imageUri");
					photoTake =  (Bitmap) imageUri_photoTake.get("photoTake");
					// 将图片地址变换成文件
				    if (imageUri != null) {
						file = uri2File(imageUri);
					} else {
						// A camera Bitmap has no Uri, so it is first inserted into MediaStore to
						// obtain a Uri that uri2File can resolve to a path.
						file = uri2File(Uri.parse(MediaStore.Images.Media.insertImage(
								this.getContentResolver(), photoTake, null, null)));
					}
				    
				    //图片预处理和上传到服务器
					new Thread(){
						@Override
						public void run() {
							try {
								BitmapFactory.Options options = new BitmapFactory.Options();
								// Decodes at full resolution; shrinking is left to
								// ImageTools.comp.
								options.inSampleSize = 1;
								Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),options);
								bitmap = ImageTools.comp(bitmap, getApplicationContext());
								// The compressed bitmap is saved as a new MediaStore image so that
								// uploadPic receives a file. If any step throws, file keeps the
								// uncompressed original and the upload below still runs.
								file = uri2File(Uri.parse(MediaStore.Images.Media.insertImage(
										PostServiceActivity.this.getContentResolver(), bitmap, null, null)));
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Runs on this worker thread because it does network I/O. The upload
							// results are read later by the publish button.
							pic_path = ImageTools.uploadPic(pic_ids, pic_path, file);
							progressDialog.dismiss();
						}
					}.start();						
					// Counted as soon as the upload starts, not when it finishes, so a fourth pick
					// is refused even while earlier uploads are still running.
					flag++;
				}
				break;
			default:
				break;
			}
		}
	}
	
	//发布按钮监听器
	private View.OnClickListener postButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			String intentText;
			if(intent.isChecked()){
				intentText = "1";
			}else{
				intentText = "0";
			}
			// Every spinner must have a selected item here, or getSelectedItem() returns null and
			// toString() fails.
			String areaText = area.getSelectedItem().toString();
			String titleText = title.getText().toString();
			String priceText = price.getText().toString();
			String personText = person.getText().toString();
			String phoneText = phone.getText().toString();
			String introductionText = introduction.getText().toString();
			String classesText = classes.getSelectedItem().toString();
			String classes_twoText = classes_two.getSelectedItem().toString();
			
			//获取用户id
			SharedPreferences pref = getSharedPreferences("preuser", Context.MODE_PRIVATE);
			String user_id = pref.getString("USERID", "");
			
			//验证输入内容完整性
			String  introductionResult = ValidationUtils.validateIntroduction(introductionText);
			String phoneResult = ValidationUtils.validatePhone(phoneText); 
			String personResult = ValidationUtils.validatePerson(personText); 
			String priceResult = ValidationUtils.validatePrice(priceText);
			String titleResult = ValidationUtils.validateTitle(titleText);
			
			// When several fields fail, later assignments overwrite earlier ones, so the message
			// shown follows the order title, price, person, phone, introduction. For example, if
			// both price and phone are invalid, priceResult wins because it is assigned after
			// phoneResult.
			String allResult = null;
			if(titleResult.equals("success") && priceResult.equals("success")  
					&& personResult.equals("success") && phoneResult.equals("success") &&introductionResult.equals("success")){
				allResult = "success";
			}else{
				if(!introductionResult.equals("success")){
					allResult = introductionResult;
				}
				if(!phoneResult.equals("success")){
					allResult = phoneResult;
				}
				if(!personResult.equals("success")){
					allResult = personResult;
				}
				if(!priceResult.equals("success")){
					allResult = priceResult;
				}
				if(!titleResult.equals("success")){
					allResult = titleResult;
				}
			}
			
			//拼装发送到服务器的数据
			map = GoodsService.serviceInfo2Map(intentText, titleText, areaText, 
					priceText, personText, phoneText, introductionText, new ArrayList<Long>(pic_ids), pic_path, classesText, classes_twoText, user_id);
					
			if(!allResult.equals("success")){
				// Shows the first failing field's message and returns without sending anything.
				error.setText("");
				errorArea.setVisibility(View.VISIBLE);
				error.setText(allResult);
			}
			if(allResult.equals("success")){
				progressDialog = new ProgressDialog(PostServiceActivity.this);
				ProgressDialogTools.getProgressDialog(progressDialog, "", "发布中，耐心等待哦~");
				//子线程发送Http请求
				new Thread(){
					@Override
					public void run() {
						try {
							Log.i("PostServiceActivity", "即将发送请求……");
							// This local flag shadows the picture-count field and holds only the
							// server's accept or reject result.
							boolean flag = HttpUtils.sendPOSTRequest(
									"http://www.market.example/goods/postServiceAction", map, "UTF-8");
							Log.i("PostServiceActivity", "处理的结果：" + flag);
							progressDialog.dismiss();
							if (!flag) {// 服务器没有接受
								postFailed();
								return;
							}
							// On success this activity is replaced by MenuActivity opened at index
							// 0, so the back key does not return to the filled-in form.
							Intent intent = new Intent(PostServiceActivity.this, MenuActivity.class);
							intent.putExtra("index", 0);
							startActivity(intent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							progressDialog.dismiss();
							postFailed();
						}
					}
				}.start();
			}
		}
	};

	// 发布失败：留在本界面，提示用户（在主线程中显示）
	private void postFailed() {
		// Called from the posting worker thread, so the Toast is posted to the main thread.
		runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(PostServiceActivity.this, "发布失败,请检查网络", Toast.LENGTH_SHORT).show();
		}});
	}

	//建立文件
	private File uri2File(Uri uri) {
		Log.i("PostGoodsActivity", "uri2File………1");
		// Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
		// row.
		String[] proj = { MediaStore.Images.Media.DATA };
		Log.i("PostGoodsActivity", "uri2File………2");
		// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
		Cursor actualimagecursor = PostServiceActivity.this.managedQuery(uri, proj, null,
				null, null);
		Log.i("PostGoodsActivity", "uri2File………3");
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		Log.i("PostGoodsActivity", "uri2File………4");
		// If the query returns no rows, moveToFirst fails and getString throws, so callers must
		// pass a Uri that MediaStore knows.
		actualimagecursor.moveToFirst();
		Log.i("PostGoodsActivity", "uri2File………5");
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		Log.i("PostGoodsActivity", "uri2File………6");
		File file = new File(img_path);
		Log.i("PostGoodsActivity", "uri2File………7");
		return file;
	}
	
	//实体键监听器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the form; any uploads or post still running continue on their threads.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);// 其他按键（如音量）照常处理
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// android.R.id.home is the up arrow that onCreateOptionsMenu enables; it closes the form
		// just as back does.
		case android.R.id.home: finish(); 
		return true;
		default: return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are inflated; returning true still builds the options menu, and this is
		// where the up arrow gets enabled.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		return true;
	}

	//第三方数据统计
    public void onResume() {    
        super.onResume();
        // Paired with the onPause call so the analytics SDK records the time spent on this screen.
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	//异步方式上传图片和更新上传图片的flag值
	class UploadTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),options);
				bitmap = ImageTools.comp(bitmap, getApplicationContext());
				file = uri2File(Uri.parse(MediaStore.Images.Media.insertImage(
						PostServiceActivity.this.getContentResolver(), bitmap, null, null)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			//图片上传到服务器返回在服务器上的位置
			pic_path = ImageTools.uploadPic(pic_ids, pic_path, file);
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Counts the picture only once the upload has returned, unlike the thread path, which
			// counts it at start.
			flag++;
			progressDialog.dismiss();
		}
		
	}
}
