/*
 * Shows and edits the signed-in user's profile. onResume probes camera access and fetches the
 * profile into the rows. A click on a row opens a dialog, a picker or another screen, and an edit
 * updates the label, sets mType and posts to mHandler, which sends that one field to the server. A
 * chosen avatar image is resized, saved and uploaded, and the returned path is then sent as the
 * avatar field. Replies share codes: 0 is success, 101 triggers a token refresh whose pending work
 * is replayed when a HOME_INDEX event carrying 1 arrives, 102 opens real-name verification, and
 * 100 in the profile and update replies returns to login.
 */
package cn.melledor.dimeng.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.cache.ACache;
import cn.melledor.dimeng.contants.SPConstants;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eventbus.Event;
import cn.melledor.dimeng.eventbus.EventType;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.BitmapUtil;
import cn.melledor.dimeng.utils.FunctionUtils;
import cn.melledor.dimeng.utils.PicassoCircleTransform;
import cn.melledor.dimeng.utils.PreferenceHelper;
import cn.melledor.dimeng.utils.StringUtils;
import cn.melledor.dimeng.utils.ToastUtils;
import cn.melledor.dimeng.utils.myDialog;

import com.bigkoo.pickerview.TimePickerView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonalInformationActivity extends BaseActivity {
    private TimePickerView mPvTime;
    /**
     * Credit score text from the last successful profile reply. The phone-change row checks it,
     * and it stays null until the first such reply.
     */
    private String mCredit;
    public ACache mAcache;
    /**
     * Path of the image to upload. It is set before the camera starts so the result can find the
     * photo, or set from the gallery result.
     */
    private String mFilePath;
    /**
     * Server path of the last uploaded avatar, sent as the avatar field by an update of type 0.
     */
    private String mPicUrl = "";
    /**
     * Resized copy saved for upload, kept so a 101 reply can resend the same file after the
     * refresh.
     */
    private String mNewPath;
    /**
     * Every case calls updataUserInfo(mType), so mType, not msg.what, picks the field that is
     * sent. Posting a message only defers the request to a later pass of the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    updataUserInfo(mType);
                    break;
                case 1:
                    updataUserInfo(mType);
                    break;
                case 2:
                    updataUserInfo(mType);
                    break;
                case 3:
                    updataUserInfo(mType);
                    break;
            }
        }
    };
    /**
     * Field selector for updataUserInfo: 0 is avatar, 1 is name, 2 is gender, and anything else is
     * birthday (the picker uses 3).
     */
    private String mType;
    /**
     * Set when an update and an upload, respectively, get a 101 reply; the event handler replays
     * the held-back request and clears the flag.
     */
    private boolean mIsRefreshToken = false;
    private boolean mIsRefreshTokenImg = false;
    private String is_deposit;
    /**
     * Set by the camera probe in getPermission and again by the permission result; the header
     * dialog launches the camera only when it is true.
     */
    private boolean isCanUseCamera = false;
    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.img_arrow)
    ImageView mImgArrow;
    @BindView(R.id.img_header)
    ImageView mImgHeader;
    @BindView(R.id.rllayout_header)
    RelativeLayout mRllayoutHeader;
    @BindView(R.id.tv_name_detail)
    TextView mTvNameDetail;
    @BindView(R.id.rllayout_name)
    RelativeLayout mRllayoutName;
    @BindView(R.id.tv_sex_detail)
    TextView mTvSexDetail;
    @BindView(R.id.rllayout_sex)
    RelativeLayout mRllayoutSex;
    @BindView(R.id.tv_birthday_detail)
    TextView mTvBirthdayDetail;
    @BindView(R.id.rllayout_birthday)
    RelativeLayout mRllayoutBirthday;
    @BindView(R.id.tv_binding_phone_detail)
    TextView mTvBindingPhoneDetail;
    @BindView(R.id.rllayout_binding_phone)
    RelativeLayout mRllayoutBindingPhone;
    @BindView(R.id.tv_redit_cscore_detail)
    TextView mTvReditCscoreDetail;
    @BindView(R.id.rllayout_redit_cscore)
    RelativeLayout mRllayoutReditCscore;
    @BindView(R.id.tv_real_name_detail)
    TextView mTvRealNameDetail;
    @BindView(R.id.rllayout_real_name)
    RelativeLayout mRllayoutRealName;
    @BindView(R.id.tv_log_out)
    TextView mTvLogOut;
    /**
     * Activity request codes for the two image sources, distinct from permission request code 1.
     */
    private static final int REQUEST_CODE_GALLERY = 23;
    private static final int REQUEST_CODE_CAMERA = 24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        // Binding must come before any use of the annotated fields, such as mTvTitle below.
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        // Registered here and unregistered only in onDestroy, so events arrive for the whole life
        // of the activity, including while it is paused.
        EventBus.getDefault().register(this);
        mTvTitle.setText("个人信息");
        // The phone row is filled only from the launching bundle; getInfo reads phone but does not
        // show it.
        String phone = getTextFromBundle("phone");
        mTvBindingPhoneDetail.setText(checkNull(phone));
        initView();
    }

    private void initView() {
        mAcache = ACache.get(this, "area");
        //时间选择器
        mPvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        // Allows the current year and the hundred before it: run in year Y, the wheel spans Y-100
        // to Y.
        mPvTime.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR));
        mPvTime.setTitle("");//标题
        // Starts at today; a click on the birthday row later moves it to the shown date when that
        // date parses.
        mPvTime.setTime(new Date());
        mPvTime.setCyclic(true);
        mPvTime.setCancelable(true);
        //时间选择后回调
        mPvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A pick is shown at once and then sent as the birthday field, because mType 3
                // falls into the final else of updataUserInfo.
                mTvBirthdayDetail.setText(getTime(date));
                mType = "3";
                mHandler.sendEmptyMessage(3);
            }
        });
    }

    private String getTime(Date date) {
        // Formats as year-month-day using the default locale. The birthday click parses the label
        // with the same pattern, so the two must stay in step.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /*防止打开相机报错*/
    private boolean cameraIsCanUse() {
        // Probes the camera by opening it and reading, then writing back, its parameters; any
        // exception reports false. The camera is released whenever it was opened, so the probe
        // never holds it, and a failed release still returns the probe result.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    /**
     * 动态获取相机权限
     */
    private void getPermission() {
        // Asks for the camera permission under request code 1 when it is missing. The request is
        // answered asynchronously, so the probe below runs before any answer, and doNext may
        // overwrite its result.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 第一个参数是上下文，第二个参数是请求的动作，这里我们是请求相机使用权限，第三个参数是请求码
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 1);
        }
        if (cameraIsCanUse()) {
            isCanUseCamera = true;
        } else {
            isCanUseCamera = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // doNext applies the answer, and a denial there closes the screen.
        doNext(requestCode, grantResults);
    }

    /**
     * 权限请求的结果的回调
     *
     * @param requestCode
     * @param grantResults
     */
    private void doNext(int requestCode, int[] grantResults) {
        // Request code 1 is the one passed to requestPermissions in getPermission.
        // An interrupted request answers with no results and decides nothing.
        if (requestCode == 1 && grantResults.length > 0) {
            // Only the first result is read, matching the single permission asked for. A denial
            // shows a toast and finishes the activity, so the gallery option goes with it.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isCanUseCamera = true;
            } else {
                isCanUseCamera = false;
                Toast.makeText(this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
                finish();
            }
        }

    }

    /**
     * Single handler for every clickable view bound by ButterKnife, dispatching on the view id.
     */
    @OnClick({R.id.rllayout_header, R.id.rllayout_name, R.id.rllayout_sex, R.id.rllayout_birthday, R.id.rllayout_binding_phone, R.id.rllayout_redit_cscore, R.id.rllayout_real_name, R.id.tv_log_out, R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rllayout_header:
                // The header dialog reports 4 for the camera and 5 for the gallery; the picked
                // image returns through onActivityResult under the matching request code.
                new myDialog(this).setOnSexAndNameClickListener(new myDialog.OnSexAndNameClickListener() {
                    @Override
                    public void onSexNameClick(String type, String name) {
                        if (type.equals("4")) {
                            if (isCanUseCamera) {
                                // The path is kept now because onActivityResult reads this field
                                // for the camera case instead of the result data.
                                mFilePath = FunctionUtils.chooseImageFromCamera(PersonalInformationActivity.this, REQUEST_CODE_CAMERA, "cameraImage");
                            } else {
                                Toast.makeText(context, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
                            }
                        } else if (type.equals("5")) {
                            FunctionUtils.chooseImageFromGallery(PersonalInformationActivity.this, REQUEST_CODE_GALLERY);
                        }
                    }
                });
                break;
            case R.id.rllayout_name:
                String name = mTvNameDetail.getText().toString();
                // Dialog mode 1 opens prefilled with the current name; type 3 carries the edited
                // text.
                new myDialog(this, "1", name, null).setOnSexAndNameClickListener(new myDialog.OnSexAndNameClickListener() {
                    @Override
                    public void onSexNameClick(String type, String name) {
                        if (type.equals("3")) {
                            // Only names shorter than 8 characters are taken: a 7-character name
                            // is sent as the name field, while an 8-character one gets the toast
                            // and the label stays unchanged.
                            if (name.length() < 8) {
                                mTvNameDetail.setText(name);
                                mType = "1";
                                mHandler.sendEmptyMessage(1);
                            } else {
                                ToastUtils.show(PersonalInformationActivity.this, "名称长度不能超过8个字符");
                            }
                        }
                    }
                });
                break;
            case R.id.rllayout_sex:
                String sex = mTvSexDetail.getText().toString();
                // Dialog mode 0 opens prefilled with the current label. Type 1 shows 男 and 0 shows
                // 女, and updataUserInfo later maps those labels to gender 1 and 2, so picking type
                // 0 sends gender 2. Any other type leaves the label as it was but still sends an
                // update.
                new myDialog(this, "0", sex, null).setOnSexAndNameClickListener(new myDialog.OnSexAndNameClickListener() {
                    @Override
                    public void onSexNameClick(String type, String name) {
                        if (type.equals("1")) {
                            mTvSexDetail.setText("男");
                        } else if (type.equals("0")) {
                            mTvSexDetail.setText("女");
                        }
                        mType = "2";
                        mHandler.sendEmptyMessage(2);
                    }
                });

                break;
            case R.id.rllayout_birthday:
                String date = mTvBirthdayDetail.getText().toString();
                // When the label holds a yyyy-MM-dd date, the picker opens on it; a placeholder
                // label fails to parse, and the picker keeps its last time.
                if (!StringUtils.isEmpty(date)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date1;
                    try {
                        date1 = sdf.parse(date);
                        mPvTime.setTime(date1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                mPvTime.show();
                break;
            case R.id.rllayout_binding_phone:
                // The phone-change screen opens only when the last profile reply gave a credit
                // other than 0. The null check covers a click before any reply, and an empty value
                // or the literal text null is refused as well.
                if (mCredit == null || ("0").equals(mCredit) || !(mCredit.length() > 0) || ("null").equals(mCredit)) {
                    ToastUtils.show(this, "您的信用分为0，不能进行此操作");
                } else {
                    openActivity(ReplacePnoneActivity.class);
                }
                break;
            case R.id.rllayout_redit_cscore:
                openActivity(CreditScoreActivity.class);
                break;
            case R.id.rllayout_real_name:
                openActivity(VerifiedNameActivity.class);
                break;
            case R.id.tv_log_out:
                // Logging out overwrites both stored tokens, opens the login screen and then asks
                // AppManager to kill all activities.
                PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, "token", "");
                PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, "refsh_token", "");
                openActivity(LoginActivity.class);
                AppManager.getInstance().killAllActivity();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. The gallery path comes from the result data,
        // while the camera path was stored when the camera was launched; an empty path skips the
        // upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    mFilePath = FunctionUtils.onActivityResultForChooseImageFromGallery(context, requestCode, resultCode, data);
                    if (!StringUtils.isEmpty(mFilePath)) {
                        rotateAndSave();
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    if (!StringUtils.isEmpty(mFilePath)) {
                        rotateAndSave();
                    }
                    break;
            }
        }
    }

    private void rotateAndSave() {
        try {
            // 400 by 400 is passed to the resize. A null bitmap gets the parse-failure toast, and
            // nothing is shown or uploaded.
            Bitmap mBitmap = BitmapUtil.resizeLocalImage(mFilePath, 400, 400);
            if (mBitmap != null) {
                // The local file is shown at once in the circular header; the server copy replaces
                // it after a successful upload.
                Picasso.with(context).load(mFilePath).transform(new PicassoCircleTransform()).into(mImgHeader);
                // The resized bitmap is written as photo.jpg, and that path, not the original, is
                // uploaded and kept for a retry.
                mNewPath = BitmapUtil.SavePhoto(mBitmap, "photo.jpg");
                AddPhoto(mNewPath);
            } else {
                ToastUtils.show(context, "图片解析失败，请检查该图片是否正常");
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show(context, "图片上传失败,请重新上传");
        }
    }

    private void AddPhoto(String mNewPath) {
        final File mFile = new File(checkNull(mNewPath));
        // Sends the file as the multipart field image; the callback decides what happens to the
        // local copy and to the avatar.
        OkHttpUtils.post().url(Url.UPLOAD_IMAGE).addFile("image", mFile.getName(), mFile).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                ToastUtils.show(context, "图片上传失败,请重新上传");
            }

            @Override
            public void onResponse(String response, int id) {
                // The local copy is deleted on any server reply but 101, whose upload is sent again
                // after the token refresh. A network error leaves it in place.
                JsonData mJsonData = JsonData.create(response);
                String mCode = mJsonData.optString("errorCode");
                String message = mJsonData.optString("message");
                if (!mCode.equals("101")) {
                    mFile.delete();
                }
                if (mCode.equals("0")) {
                    JsonData data = mJsonData.optJson("data");
                    // The returned path is relative: images load from Url.URL_IMAGE plus this
                    // path, and the type 0 update sends it to the profile.
                    mPicUrl = data.optString("path");
                    Picasso.with(context).load(Url.URL_IMAGE + mPicUrl).placeholder(R.mipmap.user_centre_pic_default_head).error(R.mipmap.user_centre_pic_default_head).transform(new PicassoCircleTransform()).into(mImgHeader);
                    mType = "0";
                    mHandler.sendEmptyMessage(0);
                } else if (mCode.equals("101")) {
                    // The upload is resent with mNewPath when the refresh event arrives; the file
                    // was kept for that.
                    mIsRefreshTokenImg = true;
                    getRefreshToken();
                } else if (mCode.equals("102")) {
                    ToastUtils.show(context, mJsonData.optString("message"));
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "1");
                    openActivity(VerifiedNameActivity.class, bundle);
                    finish();
                } else {
                    ToastUtils.show(context, mJsonData.optString("message"));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the camera probe and the profile reload repeat
        // after each screen this one opens.
        getPermission();
        getInfo();
    }

    private void getInfo() {
        // The token is appended to the URL rather than sent as a parameter.
        OkHttpUtils.post().url(Url.USER_INFO + getToken()).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(context, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                final JsonData jsonData = JsonData.create(response);
                String errorCode = jsonData.optString("errorCode");
                if (errorCode.equals("0")) {
                    JsonData data = jsonData.optJson("data");
                    String phone = data.optString("phone");
                    String name = data.optString("name");
                    // mCredit and is_deposit are kept in fields; the other values only fill the
                    // rows.
                    mCredit = data.optString("credit");
                    String avatar = data.optString("avatar");
                    String is_authed = data.optString("is_authed");
                    is_deposit = data.optString("is_deposit");
                    String gender = data.optString("gender");
                    String birthday = data.optString("birthday");
                    if (StringUtils.isEmpty(name)) {
                        mTvNameDetail.setText("未设置");
                    } else {
                        mTvNameDetail.setText(checkNull(name));
                    }
                    if (StringUtils.isEmpty(birthday)) {
                        mTvBirthdayDetail.setText("未设置");
                    } else {
                        mTvBirthdayDetail.setText(checkNull(birthday));
                    }
                    if (is_authed.equals("1")) {
                        mTvRealNameDetail.setText("认证用户");
                        // For a verified user, the real-name row is disabled and mImgArrow hidden,
                        // so verification cannot be reopened from here.
                        mRllayoutRealName.setEnabled(false);
                        mImgArrow.setVisibility(View.INVISIBLE);
                    } else {
                        mTvRealNameDetail.setText("未认证");
                    }
                    mTvReditCscoreDetail.setText("信用分" + mCredit + "分");

                    Picasso.with(context).load(Url.URL_IMAGE + avatar).error(R.mipmap.user_centre_pic_default_head).transform(new PicassoCircleTransform()).into(mImgHeader);
                    // Gender 0 shows the placeholder and 1 and 2 show the two labels; any other
                    // value leaves the row as it was.
                    if (gender.equals("0")) {
                        mTvSexDetail.setText("未设置");
                    } else if (gender.equals("1")) {
                        mTvSexDetail.setText("男");
                    } else if (gender.equals("2")) {
                        mTvSexDetail.setText("女");
                    }
                } else if (errorCode.equals("101")) {
                    // No flag is set here, because the refresh event calls getInfo in every case.
                    getRefreshToken();
                } else if (errorCode.equals("102")) {
                    ToastUtils.show(context, jsonData.optString("message"));
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "1");
                    openActivity(VerifiedNameActivity.class, bundle);
                    finish();
                } else if (errorCode.equals("100")) {
                    openActivity(LoginActivity.class);
                    AppManager.getInstance().killAllActivity();
                } else {
                    ToastUtils.show(PersonalInformationActivity.this, jsonData.optString("message"));
                }
            }
        });
    }

    /**
     * Sends one profile field chosen by type, reading it from the current label or from mPicUrl.
     * The labels are updated before this runs, so the server gets what the user sees. Without a
     * network connection nothing is sent, and the label keeps the new value.
     */
    public void updataUserInfo(final String type) {
        if (!checkNet()) {
            ToastUtils.show(context, "未检测到网络连接");
        } else {
            String sex;
            // Maps the sex label back to its gender code: 男 gives 1, 女 gives 2, and the
            // placeholder or anything else gives 0. It is computed for every type but sent only
            // for type 2.
            if (mTvSexDetail.getText().toString().equals("男")) {
                sex = "1";
            } else if (mTvSexDetail.getText().toString().equals("女")) {
                sex = "2";
            } else {
                sex = "0";
            }
            Map<String, String> map = new HashMap<>();
            if (type.equals("0")) {
                map.put("avatar", checkNull(mPicUrl));
            } else if (type.equals("1")) {
                map.put("name", checkNull(mTvNameDetail.getText().toString()).trim());
            } else if (type.equals("2")) {
                map.put("gender", checkNull(sex));
            } else {
                map.put("birthday", checkNull(mTvBirthdayDetail.getText().toString().trim()));
            }

            // As in getInfo, the token goes on the URL; the map holds exactly one entry.
            OkHttpUtils.post().url(Url.INFO_FORM + getToken()).params(map).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.show(context, "网络异常，请稍后重试");
                }

                @Override
                public void onResponse(String response, int id) {
                    JsonData jsonData = JsonData.create(response);
                    String errorCode = jsonData.optString("errorCode");
                    String message = jsonData.optString("message");
                    if (errorCode.equals("0")) {
                        ToastUtils.show(context, message);
                    } else if (errorCode.equals("101")) {
                        // The event handler later replays the request using whatever mType holds
                        // when the event arrives.
                        mIsRefreshToken = true;
                        getRefreshToken();
                    } else if (errorCode.equals("100")) {
                        openActivity(LoginActivity.class);
                        AppManager.getInstance().killAllActivity();
                    } else if (errorCode.equals("102")) {
                        ToastUtils.show(context, jsonData.optString("message"));
                        Bundle bundle = new Bundle();
                        bundle.putString("flag", "1");
                        openActivity(VerifiedNameActivity.class, bundle);
                        finish();
                    } else {
                        ToastUtils.show(context, message);
                    }
                }
            });
        }
    }

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        // Only a HOME_INDEX event with extra data 1 is handled. It reloads the profile and replays
        // whichever update or upload a 101 reply held back, clearing each flag once that request
        // is replayed.
        if (event.getEventType() == EventType.HOME_INDEX) {
            switch (event.getExtraData()) {
                case 1:
                    getInfo();
                    if (mIsRefreshToken) {
                        // Message 0 is posted, but the handler sends the field named by mType, so
                        // this resends the interrupted update.
                        mHandler.sendEmptyMessage(0);
                        mIsRefreshToken = false;
                    }
                    if (mIsRefreshTokenImg) {
                        AddPhoto(mNewPath);
                        mIsRefreshTokenImg = false;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it, EventBus would keep a reference to this
        // finished activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
