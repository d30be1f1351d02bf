/*
 * Offers a choice between creating a new student and binding an existing one, for a phone and
 * token received from the caller. Both values are passed unchanged to CreateStudentActivity or
 * BindStudentActivity, each started for a result. An OK from either, seen as request 1024 or 1025,
 * closes this page with OK, so its own caller, which used request 1023, also sees success. Backing
 * out closes the page without a result.
 */
package com.xiao.peiyou.control.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import core.lib.app.listener.click.ViewClickListener;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.activity.BaseActivity;
import com.xiao.peiyou.control.user.bind.BindStudentActivity;

public class CreateOrBindActivity extends BaseActivity {

    /**
     * Read once in onCreate from the launching intent and only forwarded; this page does not use
     * them itself.
     */
    public String phone;
    public String token;

    public ImageView backImageView;
    public View createLayout;
    public View bindLayout;

    public static void startForResult(Activity activity, String phone, String token) {
        Intent intent = new Intent(activity, CreateOrBindActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("token", token);
        activity.startActivityForResult(intent, 1023);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1024:
                if (RESULT_OK == resultCode) {
                    finishWithResult(true);
                }
                break;
            case 1025:
                if (RESULT_OK == resultCode) {
                    finishWithResult(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutInCutout(true);
        readIntentExtras(savedInstanceState);
        initViews();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.login_create_or_bind_activity;
    }

    @Override
    public String getPageTag() {
        return "CreateOrBindActivity";
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public Integer getDefaultStatusBarColor() {
        return 0;
    }

    public final void initViews() {
        backImageView = findViewById(R.id.backImageView);
        createLayout = findViewById(R.id.createLayout);
        bindLayout = findViewById(R.id.bindLayout);

        backImageView.setOnClickListener(clickListener);
        createLayout.setOnClickListener(clickListener);
        bindLayout.setOnClickListener(clickListener);
    }

    /**
     * Dispatches on view identity to back, create or bind; other views are ignored.
     */
    public ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v == backImageView) {
                finishWithoutResult();
            } else if (v == createLayout) {
                openCreateStudent();
            } else if (v == bindLayout) {
                openBindStudent();
            }
        }
    };

    public final void finishWithoutResult() {
        finishWithResult(false);
    }

    public final void openCreateStudent() {
        CreateStudentActivity.startForResult(CreateOrBindActivity.this, phone, token);
    }

    public final void openBindStudent() {
        BindStudentActivity.startForResult(CreateOrBindActivity.this, phone, token);
    }

    /**
     * Saved state is not consulted; after recreation the values come again from the original
     * intent.
     */
    public final void readIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        token = intent.getStringExtra("token");
    }

    /**
     * Without success no result is set, so the caller gets the Activity default, RESULT_CANCELED.
     */
    public final void finishWithResult(boolean success) {
        if (success) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        finish();
    }

}
