/*
 * Shows one trip: it fetches the trip's details, fills in the rider and bill text, places start
 * and end markers on an AMap map, and offers a share action that masks the name and screenshots
 * the card. onCreate reads the "id" and "flag" extras, binds views, registers with EventBus and
 * prepares the map. onResume then fetches the trip each time the screen returns to the front, and
 * a HOME_INDEX event carrying 1 fetches again. The response handler is the only place that sets
 * mName and mGender, which the share path and onResume read back. The MapView lifecycle calls are
 * forwarded from the matching activity callbacks.
 */
package cn.melledor.dimeng.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eventbus.Event;
import cn.melledor.dimeng.eventbus.EventType;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.PicassoCircleTransform;
import cn.melledor.dimeng.utils.ScreenShot;
import cn.melledor.dimeng.utils.ToastUtils;
import cn.melledor.dimeng.view.CircleImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的行程详情
 */
public class MyTripDetailActivity extends BaseActivity {
	@BindView(R.id.tv_title)
	TextView mTvTitle;
	@BindView(R.id.map)
	MapView mMapView;
	@BindView(R.id.img_header)
	CircleImageView mImgHeader;
	@BindView(R.id.tv_name)
	TextView mTvName;
	@BindView(R.id.tv_time)
	TextView mTvTime;
	@BindView(R.id.tv_car_num)
	TextView mTvCarNum;
	@BindView(R.id.tv_total_time)
	TextView mTvTotalTime;
	@BindView(R.id.tv_bill_money)
	TextView mTvBillMoney;
	@BindView(R.id.rlayout_title)
	RelativeLayout mRlayoutTitle;
	@BindView(R.id.llayout_qr_code)
	View mLayoutQRCode;
	@BindView(R.id.rlayout_tips)
	View mLayoutTips;
	@BindView(R.id.tv_bounds_type)
	TextView mTvBoundsType;
	@BindView(R.id.iv_qr_code)
	ImageView mIvQRCode;
	/**
	 * Trip id from the "id" extra, appended to the detail URL and passed on to the share screen.
	 */
	private String mId;
	private AMap aMap;
	/**
	 * Launch flag from the "flag" extra: "1" or "2" make leaving the screen open MainActivity
	 * first, and "2" also means the trip has no end point.
	 */
	private String mFlag = "0";

	/**
	 * Gender code from the last response; "1" or "2" picks the suffix used to mask the name when
	 * sharing.
	 */
	private String mGender;
	/**
	 * Unmasked name from the last response, written back in onResume after sharing has replaced
	 * the shown name.
	 */
	private String mName;
	/**
	 * Whether an end marker is drawn; set from the flag in onCreate and turned off by a response
	 * whose end coordinates are both zero, after which later reloads also skip the end marker.
	 */
	private boolean isEndPoint = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_my_trip_detail);
		setTranslucentStatus();
		StatusBarLightMode(this);
		ButterKnife.bind(this);
		// Registration here is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);

		mId = getTextFromBundle("id");
		mFlag = getTextFromBundle("flag");
		if("2".equals(mFlag)){
			isEndPoint = false;
		}else{
			isEndPoint = true;
		}
		// The MapView must receive onCreate with the saved state before getMap is used.
		mMapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		// Returning false leaves marker clicks to the map's default handling.
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				return false;
			}
		});
		// The QR image is loaded once here and stays hidden until the share action shows its
		// container.
		Picasso.with(MyTripDetailActivity.this).load(Url.URL_ROOT_NO_API + "/download?return_type=qrcode").into(mIvQRCode);
	}

	/**
	 * Only HOME_INDEX events carrying 1 trigger a reload; any other value falls through the
	 * switch.
	 */
	@Subscribe
	public void onEventMainThread(Event<Integer> event) {
		if (event.getEventType() == EventType.HOME_INDEX) {
			switch (event.getExtraData()) {

				case 1:
					getTripListDetails();
					break;
			}
		}
	}


	/**
	 * Does nothing when checkNet reports no connection. On a reply, errorCode "0" fills the screen
	 * and the other codes branch to token refresh, login, name verification or a toast of the
	 * server message.
	 */
	private void getTripListDetails(){
		if(checkNet()){
			OkHttpUtils
					.post()
					.url(Url.MY_TRIP_DETAIL + mId + Url.VP+getToken())
					.build().execute(new StringCallback() {

				@Override
				public void onError(Call call, Exception e, int id) {
					ToastUtils.show(MyTripDetailActivity.this, "网络异常，请稍后重试");
				}

				@Override
				public void onResponse(String response, int id) {
					JsonData jsonData = JsonData.create(response);
					String errorCode = jsonData.optString("errorCode");
					if (errorCode.equals("0")) {
						JsonData data = jsonData.optJson("data");
						// A missing or empty "data" object leaves the screen as it was.
						if(data != null && data.length() > 0){
							JsonData trail = data.optJson("trail");
							JsonData user = data.optJson("user");
							String bicycle_number = trail.optString("bicycle_number");
							String start_time = trail.optString("start_time");
							String price = trail.optString("price");//行程车费

							//判断是否有结束点

							double endLat;
							double endLon;

							// With flag "2" the end is taken from the start coordinates, so the
							// midpoint and distance below collapse onto the start.
							if(isEndPoint == true){
								 endLat = trail.optDouble("end_lat");
								 endLon = trail.optDouble("end_lon");

							}else{
								//没有结束点,使用起点作为终点
								 endLat = trail.optDouble("start_lat");
								 endLon = trail.optDouble("start_lon");
							}
							// An end of exactly (0, 0) is treated as no recorded end: for example
							// end_lat = 0 and end_lon = 0 switch to the start point and stop the
							// end marker from being drawn.
							if(endLat == 0 && endLon == 0){
									//使用起点为地图终点
								 endLat = trail.optDouble("start_lat");
								 endLon = trail.optDouble("start_lon");
								isEndPoint = false;
							}

							double startLat = trail.optDouble("start_lat");
							double startLon = trail.optDouble("start_lon");

							String cal_time = trail.optString("cal_time");//总时长
							String share_times =trail.optString("share_times");//是否分享

							String share_bonus_type = trail.optString("share_bonus_type");//0-信用额度；1-奖励金额
							String share_bonus = trail.optString("share_bonus");//此次分享获奖金额

							String avatar = user.optString("avatar");
							String name = user.optString("name");
							String credit = user.optString("credit");
							mGender = user.optString("gender");

							//判断是否已分享
							if("0".equals(share_times)){

								//未分享才提示
								if(!"0".equals(credit) && credit.length()>0 && !"null".equals(credit) && credit != null){
									// The tip shows only for an unshared trip with a credit that
									// is non-empty and neither "0" nor "null". Type "1" shows the
									// bonus amount, with "null" shown as 0; type "0" or "null"
									// shows the credit text; any other type keeps the previous
									// text but still shows the tip.
									if(!"0".equals(share_bonus_type) && !"null".equals(share_bonus_type)){
										if("1".equals(share_bonus_type)){
											//前端显示"x元奖励金额喔~"
											if("null".equals(share_bonus)){
												mTvBoundsType.setText("0元奖励金额喔~");
											}else {
												mTvBoundsType.setText(share_bonus + "元奖励金额喔~");
											}
										}

									}else{
										//前端显示"信用额度喔~"
										mTvBoundsType.setText("信用额度喔~");
									}
									mLayoutTips.setVisibility(View.VISIBLE);
								}else{
									//无信用额度不提示
									mLayoutTips.setVisibility(View.GONE);
								}

							}else{
								//已分享
								mLayoutTips.setVisibility(View.GONE);

							}

							//加载头像，失败显示默认头像
							Picasso.with(context).load(Url.URL_IMAGE + avatar).error(R.mipmap.user_centre_pic_default_head).transform(new PicassoCircleTransform()).into(mImgHeader);

							// The checked name is also kept in mName so onResume can restore it
							// after sharing has masked it.
							mTvName.setText(checkNull(name));
							mName = checkNull(name);
							mTvCarNum.setText(bicycle_number);
							mTvTime.setText(start_time);
							mTvBillMoney.setText(price);
							mTvTotalTime.setText(checkNull(cal_time));

							// The map centre is the plain average of the two points, e.g. start
							// (30.000, 120.000) and end (30.002, 120.004) give (30.001, 120.002).
							double lat = (startLat+endLat)/2;//计算两点之间的中点

							double lon = (startLon+endLon)/2;

							//中心点
							LatLng latLngCenter = new LatLng(lat,lon);

							//两点之间的距离
							float distance = AMapUtils.calculateLineDistance(new LatLng(startLat,startLon),new LatLng(endLat,endLon));

							//距离x(米)
							int iDistance = (int)distance;

							//获取地图每个像素代表的距离
							float pixelMeter = aMap.getScalePerPixel();

							//距离x(米)转像素距离y(像素点)
							int mPixelMeter = Math.round(iDistance/pixelMeter);

							//将经纬度转换成屏幕坐标
							Projection projection = aMap.getProjection();
							//得到中心点的屏幕坐标
							Point mCenterPoint = projection.toScreenLocation(latLngCenter);

							//以中心点为屏幕坐标原点四个点的屏幕坐标
							Point Rpoint = new Point(mCenterPoint.x+mPixelMeter,mCenterPoint.y);
							// The trip's straight-line length in metres is divided by the map's
							// metres per pixel to get a pixel radius r; for example 300 m at 2
							// m/px gives r = 150. The four points lie r pixels right, left, below
							// and above the centre, so the square they span has a half-side equal
							// to the whole trip length and holds both ends, which are each only
							// half that from the centre.
							Point Lpoint = new Point(mCenterPoint.x-mPixelMeter,mCenterPoint.y);
							Point Tpoint = new Point(mCenterPoint.x,mCenterPoint.y+mPixelMeter);
							Point Bpoint = new Point(mCenterPoint.x,mCenterPoint.y-mPixelMeter);

							//将屏幕坐标转换成经纬度
							LatLng RLatlng = projection.fromScreenLocation(Rpoint);
							LatLng LLatlng = projection.fromScreenLocation(Lpoint);
							LatLng TLatlng = projection.fromScreenLocation(Tpoint);
							LatLng BLatlng = projection.fromScreenLocation(Bpoint);
							// The four screen points are turned back into coordinates so the
							// square can be expressed as map bounds.
							LatLngBounds bounds = LatLngBounds.builder().include(RLatlng).include(LLatlng).include(TLatlng).include(BLatlng).build();

							// Zooms to fit the square with no padding, then recentres on the
							// midpoint.
							aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,0));
							aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat,lon)));

							// When start and end lie within 0.00003 degrees on both axes, the end
							// latitude is nudged up by 0.00003 so the end icon does not sit
							// exactly on the start icon; e.g. both at 30.0 put the end at
							// 30.00003. This runs after the camera moves, so it shifts only the
							// marker.
							if( Math.abs(endLat - startLat) <= 0.00003 && Math.abs(endLon - startLon) <= 0.00003){
								endLat += 0.00003;
							}
							// A reload draws the markers afresh instead of over the old ones.
							aMap.clear();
							// Type "0" draws the start icon; "1" draws the end icon.
							drawMarkerOnMap(new LatLng(startLat,startLon),"0");
							if(isEndPoint == true){
								drawMarkerOnMap(new LatLng(endLat,endLon),"1");
							}
						}
					}else if(errorCode.equals("101")){
						// errorCode "101" asks for a token refresh.
						getRefreshToken();
					} else if (errorCode.equals("100")) {
						//重新登陆
						openActivity(LoginActivity.class);
						// errorCode "100" opens the login screen and then calls AppManager's
						// killAllActivity.
						AppManager.getInstance().killAllActivity();
					} else if (errorCode.equals("102")) {
						ToastUtils.show(MyTripDetailActivity.this.context,jsonData.optString("message"));
						Bundle bundle = new Bundle();
						// errorCode "102" opens name verification with flag "1" and closes this
						// screen.
						bundle.putString("flag","1");
						openActivity(VerifiedNameActivity.class,bundle);
						finish();
					}else {
						ToastUtils.show(MyTripDetailActivity.this, jsonData.optString("message"));
					}
				}
			});
		}

	}

	@OnClick({R.id.img_back, R.id.tv_share})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.img_back:
				// Flags "1" and "2" open MainActivity before this screen finishes.
				if (mFlag.equals("1")||mFlag.equals("2")) {
					openActivity(MainActivity.class);
				}
				finish();
				break;
			case R.id.tv_share:
				showProgress("正在截屏");
				//隐藏用户姓名
				String name = mTvName.getText().toString().trim();
				// Only the first character of the shown name is kept, e.g. "张三" with gender "1"
				// becomes "张爸比"; an empty name leaves just the suffix.
				String userName = name.isEmpty() ? "" : String.valueOf(name.charAt(0));

				if("1".equals(mGender)){
					//男;
					mTvName.setText(userName+"爸比");
				}else if("2".equals(mGender)){
					//女;
					mTvName.setText(userName+"妈咪");
				}else{
					//未知;
					mTvName.setText(userName+"**");
				}

				//隐藏提示语并显示二维码
				mLayoutTips.setVisibility(View.GONE);
				// Hiding the tip and showing the QR code puts the code into the screenshot;
				// onResume hides it again and restores the name.
				mLayoutQRCode.setVisibility(View.VISIBLE);

				// Waiting one second gives the changed name and layout time to draw before
				// ScreenShot captures mRlayoutTitle.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// The capture result is a string passed as the "image" extra, along with
						// the trip id, to the share screen.
						String image = ScreenShot.shoot(MyTripDetailActivity.this, mRlayoutTitle);
						Bundle bundle = new Bundle();
						bundle.putString("image", image);
						bundle.putString("id", mId);
						openActivity(ShareMyTripActivity.class, bundle);
						dismissProgress();
					}
				}, 1000);

				break;
		}
	}

	/**
	 * Returns null when the map or the position is missing. Type "0" uses the start icon and any
	 * other type the end icon; anchor (0.5, 1.0) puts the icon's bottom centre on the coordinate.
	 */
	private Marker drawMarkerOnMap(LatLng latLng, String type) {
		if (aMap == null) {
			return null;
		}
		if (latLng == null) {
			return null;
		}
		if(type.equals("0")){
			return aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.my_trip_place_star)));
		}else{
			return aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.my_trip_place_end)));
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Restores the unmasked name after a share; before the first response mName is null, which
		// a TextView shows as empty text.
		mTvName.setText(mName);
		mLayoutQRCode.setVisibility(View.GONE);
		// Fetches on every resume, including the first showing right after onCreate.
		getTripListDetails();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map save its own state into the same bundle it later reads in onCreate.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// Same routing as the back arrow: flags "1" and "2" return through MainActivity.
		if (mFlag.equals("1")||mFlag.equals("2")) {
			openActivity(MainActivity.class);
		}
		finish();
		super.onBackPressed();
	}

}
