/*
 * Hosts the Unity player and exposes methods for it to call; the photo flow is the main one.
 * TakePhoto opens either the camera, which writes temp.jpg to the external storage root, or the
 * gallery picker. onActivityResult routes each result into takePhotoResult. That method hands the
 * image to a square crop activity when the device has one, or otherwise scales it to 125x125
 * itself. savePhoto then writes image.png under the app's external files directory and reports
 * that path, or an empty string on cancel or failure, to the Unity object "SDKInterface" through
 * SDKCallback_TakePhotoResult.
 */
package com.alvaria.shenyu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class MainUnityActivity extends UnityPlayerActivity {


	/**
	 * Set in onCreate and used by savePhoto to locate the export directory, so a photo can only be
	 * saved after onCreate has run.
	 */
	protected Context mContext = null;
	
    // 拍照
    private static final String TAKE_PHOTO_TEMP_NAME = "temp.jpg";
    private static final String EXPORT_FILE_NAME = "image.png";
    /**
     * Request codes passed to startActivityForResult and matched in takePhotoResult: 1 for the
     * camera shot, 2 for the gallery pick, 3 for the crop result.
     */
    private static final int PHOTO_GRAPH = 1;
    private static final int PHOTO_ZOOM = 2;
    private static final int PHOTO_RESULT = 3;
    public static final String IMAGE_UNSPECIFIED = "image/*";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// The voice engine receives both the application context and this activity at creation.
		GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result passes through takePhotoResult before the superclass sees it,
		// whatever its request code, so a canceled result of any request also sends the empty
		// photo callback.
		takePhotoResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void init(){
		return;
	}

	public void login(){
		// The no-argument form delegates with an empty extra string.
		login("");
	}
	public void login(String loginExtra){
		return ;
	}
	public void logout(){
	}
	public void logout(String logoutExtra){
		return ;
	}
	public void exit(){
		// Builds a confirmation dialog: the positive button finishes this activity, while the
		// negative button does nothing beyond the dialog closing itself.
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("退出游戏");
		isExit.setMessage("是否退出程序");
		isExit.setButton(AlertDialog.BUTTON_POSITIVE,"确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		isExit.setButton(AlertDialog.BUTTON_NEGATIVE,"取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		isExit.show();
	}
	public void pay(String payInfo){
	}
	
	/**
	 * 支付所需信息，由游戏SDK向客户端返回
	 */
	public String getPayInfos(int type){
		// Returns "0" for every type.
		return "0";
	}
	
	/**
	 * 提交角色信息
	 * @param roleInfo json格式
	 */
	public void submitRoleInfo(String roleInfo)
	{
	}

	/**
	 * 设备相关
	 */	
	public void TakePhoto(String param)
	{
		// Only the exact string "takePhoto" opens the camera; any other value, including an empty
		// string, opens the gallery picker.
		if(param.equals("takePhoto"))
		{
	        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        // 存储照片文件
	        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TAKE_PHOTO_TEMP_NAME)));
	        // takePhotoResult reads the file back from the same external storage root path, so
	        // both places must build it from TAKE_PHOTO_TEMP_NAME.
	        startActivityForResult(intentFromCapture, PHOTO_GRAPH);		
		}else
		{
			// 从相册选择图片
            Intent picture = new Intent(Intent.ACTION_PICK, null);
            picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            // 启动一个activity
            startActivityForResult(picture, PHOTO_ZOOM);			
		}
	}
	/**
	 * Checks run in a fixed order: cancellation first, then the camera code, and only then the
	 * null Intent check, so the camera case never depends on the result Intent.
	 */
	private void takePhotoResult(int requestCode, int resultCode, Intent data)
	{
		// A canceled camera, gallery or crop reports an empty path and stops.
		if (resultCode == RESULT_CANCELED)
		{
			UnityPlayer.UnitySendMessage("SDKInterface", "SDKCallback_TakePhotoResult", "");
			return;
		}
			 
		// 从相机返回的数据
		if (requestCode == PHOTO_GRAPH)
		{
		    // Rebuilds the path given as EXTRA_OUTPUT in TakePhoto and sends it to the crop
		    // activity as a file Uri.
		    File temp = new File(Environment.getExternalStorageDirectory() + "/" + TAKE_PHOTO_TEMP_NAME); // 调用相机拍照时，出入的uri是file://类型的uri
			zoomPhoto(Uri.fromFile(temp));
			// The camera result carries no Intent; the path is sent once the crop returns.
			return;
		}
		
		if (data == null)
		{
			UnityPlayer.UnitySendMessage("SDKInterface", "SDKCallback_TakePhotoResult", "");
			return;
		}
		
		// 从相册返回的数据
		if (requestCode == PHOTO_ZOOM)
        {
            // Asks the package manager whether any activity answers the crop action; if one does,
            // the gallery Uri goes to zoomPhoto and the callback waits for the PHOTO_RESULT round
            // trip.
            if (isActionSupport(this, "com.android.camera.action.CROP")){
                zoomPhoto(data.getData());
            }
            else
            {
            	// 设备没有图片裁切功能时，直接进行头像创建
            	try
            	{
        			Uri uri = data.getData();
        		    Bitmap photo = null;
        		    // A null Uri leaves photo null, which the next check turns into an empty-path
        		    // callback.
        		    if(uri != null){
        		    	photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        		    }

        		    if(photo == null){
        		    	UnityPlayer.UnitySendMessage("SDKInterface", "SDKCallback_TakePhotoResult", "");
        		    	return;
        		    }
        		    // Scales both sides independently, so a 1000x500 picture becomes 125x125 with
        		    // its width squeezed twice as hard as its height.
        		    photo = getSmallPhoto(photo, 125, 125);
        		    
        		    // savePhoto sends the success callback itself, so nothing is sent here on
        		    // success.
        		    savePhoto(photo);
            	}
            	catch (IOException e)
        		{
        		    e.printStackTrace();
        		    UnityPlayer.UnitySendMessage("SDKInterface", "SDKCallback_TakePhotoResult", "");
        		}
            }
		}
		
		// The crop returns the bitmap inline because zoomPhoto sets return-data; without that
		// bitmap an empty path is sent.
		if (requestCode == PHOTO_RESULT)
        {
            Bundle extras = data.getExtras();
            if (extras != null && extras.getParcelable("data") != null)
            {
                // The crop activity sizes this bitmap from zoomPhoto's outputX and outputY, so it
                // is saved without going through getSmallPhoto.
                Bitmap photo = extras.getParcelable("data");
                try
                {
                	savePhoto(photo);
                }
                catch (IOException e)
        		{
        		    e.printStackTrace();
        		}
            }
            else
            {
            	UnityPlayer.UnitySendMessage("SDKInterface", "SDKCallback_TakePhotoResult", "");
            }
        }
	}
	/**
	 * Requests a square 125x125 crop; the result comes back under PHOTO_RESULT.
	 */
	private void zoomPhoto(Uri uri)
	{
        // Uses the same implicit crop action that isActionSupport checks for on the gallery path.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
         
        // aspectX,aspectY是宽高的比例,这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
         
        // outputX , outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 125);
        intent.putExtra("outputY", 125);
        // return-data asks the crop activity to put the bitmap in the result's "data" extra, which
        // is where takePhotoResult reads it under PHOTO_RESULT.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESULT);
	  
	}
	
	/**
	 * Computes separate x and y factors from the target size and applies them through a Matrix;
	 * for a 250x500 bitmap and a 125x125 target the factors are 0.5 and 0.25, giving a 125x125
	 * result with filtering on.
	 */
	private Bitmap getSmallPhoto(Bitmap bm, int newWidth, int newHeight)
	{
	    // 获得图片的宽高
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    // 计算缩放比例
	    float scaleWidth = ((float)newWidth) / width;
	    float scaleHeight = ((float)newHeight) / height;
	    // 取得想要缩放的matrix参数
	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);
	    // 得到新的图片
	    return Bitmap.createBitmap(bm, 0, 0, width, height,matrix, true);
	}
	
	private void savePhoto(Bitmap photo) throws IOException
	{
	    // Passing an empty folder name resolves to the app's own external files directory.
	    String path = getFilePath(mContext, "");
	    
	    String file = path + "/" + EXPORT_FILE_NAME;
	    FileOutputStream os = null;
	    try
	    {
            File dir = new File(path);
            if (!dir.exists())
            {
            	dir.mkdirs();
            }
	    	// 创建并写入图片
            os = new FileOutputStream(file);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			// Clearing the path makes the failure reach Unity as an empty string, the same signal
			// as a cancel.
			file = "";
		}

	    // os stays null only when opening the stream failed, and then the empty path is reported
	    // at once.
	    if (os == null)
	    {
	        UnityPlayer.UnitySendMessage("SDKInterface", "SDKCallback_TakePhotoResult", file);
	        return;
	    }

	    // PNG is lossless, so compress ignores the quality value 50.
	    photo.compress(Bitmap.CompressFormat.PNG, 50, os);

	    // 关闭流
	    try
	    {
	        os.flush();
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	        // A flush or close failure also clears the path, so Unity gets a non-empty path only
	        // when opening, flushing and closing all succeeded.
	        file = "";
	    }
	    
	    try
	    {
	        os.close();
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	        file = "";
	    }
	    // The single report for every outcome that reaches this point.
	    UnityPlayer.UnitySendMessage("SDKInterface", "SDKCallback_TakePhotoResult", file);
	}
	
	
	//--------------- 共用功能 ----------------
	private static String getFilePath(Context context, String folder)
	{
		// Returns the absolute path of the app-specific external directory for folder, creating it
		// if it does not yet exist.
		File rootpath = context.getExternalFilesDir(folder);
	
		String result = rootpath.getAbsolutePath();
	
		File dir = new File(result);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return result;
	} 
	protected boolean isActionSupport(Context context, String action)
	{
	    Intent intent = new Intent(action);
	    // MATCH_DEFAULT_ONLY keeps only activities that can answer an implicit Intent; one match
	    // is enough for true.
	    List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return resolveInfo.size() > 0;
	}
	public void CallFunction(String json) throws JSONException {
		return;
	}
}
