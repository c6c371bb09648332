/*
 * Lets the user pick a photo of a vehicle license, compresses it, sends it to an OCR web service
 * and fills plate number, VIN, engine number and owner from the first recognized card. The camera
 * button opens PhotoPickerActivity with request code 1. onActivityResult loads the chosen image,
 * compresses it through ImageCodec and calls recognizeLicense, which posts the file with request
 * code 101. callJsonBack matches that code and parses the reply into the four text views.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CardsModel;
import com.zenvonex.teld.app.bean.FaceAddJsonBake;
import com.zenvonex.teld.app.libs.photopicker.PhotoPickerActivity;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.realname.ImageCodec;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DrivingLicenseActivity extends ActionBarActivity implements View.OnClickListener{
	/**
	 * Filled only by callJsonBack from the first card in the OCR reply.
	 */
	private TextView plateNoText,vinText,engineNoText,ownerText;
	private Button cameraButton,albumButton;
    private final int cameraRequestCode = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_license);

        initViews();
        skinConfig();

    }

    /**
     * 初始化页面
     */
    private void initViews() {
        // Sets the top bar title to "Vehicle info".
        TeldAppUtils.setupTopBar(this, "车辆信息");

        plateNoText = (TextView)findViewById(R.id.plate_no);
        vinText = (TextView)findViewById(R.id.vin);
        engineNoText = (TextView)findViewById(R.id.engine_no);
        ownerText = (TextView)findViewById(R.id.owner);
        cameraButton = (Button)findViewById(R.id.camera);
        albumButton = (Button)findViewById(R.id.album);

        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
    }

    @Override
    public void configActionBar() {

    }

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	public void skinConfig() {
		
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                Bundle bData = new Bundle();
                // Asks the picker to offer the camera and to allow a single image, which is why
                // only index 0 of the result list is read.
                bData.putBoolean("showCameraFlag", true);
                bData.putInt("maxPicNum", 1);
                // Request code 1 is the value onActivityResult checks to take the picker branch.
                startNextActivityForResult(bData, PhotoPickerActivity.class, 1);
                break;
        }

    }

    File imageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/IMG_20170221_143841_HDR.jpg");

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the picker result; every other request code goes through the media store
        // branch.
        if (requestCode == 1){
            if (data != null) {
                // The picker returns the chosen file paths under "pickerImgList".
                ArrayList<String> picList = data.getStringArrayListExtra("pickerImgList");
                if (picList.size() > 0) {
                    Bitmap bitmap = TeldAppUtils.loadBitmap(picList.get(0));
                    // The bitmap is compressed and written out, and the returned path is what gets
                    // uploaded instead of the original photo.
                    String realPath = ImageCodec.compressToPath(bitmap);
                    recognizeLicense(new File(realPath));
                }
            }
        }else{
            // This branch resolves a content Uri to a file path by querying its DATA column.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // moveToFirst is false when the query returns no row, and then nothing is uploaded.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                System.out.println(picturePath);
                Bitmap bitmap = TeldAppUtils.loadBitmap(picturePath);
                String realPath = ImageCodec.compressToPath(bitmap);
                recognizeLicense(new File(realPath));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();

        }
    }

    /**
     * 识别行驶证
     */
    private void recognizeLicense(File file){
        // Builds a POST carrying the service credentials and the image file as form parameters.
        WebHelper webPara = new WebHelper();
        webPara.setServiceIp("https://api-cn.faceplusplus.com/cardpp/v1/ocrvehiclelicense");
        webPara.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> lstParams = new ArrayList<WebParam>();
        lstParams.add(new WebParam("api_key", "YOUR_API_KEY"));
        lstParams.add(new WebParam("api_secret", "YOUR_API_SECRET"));
        lstParams.add(new WebParam("image_file", file));
        // 101 is the request code callJsonBack switches on to handle this reply.
        connWebService(webPara, lstParams, 101, false);
    }

    @Override
    public void callJsonBack(String jsonMsg, int requestCode) {
        switch(requestCode){
            case 101:
                FaceAddJsonBake returnBean = null;
                try {
                    // fastjson maps the reply into FaceAddJsonBake, whose cards list holds the
                    // recognized licenses.
                    returnBean = JSONObject.parseObject(jsonMsg, FaceAddJsonBake.class);
                    // Only the first card is shown; an empty list shows the toast "Image cannot be
                    // recognized".
                    if (returnBean.getCards().size() > 0) {
                        plateNoText.setText(returnBean.getCards().get(0).getPlate_no());
                        vinText.setText(returnBean.getCards().get(0).getVin());
                        engineNoText.setText(returnBean.getCards().get(0).getEngine_no());
                        ownerText.setText(returnBean.getCards().get(0).getOwner());
                    }else{
                        TeldUtils.showToast(this, "图片无法识别", 0);
                    }
                }catch (Exception e){
                    TeldUtils.showToast(this, "", 0);
                }
                break;
        }
    }
}
