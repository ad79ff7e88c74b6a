/*
 * Runs the flow of picking a picture from the gallery or the camera, cropping it and handing it to
 * an OnResultCallbackListener as a Base64 string plus its Uri. pickFromGallery and captureImage
 * first check the runtime permission they need; if it is missing they request it, and
 * onRequestPermissionsResult calls the same entry point again once it is granted. Launches and
 * permission requests go through a PermissionFragment when a constructor attached one, otherwise
 * through the activity, whose results must then be passed to handleActivityResult and
 * onRequestPermissionsResult. A picked or captured Uri goes to nextCrop, and the crop result is
 * Base64-encoded, and shrunk if too large, by imageToBase64 before the listener is called.
 */
package com.elvator.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.elvator.imagepicker.crop.CropImage;
import com.elvator.imagepicker.crop.CropImageView;
import com.elvator.imagepicker.crop.SCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 图片选择器
 */
public class ImagePicker {

    /**
     * Request code under which crop results arrive; handleActivityResult decodes them with
     * CropImage.getActivityResult and passes them to handleCropResult.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /**
     * Gallery and camera launches use these two codes, and a RESULT_OK for either goes on to
     * nextCrop.
     */
    private static final int REQUEST_PICK_IMAGE = 1001;
    private static final int REQUEST_CAPTURE_IMAGE = 1002;
    /**
     * Code for a crop whose output is cropUri: on success cropUri is encoded and returned, on any
     * other result the row behind cropUri is deleted.
     */
    public static final int REQUEST_CROP_IMAGE = 1003;
    /**
     * Also used for the combined album-and-camera request, so its result lands in the gallery
     * branch of onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 1000;
    public static final int REQUEST_PERMISSION_CAMERA = 1004;

    /**
     * Values for the type argument of checkPermissions and requestPermissions; any other value
     * stands for album and camera together.
     */
    private final int PERMISSIONS_TYPE_ALBUM = 1;
    private final int PERMISSIONS_TYPE_CAMERA = 2;

    /**
     * Timestamp pattern used in the crop file names built by createCropUri.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
    private File cropFile;
    private Context context;
    private Activity activity;

    private int outputX;//输出的图片的 宽
    private int outputY;//输出的图片的 高
    /**
     * JPEG quality for the first recompression in imageToBase64; the second pass uses 20.
     */
    private int quality=60;//图片压缩比

    private Uri cropUri;
    /**
     * Limit in kilobytes of Base64 text, compared with string length / 1024 in imageToBase64; zero
     * or less turns recompression off.
     */
    private int maxFiles =55;

    /**
     * 回调
     */
    private OnResultCallbackListener listener;
    /**
     * Replaced by nextCrop on every crop and read by handleCropResult, so only the most recent
     * crop's callback receives a result.
     */
    private Callback callback;

    /**
     * 拍照图片路径
     */
    private Uri mUri;

    /**
     * Hooks for the crop step: cropConfig shapes the CropImage builder (default single touch,
     * rectangle, 150x150, 1:1), onCropImage receives the cropped Uri.
     */
    public static abstract class Callback {

        //改装裁剪配置
        public void cropConfig(CropImage.ActivityBuilder builder) {
            builder.setMultiTouchEnabled(false)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setRequestedSize(150, 150)
                    .setAspectRatio(1, 1);
        }

        public abstract void onPickImage(Uri imageUri);

        public void onCropImage(Uri imageUri) {
        }

        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    /**
     * 选择图片请求fragment，为了兼容权限结果在activity 和 Fragment 回调问题
     */
    private PermissionFragment mFragment;

    /**
     * Tag under which PermissionFragment is added to a fragment manager.
     */
    private final String fragmentTag = "permission";

    /**
     * 请求代理
     * @param mAppActivity
     * @param x 图片宽
     * @param y 图片高
     * @param maxFiles 图片最大文件大小
     * @param callback
     */
    public ImagePicker(Activity mAppActivity, int x, int y,int maxFiles, OnResultCallbackListener callback) {
        // No PermissionFragment is attached here, so launches and permission requests go through
        // the activity and the activity must forward their results to this object.
        this.context = mAppActivity;
        this.activity = mAppActivity;//拍照用这个
        this.outputX = x;
        this.outputY = y;
        this.maxFiles = maxFiles;
        this.listener = callback;
    }
    /**
     * 请求代理
     * @param mAppActivity
     * @param x
     * @param y
     * @param callback
     */
    public ImagePicker(Activity mAppActivity, int x, int y, OnResultCallbackListener callback) {
        // Same as the constructor above, but maxFiles keeps its default of 55.
        this.context = mAppActivity;
        this.activity = mAppActivity;//拍照用这个
        this.outputX = x;
        this.outputY = y;
        this.listener = callback;
    }

    /**
     * 请求代理
     * @param activity
     * @param x 图片宽
     * @param y 图片高
     * @param callback 回调
     */
    public ImagePicker(AppCompatActivity activity, final int x, final int y, final OnResultCallbackListener callback) {
        // init attaches a PermissionFragment, so results reach this object without the activity
        // forwarding them.
        this.context = activity;
        this.activity = activity;
        this.outputX = x;
        this.outputY = y;
        this.listener = callback;
        init(activity);
    }

    /**
     * 请求代理，输出图片默认 150x150
     * @param activity
     * @param callback
     */
    public ImagePicker(AppCompatActivity activity, OnResultCallbackListener callback) {
        // Output defaults to 150x150; activity is assigned inside init.
        this.outputX = 150;
        this.outputY = 150;
        this.listener = callback;
        this.context = activity;
        init(activity);
    }
    /**
     * 请求代理
     * @param fragment
     * @param x
     * @param y
     * @param callback
     */
    public ImagePicker(Fragment fragment, int x, int y, OnResultCallbackListener callback) {
        // context and activity are read from the fragment, so it must already be attached; the
        // PermissionFragment goes into its child fragment manager, and commit() only schedules
        // that transaction.
        this.context = fragment.getContext();
        this.outputX = x;
        this.outputY = y;
        this.listener = callback;
        mFragment = new PermissionFragment();
        mFragment.setImagePicker(this);
        fragment.getChildFragmentManager().beginTransaction().add(mFragment, fragmentTag).commit();
        activity = fragment.getActivity();
    }


    /**
     * Launches the camera with its output written to a new file, and stores that file's Uri in
     * mUri for the REQUEST_CAPTURE_IMAGE result; without permission it only requests it and
     * returns.
     */
    public void captureImage() {
        // Checks FEATURE_CAMERA_ANY, so any front, back or external camera counts.
        if (!hasCamera()) {
            Toast.makeText(context,"HAS NO CAMERA",Toast.LENGTH_SHORT).show();
            return;
        }
        // On a grant, onRequestPermissionsResult calls captureImage again, which then passes this
        // check.
        if (!checkPermissions(PERMISSIONS_TYPE_CAMERA)) {
            //没有权限
            log("请求相机相关权限");
            requestPermissions(PERMISSIONS_TYPE_CAMERA);
            return;
        }

        //创建图片路径
        File dir = new File(context.getExternalFilesDir(null), "images");

        // Files go to the app's own external files directory, under images.
        if (!dir.exists()) dir.mkdirs();

        // Millisecond timestamp names keep successive captures from overwriting each other.
        File imgFile = new File(dir, System.currentTimeMillis() + ".jpeg");

        // The FileProvider authority is the package name plus .fileprovider, so the manifest must
        // declare a provider with that authority or getUriForFile throws; the grant flags let the
        // camera app write to that Uri.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //保存到路径
        mUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imgFile);

        //添加权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        //写入指定图片路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);

        // A missing camera app or any other launch failure is caught and reported with a toast
        // instead of crashing.
        try {
            if (mFragment ==null) activity.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
            else mFragment.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        } catch (Exception e) {
            log("相机启动异常："+e);
            Toast.makeText(context,"not support camera.",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 检查权限
     *
     * @param type 需要的权限类型 1 = 相册相关权限 2 = 相机权限 其他 = 相册和相机权限
     * @return
     */
    public boolean checkPermissions(int type) {
        // Uses READ_MEDIA_IMAGES from API 33 (TIRAMISU) on and READ_EXTERNAL_STORAGE below it; for
        // a type other than 1 or 2, both storage and camera must be granted.
        if (type == PERMISSIONS_TYPE_ALBUM) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//Android 13
                return context.checkSelfPermission(android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
            }
            return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else if (type == PERMISSIONS_TYPE_CAMERA) {//相机
            return context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//Android 13
                return context.checkSelfPermission(android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            }
            return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * //回调结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public Uri handleActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK moves the flow forward; gallery and camera results start a crop, and the
        // crop results either return cropUri or go to handleCropResult.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE://相册返回结果
                    log("从相册选取图片结果返回");
                    if(data!=null)nextCrop(data.getData());
                    break;
                case REQUEST_CAPTURE_IMAGE://相机返回结果
                    // mUri is the file Uri set by captureImage; the camera intent returns no data,
                    // so the saved Uri is used.
                    if (mUri != null) nextCrop(mUri);
                    break;
                case REQUEST_CROP_IMAGE://裁剪结果
                    // Only this branch returns a non-null Uri; every other path returns null.
                    String imgBase64 = imageToBase64(context, cropUri);
                    log("裁剪后的图片：" + cropUri + "\nbase64：" + imgBase64);
                    if (listener != null) listener.onResult(imgBase64, cropUri);

                    return cropUri;
                case CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    handleCropResult(context, CropImage.getActivityResult(data));
                    break;
                default:
            }
        } else {
            // A cancelled or failed REQUEST_CROP_IMAGE removes cropUri, swallowing any error;
            // every other non-OK result, including unrelated request codes, is reported to the
            // listener as a cancel.
            switch (requestCode) {
                case REQUEST_CROP_IMAGE:
                    try {
                        context.getContentResolver().delete(cropUri, null, null);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    if (listener != null) listener.onCancel("取消");
            }
        }
        return null;
    }

    /**
     * 图片转换为Base64
     * @param context
     * @param uri
     */
    public String imageToBase64(Context context, Uri uri) {
        // Encodes the image and, if the text exceeds maxFiles kilobytes, re-encodes it at quality
        // 60 and then at 20. Example: 80,000 Base64 characters give 78.1 kb, above 55, so a
        // quality-60 JPEG is made; if that is still above 55 it is redone at 20, and the second
        // result is returned whatever its size.
        String base64String = imgToBase64(context, uri);
        if(!TextUtils.isEmpty(base64String)&&maxFiles>0){
            float sizeKb = base64String.length()/1024f;
            log("裁剪后的图片大小base64String:"+sizeKb+"kb");
            // Recompression decodes the whole image from uri again, so the output is a full-size
            // JPEG at the lower quality, not a resized one.
            if(sizeKb>maxFiles){//如果大于期望的图片大小
                //压缩图片
                base64String = compressAndSaveImage(context,uri,quality);
                if(!TextUtils.isEmpty(base64String)){
                    float recompressedSizeKb = base64String.length()/1024f;
                    if(recompressedSizeKb>maxFiles){//如果大于期望的图片大小
                        //压缩图片
                        base64String = compressAndSaveImage(context,uri,20);
                    }
                }

            }
        }

        return base64String;

    }

    /**
     * 权限检查结果，方法从Activity或者Fragment中都能响应
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //先判断权限是否通过
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            // Only the first entry of grantResults is checked, so for the combined
            // album-and-camera request the storage grant alone decides; an empty array counts as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限回调
                pickFromGallery();
            } else {
                listener.onCancel("用户拒绝授权");
            }
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限回调
                captureImage();
            } else {
                listener.onCancel("用户拒绝授权");
            }
        }
    }

    /**
     * Log调试信息
     * @param msg
     */
    private void log(String msg){
    }

    /**
     * 从相册选择图片
     */
    public void pickFromGallery() {
        // Without permission this only starts a request; the grant later calls pickFromGallery
        // again through onRequestPermissionsResult.
        if (!checkPermissions(PERMISSIONS_TYPE_ALBUM)) {
            //没有权限
            log("请求权限");
            requestPermissions(PERMISSIONS_TYPE_ALBUM);
        } else {
            log("到相册");
            Intent intent = null;
            Boolean hasAlbumApp = false;
            // From API 30 (R) on, the document picker is always used; below it, ACTION_PICK is
            // used only if some app resolves it, otherwise the document picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//安卓11 及以上不使用相册应用
                hasAlbumApp = false;
            } else {
                hasAlbumApp = hasAlbumApp();
            }
            if (hasAlbumApp) {
                //有相册应用
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            } else {//无相册应用
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }

            // A launch failure, such as no app handling the intent, is caught and only passed to
            // log, so no result and no callback follow.
            try {
                if (mFragment ==null)
                    activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                else
                    mFragment.startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }catch ( Exception e){
                log("相册打开失败："+e);
            }
        }

    }

    /**
     * Attaches the PermissionFragment to the activity so that activity and permission results are
     * delivered to this object.
     */
    private void init(AppCompatActivity mAppActivity) {
        mFragment = new PermissionFragment();
        mFragment.setImagePicker(this);
        mAppActivity.getSupportFragmentManager().beginTransaction().add(mFragment, fragmentTag).commit();
        activity = mAppActivity;
    }

    /**
     * 压缩图片并保存到手机
     *
     * @param mContext
     * @param imageUri
     * @param desiredQuality
     * @return
     */
    private String compressAndSaveImage(Context mContext, Uri imageUri, int desiredQuality) {
        // Returns the Base64 of a JPEG re-encoded at desiredQuality, or null if an argument is
        // null, the image cannot be decoded or any step throws. The file is written to the
        // external cache directory under a millisecond timestamp name and read back.
        if(mContext==null||imageUri==null)
            return null;
        InputStream inputStream = null;
        try {
            // 获取图片文件的输入流
            inputStream = mContext.getContentResolver().openInputStream(imageUri);

            // 将输入流转换为 Bitmap 对象
            Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream);

            // 创建一个输出文件
            File outputFile = new File(mContext.getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpeg");

            // 压缩图片并保存到输出文件
            boolean isCompressed = compressImageQuality(originalBitmap, desiredQuality, outputFile);

            log(outputFile.getAbsolutePath() + "图片压缩是否成功：" + isCompressed + ">>>${outputFile}：" + outputFile.length() / 1024 + "kb");

            // false means decodeStream returned null, meaning the image could not be decoded, and
            // the method falls through to return null.
            if (isCompressed) {
                // 压缩完成后，可以使用 outputFile 进行后续操作
                byte[] imageBytes = readFileToByteArray(outputFile);
                // 将 byte 数组转换为 Base64 字符串
                return  Base64.encodeToString(imageBytes, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("图片压缩失败：" + e);
        } finally {
            // 关闭输入流
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }
        }
        return null;
    }

    /**
     * 压缩图片方法
     *
     * @param originalBitmap
     * @param desiredQuality
     * @param outputFile
     * @return
     */
    private boolean compressImageQuality(Bitmap originalBitmap, int desiredQuality, File outputFile) {
        // Reports success as soon as compress returns without throwing.
        if (originalBitmap == null) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            // 创建输出流
            fos = new FileOutputStream(outputFile);

            // 将压缩后的 Bitmap 写入到输出流中
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, desiredQuality, fos);

            return true; // 压缩成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭输出流
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // This exception escapes the method and is caught by the Exception handler in
                    // compressAndSaveImage, which then returns null.
                    throw new RuntimeException(e);
                }
            }
        }

        return false; // 压缩失败
    }


    /**
     * 裁剪
     *
     * @param sourceFile
     */
    private void nextCrop(Uri sourceFile) {

        // The callback carries outputX and outputY into the crop builder; its cropConfig runs the
        // default config first and then replaces the size with these values.
        callback = new Callback() {
            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                super.cropConfig(builder);
                builder.setMultiTouchEnabled(false)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(outputX, outputY)
                        .setAspectRatio(1, 1);
                Log.d("Crop","图片裁剪规格:"+outputX+"x"+outputY);
            }

            @Override
            public void onCropImage(Uri imageUri) {
                super.onCropImage(imageUri);
                String imgBase64 = imageToBase64(context, imageUri);
                if (listener != null) listener.onResult(imgBase64, imageUri);
            }

            @Override
            public void onPickImage(Uri imageUri) {

            }
        };
        // The fragment is passed when one exists, otherwise the activity.
        if (mFragment == null) SCrop.startCrop(activity, sourceFile, callback);
        else SCrop.startCrop(mFragment, sourceFile, callback);
    }

    /**
     * 判断相机
     *
     * @return
     */
    private Boolean hasCamera() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * 判断是否有相册应用
     * @return
     */
    private Boolean hasAlbumApp() {
        // 创建一个 Intent 对象，用于查询所有支持 ACTION_PICK 图片的应用
        Intent albumApp = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Returns false when no activity resolves ACTION_PICK for images, or when the query
        // throws.
        try {
            // 查询所有支持该 Intent 的应用列表
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(albumApp, 0);
            // 如果列表不为空，则表示存在相册应用，否则不存在
            return resolveInfos != null && !resolveInfos.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 图片转换为Base64
     * @param context
     * @param uri
     */
    private String imgToBase64(Context context, Uri uri) {
        // Reads the whole stream into memory in 1 KB chunks and encodes it; returns null for a
        // null uri or an IOException.
        if (null == uri) return null;
        InputStream inputStream = null;
        try {
            // 获取图像文件的输入流
            inputStream = context.getContentResolver().openInputStream(uri);

            // 读取图像数据到字节数组
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            // 将字节数组转换为 Base64 字符串
            byte[] imageData = outputStream.toByteArray();
            // Base64.DEFAULT inserts line breaks, and those characters count toward the length
            // that imageToBase64 compares with maxFiles.
            return Base64.encodeToString(imageData, Base64.DEFAULT);
        } catch (IOException e) {
            log("图片转Base64失败："+e);
            e.printStackTrace();
        } finally {
            // 关闭输入流
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
    /**
     * 读取指定文件的所有字节流，并返回一个字节数组。
     * 如果文件不存在或无法读取，可能会抛出异常。
     *
     * @param file 要读取的文件对象
     * @return 包含文件内容的字节数组
     * @throws IOException 如果无法读取文件
     */
    public byte[] readFileToByteArray(File file) throws IOException {
        // 创建 FileInputStream 对象并打开文件流
        FileInputStream fis = new FileInputStream(file);

        // 创建 ByteArrayOutputStream 对象用于存放读取到的字节
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // 创建缓冲区，用于存储每次读取的字节
        byte[] buffer = new byte[4096];

        // Reads the file in 4 KB chunks until read returns -1, then returns all bytes at once.
        int len;
        // 循环读取数据并将其写入 ByteArrayOutputStream
        while ((len = fis.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }

        // 关闭流
        fis.close();
        baos.close();

        // 返回读取到的字节数组
        return baos.toByteArray();
    }

    /**
     * Builds a Uri for a crop output named IMG_ plus the yyyyMMdd_HHmmss timestamp plus _CROP.jpg;
     * returns null if any step throws.
     */
    private Uri createCropUri() {
        try {
            //裁剪输出的文件名
            String fileName = "IMG_" + sdf.format(new Date()) + "_CROP.jpg";

            File dir = new File(getAppRootDirPath() + File.separator + "capture");

            if (!dir.exists()) dir.mkdirs();

            // From API 30 (R) on, a MediaStore row pointing at the public Pictures directory is
            // inserted and its content Uri returned; below that, a file Uri under the app's
            // capture directory is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //安卓11 及以上通过 MediaStore 生成 Uri
            cropFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + File.separator+fileName);

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, cropFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");

            return context.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            } else {
                cropFile = new File(dir.getAbsolutePath() + File.separator + fileName);
                return Uri.fromFile(cropFile);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The app-specific external files directory that createCropUri uses as the parent of capture.
     */
    private File getAppRootDirPath() {
        return context.getExternalFilesDir(null).getAbsoluteFile();
    }

    /**
     * Reads the DATA column of the first row for a content Uri; getColumnIndexOrThrow throws if
     * the provider has no such column.
     */
    private static String getRealPathFromUri(Context context, Uri imageUri) {
        String result;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(imageUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * For an existing file, returns a new MediaStore content Uri from API 30 (R) on or a file Uri
     * below it; returns null if the file does not exist.
     */
    private Uri getUriToFile(File file) {
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                return context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return Uri.fromFile(file);

        }
        return null;
    }

    /**
     * Passes a successful crop, with its Uri converted by handleUri, to the latest nextCrop
     * callback; a crop error is only logged.
     */
    private void handleCropResult(Context context, CropImageView.CropResult result) {
        if (result.getError() == null) {
            if (callback != null) {
                callback.onCropImage(handleUri(context, result.getUri()));
            }
        } else {
            Log.e("CROP", "handleCropResult error", result.getError());
        }
    }

    /**
     * Turns a content Uri into a file Uri when a DATA path can be read; otherwise returns
     * sourceUri unchanged.
     */
    private Uri handleUri(Context context, Uri sourceUri) {
        Uri uri = sourceUri;
        if (ContentResolver.SCHEME_CONTENT.equals(sourceUri.getScheme())) {
            String path = getRealPathFromUri(context, sourceUri);
            if (!TextUtils.isEmpty(path)) {
                uri = Uri.fromFile(new File(path));
            }
        }
        return uri;
    }

    /**
     * 请求输入权限,可以通过fragment,activity方式
     *
     * @param type 1相册 2相机
     */
    public void requestPermissions(int type) {
        // Mirrors checkPermissions. Requests go through the PermissionFragment when one is
        // attached, so the result reaches its onRequestPermissionsResult; otherwise the activity
        // must forward it here.
        if (mFragment==null){
            if (type == PERMISSIONS_TYPE_ALBUM) {//相册权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//Android 13
                    activity.requestPermissions((new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}), REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                }
            } else if (type == PERMISSIONS_TYPE_CAMERA) {//相机权限
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//Android 13
                    activity.requestPermissions((new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}), REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                }
            }

        }
        else{//通过fragment请求权限
            if (type == PERMISSIONS_TYPE_ALBUM) {//相册权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//Android 13
                    mFragment.requestPermissions((new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}), REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    mFragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                }
            } else if (type == PERMISSIONS_TYPE_CAMERA) {//相机权限
                mFragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//Android 13
                    mFragment.requestPermissions((new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}), REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    mFragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                }
            }
        }


    }

}
