/*
 * Shows a title and explanation for a runtime permission request. show matches the permission name
 * case-insensitively and sets a fixed Chinese title and body for microphone, storage, location,
 * Bluetooth scan and camera; an optional custom body replaces the built-in one. For an unmatched
 * name, the texts already in the views are left unchanged.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;

public class TishiQuanxianView extends FrameLayout {
    private Context context;
    private TextView titleTV,neirong_TV;


    public TishiQuanxianView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * initView must run after the inflate, since it finds titleTV and neirong_TV inside the
     * inflated layout.
     */
    private void  init(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_tishi_quanxianxinxi, this);
        initView();
        initData();
    }


    private void initData() {
    }

    private void initView() {
        titleTV = findViewById(R.id.titleTV);
        neirong_TV = findViewById(R.id.neirong_TV);
    }

    /**
     * Passes null as the custom body, so only the built-in text for the permission is used.
     */
    public void show(String manifest){
        show(manifest,null);
    }
    public void show(String manifest,String neirong){
        if ("android.permission.RECORD_AUDIO".equalsIgnoreCase(manifest)){
            titleTV.setText("麦克风权限获取提示");
            neirong_TV.setText("为了实现用户输入语音，来完成软件的控制及配置操作，需要您授权麦克风权限。如果您拒绝授权，那么您将不能使用上述功能");
        }else if ("android.permission.WRITE_EXTERNAL_STORAGE".equalsIgnoreCase(manifest)
                || "android.permission.READ_EXTERNAL_STORAGE".equalsIgnoreCase(manifest)){
            titleTV.setText("存储权限获取提示");
            neirong_TV.setText("为了实现用户备份配置、恢复配置、使用配置模板、保存配置模板、语音识别等功能，需要您授权权限。如果您拒绝授权，那么您将不能使用上述功能");
        }else if ("android.permission.ACCESS_COARSE_LOCATION".equalsIgnoreCase(manifest)
                || "android.permission.ACCESS_FINE_LOCATION".equalsIgnoreCase(manifest)){
            titleTV.setText("位置权限获取提示");
            neirong_TV.setText("为了实现用户搜索发现附近的设备功能，需要您授权位置权限。如果您拒绝授权，那么您将不能使用上述功能");
        }else if ("android.permission.BLUETOOTH_SCAN".equalsIgnoreCase(manifest)){
            titleTV.setText("查找、连接附近设备权限提示");
            neirong_TV.setText("为了实现用户搜索发现连接配置器功能，需要您授权权限。如果您拒绝授权，那么您将不能使用上述功能");
        }else if ("android.permission.CAMERA".equalsIgnoreCase(manifest)){
            titleTV.setText("获取相机权限提示");
            neirong_TV.setText("为了实现用户扫描设备二维码功能，需要您授权权限。如果您拒绝授权，那么您将不能使用上述功能");
        }
        // The custom body is applied after the matching branch, so it replaces only the body while
        // the title still comes from the branch.
        if (neirong != null){
            neirong_TV.setText(neirong);
        }
    }
}
