/*
 * Shows a grid where position 0 launches the system camera and every later position is an entry of
 * the "path" string list from the starting intent. Either choice ends the activity with RESULT_OK
 * and the chosen file path under "mypicture". A camera shot goes to a new timestamped JPEG in the
 * public Pictures directory. Its path is kept in picFileFullName across the camera round trip:
 * saved to and restored from the instance state, then read back in onActivityResult. The title-bar
 * back button, the back area and the hardware back key all leave through close() with the same
 * exit animation.
 */
package com.ixdario.cn.activity.userphoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdario.cn.R;
import com.ixdario.cn.activity.BaseActivity;
import com.ixdario.cn.tool.Tools;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择头像：第一格拍照，其余为相册图片；选中后把路径以"mypicture"返回
 */
public class PhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    //跳转到系统相机的标识
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    // 记录拍照的文件全名
    private String picFileFullName;
    //所有可选的图片
    private ArrayList<String> path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so that a camera result can still find its file if this
        // activity was recreated while the camera was in front.
        if (savedInstanceState != null) {
            picFileFullName = savedInstanceState.getString("picFileFullName");
        }
        setContentView(R.layout.photo);
        // Grid positions are offset by one from this list because position 0 is the camera;
        // onItemClick reads the list again.
        path = getIntent().getStringArrayListExtra("path");
        initTitle();
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new MoreChatAdpter(this, path));
        gridView.setOnItemClickListener(this);
    }

    private void initTitle() {
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        RelativeLayout relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);
        relayout_back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.include_title_tv);
        title.setText("选择头像");
        findViewById(R.id.relayout_more).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_more).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back || v.getId() == R.id.relayout_back) {
            close();
        }
    }

    private void close() {
        // overridePendingTransition has to follow finish() to replace the default exit transition
        // with anim_down_exit.
        finish();
        overridePendingTransition(0, R.anim.anim_down_exit);
    }

    /**
     * 返回选中的图片
     */
    private void selectPicture(String picture) {
        Intent intent = new Intent();
        intent.putExtra("mypicture", picture);
        setResult(RESULT_OK, intent);
        close();
    }

    /**
     * 调用系统相机进行拍照
     */
    public void takePicture() {
        // The Pictures directory is written to only when external storage is mounted; otherwise a
        // toast is shown and no camera is launched.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File pictureFileDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!pictureFileDir.exists()) {
                pictureFileDir.mkdirs();
            }
            // Named from the current time in milliseconds, so each shot gets its own file.
            File outFile = new File(pictureFileDir,
                    System.currentTimeMillis() + ".jpg");
            // Stored before the camera starts because the result intent carries no path;
            // onActivityResult reads this field.
            picFileFullName = outFile.getAbsolutePath();
            Uri outPutFileUri = null;
            // At version 24 and above the camera gets a content URI from the FileProvider, with
            // read permission granted; below that a plain file URI is passed.
            if (Tools.getVersion() >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                outPutFileUri = FileProvider.getUriForFile(this, "com.ixdario.cn.camer", outFile);
            } else {
                outPutFileUri = Uri.fromFile(outFile);
            }
            // 指定照片输出路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutFileUri);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else {
            Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picFileFullName", picFileFullName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消拍照时留在本页
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // 通知媒体库扫描新拍的照片
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(picFileFullName))));
            // The same path the camera wrote to is returned, so a new shot and a grid pick reach
            // the caller in the same form.
            selectPicture(picFileFullName);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the camera cell; any other position i maps to path index i - 1, e.g.
        // tapping position 3 returns path.get(2).
        if (i == 0) {
            takePicture();
        } else {
            selectPicture(path.get(i - 1));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through close() so it plays the same exit animation as the title-bar
        // back; other keys return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return false;
    }
}
