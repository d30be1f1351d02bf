/*
 * Lets the user pick one of the students on an account during login. startForResult passes the
 * phone and the XiaoUser as extras with request code 1012. onCreate reads them before building the
 * views, since the adapter is filled from the user's student list. Tapping the login button sends
 * the chosen student's id with the user's token to the setStudent service. The token that comes
 * back is saved through AppSession with the phone and the student, and the activity then finishes
 * with RESULT_OK. Back finishes without setting a result, so the caller sees the default
 * RESULT_CANCELED.
 */
package com.xiao.peiyou.control.user.choose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.res.id.AppSession;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.ui.student.StudentAdapter;
import core.lib.app.listener.click.ViewClickListener;
import app.util.ToastUtils;

import com.xiao.peiyou.R;
import com.xiao.peiyou.control.user.base.LoginLoadingBaseActivity;
import com.xiao.peiyou.domain.user.Student;
import com.xiao.peiyou.domain.user.Token;
import com.xiao.peiyou.domain.user.XiaoUser;
import com.xiao.peiyou.params.auth.SetStudentParams;

import io.reactivex.Observable;

public class LoginChooseStudentActivity extends LoginLoadingBaseActivity {

	public String phone;
	public XiaoUser currentUser;

	public ListView studentListView;
	public StudentAdapter adapter;

	public TextView loginButton;
	public ImageView backButton;

	/**
	 * One listener serves both buttons and tells them apart by identity.
	 */
	public ViewClickListener clickListener = new ViewClickListener() {
		@Override
		public void onViewClick(View v) {
			if (v == backButton) {
				cancel();
			} else if (v == loginButton) {
				submitSelectedStudent();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutInCutout(true);
		readIntentExtras(savedInstanceState);
		initViews();
	}

	public final void readIntentExtras(Bundle savedInstanceState) {
		Intent intent = getIntent();
		
		phone = intent.getStringExtra("phone");
		currentUser = intent.getParcelableExtra("xiaoUser");
	}

	public final void initViews() {
		studentListView = findViewById(R.id.listView);
		loginButton = findViewById(R.id.loginBtnTextView);
		backButton = findViewById(R.id.backImageView);
		setListeners();
		setupAdapter();
	}

	public final void setupAdapter() {
		adapter = new StudentAdapter(this, currentUser.getStudentList());
		studentListView.setAdapter(adapter);
	}

	public final void setListeners() {
		loginButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection is kept in the adapter, which submitSelectedStudent later asks for
				// the chosen student.
				adapter.setSelectedPosition(position);
			}
		});
	}

	@Override
	public int getLayoutResId() {
		return R.layout.login_choose_student_activity;
	}

	@Override
	public String getPageTag() {
		return "LoginChooseStudentActivity";
	}

	public final void finishWithResult(boolean isSuccessful) {
		if (isSuccessful) {
			setResult(RESULT_OK, new Intent());
		}
		finish();
	}

	public final void cancel() {
		finishWithResult(false);
	}

	public final void submitSelectedStudent() {
		final Student selectedStudent = adapter.getSelectedStudent();
		// Without a selection a toast asks for one and no request is sent.
		if (selectedStudent == null) {
			ToastUtils.show(this, R.string.login_choose_student_tips_empty, null, 1, 1);
			return;
		}
		// Loading is shown before the request and dismissed again in both showError and onData.
		showLoading();
		SetStudentParams params = new SetStudentParams(selectedStudent.getId());
		Observable<Token> request = ApiClient.getInstance().getRetrofit().getUserService().setStudent(currentUser.getToken(), params);
		BaseSubscriber<Token> subscriber = new BaseSubscriber<Token>() {
			@Override
			public void showError(int errorType, String errorMessage, boolean showToast) {
				dismissLoading();
				if (!showToast) {
					ToastUtils.show(LoginChooseStudentActivity.this, errorMessage, null, 1, 1);
				}
			}

			@Override
			public void onData(Token data) {
				dismissLoading();
				// The token from the response, not the token on currentUser, is what gets saved
				// with the chosen student.
				saveBindingAndFinish(data.getToken(), selectedStudent);
			}
		};
		ApiClient.subscribe(request, subscriber);
		// The subscriber is kept in the inherited requestCallback field and registered with the
		// base activity through addRetrofitSubscriber.
		requestCallback = subscriber;
		addRetrofitSubscriber(requestCallback);
	}

	public final void saveBindingAndFinish(String token, Student selectedStudent) {
		AppSession.saveLogin(phone, token, selectedStudent);
		finishWithResult(true);
	}

	@Override
	public Integer getDefaultStatusBarColor() {
		return Color.TRANSPARENT;
	}

	@Override
	public boolean isTransparentStatusBar() {
		return true;
	}

	public static void startForResult(Activity activity, String phone, XiaoUser xiaouser) {
		Intent intent = new Intent(activity, LoginChooseStudentActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("xiaoUser", xiaouser);
		// The result set in finishWithResult reaches the caller's onActivityResult under request
		// code 1012.
		activity.startActivityForResult(intent, 1012);
	}

}
