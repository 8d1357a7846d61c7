/*
 * Gives subclass fragments shared helpers for toasts, a lazily built loading dialog, starting
 * activities, and building fragment transactions on the host activity's support FragmentManager.
 * The transaction helpers share one pending mTransaction. ensureTransaction creates it on first
 * use with slide animations and a back-stack entry, later helpers add operations to that same
 * instance, and commitTransactions commits it and clears the field. hideFragment and showFragment
 * only queue work, so a caller must follow them with commitTransactions, while setFragment,
 * replaceFragmentTest and exitCurrentFragment commit by themselves. mFragmentManager is assigned
 * in onAttach, so the transaction helpers need the fragment to be attached first.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec606823.android.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "BaseFragment";

    /** 监听接口 */
    public interface FragmentCallBack {
        public void onFragmentCallBack();
    }

    /** Fragment 与 Activity通信 */
    protected FragmentCallBack mCallBack;

    /**
     * Set in onAttach to the activity's manager, not the fragment's child manager, so every
     * transaction built here changes the activity's fragment stack.
     */
    protected FragmentManager mFragmentManager = null;
    /**
     * Holds the transaction being built between ensureTransaction and commitTransactions; null
     * means none is pending.
     */
    protected FragmentTransaction mTransaction = null;
    protected String filePath;
    protected int chooserType;
    protected ActionBar mActionBar;
    private LoadingDialog loadingDialog;

    /**
     * 初始化fragment
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mFragmentManager = getActivity().getSupportFragmentManager();
        mActionBar = activity.getActionBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog is created once with the LoadingDialog style and then reused; calling this while
     * it is already showing does nothing.
     */
    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingDialog);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 启动activity
     */
    protected void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    /**
     * 启动activity
     */
    protected void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** 设置打开界面的动画效果 */
    public void setAnimation() {
        // Only affects the transition of an activity start or finish made just before it, so call
        // it right after startActivity.
        getActivity().overridePendingTransition(R.anim.trans_right_to_center, R.anim.trans_center_to_left);
    }

    /**
     * 数据变化回调, 子类按需重写
     * 
     * @param what
     * @param params
     */
    public void onModelChanged(int what, Object... params) {
    }

    /**
     * click事件, 重写各自的处理
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
    }

    /** FragmentTransaction事务管理 - 动态加载Fragment */
    public FragmentTransaction ensureTransaction() {
        // Reuses a pending transaction so several queued operations land in one commit; the
        // animations and the back-stack entry are set only when it is first created.
        if (mTransaction == null) {
            mTransaction = mFragmentManager.beginTransaction();
            setFragmentAnimation();
            mTransaction.addToBackStack(null);// 将事务放进堆栈
        }
        return mTransaction;
    }

    private FragmentTransaction setFragmentAnimation() {
        return mTransaction.setCustomAnimations(R.anim.trans_right_to_center, R.anim.trans_center_to_left, R.anim.trans_left_to_right,
                R.anim.trans_center_to_right);
    }

    public void setFragment(int id, Fragment frg) {
        ensureTransaction(); // 得到事务管理
        replaceFragment(id, frg);
    }

    /** 动态加载Fragment */
    public void setFragment(int id, Fragment frg, boolean isCanGoBack) {
        // A pending transaction is always reused, even when isCanGoBack is false, and it already
        // carries a back-stack entry. Only when nothing is pending and isCanGoBack is false is a
        // fresh transaction started without addToBackStack, so Back will not undo this add.
        if (isCanGoBack || mTransaction != null) {
            ensureTransaction(); // 得到事务管理
        } else { // 不能返回时不放进堆栈
            mTransaction = mFragmentManager.beginTransaction();
            setFragmentAnimation();
        }

        addFragment(id, frg);
    }

    /** 切换Fragment */
    private void replaceFragment(int id, Fragment frg) {
        mTransaction.replace(id, frg);
        commitTransactions();
    }

    /** 添加Fragment */
    private void addFragment(int id, Fragment frg) {
        mTransaction.add(id, frg);
        commitTransactions();
    }

    /**
     * Like setFragment, but the fragment is registered under tag so it can later be found with
     * findFragmentByTag.
     */
    public void replaceFragmentTest(int id, Fragment frg, String tag) {
        ensureTransaction(); // 得到事务管理
        mTransaction.replace(id, frg, tag);
        commitTransactions();
    }

    /**
     * 事务提交
     */
    public void commitTransactions() {
        // An empty transaction is left in place rather than committed; plain commit() throws
        // IllegalStateException if the activity has already saved its state.
        if (mTransaction != null && !mTransaction.isEmpty()) {
            mTransaction.commit();
            mTransaction = null;
        }
    }

    /** 隐藏Fragment */
    public void hideFragment(Fragment fragment) {
        // Queues the hide without committing, but calls the fragment's onPause directly at once,
        // before the hide takes effect.
        if (fragment != null && !fragment.isHidden()) {
            ensureTransaction();
            mTransaction.hide(fragment);

            fragment.onPause();
        }
    }

    /** 显示Fragment */
    public void showFragment(int id, Fragment fragment, String tag) {
        if (fragment == null)
            return;

        // Example: a hidden fragment gets onResume and a queued show. A fragment that is not
        // hidden and not yet added is queued for add under tag. One that is already added and
        // visible leaves the transaction untouched.
        if (fragment.isHidden()) {
            ensureTransaction();

            fragment.onResume();
            mTransaction.show(fragment);
        } else if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
            ensureTransaction();
            mTransaction.add(id, fragment, tag);
        }
    }

    public void exitCurrentFragment() {
        // popBackStack is queued on the manager by itself. The transaction from ensureTransaction
        // holds only a back-stack entry, so commitTransactions finds it empty and leaves it
        // pending unless other operations were queued before.
        ensureTransaction();
        mFragmentManager.popBackStack();
        commitTransactions();
    }

    public void showToast(String msg) {
        // Uses a long duration and the host activity as context, unlike the two-argument
        // showToast.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

    }
}
