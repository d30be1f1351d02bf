/*
 * Collects a student's name, grade and location, checks them locally, then makes two chained
 * server calls with the token passed in by startForResult: createStudent with the form values, and
 * on success setStudent with the new student's id. The token returned by setStudent is saved with
 * the launch phone through AppSession.saveLogin, and the screen finishes with RESULT_OK;
 * cancelling finishes with no result set. Grade is taken from a GradeSelectDialog when it is
 * dismissed. Location is taken from results with request code 1020, after showLocationPicker opens
 * ModifyProvinceActivity. Touches on the root, and single taps on the scroll view, hide the soft
 * keyboard.
 */
package com.xiao.peiyou.control.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import app.res.id.AppSession;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import core.lib.app.listener.click.ViewClickListener;
import core.kit.app.util.ActivityUtils;
import core.kit.app.util.KeyboardUtils;
import app.util.ToastUtils;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.widget.input.NameEditLayout;
import com.xiao.peiyou.common.widget.titlebar.LImageRImageTitleBar;
import com.xiao.peiyou.control.user.base.LoginLoadingBaseActivity;
import com.xiao.peiyou.control.userinfo.grade.GradeSelectDialog;
import com.xiao.peiyou.control.userinfo.location.ModifyProvinceActivity;
import com.xiao.peiyou.domain.user.Grade;
import com.xiao.peiyou.domain.user.Location;
import com.xiao.peiyou.domain.user.Student;
import com.xiao.peiyou.domain.user.Token;
import com.xiao.peiyou.params.auth.CreateStudentParams;
import com.xiao.peiyou.params.auth.SetStudentParams;

import io.reactivex.Observable;

public class CreateStudentActivity extends LoginLoadingBaseActivity {

    private View rootView;
    private LImageRImageTitleBar titleBar;
    private TextView loginButton;
    private ScrollView scrollView;

    private NameEditLayout nameEditLayout;

    private View gradeLayout;
    private TextView gradeTextView;

    private View locationLayout;
    private TextView locationTextView;

    /**
     * Both stay null until the user picks a value, and submit refuses to send while either is
     * null.
     */
    private Grade grade;
    private Location location;

    /**
     * Read from the launch extras. The token authorises both requests in submit, while the phone
     * is only used when the login is saved.
     */
    private String phone;
    private String token;

    /**
     * Created in bindListeners. The scroll view feeds its touches here, so a single tap hides the
     * keyboard but a drag does not.
     */
    private GestureDetector gestureDetector;


    /**
     * Launches with request code 1024, which the caller matches in its own onActivityResult. The
     * caller gets RESULT_OK only after a successful save; otherwise it gets Android's default
     * RESULT_CANCELED.
     */
    public static void startForResult(Activity activity, String phone, String token) {
        Intent intent = new Intent(activity, CreateStudentActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("token", token);
        activity.startActivityForResult(intent, 1024);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutInCutout(true);
        readIntentExtras(savedInstanceState);
        bindViews();
    }

    private void readIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        token = intent.getStringExtra("token");
    }

    @Override
    public Integer getDefaultStatusBarColor() {
        // 0 is the fully transparent ARGB colour, which matches the transparent status bar below.
        return 0;
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.login_create_student_activity;
    }

    @Override
    public String getPageTag() {
        return "CreateStudentActivity";
    }


    @Override
    public void finish() {
        // Both the cancel path and the success path end here through finishWithResult, so the
        // keyboard is hidden on every exit.
        KeyboardUtils.hideKeyboard(this);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1020 that carries data replaces location. Any other result
        // leaves the earlier choice and its label unchanged.
        if (1020 == requestCode &&
                Activity.RESULT_OK == resultCode && data != null) {
            location = data.getParcelableExtra("location");
            locationTextView.setText(location.getLocation2nd());
        }
    }

    /**
     * One listener serves the back icon, the submit button, the grade row and the location row,
     * dispatching on view identity. bindListeners attaches it to exactly these four views.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v == titleBar.getLeftImageView()) {
                cancel();
            } else if (v == loginButton) {
                submit();
            } else if (v == gradeLayout) {
                showGradeDialog();
            } else if (v == locationLayout) {
                showLocationPicker();
            }
        }
    };

    private void cancel() {
        // There is no setResult call on this path, so the caller receives the cancelled default.
        finishWithResult(false);
    }


    private void showGradeDialog() {
        if (!ActivityUtils.isAlive(this)) {
            return;
        }

        hideKeyboard();
        // The current grade's id, or null before any choice, is handed to the dialog along with
        // this activity as its context.
        GradeSelectDialog gradeSelectDialog = new GradeSelectDialog(CreateStudentActivity.this,
                grade == null ? null : grade.getId());
        gradeSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GradeSelectDialog dia = (GradeSelectDialog) dialog;
                // Dismissing the dialog without a selection keeps the previous grade and its
                // label.
                if (dia.getSelectedGrade() != null) {
                    grade = dia.getSelectedGrade();
                    gradeTextView.setText(grade.getName());
                }
            }
        });
        gradeSelectDialog.show();
    }

    private void showLocationPicker() {
        hideKeyboard();
        // The current location id, or null when none is chosen yet, is passed to the picker, and
        // its answer arrives in onActivityResult.
        ModifyProvinceActivity.startForResult(this, location == null ? null : location.getId(),
                true);
    }

    private void submit() {
        // Checks run in order and stop at the first failure with a toast: empty name, name shorter
        // than username_min_length, no grade, then no location. For example, with a minimum of 2,
        // the name "A" gets login_name_tips_wrong even if grade and location are also missing.
        final String name = nameEditLayout.getName();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, R.string.login_name_tips_to_input, null, 1, 1);
            return;
        } else if (name.length() < getResources().getInteger(R.integer.username_min_length)) {
            ToastUtils.show(this, R.string.login_name_tips_wrong, null, 1, 1);
            return;
        } else if (grade == null) {
            ToastUtils.show(this, R.string.login_grade_tips_to_input, null, 1, 1);
            return;
        } else if (location == null) {
            ToastUtils.show(this, R.string.login_location_tips_to_input, null, 1, 1);
            return;
        }

        hideKeyboard();
        // Loading stays visible across both requests. Each error handler and the final success
        // handler dismiss it, but the first onData does not, because the second request is still
        // pending.
        showLoading();

        CreateStudentParams params = new CreateStudentParams(grade.getId(), location.getId(), name);
        Observable observable =
                ApiClient.getInstance().getRetrofit().getUserService().createStudent(token, params);
        BaseSubscriber<Student> baseSubscriber = new BaseSubscriber<Student>() {
            @Override
            public void showError(int code, String msg, boolean isHttpClientError) {
                dismissLoading();
                // Server code 11050012 reuses the local invalid-name message. Other errors show
                // the server text unless isHttpClientError is true, in which case nothing is shown
                // here.
                if (11050012 == code) {
                    ToastUtils.show(CreateStudentActivity.this, R.string.login_name_tips_wrong, null, 1, 1);
                } else if (!isHttpClientError) {
                    ToastUtils.show(CreateStudentActivity.this, msg, null, 1, 1);
                }
            }

            // Runs only after createStudent succeeds. The student is final so that the nested
            // subscriber can save it once setStudent returns.
            @Override
            public void onData(final Student student) {
                // 设置学生身份
                SetStudentParams setStudentParams = new SetStudentParams(student.getId());
                // The second subscription replaces requestCallback and is registered through
                // addRetrofitSubscriber in the same way as the first one.
                requestCallback = ApiClient.subscribe(ApiClient.getInstance().getRetrofit()
                        .getUserService().setStudent(token, setStudentParams),
                        new BaseSubscriber<Token>() {

                            @Override
                            public void showError(int code, String msg, boolean isHttpClientError) {
                                dismissLoading();
                                // This follows the same rule as the outer handler: client-side
                                // HTTP errors stay silent, and all others show the server message.
                                if (!isHttpClientError) {
                                    ToastUtils.show(CreateStudentActivity.this, msg, null, 1, 1);
                                }
                            }

                            @Override
                            public void onData(Token data) {
                                dismissLoading();
                                // The token saved here comes from the setStudent response, not
                                // from the launch intent.
                                saveStudentAndFinish(data.getToken(), student);
                            }
                        });
                addRetrofitSubscriber(requestCallback);


            }
        };
        // The code subscribes first, then records and registers the subscriber. The nested call
        // later overwrites requestCallback with its own subscriber.
        ApiClient.subscribe(observable, baseSubscriber);
        requestCallback = baseSubscriber;
        addRetrofitSubscriber(requestCallback);
    }

    private void saveStudentAndFinish(String token, Student student) {
        // Stores the launch phone, the new token and the created student together before
        // signalling success.
        AppSession.saveLogin(phone, token, student);
        finishWithResult(true);
    }

    private void finishWithResult(boolean isSuccess) {
        if (isSuccess) {
            setResult(Activity.RESULT_OK, new Intent());
        }
        finish();
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this);
        // Focus is also taken off the name field, in addition to hiding the keyboard.
        nameEditLayout.dropFocus();
    }




    private void bindListeners() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so the root's normal handling
                // continues.
                return false;
            }
        });

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // onSingleTapUp fires only for a tap, so scrolling the form does not hide the
                // keyboard.
                hideKeyboard();
                return super.onSingleTapUp(e);
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // SimpleOnGestureListener returns false by default, and so does
                // super.onSingleTapUp. This call therefore normally returns false, and the
                // ScrollView still handles scrolling.
                return gestureDetector.onTouchEvent(event);
            }
        });



        loginButton.setOnClickListener(clickListener);
        titleBar.getLeftImageView().setOnClickListener(clickListener);
        gradeLayout.setOnClickListener(clickListener);
        locationLayout.setOnClickListener(clickListener);
    }

    private void initData() {

    }

    private void bindViews() {
        // Every field must be assigned before bindListeners runs, because it dereferences
        // rootView, scrollView, loginButton, titleBar, gradeLayout and locationLayout.
        rootView = findViewById(R.id.activityRootView);
        titleBar = findViewById(R.id.titleBarView);
        loginButton = findViewById(R.id.loginBtnTextView);
        scrollView = findViewById(R.id.scrollView);
        nameEditLayout = findViewById(R.id.nameEditLayout);
        gradeLayout = findViewById(R.id.gradeLayout);
        gradeTextView = findViewById(R.id.gradeTextView);
        locationLayout = findViewById(R.id.locationLayout);
        locationTextView = findViewById(R.id.locationTextView);

        bindListeners();
        initData();
    }


}
