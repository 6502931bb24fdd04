/*
 * Hosts the app's tabbed home: a bottom bar fragment sits in fl_footer, and a content fragment
 * sits in fl_container, which the three tab callbacks replace. The screen launches through start
 * or startData. When startData's extras name a student or a shop, onCreate opens the matching
 * dialogue after the views and the dashboard are set up.
 */
package com.valteza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.valteza.R;
import com.valteza.base.BaseActivity;
import com.valteza.fragment.BottomBarFragment;
import com.valteza.fragment.CouponFragment;
import com.valteza.fragment.DashBoardFragment;
import com.valteza.fragment.WalletFragment;

public class MainActivity extends BaseActivity implements BottomBarFragment.BottomBarListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses the same task flags as start; the four ids travel as string extras read back in
     * onCreate under these exact keys, so renaming a key here means renaming it there too.
     */
    public static void startData(Context context, String mcq_student_id, String Student_id, String Coupon_id, String Shop_id) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("mcqstudent_id", mcq_student_id);
        intent.putExtra("student_id", Student_id);
        intent.putExtra("coupon_id", Coupon_id);
        intent.putExtra("collected_shop_id", Shop_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();

        // The student branch is taken only for a non-empty mcqstudent_id; startData always puts
        // the key, empty for a shop's request.
        if (getIntent() != null && getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("mcqstudent_id"))) {
            String mcq_std_id = getIntent().getExtras().getString("mcqstudent_id");
            String student_id = getIntent().getExtras().getString("student_id");
            String coupon_id = getIntent().getExtras().getString("coupon_id");
            openStudentDialogue(mcq_std_id, student_id, coupon_id);
        } else if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("collected_shop_id")) {
            String Shop_id = getIntent().getExtras().getString("collected_shop_id");
            String coupon_id = getIntent().getExtras().getString("coupon_id");
            openShopDialogue(Shop_id, coupon_id);
        }

    }

    /**
     * The footer goes in first, then the dashboard as the first content, with no back stack entry.
     */
    private void initView() {
        initFooter();
        pushFragment(DashBoardFragment.newInstance(), false);
    }

    /**
     * Replace removes whatever fragment sits in fl_container; with addtoBackStack false the
     * removed one cannot be restored by Back. Every caller in this class passes false.
     */
    private void pushFragment(Fragment fragment, boolean addtoBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_container, fragment);
        if (addtoBackStack)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void initFooter() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_footer, BottomBarFragment.newInstance());
        fragmentTransaction.commit();
    }

    /**
     * Each tab click builds a new fragment through newInstance, so the earlier content fragment
     * and its view state are dropped, even when the same tab is tapped again.
     */
    @Override
    public void onDashboardClick() {
        pushFragment(DashBoardFragment.newInstance(), false);
    }

    @Override
    public void onWalletClick() {
        pushFragment(WalletFragment.newInstance(), false);
    }

    @Override
    public void onCouponClick() {
        pushFragment(CouponFragment.newInstance(), false);
    }

}
