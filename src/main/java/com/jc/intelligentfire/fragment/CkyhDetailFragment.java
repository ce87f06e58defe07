/*
 * Shows one hidden-danger record. The entity reaches the fragment through the arguments set by
 * newInstance, and onPrepare reads it back. onCreateView then injects the views, configures image
 * loading, fills the text fields and loads the first image.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.CkyhEntity;
import com.jc.intelligentfire.entity.ImagePath;
import com.jc.intelligentfire.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 详情Fragment
 *
 */
public class CkyhDetailFragment extends ActionBarFragment {

    /**
     * Read from the arguments in onPrepare; initView dereferences it, so it must be set before the
     * view is created.
     */
    private CkyhEntity ckyhEntity;
    private BitmapUtils bitmapUtils;

    @ViewInject(R.id.name_tv)
    private TextView nameEt;
    @ViewInject(R.id.content_tv)
    private TextView contentTextView;
    @ViewInject(R.id.phone_num_tv)
    private TextView phoneEt;
    @ViewInject(R.id.no_tv)
    private TextView noTv;
    @ViewInject(R.id.image)
    private ImageView imageView;

    public CkyhDetailFragment() {
    }

    /**
     * 创建Fragment实例
     *
     * @param ckyhEntity 详情bean
     * @return 生成的Fragment实例
     */
    public static Fragment newInstance(CkyhEntity ckyhEntity) {
        Fragment fragment = new CkyhDetailFragment();
        Bundle bundle = new Bundle();
        // The key must match the one onPrepare reads.
        bundle.putSerializable("serializable_key", ckyhEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPrepare(boolean isBack) {
        super.onPrepare(isBack);
        setTitle(activity.getString(R.string.detail));
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("serializable_key")) {
            ckyhEntity = (CkyhEntity) bundle.getSerializable("serializable_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ckyh_detail, container, false);
        ViewUtils.inject(this, view);
        initSet();
        initView();
        return view;
    }

    private void initSet() {
        bitmapUtils = BitmapHelp.getBitmapUtils(activity);
        // The same placeholder image is shown while loading and after a failed load.
        bitmapUtils.configDefaultLoadingImage(R.drawable.img_loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_loading);
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        // Decoded images are capped at the screen size scaled down by 3.
        bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(activity).scaleDown(3));
    }

    private void initView() {
        contentTextView.setText(ckyhEntity.getNeirong());
        nameEt.setText(ckyhEntity.getName());
        phoneEt.setText(ckyhEntity.getPhone());
        noTv.setText(ckyhEntity.getNo());
        List<ImagePath> path = ckyhEntity.getImagepaths();
        // Only the first image path is shown; with no paths the image view keeps its layout
        // content. The path list itself must not be null.
        if (path.size() > 0) {
            bitmapUtils.display(imageView, path.get(0).getImagepath());
        }
    }
}
