/*
 * Lets the user pick up to nine images from a path list handed in by the caller, or take a new
 * photo, and returns the chosen paths as the "photos" extra. onCreate reads "path", "img_path" and
 * "selected" from the intent, builds one PhotoBean per path, and gives both lists to
 * SelectPicAdapter, whose grid puts a camera tile at position 0. A tap on any other tile toggles
 * the matching bean and adds or removes its path in img_path, so grid position i maps to index i -
 * 1 in path and photoBeans. Taking a photo records the target file in picFileFullName, which
 * survives recreation through the saved state, and a successful shot is appended to img_path
 * before the activity finishes.
 */
package com.ixdario.cn.activity.selectpic;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.tool.ToastUtil;
import com.ixdario.cn.tool.Tools;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片
 */
public class SelectPicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView gridView;
    //跳转到系统相机的标识
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    // 记录拍照的文件全名
    private String picFileFullName;
    // 最开始布局中选择图片的张数
    private int selectedCount;
    /**
     * The adapter shares the path and photoBeans lists with this activity, so bean changes appear
     * once notifyDataSetChanged is called.
     */
    private SelectPicAdapter moreChatAdpter;
    //显示所选图片的张数
    private TextView selectNum;
    //确认选择
    private LinearLayout btnSure;
    //所有可选的图片
    private ArrayList<String> path;
    //已选择的图片路径
    private ArrayList<String> img_path;
    /**
     * Kept parallel to path: bean k holds path k and whether it is currently checked.
     */
    private ArrayList<PhotoBean> photoBeans = new ArrayList<PhotoBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first so that onActivityResult can still find the photo file if the activity
        // was recreated while the camera was open.
        if (savedInstanceState != null) {
            picFileFullName = savedInstanceState.getString("picFileFullName");
        }
        setContentView(R.layout.activity_selectpic);
        Intent intent = getIntent();
        path = intent.getStringArrayListExtra("path");
        img_path= intent.getStringArrayListExtra("img_path");
        // selectedCount only sets the initial counter text, so "selected" = 3 shows "(3/9 )";
        // after that, the text comes from img_path.size().
        selectedCount = intent.getIntExtra("selected", 0);
        initViews();
        // Fills photoBeans before the adapter exists, so every grid position after the camera tile
        // has a bean to read.
        loadMode(path);
        moreChatAdpter = new SelectPicAdapter(SelectPicActivity.this, path, photoBeans);
        gridView.setAdapter(moreChatAdpter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picFileFullName", picFileFullName);
    }

    private void initViews() {
        //初始化控件
        gridView = (GridView) findViewById(R.id.gv_photos_ar);
        TextView tvCancle = (TextView) findViewById(R.id.tv_title_cancle);
        tvCancle.setOnClickListener(this);
        btnSure = (LinearLayout) findViewById(R.id.photo_selest_sure);
        btnSure.setOnClickListener(this);
        selectNum = (TextView) findViewById(R.id.photo_selest_num);
        selectNum.setText("(" + selectedCount + "/9 )");
        // Confirm starts disabled and gray even when img_path already has entries; the first
        // toggle updates its state.
        btnSure.setClickable(false);
        btnSure.setBackgroundColor(Color.GRAY);
    }

    private void loadMode(List<String> path) {
        // A bean starts checked only if its path is already in img_path.
        photoBeans.clear();
        // clear() makes this a rebuild rather than an append, and the index loop keeps bean k
        // aligned with path k.
        for (int i = 0; i < path.size(); i++) {
            PhotoBean photoModel = new PhotoBean();
            photoModel.setOriginalPath(path.get(i));
            photoModel.setChecked(img_path != null && img_path.contains(path.get(i)));
            photoBeans.add(photoModel);
        }

    }

    /**
     * 加载所有的图片
     *
     * @param path
     */
    private void loadPicture(List<String> path) {
        // Collects only files sitting directly in DCIM, not in its subfolders, appends them to the
        // given list, and creates the folder if it is missing.
        File fileDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File[] listFiles = fileDir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                // The match is case-sensitive, so a name ending in ".JPG" is left out.
                if (pathname.getName().endsWith(".jpg")) {
                    return true;
                }
                return false;
            }
        });
        for (int i = 0; i < listFiles.length; i++) {
            path.add(listFiles[i].getAbsolutePath());
        }
    }

    /**
     * 调用系统相机进行拍照
     */
    public void takePicture() {
        // The camera is launched only when external storage is mounted; otherwise a toast is
        // shown.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 指定开启系统相机的Action
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File pictureFileDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!pictureFileDir.exists()) {
                pictureFileDir.mkdirs();
            }
            // 文件名自动生成
            File outFile = new File(pictureFileDir,
                    System.currentTimeMillis() + ".jpg");
            // The path is stored before launch so that onSaveInstanceState and onActivityResult
            // can refer to the file the camera writes.
            picFileFullName = outFile.getAbsolutePath();
            Uri outPutFileUri = null;
            // When Tools.getVersion() is 24 or more, a FileProvider content Uri with a read grant
            // is used, which is the form Android requires from API 24 on for sharing a file with
            // another app; otherwise a plain file Uri is passed.
            if (Tools.getVersion() >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                outPutFileUri = FileProvider.getUriForFile(this, "com.ixdario.cn.camer", outFile);
            } else {
                outPutFileUri = Uri.fromFile(outFile);
            }
            // 指定照片输出路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutFileUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.8F);
            // 打开照相机,等待拍照动作完成
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else {
            Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request code is handled.
        switch (requestCode) {
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                // A cancelled shot adds nothing and leaves the picker open.
                if (resultCode == RESULT_OK) {
                    // 通知媒体库扫描新拍的照片，并将其加入选择结果返回
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(picFileFullName))));
                    // The result is the earlier selection plus the new photo, returned at once
                    // without showing the photo in the grid.
                    img_path.add(picFileFullName);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photos", img_path);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without setResult, so the caller receives RESULT_CANCELED;
        // pushAnimationTop runs after finish() to apply the closing transition.
        switch (v.getId()) {
            case R.id.tv_title_cancle:
                finish();
                pushAnimationTop();
                break;
            case R.id.photo_selest_sure:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // img_path is returned as a Serializable ArrayList under "photos", the same key
                // the camera path uses.
                bundle.putSerializable("photos", img_path);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                pushAnimationTop();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the adapter's camera tile, so tapping position 3 toggles
        // photoBeans.get(2), whose path is path.get(2).
        if (i == 0) {
            takePicture();
        } else {
            // At nine selected, only unchecking is allowed; afterwards the count is eight, so
            // confirm stays enabled.
            if (img_path.size() == 9) {
                //已选满9张时只能取消选择
                if (photoBeans.get(i - 1).isChecked()) {
                    photoBeans.get(i - 1).setChecked(false);
                    img_path.remove(photoBeans.get(i - 1).getOriginalPath());
                    selectNum.setText("(" + img_path.size() + "/9 )");
                    btnSure.setClickable(true);
                    btnSure.setBackgroundColor(Color.parseColor("#FF6D00"));
                } else {
                    ToastUtil.ToastShow(this,"最多选择9张");
                }
            } else {
                //切换选中状态
                if (photoBeans.get(i - 1).isChecked()) {
                    photoBeans.get(i - 1).setChecked(false);
                    img_path.remove(photoBeans.get(i - 1).getOriginalPath());
                } else {
                    photoBeans.get(i - 1).setChecked(true);
                    img_path.add(photoBeans.get(i - 1).getOriginalPath());
                }
                // An empty selection disables and grays confirm; any other count enables it and
                // shows "(n/9 )".
                if (img_path.size() == 0) {
                    selectNum.setText("(" + img_path.size() + "/9 )");
                    btnSure.setClickable(false);
                    btnSure.setBackgroundColor(Color.GRAY);
                } else {
                    selectNum.setText("(" + img_path.size() + "/9 )");
                    btnSure.setClickable(true);
                    btnSure.setBackgroundColor(Color.parseColor("#FF6D00"));
                }
            }
            // Redraws the grid so that check marks follow the beans' state.
            moreChatAdpter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same transition as cancel and returns true to consume the key;
        // every other key returns false.
        boolean res=false;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                pushAnimationTop();
                res=true;
                break;
        }
        return res;
    }
}
