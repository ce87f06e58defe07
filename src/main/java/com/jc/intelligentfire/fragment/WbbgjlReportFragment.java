/*
 * Shows a maintenance report for the current building. The header is filled from the locally
 * stored building and user, and a date-range dialog opens as soon as the activity is created. The
 * chosen range is posted to fetch equipment groups into an expandable list. The user can attach up
 * to four photos from the camera or gallery: their paths live in pathList, while wbbgLayout shows
 * one thumbnail per path plus a trailing add button. Confirming posts the same range with each
 * photo compressed and attached, and leaves the screen when the server reports success.
 */
package com.jc.intelligentfire.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.adapter.WbbgBillExpAdapter;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.BuildingInfo;
import com.jc.intelligentfire.entity.EquipmentGroup;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.Menus;
import com.jc.intelligentfire.entity.UserEntity;
import com.jc.intelligentfire.entity.WbbgDetailEntity;
import com.jc.intelligentfire.interfac.DbServiceI;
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
import java.util.ArrayList;
import java.util.List;

public class WbbgjlReportFragment extends ActionBarFragment
{

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
	 * gallery pick from a camera shot.
	 */
	public static final int CONSULT_DOC_PICTURE=1000;
	public static final int CONSULT_DOC_CAMERA=1001;
	@ViewInject(R.id.buildingname_tv)
	private TextView buildNameTv;
	@ViewInject(R.id.weibao_unit_tv)
	private TextView weibaoUnitTv;
	@ViewInject(R.id.start_date_tv)
	private TextView startDateTv;
	@ViewInject(R.id.end_date_tv)
	private TextView endDateTv;
	@ViewInject(R.id.principal_tv)
	private TextView princicalTv;
	@ViewInject(R.id.phone_num_tv2)
	private TextView mPhoneNumTv;
	@ViewInject(R.id.wbbg_bill_elv)
	private ExpandableListView expandableListView;
	@ViewInject(R.id.wbbg_ll)
	private LinearLayout wbbgLayout;
	@ViewInject(R.id.confirm_btn)
	private Button confirmBtn;
	private Menus menus;
	/**
	 * Backing list shared with the adapter; requestInfo clears and refills it in place so the
	 * adapter keeps working on the same reference.
	 */
	List<EquipmentGroup<WbbgDetailEntity>> equipmentGroups=new ArrayList<EquipmentGroup<WbbgDetailEntity>>();
	private WbbgBillExpAdapter adapter;
	private DbServiceI dbServiceI;
	public static Fragment newInstance()
	{
		Fragment fragment=new WbbgjlReportFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		dbServiceI=new DbServiceImpl();
	}
	@Override
	public void onPrepare(boolean isBack)
	{
		super.onPrepare(isBack);
		setTitle("维保报告详情");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.fragment_wbbgjl_report, container, false);
		// Injection has to run before initView and initSet, since both read the @ViewInject
		// fields.
		ViewUtils.inject(this, view);
		initView(view);
		initSet();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Opens the date dialog with both dates empty; cancelling it at this point leaves the
		// screen because no start date is shown yet.
		chooseDate("","");
	}
	
	private void initView(View view)
	{
		BuildingInfo buildingInfo=dbServiceI.getBuildingInfo();
		UserEntity userEntity=dbServiceI.getCurrentUser();
		buildNameTv.setText(buildingInfo.getBuildingname());//建筑名称
		weibaoUnitTv.setText(userEntity.getCompanyname());//维保单位
		princicalTv.setText(userEntity.getRealname());//负责人
		mPhoneNumTv.setText(userEntity.getMobilephone());//电话
		// Puts the first add button into the photo row; addImage relies on that button always
		// being the last child of wbbgLayout.
		addAddButton();
	}
	
	private void initSet()
	{
		adapter=new WbbgBillExpAdapter(activity, equipmentGroups);
		expandableListView.setAdapter(adapter);
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{

			@Override
			public void onGroupExpand(int groupPosition)
			{
				// Expanding changes how many rows the list shows, so its fixed height is
				// recomputed to fit every visible row.
				setListViewHeight(expandableListView);
				expandableListView.invalidateViews();
			}
		});
		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
		{

			@Override
			public void onGroupCollapse(int groupPosition)
			{
				setListViewHeight(expandableListView);
			}
		});
	}
	/**
	 * Path of a photo waiting to be attached: set by cameraCap before the camera starts or by
	 * onActivityResult after a gallery pick, then consumed and reset to null by addImage.
	 */
	private String imgPath;
	int i=0;
	/**
	 * Paths of the attached photos in display order, kept at four or fewer by addImage; submit
	 * uploads them as file0 to file3.
	 */
	List<String> pathList=new ArrayList<String>();
	@OnClick({R.id.confirm_btn,R.id.start_date_tv,R.id.end_date_tv,R.id.edit_iv})
	public void onViewClick(View v){
		switch(v.getId()){
		case R.id.start_date_tv:
		case R.id.end_date_tv:
		// Reopens the date dialog with the dates currently shown; the addImage call does nothing
		// here unless imgPath still holds a path.
		case R.id.edit_iv:
			String startDateStr=EditTextUtil.getText(startDateTv);
			String endDateStr=EditTextUtil.getText(endDateTv);
			chooseDate(startDateStr, endDateStr);
			addImage();
			break;
		case R.id.confirm_btn:
			submit();
			break;
		}
	}
	/**
	 * Posts the chosen range for the current building; a success reply replaces equipmentGroups,
	 * while a reply that is not a success leaves the list as it was.
	 */
	private void requestInfo(String startDateStr,String endDateStr){
		RequestParams params= MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "GetMaintainReportByDate");
		params.addBodyParameter("buildingid", ShareData.getBuildingId());
		params.addBodyParameter("begindate", startDateStr);
		params.addBodyParameter("enddate", endDateStr);
		
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>()
				{
			

					@Override
					public void onStart()
					{
						DialogUtil.showProgress(activity);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response)
					{
						try
						{
							Type type=new TypeToken<JsonModel<List<EquipmentGroup<WbbgDetailEntity>>>>(){}.getType();
							JsonModel<List<EquipmentGroup<WbbgDetailEntity>>> jsonModel=new Gson().fromJson(response.result, type);
							if(jsonModel.isSuccess()){
								List<EquipmentGroup<WbbgDetailEntity>> data=jsonModel.getData();
								equipmentGroups.clear();
								// If data is null, addAll throws and the catch shows the exception
								// message instead of changing the list.
								equipmentGroups.addAll(data);
								adapter.notifyDataSetChanged();
								// setListViewHeight reads rows through the adapter, so it has to
								// run after notifyDataSetChanged to size the list to the new rows.
								setListViewHeight(expandableListView);
							}
						} catch (Exception e)
						{
							ToastUtil.showShort(e.getMessage());
						}finally
						{
							DialogUtil.stopProgress(activity);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						ToastUtil.showShort(msg);
						DialogUtil.stopProgress(activity);
					}
				});
	}
	/**
	 * Unlike requestInfo, the progress dialog is shown before the request is built, so it is
	 * already visible while the photos below are compressed on the calling thread.
	 */
	private void submit(){
		DialogUtil.showProgress(activity);
		String startDateStr=EditTextUtil.getText(startDateTv);
		String endDateStr=EditTextUtil.getText(endDateTv);
		RequestParams params= MyHttpUtil.getUTFParams();
		params.addBodyParameter("action", "SubmitMaintainReport");
		params.addBodyParameter("buildingid", ShareData.getBuildingId());
		params.addBodyParameter("username", ShareData.getUserName());
		params.addBodyParameter("begindate", startDateStr);
		params.addBodyParameter("enddate", endDateStr);
		File file;
		// Each path becomes one part named by its index, so three photos give file0, file1 and
		// file2; each file is produced by comPressBitmap with 480 before upload.
		for(int i=0;i<pathList.size();i++){
			file=ImageUtils.comPressBitmap(pathList.get(i),480);
			params.addBodyParameter("file"+i, file);
		}
		
		
		MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>()
		{

			

			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response)
			{
				try
				{
					Type type=new TypeToken<JsonModel<?>>(){}.getType();
					JsonModel<?> jsonModel=new Gson().fromJson(response.result, type);
					if(jsonModel.isSuccess())
					{
						// On success the screen is left; the server message is shown as a toast in
						// both cases.
						FragmentUtil.popBackStack();
					}
					ToastUtil.showShort(jsonModel.getMessage());
				} catch (Exception e)
				{
					ToastUtil.showShort(e.getMessage());
				}finally
				{
					DialogUtil.stopProgress(activity);
				}
			}

			@Override
			public void onFailure(HttpException e, String msg)
			{
				ToastUtil.showShort(msg);
				DialogUtil.stopProgress(activity);
			}
		});
	}

	
	/**
	 * Item 0 starts the camera and item 1 the gallery, following the order of the array.
	 */
	private void capImageWayDialog() {
		new AlertDialog.Builder(activity).setItems(
				new String[] { "拍照", "从相册获取" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							cameraCap();
							break;
						case 1:
							amblCap();
							break;
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public void cameraCap() {
		// The photo is written to external storage, so without mounted storage no camera intent is
		// sent and a toast is shown instead.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 下面这句指定调用相机拍照后的照片存储的路径
			String path=Environment.getExternalStorageDirectory().toString()
					+ "/intelligentfire/picture";
			File path1=new File(path);
			if(!path1.exists()){
				path1.mkdirs();
			}
			// A millisecond timestamp names the file; imgPath keeps the full path because the
			// camera branch of onActivityResult reads it from there, not from the returned intent.
			String name=System.currentTimeMillis() + ".jpg";
			imgPath =path+File.separator+name;
			// EXTRA_OUTPUT makes the camera save to this exact file, which is why imgPath can be
			// attached unchanged once the result comes back.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path1,name)));
			startActivityForResult(intent, CONSULT_DOC_CAMERA);
		} else {
			ToastUtil.showShort(R.string.no_sd_card);
		}
	}

	public void amblCap() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, CONSULT_DOC_PICTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 is RESULT_CANCELED: the pending camera path is dropped so a later addImage call does
		// not attach a photo that was never taken.
		if (resultCode == 0) {// 无返回状态
			imgPath = null;
			return;
		}
		// Camera results need no data, since imgPath was set before the camera started.
		if(requestCode==CONSULT_DOC_CAMERA)
			addImage();
		if (data != null) {
			if (requestCode == CONSULT_DOC_PICTURE) {
				Uri uri = data.getData();

				// AlbumUtils resolves document-provider URIs and plain content URIs to a file path
				// in different ways.
				boolean b = AlbumUtils.isMediaDocument(uri);
				if (b)
					imgPath=AlbumUtils.getPath(activity, uri);
				else
					imgPath=AlbumUtils.getDataColumn(activity, uri, null, null);
				addImage();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Attaches imgPath as a thumbnail while fewer than four photos exist and otherwise drops it;
	 * either way imgPath is cleared so the same path is never added twice.
	 */
	private void addImage()
	{
		if(imgPath == null)
			return ;
		if(pathList.size()<4){
			pathList.add(imgPath);
			BitmapUtils bitmapUtils=BitmapHelp.getBitmapUtils(activity);
			final View wbbgView=LayoutInflater.from(activity).inflate(R.layout.wbbg_img, null);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight=1;
			wbbgView.setLayoutParams(params);
			wbbgView.setPadding(2, 0, 2, 0);
			ImageView wbbgImageView=(ImageView) wbbgView.findViewById(R.id.wbbg_iv);
			bitmapUtils.display(wbbgImageView, pathList.get(pathList.size()-1));
			ImageView wbbgDeletImageView=(ImageView) wbbgView.findViewById(R.id.delete_wbbg_iv);
			wbbgDeletImageView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The child index matches the pathList index because thumbnails are added in
					// pathList order ahead of the add button; for example, deleting the second of
					// three removes pathList entry 1.
					pathList.remove(wbbgLayout.indexOfChild(wbbgView));
					wbbgLayout.removeView(wbbgView);
					// Reaching three means the row was full and had no add button, so one is put
					// back; below three a button is already present.
					if(pathList.size() == 3){
						addAddButton();
					}
				}
			});
			// Removes the trailing add button so the new thumbnail goes after the existing ones,
			// then re-adds the button unless this made four; with three photos, the fourth fills
			// the row and no button returns.
			wbbgLayout.removeViewAt(wbbgLayout.getChildCount()-1);
			wbbgLayout.addView(wbbgView);
			if(pathList.size() < 4){
				addAddButton();
			}
		}
		imgPath=null;
	}
	
	/**
	 * Appends a weighted add button at the end of wbbgLayout; callers add it only when none is
	 * present, so the row never shows two.
	 */
	public void addAddButton()
	{
		ImageView imageView=new ImageView(activity);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_image));
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight=1;
		imageView.setLayoutParams(params);
		imageView.setPadding(2, 0, 2, 0);
		wbbgLayout.addView(imageView);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				capImageWayDialog();
			}
		});
	}
	/**
	 * Shows a dialog with its own copies of the two dates, prefilled with the values passed in;
	 * only the positive button copies them back to the screen and triggers a request.
	 */
	private void chooseDate(final String startDate,final String endDate)
	{
		View view=LayoutInflater.from(activity).inflate(R.layout.dialog_date_choose, null);
		final TextView startDaTextView=(TextView) view.findViewById(R.id.start_date_tv);
		final TextView endDaTextView=(TextView) view.findViewById(R.id.end_date_tv);
		startDaTextView.setText(startDate);
		endDaTextView.setText(endDate);
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle("选择时间");
		builder.setView(view);
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// An empty start date on the screen means no range was ever chosen, so cancelling
				// leaves the fragment instead of showing an empty report.
				if(EditTextUtil.getText(startDateTv).equals(""))
					FragmentUtil.popBackStack();
			}
		});
		builder.setPositiveButton(R.string.confirm,null);
		final AlertDialog alertDialog=builder.create();
		alertDialog.show();
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				boolean flag=false;
				int action=event.getAction();
				// Handles only the first ACTION_DOWN of Back, and consumes it only when no range
				// has been chosen; otherwise the dialog's default Back handling runs.
				if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
					if(action==KeyEvent.ACTION_DOWN)
						if(EditTextUtil.getText(startDateTv).equals("")){
							FragmentUtil.popBackStack();
							dialog.dismiss();
							flag=true;
						}
						
				}
				return flag;
			}
		});
		// The listener is set on the button after show(), replacing the default dismissing one, so
		// the dialog stays open until both dates are filled in.
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(!EditTextUtil.isEmplty(startDaTextView)&&!EditTextUtil.isEmplty(endDaTextView)){
					String startDateStr=EditTextUtil.getText(startDaTextView);
					String endDateStr=EditTextUtil.getText(endDaTextView);
					// A request is sent only when a date changed; confirming the same range just
					// closes the dialog.
					if(!startDateStr.equals(startDate)||!endDateStr.equals(endDate)){
						startDateTv.setText(startDateStr);
						endDateTv.setText(endDateStr);
						requestInfo(startDateStr, endDateStr);
					}
					
				alertDialog.dismiss();
				}
			}
		});
		startDaTextView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				DialogUtil.createDatePickerDialog(startDaTextView,activity);
			}
		});
		endDaTextView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				DialogUtil.createDatePickerDialog(endDaTextView,activity);
			}
		});
		ImageView clearStartIv=(ImageView) view.findViewById(R.id.clear_start_iv);
		ImageView clearEndIv=(ImageView) view.findViewById(R.id.clear_end_tv);
		clearStartIv.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startDaTextView.setText("");
			}
		});
		clearEndIv.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				endDaTextView.setText("");
			}
		});
	}
	/**
	 * Sets a fixed height equal to the sum of the measured row heights plus the dividers between
	 * them; the adapter from getAdapter counts each visible group and child row. For example,
	 * three rows of 100 px with a 1 px divider give 302.
	 */
	private void setListViewHeight(ExpandableListView listView) { 
        // 获取ListView对应的Adapter 
        ListAdapter listAdapter = listView.getAdapter();  
        int totalHeight = 0; 
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { 
        // listAdapter.getCount()返回数据项的数目 
        	View listItem = listAdapter.getView(i, null, listView); 
        	listItem.measure(0, 0); // 计算子项View 的宽高 
        	  totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
        } 
        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
        listView.setLayoutParams(params); 
        listView.requestLayout(); 
    }
}
