/*
 * Collects a repair report: the user picks a fault type from a grid loaded from the server, adds
 * photos through an image selector, and enters a plate number and remarks. onCreate binds the
 * views, registers on EventBus and requests the fault types, and onResume probes the camera to
 * gate the selector. On submit the form is validated, the resized photos are uploaded one at a
 * time, and doPublish then posts the type, plate, remarks, location and uploaded paths. mList and
 * mSelectPath are kept index-aligned, so deleting a cell removes the same entry from both.
 */
package cn.melledor.dimeng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.adapter.GridViewAddImageAdapter;
import cn.melledor.dimeng.adapter.RepairTypeAdapter;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.Constant;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eneity.CreditScoreEneity;
import cn.melledor.dimeng.eneity.PicEntity;
import cn.melledor.dimeng.eventbus.Event;
import cn.melledor.dimeng.eventbus.EventType;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.BitmapUtil;
import cn.melledor.dimeng.utils.StringUtils;
import cn.melledor.dimeng.utils.ToastUtils;
import cn.melledor.dimeng.view.MyGridView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class RepairActivity extends BaseActivity {

    /**
     * Request code passed to the image selector and matched again in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;
    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.gv_type)
    MyGridView mGvType;
    @BindView(R.id.grid_picture)
    MyGridView mGridPicture;
    @BindView(R.id.edit_car_num)
    EditText mEditCarNum;
    @BindView(R.id.edit_remarks)
    EditText mEditRemarks;
    @BindView(R.id.btn_sure)
    Button mBtnSure;
    GridViewAddImageAdapter mGridViewAddImageAdapter;
    /**
     * Paths returned by the selector, one per entry of mList after rotateAndSave. They are also
     * handed back to the selector as its preselected set.
     */
    private ArrayList<String> mSelectPath = new ArrayList<String>();
    private List<PicEntity> mList = new ArrayList<PicEntity>();
    /**
     * Server paths of uploaded photos, appended in upload order and sent as the images array.
     */
    private List<String> mListPath = new ArrayList<>();
    /**
     * Index into mList of the photo currently uploading; reset to 0 before each submit.
     */
    private int mUploadIndex = 0;
    RepairTypeAdapter mAdapter;
    private List<CreditScoreEneity> mListData = new ArrayList<CreditScoreEneity>();
    /**
     * Id of the chosen fault type. It stays empty until a type is tapped, and checkFrom rejects it
     * while empty.
     */
    private String mRepairId = "";
    /**
     * Plate number passed in under "num". When present, the plate field is prefilled and locked,
     * and a successful report also closes UnclockActivity.
     */
    private String mNum="";
    /**
     * Written by the camera probe on every resume; the add-photo cell opens the selector only
     * while this is true.
     */
    private boolean isCanUseCamera = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        mTvTitle.setText("报修");
        EventBus.getDefault().register(this);
        mNum=getTextFromBundle("num");
        if (!StringUtils.isEmpty(mNum)){
            mEditCarNum.setEnabled(false);
        }
        initView();
        OkHttpUtils
                .post()
                .url(Url.REPAIR_TYPE +getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(context, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData jsonData = JsonData.create(response);
                        String errorCode = jsonData.optString("errorCode");
                        if (errorCode.equals("0")) {
                            JsonData data = jsonData.optJson("data");
                            // Each item becomes a CreditScoreEneity that carries only an id and a
                            // name. The list order becomes the grid order, which onRepairClick
                            // relies on to map a tapped position back to an id.
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JsonData dataItem = data.optJson(i);
                                    String mid = dataItem.optString("id");
                                    String name = dataItem.optString("name");
                                    CreditScoreEneity eneity = new CreditScoreEneity(mid, name, "", "", "", "");
                                    mListData.add(eneity);
                                }
                            }
                            mAdapter.replace(mListData);
                        } else if (errorCode.equals("101")){
                            getRefreshToken();
                        }else if (errorCode.equals("100")){
                            getRefreshToken();
                        }else if (errorCode.equals("102")) {
                            ToastUtils.show(context, jsonData.optString("message"));
                            Bundle bundle = new Bundle();
                            bundle.putString("flag", "1");
                            openActivity(VerifiedNameActivity.class, bundle);
                            finish();
                        } else {
                            ToastUtils.show(RepairActivity.this, jsonData.optString("message"));
                        }

                    }
                });
        // The request above is only queued, so the plate is filled in at once without waiting for
        // the types; the cursor is then placed after the last character.
        if (!StringUtils.isEmpty(mNum)){
            mEditCarNum.setText(mNum);
            mEditCarNum.setSelection(mEditCarNum.getText().toString().length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the destroyed activity receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so camera access granted while the app was in the background
        // counts once the user returns.
        getPermission();
    }

    private void initView() {
        mGridViewAddImageAdapter = new GridViewAddImageAdapter(context, mList);
        mGridPicture.setAdapter(mGridViewAddImageAdapter);
        mAdapter = new RepairTypeAdapter(this);
        mGvType.setAdapter(mAdapter);
        mGridPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell responds, and only while fewer than nine photos are held.
                // count(4) caps one selection at four images, and origin preselects the current
                // paths.
                if (mList.size() < 9 && position == mGridViewAddImageAdapter.getCount() - 1) {
                    if (isCanUseCamera) {
                        MultiImageSelector.create(context)
                                .showCamera(true)
                                .count(4)
                                .multi()
                                .origin(mSelectPath)
                                .start(RepairActivity.this, REQUEST_IMAGE);
                    } else {
                        Toast.makeText(RepairActivity.this.context, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        mGridViewAddImageAdapter.setOnDeletePicListener(new GridViewAddImageAdapter.OnDeletePicListener() {
            @Override
            public void delete(int position) {
                // Removes the same index from both lists, which works only because rotateAndSave
                // drops failed paths and keeps the indices matched.
                mList.remove(position);
                mSelectPath.remove(position);
                mGridViewAddImageAdapter.notifyDataSetChanged();
            }
        });
        mAdapter.setOnRepairClickListener(new RepairTypeAdapter.OnRepairClickListener() {
            @Override
            public void onRepairClick(int positiom) {
                // Position maps straight into mListData, the same list the grid adapter was given.
                mRepairId = mListData.get(positiom).getmId();
            }
        });
    }

    /**
     * 判断是否具有有相机使用权限
     */
    private void getPermission() {
        if (cameraIsCanUse()) {
            isCanUseCamera = true;
        } else {
            isCanUseCamera = false;
        }

    }

    /**
     * Probes access by opening the default camera and writing back its own parameters. Any
     * exception during the open or the parameter calls counts as unusable. Whenever the camera was
     * opened it is released, so the probe does not hold it while the selector's camera needs it.
     */
    private boolean cameraIsCanUse() {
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
     * Uploads the photo at mUploadIndex, and the success callback starts the next one, so uploads
     * run strictly one after another. For three photos the indexes run 0, 1, 2; at 2, which equals
     * size - 1, doPublish runs with three paths in mListPath. A network error or a non-zero
     * errorCode ends the chain and dismisses the progress dialog.
     */
    private void doUpload() {
        File mFile = new File(mList.get(mUploadIndex).getPath());
        OkHttpUtils
                .post()
                .addFile("image", mFile.getName(), mFile)
                .url(Url.UPLOAD_IMAGE +"?type=2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgress();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData mJsonData = JsonData.create(response);
                        if (mJsonData.optString("errorCode").equals("0")) {
                            String mPicUrl = mJsonData.optJson("data").optString("path");
                            mListPath.add(mPicUrl);
                            if (mUploadIndex == mList.size() - 1) {
                                doPublish();
                            } else {
                                mUploadIndex++;
                                doUpload();
                            }
                        } else {
                            dismissProgress();
                            ToastUtils.show(context, mJsonData.optString("message"));
                        }
                    }
                });
    }

    private void doPublish() {
        // The paths are sent as a single field that holds a JSON array string, in upload order.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mListPath.size(); i++) {
            jsonArray.put(mListPath.get(i));
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", mRepairId);
        map.put("number", mEditCarNum.getText().toString().trim());
        map.put("memo", mEditRemarks.getText().toString().trim());
        // Latitude and longitude are read from Constant's shared values and turned into strings by
        // concatenation.
        map.put("lat", Constant.Latitude + "");
        map.put("lon", Constant.Longitude + "");
        map.put("images", jsonArray.toString());
        OkHttpUtils
                .post()
                .url(Url.REPAIR + getToken())
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgress();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Progress is dismissed before any branch runs, so no outcome leaves the
                        // dialog showing.
                        dismissProgress();
                        JsonData jsonData = JsonData.create(response);
                        String errorCode = jsonData.optString("errorCode");
                        String message = jsonData.optString("message");
                        if (errorCode.equals("0")) {
                            // When the screen was opened with a plate, the UnclockActivity beneath
                            // it is closed as well before going to MainActivity.
                            if (!StringUtils.isEmpty(mNum)){
                                AppManager.getInstance().killActivity(UnclockActivity.class);
                            }
                            ToastUtils.show(context, message);
                            openActivity(MainActivity.class);
                            finish();
                        } else if (errorCode.equals("101")){
                            getRefreshToken();
                        }else if (errorCode.equals("100")) {
                            openActivity(LoginActivity.class);
                            AppManager.getInstance().killAllActivity();
                        } else if (errorCode.equals("102")) {
                            ToastUtils.show(context, jsonData.optString("message"));
                            Bundle bundle = new Bundle();
                            bundle.putString("flag", "1");
                            openActivity(VerifiedNameActivity.class, bundle);
                            finish();
                        } else {
                            ToastUtils.show(RepairActivity.this, jsonData.optString("message"));
                        }

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // Both lists are rebuilt from the returned selection rather than appended to, so the
            // photo grid mirrors exactly what the selector returned.
            mSelectPath.clear();
            mList.clear();
            mSelectPath = data.getStringArrayListExtra("select_result");
            rotateAndSave(mSelectPath);
        }
    }

    /**
     * Scales each chosen image to a 500 by 500 bound and saves it as "repair<i>.jpg", for example
     * repair0.jpg for the first. An undecodable image shows a toast and is skipped. An IOException
     * only skips that image. A skipped image also leaves mSelectPath, so both lists stay aligned.
     */
    private void rotateAndSave(ArrayList<String> mSelectPath) {
        for (int i = 0; i < mSelectPath.size(); i++) {
            try {
                Bitmap bitmap = BitmapUtil.resizeLocalImage(mSelectPath.get(i), 500, 500);
                if (bitmap != null) {
                    String mNewPath = BitmapUtil.SavePhoto(bitmap, "repair" + i + ".jpg");
                    mList.add(new PicEntity(mNewPath, bitmap));
                } else {
                    ToastUtils.show(context, "图片解析失败，请检查该图片是否正常");
                    mSelectPath.remove(i--);
                }

            } catch (IOException e) {
                e.printStackTrace();
                mSelectPath.remove(i--);
            }
        }
        mGridViewAddImageAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.img_back, R.id.btn_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_sure:
                // Login is checked first, then the form. The progress dialog is shown before the
                // first request and is dismissed by the upload or publish callbacks.
                if (!checkLogged()) return;
                if (!checkFrom()) return;
                showProgress("正在提交");
                if (mList.size() > 0) {
                    // Reset so that a retry after a failure uploads everything again from the
                    // first photo and drops paths left by the earlier attempt.
                    mUploadIndex = 0;
                    mListPath.clear();
                    doUpload();
                } else {
                    doPublish();
                }
                break;
        }
    }


    /**
     * Checks the fault type, then that at least one photo exists, then the plate number, and the
     * first check that fails shows its toast and returns false. The plate may be empty only when
     * the chosen type id is "2".
     */
    private boolean checkFrom() {
        if (StringUtils.isEmpty(mRepairId)) {
            ToastUtils.show(RepairActivity.this, "请选择故障类型");
            return false;
        }
        if (mList == null || mList.size() <= 0) {
            ToastUtils.show(RepairActivity.this, "请拍摄周围环境，方便维修找车");
            return false;
        }
        if (StringUtils.isEmpty(mEditCarNum.getText().toString().trim())&&!"2".equals(mRepairId)) {
            ToastUtils.show(RepairActivity.this, "车牌号不能为空");
            return false;
        }
        return true;
    }

    /**
     * An event of type HOME_INDEX whose extra data is 1 calls doPublish directly, reusing whatever
     * mListPath holds without uploading the current photos; other values are ignored. No thread
     * mode is given, so EventBus delivers it on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType()== EventType.HOME_INDEX) {
            switch (event.getExtraData()) {
                case 1:
                    doPublish();
                    break;
            }
        }
    }
}
