/*
 * Lets the user pick pictures from the device gallery or the camera, backed by the PictureLoader
 * singleton, which holds the albums, the current picture list and the selection. The grid's
 * backing list starts with a camera tile. After a short Handler delay it is filled with all
 * pictures, or with one album's pictures when a folder is tapped. Taps on pictures only refresh
 * the count labels, because the selection itself lives in PictureLoader. Preview opens
 * PictureSelectedShowActivity, whose result may close this screen, and finish always returns
 * result code 10001 with no data.
 */
package com.ralvedex.doctor.Main.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.picture.adapter.Album;
import com.ralvedex.doctor.Main.picture.adapter.PictureItem;
import com.ralvedex.doctor.Main.picture.adapter.TakePhotoItem;
import com.ralvedex.doctor.util.AnimationFactory;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.FileUtil;
import com.ralvedex.doctor.util.SingleToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the camera intent; the preview screen uses 10001, which onActivityResult
     * handles separately.
     */
    private static final int REQUEST_CAPTURE = 0;
    private GridView pictureGrid;
    private ListView folderList;
    private TextView selectButton;
    private TextView previewButton;
    private PictureAdapter pictureAdapter;
    private PictureAdapter folderAdapter;
    private List<Album> folders;
    private TakePhotoItem cameraItem;
    /**
     * This is the backing list of the picture grid, not the selection: index 0 is the camera tile
     * and the pictures follow it.
     */
    private List<PictureItemModel> selectedItems = new ArrayList<PictureItemModel>();
    /**
     * 记录拍照时图片路径
     */
    private String cameraImagePath = "";

    public static void start(Activity context) {
        Intent intent = new Intent(context, PictureSelectActivity.class);
        // The caller receives request code 10001, and finish also sets result code 10001.
        context.startActivityForResult(intent, 10001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("图片选择");
        initViews();
        updateSelectedCount();
        loadImages();
        loadFolders();
    }

    /**
     * 更新右侧button 显示数量
     */
    private void updateSelectedCount() {
        // Label example: with 2 selected and a maximum of 9, the button reads 完成(2/9).
        getBtnRight().setText(
                "完成(" + PictureLoader.getInstance().getSelectedPictures().size() + "/"
                        + PictureLoader.getInstance().getMaxSelectCount() + ")");
        if (previewButton != null) {
            previewButton.setText("预览(" + PictureLoader.getInstance().getSelectedPictures().size() + ")");
        }
    }

    /**
     * The right button only finishes; the picked pictures remain in PictureLoader's selection.
     */
    protected void btnRightClick() {
        finish();
    };

    /**
     * 加载文件夹
     */
    private void loadFolders() {
        // Called from onCreate and again after the pictures load, each time replacing the folder
        // adapter and its item listener.
        folders = PictureLoader.getInstance().getAlbums(false);
        folderAdapter = new PictureAdapter(this, folders, folderList);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only the tapped album ends up marked isAll, and the grid is rebuilt as the
                // camera tile plus that album's pictures.
                for (Album a : folders) {
                    a.isAll = false;
                }
                selectedItems.clear();
                selectedItems.add(cameraItem);
                Album album = folders.get(position);

                // PictureLoader's current list is switched to the same album the grid now shows.
                PictureLoader.getInstance().setPictures(album.pictures);
                for (PictureItem Item : album.pictures) {
                    selectedItems.add(Item);
                }
                pictureAdapter.notifyDataSetChanged();
                refreshAdapters();
                album.isAll = true;
                selectButton.setText(album.name);

                folderAdapter.notifyDataSetChanged();
                // Closing the panel after a pick matches what the folder button and the back key
                // do.
                folderList.setVisibility(View.GONE);
                folderList.startAnimation(AnimationFactory.getInstance()
                        .getOutToBottom());
            }
        });
    }

    /**
     * Assigned to each picture item so that a tap on it updates the count labels.
     */
    private View.OnClickListener pickerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            updateSelectedCount();
        }
    };

    /**
     * 加载图片列表
     */
    private void loadImages() {
        showProgress("图片数据加载中...");
        // The camera tile refuses once 4 pictures are selected: with 4 selected, it shows a toast
        // and does not open the camera.
        cameraItem = new TakePhotoItem(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int count = PictureLoader.getInstance().getSelectedPictures().size();
                if (count >= 4) {
                    SingleToast.show("选中数已经达到最大值！");
                    return;
                }
                openCamera();
            }
        });
        selectedItems.add(cameraItem);

        pictureAdapter = new PictureAdapter(PictureSelectActivity.this, selectedItems, pictureGrid);
        pictureGrid.setAdapter(pictureAdapter);

        // Runs on the main thread. Message 0 fills the grid and then posts message 1 80 ms later,
        // which loads the visible thumbnails and rebuilds the folder list.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        hiddenProgress();
                        List<PictureItem> allPs = PictureLoader.getInstance()
                                .getAllPictures();
                        // The list is stored in PictureLoader before the null check. A null result
                        // therefore leaves the grid with only the camera tile, and no message 1
                        // follows.
                        PictureLoader.getInstance().setPictures(allPs);
                        if (allPs == null) {
                            return;
                        }

                        for (PictureItem picture : allPs) {
                            picture.clickListener = pickerClickListener;
                            selectedItems.add(picture);
                        }
                        pictureAdapter.notifyDataSetChanged();
                        sendEmptyMessageDelayed(1, 80);
                        break;
                    // Any message other than 0 falls into this branch.
                    default:
                        pictureAdapter.loadVisibleImages();
                        loadFolders();
                        break;
                }
            }

        };
        // The first step waits 80 ms after onCreate, so the progress dialog is shown before
        // loading starts.
        handler.sendEmptyMessageDelayed(0, 80);
    }

    /**
     * 重新刷新适配器。。 包括相册的文件夹
     */
    private void refreshAdapters() {
        // After 80 ms, both adapters load images for their visible rows; this is called after the
        // data changes or the folder list is shown.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pictureAdapter.loadVisibleImages();
                folderAdapter.loadVisibleImages();
            }
        };
        handler.sendEmptyMessageDelayed(1, 80);
    }

    private void initViews() {
        setContentView(R.layout.activity_pictureselect);
        pictureGrid = (GridView) findViewById(R.id.id_gridview);
        folderList = (ListView) findViewById(R.id.id_listview);
        selectButton = (TextView) findViewById(R.id.buttom_select);
        previewButton = (TextView) findViewById(R.id.buttom_show);
        previewButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder panel; only a second press leaves the screen.
        if (folderList.getVisibility() == View.VISIBLE) {
            folderList.setVisibility(View.GONE);
            folderList.startAnimation(AnimationFactory.getInstance()
                    .getOutToBottom());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Resets the album marks so that the first album is the marked one again.
        if (folders != null && folders.size() > 0) {
            for (Album a : folders)
                a.isAll = false;
            folders.get(0).isAll = true;
        }
        // Result code 10001 with no data, whether the screen closes through the done button, the
        // preview's done action or back.
        setResult(10001, null);
        super.finish();
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        // Returns quietly if requiresCamera or isCameraAvailable reports false.
        if (!CommonUtils.requiresCamera(this)) {
            return;
        } else if (!CommonUtils.isCameraAvailable()) {
            return;
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo goes to a JPEG named with the current time in milliseconds, under picture/
            // in the external cache directory.
            File tempFile = new File(DocApplication.getInstance().getExternalCacheDir().getAbsolutePath()
                    + "/picture/", String.valueOf(System.currentTimeMillis()) + ".jpg");
            // A new path gets its folder and an empty file created; an existing file at that path
            // is deleted instead.
            if (!tempFile.exists()) {
                tempFile.getParentFile().mkdirs();
                try {
                    tempFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
            // The path is kept for onActivityResult and saved across activity recreation in
            // onSaveInstanceState.
            cameraImagePath = tempFile.getPath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(this, tempFile));
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAPTURE:
                // On RESULT_OK the photo becomes a selected item inserted at index 1, right after
                // the camera tile. It is also prepended to PictureLoader's full list when that
                // list exists.
                if (cameraImagePath != null && resultCode == RESULT_OK) {
                    PictureItem p = new PictureItem();
                    p.path = cameraImagePath;
                    p.selected = true;
                    p.clickListener = pickerClickListener;
                    selectedItems.add(1, p);
                    pictureAdapter.notifyDataSetChanged();
                    refreshAdapters();
                    PictureLoader.getInstance().toggleSelect(p);
                    List<PictureItem> allP = PictureLoader.getInstance()
                            .getAllPictures();
                    if (allP != null) {
                        allP.add(0, p);
                    }
                    updateSelectedCount();
                }
                break;
            // Return from the preview screen: action done closes this screen too, and any other
            // action just redraws the grid to show changed selection flags.
            case 10001:
                // A null intent returns before the labels are refreshed.
                if (data == null)
                    return;

                String action = data.getAction();
                // 完成状态
                if ("done".equals(action)) {
                    finish();
                } else {
                    pictureAdapter.notifyDataSetChanged();
                }
                updateSelectedCount();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttom_select:
                if (folderList.getVisibility() == View.VISIBLE) {
                    folderList.setVisibility(View.GONE);
                    folderList.startAnimation(AnimationFactory.getInstance()
                            .getOutToBottom());
                } else {
                    folderList.setVisibility(View.VISIBLE);
                    folderList.startAnimation(AnimationFactory.getInstance()
                            .getInFromBottom());
                    refreshAdapters();
                }
                break;
            case R.id.buttom_show:
                // Preview opens on the last selected picture: with 3 selected, select becomes 2,
                // which the preview shows as page 3/3.
                int select = PictureLoader.getInstance()
                        .getSelectedPictures().size();
                if (select > 0) {
                    select--;
                    PictureSelectedShowActivity.start(this, select);
                } else {
                    SingleToast.show("没有可预览图片!");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera path if the activity is recreated while the camera app is in front.
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // An absent key falls back to an empty path.
        cameraImagePath = savedInstanceState.getString("cameraImagePath", "");
    }

}
