/*
 * Adds personalised guidance for a light-consultation child with up to four attached pictures,
 * sent as one multipart upload. The picture selection lives in the PictureLoader singleton, which
 * PictureSelectActivity and PictureSelectedShowActivity also use. This screen copies that
 * selection into datas to fill the grid. The selection is re-read after a picker result and
 * cleared after a successful upload and whenever the activity finishes. The action-bar button
 * opens one of two guide-list screens depending on the childType extra.
 */
package com.ralvedex.doctor.Main.Child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.picture.PictureAdapter;
import com.ralvedex.doctor.Main.picture.PictureItemModel;
import com.ralvedex.doctor.Main.picture.PictureLoader;
import com.ralvedex.doctor.Main.picture.PictureSelectActivity;
import com.ralvedex.doctor.Main.picture.PictureSelectedShowActivity;
import com.ralvedex.doctor.Main.picture.adapter.AddPhotoItem;
import com.ralvedex.doctor.Main.picture.adapter.PictureItem;
import com.ralvedex.doctor.Main.picture.adapter.PictureItemCopy;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.SingleToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 轻问诊，添加个性化指导
 */

public class AddLightChildGuideActivity extends BaseActivity {

    private Button up_btn;
    private GridView gridImg;
    /**
     * Backing list for the grid; getImageData rebuilds it in place, so an adapter holding this
     * same reference only needs notifyDataSetChanged.
     */
    private List<PictureItemModel> datas = new ArrayList<PictureItemModel>();
    /**
     * Trailing "add" tile that opens the picture picker; the same instance is re-appended each
     * time the list is rebuilt.
     */
    private AddPhotoItem pictureAddItemData =new AddPhotoItem(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PictureSelectActivity.start(AddLightChildGuideActivity.this);
        }
    });
    private PictureAdapter adapter;
    private EditText check_text;
    private int imgHeight;
    private Context context;


    private String childType;
    private String childId;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addlightchild_guide);
        setTitle("添加个性化指导");
        context =this;
        setActionImage(R.drawable.icon_list);
        setActionVisiable(true);
        initViews();
    }

    private void initViews(){
        check_text= (EditText) findViewById(R.id.check_text);
        up_btn= (Button) findViewById(R.id.up_btn);
        gridImg= (GridView) findViewById(R.id.send_img_lay);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gridImg.getLayoutParams();
        // Fits four thumbnails across the screen after 70dp of spacing. If sWidth is 1080 and
        // dpToPx(70) is 210, each image is (1080-210)/4 = 217 px, and the grid is made 25dp taller
        // than that.
        imgHeight = (sWidth - CommonUtils.dpToPx(70.0F)) / 4;
        params.height = imgHeight+CommonUtils.dpToPx(25.0F);
        doGridImage();

        up_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGuide();
            }
        });

        // These extras are read once here; onClickAction relies on childType being present.
        childType = getIntent().getStringExtra("childType");
        childId = getIntent().getStringExtra("childId");
        orderId = getIntent().getStringExtra("orderId");
    }

    private void requestGuide(){
        String guideContent = check_text.getText().toString().trim();
        if(TextUtils.isEmpty(guideContent)){
            SingleToast.show("请填写个性化指导意见！");
            return;
        }

        Map<String,String> param = new HashMap<>();
        param.put("childId",childId);
        param.put("orderId",orderId);
        param.put("des",guideContent);

        // Unlike the text-only guidance screen, this request also carries the doctor's id and
        // secret key from DocApplication as form fields.
        param.put("doctorId", DocApplication.doctorId);
        param.put("secretKey", DocApplication.secretKey);
        Map<String, File> map = new HashMap<>();
        // Each selected picture becomes a form file named file0, file1, … in selection order; with
        // no pictures the file map is empty and only the text fields go out.
        int len = PictureLoader.getInstance().getSelectedPictures().size() ;
        for (int i=0;i<len;i++) {
            PictureItem item = PictureLoader.getInstance().getSelectedPictures().get(i);
            File file = new File(item.path);
            map.put("file"+i,file);
        }
        showProgress("正在上传，请稍等...");
        RequestSender.getInstance().upload("/doctor/serviceChild/individuationGuidance/add.json",param,map,new ResultHandler(){
            @Override
            public void networkEnd(JSONObject json) {
                hiddenProgress();

                SingleToast.show("上传成功！");
                check_text.setText("");
                // Clearing the shared selection and then rebuilding the grid leaves only the add
                // tile visible.
                PictureLoader.getInstance().clearSelection();
                doGridImage();
            }

            @Override
            public void networkFail(String code, String msg) {
                super.networkFail(code, msg);
                hiddenProgress();
            }
        });
    }

    /**
     * Builds a fresh adapter and click listener on every call; it is used both at start-up and
     * after a successful upload.
     */
    private void doGridImage(){

        getImageData();
        adapter = new PictureAdapter(this, datas, gridImg);

        gridImg.setAdapter(adapter);
        gridImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // open the preview of a selected picture
                if (datas.get(position).getType() == 4) {
                    // Position indexes datas, whose selected-picture copies come first in
                    // selection order, so it doubles as the index of that picture in the preview.
                    PictureSelectedShowActivity.start(AddLightChildGuideActivity.this, position);
                }
            }
        });
    }

    private void getImageData() {
        datas.clear();
        for (PictureItem it : PictureLoader.getInstance().getSelectedPictures()) {
            datas.add(new PictureItemCopy(it));
        }
        // Caps the grid at four cells: three pictures plus the add tile gives four, while four
        // pictures leave no add tile.
        if (datas.size() < 4) {
            datas.add(pictureAddItemData);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so even a cancelled pick re-reads the shared selection
        // and refreshes the grid.
        if (requestCode == 10001) {

            getImageData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        // Runs on every exit path that calls finish, so picks made here do not carry over into the
        // next screen that uses PictureLoader.
        PictureLoader.getInstance().clearSelection();
        super.finish();
    }

    @Override
    protected void onClickAction() {
        super.onClickAction();
        // Only "growingDevelopment" and "prematureBaby" open a list; any other childType value
        // does nothing beyond the base action.
        if (childType.equals("growingDevelopment")){
            Intent intent = new Intent(context, ChildGuideListActivity.class);
            intent.putExtra("orderId",orderId);
            intent.putExtra("childId",childId);
            startActivity(intent);
        }else if(childType.equals("prematureBaby")){
            Intent intent = new Intent(context, LowChildGuideListActivity.class);
            intent.putExtra("orderId",orderId);
            intent.putExtra("childId",childId);
            startActivity(intent);
        }

    }
}
