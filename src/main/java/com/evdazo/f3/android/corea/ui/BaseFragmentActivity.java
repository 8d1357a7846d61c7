/*
 * Base activity for support-library screens. It shares fragment transaction helpers, title-bar
 * setup, loading indicators, toasts and dialogs, plus personal-centre and daily sign-in network
 * calls. onCreate runs initUIResource, which reads the "activity_level" extra to decide whether
 * the screen is first level; that flag then controls the title bar and how the Back key is
 * handled. The fragment helpers share one pending fragmentTransaction: an ensure method creates
 * it, later operations reuse it, and commitTransactions commits it with state loss allowed and
 * clears it. mFragmentManager must be set by initFragmentManager first. initPersonalCentreEntre
 * loads the avatar through getUserInfo, whose success path can lead to tryAutoSignIn and
 * singInGetPoint.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.corea.personalcentre.InCheckPassword;
import com.evdazo.f3.android.corea.personalcentre.InGetUserInfo;
import com.evdazo.f3.android.corea.personalcentre.InUpdatePoint;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.personalcentre.OldUserTipsToSetPassword;
import com.evdazo.f3.android.corea.personalcentre.OutCheckPassword;
import com.evdazo.f3.android.corea.personalcentre.OutGetUserInfo;
import com.evdazo.f3.android.corea.personalcentre.OutUpdatePoint;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec606823.android.R;

import java.util.Calendar;

/**
 * 支持 FragmentActicity基类(使用了兼容包) 抽取模板
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Null until initFragmentManager runs, and every transaction helper dereferences it.
     */
    public FragmentManager mFragmentManager;
    /**
     * Whichever ensure method creates this transaction fixes its animation and back-stack
     * settings, and later ensure calls of any kind reuse it unchanged until it is committed.
     */
    public FragmentTransaction fragmentTransaction;

    public int screenWidth;
    public int screenHeight;
    /**
     * Static, so it is shared by every instance: while one sign-in request is in flight, a second
     * one from any screen is dropped.
     */
    private static boolean signingIn = false;

    /** 底部tabBar高度 */
    public int bottomBarHeight = 0;

    /**
     * True only when the extras hold "activity_level" equal to 0.
     */
    private boolean isFirstLevel = false; // 是否为一级界面
    /**
     * Assigned in initPersonalCentreEntre; singInGetPoint reads the phone number from it.
     */
    private PreferencesManager manager;
    private ImageView entre_personal_centre;
    private LoadingDialog loadingDialog;

    View.OnClickListener backClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Wired to btn_exit on screens that are not first level.
            finish();
        }
    };

    /**
     * Cached lookup of R.id.top_progressbar, shared by showLoading and hideLoading.
     */
    View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUIResource();

    }

    public void initFragmentManager() {
        mFragmentManager = getSupportFragmentManager();
    }

    /**
     * Adds no back-stack entry, so changes committed through this transaction cannot be undone
     * with Back.
     */
    public FragmentTransaction ensureTransactionFade() {
        if (fragmentTransaction == null) {
            fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        return fragmentTransaction;
    }

    protected void hideFragment(Fragment fragment) {
        // Null or detached fragments are skipped; the hide is only queued, so the caller must call
        // commitTransactions.
        if (fragment != null && !fragment.isDetached()) {
            ensureTransactionFade();
            fragmentTransaction.hide(fragment);
        }
    }

    public void exitCurrentFragment() {
        ensureTransactionFade();
        // popBackStack is queued on the manager by itself; if nothing else was queued, the fade
        // transaction is empty, so commitTransactions skips it and leaves it pending.
        mFragmentManager.popBackStack();
        commitTransactions();
    }

    public void setFragmentNoAnimation(int id, Fragment frg) {
        // Adds a back-stack entry but no animation, then replaces and commits.
        ensureTransactionWithNoAnimation();
        replaceFragment(id, frg);
    }

    // 这里要注意，在BaseFragmentActivity中如果获得fragmentTransaction的话，一定记得回收
    public void setFragment(int id, Fragment frg) {
        ensureTransaction(); // 得到事务管理

        replaceFragment(id, frg);
    }

    public void replaceFragment(int id, Fragment frg) {
        fragmentTransaction.replace(id, frg);
        commitTransactions();
    }

    /** 事务提交 **/
    public void commitTransactions() {
        // Nothing is committed while the activity is finishing, and in that case
        // fragmentTransaction stays set. commitAllowingStateLoss does not throw after
        // onSaveInstanceState, but the change can be lost if the activity is later restored.
        if (!isFinishing() && fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
            fragmentTransaction.commitAllowingStateLoss();
            fragmentTransaction = null;
        }
    }

    // 弹出back事务
    public void popBack() {

        // Same flow as exitCurrentFragment, but it creates the animated back-stack transaction; an
        // empty one is left pending for the next helper.
        ensureTransaction(); // 得到事务管理

        mFragmentManager.popBackStack();
        commitTransactions();

    }

    private FragmentTransaction ensureTransactionWithNoAnimation() {
        if (fragmentTransaction == null) {
            fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(null);
        }
        return fragmentTransaction;
    }

    /** FragmentTransaction事务管理 - 动态加载Fragment */
    public FragmentTransaction ensureTransaction() {
        if (fragmentTransaction == null) {
            fragmentTransaction = mFragmentManager.beginTransaction();
            setFragmentAnimation();
            fragmentTransaction.addToBackStack(null);// 将事务放进堆栈
        }
        return fragmentTransaction;
    }

    private FragmentTransaction setFragmentAnimation() {
        return fragmentTransaction.setCustomAnimations(R.anim.trans_right_to_center, R.anim.trans_center_to_left, R.anim.trans_left_to_right,
                R.anim.trans_center_to_right);
    }

    /**
     * 登录验证
     * 
     * @param context
     * @param form
     * @param classStr
     *            登录后要跳转的类名
     * @return
     */
    public boolean isLogin(Context context, int form, String classStr) {
        boolean flag = true;

        // Login is required only for these form codes; any other code returns true without
        // checking. Example: form 3 returns true; form 2 with no stored user id opens the login
        // screen carrying classStr and returns false.
        if ((form == 22 || form == 2 || form == 8 || form == 4 || form == 6)) {

            PreferencesManager manager = new PreferencesManager(context);
            if (TextUtils.isEmpty(manager.getUserNewId())) {
                LoginUI.goToLoginWithClassName(context, classStr);
                flag = false;
            }
        }

        return flag;
    }

    private void getUserInfo(final PreferencesManager p, final ImageView ivPhoto) {
        // The user id is captured before the request, so the sign-in that follows a success uses
        // the id from call time. The top progress bar shows for the length of the request.
        final String userId = p.getUserNewId();
        InGetUserInfo gui = new InGetUserInfo();
        gui.setECID("606823");
        gui.setMsisdn(p.getUserNewPhone());
        gui.setPlatform(Constants.platform);
        gui.setUserId(p.getUserNewId());
        APIClient.post("app/app_terminal_user!getUserInfo.action", gui, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                hideLoading();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Parse and display errors are swallowed, so a malformed response leaves the
                // default image and skips auto sign-in.
                try {
                    OutGetUserInfo information = JSON.parseObject(result, OutGetUserInfo.class);
                    if (information.isSuccess()) {
                        if (information.getBean().getIcon() != null && ivPhoto != null) {
                            ImageLoader.getInstance().displayImage(information.getBean().getIcon(), ivPhoto);
                        }

                        tryAutoSignIn(information, userId);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    private void checkLastSignInTime() {
        PreferencesManager p = new PreferencesManager(this);
        // Fetches only for a logged-in user whose stored day-of-year differs from today's.
        // Example: stored 45, today 46 makes the request; stored 46 makes none.
        if (p.getLastSignInTime() != Calendar.getInstance().get(Calendar.DAY_OF_YEAR) && !TextUtils.isEmpty(p.getUserNewId())) {
            getUserInfo(p, null);
        }
    }

    /**
     * 用户是在登录状态下，进入客户端，主界面签到检查： 如果用户未签到？获取今日签到后用户可得积分 0，不做处理 >0?则直接签到
     * 
     * @param information
     * @param userId
     */
    private void tryAutoSignIn(OutGetUserInfo information, String userId) {
        // 有可领取积分，并且未签到
        if (information.getBean().getSignPointNum() > 0 && information.getBean().getSignIn() != 1) {
            // The reward count is sent as a decimal string, e.g. 5 becomes "5"; it is only reached
            // when the count is positive and signIn is not 1.
            String point = Integer.toString(information.getBean().getSignPointNum());
            singInGetPoint(userId, point);
        }
    }

    /**
     * 
     * @param userId
     * @param point
     */
    private void singInGetPoint(final String userId, String point) {
        // Calls made while a request is running are dropped, not queued; the flag is cleared in
        // onFinish.
        if (!signingIn) {
            signingIn = true;
            InUpdatePoint iup = new InUpdatePoint();
            iup.setECID("606823");
            iup.setMsisdn(manager.getUserNewPhone());
            iup.setPlatform(Constants.platform);
            iup.setPointNum(point);
            iup.setPointType(0);
            iup.setUserId(userId);
            LogUtil.d("InUpdatePoint--->auto_sign_in:" + iup.toString());
            APIClient.post("app/point!updatePoint.action", iup, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    showLoading();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    signingIn = false;
                    hideLoading();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    try {
                        OutUpdatePoint information = JSON.parseObject(content, OutUpdatePoint.class);
                        if (information.isSuccess()) {
                            showShortToast("恭喜你获得" + information.getBean().getPointNum() + "积分，明天继续哦！");
                            // Written only on a successful response; it stores today's day-of-year
                            // so checkLastSignInTime skips the request until the day changes.
                            new PreferencesManager(BaseFragmentActivity.this).setLastSignInTime(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                        }
                    } catch (Exception e) {
                        LogUtil.d(e.getMessage());
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        }
    }

    /**
     * Only builds and posts the check; the caller's handler receives the response.
     */
    public void hasPassword(PreferencesManager p, Context context, AsyncHttpResponseHandler client) {

        InCheckPassword checkPassword_in = new InCheckPassword();
        checkPassword_in.setECID("606823");
        checkPassword_in.setIMEI(Engine.getIMEI(context));
        checkPassword_in.setMsisdn(p.getUserNewPhone());
        checkPassword_in.setUserId(p.getUserNewId());

        APIClient.post("app/app_terminal_login!hasPwd.action", checkPassword_in, client);
    }

    public void initPersonalCentreEntre(final Context context) {
        manager = new PreferencesManager(context);
        // If the layout has no R.id.headPhoto_entre, nothing else happens, though manager is still
        // assigned. Otherwise the default head is shown first and replaced by the user's icon once
        // getUserInfo succeeds.
        entre_personal_centre = (ImageView) findViewById(R.id.headPhoto_entre);
        if (entre_personal_centre != null) {
            entre_personal_centre.setVisibility(View.VISIBLE);
            entre_personal_centre.setImageResource(R.drawable.framework_usercentre_main_default_head);

            if (!TextUtils.isEmpty(manager.getUserNewId())) {

                getUserInfo(manager, entre_personal_centre);
            }

            entre_personal_centre.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Logged-out users go straight to the centre; logged-in users first ask the
                    // server whether a password is set.
                    if (TextUtils.isEmpty(manager.getUserNewId())) {
                        CentreUI.goCentreUI(context);
                    } else {
                        hasPassword(manager, context,
                                new AsyncHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode, String content) {
                                        try {
                                            // Status 1 with the old-user tip not yet shown opens
                                            // the tips screen once and saves the flag, so the next
                                            // tap goes to the centre; any other status goes to the
                                            // centre.
                                            OutCheckPassword output_m = JSON.parseObject(content, OutCheckPassword.class);

                                            // 是老用户 && 从来没提示过
                                            if (1 == output_m.getStatus() && !manager.getOldUserTips()) {
                                                OldUserTipsToSetPassword.goTips(context);
                                                manager.setOldUserTips(true);
                                            } else {
                                                CentreUI.goCentreUI(context);
                                            }
                                        } catch (Exception e) {
                                            LogUtil.d("e--->" + e.getMessage());
                                            // 返回无法解析时同接口出错，不拦截
                                            CentreUI.goCentreUI(context);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        // 接口出错不拦截
                                        CentreUI.goCentreUI(context);
                                    }
                                });

                    }

                }
            });
        }
    }

    /** 判断是否登录 **/
    public boolean isLogin(Context context) {
        // Unlike the form-based overload, this checks on every call and opens the login screen
        // without a target class.
        boolean flag = true;

        PreferencesManager manager = new PreferencesManager(context);
        String userId = manager.getUserNewId();
        if (TextUtils.isEmpty(userId)) {
            LoginUI.goToLogin(context);
            flag = false;
        }
        return flag;
    }

    /**
     * 界面初始化
     */
    public void initUIResource() {

        Bundle bundle = null;

        if (getIntent() == null) {
            bundle = null;
        } else {
            // getExtras returns null when the intent carries no extras, which the level check
            // below handles.
            bundle = getIntent().getExtras();
        }

        // activity_level为0时是一级界面
        if (bundle != null && bundle.containsKey("activity_level") && bundle.getInt("activity_level") == 0) {
            isFirstLevel = true;
        } else {
            isFirstLevel = false;
        }

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Title-bar handling runs only when R.id.title_bar is already in the content view;
        // otherwise only the level flag and the screen size are set.
        View v = findViewById(R.id.title_bar);

        if (v != null) {
            if (isFirstLevel) { // 1级界面
                if (findViewById(R.id.btn_exit) != null) {
                    findViewById(R.id.btn_exit).setVisibility(View.GONE);
                }

                // First-level screens hide the back button and take the bottom bar height from
                // HomeUI.
                bottomBarHeight = HomeUI.getBottomeBarHeight();
            } else { // 2级,3级界面
                bottomBarHeight = 0;
                v.setVisibility(View.VISIBLE);
                Button b = (Button) v.findViewById(R.id.btn_exit);
                if (b != null) {
                    b.setOnClickListener(backClick);
                }

                // A "title" extra replaces the title image with text; both content_title_img and
                // content_tv_title must exist in the layout.
                if (bundle != null && bundle.containsKey("title")) {
                    findViewById(R.id.content_title_img).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.content_tv_title)).setText(bundle.getString("title"));
                }

                // A "source" extra becomes the back button's label.
                if (b != null && bundle != null && bundle.containsKey("source")) {
                    b.setText(bundle.getString("source"));
                }

            }
        }
    }

    public void showMsg(String message) {
        // Null or empty messages show nothing. The dialog is dismissed after 2000 ms by a Handler
        // on the current thread's looper, and if building or showing it fails, a short toast is
        // shown instead.
        if (message != null && !"".equals(message)) {
            try {
                final Dialog dialog = new MessageDesDialog(this, message);
                dialog.show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, 2000L);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 设置标题
     * 
     * @param title
     * @return
     */
    public boolean tbSetBarTitleText(String title) {
        // Returns false when the layout has no content_tv_title; the title image, if present, is
        // hidden either way.
        View img = findViewById(R.id.content_title_img);
        if (img != null) {
            img.setVisibility(View.GONE);
        }

        TextView tv = (TextView) findViewById(R.id.content_tv_title);
        if (tv != null) {
            tv.setText(title);
            return true;
        } else {
            return false;
        }
    }

    public Button tbGetButtonLeft() {
        return (Button) findViewById(R.id.btn_exit);
    }

    public void tbShowButtonLeft(boolean isShow) {
        // 上bar 左右button是否显示
        Button btn = tbGetButtonLeft();
        if (btn != null) {
            if (!isShow) {
                // INVISIBLE keeps the button's space, so the rest of the title bar does not shift.
                btn.setVisibility(View.INVISIBLE);
            } else {
                btn.setVisibility(View.VISIBLE);
            }
        }
    }

    public void tbShowButtonRight(boolean isShow) {
        Button btn = tbGetButtonRight();
        if (btn != null) {
            if (!isShow) {
                btn.setVisibility(View.INVISIBLE);
            } else {
                btn.setVisibility(View.VISIBLE);
            }
        }
    }

    public Button tbGetButtonRight() {
        return (Button) findViewById(R.id.btn_top_right);
    }

    public void tbSetButtonRightText(String title) {
        Button b = tbGetButtonRight();
        b.setVisibility(View.VISIBLE);
        // 如果标题>3个字 则改变为包裹内容
        if (title.length() > 3) {
            // Example: "Save" (4 chars) switches the button to WRAP_CONTENT, while "OK" keeps its
            // layout size. The button must exist and sit in a LinearLayout, since neither is
            // checked.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) b.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            b.setLayoutParams(lp);
        }
        tbGetButtonRight().setText(title);
    }

    // 模板方法抽取
    public void showShortToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both cases: first-level screens hand navigation to the engine's
        // activity manager, others finish. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFirstLevel) {
                // 一级界面交给界面管理器返回
                Engine.getInstance().getActivityManager().goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    public void showExitPannel() {
        // Only the positive button acts, by finishing; the negative one just closes the dialog.
        new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("提示").setMessage("确定退出？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    public void showLoading() {
        try {
            // The view is looked up once and cached. If the layout lacks top_progressbar, the
            // exception is caught and printed, so the call has no other effect.
            if (loadingView == null) {
                loadingView = findViewById(R.id.top_progressbar);
            }
            loadingView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        try {
            if (loadingView == null) {
                loadingView = findViewById(R.id.top_progressbar);
            }
            loadingView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            // Created once with the LoadingDialog style and then reused; it is not shown again
            // while already showing.
            loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Non-static inner dialog using the MsgDialog style and the framework_message layout, shown by
     * showMsg.
     */
    class MessageDesDialog extends Dialog {
        String msg = "";
        Context context;

        public MessageDesDialog(Context context, String editText) {
            super(context, R.style.MsgDialog);
            this.context = context;
            msg = editText;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.framework_message);
            // The text view is set only for a non-empty message; otherwise the layout's own text
            // stays.
            if (!StringUtil.isNullOrEmpty(msg)) {
                ((TextView) findViewById(R.id.framework_message_tv)).setText(msg);
            }
        }

        @Override
        public String toString() {
            return "EditTitDesDialog";
        }
    }

    public void showCover() {
        // tempCoverId stays 0 when the configured string is empty or not an integer, and 0 means
        // no cover is shown.
        final String cover = ShellController.getCoverIDByShellConfig(getApplicationContext());
        int tempCoverId = 0;

        try {
            if (!StringUtil.isNullOrEmpty(cover)) {
                tempCoverId = Integer.parseInt(cover);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts only a module present in the module map, launching its entry class name with
        // request code 1. Example: "12" with module 12 registered starts that entry; "abc" prints
        // a NumberFormatException and starts nothing.
        if (tempCoverId != 0 && ModuleController.getModule(getApplicationContext()).containsKey(tempCoverId)) {
            try {
                TTModule tModule = ModuleController.getModule(getApplicationContext()).get(tempCoverId);
                Intent intentAD = new Intent();
                intentAD.setClassName(getApplicationContext(), tModule.getModuleEnter());
                startActivityForResult(intentAD, 1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
