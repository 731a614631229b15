/*
 * Shows a splash image for three seconds, then routes to the user guide, the main screen or login.
 * initView shows the image cached on external storage, or a bundled default, and starts a 3000 ms
 * animation whose end callback does the routing. getData, run from onStart, asks the server for
 * the current splash image and link. It downloads the image on a background thread into the same
 * cache file, so a new image first appears on a later launch, and the link makes a tap open a
 * detail page. A timer at 2000 ms refreshes the stored tokens for logged-in users.
 */
package cn.melledor.dimeng.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.contants.SPConstants;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.PreferenceHelper;
import cn.melledor.dimeng.utils.ScreenUtils;
import cn.melledor.dimeng.utils.StringUtils;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.Call;

/**
 * 闪屏Activity
 **/
public class SplashActivity extends BaseActivity {

    @BindView(R.id.img_splash)
    ImageView mImgSplash;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        initView();
        // A tap does nothing until getData has stored a non-empty link. After that, a tap opens
        // the detail page with flag "splash" and that url, and closes the splash.
        mImgSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(mUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "splash");
                    bundle.putString("url", mUrl);
                    openActivity(SplashDetailtActivity.class, bundle);
                    finish();
                }
            }
        });


        /**
         * 获得最新TOKEN
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2000 ms after onCreate, inside the 3000 ms animation, so the refresh
                // request is sent before the splash navigates away. Users who are not logged in
                // skip it.
                if (checkLogged()) { //重新获取TOKEN

                    // The stored refresh token, kept under the key "refsh_token", travels as a
                    // query parameter after the current access token.
                    String mToken = PreferenceHelper.readString(context, SPConstants.SHARED_PREFERENCE_NAME, "refsh_token");
                    OkHttpUtils
                            .get()
                            .url(Url.GET_TOKE + getToken() + "&refresh_token=" + mToken)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    JsonData jsonData = JsonData.create(response);
                                    String errorCode = jsonData.optString("errorCode");
                                    // Only errorCode "0" writes anything, and it overwrites both
                                    // tokens. Any other code or a network error leaves the stored
                                    // pair unchanged.
                                    if (errorCode.equals("0")) {
                                        JsonData datajson = jsonData.optJson("data");
                                        String access_token = datajson.optString("access_token");
                                        String refresh_token = datajson.optString("refresh_token");
                                        //储存成功 将得到的token存入本地
                                        PreferenceHelper.write(SplashActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "token", access_token);
                                        PreferenceHelper.write(SplashActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "refsh_token", refresh_token);

                                    }
                                }
                            });

                }

            }
        }, 2 * 1000);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, not only on creation, so returning to the splash fetches the
        // image data again.
        getData();
    }

    //获取网络图片地址
    private void getData() {
        OkHttpUtils
                .get()
                .url(Url.SPLASH)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request falls back to the bundled image and replaces any cached
                        // image that initView loaded.
                        mImgSplash.setImageResource(R.mipmap.start_page);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData mJsonData = JsonData.create(response);
                        if (mJsonData.optString("errorCode").equals("0")) {
                            JsonData mJsonData1 = mJsonData.optJson("data");
                            JsonData mJsonData2 = mJsonData1.optJson("splash");
                            // The image is downloaded on a new thread because download does
                            // blocking network I/O. The file it writes is what initView loads on
                            // the next launch.
                            final String pic = mJsonData2.optString("image");

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    download(pic);
                                }
                            }).start();
                            // mUrl is set after the download thread is started, and setting it
                            // enables the tap handler from onCreate.
                            mUrl = mJsonData2.optString("url");

                        } else {
                            mImgSplash.setImageResource(R.mipmap.start_page);

                        }
                    }
                });
    }


    protected void initView() {

        // This is the same path that download writes to: a dm folder under external storage
        // holding image_splash.jpg.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "dm" + File.separator + "image_splash.jpg";
        File mFile = new File(path);
        mImgSplash.setMaxWidth(ScreenUtils.getScreenWidth(this));
        mImgSplash.setMaxHeight(ScreenUtils.getScreenHeight(this));
        // Alpha goes from 1.0 to 1.0, so nothing visibly fades; the animation only acts as a 3000
        // ms timer for onAnimationEnd.
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        mAlphaAnimation.setDuration(3000);
        mImgSplash.startAnimation(mAlphaAnimation);

        if (!mFile.exists()) {
            mImgSplash.setImageResource(R.mipmap.start_page);

        } else {
            Picasso.with(this)
                    .load(mFile)
                    .into(mImgSplash);

        }

        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag defaults to true, so a device with no stored value counts as a first
                // launch.
                Boolean isFirstLaunch = PreferenceHelper.readBoolean(SplashActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.IS_FIRST_LAUNCH, true);
                if (isFirstLaunch) {
                    //如果是第一次启动，则先进入功能引导页；登录页开在它下面，离开引导页即到登录
                    openActivity(LoginActivity.class);
                    openActivity(UserGuideActivity.class);
                    finish();
                    //将isFirstLaunch置为false,下次启动APP不再是第一次启动
                    PreferenceHelper.write(SplashActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.IS_FIRST_LAUNCH, false);
                } else {
                    //非第一次启动，已登录进入主页，否则进入登录页
                    if (checkLogged()) {
                        // The main screen opens only if checkLogged reports a login; otherwise the
                        // user goes to LoginActivity. Both paths close the splash.
                        openActivity(MainActivity.class);
                    } else {
                        openActivity(LoginActivity.class);
                    }
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels OkHttpUtils requests tagged with this activity when it leaves the foreground.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 下载闪屏图片到本地
     */
    private void download(String downloadUrl) {
        try {
            URL url = new URL(downloadUrl);
            // 连接类的父类，抽象类
            URLConnection urlConnection = url.openConnection();
            //得到输入流
            InputStream inputStream = urlConnection.getInputStream();

            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "dm";

            File rootFileDir = new File(rootPath);
            if (!rootFileDir.exists()) {
                // mkdir creates only the dm folder itself, which sits directly under the external
                // storage root.
                rootFileDir.mkdir();
            }

            String path = rootPath + File.separator + "image_splash.jpg";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }

            byte[] bs = new byte[1024];
            int len;
            OutputStream outputStream = new FileOutputStream(path);
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream. len can
            // be less than 1024, so each write copies only that many bytes.
            while ((len = inputStream.read(bs)) != -1) {
                outputStream.write(bs, 0, len);
            }
            outputStream.close();
            inputStream.close();

        } catch (Exception e) {
            // Any failure, from the network or the file, is only logged, and nothing is shown to
            // the user.
            e.printStackTrace();
        }
    }

}
