/*
 * A form that sends a report with a photo for the selected building. initData shows the address of
 * the building chosen in the local database. A tap on the picture offers the camera or the
 * gallery. onActivityResult stores the resulting file path in imgPath and shows the image. send
 * requires that image and the content field, posts the text fields together with the image as a
 * multipart POST, and closes the screen when the server reports success. The server's message is
 * shown on each parsed reply.
 */
package com.jc.intelligentfire.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.Building;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.interfac.impl.DbServiceImpl;
import com.jc.intelligentfire.utils.AlbumUtils;
import com.jc.intelligentfire.utils.BitmapHelp;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.EditTextUtil;
import com.jc.intelligentfire.utils.FragmentUtil;
import com.jc.intelligentfire.utils.ImageUtils;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.reflect.Type;

public class GrpsFragment extends BaseMenuFragment {

    @ViewInject( R.id.building_tv )
    private TextView buildingTextView;
    @ViewInject( R.id.title_et )
    private EditText titleEditText;
    @ViewInject( R.id.content_et )
    private EditText contentEditText;
    @ViewInject( R.id.picture_iv )
    private ImageView picImageView;
    @ViewInject( R.id.no_tv )
    private EditText noTv;
    @ViewInject( R.id.name_tv )
    private EditText nameEt;
    @ViewInject( R.id.phone_num_tv )
    private EditText phoneEt;

    /**
     * imgPath stays null until an image is picked or captured, and send refuses to post while it
     * is null. cameraPath holds the planned camera file until the result arrives.
     */
    private String imgPath;
    private String cameraPath;
    /**
     * Request codes that tell gallery results from camera results in onActivityResult.
     */
    public static final int CONSULT_DOC_PICTURE = 1000;
    public static final int CONSULT_DOC_CAMERA = 1001;

    public GrpsFragment() {
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.fragment_personal_photo, container, false );
        ViewUtils.inject( this, view );
        initData();
        return view;
    }

    @Override
    public void onPrepare( boolean isBack ) {
        super.onPrepare( isBack );
        setTitle( menus.getMenuname() );
        // ADJUST_RESIZE makes the window shrink for the soft keyboard instead of letting it cover
        // the lower fields.
        activity.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
    }

    private void initData() {
        DbServiceImpl dbService = new DbServiceImpl();
        Building building = dbService.getSelectBuilding();
        // The screen shows the address of the building that DbServiceImpl reports as selected.
        buildingTextView.setText( building.getBuildingaddress() );
    }

    @OnClick( { R.id.send_btn, R.id.picture_iv } )
    public void onViewClick( View view ) {
        switch (view.getId()) {
            case R.id.send_btn:
                send();
                break;
            case R.id.picture_iv:
                capImageWayDialog();
                break;
            default:
                break;
        }
    }

    private void send() {
        // The progress dialog opens before validation, so each early return below has to close it
        // again.
        DialogUtil.showProgress( activity );
        if (imgPath == null) {
            DialogUtil.stopProgress( activity );
            ToastUtil.showShort( "请拍摄或选择图片！" );
            return;
        }
        // An empty content field ends the send without posting. Any message for that case is left
        // to EditTextUtil.
        if (EditTextUtil.isEmplty( contentEditText )) {
            DialogUtil.stopProgress( activity );
            return;
        }

        String path = UrlPath.getPath();
        // The title is always sent as an empty string. The text typed in titleEditText is not
        // read.
        String title = "";
        String content = EditTextUtil.getText( contentEditText );
        // The building id comes from ShareData, not from the building object loaded in initData.
        String buildingId = ShareData.getBuildingId();
        //报警人
        String name = EditTextUtil.getText( nameEt );
        //报警电话
        String phone = EditTextUtil.getText( phoneEt );
        //注册码
        String no = EditTextUtil.getText( noTv );

        RequestParams params = MyHttpUtil.getUTFParams();
        params.addBodyParameter( "action", "submitgrps" );
        params.addBodyParameter( "buildingid", buildingId );
        params.addBodyParameter( "title", title );
        params.addBodyParameter( "neirong", content );
        params.addBodyParameter( "name", name );
        params.addBodyParameter( "phone", phone );
        params.addBodyParameter( "no", no );

        // The body uploads the file returned by ImageUtils.comPressBitmap for imgPath, not the
        // picked file itself.
        File file = ImageUtils.comPressBitmap( imgPath );
        params.addBodyParameter( "file", file );

        HttpUtils httpUtils = MyHttpUtil.getInstanceUTF();
        httpUtils.send( HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // No progress dialog is shown here, because send opened it before the request was
                // built.
                super.onStart();
            }

            @Override
            public void onSuccess( ResponseInfo<String> response ) {
                try {
                    Type type = new TypeToken<JsonModel<?>>() {
                    }.getType();
                    JsonModel<?> jsonModel = new Gson().fromJson( response.result, type );
                    // A reply marked successful closes this form by popping the back stack.
                    // Success or not, the server's message is then shown.
                    if (jsonModel.isSuccess()) {
                        FragmentUtil.popBackStack();
                    }
                    ToastUtil.showShort( jsonModel.getMessage() );
                } catch (Exception e) {
                    ToastUtil.showShort( e.getMessage() );
                    // The return still runs the finally block, so the dialog closes on a parse
                    // failure too.
                    return;
                } finally {
                    DialogUtil.stopProgress( activity );
                }
            }

            @Override
            public void onFailure( HttpException e, String msg ) {
                ToastUtil.showShort( msg );
                DialogUtil.stopProgress( activity );
            }
        } );
    }

    private void capImageWayDialog() {
        new AlertDialog.Builder( activity ).setItems( new String[]{ "拍照", "从相册获取" }, new AlertDialog.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                // The positions match the items array: 0 is "拍照" (camera), 1 is "从相册获取" (gallery).
                // The "取消" button has no listener and only closes the dialog.
                switch (which) {
                    case 0:
                        cameraCap();
                        break;
                    case 1:
                        amblCap();
                        break;
                    default:
                        break;
                }
            }
        } ).setNegativeButton( "取消", null ).show();
    }

    public void cameraCap() {
        // The photo is written to external storage, so without mounted media the method only shows
        // the no_sd_card toast.
        if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )) {
            Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
            String path = Environment.getExternalStorageDirectory().toString() + "/intelligentfire/picture";
            File f = new File( path );
            if (!f.exists()) {
                f.mkdirs();
            }
            // The name is the current time in milliseconds plus ".jpg", so each capture gets a new
            // file in the picture folder.
            String name = System.currentTimeMillis() + ".jpg";
            // The path is recorded before launching because, with EXTRA_OUTPUT, the camera writes
            // to that file and the result may carry no data Intent; it becomes imgPath on RESULT_OK.
            cameraPath = path + File.separator + name;
            File temp = new File( f, name );
            intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( temp ) );
            startActivityForResult( intent, CONSULT_DOC_CAMERA );
        } else {
            ToastUtil.showShort( R.string.no_sd_card );
        }
    }

    public void amblCap() {
        Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
        intent.setType( "image/*" );
        startActivityForResult( intent, CONSULT_DOC_PICTURE );
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // A cancelled result returns early, so an image picked before stays in imgPath.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        } else {
            switch (requestCode) {
                case CONSULT_DOC_CAMERA:
                    // Camera results are handled before the data check because the image is
                    // already at cameraPath and data may be null.
                    imgPath = cameraPath;
                    setImage();
                    break;
                default:
                    break;
            }
        }
        // Gallery results need the Uri inside data, so they are only handled when data is present.
        // The camera code matches no case in this switch, so a camera result is never handled
        // twice.
        if (data != null) {
            switch (requestCode) {
                case CONSULT_DOC_PICTURE:
                    Uri uri = data.getData();
                    // Uris that AlbumUtils recognises as media documents are resolved with
                    // getPath. Any other Uri is read through getDataColumn with no selection.
                    boolean b = AlbumUtils.isMediaDocument( uri );
                    if (b) {
                        imgPath = AlbumUtils.getPath( activity, uri );
                    } else {
                        imgPath = AlbumUtils.getDataColumn( activity, uri, null, null );
                    }
                    setImage();
                    break;
                default:
                    break;
            }
            // The superclass sees the result only when data is non-null.
            super.onActivityResult( requestCode, resultCode, data );
        }
    }

    private void setImage() {
        BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils( activity );
        // BitmapUtils loads the file at imgPath into the picture view, replacing the image shown
        // before.
        bitmapUtils.display( picImageView, imgPath );
    }

}
