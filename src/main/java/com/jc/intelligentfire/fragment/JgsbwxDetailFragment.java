/*
 * Displays one equipment fault record, passed in as a Serializable GzEntity, together with the
 * building name read from a local DbServiceImpl store. newInstance puts the entity into the
 * arguments and onPrepare reads it back into gzEntity. onCreateView injects the views and fills
 * them through initView. No network call is made, so everything shown comes from the argument and
 * the local store.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.BuildingInfo;
import com.jc.intelligentfire.entity.GzEntity;
import com.jc.intelligentfire.interfac.DbServiceI;
import com.jc.intelligentfire.interfac.impl.DbServiceImpl;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class JgsbwxDetailFragment extends ActionBarFragment {

    @ViewInject(R.id.buildingname_tv)
    private TextView buildNameTv;
    @ViewInject(R.id.equipment_name_tv)
    private TextView equipmemntNameTv;
    @ViewInject(R.id.report_work_tv)
    private TextView reportWorkTv;
    @ViewInject(R.id.worknum_tv)
    private TextView workNumTv;
    @ViewInject(R.id.phone_num_tv)
    private TextView pPhoneNumTv;
    @ViewInject(R.id.fault_description_tv)
    private TextView faultTv;
    @ViewInject(R.id.weibao_unit_tv)
    private TextView weibaoUnitTv;
    @ViewInject(R.id.principal_tv)
    private TextView princicalTv;
    @ViewInject(R.id.phone_num_tv2)
    private TextView mPhoneNumTv;
    @ViewInject(R.id.status_tv)
    private TextView statusTv;
    @ViewInject(R.id.content_et)
    private TextView contentEt;
    @ViewInject(R.id.processing_et)
    private TextView processingEt;
    @ViewInject(R.id.report_et)
    private TextView reportEt;
    @ViewInject(R.id.result_et)
    private TextView resultEt;
    @ViewInject(R.id.confirm_btn)
    private Button confirmBtn;

    /**
     * Assigned only in onPrepare from the arguments, and it stays null if the arguments or the key
     * are missing.
     */
    private GzEntity gzEntity;
    private DbServiceI dbServiceI;


    public static Fragment newInstance(GzEntity gzEntity) {
        Fragment fragment = new JgsbwxDetailFragment();
        Bundle bundle = new Bundle();
        // This key must match the one onPrepare reads back.
        bundle.putSerializable("serializable_key", gzEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it already exists when onCreateView calls initView.
        dbServiceI = new DbServiceImpl();
    }

    @Override
    public void onPrepare(boolean isBack) {
        super.onPrepare(isBack);
        setTitle("设备故障详情");
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("serializable_key"))
                gzEntity = (GzEntity) arguments.getSerializable("serializable_key");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gzjl_detail, container, false);
        // Injection must come before initView, which writes straight into the injected fields.
        ViewUtils.inject(this, view);
        initView(view);
        return view;
    }

    /**
     * Requires gzEntity to be set and getBuildingInfo to return a record, because each getter
     * result is passed directly to a view without checks.
     */
    private void initView(View view) {
        BuildingInfo buildingInfo = dbServiceI.getBuildingInfo();
        buildNameTv.setText(buildingInfo.getBuildingname());
        equipmemntNameTv.setText(gzEntity.getItemname());
        reportWorkTv.setText(gzEntity.getPrealname());
        workNumTv.setText(gzEntity.getPworknum());
        pPhoneNumTv.setText(gzEntity.getPmobilephone());
        faultTv.setText(gzEntity.getFault());
        weibaoUnitTv.setText(gzEntity.getMtname());
        princicalTv.setText(gzEntity.getMrealname());
        mPhoneNumTv.setText(gzEntity.getMmobilephone());
        // Status goes through toString before display, so it must be non-null.
        statusTv.setText(gzEntity.getStatus().toString());
        contentEt.setText(gzEntity.getContent());
        processingEt.setText(gzEntity.getProcessing());
        reportEt.setText(gzEntity.getReport());
        resultEt.setText(gzEntity.getResult());
    }

}
