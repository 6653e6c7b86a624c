/*
 * Lets the user confirm a points exchange for a gift or course passed in as the serialized
 * "entity" extra. initView shows the item's name, required score and image, then fetches the
 * user's consignee addresses and selects the first one. The address can be changed through
 * ActivitySelectorGift, which returns a position into the same fetched list. Confirming sends the
 * user id, item id and address id to the exchange endpoint, and the screen closes when the server
 * reports success.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.entity.UserIntegralEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import java.util.List;

import org.apache.http.Header;

public class ConvertGiftActivity extends BaseActivity implements View.OnClickListener {
	private ImageView image;
	private TextView title;
	private LinearLayout back;
	private UserIntegralEntity giftEntity;
	/**
	 * Read from the "userId" preferences file; it is 0 when nothing has been stored.
	 */
	private int userId;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private ListEntity listEntities;
	private String logo;
	private ImageView gift_image;
	private TextView gift_jianjie;
	private TextView gift_jifen;
	private LinearLayout confirm_conversion;
	private TextView address_name;
	private TextView address_phone;
	private TextView address;
	private ImageView address_updata;
	/**
	 * The selected address. It stays null until an address loads or is picked, and while it is
	 * null the exchange is refused.
	 */
	private ListEntity address_Consignee;
	/**
	 * The full address response. It is passed to the picker, and the picker's returned position is
	 * looked up in it.
	 */
	private EntityList entityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_convert_gift);
		super.onCreate(savedInstanceState);
		initView();
		addOnClick();
	}

	private void initView() {
		giftEntity = (UserIntegralEntity) getIntent().getSerializableExtra("entity");
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		listEntities = new ListEntity();
		gift_image = (ImageView) findViewById(R.id.gift_image);
		gift_jianjie = (TextView) findViewById(R.id.gift_jianjie);
		gift_jifen = (TextView) findViewById(R.id.gift_jifen);
		confirm_conversion = (LinearLayout) findViewById(R.id.confirm_conversion);
		address_name = (TextView) findViewById(R.id.address_name);
		address_phone = (TextView) findViewById(R.id.address_phone);
		address = (TextView) findViewById(R.id.address);
		address_updata = (ImageView) findViewById(R.id.address_updata);
		title = (TextView) findViewById(R.id.title);
		title.setText("礼品兑换");
		image = (ImageView) findViewById(R.id.my_headimg);
		image.setVisibility(View.GONE);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		// A course id of 0 means a plain gift, so the gift's own logo and name are shown;
		// otherwise the course's logo and name are used.
		if (giftEntity.getCourseId()==0) {
			logo = giftEntity.getLogo();
			gift_jianjie.setText(giftEntity.getName());
		}else{
			 logo=giftEntity.getCourseLogo();
			 gift_jianjie.setText(giftEntity.getCourseName());
		}
		gift_jifen.setText("所需积分 : " + giftEntity.getScore());
		// Must run after logo is set above, because the download URL is built from it.
		getImageBitmap();
		getAddressConsignee(userId);
	}

	private void addOnClick() {
		back.setOnClickListener(this);
		confirm_conversion.setOnClickListener(this);
		address_updata.setOnClickListener(this);
	}

	private void getAddressConsignee(int id) {
		HttpUtils.showProgressDialog(progressDialog);
		// The user id is appended directly to the end of the address URL.
		httpClient.get(Address.CONSIGNEE_ADDRESS + id, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (arg2 != null && !arg2.isEmpty()) {
					HttpUtils.exitProgressDialog(progressDialog);
					try {
						entityList = JSONObject.parseObject(arg2, EntityList.class);
						String message = entityList.getMessage();
						boolean success = entityList.isSuccess();
						if (success) {
							List<ListEntity> list = entityList.getEntity();
							if (list != null && list.size() > 0) {
								// The first address returned becomes the initial selection.
								address_Consignee = list.get(0);
								address_name.setText(address_Consignee.getReceiver());
								address_phone.setText(address_Consignee.getMobile());
								address.setText(address_Consignee.getProvinceStr() + address_Consignee.getCityStr()
										+ address_Consignee.getTownStr() + address_Consignee.getAddress());
							}
						} else {
							HttpUtils.showMsg(ConvertGiftActivity.this, message);
						}
					} catch (Exception e) {
					}
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				HttpUtils.showMsg(ConvertGiftActivity.this, "获取数据失败");
			}
		});
	}

	private void getImageBitmap() {
		// The download runs off the main thread, and the bitmap is set on the UI thread, the only
		// thread allowed to change views.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = loadImageDisplay(Address.IMAGE_NET + logo);
				// A null bitmap leaves the image view as it was.
				if (bitmap != null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							gift_image.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}

	public Bitmap loadImageDisplay(String str) {
		Bitmap bitmap_new = null;
		// A null string gives a null bitmap without any request.
		if (str != null) {
			bitmap_new = HttpUtils.getBitmap(str);
		}
		return bitmap_new;
	}

	private void getIntegralExchange(int uId, int logoId, int aId) {
		// Builds a path such as INTEGRAL_EXCHANGE/12/5/3 for user 12, item 5 and address 3.
		httpClient.get(Address.INTEGRAL_EXCHANGE + "/" + uId + "/" + logoId + "/" + aId, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(arg2)) {
					try {
						// Parsed with org.json. A missing "message" or "success" key throws, and
						// the catch leaves the screen unchanged.
						org.json.JSONObject jsonObject = new org.json.JSONObject(arg2);
						String message = jsonObject.getString("message");
						boolean boolean1 = jsonObject.getBoolean("success");
						if (boolean1) {
							HttpUtils.showMsg(ConvertGiftActivity.this, message);
							// On success the server's message is shown and the screen closes. On
							// failure the same message is shown and the user stays here.
							finish();
						} else {
							HttpUtils.showMsg(ConvertGiftActivity.this, message);
						}
					} catch (Exception e) {
					}
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				HttpUtils.showMsg(ConvertGiftActivity.this, "获取数据失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.confirm_conversion:
			// An address is required before any exchange request is sent.
			if (address_Consignee == null) {
				HttpUtils.showMsg(ConvertGiftActivity.this, "请先添加收货地址");
				break;
			}
			getIntegralExchange(userId, giftEntity.getId(), address_Consignee.getId());
			break;
		case R.id.address_updata:
			// Request code 1 matches the check in onActivityResult.
			Intent intent = new Intent(this, ActivitySelectorGift.class);
			intent.putExtra("entity", entityList);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 means an address was picked. position defaults to 0 and indexes the same
		// entityList given to the picker, so position 2 selects the third address.
		if (requestCode == 1 && resultCode == 1) {
			int intExtra = data.getIntExtra("position", 0);
			address_Consignee = entityList.getEntity().get(intExtra);
			address_name.setText(address_Consignee.getReceiver());
			address_phone.setText(address_Consignee.getMobile());
			address.setText(address_Consignee.getProvinceStr() + address_Consignee.getCityStr()
					+ address_Consignee.getTownStr() + address_Consignee.getAddress());
		}
	}
}
